/*
 * Holds the state of a screen that edits three IP settings: gateway, iphone and elevator. At
 * creation it reads each stored IpData from DataStoreManager on the IO dispatcher into its own
 * StateFlow, and the UI edits them through the field-update functions. updateAll writes all three
 * back, starts the SocketConnection foreground service and then sets exits to COMPLETE. enters
 * turns true shortly after creation, and cancelCollect stops the whole scope.
 */
package com.garbelio.hantaiphone.presenter.viewModel

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garbelio.hantaiphone.customLib.dataStore.DataStoreKeys
import com.garbelio.hantaiphone.customLib.dataStore.DataStoreManager
import com.garbelio.hantaiphone.data.services.socket.SocketConnection
import com.garbelio.hantaiphone.presenter.ui.setting._utils.ExitEnum
import com.garbelio.hantaiphone.presenter.ui.setting.ip.utils.IpData

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class IpSetViewModel @Inject constructor(
    private val dataStoreManager: DataStoreManager
) : ViewModel() {

    // Stream Enters
    private val _enters = MutableStateFlow(false)
    val enters: StateFlow<Boolean> = _enters

    // Stream Exits
    private val _exits = MutableStateFlow(ExitEnum.DEFAULT)
    val exits: StateFlow<ExitEnum> = _exits

    // Stream Gateway IP
    private val _gatewayIP = MutableStateFlow(IpData("", "", "", "", false))
    val gatewayIP: StateFlow<IpData> = _gatewayIP

    // Stream Iphone IP
    private val _iphoneIP = MutableStateFlow(IpData("", "", "", "", false))
    val iphoneIP: StateFlow<IpData> = _iphoneIP

    // Stream Elevator IP
    private val _elevatorIP = MutableStateFlow(IpData("", "", "", "", false))
    val elevatorIP: StateFlow<IpData> = _elevatorIP

    init {
        getAll()
        // Mark entered after a short delay
        viewModelScope.launch(Dispatchers.IO) {
            // This coroutine runs apart from the one in getAll, so enters can turn true before or
            // after the stored addresses arrive.
            delay(200)
            updateEnter()
        }
    }

    // Enter
    private fun updateEnter() {
        _enters.value = true
    }

    // Exit
    fun updateExit(exits: ExitEnum) {
        _exits.value = exits
    }

    // Gateway
    private fun updateGateway(gatewayIP: IpData) {
        _gatewayIP.value = gatewayIP
    }
    /**
     * Swaps in whatever the caller's function returns when given the current value.
     */
    fun updateGatewayField(update: (IpData) -> IpData) {
        _gatewayIP.value = update(_gatewayIP.value)
    }

    // Iphone
    private fun updateIphone(iphoneIP: IpData) {
        _iphoneIP.value = iphoneIP
    }
    fun updateIphoneField(update: (IpData) -> IpData) {
        _iphoneIP.value = update(_iphoneIP.value)
    }

    // Elevator
    private fun updateElevator(elevatorIP: IpData) {
        _elevatorIP.value = elevatorIP
    }
    fun updateElevatorField(update: (IpData) -> IpData) {
        _elevatorIP.value = update(_elevatorIP.value)
    }

    /* Load all */
    private fun getAll() {
        viewModelScope.launch(Dispatchers.IO) {
            // Reads run one after another; each flow keeps its empty IpData until its own read
            // finishes.
            updateGateway(dataStoreManager.getClass(DataStoreKeys.gatewayIP))
            updateIphone(dataStoreManager.getClass(DataStoreKeys.iphoneIP))
            updateElevator(dataStoreManager.getClass(DataStoreKeys.elevatorIP))
        }
    }
    /**
     * The context is used only to start the service after the three values are saved.
     */
    fun updateAll(gatewayIP: IpData, iphoneIP: IpData, elevatorIP: IpData, context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            dataStoreManager.setClass(DataStoreKeys.gatewayIP.key, gatewayIP, IpData.serializer())
            dataStoreManager.setClass(DataStoreKeys.iphoneIP.key, iphoneIP, IpData.serializer())
            dataStoreManager.setClass(
                DataStoreKeys.elevatorIP.key,
                elevatorIP,
                IpData.serializer()
            )

            // use service
            val socketIntent = Intent(context, SocketConnection::class.java)
            // This line comes after the three setClass calls in the same coroutine, so the service
            // is started only once those calls have returned.
            ContextCompat.startForegroundService(context, socketIntent)

            // Set last, so anyone watching exits sees COMPLETE only after the saves and the
            // service start.
            updateExit(ExitEnum.COMPLETE)
        }
    }

    fun cancelCollect() {
        Log.d("androidMe", "cancelCollect_IpSetViewModel")
        // Once cancelled, viewModelScope runs none of the later launches, including those in
        // updateAll.
        viewModelScope.cancel()
    }
}
