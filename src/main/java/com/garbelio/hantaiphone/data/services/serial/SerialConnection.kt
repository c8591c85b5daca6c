/*
 * Runs a foreground Android service that owns one SerialClient2 port, opens or closes it according
 * to stored settings, and relays traffic in both directions. onCreate shows the notification and
 * configures the client with a connection-state callback and a data callback. Each onStartCommand
 * then opens or closes the port; the first one also saves the device path list and starts
 * forwarding outgoing messages from the serial repository to the port. Incoming fragments are
 * joined into '#'-terminated frames, and each line of a frame goes to both the serial and MQTT
 * repositories. Every coroutine runs in one IO scope with a supervisor job and a logging handler,
 * and onDestroy closes the port and cancels that scope.
 */
package com.garbelio.hantaiphone.data.services.serial

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.garbelio.hantaiphone.R
import com.garbelio.hantaiphone.customLib.dataStore.DataStoreKeys
import com.garbelio.hantaiphone.customLib.dataStore.DataStoreManager
import com.garbelio.hantaiphone.customLib.serial.SerialClient2
import com.garbelio.hantaiphone.data.repository.ConnectionRepository
import com.garbelio.hantaiphone.data.repository.MqttRepository
import com.garbelio.hantaiphone.data.repository.SerialRepository
import com.garbelio.hantaiphone.data.services._utils.ErrorsEnumConnection
import com.garbelio.hantaiphone.data.services._utils.receiveData.NEW_MASSAGE
import com.garbelio.hantaiphone.data.services._utils.receiveData.ReceiveEnum

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SerialConnection : Hilt_SerialConnection() {

    @Inject
    lateinit var repository: SerialRepository

    @Inject
    lateinit var dataStoreManager: DataStoreManager

    @Inject
    lateinit var connectionRepository: ConnectionRepository

    @Inject
    lateinit var mqttRepository: MqttRepository

    /**
     * Makes onSendMsg start the outgoing collector only once, however many times onStartCommand
     * runs; stopService sets it back to false.
     */
    private var isRunning = false

    /**
     * Removes the notification first, then releases the port and scope, and finally asks the
     * system to stop the service.
     */
    private fun stopService() {
        stopForeground(STOP_FOREGROUND_REMOVE)
        isRunning = false
        // The port and every coroutine of the service end with it.
        serial.close()
        serialScope.cancel()
        stopSelf()
    }

    /**
     * The same string is the channel id for both the builder and NotificationChannel, so the
     * notification lands in the channel created here; channelID is the notification id used by
     * notify and startForeground.
     */
    private val channelName = "channelId"
    val channelID = 4

    private fun doForegroundThings() {
        createNotificationChannel()
        val builder = NotificationCompat.Builder(this, channelName)
            .setContentTitle("")
            .setContentText("")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setSmallIcon(R.drawable.hanta)
            .build()
        val notificationManager = NotificationManagerCompat.from(this)
        notificationManager.notify(channelID, builder)

        // Run as a foreground service with this notification
        startForeground(channelID, builder)
    }

    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Before API 26 there are no channels, and NotificationCompat ignores the channel id,
            // so nothing needs registering.
            return
        }
        val name = "name"
        val descriptionText = "descriptionText"
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(channelName, name, importance).apply {
            description = descriptionText
        }
        // Register the channel with the system
        val notificationManager: NotificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Assigned in onConfig from onCreate, so every method that launches work depends on onCreate
     * having run first.
     */
    private lateinit var serialScope: CoroutineScope

    internal val serial = SerialClient2()

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        Log.d("androidMe", "SerialConnection: onCreate")
        doForegroundThings()
        onConfig()
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("androidMe", "SerialConnection: onStartCommand")
        onStart()
        onSendMsg()
        // If the system kills the service, it is not recreated unless new start intents are
        // pending.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        Log.d("androidMe", "SerialConnection: onDestroy")
        stopService()
        super.onDestroy()
    }


    private fun onConfig() {
        // With the supervisor job, one failed child coroutine does not cancel the others; uncaught
        // failures reach exceptionHandler and are only logged.
        serialScope = CoroutineScope(Dispatchers.IO + exceptionHandler + supervisorJob)
        val appInstance = applicationContext as Application
        serialScope.launch {
            serial.config(appInstance,
                {
                    // The first callback passes the port's connection state on to the connection
                    // repository.
                    connectionRepository.conSerial(it)
                },
                {
                    /*
                        A message starts with '@' or '$' and ends with '#',
                        e.g. $Pin13-digitalRead#
                        Fragments are accumulated until the closing '#' arrives.
                */
                    if (it.startsWith("@") || it.startsWith("$")) {
                        // A fragment starting with '@' or '$' replaces whatever was buffered. For
                        // example, "$Pin13" is stored and not sent; then "-digitalRead#" is
                        // appended and "$Pin13-digitalRead#" is dispatched.
                        msgSocketS = it
                        if (msgSocketS.endsWith("#")) {
                            messageSerial(msgSocketS)
                        }
                    } else {
                        if (it.endsWith("#")) {
                            msgSocketS += it
                            messageSerial(msgSocketS)
                        } else {
                            msgSocketS += it
                        }
                    }
                })
        }

    }

    /**
     * Holds the frame being assembled; only the data callback in onConfig writes it.
     */
    private var msgSocketS = ""

    private fun messageSerial(msg: String) {
        serialScope.launch {
            try {
                // One frame can hold several lines, and each is forwarded separately; a trailing
                // newline adds an empty last line, which is forwarded too. Each launch keeps its own
                // lines, so frames handled at once don't mix.
                val msgSerial = msg.split("\n")
                msgSerial.forEach {
                    Log.d("androidMe", "messageSerial: $it")
                    // Each line is tagged NEW_MASSAGE, marked as coming from SERIAL in the serial
                    // repository, and also queued in the MQTT repository.
                    repository.updateData(NEW_MASSAGE, it, ReceiveEnum.SERIAL)
                    mqttRepository.insertData(NEW_MASSAGE,it)
                }
            } catch (e: Exception) {
                // The log entry keeps the raw frame beside the exception message so the failing
                // input can be seen.
                getError(
                    msg + "  |_-_|  " + e.message.toString(),
                    ErrorsEnumConnection.SERIAL_RECEIVE
                )
            }
        }
    }

    private fun onSendMsg() {
        if (!isRunning) {
            isRunning = true
            // Stores every device path the client finds under serialAllPath, separate from
            // serialPathSelected, which onStart reads.
            serialScope.launch { dataStoreManager.setList(DataStoreKeys.serialAllPath.key,serial.getAllDevicesPath(),DataStoreKeys.serialAllPath.serializer) }
            serialScope.launch {
                // The collection suspends for as long as the scope lives, so sending stops only
                // when stopService cancels serialScope.
                repository.sendData.collect {
                    // A failed send is logged and the next message is still sent.
                    try {
                        serial.send(it.massage)
                    } catch (e: Exception) {
                        getError(
                            e.message.toString(),
                            ErrorsEnumConnection.SERIAL_SEND
                        )
                    }
                }
            }
        }
    }

    // setting / open / close
    private fun onStart() {
        // This try only covers launching the coroutine; failures inside it go to exceptionHandler
        // instead.
        try {
            serialScope.launch {
                // The setting is read again on each start command, so restarting the service
                // applies a changed enable flag or path.
                val isEnable = dataStoreManager.getBoolean(DataStoreKeys.serialEnable)
                if (!isEnable) {
                    serial.close()
                } else {
                    val selectedPath =
                        dataStoreManager.getString(DataStoreKeys.serialPathSelected)
                    serial.open(selectedPath)

                }
            }
        } catch (e: Exception) {
            getError(e.message.toString(), ErrorsEnumConnection.SERIAL_CONNECTION)
        }
    }

    /**
     * These are initialized during construction, before onCreate calls onConfig, so declaring them
     * after serialScope does no harm.
     */
    private val supervisorJob = SupervisorJob()
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        getError(throwable.message.toString(), ErrorsEnumConnection.SERIAL_CONNECTION)
    }

    /**
     * Errors only go to Logcat, with the error type after the separator; nothing is reported back
     * to the repositories.
     */
    internal fun getError(error: String, type: ErrorsEnumConnection) {
        Log.e("androidMe", "$error  |_-_|  $type")
    }
}
