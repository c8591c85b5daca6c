// Stand-in for the rest of the serial port library whose SerialPortReadThread is in the first
// commit (not served by a registry): errors reported to SerialUtils.handleError.
package com.garnetro.serialportlibrary.enumerate;

public enum SerialErrorCode {
    STICK_PACKAGE_CONFIG_ERROR
}
