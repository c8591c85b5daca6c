/*
 * Watches networks that have internet capability and passes the string from
 * AndroidIP().getAndroidIP2() to a caller-supplied handler when one of them is lost or its link
 * properties change. startMonitoring stores the handler and then registers the single shared
 * callback object. stopMonitoring unregisters that same object.
 */
package com.garbelio.hantaiphone.customLib.features

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class NetworkMonitor @Inject constructor(@ApplicationContext private val context: Context) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Only startMonitoring assigns this, before it registers the callback, so the callback cannot
     * fire before the handler exists.
     */
    private lateinit var onNetworkChanged: (String) -> Unit

    /**
     * onAvailable is not overridden, so a network that merely appears does not call the handler
     * through that event.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onLost(network: Network) {
            super.onLost(network)
            onNetworkChanged(AndroidIP().getAndroidIP2())
        }

        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties)
            onNetworkChanged(AndroidIP().getAndroidIP2())
        }
    }

    fun startMonitoring(onNetworkChanged: (String) -> Unit) {
        this.onNetworkChanged = onNetworkChanged
        val request = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
        connectivityManager.registerNetworkCallback(request, networkCallback)
    }

    fun stopMonitoring() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
