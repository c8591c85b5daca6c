/*
 * Sends the command string as a broadcast with action ServiceManager.Message and Target RootCMD
 * for a receiver outside this code to act on; a send failure is only logged.
 */
package com.garbelio.hantaiphone.customLib.features

import android.content.Context
import android.content.Intent
import android.util.Log

object RootCode {

    fun runCmdCode(context: Context, cmd: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.action = "ServiceManager.Message"
            intent.putExtra("Target", "RootCMD")
            intent.putExtra("Command", cmd)
            context.sendBroadcast(intent)
        } catch (e: Exception) {
            Log.e("androidMe", "runCmdCode: ${e.message}")
        }
    }
}
