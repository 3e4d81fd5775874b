/*
 * Reads a serial scale that sends fixed 21-byte frames and passes the leading number of each
 * changed frame to a callback. Bytes build up in pendingFrame across data events until 21 are
 * held. The last frame completed in an event goes to changeMessage, which notifies the observer
 * only when the text changed. getNewIntance opens the port at 9600 baud and attaches the observer;
 * startListener must follow for events to arrive.
 */
package com.drasatro.display;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * 电子秤串口数据读取，每次读取 21 字节
 */
public class MXScaleShunzhanJW extends MXSerialDisplay implements SerialPortEventListener {

    protected MXScaleShunzhanJW(HashMap<String, Object> options) {
        super(options);
    }

    /**
     * 上一次收到的数据，用于判断是否变化
     */
    private String data = "";

    /**
     * 尚未凑满 21 字节的数据
     */
    private final byte[] pendingFrame = new byte[21];

    /**
     * Number of bytes already held in pendingFrame; it stays between 0 and 20 between events,
     * since reaching 21 resets it.
     */
    private int pendingLength = 0;

    public void startListener() {
        this.addEventListener(this);
    }


    @Override
    public void serialEvent(SerialPortEvent event) {
        byte[] bytes = null;
        switch (event.getEventType()) {
            case SerialPortEvent.DATA_AVAILABLE:
                try {

                    // There is no delay before reading here. Each read asks only for the room left
                    // in the frame, and a partial frame carries over to the next event.
                    while (reader.available() > 0) {
                        // Collects 21-byte blocks across events and keeps only the last complete one.
                        int n = reader.read(pendingFrame, pendingLength, 21 - pendingLength);
                        if (n < 0) {
                            break;
                        }
                        pendingLength += n;
                        if (pendingLength == 21) {
                            // Cloned because further reads in this loop overwrite pendingFrame
                            // before changeMessage runs.
                            bytes = pendingFrame.clone();
                            pendingLength = 0;
                        }
                    }

                    if (bytes != null) {
                        changeMessage(bytes);
                    }
                } catch (IOException e) {
                    // IO errors are only printed; the port is not closed here.
                    e.printStackTrace();
                }
                break;

        }

    }

    private void changeMessage(byte[] bs) {
        String temp = new String(bs);
        if (!data.contentEquals(temp)) {
            data = temp;
            setChanged();
            notifyObservers(bs);
        }
    }


    public static MXScaleShunzhanJW getNewIntance(String port, MXScaleCallBack callBack) {

        HashMap<String, Object> options = new HashMap<String, Object>();
        options.put("data bits", 8);
        options.put("delay read", 200);
        options.put("parity", 0);
        options.put("port name", port);
        options.put("rate", 9600);
        options.put("stop bits", 1);
        options.put("timeout", 1000);

        MXScaleShunzhanJW disp = new MXScaleShunzhanJW(options);
        try {
            disp.open();
            disp.addObserver(new Observer() {
                @Override
                public void update(Observable observable, Object received) {
                    String result = new String((byte[]) received).trim();

                    // Spaces between a leading minus and the digits are removed, then the text
                    // before the first space is parsed; for example "-  1.250 x" becomes "-1.250".
                    // An all-blank frame leaves empty text, which new BigDecimal rejects with
                    // NumberFormatException.
                    if (result.startsWith("-")) {
                        result = "-" + result.substring(1).trim();
                    }

                    String s = result.split(" ")[0];
                    // Only the unitPrice slot carries the reading; total and amount are zero.
                    callBack.onCallBack(new BigDecimal(s), MXUtilsBigDecimal.BIG_DECIMAL_ZERO,MXUtilsBigDecimal.BIG_DECIMAL_ZERO);
                }
            });
            return disp;
        } catch (NoSuchPortException e) {
            System.out.println("串口不存在!");
        } catch (PortInUseException e) {
            System.out.println("串口已经被占用!");
        } catch (IOException e) {
            System.out.println("IO流错误");
        } catch (UnsupportedCommOperationException e) {
            System.out.println("串口操作命令不支持!");
        }

        return null;
    }

}
