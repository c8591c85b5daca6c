// Stand-in for the keepempty serial port helper library (not served by a registry): which device to
// open and at what speed (8 data bits, 1 stop bit, no parity).
package top.keepempty.sph.library;

public class SerialPortConfig {
    public String path;
    public int baudRate = 9600;
}
