// Stand-in for the rest of the serial port library whose SerialPortReadThread is in the first
// commit (not served by a registry): cuts what a port's input stream gives into packets.
package com.garnetro.serialportlibrary.stick;

import java.io.InputStream;

public abstract class AbsStickPackageHelper {
    /** Reads the next packet; null or empty when none came. */
    public abstract byte[] execute(InputStream is);
}
