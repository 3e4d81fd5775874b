/*
 * Stand-in for the lvrenyang printer I/O library's USB link. The library is not served by any
 * registry; this holds only what the cashier app uses. It talks to the printer through the
 * Android USB host API.
 */
package com.lvrenyang.io;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.lvrenyang.io.base.IOCallBack;

/**
 * A USB link to a printer: the first printer-class interface with a bulk OUT endpoint.
 */
public class USBPrinting {

    private static final int TIMEOUT_MS = 3000;

    private IOCallBack callBack;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint out;

    public synchronized void SetCallBack(IOCallBack callBack) {
        this.callBack = callBack;
    }

    public synchronized boolean IsOpened() {
        return connection != null;
    }

    /**
     * Opens the device and claims its printer interface; the callback hears OnOpen or
     * OnOpenFailed.
     */
    public void Open(UsbManager manager, UsbDevice device, Context context) {
        boolean opened = false;
        synchronized (this) {
            closeLink();
            UsbDeviceConnection conn = manager.openDevice(device);
            if (conn != null) {
                for (int i = 0; i < device.getInterfaceCount() && out == null; i++) {
                    UsbInterface intf = device.getInterface(i);
                    if (intf.getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER) {
                        continue;
                    }
                    for (int e = 0; e < intf.getEndpointCount(); e++) {
                        UsbEndpoint ep = intf.getEndpoint(e);
                        if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                                && ep.getDirection() == UsbConstants.USB_DIR_OUT && conn.claimInterface(intf, true)) {
                            usbInterface = intf;
                            out = ep;
                            break;
                        }
                    }
                }
                if (out != null) {
                    connection = conn;
                    opened = true;
                } else {
                    conn.close();
                }
            }
        }
        IOCallBack cb = callBack;
        if (cb != null) {
            if (opened) {
                cb.OnOpen();
            } else {
                cb.OnOpenFailed();
            }
        }
    }

    /** Closes the link; an open link tells the callback OnClose. */
    public void Close() {
        boolean wasOpen;
        synchronized (this) {
            wasOpen = connection != null;
            closeLink();
        }
        IOCallBack cb = callBack;
        if (wasOpen && cb != null) {
            cb.OnClose();
        }
    }

    /**
     * Sends bytes to the printer and returns how many were sent; -1 without a link or when the
     * transfer fails, which also closes the link.
     */
    public int Write(byte[] data) {
        int sent;
        synchronized (this) {
            if (connection == null) {
                return -1;
            }
            sent = connection.bulkTransfer(out, data, data.length, TIMEOUT_MS);
        }
        if (sent < 0) {
            Close();
        }
        return sent;
    }

    private void closeLink() {
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
        }
        connection = null;
        usbInterface = null;
        out = null;
    }
}
