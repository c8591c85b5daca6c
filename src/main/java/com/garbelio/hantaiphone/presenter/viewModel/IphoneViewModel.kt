/*
 * Holds the state of an iphone-type settings screen as StateFlows that the UI observes. On
 * creation it loads the stored IphoneName from DataStore into iphoneType and, after a short delay,
 * sets enters to true. The UI edits the selection through iphoneType(update), and updateAll saves
 * that value before setting exits to COMPLETE.
 */
package com.garbelio.hantaiphone.presenter.viewModel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garbelio.hantaiphone.customLib.dataStore.DataStoreKeys
import com.garbelio.hantaiphone.customLib.dataStore.DataStoreManager
import com.garbelio.hantaiphone.presenter.ui.setting._utils.ExitEnum
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneClickEnum
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneName
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneName2
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneTypeEnum
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class IphoneViewModel @Inject constructor(private val dataStoreManager: DataStoreManager) :
    ViewModel() {

    /**
     * Pairs each IphoneTypeEnum's own value, used as the display label, with the enum itself, in a
     * fixed order of four entries.
     */
    val listIphoneName = listOf(
        IphoneName2(IphoneTypeEnum.IPHONE.value, IphoneTypeEnum.IPHONE),
        IphoneName2(IphoneTypeEnum.DOOR_BELL.value, IphoneTypeEnum.DOOR_BELL),
        IphoneName2(IphoneTypeEnum.ELEVATOR.value, IphoneTypeEnum.ELEVATOR),
        IphoneName2(IphoneTypeEnum.PARKING.value, IphoneTypeEnum.PARKING)
    )

    /**
     * Starts as [1], but init clears it and refills it with 1 through 3200, so it holds 3200
     * entries once construction ends.
     */
    val listNum = arrayListOf<Int>(1)

    private val _clicked = MutableStateFlow(IphoneClickEnum.NONE)
    val clicked: StateFlow<IphoneClickEnum> = _clicked

    private val _enters = MutableStateFlow(false)
    val enters: StateFlow<Boolean> = _enters

    private val _exits = MutableStateFlow(ExitEnum.DEFAULT)
    val exits: StateFlow<ExitEnum> = _exits

    /**
     * Placeholder with type NONE, shown until getAll's load replaces it.
     */
    private val _iphoneType = MutableStateFlow(IphoneName("", IphoneTypeEnum.NONE, "0", false))
    val iphoneType: StateFlow<IphoneName> = _iphoneType

    init {
        listNum.clear()
        for (i in 1..3200) {
            listNum.add(i)
        }

        getAll()
        // The 200 ms delay runs alongside getAll's load and is not ordered after it, so enters can
        // turn true before the stored value arrives.
        viewModelScope.launch(Dispatchers.IO) {
            delay(200L)
            updateEnter()
        }
    }

    fun clicked(clicked: IphoneClickEnum) {
        _clicked.value = clicked
    }

    private fun updateEnter() {
        _enters.value = true
    }

    fun updateExit(exits: ExitEnum) {
        _exits.value = exits
    }

    /**
     * Computes the new value from the current one, so callers can change a single field and keep
     * the others.
     */
    fun iphoneType(update: (IphoneName) -> IphoneName) {
        _iphoneType.value = update(_iphoneType.value)
    }

    private fun iphoneType(iphoneType: IphoneName) {
        _iphoneType.value = iphoneType
    }

    private fun getAll() {
        viewModelScope.launch(Dispatchers.IO) {
            val iphoneName = dataStoreManager.getClass<IphoneName>(DataStoreKeys.iphoneType)
            iphoneType(iphoneName)
        }
    }

    fun updateAll() {
        viewModelScope.launch(Dispatchers.IO) {
            // Saves the current snapshot; exits becomes COMPLETE only after setClass returns.
            dataStoreManager.setClass(DataStoreKeys.iphoneType.key, _iphoneType.value, IphoneName.serializer())
            updateExit(ExitEnum.COMPLETE)
        }
    }

    fun cancelCollect() {
        Log.d("androidMe","cancelCollect_IphoneViewModel")
        // Cancels every coroutine in this scope, including any load or save still running, and
        // later launches on it will not start.
        viewModelScope.cancel()
    }


}
