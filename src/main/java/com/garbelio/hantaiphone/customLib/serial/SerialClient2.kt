/*
 * Drives the first serial port through SerialPortManager at 9600 baud and reports its open state
 * and incoming text through two callbacks. config must run before open, as it stores the
 * callbacks, initialises the library and registers this object as both listeners. Whether a port
 * opened arrives later through openState, not through the return value of open. Received chunks
 * pass through a byte buffer, are decoded as UTF-8 and lose trailing line breaks.
 */
package com.garbelio.hantaiphone.customLib.serial

import android.app.Application
import android.util.Log

import com.garnetro.serialportlibrary.SerialPortManager
import com.garnetro.serialportlibrary.SerialUtils
import com.garnetro.serialportlibrary.enumerate.SerialPortEnum
import com.garnetro.serialportlibrary.enumerate.SerialStatus
import com.garnetro.serialportlibrary.listener.OnOpenSerialPortListener
import com.garnetro.serialportlibrary.listener.OnSerialPortDataListener

import java.io.File
import java.nio.ByteBuffer

class SerialClient2 :
    OnOpenSerialPortListener, OnSerialPortDataListener {

    private lateinit var onMassage: (String) -> Unit
    private lateinit var openState: (Boolean) -> Unit
    private var mSerialPortManager: SerialPortManager = SerialPortManager(SerialPortEnum.SERIAL_ONE)

    fun config(application: Application, openState: (Boolean) -> Unit, onMassage: (String) -> Unit) {
        this.onMassage = onMassage
        this.openState = openState
        SerialUtils.getInstance().init(application, true, "androidMe2", 100)
        mSerialPortManager.setOnOpenSerialPortListener(this)
        mSerialPortManager.setOnSerialPortDataListener(this)
    }

    fun open(path: String): Boolean {
        mSerialPortManager.openSerialPort(path, 9600)

        // Always true; whether the port opened is known only when openState reports it.
        return true
    }

    fun send(data: String): Boolean {
        return mSerialPortManager.sendBytes(data.toByteArray(Charsets.UTF_8))
    }

    fun close() {
        mSerialPortManager.closeSerialPort()
        // Reports closed at once, without waiting for a status from the library.
        openState.invoke(false)
    }

    fun getAllDevicesPath(): List<String> {
        val finder = SerialPortFinder()
        return finder.allDevicesPath.toList()
    }

    /**
     * Collects received bytes until a message ends; a total above 1024 bytes makes put throw
     * BufferOverflowException.
     */
    private val msgSerial: ByteBuffer = ByteBuffer.allocate(1024)

    override fun onDataReceived(bytes: ByteArray?, serialPortEnum: SerialPortEnum?) {
        if (bytes != null) {
            msgSerial.put(bytes)
            if (hasTerminator(bytes)) {
                msgSerial.flip()
                val byteArray = msgSerial.array()
                // For a chunk "OK\r\n", flip sets the limit to 4, so only those 4 bytes of the
                // backing array are decoded, giving "OK" after trimming; clear then readies the
                // buffer for the next message.
                onMassage.invoke(String(byteArray, 0, msgSerial.limit(),Charsets. UTF_8).trimEnd('\r', '\n'))
                msgSerial.clear()
            }
        }
    }

    // Every received chunk is treated as a complete message
    private fun hasTerminator(data: ByteArray): Boolean {
        return true
    }

    override fun onDataSent(bytes: ByteArray?, serialPortEnum: SerialPortEnum?) {
    }

    override fun openState(serialPortEnum: SerialPortEnum?, device: File?, status: SerialStatus?) {
        Log.d("androidMe", "serialPortStatus: ${device?.path} $status" )
        // Any status other than SUCCESS_OPENED is passed on as false.
        openState.invoke(status == SerialStatus.SUCCESS_OPENED)
    }

}
