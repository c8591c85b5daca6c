// Stand-in for the rest of the serial port library whose SerialPortReadThread is in the first
// commit (not served by a registry): the library's settings, its stick package helpers
// (one for each SerialPortEnum, by ordinal) and its error log.
package com.garnetro.serialportlibrary;

import android.app.Application;
import android.util.Log;

import com.garnetro.serialportlibrary.enumerate.SerialErrorCode;
import com.garnetro.serialportlibrary.enumerate.SerialPortEnum;
import com.garnetro.serialportlibrary.stick.AbsStickPackageHelper;
import com.garnetro.serialportlibrary.stick.ReadTimeoutStickPackageHelper;

import java.util.ArrayList;
import java.util.List;

public class SerialUtils {
    private static final SerialUtils instance = new SerialUtils();

    private final List<AbsStickPackageHelper> stickPackageHelpers = new ArrayList<>();
    private volatile boolean debug;
    private volatile String logTag = "SerialUtils";
    private volatile int readTimeout = 100;

    private SerialUtils() {
        for (SerialPortEnum ignored : SerialPortEnum.values()) {
            stickPackageHelpers.add(new ReadTimeoutStickPackageHelper());
        }
    }

    public static SerialUtils getInstance() {
        return instance;
    }

    /**
     * @param debug       logs ports opened and closed and data sent
     * @param logTag      the tag of the library's log lines
     * @param readTimeout milliseconds a read waits for data before the reading thread looks again
     */
    public void init(Application application, boolean debug, String logTag, int readTimeout) {
        this.debug = debug;
        this.logTag = logTag;
        this.readTimeout = readTimeout;
    }

    public List<AbsStickPackageHelper> getStickPackageHelper() {
        return stickPackageHelpers;
    }

    public void handleError(SerialErrorCode errorCode) {
        Log.e(logTag, "Serial port error: " + errorCode);
    }

    int getReadTimeout() {
        return readTimeout;
    }

    void log(String message) {
        if (debug) Log.d(logTag, message);
    }
}
