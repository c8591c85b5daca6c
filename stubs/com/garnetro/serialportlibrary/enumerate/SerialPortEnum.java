// Stand-in for the rest of the serial port library whose SerialPortReadThread is in the first
// commit (not served by a registry): the ports a SerialPortManager can stand for; each
// has the stick package helper of its ordinal.
package com.garnetro.serialportlibrary.enumerate;

public enum SerialPortEnum {
    SERIAL_ONE
}
