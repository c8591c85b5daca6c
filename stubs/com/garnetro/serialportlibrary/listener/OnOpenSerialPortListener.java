// Stand-in for the rest of the serial port library whose SerialPortReadThread is in the first
// commit (not served by a registry): told how opening a port went.
package com.garnetro.serialportlibrary.listener;

import com.garnetro.serialportlibrary.enumerate.SerialPortEnum;
import com.garnetro.serialportlibrary.enumerate.SerialStatus;

import java.io.File;

public interface OnOpenSerialPortListener {
    void openState(SerialPortEnum serialPortEnum, File device, SerialStatus status);
}
