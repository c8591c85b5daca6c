// Stand-in for the rest of the serial port library whose SerialPortReadThread is in the first
// commit (not served by a registry): told of data read from and written to a port.
package com.garnetro.serialportlibrary.listener;

import com.garnetro.serialportlibrary.enumerate.SerialPortEnum;

public interface OnSerialPortDataListener {
    void onDataReceived(byte[] bytes, SerialPortEnum serialPortEnum);

    void onDataSent(byte[] bytes, SerialPortEnum serialPortEnum);
}
