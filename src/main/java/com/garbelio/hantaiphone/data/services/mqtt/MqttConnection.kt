/*
 * Keeps two MQTT client connections open from a foreground service and moves data between them and
 * the app. onCreate posts the foreground notification and builds an IO coroutine scope. Each start
 * command reads the settings and connects both bridges. The first start command also launches a
 * collector that publishes every outgoing message to both brokers. Incoming messages go to the
 * MQTT and serial repositories, connect results go to the connection repository, and onDestroy
 * closes both bridges and cancels the scope.
 */
package com.garbelio.hantaiphone.data.services.mqtt

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.garbelio.hantaiphone.R
import com.garbelio.hantaiphone.customLib.features.AndroidID
import com.garbelio.hantaiphone.customLib.file.FileBridge
import com.garbelio.hantaiphone.customLib.file.FilesEnum
import com.garbelio.hantaiphone.customLib.mqtt.MqttBridge
import com.garbelio.hantaiphone.data.repository.ConnectionRepository
import com.garbelio.hantaiphone.data.repository.MqttRepository
import com.garbelio.hantaiphone.data.repository.SerialRepository
import com.garbelio.hantaiphone.data.services._utils.ErrorsEnumConnection
import com.garbelio.hantaiphone.data.services._utils.receiveData.ReceiveEnum

import dagger.hilt.android.AndroidEntryPoint

import java.util.Properties

import javax.inject.Inject

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Started-only foreground service that links two MqttBridges, the panel's own broker
 * (MQTT_LOCAL) and a remote one (MQTT_GLOBAL), to the MQTT, serial and connection repositories.
 * Brokers, accounts, room and announce message come from the settings file in internal storage.
 */
@AndroidEntryPoint
class MqttConnection : Hilt_MqttConnection() {

    @Inject
    lateinit var repository: MqttRepository

    @Inject
    lateinit var serialRepository: SerialRepository

    @Inject
    lateinit var connectionRepository: ConnectionRepository

    @Inject
    lateinit var fileBridge: FileBridge

    /**
     * Read and written from onStartCommand and onDestroy, which the system calls on the main
     * thread.
     */
    private var isRunning = false

    override fun onCreate() {
        Log.d("androidMe", "MqttConnection: onCreate")
        // startForeground must follow startForegroundService soon, so it comes first in onCreate.
        doForegroundThings()
        onConfig()
        // super.onCreate is where the @Inject fields are set. The two calls above use none of
        // them, and onStartCommand, which does, runs only after onCreate.
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("androidMe", "MqttConnection: onStartCommand")
        // Every start command reconnects both bridges, while onSendMsg starts its collector only
        // on the first command.
        onStart()
        onSendMsg()
        // With START_NOT_STICKY, the system does not recreate the service after its process is
        // killed until something starts it again.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        Log.d("androidMe", "MqttConnection: onDestroy")
        onClose()
        super.onDestroy()
    }

    private val channelName = "channelId"
    /**
     * notify and startForeground use the same id, so both refer to one notification.
     */
    val channelID = 2

    private fun doForegroundThings() {
        createNotificationChannel()
        val notification = NotificationCompat.Builder(this, channelName)
            .setContentTitle("")
            .setContentText("")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setSmallIcon(R.drawable.hanta)
            .build()
        NotificationManagerCompat.from(this).notify(channelID, notification)
        startForeground(channelID, notification)
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26. Below that, the builder's channel id is
        // ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(channelName, "name", NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = "descriptionText"
        }
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * With a SupervisorJob, a failed coroutine ends without cancelling the others in mqttScope.
     * cancel in onClose ends them all.
     */
    private val supervisorJob = SupervisorJob()
    /**
     * Catches exceptions that escape any coroutine in mqttScope and logs them with ALL_SCOPE_MQTT.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        getError(throwable.message.toString(), ErrorsEnumConnection.ALL_SCOPE_MQTT)
    }
    private lateinit var mqttScope: CoroutineScope

    private fun onConfig() {
        // Uses Dispatchers.IO because onStart reads and copies the settings file on this scope.
        mqttScope = CoroutineScope(Dispatchers.IO + exceptionHandler + supervisorJob)
    }

    /**
     * Both bridges live as long as the service. onStart connects them and onClose closes them.
     */
    internal val mqttLocal = MqttBridge()
    internal val mqttGlobal = MqttBridge()

