/*
 * Lists serial device paths. driverRoots picks the root path of each serial or pty-slave driver,
 * and devices expands a root into its device files. allDevicesPath joins and sorts the results
 * anew on every read.
 */
package com.garbelio.hantaiphone.customLib.serial

import java.io.File

/**
 * Finds the serial devices of this machine from the kernel's tty driver table
 * (/proc/tty/drivers): the /dev nodes of each serial driver, and the pseudo-terminal slaves under
 * /dev/pts. An unreadable table gives no paths.
 */
class SerialPortFinder {
    val allDevicesPath: Array<String>
        get() = driverRoots().flatMap { devices(it) }.sorted().toTypedArray()

    // Each line is "name  root  major  minors  type", e.g. "serial  /dev/ttyS  4  64  serial".
    private fun driverRoots(): List<String> = runCatching {
        File("/proc/tty/drivers").readLines()
            .map { it.trim().split(Regex("\\s+")) }
            .filter { it.size >= 5 && (it.last() == "serial" || it.last() == "pty:slave") }
            .map { it[1] }
    }.getOrDefault(emptyList())

    private fun devices(root: String): List<String> {
        val dir = File(root)
        // A root that is a directory lists its all-digit entries. A prefix root such as /dev/ttyS
        // lists the files in its parent whose path starts with it, e.g. /dev/ttyS0.
        val files = if (dir.isDirectory) dir.listFiles { f -> f.name.all(Char::isDigit) }
        else dir.parentFile?.listFiles { f -> f.path.startsWith(root) }
        return files?.map { it.path } ?: emptyList()
    }
}
