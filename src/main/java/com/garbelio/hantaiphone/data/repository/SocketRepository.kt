/*
 * Routes socket traffic through one singleton. Incoming messages are split across three receive
 * streams, G, E and I, each fed by its own update method. Every outgoing message goes into one
 * send stream tagged with a SocketEnum, so a single collector can branch on the type.
 */
package com.garbelio.hantaiphone.data.repository

import com.garbelio.hantaiphone.data.services._utils.receiveData.ReceiveEnum
import com.garbelio.hantaiphone.data.services._utils.receiveData.ReceiveMassage
import com.garbelio.hantaiphone.data.services._utils.sendData.SendSocketMassage
import com.garbelio.hantaiphone.data.services._utils.sendData.SocketEnum

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

@Singleton
class SocketRepository @Inject constructor(){

    /**
     * A collector of receiveDataG never sees what updateDataE or updateDataI emit, so callers must
     * use the method matching the stream their consumers watch.
     */
    private val _receiveDataG = MutableSharedFlow<ReceiveMassage>()
    val receiveDataG: SharedFlow<ReceiveMassage> = _receiveDataG

    private val _receiveDataE = MutableSharedFlow<ReceiveMassage>()
    val receiveDataE: SharedFlow<ReceiveMassage> = _receiveDataE

    private val _receiveDataI = MutableSharedFlow<ReceiveMassage>()
    val receiveDataI: SharedFlow<ReceiveMassage> = _receiveDataI

    /**
     * Has no replay: insertData suspends until each collector takes the message, and the message
     * is dropped when none is collecting.
     */
    private val _sendData = MutableSharedFlow<SendSocketMassage>()
    val sendData: SharedFlow<SendSocketMassage> = _sendData

    suspend fun updateDataG(topic : String, massage: String, type: ReceiveEnum){
        _receiveDataG.emit(ReceiveMassage(topic,massage,type))
    }
    suspend fun updateDataE(topic : String, massage: String, type: ReceiveEnum){
        _receiveDataE.emit(ReceiveMassage(topic,massage,type))
    }
    suspend fun updateDataI(topic : String, massage: String, type: ReceiveEnum){
        _receiveDataI.emit(ReceiveMassage(topic,massage,type))
    }

    suspend fun insertData(topic:String, massage:String, type : SocketEnum){
        _sendData.emit(SendSocketMassage(topic,massage,type))
    }

}
