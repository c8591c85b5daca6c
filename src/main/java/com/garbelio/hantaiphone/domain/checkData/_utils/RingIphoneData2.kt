/*
 * Pairs a parsed RingIphoneEnum status with its accompanying message text.
 */
package com.garbelio.hantaiphone.domain.checkData._utils

data class RingIphoneData2 (
  val iphoneTypeRing: RingIphoneEnum,
  val iphoneMassage: String
)
