package com.garbelio.hantaiphone.data.services._utils.receiveData

/**
 * Any key compared against this constant must match the exact string, spelling included.
 */
const val NEW_MASSAGE = "newMassage"
