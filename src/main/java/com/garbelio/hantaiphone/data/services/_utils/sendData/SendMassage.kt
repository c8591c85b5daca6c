/*
 * Carries one outgoing message's topic and text, with randomS defaulting to Func.randomInt() on
 * each construction.
 */
package com.garbelio.hantaiphone.data.services._utils.sendData

import com.garbelio.hantaiphone.customLib.features.Func

data class SendMassage(
    val topic: String,
    val massage: String,
    val randomS: Int = Func.randomInt()
)
