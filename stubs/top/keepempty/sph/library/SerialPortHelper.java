// Stand-in for the keepempty serial port helper library (not served by a registry): opens the
// configured device through jSerialComm, reads it on its own thread and writes to it.
package top.keepempty.sph.library;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Opens config.path at config.baudRate, 8N1, through jSerialComm, closing any device open before.
 * A daemon thread hands each chunk of up to 1024 bytes to onNewData and reports an IOException to
 * onRunError unless interrupted. sendAscii writes US-ASCII bytes, and closeDevice interrupts and
 * joins the thread before closing the port.
 */
public class SerialPortHelper {
    private static final int WRITE_TIMEOUT_MS = 2000;

    private final int readTimeout;
    private final SerialListener listener;
    private final SerialPortConfig config;
    private SerialPort port;
    private Thread readThread;

    /** @param readTimeout milliseconds a read waits for data before the reading thread looks again */
    public SerialPortHelper(int readTimeout, SerialListener listener, SerialPortConfig config) {
        this.readTimeout = readTimeout;
        this.listener = listener;
        this.config = config;
    }

    public synchronized boolean openDevice() {
        closeDevice();
        SerialPort opened;
        try {
            opened = SerialPort.getCommPort(config.path);
        } catch (SerialPortInvalidPortException e) {
            return false;
        }
        opened.setComPortParameters(config.baudRate, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
        opened.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING,
                readTimeout, WRITE_TIMEOUT_MS);
        if (!opened.openPort()) return false;
        port = opened;
        InputStream in = opened.getInputStreamWithSuppressedTimeoutExceptions();
        readThread = new Thread(() -> read(in), "serial-read-" + config.path);
        readThread.setDaemon(true);
        readThread.start();
        return true;
    }

    private void read(InputStream in) {
        byte[] buffer = new byte[1024];
        while (!Thread.currentThread().isInterrupted()) {
            try {
                int length = in.read(buffer);
                if (length > 0) listener.onNewData(Arrays.copyOf(buffer, length));
            } catch (IOException e) {
                if (!Thread.currentThread().isInterrupted()) listener.onRunError(e);
                return;
            }
        }
    }

    /** False when no device is open or not every byte could be written. */
    public boolean sendAscii(String data) {
        SerialPort opened;
        synchronized (this) {
            opened = port;
        }
        if (opened == null) return false;
        byte[] bytes = data.getBytes(StandardCharsets.US_ASCII);
        return opened.writeBytes(bytes, bytes.length) == bytes.length;
    }

    public synchronized void closeDevice() {
        if (readThread != null) {
            readThread.interrupt();
            try {
                readThread.join(readTimeout + 1000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            readThread = null;
        }
        if (port != null) {
            port.closePort();
            port = null;
        }
    }
}
