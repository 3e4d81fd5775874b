/*
 * Reads frames from a serial scale and passes each changed reading to a callback. getNewIntance
 * opens the port at 9600 baud and registers an observer, but events arrive only after
 * startListener registers the instance as the port listener. Each data event waits delayRead,
 * reads all available bytes, cuts one 16-byte frame that starts at SOH, and notifies observers
 * only when the frame differs from the previous one. The observer checks a marker byte and parses
 * a 6- or 7-character number.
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

public class MXScaleAclas extends MXSerialDisplay implements SerialPortEventListener {

    private static final int SOH = 0x01;

    private MXScaleShunzhan.OnBrokenListener onBrokenListener;

    private MXScaleAclas(HashMap<String, Object> params) {
        super(params);
    }


    /**
     * Text of the last frame passed on; it starts empty, so the first frame always notifies.
     */
    private String data = "";

    public void startListener() {
        this.addEventListener(this);
    }


    @Override
    public void serialEvent(SerialPortEvent event) {


        try {
            // Waiting first lets more of the frame reach the buffer before available() is checked.
            Thread.sleep(this.delayRead);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        byte[] bytes = null;
        switch (event.getEventType()) {
            case SerialPortEvent.DATA_AVAILABLE:

                try {
                    int count = reader.available();

                    if (count > 0) {
                        byte[] temp = new byte[reader.available()];
                        reader.read(temp);
                        int a = 0;
                        // 从 SOH 开始截取 16 字节的一帧
                        for (int i = 0; i < count; i++) {
                            // An SOH starts a frame only if at least 16 bytes are left, and a
                            // later qualifying SOH inside the frame restarts it; copying stops
                            // once 16 bytes are taken. Example: with 40 bytes and SOH at index 5,
                            // bytes 5 to 20 form the frame. With 20 bytes and SOH at 5, only 15
                            // remain, so no frame is built.
                            if (temp[i] == SOH && count - i >= 16) {
                                bytes = new byte[16];
                                bytes[i - i] = temp[i];
                                a = i;
                            } else if (bytes != null) {
                                if (i - a < 16)
                                    bytes[i - a] = temp[i];
                                else
                                    break;
                            }
                        }

                        // Reads with no usable frame are dropped, not kept for the next event.
                        if (bytes != null) {
                            changeMessage(bytes);
                        }
                    }

                } catch (IOException e) {
                    this.close();
                    if (onBrokenListener != null)
                        onBrokenListener.onBroken(e);
                    e.printStackTrace();
                }
                break;

        }

    }


    private void changeMessage(byte[] bs) {
        String temp = new String(bs);

        // Identical consecutive frames are suppressed, so a steady reading produces one callback.
        if (!data.contentEquals(temp)) {
            data = temp;
            setChanged();
            notifyObservers(bs);
        }
    }


    public static MXScaleAclas getNewIntance(String port, MXScaleCallBack callBack) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("data bits", 8);
        params.put("delay read", 200);
        params.put("parity", 0);
        params.put("stop bits", 1);
        params.put("timeout", 1000);
        params.put("port name", port);
        params.put("rate", 9600);

        MXScaleAclas disp = new MXScaleAclas(params);
        try {
            disp.open();
            disp.addObserver(new Observer() {
                @Override
                public void update(Observable observable, Object received) {
                    byte[] data = (byte[]) received;

                    // Frames without 0x53 at index 2 are ignored.
                    if (data[2] != 0x53) {
                        return;
                    }

                    byte[] temp = null;

                    // When index 3 is 0x2D, that byte is kept as the first of seven characters;
                    // otherwise the six characters from index 4 are parsed. new BigDecimal throws
                    // on non-numeric text, and the exception propagates out of serialEvent.
                    if (data[3] == 0x2D) {
                        temp = new byte[7];
                        System.arraycopy(data, 3, temp, 0, 7);
                    } else {
                        temp = new byte[6];
                        System.arraycopy(data, 4, temp, 0, 6);
                    }

                    String str = new String(temp);

                    // The reading fills the unitPrice parameter; this scale always passes zero for
                    // total and amount.
                    callBack.onCallBack(new BigDecimal(str), MXUtilsBigDecimal.BIG_DECIMAL_ZERO, MXUtilsBigDecimal.BIG_DECIMAL_ZERO);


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
