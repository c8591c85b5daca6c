/*
 * Checks that NetworkMonitor registers one network callback with ConnectivityManager, reports the
 * device IP for both a link-properties change and a lost network, and removes the callback when
 * stopped. Robolectric's shadow exposes the registered callbacks, so the test can call them
 * directly.
 */
package com.garbelio.hantaiphone.customLib.features

import android.net.ConnectivityManager
import android.net.LinkProperties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class NetworkMonitorTest {
    @Test
    fun reportsTheDeviceIpOnALostNetworkAndOnChangedLinkProperties() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // No callback exists until startMonitoring is called; the lambda passed to it collects
        // every report.
        val monitor = NetworkMonitor(app)
        val reports = ArrayList<String>()
        monitor.startMonitoring { reports += it }

        // What Android tells the registered callback when the panel's network changes.
        val network = ShadowNetwork.newInstance(100)
        // single() fails if startMonitoring registered no callback or more than one.
        connectivity.networkCallbacks.single().run {
            onLinkPropertiesChanged(network, LinkProperties())
            onLost(network)
        }
        // The expected value is read with the same AndroidIP call, so the test doesn't depend on
        // the address the environment has.
        val ip = AndroidIP().getAndroidIP2()
        // Two events give two reports, both the same IP, in the order the events came.
        assertEquals(listOf(ip, ip), reports)
        monitor.stopMonitoring()
        // After stopMonitoring, the shadow shows no registered callbacks left.
        assertTrue(connectivity.networkCallbacks.isEmpty())
    }
}
