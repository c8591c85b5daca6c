/*
 * Walks from Home into Settings and through each settings screen and back, checking that the
 * settings footer shows the device ID and version, and that Main returns to Home.
 */
package com.garbelio.hantaiphone.presenter.ui.setting

import com.garbelio.hantaiphone.host.HostApp
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = HostApp.SCREEN)
class SettingScreenTest {
    @After
    fun stop() {
        HostApp.closeActivity()
        HostApp.stopServices()
        HostApp.awaitBrokerPort(open = false)
    }

    @Test
    fun buttonsOpenEachSettingAndMainReturnsHome() {
        val activity = HostApp.launch()
        val panel = Panel(activity)
        panel.openSettings()
        val footer = HostApp.texts(activity).single { it.startsWith("Device ID:") }
        // Only the start and end are checked, since whatever follows the ID is not matched.
        assertTrue(footer, footer.startsWith("Device ID: I4a1d3c5e7f90b2c ") && footer.endsWith("Version: 1.0.0"))

        // Each settings button paired with a text that only its own screen shows.
        for ((button, shown) in listOf(
            "IP Settings" to "Enable Gateway", "Serial Settings" to "Enable", "Iphone Settings" to "Is New",
            "Door Password" to "Door Password Setting", "Parking Password" to "Parking Password Setting",
            "Master Password" to "Master Password Setting"
        )) {
            panel.press(button)
            panel.awaitShown(shown)
            panel.press("Back")
            // Back must return to the list and also remove the screen's own text.
            panel.await("$button did not go back") { panel.shows("IP Settings") && !panel.shows(shown) }
        }
        panel.press("Main")
        panel.await("Main did not return Home") { panel.shows("Setting") && !panel.shows("IP Settings") }
    }
}
