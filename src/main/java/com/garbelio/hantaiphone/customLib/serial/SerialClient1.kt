/*
 * Wraps a SerialPortHelper that sends ASCII text and hands each received byte chunk to the
 * callback set by config, decoded with the platform default charset. open closes and discards any
 * previous helper before building one for the new path, so this object holds at most one helper at
 * a time. config must run before any data arrives.
 */
package com.garbelio.hantaiphone.customLib.serial

import android.util.Log

import java.nio.charset.Charset

import top.keepempty.sph.library.SerialListener
import top.keepempty.sph.library.SerialPortConfig
import top.keepempty.sph.library.SerialPortHelper

class SerialClient1: SerialListener {

    private lateinit var onMassage: (String) -> Unit
    private var serialPortHelper: SerialPortHelper? = null
    private val serialPortConfig: SerialPortConfig = SerialPortConfig()

    fun config(onMassage: (String) -> Unit) {
        this.onMassage = onMassage
    }

    fun open(path: String): Boolean {

        if (serialPortHelper != null) {
            serialPortHelper?.closeDevice()
            serialPortHelper = null
        }

            serialPortConfig.path = path
        serialPortHelper = SerialPortHelper(50, this, serialPortConfig)

        // Returns the helper's own report of whether the device opened.
        return serialPortHelper?.openDevice()!!
    }

    fun send(data: String) {
        serialPortHelper?.sendAscii(data)
    }

    fun close() {
        serialPortHelper?.closeDevice()
    }

    fun getAllDevicesPath(): List<String> {
        val finder = SerialPortFinder()
        return finder.allDevicesPath.toList()
    }

    override fun onNewData(data: ByteArray?) {
        if (data != null) onMassage(String(data, Charset.defaultCharset()))
    }

    override fun onRunError(e: Exception?) {
        Log.e("androidMe", "onRunError: ${e?.message}" )
    }


}
