/*
 * Offers the settings screen a fixed list of password entries, one for each PasswordEnum value.
 * The chosen entry is saved through DataStoreManager.setClass under the passwordType key.
 * cancelCollect cancels viewModelScope, and after that, passwordType calls launch jobs that never
 * run.
 */
package com.garbelio.hantaiphone.presenter.viewModel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garbelio.hantaiphone.customLib.dataStore.DataStoreKeys
import com.garbelio.hantaiphone.customLib.dataStore.DataStoreManager
import com.garbelio.hantaiphone.presenter.ui.setting.password._utils.PasswordData
import com.garbelio.hantaiphone.presenter.ui.setting.password._utils.PasswordEnum
import javax.inject.Inject
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SettingViewModel @Inject constructor(
    val dataStoreManager: DataStoreManager,
) : ViewModel() {

    /**
     * The list order is DOOR, PARKING, MASTER, and it stays the same for the life of the
     * ViewModel.
     */
    val passwordList: ArrayList<PasswordData> = arrayListOf(
        PasswordData(PasswordEnum.DOOR, "Door Password", "Door Password Setting", "Delete All Door Password"),
        PasswordData(PasswordEnum.PARKING, "Parking Password", "Parking Password Setting", "Delete All Parking Password"),
        PasswordData(PasswordEnum.MASTER, "Master Password", "Master Password Setting", "Set Default Master Password")
    )

    /**
     * Persists the chosen entry under passwordType using its generated serializer. Runs on
     * viewModelScope's default Main dispatcher; the returned job ends once it is stored.
     */
    fun passwordType(passwordType: PasswordData) =
        viewModelScope.launch {
            dataStoreManager.setClass(DataStoreKeys.passwordType.key, passwordType, PasswordData.serializer())
        }

    fun cancelCollect() {
        Log.d("androidMe", "cancelCollect_SettingViewModel")
        // After this, every launch on viewModelScope is dropped, so passwordType can no longer
        // store anything.
        viewModelScope.cancel()
    }
}
