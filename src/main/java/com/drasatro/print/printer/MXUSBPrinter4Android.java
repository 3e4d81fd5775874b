/*
 * Finds attached USB devices that have a printer-class interface with a bulk OUT endpoint, keeps
 * them in a map keyed by device name, and writes byte jobs to them in pieces. Only one instance
 * exists. create registers a receiver for the permission answer and stores the callback.
 * checkNewDevice rebuilds the map and either reports each printer at once or asks the user for
 * access, and the receiver later reports that answer through the same callback. send2Printer finds
 * a printer by device name or product name, so checkNewDevice must have run first and access must
 * already be granted.
 */
package com.drasatro.print.printer;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.drasatro.print.MXPrintManager4Android;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends printer bytes to USB printers attached to the Android device by bulk transfer. A printer
 * is a device with a printer-class interface; it is named by its device name (for example
 * "/dev/bus/usb/001/002") or its product name. Access is asked from the user once per device.
 */
public class MXUSBPrinter4Android {

    /**
     * Private action for the permission broadcast; requestPermission sends it and
     * permissionReceiver filters on it, so both must use the same value.
     */
    private static final String ACTION_USB_PERMISSION = "com.drasatro.print.USB_PERMISSION";
    /**
     * Time-out in milliseconds for each bulkTransfer call.
     */
    private static final int TRANSFER_TIMEOUT = 3000;
    /**
     * Jobs go out in pieces of at most 16384 bytes: a 40000-byte job is sent as 16384, 16384 and
     * 7232 bytes when each transfer takes a full piece.
     */
    private static final int CHUNK_SIZE = 16 * 1024;

    private static MXUSBPrinter4Android instance;

    private final Context context;
    private final UsbManager usbManager;
    /**
     * Printers found by the last checkNewDevice, keyed by device name in discovery order;
     * checkNewDevice and findPrinter lock on the map itself while reading or rebuilding it.
     */
    private final Map<String, UsbDevice> printers = new LinkedHashMap<>();
    /**
     * Set by create(Context, callback); while it is null, results are simply not reported.
     */
    private MXPrintManager4Android.OnPrinterOpenCallback openCallback;

