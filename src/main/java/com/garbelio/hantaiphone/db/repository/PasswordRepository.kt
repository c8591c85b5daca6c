/*
 * Stores, reads, checks and deletes password records in a Realm database, matching each
 * PasswordEnum's name against the passwordTypeValue field. The master type keeps one row that is
 * updated in place, while other types get a new row on every add. Writes run in realm.write
 * transactions and return a Boolean, logging and returning false when an exception is thrown.
 */
package com.garbelio.hantaiphone.db.repository

import android.util.Log
import com.garbelio.hantaiphone.db.models.PasswordModel
import com.garbelio.hantaiphone.presenter.ui.setting.password._utils.PasswordEnum
import io.realm.kotlin.Realm
import io.realm.kotlin.ext.query
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class PasswordRepository @Inject constructor(private val realm: Realm) {
    suspend fun addPassword(password: String, passwordType: PasswordEnum): Boolean {
        // Master passwords go to an upsert instead of an insert, so repeated adds change a single
        // row.
        if (passwordType == PasswordEnum.MASTER) return updateMasterPass(password)
        return try {
            realm.write {
                val passModel = PasswordModel().apply {
                    this.password = password
                    this.passwordType = passwordType
                }
                copyToRealm(passModel)
            }
            true
        } catch (e: Exception) {
            Log.e("androidMe", "addPassword: ${e.message}")
            false
        }
    }

    //update to fetch and edit. if does notExist add first specific with param
    private suspend fun updateMasterPass(
        password: String,
        passwordType: PasswordEnum = PasswordEnum.MASTER
    ): Boolean {
        return try {
            realm.write {
                // Takes the first row of this type or creates one, then sets its password in the
                // same transaction, so the lookup and the write happen together.
                val newPass = query<PasswordModel>("passwordTypeValue == $0", passwordType.name)
                    .first().find() ?: copyToRealm(PasswordModel().apply { this.passwordType = passwordType })
                newPass.password = password
                true
            }
        } catch (e: Exception) {
            Log.e("androidMe", "updateMasterPass: ${e.message}")
            false
        }
    }
    /**
     * Emits again whenever matching rows change. With no row it emits a fixed default string, and
     * a caught error is logged and ends the flow without emitting.
     */
    fun getMasterPass(passwordType: PasswordEnum = PasswordEnum.MASTER): Flow<String> {
        return realm
            .query<PasswordModel>("passwordTypeValue == $0", passwordType.name)
            .asFlow()
            .map { change ->
                if (change.list.isNotEmpty()) {
                    change.list[0].password
                }else{
                    "14789"
                }
            }
            .catch { e ->
                Log.e("androidMe", "getMasterPass: ${e.message} ")
            }
            .flowOn(Dispatchers.IO)
    }

    suspend fun checkPassword(password: String, passwordType: PasswordEnum): Boolean {
        return withContext(Dispatchers.IO) {
            // True if any row of this type holds exactly this password, so with several rows of
            // one type any of them matches.
            realm.query<PasswordModel>("passwordTypeValue == $0 AND password == $1", passwordType.name, password)
            .first()
            .find() != null}

    }

    suspend fun deletePassword(passwordType: PasswordEnum): Boolean{
        return try {
            realm.write {
                // Removes every row of the type, not only the first, since non-master adds can
                // create several.
                val passwords = query<PasswordModel>("passwordTypeValue == $0", passwordType.name)
                    .find()
                if (passwords.isNotEmpty()) {
                    delete(passwords)
                    true // Indicate successful deletion
                } else {
                    false // Password not found
                }
            }
        } catch (e: Exception) {
            Log.e("androidMe", "deletePassword: ${e.message}")
            false // Indicate deletion failure
        }
    }
}
