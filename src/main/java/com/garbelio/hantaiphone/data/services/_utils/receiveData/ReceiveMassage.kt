/*
 * Carries one received message: topic, text, source tag, and a number that defaults to
 * Func.randomInt() per instance.
 */
package com.garbelio.hantaiphone.data.services._utils.receiveData

import com.garbelio.hantaiphone.customLib.features.Func

data class ReceiveMassage(
    val topic: String,
    val massage: String,
    val type: ReceiveEnum,
    val randomS: Int = Func.randomInt()
)
