/*
 * Holds the up/down status of six links as shared booleans. The single injected instance lets code
 * watching a link publish through the setter methods, while any number of collectors read the
 * matching StateFlow.
 */
package com.garbelio.hantaiphone.data.repository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Singleton
class ConnectionRepository @Inject constructor(){

    /**
     * Starts false. StateFlow ignores a write equal to the current value, so calling
     * conMQTTGlobal(true) twice notifies collectors only once.
     */
    private val _conMQTTGlobal = MutableStateFlow(false)
    val conMQTTGlobal: StateFlow<Boolean> = _conMQTTGlobal

    private val _conMQTTLocal = MutableStateFlow(false)
    val conMQTTLocal: StateFlow<Boolean> = _conMQTTLocal

    private val _conSerial = MutableStateFlow(false)
    val conSerial: StateFlow<Boolean> = _conSerial

    private val _conGateway = MutableStateFlow(false)
    val conGateway: StateFlow<Boolean> = _conGateway

    private val _conIphone = MutableStateFlow(false)
    val conIphone: StateFlow<Boolean> = _conIphone

    private val _conElevator = MutableStateFlow(false)
    val conElevator: StateFlow<Boolean> = _conElevator

    /**
     * Each setter shares its name with a read-only property and differs only by taking a
     * parameter.
     */
    fun conMQTTGlobal(status : Boolean){
        _conMQTTGlobal.value = status
    }

    fun conMQTTLocal(status : Boolean){
        _conMQTTLocal.value = status
    }

    fun conSerial(status : Boolean){
        _conSerial.value = status
    }

    fun conGateway(status : Boolean){
        _conGateway.value = status
    }

    fun conIphone(status : Boolean){
        _conIphone.value = status
    }

    fun conElevator(status : Boolean){
        _conElevator.value = status
    }

}
