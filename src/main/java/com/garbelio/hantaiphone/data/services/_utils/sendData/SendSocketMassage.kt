/*
 * Carries an outgoing message's topic, text and SocketEnum target, with randomS defaulting to
 * Func.randomInt() per instance.
 */
package com.garbelio.hantaiphone.data.services._utils.sendData

import com.garbelio.hantaiphone.customLib.features.Func

data class SendSocketMassage(
    val topic: String,
    val massage: String,
    val type:SocketEnum,
    val randomS: Int = Func.randomInt()
)
