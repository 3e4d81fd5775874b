/*
 * Sends print commands to the NewLand printer service obtained from NewLandServices, one remote
 * call per command. Every text, image or QR command first calls getPrinter, which fetches and
 * opens the printer at the start of a run. The isFirst flag is shared with the listener registered
 * in startPrint, which resets it on finish or error so the next run opens the printer again. The
 * constructor publishes the object as the static instance that translators reach through
 * getInstance.
 */
package io.ixdenor.pos.cashier.app.printer;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.nld.cloudpos.aidl.printer.AidlPrinter;
import com.nld.cloudpos.aidl.printer.AidlPrinterListener;
import com.nld.cloudpos.aidl.printer.PrintItemObj;
import com.nld.cloudpos.data.PrinterConstant;

import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.app.union.NewLandServices;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.app.utils.ImageUtil;
import io.ixdenor.pos.cashier.data.PrintImgData;

import java.io.File;
import java.util.List;

/**
 * 新大陆打印
 */

public class NewLandPrint {
    private CashierApplication application;
    private AidlPrinter aidlPrinter = null;
    private boolean isFirst = true;
    private static NewLandPrint newLandPrint;

    /**
     * Package-private; each construction replaces the static instance, so getInstance hands out
     * the most recently built one.
     */
    NewLandPrint(CashierApplication application) {
        this.application = application;
        newLandPrint = this;
    }

    public void printText(List<PrintItemObj> list) {
        getPrinter();
        try {
            aidlPrinter.printText(list);
        } catch (RemoteException e) {
            ExceptionUtil.doException("", e);
        }
    }

    @SuppressWarnings("SameParameterValue")
    void printImage(String image) {
        getPrinter();
        try {
            // The argument is a JSON image description: type 2 prints nothing, and any other type
            // is loaded from its file path, scaled to its width and height, and printed centered.
            PrintImgData imgData = JSON.parseObject(image, PrintImgData.class);
            if (imgData.getType() != 2) {
                // 调整图片至规定大小
                Bitmap bitmap = ImageUtil.adjustBitmap(new File(imgData.getPath()), imgData.getWidth(), imgData.getHeight());
                aidlPrinter.printImage(PrinterConstant.Align.ALIGN_CENTER, bitmap);
            }
        } catch (RemoteException e) {
            ExceptionUtil.doException("", e);
        }
    }

    @SuppressWarnings("SameParameterValue")
    void printImage(Bitmap pictrue) {
        getPrinter();
        try {
            aidlPrinter.printImage(PrinterConstant.Align.ALIGN_CENTER, pictrue);
        } catch (RemoteException e) {
            ExceptionUtil.doException("", e);
        }
    }

    public void printQrCode(String text) {
        getPrinter();
        try {
            // Printed centered; the 200 is passed to the service unchanged.
            aidlPrinter.printQrCode(PrinterConstant.Align.ALIGN_CENTER, 200, text);
        } catch (RemoteException e) {
            ExceptionUtil.doException("", e);
        }
    }

    /**
     * Starts the job for the commands sent since the printer was opened; it does not call
     * getPrinter, so it uses the aidlPrinter a preceding command set.
     */
    void startPrint() {
        try {
            aidlPrinter.start(new AidlPrinterListener.Stub() {
                @Override
                public void onPrintFinish() throws RemoteException {
                    // Resetting the flag makes the first command of the next run fetch and open
                    // the printer again.
                    isFirst = true;
                }

                @Override
                public void onError(int arg0) {
                    isFirst = true;
                    // Only code 4 is acted on: the printer is opened again and the job restarted,
                    // which repeats each time the service reports 4; other codes just end the run.
                    switch (arg0) {
                    case 4:
                        getPrinter();
                        startPrint();
                        break;
                    default:
                        break;
                    }
                }
            });
        } catch (RemoteException e) {
            ExceptionUtil.doException("", e);
        }
    }

    /**
     * Fetches and opens the printer once per print run. The flag is cleared only once the printer
     * is open, so after a failed remote call the next command tries again.
     */
    private void getPrinter() {
        if (isFirst) {
            try {
                aidlPrinter = AidlPrinter.Stub.asInterface(NewLandServices.getInstance().getAidlDeviceService().getPrinter());


                aidlPrinter.open();
                isFirst = false;
            } catch (RemoteException e) {
                ExceptionUtil.doException("", e);
            }
        }
    }

    /**
     * Returns null until a NewLandPrint has been constructed.
     */
    public static NewLandPrint getInstance() {
        return newLandPrint;
    }
}
