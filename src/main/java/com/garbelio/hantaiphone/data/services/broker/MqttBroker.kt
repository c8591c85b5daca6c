/*
 * Runs an embedded MQTT broker inside an Android foreground service. onCreate first posts a
 * notification and enters the foreground, then builds an IO coroutine scope, and only then starts
 * the broker, because startBroker launches into that scope. Clients are accepted only with fixed
 * credentials. onDestroy cancels the scope, and errors are only logged, tagged MQTT_BROKER.
 */
package com.garbelio.hantaiphone.data.services.broker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.garbelio.hantaiphone.R
import com.garbelio.hantaiphone.data.services._utils.ErrorsEnumConnection

import io.github.davidepianca98.mqtt.broker.Broker
import io.github.davidepianca98.mqtt.broker.interfaces.Authentication

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MqttBroker : Service() {

    /**
     * Assigned in onCreate before startBroker uses it, and cancelled in onStop.
     */
    private lateinit var brokerScope: CoroutineScope
    /**
     * Serves as the channel ID, not a display name; the channel and the builder must use the same
     * value.
     */
    private val channelName = "channelId"
    /**
     * Notification ID shared by notify and startForeground so both address the same notification.
     */
    val channelID = 3

    override fun onCreate() {
        Log.d("androidMe", "MqttBroker: onCreate")
        doForegroundThings()
        brokerScope = CoroutineScope(Dispatchers.IO + exceptionHandler)
        startBroker()
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("androidMe", "MqttBroker: onStartCommand")
        // The broker is started in onCreate rather than here, so repeated start commands don't
        // launch a second broker.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        Log.d("androidMe", "MqttBroker: onDestroy")
        onStop()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun onStop() {
        stopForeground(STOP_FOREGROUND_REMOVE)
        // Cancels the coroutine running broker.listen(); the scope can't launch anything
        // afterwards.
        brokerScope.cancel()
        stopSelf()
    }

    fun doForegroundThings(){
        createNotificationChannel()
        // Create the notification
        val notification  = NotificationCompat.Builder(this, channelName)
            .setContentTitle("")
            .setContentText("")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setSmallIcon(R.drawable.hanta)
            .build()
        NotificationManagerCompat.from(this).notify(channelID, notification)
        startForeground(channelID, notification)
    }
    private fun createNotificationChannel() {
        // Channels only exist from Android O, and below it the builder's channel ID goes unused.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val name = "name"
        val descriptionText = "descriptionText"
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(channelName, name, importance).apply {
            description = descriptionText
        }
        // Register the channel with the system.
        val notificationManager: NotificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    fun startBroker() {
        // Covers only building the Broker and launching; failures inside listen() go to
        // exceptionHandler instead.
        try {
            val broker = Broker(
                authentication = object: Authentication {
                    // Both the username and the password bytes decoded as text must match;
                    // clientId is ignored and a null password always fails.
                    override fun authenticate(clientId: String, username: String?, password: UByteArray?): Boolean {
                        return username == "broker_user" && password?.toByteArray()?.decodeToString() == "PLACEHOLDER_PASSWORD"
                    }
                }
            )
            brokerScope.launch {
                broker.listen()  // Starts listening for connections
            }
        } catch (e: Exception) {
            getError(e.message.toString())
        }

    }

    private fun getError(error: String) {
        Log.e("androidMe", error + "  |_-_|  " + ErrorsEnumConnection.MQTT_BROKER)
    }

    /**
     * Attached to brokerScope so an uncaught exception from the listen coroutine is logged instead
     * of crashing the process.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        getError(exception.message.toString())
    }

}
