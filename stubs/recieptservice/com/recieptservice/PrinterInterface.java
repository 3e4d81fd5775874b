/*
 * Stand-in for the receipt printer service interface of the ShangRui terminals. The device SDK is
 * not served by any registry; this holds only the calls the cashier app makes. The service is
 * absent unless a test binds one (see ReceiptPrinter).
 */
package recieptservice.com.recieptservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Commands of the built-in receipt printer.
 */
public interface PrinterInterface extends IInterface {

    void printQRCode(String data, int moduleSize, int errorLevel) throws RemoteException;

    void printBarCode(String data, int symbology, int height, int width) throws RemoteException;

    void printText(String text) throws RemoteException;

    void setTextSize(float size) throws RemoteException;

    /** 0 left, 1 centre, 2 right. */
    void setAlignment(int alignment) throws RemoteException;

    /** Sends raw ESC/POS bytes. */
    void printEpson(byte[] data) throws RemoteException;

    void printBitmap(Bitmap bitmap) throws RemoteException;

    /**
     * Binder base of a printer service. asInterface only finds services living in this process,
     * such as one a test has bound.
     */
    abstract class Stub extends Binder implements PrinterInterface {
        public static final String DESCRIPTOR = "recieptservice.com.recieptservice.PrinterInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the service behind the binder, or null when there is none in this process. */
        public static PrinterInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process gives null here, so this stub returns null where an
            // AIDL-generated Stub would wrap the binder in a forwarding proxy; this Stub also
            // overrides no onTransact to serve such calls.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof PrinterInterface ? (PrinterInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
