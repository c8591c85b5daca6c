// Stand-in for the rest of the serial port library whose SerialPortReadThread is in the first
// commit (not served by a registry): the helper SerialUtils hands out. One read returns
// what has arrived once the first byte is there, or nothing when the port's read timeout passes.
package com.garnetro.serialportlibrary.stick;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class ReadTimeoutStickPackageHelper extends AbsStickPackageHelper {
    private final byte[] buffer = new byte[1024];

    @Override
    public byte[] execute(InputStream is) {
        try {
            int length = is.read(buffer);
            return length > 0 ? Arrays.copyOf(buffer, length) : null;
        } catch (IOException e) {
            // The port is gone: end the reading thread.
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
