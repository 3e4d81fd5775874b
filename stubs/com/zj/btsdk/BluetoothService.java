/*
 * Stand-in for the ZJ Bluetooth printer SDK's connection service. The SDK is not served by any
 * registry; this holds only what the cashier app uses. It talks to the printer over an RFCOMM
 * (serial port profile) socket of the Android Bluetooth API.
 */
package com.zj.btsdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * One link to a Bluetooth printer. Progress is posted to the handler: MESSAGE_STATE_CHANGE with
 * arg1 the new state, MESSAGE_CONNECTION_LOST when a live link drops or is stopped and
 * MESSAGE_UNABLE_CONNECT when connecting fails.
 */
public class BluetoothService {

    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_CONNECTION_LOST = 5;
    public static final int MESSAGE_UNABLE_CONNECT = 6;

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    /** The serial port profile, which Bluetooth receipt printers speak. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Handler handler;
    private BluetoothSocket socket;
    private OutputStream out;
    private int state = STATE_NONE;

    public BluetoothService(Context context, Handler handler) {
        this.handler = handler;
    }

    public synchronized int getState() {
        return state;
    }

    /** Connects on a background thread; the outcome is posted to the handler. */
    public void connect(final BluetoothDevice device) {
        synchronized (this) {
            setState(STATE_CONNECTING);
        }
        new Thread(() -> {
            BluetoothSocket s = null;
            try {
                s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                s.connect();
                synchronized (this) {
                    socket = s;
                    out = s.getOutputStream();
                    setState(STATE_CONNECTED);
                }
            } catch (IOException e) {
                close(s);
                synchronized (this) {
                    setState(STATE_NONE);
                }
                handler.obtainMessage(MESSAGE_UNABLE_CONNECT).sendToTarget();
            }
        }, "BluetoothService-connect").start();
    }

    /** Closes the link; a live link reports MESSAGE_CONNECTION_LOST. */
    public synchronized void stop() {
        boolean wasConnected = state == STATE_CONNECTED;
        close(socket);
        socket = null;
        out = null;
        setState(STATE_NONE);
        if (wasConnected) {
            handler.obtainMessage(MESSAGE_CONNECTION_LOST).sendToTarget();
        }
    }

    /** Sends bytes to the printer; without a link they are dropped. A failed write drops the link. */
    public synchronized void write(byte[] data) {
        if (state != STATE_CONNECTED) {
            return;
        }
        try {
            out.write(data);
            out.flush();
        } catch (IOException e) {
            stop();
        }
    }

    private void setState(int newState) {
        state = newState;
        handler.obtainMessage(MESSAGE_STATE_CHANGE, newState, -1).sendToTarget();
    }

    private static void close(BluetoothSocket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // the link is gone either way
            }
        }
    }
}
