/*
 * Passes serial-link traffic through a singleton with two streams. updateData publishes the
 * received topic, text and type to receiveData, and insertData publishes the outgoing topic and
 * text to sendData.
 */
package com.garbelio.hantaiphone.data.repository

import com.garbelio.hantaiphone.data.services._utils.receiveData.ReceiveEnum
import com.garbelio.hantaiphone.data.services._utils.receiveData.ReceiveMassage
import com.garbelio.hantaiphone.data.services._utils.sendData.SendMassage

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

@Singleton
class SerialRepository @Inject constructor(){

    /**
     * The default MutableSharedFlow keeps no replay, so a late collector misses earlier messages
     * and emit suspends until the current collectors take it.
     */
    private val _receiveData = MutableSharedFlow<ReceiveMassage>()
    val receiveData: SharedFlow<ReceiveMassage> = _receiveData

    private val _sendData = MutableSharedFlow<SendMassage>()
    val sendData: SharedFlow<SendMassage> = _sendData

    suspend fun updateData(topic : String, massage : String, type : ReceiveEnum){
        _receiveData.emit(ReceiveMassage(topic,massage,type))
    }

    suspend fun insertData(topic:String, massage:String){
        _sendData.emit(SendMassage(topic,massage))
    }

}
