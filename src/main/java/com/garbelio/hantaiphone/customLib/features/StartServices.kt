/*
 * Starts SerialConnection as a foreground service from the application context. On Android O and
 * later, such a service must call startForeground soon after it starts.
 */
package com.garbelio.hantaiphone.customLib.features

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.garbelio.hantaiphone.data.services.serial.SerialConnection
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class StartServices @Inject constructor(@ApplicationContext private val context: Context) {
    fun startSerialService() {
        val serviceIntent = Intent(context, SerialConnection::class.java)
        ContextCompat.startForegroundService(context,serviceIntent)
    }
}
