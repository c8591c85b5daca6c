// Stand-in for the rest of the serial port library whose SerialPortReadThread is in the first
// commit (not served by a registry): what opening a port came to.
package com.garnetro.serialportlibrary.enumerate;

public enum SerialStatus {
    SUCCESS_OPENED, OPEN_FAIL
}
