/*
 * Reads one serial port in a loop until the thread is interrupted. Framing is delegated to the
 * stick-package helper that SerialUtils keeps at this port's enum ordinal. Each non-empty result
 * goes to the subclass through onDataReceived. release interrupts the loop and closes the stream.
 */
package com.garnetro.serialportlibrary.thread;

import com.garnetro.serialportlibrary.SerialUtils;
import com.garnetro.serialportlibrary.enumerate.SerialErrorCode;
import com.garnetro.serialportlibrary.enumerate.SerialPortEnum;

import java.io.IOException;
import java.io.InputStream;

/**
 * 串口数据读取线程
 */

public abstract class SerialPortReadThread extends Thread {

    private InputStream mInputStream;  //串口输入流
    private SerialPortEnum mSerialPortEnum;  //串口枚举

    public SerialPortReadThread(InputStream inputStream, SerialPortEnum serialPortEnum) {
        mInputStream = inputStream;
        mSerialPortEnum = serialPortEnum;
    }

    /**
     * 当串口接收到数据
     *
     * @param data 接收到的数据
     */
    public abstract void onDataReceived(byte[] data);

    @Override
    public void run() {
        if (null != mInputStream) {  //串口输入流不为空
            while (!isInterrupted()) {  //线程未发生中断
                // The helper list needs at least ordinal+1 entries; for example, ordinal 2 needs
                // size 3 so that index 2 exists.
                if(SerialUtils.getInstance().getStickPackageHelper().size() >= mSerialPortEnum.ordinal()+1){  //粘包处理器个数足够覆盖当前串口
                    byte[] readData = SerialUtils.getInstance().getStickPackageHelper().get(mSerialPortEnum.ordinal()).execute(mInputStream); // 将串口输入流引用传入helper解析
                    // Null or empty results are dropped, so onDataReceived only ever receives at
                    // least one byte.
                    if (null != readData && readData.length > 0) {  //读取完一轮接收
                        // 解析成功，返回数据
                        onDataReceived(readData);
                    }
                }else{  //粘包处理器个数不足
                    // The loop keeps running here, so handleError is called on every pass until
                    // the thread is interrupted.
                    SerialUtils.getInstance().handleError(SerialErrorCode.STICK_PACKAGE_CONFIG_ERROR);  //粘包配置错误处理
                }
            }
        }
    }

    /**
     * 释放
     */
    public void release() {
        interrupt();
        if (null != mInputStream) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Clearing the field makes a repeated release call skip the close.
            mInputStream = null;
        }
    }
}
