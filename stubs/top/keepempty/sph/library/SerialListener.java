// Stand-in for the keepempty serial port helper library (not served by a registry): told of data
// read from the port and of read errors.
package top.keepempty.sph.library;

public interface SerialListener {
    void onNewData(byte[] data);

    void onRunError(Exception e);
}
