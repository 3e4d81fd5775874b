/*
 * Stand-in for the Sunmi (woyou) built-in printer service interface. The device SDK is not served
 * by any registry; this holds only the calls the cashier app makes. The service itself is absent
 * unless a test binds one (see WoyouPrinter).
 */
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Commands of the built-in receipt printer. Every call reports its outcome to the callback.
 */
public interface IWoyouService extends IInterface {

    /** Sends raw ESC/POS bytes. */
    void sendRAWData(byte[] data, ICallback callback) throws RemoteException;

    /** Feeds n empty lines. */
    void lineWrap(int n, ICallback callback) throws RemoteException;

    /** Prints one row of columns; the three arrays hold one entry per column. */
    void printColumnsText(String[] colsTextArr, int[] colsWidthArr, int[] colsAlign, ICallback callback)
            throws RemoteException;

    /** Prints a QR code with the given module size and error-correction level. */
    void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback) throws RemoteException;

    /** Prints a one-dimensional barcode. */
    void printBarCode(String data, int symbology, int height, int width, int textPosition, ICallback callback)
            throws RemoteException;

    void printText(String text, ICallback callback) throws RemoteException;

    void setFontSize(float fontSize, ICallback callback) throws RemoteException;

    /** 0 left, 1 centre, 2 right. */
    void setAlignment(int alignment, ICallback callback) throws RemoteException;

    void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException;

    /**
     * Binder base of a printer service. asInterface only finds services living in this process,
     * such as one a test has bound.
     */
    abstract class Stub extends Binder implements IWoyouService {
        public static final String DESCRIPTOR = "woyou.aidlservice.jiuiv5.IWoyouService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the service behind the binder, or null when there is none in this process. */
        public static IWoyouService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Unlike AIDL-generated code, which wraps a binder from another process in a proxy,
            // this stub gives null for any binder without a local IWoyouService.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWoyouService ? (IWoyouService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