    private val settingFolder = "setting"
    private val settingFile = "mqtt_setting.properties"

    private fun onStart() {
        mqttScope.launch {
            // The default settings ship as an asset and are copied on the first start only, so
            // later edits to the copy are kept.
            if (!fileBridge.existInternalFile(settingFolder, settingFile)) {
                fileBridge.copyFromAsset("", settingFile, FilesEnum.INTERNAL, settingFolder, settingFile)
            }
            val setting = Properties()
            // Keys missing from the file fall back to the empty string through getProperty's
            // default.
            setting.load(fileBridge.openInternalFile(settingFolder, settingFile).reader())
            val room = setting.getProperty("room", "")
            val topic = setting.getProperty("topic", "")
            val message = setting.getProperty("message", "")
            // Each connect has its own try, so a failure on the local broker still lets the global
            // one connect.
            try {
                mqttLocal.connect(
                    AndroidID.cachedID, setting.getProperty("local_host", ""),
                    setting.getProperty("local_username", ""), setting.getProperty("local_password", ""),
                    topic, AndroidID.cachedID, room, message, ReceiveEnum.MQTT_LOCAL,
                    ::onConnect, ::messageArrived
                )
            } catch (e: Exception) {
                getError(e.message.toString(), ErrorsEnumConnection.MQTT_CONNECTION_1)
            }
            try {
                mqttGlobal.connect(
                    AndroidID.cachedID, setting.getProperty("global_host", ""),
                    setting.getProperty("global_username", ""), setting.getProperty("global_password", ""),
                    topic, AndroidID.cachedID, room, message, ReceiveEnum.MQTT_GLOBAL,
                    ::onConnect, ::messageArrived
                )
            } catch (e: Exception) {
                getError(e.message.toString(), ErrorsEnumConnection.MQTT_CONNECTION_2)
            }
        }
    }

    private fun onSendMsg() {
        // One collector only, however many start commands arrive; onClose resets the flag.
        if (isRunning) return
        isRunning = true
        mqttScope.launch {
            try {
                // collect suspends here as long as the flow keeps emitting. The coroutine ends
                // when the flow completes or mqttScope is cancelled.
                repository.sendData.collect {
                    // Each message is published to both brokers in turn. An exception from the
                    // first publish skips the second and ends the collection through the catch
                    // below.
                    mqttLocal.publish(it.topic, it.massage)
                    mqttGlobal.publish(it.topic, it.massage)
                }
            } catch (e: Exception) {
                getError(e.message.toString(), ErrorsEnumConnection.MQTT_SEND)
            }
        }
    }

    internal fun onConnect(success: Boolean, message: String, type: ReceiveEnum) {
        Log.d("androidMe", "onConnect $type: $success -__- $message")
        // Any type other than MQTT_LOCAL updates the global connection flag.
        if (type == ReceiveEnum.MQTT_LOCAL) connectionRepository.conMQTTLocal(success)
        else connectionRepository.conMQTTGlobal(success)
    }

    internal fun messageArrived(topic: String, message: String, type: ReceiveEnum) {
        // Runs in its own coroutine, so the bridge callback returns at once. updateData runs
        // before insertData, and an exception in updateData skips insertData.
        mqttScope.launch {
            try {
                Log.d("androidMe", "messageArrived $type: $topic -__- $message")
                repository.updateData(topic, message, type)
                serialRepository.insertData(topic, message)
            } catch (e: Exception) {
                getError(e.message.toString(), ErrorsEnumConnection.MQTT_RECEIVE)
            }
        }
    }

    private fun onClose() {
        // STOP_FOREGROUND_REMOVE also takes the notification down.
        stopForeground(STOP_FOREGROUND_REMOVE)
        isRunning = false
        mqttLocal.close()
        mqttGlobal.close()
        // Cancelling ends the send collector and any message coroutines still running.
        mqttScope.cancel()
        stopSelf()
    }

    /**
     * Errors are only logged, like the other connection services.
     */
    internal fun getError(error: String, type: ErrorsEnumConnection) {
        Log.e("androidMe", "$error  |_-_|  $type")
    }
}
