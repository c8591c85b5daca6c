/*
 * Two IP/port string pairs plus an enable flag, serializable by kotlinx.serialization.
 */
package com.garbelio.hantaiphone.presenter.ui.setting.ip.utils

import kotlinx.serialization.Serializable

@Serializable
data class IpData(
    val ip1:String,
    val port1:String,
    val ip2:String,
    val port2:String,
    val enable:Boolean
)
