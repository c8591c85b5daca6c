/*
 * Exercises the three download routines of DownloadFile against a local JDK HTTP server. One route
 * sends a 300,000-byte body with a Content-Length header, one sends it chunked, and any other path
 * returns 404. fetch turns each routine's progress, success and failure callbacks into one ordered
 * log, and each test runs all three routines over the same cases.
 */
package com.garbelio.hantaiphone.customLib.features

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DownloadFileTest {
    /**
     * Every downloaded file is created in this folder, which JUnit deletes after each test.
     */
    @get:Rule val dir = TemporaryFolder()
    /**
     * The byte values cycle through 0 to 250, so a dropped, repeated or reordered block shows up
     * in the byte-by-byte comparison.
     */
    private val body = ByteArray(300_000) { (it % 251).toByte() }
    /**
     * Port 0 makes the system pick a free port, which the tests read back from
     * server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/app.apk") { it.sendResponseHeaders(200, body.size.toLong()); it.responseBody.use { out -> out.write(body) } }
        // Length 0: a chunked body, sent without a Content-Length header.
        createContext("/chunked.apk") { it.sendResponseHeaders(200, 0); it.responseBody.use { out -> out.write(body) } }
        start()
    }
    /**
     * One DownloadFile instance serves all three routines within a test.
     */
    private val download = DownloadFile()

    @After
    fun stop() {
        // The downloader is closed before the server stops, so it isn't left working against a
        // server that has gone away.
        download.close()
        server.stop(0)
    }

    /** What one of the three download ways reports: progress values, then "ok" or "failed: message". */
    private fun fetch(way: Int, url: String, file: File): List<Any> = runBlocking {
        // Because the log is a plain list written in order, a test can check both the sequence of
        // progress values and that the final entry is the result.
        val log = ArrayList<Any>()
        val progress: suspend (Float) -> Unit = { log += it }
        val ok: suspend () -> Unit = { log += "ok" }
        val fail: suspend (String) -> Unit = { log += "failed: $it" }
        when (way) {
            0 -> download.startDownload(url, file.path, progress, ok, fail)
            1 -> download.downloadLargeFile(url, file, progress, ok, fail)
            else -> download.downloadLargeFile2(url, file, progress, ok, fail)
        }
        log
    }

    @Test
    fun eachWayWritesTheFileReportingProgressInFivePercentSteps() {
        for (way in 0..2) {
            val file = dir.newFile()
            val log = fetch(way, "http://127.0.0.1:${server.address.port}/app.apk", file)
            assertEquals("way $way: $log", "ok", log.last())
            // A 0 is put in front, so the first reported value must itself be at least 5, and
            // every later value must rise by at least 5 over the one before it, as in 5, 10, 15.
            val steps = listOf(0f) + log.dropLast(1).map { it as Float }
            // Needing more than two steps means at least two progress reports; no value may go
            // past 100.
            assertTrue("way $way: $log", steps.size > 2 && steps.last() <= 100f && steps.zipWithNext().all { (a, b) -> b - a >= 5 })
            assertArrayEquals(body, file.readBytes())
        }
    }

    @Test
    fun aBodyWithoutContentLengthIsSavedWithoutProgress() {
        for (way in 0..2) {
            val file = dir.newFile()
            // Without a length no percentage can be worked out, so the whole log must be just
            // "ok", with no progress entries.
            assertEquals("way $way", listOf<Any>("ok"), fetch(way, "http://127.0.0.1:${server.address.port}/chunked.apk", file))
            assertArrayEquals(body, file.readBytes())
        }
    }

    @Test
    fun closedPortOrMissingFileReportsFailureWithItsMessage() {
        // The socket binds a free port and closes at once, so nothing listens there and a
        // connection is refused.
        val closed = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        for (way in 0..2) {
            assertEquals(listOf("failed: Connection refused"), fetch(way, "http://127.0.0.1:$closed/app.apk", dir.newFile()))
            val log = fetch(way, "http://127.0.0.1:${server.address.port}/missing.apk", dir.newFile())
            // Only the prefix and the status text are checked, so any wording around "404 Not
            // Found" still passes.
            assertTrue("way $way: $log", (log.last() as String).startsWith("failed: ") && "404 Not Found" in log.last() as String)
        }
    }
}
