/*
 * Holds one received message in filtered and unfiltered form, with its receive type and category.
 */
package com.garbelio.hantaiphone.domain._utils

import com.garbelio.hantaiphone.customLib.features.Func
import com.garbelio.hantaiphone.data.services._utils.receiveData.ReceiveEnum

data class MainData(
    val filterMessage:String,
    val noneFilterMessage:String,
    val typeReceive: ReceiveEnum,
    val dataType:FOMEnum,
    val randomS: Int = Func.randomInt(),
)
