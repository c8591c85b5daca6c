/*
 * Immutable value holder bundling three string fields and one boolean flag.
 */
package com.garbelio.hantaiphone.domain.checkData._utils

data class RingIphoneData (
    val iphoneTypeRing: String,
    val iphoneNumberRing: String,
    val iphoneIsNew: Boolean,
    val iphoneType: String,
)
