/*
 * Shows toast messages through the Hilt-injected application context, so callers need no activity
 * or view of their own.
 */
package com.garbelio.hantaiphone.customLib.toast

import android.content.Context
import android.widget.Toast

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class CustomToast @Inject constructor(
    @ApplicationContext private val context: Context
){
    fun showMassage(msg : String, duration: Int = Toast.LENGTH_LONG){
        Toast.makeText(context, msg, duration).show()
    }
}
