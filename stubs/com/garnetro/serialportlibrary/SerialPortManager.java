// Stand-in for the rest of the serial port library whose SerialPortReadThread is in the first
// commit (not served by a registry): opens one port through jSerialComm (8N1), reads it
// with SerialPortReadThread and writes to it.
package com.garnetro.serialportlibrary;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;
import com.garnetro.serialportlibrary.enumerate.SerialPortEnum;
import com.garnetro.serialportlibrary.enumerate.SerialStatus;
import com.garnetro.serialportlibrary.listener.OnOpenSerialPortListener;
import com.garnetro.serialportlibrary.listener.OnSerialPortDataListener;
import com.garnetro.serialportlibrary.thread.SerialPortReadThread;

import java.io.File;
import java.io.InputStream;

/**
 * Opens one port through jSerialComm at 8 data bits, one stop bit and no parity, closing any port
 * open before, and tells the open listener the outcome. It then starts a daemon
 * SerialPortReadThread that passes each read to the data listener, while sendBytes writes to the
 * same port. closeSerialPort releases and joins that thread, waiting up to the read timeout plus
 * one second, before it closes the port.
 */
public class SerialPortManager {
    private static final int WRITE_TIMEOUT_MS = 2000;

    private final SerialPortEnum serialPortEnum;
    private volatile OnOpenSerialPortListener onOpenSerialPortListener;
    private volatile OnSerialPortDataListener onSerialPortDataListener;
    private SerialPort port;
    private SerialPortReadThread readThread;

    public SerialPortManager(SerialPortEnum serialPortEnum) {
        this.serialPortEnum = serialPortEnum;
    }

    public void setOnOpenSerialPortListener(OnOpenSerialPortListener listener) {
        onOpenSerialPortListener = listener;
    }

    public void setOnSerialPortDataListener(OnSerialPortDataListener listener) {
        onSerialPortDataListener = listener;
    }

    /** Opens the device (closing the one open before); the outcome also goes to the open listener. */
    public synchronized boolean openSerialPort(String path, int baudRate) {
        closeSerialPort();
        SerialUtils utils = SerialUtils.getInstance();
        SerialPort opened;
        try {
            opened = SerialPort.getCommPort(path);
        } catch (SerialPortInvalidPortException e) {
            opened = null;
        }
        if (opened != null) {
            opened.setComPortParameters(baudRate, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
            int timeouts = SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING;
            opened.setComPortTimeouts(timeouts, utils.getReadTimeout(), WRITE_TIMEOUT_MS);
        }
        boolean success = opened != null && opened.openPort();
        if (success) {
            port = opened;
            // The stream gives 0 bytes instead of an exception when the read timeout passes.
            InputStream in = opened.getInputStreamWithSuppressedTimeoutExceptions();
            readThread = new SerialPortReadThread(in, serialPortEnum) {
                @Override
                public void onDataReceived(byte[] data) {
                    OnSerialPortDataListener listener = onSerialPortDataListener;
                    if (listener != null) listener.onDataReceived(data, serialPortEnum);
                }
            };
            readThread.setName("serial-read-" + path);
            readThread.setDaemon(true);
            readThread.start();
        }
        utils.log((success ? "Opened " : "Cannot open ") + path + " at " + baudRate);
        OnOpenSerialPortListener listener = onOpenSerialPortListener;
        if (listener != null) {
            SerialStatus status = success ? SerialStatus.SUCCESS_OPENED : SerialStatus.OPEN_FAIL;
            listener.openState(serialPortEnum, new File(path), status);
        }
        return success;
    }

    /** False when no port is open or not every byte could be written. */
    public boolean sendBytes(byte[] bytes) {
        SerialPort opened;
        synchronized (this) {
            opened = port;
        }
        if (opened == null) return false;
        boolean sent = opened.writeBytes(bytes, bytes.length) == bytes.length;
        SerialUtils.getInstance().log((sent ? "Sent " : "Cannot send ") + bytes.length + " bytes");
        OnSerialPortDataListener listener = onSerialPortDataListener;
        if (sent && listener != null) listener.onDataSent(bytes, serialPortEnum);
        return sent;
    }

    public synchronized void closeSerialPort() {
        if (readThread != null) {
            readThread.release();
            try {
                readThread.join(SerialUtils.getInstance().getReadTimeout() + 1000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            readThread = null;
        }
        if (port != null) {
            port.closePort();
            SerialUtils.getInstance().log("Closed " + port.getSystemPortPath());
            port = null;
        }
    }
}
