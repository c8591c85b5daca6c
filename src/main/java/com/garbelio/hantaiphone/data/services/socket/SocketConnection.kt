package com.garbelio.hantaiphone.data.services.socket

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.garbelio.hantaiphone.R
import com.garbelio.hantaiphone.customLib.dataStore.DataStoreKeys
import com.garbelio.hantaiphone.customLib.dataStore.DataStoreManager
import com.garbelio.hantaiphone.customLib.features.Func
import com.garbelio.hantaiphone.customLib.socket.SocketClient
import com.garbelio.hantaiphone.data.repository.ConnectionRepository
import com.garbelio.hantaiphone.data.repository.SocketRepository
import com.garbelio.hantaiphone.data.services._utils.ErrorsEnumConnection
import com.garbelio.hantaiphone.data.services._utils.receiveData.NEW_MASSAGE
import com.garbelio.hantaiphone.data.services._utils.receiveData.ReceiveEnum
import com.garbelio.hantaiphone.data.services._utils.sendData.SocketEnum
import com.garbelio.hantaiphone.presenter.ui.setting.ip.utils.IpData

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject


import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SocketConnection : Hilt_SocketConnection() {

    @Inject
    lateinit var repository: SocketRepository

    @Inject
    lateinit var connectionRepository: ConnectionRepository

    @Inject
    lateinit var dataStoreManager: DataStoreManager

    /**
     * Makes onSendMsg launch a single sendData collector even when onStartCommand runs several
     * times; onClose sets it back to false.
     */
    private var isRunning = false

    override fun onCreate() {
        Log.d("androidMe", "SocketConnection: onCreate")
        // The foreground notification is posted first, and onConfig must run here because
        // onStartCommand uses the lateinit socketScope it creates.
        doForegroundThings()
        onConfig()
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("androidMe", "SocketConnection: onStartCommand")
        // Every start command rereads the settings and launches connect coroutines for all three
        // clients again, while onSendMsg returns early after its first run.
        onStart()
        onSendMsg()
        // START_NOT_STICKY means the system does not recreate this service after killing it unless
        // a new start intent arrives.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        Log.d("androidMe", "SocketConnection: onDestroy")
        onClose()
        super.onDestroy()
    }

    private val channelName: String = "channelId"
    val channelID: Int = 1

    /**
     * The channel is created before building so that on API 26+ the notification has a channel to
     * post to; the same id is then passed to startForeground.
     */
    fun doForegroundThings() {
        createNotificationChannel()

        val notification = NotificationCompat.Builder(this, channelName)
            .setContentTitle("")
            .setContentText("")
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setSmallIcon(R.drawable.hanta)
            .build()

        NotificationManagerCompat.from(this).apply {
            notify(channelID, notification)
        }
        startForeground(channelID, notification)
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26, so older devices skip creation and the
        // builder's channel id has no effect there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val name = "name"
        val descriptionText = "descriptionText"
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val mChannel = NotificationChannel(channelName, name, importance).apply {
            description = descriptionText
        }
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(mChannel)
    }

    /**
     * With a SupervisorJob as parent, one failing child, such as a single client's receive loop,
     * does not cancel its sibling coroutines.
     */
    private val supervisorJob = SupervisorJob()

    /**
     * Per-client buffers holding the frame assembled so far, from its last "@" or "$" start chunk
     * up to the current chunk.
     */
    internal var msgSocketG = ""
    internal var msgSocketI = ""
    internal var msgSocketE = ""
    private lateinit var socketScope: CoroutineScope

    private fun onConfig() {
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            getError(exception.message.toString(), ErrorsEnumConnection.SOCKET_CONNECTION)
        }

        // Dispatchers.IO suits the socket work, and the handler logs any exception left uncaught
        // in these coroutines under SOCKET_CONNECTION.
        socketScope = CoroutineScope(Dispatchers.IO + exceptionHandler + supervisorJob)
    }

    internal val socketClientG = SocketClient()
    internal val socketClientI = SocketClient()
    internal val socketClientE = SocketClient()
    /**
     * Placeholders until onStart replaces them with the values read from DataStore.
     */
    private var gatewayIpData = IpData("", "", "", "", false)
    private var iphoneIpData = IpData("", "", "", "", false)
    private var elevatorIpData = IpData("", "", "", "", false)

    private fun onStart() {
        socketScope.launch {
            // When G is disabled, the client is closed in case an earlier start had connected it,
            // and the coroutine ends without connecting.
            gatewayIpData = dataStoreManager.getClass(DataStoreKeys.gatewayIP)
            if (!gatewayIpData.enable) {
                socketClientG.close2()
                return@launch
            }
            // port1 is parsed with toInt, which throws NumberFormatException on non-numeric text;
            // that exception ends this coroutine and reaches the scope's exception handler.
            socketClientG.connect(
                gatewayIpData.ip1,
                gatewayIpData.port1.toInt(),
                gatewayIpData.ip2,
                Func.stringToInt(gatewayIpData.port2),
                ::onConnectG
            )
            // Incoming chunks are collected in a child coroutine of this launch, so cancelling the
            // scope also stops this receive loop.
            launch {
                socketClientG.receiveMessages().collect { s ->
                    if (s.startsWith("@") || s.startsWith("$")) {
                        // A chunk starting with "@" or "$" replaces the buffer. For example, "@A1"
                        // followed by "2#" delivers "@A12#", while "$OK#" is delivered at once.
                        msgSocketG = s
                        if (s.endsWith("#")) {
                            messageArrivedG(s)
                        }
                    } else {
                        if (s.endsWith("#")) {
                            msgSocketG += s
                            messageArrivedG(msgSocketG)
                        } else msgSocketG += s
                    }
                }
            }
        }

        socketScope.launch {
            iphoneIpData = dataStoreManager.getClass(DataStoreKeys.iphoneIP)
            if (!iphoneIpData.enable) {
                socketClientI.close2()
                return@launch
            }
            socketClientI.connect(
                iphoneIpData.ip1,
                iphoneIpData.port1.toInt(),
                iphoneIpData.ip2,
                Func.stringToInt(iphoneIpData.port2),
                ::onConnectI
            )
            launch {
                socketClientI.receiveMessages().collect { s ->
                    if (s.startsWith("@") || s.startsWith("$")) {
                        msgSocketI = s
                        if (s.endsWith("#")) {
                            messageArrivedI(s)
                        }
                    } else {
                        if (s.endsWith("#")) {
                            msgSocketI += s
                            messageArrivedI(msgSocketI)
                        } else msgSocketI += s
                    }
                }
            }
        }
        socketScope.launch {
            // Same flow as G and I, for the elevatorIP settings, socketClientE and the msgSocketE
            // buffer.
            elevatorIpData = dataStoreManager.getClass(DataStoreKeys.elevatorIP)
            if (!elevatorIpData.enable) {
                socketClientE.close2()
                return@launch
            }
            socketClientE.connect(
                elevatorIpData.ip1,
                elevatorIpData.port1.toInt(),
                elevatorIpData.ip2,
                Func.stringToInt(elevatorIpData.port2),
                ::onConnectE
            )
            launch {
                socketClientE.receiveMessages().collect { s ->
                    if (s.startsWith("@") || s.startsWith("$")) {
                        msgSocketE = s
                        if (s.endsWith("#")) {
                            messageArrivedE(s)
                        }
                    } else {
                        if (s.endsWith("#")) {
                            msgSocketE += s
                            messageArrivedE(msgSocketE)
                        } else msgSocketE += s
                    }
                }
            }
        }
    }

    private fun onSendMsg() {
        if (isRunning) return
        isRunning = true
        socketScope.launch {
            try {
                // Each message from the sendData flow is sent to the clients named by its type;
                // combined types send the same text in the order G, I, E. Any exception ends this
                // collector, and because isRunning stays true, none is started again until onClose
                // resets the flag.
                repository.sendData.collect { massage ->
                    when (massage.type) {
                        SocketEnum.GETAWAY -> {
                            socketClientG.send(massage.massage)
                        }

                        SocketEnum.IPHONE -> {
                            socketClientI.send(massage.massage)
                        }

                        SocketEnum.ELEVATOR -> {
                            socketClientE.send(massage.massage)
                        }

                        // GETAWAY_IPHONE sends the same text to G and then I; the next two
                        // combined cases likewise send to each client they name.
                        SocketEnum.GETAWAY_IPHONE -> {
                            socketClientG.send(massage.massage)
                            socketClientI.send(massage.massage)
                        }

                        SocketEnum.GETAWAY_ELEVATOR -> {
                            socketClientG.send(massage.massage)
                            socketClientE.send(massage.massage)
                        }

                        SocketEnum.IPHONE_ELEVATOR -> {
                            socketClientI.send(massage.massage)
                            socketClientE.send(massage.massage)
                        }

                        SocketEnum.GETAWAY_IPHONE_ELEVATOR -> {
                            socketClientG.send(massage.massage)
                            socketClientI.send(massage.massage)
                            socketClientE.send(massage.massage)
                        }
                    }
                }
            } catch (e: Exception) {
                getError(e.message.toString(), ErrorsEnumConnection.SOCKET_SEND)
            }
        }
    }

    //॥------------------------------- G -------------------------------॥\\
    internal fun onConnectG(success: Boolean, message: String) {
        Log.d("androidMe", "onConnectG: $success -__- $message")
        // The connect result from socketClientG is forwarded as a plain success flag, and the
        // message is only logged.
        connectionRepository.conGateway(success)
    }

    internal fun messageArrivedG(message: String) {
        // The repository update runs in its own coroutine, so a slow update does not block the
        // receive loop, and its failures are logged with a G-specific error type.
        socketScope.launch {
            try {
                Log.d("androidMe", "messageArrivedG: $message")
                repository.updateDataG(NEW_MASSAGE, message, ReceiveEnum.SOCKET_GATEWAY)
            } catch (e: Exception) {
                getError(e.message.toString(), ErrorsEnumConnection.SOCKET_G_RECEIVE)
            }
        }
    }

    //॥------------------------------- I -------------------------------॥\\
    internal fun onConnectI(success: Boolean, message: String) {
        Log.d("androidMe", "onConnectI: $success -__- $message")
        // Forwards I's connect result, as onConnectG does for G.
        connectionRepository.conIphone(success)
    }

    internal fun messageArrivedI(message: String) {
        // Same as messageArrivedG, tagged SOCKET_IPHONE and logged with SOCKET_I_RECEIVE on
        // failure.
        socketScope.launch {
            try {
                Log.d("androidMe", "messageArrivedI: $message")
                repository.updateDataI(NEW_MASSAGE, message, ReceiveEnum.SOCKET_IPHONE)
            } catch (e: Exception) {
                getError(e.message.toString(), ErrorsEnumConnection.SOCKET_I_RECEIVE)
            }
        }
    }

    //॥------------------------------- E -------------------------------॥\\
    internal fun onConnectE(success: Boolean, message: String) {
        Log.d("androidMe", "onConnectE: $success -__- $message")
        connectionRepository.conElevator(success)
    }

    internal fun messageArrivedE(message: String) {
        // Same as the other receive handlers, tagged SOCKET_ELEVATOR and logged with
        // SOCKET_E_RECEIVE on failure.
        socketScope.launch {
            try {
                Log.d("androidMe", "messageArrivedE: $message")
                repository.updateDataE(NEW_MASSAGE, message, ReceiveEnum.SOCKET_ELEVATOR)
            } catch (e: Exception) {
                getError(e.message.toString(), ErrorsEnumConnection.SOCKET_E_RECEIVE)
            }
        }
    }

    //॥-------------------------------------------------------------------॥\\
    private fun onClose() {
        // Clients are closed before the scope is cancelled, and cancelling the scope ends every
        // receive, send and update coroutine that is still running.
        stopForeground(STOP_FOREGROUND_REMOVE)
        isRunning = false
        socketClientG.close2()
        socketClientI.close2()
        socketClientE.close2()
        socketScope.cancel()
        stopSelf()
    }

    /**
     * Errors are only logged together with their type; callers do not retry after it.
     */
    internal fun getError(error: String, type: ErrorsEnumConnection) {
        Log.e("androidMe", "$error  |_-_|  $type")
    }
}
