/*
 * Wraps a socat process that joins two pseudo-terminals, so a test can play the serial device on
 * one end while the code under test opens the other. Construction blocks until socat has logged
 * both PTY paths on its standard error. The first path goes to the panel and the second to the
 * device side.
 */
package com.garbelio.hantaiphone.data.services.serial

import java.io.File

/** A pseudo-terminal pair from socat: [panel] is the panel's serial port, [device] the device at its other end. */
class PtyPair : AutoCloseable {
    private val socat = ProcessBuilder("socat", "-d", "-d", "pty,raw,echo=0", "pty,raw,echo=0").start()
    /**
     * Reading stderr blocks until socat logs; take(2) stops after the second path, so construction
     * does not wait for further output.
     */
    private val paths = socat.errorStream.bufferedReader().lineSequence()
        .mapNotNull { Regex("PTY is (\\S+)").find(it)?.groupValues?.get(1) }.take(2).toList()
    val panel = paths[0]
    val device = paths[1]

    /** Writes [chunks] from the device, [pause] apart, so each arrives as a read of its own. */
    fun send(vararg chunks: String, pause: () -> Unit = { Thread.sleep(300) }) = File(device).outputStream().use { out ->
        chunks.forEachIndexed { i, chunk ->
            if (i > 0) pause()
            out.write(chunk.toByteArray())
        }
    }

    /** Reads what the panel writes to its port into [into], until the pair is closed. */
    fun receive(into: StringBuffer) = File(device).inputStream().use { input ->
        generateSequence(input::read).takeWhile { it >= 0 }.forEach { into.append(it.toChar()) }
    }

    /**
     * Killing socat removes both terminals, so the device side gets no further data.
     */
    override fun close() = socat.destroy()
}
