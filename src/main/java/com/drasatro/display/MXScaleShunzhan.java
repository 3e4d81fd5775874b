/*
 * Reads a serial scale whose data holds three fixed-width numeric fields and passes them to a
 * callback. getNewIntance opens the port at 9600 baud and attaches the parsing observer;
 * startListener must then register the instance for port events. Each data event waits delayRead,
 * reads what is available, and notifies observers only when the bytes differ from the previous
 * read. An IO failure closes the port and reports to the OnBrokenListener, which MXScaleAclas also
 * uses.
 */
package com.drasatro.display;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class MXScaleShunzhan extends MXSerialDisplay implements
        SerialPortEventListener {

    public interface OnBrokenListener {
        void onBroken(IOException e);
    }

    private OnBrokenListener onBrokenListener;

    private MXScaleShunzhan(HashMap<String, Object> params) {
        super(params);
    }

    private String data = "";

    public void startListener() {
        this.addEventListener(this);
    }

    @Override
    public void serialEvent(SerialPortEvent event) {

        try {
            Thread.sleep(this.delayRead);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        byte[] bytes = null;
        switch (event.getEventType()) {
            case SerialPortEvent.DATA_AVAILABLE:

                try {
                    // Each pass replaces bytes, so if more data arrives during the loop only the
                    // last chunk read is parsed; earlier chunks from the same event are discarded.
                    while (reader.available() > 0) {
                        bytes = new byte[reader.available()];
                        reader.read(bytes);
                    }

                    // Null when nothing was available after the wait.
                    if (bytes != null) {
                        changeMessage(bytes);
                    }
                } catch (IOException e) {
                    // The listener is optional; with none set, the failure is silent apart from
                    // the close.
                    this.close();
                    if (onBrokenListener != null)
                        onBrokenListener.onBroken(e);
                }
                break;

        }

    }

    public OnBrokenListener getOnBrokenListener() {
        return onBrokenListener;
    }

    public void setOnBrokenListener(OnBrokenListener onBrokenListener) {
        this.onBrokenListener = onBrokenListener;
    }

    private void changeMessage(byte[] bs) {
        String temp = new String(bs);

        // Only bytes that differ from the last notified read reach the observer.
        if (!data.contentEquals(temp)) {
            data = temp;
            setChanged();
            notifyObservers(bs);
        }
    }

    public static MXScaleShunzhan getNewIntance(String port, MXScaleCallBack callBack) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("data bits", 8);
        params.put("delay read", 200);
        params.put("parity", 0);
        params.put("port name", port);
        params.put("rate", 9600);
        params.put("stop bits", 1);
        params.put("timeout", 1000);

        MXScaleShunzhan disp = new MXScaleShunzhan(params);
        try {
            disp.open();
            disp.addObserver(new Observer() {
                @Override
                public void update(Observable observable, Object received) {
                    byte[] data = (byte[]) received;

                    byte[] p = new byte[7];
                    byte[] t = new byte[7];
                    byte[] a = new byte[7];

                    // 数据按每 7 字节分成三段
                    int v = 0;
                    // Bytes 0 to 6 go to p, 7 to 13 to t, and 14 to 20 to a. Anything past byte 20
                    // is ignored, and short input leaves zero bytes, which trim removes. v
                    // restarts at every multiple of 7, so each field fills from index 0.
                    for (int i = 0; i < data.length; i++) {

                        if (i % 7 == 0) {
                            v = 0;
                        }
                        int temp = i / 7;
                        if (temp == 0) {
                            p[v++] = data[i];
                        }

                        if (temp == 1) {
                            t[v++] = data[i];
                        }

                        if (temp == 2) {
                            a[v++] = data[i];
                        }
                    }

                    // p is divided by 1000 and t and a by 100, so field text "12345" gives a unit
                    // price of 12.345 and "1234" gives a total of 12.34. Dividing by a power of
                    // ten always yields an exact decimal.
                    callBack.onCallBack(
                            MXUtilsBigDecimal.getBigDecimal(new String(p).trim()).divide(MXUtilsBigDecimal.getBigDecimal("1000")),
                            MXUtilsBigDecimal.getBigDecimal(new String(t).trim()).divide(MXUtilsBigDecimal.getBigDecimal("100")),
                            MXUtilsBigDecimal.getBigDecimal(new String(a).trim()).divide(MXUtilsBigDecimal.getBigDecimal("100")));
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
