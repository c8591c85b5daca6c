/*
 * Seeds the Realm database with the default password records, but only when no PasswordModel rows
 * exist yet.
 */
package com.garbelio.hantaiphone.db

import com.garbelio.hantaiphone.db.models.PasswordModel
import com.garbelio.hantaiphone.db.models.defaultMasterPassword

import io.realm.kotlin.Realm
import io.realm.kotlin.ext.query

import javax.inject.Inject

class InsertDefault @Inject constructor(
    private val realm: Realm
) {
    fun populateInitialDataAsync(){
        // writeBlocking holds the calling thread until this write transaction commits.
        realm.writeBlocking {
            // Check if the table is empty
            val isTableEmpty = query<PasswordModel>().find().isEmpty()

            // The emptiness check and the inserts share one transaction, so a repeat call inserts
            // nothing once any password row exists.
            if (isTableEmpty){
                defaultMasterPassword.forEach {
                    copyToRealm(it)
                }
            }
        }
    }

}
