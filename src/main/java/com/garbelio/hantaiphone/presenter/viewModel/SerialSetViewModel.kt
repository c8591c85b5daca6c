/*
 * Holds the serial settings screen's state as StateFlows, loading the stored path list, enable
 * flag and selected path from DataStoreManager on the IO dispatcher when constructed. The screen
 * changes enable and the selected path through the update methods. updateAll writes both back,
 * starts the serial service and then sets exits to COMPLETE. cancelCollect cancels viewModelScope,
 * so no job launched after it runs.
 */
package com.garbelio.hantaiphone.presenter.viewModel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garbelio.hantaiphone.customLib.dataStore.DataStoreKeys
import com.garbelio.hantaiphone.customLib.dataStore.DataStoreManager
import com.garbelio.hantaiphone.customLib.features.StartServices
import com.garbelio.hantaiphone.presenter.ui.setting._utils.ExitEnum
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SerialSetViewModel @Inject constructor(
    private val dataStoreManager: DataStoreManager,
    private val startServices: StartServices
) : ViewModel() {

    private val _enters = MutableStateFlow(false)
    val enters: StateFlow<Boolean> = _enters

    private val _exits = MutableStateFlow(ExitEnum.DEFAULT)
    val exits: StateFlow<ExitEnum> = _exits

    /**
     * Two empty entries stand in until getAll replaces them with the stored list.
     */
    private val _allPatch = MutableStateFlow<List<String>>(listOf("", ""))
    val allPatch: StateFlow<List<String>> = _allPatch

    private val _enable = MutableStateFlow(true)
    val enable: StateFlow<Boolean> = _enable

    private val _patchSelected = MutableStateFlow<String>("")
    val patchSelected: StateFlow<String> = _patchSelected

    init {
        getAll()
        // Runs apart from getAll, so enters may turn true before or after the stored values
        // arrive.
        viewModelScope.launch(Dispatchers.IO) {
            delay(200)
            updateEnter()
        }
    }

    private fun updateEnter() {
        _enters.value = true
    }

    fun updateExit(exits: ExitEnum) {
        _exits.value = exits
    }

    fun updateEnable(enable: Boolean) {
        _enable.value = enable
    }

    fun updateSelectedPatch(patch: String) {
        _patchSelected.value = patch
    }

    private fun getAll() {
        viewModelScope.launch(Dispatchers.IO) {
            // Each field is set on its own, so collectors can briefly see a mix of loaded and
            // default values.
            _allPatch.value = dataStoreManager.getList(DataStoreKeys.serialAllPath)
            _enable.value = dataStoreManager.getBoolean(DataStoreKeys.serialEnable)
            _patchSelected.value = dataStoreManager.getString(DataStoreKeys.serialPathSelected)
        }
    }

    fun updateAll(enable: Boolean, patch: String) {
        viewModelScope.launch(Dispatchers.IO) {
                // Both settings are stored before startSerialService is called, and exits becomes
                // COMPLETE only after all three calls return. If one throws, exits keeps its old
                // value.
                dataStoreManager.setBoolean(DataStoreKeys.serialEnable.key, enable)
                dataStoreManager.setString(DataStoreKeys.serialPathSelected.key, patch)
                startServices.startSerialService()
                updateExit(ExitEnum.COMPLETE)
        }
    }

    fun cancelCollect() {
        Log.d("androidMe", "cancelCollect_SerialSetViewModel")
        // This cancels pending getAll or updateAll work. Any later launch on this scope is
        // dropped, so saving no longer works afterwards.
        viewModelScope.cancel()
    }
}
