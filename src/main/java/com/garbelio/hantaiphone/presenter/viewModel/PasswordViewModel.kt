/*
 * Holds the state of a password setting screen and saves or removes a password in the repository.
 * On creation it loads a PasswordData from the data store into passwordType and, after a short
 * delay, sets enters to true. The UI pushes typed text into password and confirmPassword.
 * updateAll validates them, sets exits to START, stores the password under the loaded type and
 * then sets exits to COMPLETE.
 */
package com.garbelio.hantaiphone.presenter.viewModel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garbelio.hantaiphone.customLib.dataStore.DataStoreKeys
import com.garbelio.hantaiphone.customLib.dataStore.DataStoreManager
import com.garbelio.hantaiphone.customLib.toast.CustomToast
import com.garbelio.hantaiphone.db.repository.PasswordRepository
import com.garbelio.hantaiphone.presenter.ui.setting._utils.ExitEnum
import com.garbelio.hantaiphone.presenter.ui.setting.password._utils.PasswordData
import com.garbelio.hantaiphone.presenter.ui.setting.password._utils.PasswordEnum
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PasswordViewModel @Inject constructor(
     val dataStoreManager: DataStoreManager,
     val passwordRepository: PasswordRepository,
     val customToast: CustomToast
) : ViewModel() {

    /**
     * Starts as type NONE with empty strings until getAll's data store read lands, so add or
     * delete calls made before then use NONE.
     */
    private val _passwordType: MutableStateFlow<PasswordData> =
        MutableStateFlow(PasswordData(PasswordEnum.NONE, "", "", ""))
    val passwordType: StateFlow<PasswordData> = _passwordType

    private val _enters: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val enters: StateFlow<Boolean> = _enters

    private val _exits: MutableStateFlow<ExitEnum> = MutableStateFlow(ExitEnum.DEFAULT)
    val exits: StateFlow<ExitEnum> = _exits


    private val _password: MutableStateFlow<String> = MutableStateFlow("")
    val password: StateFlow<String> = _password

    private val _confirmPassword: MutableStateFlow<String> = MutableStateFlow("")
    val confirmPassword: StateFlow<String> = _confirmPassword


    /**
     * The load and the delayed enter run in separate coroutines with no ordering between them, so
     * enters can turn true before passwordType is loaded.
     */
    init {
        getAll()
        viewModelScope.launch(Dispatchers.IO) {
            delay(200)
            updateEnter()
        }
    }



    private fun passwordType(passwordType: PasswordData) {
        _passwordType.value = passwordType
    }

    private fun updateEnter(){
        _enters.value = true
    }

    fun updateExit( exits: ExitEnum ){
        _exits.value = exits
    }


    fun  password(password: String){
        _password.value = password
    }

    fun  confirmPassword(confirmPassword: String){
        _confirmPassword.value = confirmPassword
    }


    fun deletePassword(){
        viewModelScope.launch {
            // The type is read when the coroutine runs, so it reflects the latest value loaded by
            // getAll.
            val type = _passwordType.value.type
            val delete = passwordRepository.deletePassword(type)
            if (delete) Log.d("androidMe", "deletePassword successfully")
            else Log.e("androidMe", "deletePassword Failed")
        }
        customToast.showMassage("Delete Password Successfully")
    }

    private suspend fun addPassword(){
        coroutineScope {
            val password = _password.value
            val type = _passwordType.value.type
            val add = passwordRepository.addPassword(password, type)
            // A false result is only logged, and updateAll still moves exits to COMPLETE
            // afterwards.
            if (add) Log.d("androidMe", "addPassword successfully")
             else Log.e("androidMe", "addPassword Failed")
        }
    }



     fun getAll(){
         viewModelScope.launch(Dispatchers.IO) {
          passwordType(dataStoreManager.getClass(DataStoreKeys.passwordType))

         }
     }


    fun updateAll(){
        // Checks run in order and only the first failure is shown. Matching uses trimmed text, so
        // "abc " and "abc" pass, but addPassword stores the untrimmed password value.
        if (_password.value.trim().isBlank()) customToast.showMassage("Enter Password")
        else if (_confirmPassword.value.trim().isBlank()) customToast.showMassage("Enter Confirm Password")
        else if (!(_password.value.trim() == _confirmPassword.value.trim()))  customToast.showMassage("Passwords Mismatch")
        else {
            updateExit(ExitEnum.START)
            customToast.showMassage("Add Password Successfully")
            // addPassword returns once the repository call has finished, so COMPLETE (whose
            // navigation cancels this scope) comes after the password is stored.
            viewModelScope.launch(Dispatchers.IO) {
                addPassword()
                updateExit(ExitEnum.COMPLETE)
            }
        }
    }



    fun cancelCollect() {
        Log.d("androidMe", "cancelCollect_PasswordViewModel")
        // Cancelling viewModelScope stops every coroutine launched here, including a pending save
        // or the delayed enter. Any later launch on this scope, such as from deletePassword or
        // updateAll, will not run its body.
        viewModelScope.cancel()
    }

}