    /**
     * Hears the user's answer to an access request and reports it to the open callback.
     */
    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Any broadcast other than the permission answer is ignored.
            if (!ACTION_USB_PERMISSION.equals(intent.getAction())) {
                return;
            }
            // The system fills in the device the request was for; without it there is nothing to
            // report.
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            // A missing grant flag counts as refused.
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                reportOpened(device);
            } else if (openCallback != null) {
                openCallback.failed(device.getDeviceName());
            }
        }
    };

    private MXUSBPrinter4Android(Context context) {
        // Uses the application context when there is one, so the long-lived singleton and its
        // registered receiver do not hold on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Can be null; checkNewDevice then does nothing and send2Printer returns false.
        this.usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        // From API 33 a registered receiver must say whether other apps may reach it; here it is
        // not exported, because only this app's own broadcast is expected.
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(permissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(permissionReceiver, filter);
        }
    }

    /**
     * Makes the shared instance; a second call keeps the first one.
     */
    public static synchronized MXUSBPrinter4Android create(Context context) {
        // Synchronized so two threads cannot both build an instance and register two receivers.
        if (instance == null) {
            instance = new MXUSBPrinter4Android(context);
        }
        return instance;
    }

    /**
     * Same as create(Context), and reports each printer found to the callback: sucess(device name,
     * product name) once it may be used, failed(device name) when the user refuses access.
     */
    public static MXUSBPrinter4Android create(Context context,
                                              MXPrintManager4Android.OnPrinterOpenCallback callback) {
        MXUSBPrinter4Android printer = create(context);
        // Replaces any earlier callback even though the instance itself is reused.
        printer.openCallback = callback;
        return printer;
    }

    /**
     * The shared instance; null until create has run.
     */
    public static MXUSBPrinter4Android getInstance() {
        return instance;
    }

    /**
     * Looks for attached USB printers again and asks access to those not yet allowed.
     */
    public void checkNewDevice() {
        if (usbManager == null) {
            return;
        }
        synchronized (printers) {
            // The map is rebuilt from scratch, so detached devices drop out and a replugged device
            // is stored under its new device name.
            printers.clear();
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                // Devices without a printer-class interface that has a bulk OUT endpoint are
                // skipped.
                if (findPrinterInterface(device) != null) {
                    printers.put(device.getDeviceName(), device);
                }
            }
        }
        // Printers that already have access are reported again on every scan; the others get a
        // permission dialog, and the answer arrives later in permissionReceiver.
        for (UsbDevice device : printers.values()) {
            if (usbManager.hasPermission(device)) {
                reportOpened(device);
            } else {
                requestPermission(device);
            }
        }
    }

    /**
     * Writes the bytes to the named printer's bulk OUT endpoint.
     *
     * @return false when the printer is not attached, access is not granted or a transfer fails
     */
    public boolean send2Printer(String name, byte[] bytes) {
        UsbDevice device = findPrinter(name);
        // Nothing is requested here; the user must have granted access through checkNewDevice
        // beforehand.
        if (device == null || bytes == null || usbManager == null || !usbManager.hasPermission(device)) {
            return false;
        }
        UsbInterface usbInterface = findPrinterInterface(device);
        UsbEndpoint out = findBulkOut(usbInterface);
        if (out == null) {
            return false;
        }
        UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) {
            return false;
        }
        try {
            // force=true detaches a kernel driver bound to the interface so this app can use it.
            if (!connection.claimInterface(usbInterface, true)) {
                return false;
            }
            // offset grows by what the device actually accepted, so a short transfer resends the
            // rest in the next round; zero or a negative result stops the whole job.
            int offset = 0;
            while (offset < bytes.length) {
                int length = Math.min(CHUNK_SIZE, bytes.length - offset);
                // Each piece is copied into its own array starting at index 0, which is where this
                // bulkTransfer overload reads from.
                byte[] chunk = new byte[length];
                System.arraycopy(bytes, offset, chunk, 0, length);
                int sent = connection.bulkTransfer(out, chunk, length, TRANSFER_TIMEOUT);
                if (sent <= 0) {
                    return false;
                }
                offset += sent;
            }
            return true;
        } finally {
            // Runs on every return path, including a refused claim, so the connection is always
            // closed.
            connection.releaseInterface(usbInterface);
            connection.close();
        }
    }

    private UsbDevice findPrinter(String name) {
        synchronized (printers) {
            // An exact device-name match wins; otherwise the first printer whose product name
            // equals name is used, so two printers of the same model can only be told apart by
            // device name.
            UsbDevice device = printers.get(name);
            if (device != null) {
                return device;
            }
            for (UsbDevice d : printers.values()) {
                if (name != null && name.equals(d.getProductName())) {
                    return d;
                }
            }
        }
        return null;
    }

    private void requestPermission(UsbDevice device) {
        // setPackage keeps the broadcast inside this app, to match the receiver registered as not
        // exported.
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
        // The system adds the device and the answer to this intent, so it must stay mutable.
        int flags = Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, flags);
        usbManager.requestPermission(device, pending);
    }

    private void reportOpened(UsbDevice device) {
        if (openCallback != null) {
            openCallback.sucess(device.getDeviceName(), device.getProductName());
        }
    }

    /**
     * Returns the first printer-class interface that also has a bulk OUT endpoint, or null;
     * checkNewDevice and send2Printer both rely on this same choice.
     */
    private static UsbInterface findPrinterInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER
                    && findBulkOut(usbInterface) != null) {
                return usbInterface;
            }
        }
        return null;
    }

    /**
     * Accepts null so send2Printer can pass the result of findPrinterInterface straight in.
     */
    private static UsbEndpoint findBulkOut(UsbInterface usbInterface) {
        if (usbInterface == null) {
            return null;
        }
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                    && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                return endpoint;
            }
        }
        return null;
    }
}
