/*
 * Stand-in for the sz1card1 QD11 face-pay terminal's printer interface. The device SDK is not
 * served by any registry; this holds only what the cashier app uses.
 */
package com.sz1card1.qd11sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The terminal's receipt printer.
 */
public interface PrinterService extends IInterface {

    /** Prepares the printer for printing. */
    void initPrint() throws RemoteException;

    /** 0 when ready, otherwise an error such as Qd11Device.PRINTER_PAPER_OUT. */
    int getPrinterState() throws RemoteException;

    /** Prints text with alignment 0 left, 1 centre, 2 right and font size 0 normal, 1 double. */
    void printText(String text, int align, int fontSize, boolean bold) throws RemoteException;

    /** Prints an encoded (PNG) image with the given alignment. */
    void printIamge(byte[] image, int align) throws RemoteException;

    void closePrint() throws RemoteException;

    /**
     * Binder base of the printer. asInterface only finds objects living in this process.
     */
    abstract class Stub extends Binder implements PrinterService {
        public static final String DESCRIPTOR = "com.sz1card1.qd11sdk.PrinterService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Returns the object behind the binder, or null when there is none in this process. */
        public static PrinterService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof PrinterService ? (PrinterService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
