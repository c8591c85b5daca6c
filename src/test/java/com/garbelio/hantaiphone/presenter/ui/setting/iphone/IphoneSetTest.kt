/*
 * Robolectric tests of the Iphone Settings screen. The first test picks Elevator, number 3000 and
 * Is New through Panel, then applies them. It reopens the screen to check that the saved values
 * and the grid's scroll position came back. It then points the gateway at a local ServerSocket and
 * keys "12#" on Main. A single-thread executor accepts that one connection and copies every byte
 * it reads into a StringBuffer, and the test asserts on the frames there. The second test calls
 * scrollToSelectedItem directly on a small grid.
 */
package com.garbelio.hantaiphone.presenter.ui.setting.iphone

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garbelio.hantaiphone.host.HostApp
import com.garbelio.hantaiphone.presenter.ui.setting.Panel
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = HostApp.SCREEN)
class IphoneSetTest {
    /** The building's gateway, where the panel's ring frames arrive. */
    private val server = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))
    private val peer = Executors.newSingleThreadExecutor()

    @After
    fun stop() {
        HostApp.closeActivity()
        HostApp.closeShown()
        // The socket is closed before shutdownNow because interrupting a thread does not unblock a
        // pending ServerSocket.accept, while closing the socket makes accept throw and ends the
        // peer task.
        server.close()
        peer.shutdownNow()
        HostApp.stopServices()
        HostApp.awaitBrokerPort(open = false)
    }

    @Test
    fun applySavesTypeNumberAndIsNewThatTheRingThenCarries() {
        val received = StringBuffer()
        // Reads one byte at a time until read returns -1 at end of stream, turning each byte into
        // one char. StringBuffer is synchronized, so the test thread can poll it while the peer
        // thread appends.
        peer.submit { server.accept().getInputStream().use { generateSequence(it::read).takeWhile { c -> c >= 0 }.forEach { c -> received.append(c.toChar()) } } }
        val panel = Panel(HostApp.launch())
        panel.openSettings()
        panel.press("Iphone Settings")
        panel.press("Type")
        listOf("Iphone", "DoorBell", "Elevator", "Parking").forEach(panel::awaitShown)
        panel.press("Elevator")
        panel.press("Number")
        // The number grid starts at 1, so item index 2999 is the cell "3000".
        panel.awaitShown("1")
        panel.scrollTo(2999)
        panel.press("3000")
        panel.press("Is New")
        panel.press("Apply")
        // Returning to Settings is detected by its "IP Settings" entry being visible.
        panel.await("Apply did not return to Settings") { panel.shows("IP Settings") }

        panel.press("Iphone Settings")
        panel.awaitShown("Type : Elevator")
        // The number is taken as the screen shows it after "Number : ", so the frame checks below
        // compare against that text rather than a literal 3000.
        val number = HostApp.texts(panel.activity).single { it.startsWith("Number : ") }.removePrefix("Number : ")
        panel.press("Number")
        panel.awaitShown("3000")
        // Seeing "3000" without "1" proves the grid opened at the saved number instead of at its
        // top.
        assertFalse("the number grid is not scrolled to the saved one", panel.shows("1"))
        panel.press("3000")
        // Back leaves without pressing Apply, so the saved settings stay as they were.
        panel.press("Back")

        panel.press("IP Settings")
        panel.fillGateway("127.0.0.1", "", server.localPort)
        panel.press("Apply")
        panel.press("Main")
        panel.key("12#")
        panel.await("no ring at the gateway: $received") { received.endsWith("50012#") }
        // The first frame is "$-ip-E-" (7 chars), then the number, then "-". For number "3000"
        // that gives "$-ip-E-3000-", which is 12 = 8 + 4 chars.
        assertEquals("\$-ip-E-$number-", received.substring(0, 8 + number.length))
        // The last frame starts at the final '$'. For number "3000" it must read
        // "$-OOE300050012#".
        assertEquals("\$-OOE${number}50012#", received.substring(received.lastIndexOf("$")))
    }

    @Test
    fun aSelectionThatIsNotInTheNumberGridLeavesItWhereItIs() {
        // The grid starts scrolled to index 3 and is only 50dp tall, so a scroll shows up in
        // firstVisibleItemIndex.
        val grid = LazyGridState(firstVisibleItemIndex = 3)
        HostApp.show { LazyVerticalGrid(GridCells.Fixed(1), Modifier.height(50.dp), grid) { items(10) { Text("$it") } } }
        runBlocking {
            // Neither selection matches an entry of the list, so the grid must stay at index 3.
            for (selected in listOf("", "7D0")) scrollToSelectedItem(grid, listOf(1, 2, 3, 4), selected)
            assertEquals(3, grid.firstVisibleItemIndex)
            // "02" selects the entry 2, which is at index 1 of the list, so the grid scrolls to
            // index 1.
            scrollToSelectedItem(grid, listOf(1, 2, 3, 4), "02")
            assertEquals(1, grid.firstVisibleItemIndex)
        }
    }
}
