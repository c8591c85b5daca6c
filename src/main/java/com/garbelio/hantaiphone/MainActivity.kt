/*
 * Starts the panel's background work, then shows the Compose navigation host. onCreate first reads
 * the device id. It then starts the serial service, and the broker, socket and MQTT client
 * services as foreground services. Last, it sets the content to the root graph.
 */
package com.garbelio.hantaiphone

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat
import com.garbelio.hantaiphone.customLib.features.AndroidID
import com.garbelio.hantaiphone.customLib.features.StartServices
import com.garbelio.hantaiphone.data.services.broker.MqttBroker
import com.garbelio.hantaiphone.data.services.mqtt.MqttConnection
import com.garbelio.hantaiphone.data.services.socket.SocketConnection
import com.ramcosta.composedestinations.DestinationsNavHost
import com.ramcosta.composedestinations.generated.NavGraphs
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The device id names this panel on MQTT and in Settings, so it is read before any
        // service starts.
        AndroidID().getAndroidID(contentResolver)
        StartServices(applicationContext).startSerialService()
        // startForegroundService obliges each of these services to call startForeground soon after
        // it starts. MqttConnection does this first thing in its onCreate.
        listOf(MqttBroker::class.java, SocketConnection::class.java, MqttConnection::class.java).forEach {
            ContextCompat.startForegroundService(this, Intent(this, it))
        }
        setContent {
            DestinationsNavHost(navGraph = NavGraphs.root)
        }
    }
}
