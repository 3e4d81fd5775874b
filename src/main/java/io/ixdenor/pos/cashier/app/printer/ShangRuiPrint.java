/*
 * Drives a bound Android printer service through PrinterInterface. Each print command runs as a
 * task on one background thread, so commands reach the service one at a time in call order. The
 * constructor binds the service and stores itself in the static field that getInstance returns, so
 * it must run before any translator asks for the instance. The connection callback sets and clears
 * printerInterface, and each task reads it only when it runs. A RemoteException or
 * NullPointerException from a call is passed to ExceptionUtil and the command is dropped without
 * retry.
 */
package io.ixdenor.pos.cashier.app.printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;

import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.app.utils.ImageUtil;
import io.ixdenor.pos.cashier.data.PrintImgData;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import recieptservice.com.recieptservice.PrinterInterface;

import woyou.aidlservice.jiuiv5.ICallback;

public class ShangRuiPrint {

    /**
     * Set by the constructor. It is null before the first construction, and a second construction
     * replaces it.
     */
    public static ShangRuiPrint shangRuiPrint;

    private CashierApplication application;
    private PrinterInterface printerInterface;

    /**
     * A single worker keeps order: a setFontSize or setAlignment queued before printText is
     * applied before that text.
     */
    private ExecutorService singleThreadExecutor;

    public ShangRuiPrint(CashierApplication application) {
        this.application = application;
        Intent intent = new Intent();
        intent.setClassName("recieptservice.com.recieptservice", "recieptservice.com.recieptservice.service.PrinterService");
        // Binding finishes asynchronously. Until onServiceConnected runs, printerInterface is
        // null, and a queued command fails with a NullPointerException, which is reported and
        // the command dropped.
        application.bindService(intent, connService, Context.BIND_AUTO_CREATE);
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        shangRuiPrint = this;
    }

    public static ShangRuiPrint getInstance() {
        return shangRuiPrint;
    }

    /**
     * Tasks read printerInterface when they run, so after onServiceDisconnected every later
     * command fails and is reported.
     */
    private ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            printerInterface = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            printerInterface = PrinterInterface.Stub.asInterface(service);
        }
    };

    final ICallback callback = new ICallback.Stub() {
        @Override
        public void onRunResult(final boolean isSuccess) throws android.os.RemoteException {
        }

        @Override
        public void onReturnString(final String result) throws android.os.RemoteException {
        }

        @Override
        public void onRaiseException(int code, final String msg) throws android.os.RemoteException {
        }
    };

    /**
     * Each command method only queues a task and returns at once, so print errors never reach the
     * caller.
     */
    public void printQrCode(String data) {
        singleThreadExecutor.execute(() -> {
            try {
                printerInterface.printQRCode(data, 8, 3);
            } catch (RemoteException | NullPointerException e) {
                ExceptionUtil.doException("", e);
            }
        });
    }

    public void printBarCode(String data) {
        singleThreadExecutor.execute(() -> {
            try {
                printerInterface.printBarCode(data, 6, 162, 2);
            } catch (RemoteException | NullPointerException e) {
                ExceptionUtil.doException("", e);
            }
        });
    }

    /**
     * 打印文字
     */
    public void printText(String text) {
        singleThreadExecutor.execute(() -> {
            try {
                printerInterface.printText(text);
            } catch (RemoteException | NullPointerException e) {
                ExceptionUtil.doException("", e);
            }
        });
    }

    /**
     * 设置字体大小
     */
    public void setFontSize(int size) {
        singleThreadExecutor.execute(() -> {
            try {
                printerInterface.setTextSize(size);
            } catch (RemoteException | NullPointerException e) {
                ExceptionUtil.doException("", e);
            }
        });
    }

    /**
     * 1居中，0左对齐，2右对齐
     */
    public void setAlignment(int alignment) {
        singleThreadExecutor.execute(() -> {
            try {
                printerInterface.setAlignment(alignment);
            } catch (RemoteException | NullPointerException e) {
                ExceptionUtil.doException("", e);
            }
        });
    }

    void lineWrap(int n) {
        singleThreadExecutor.execute(() -> {
            try {
                // Feeds one line by sending carriage return and line feed as raw bytes.
                printerInterface.printEpson(new byte[]{0x0d, 0x0a});
            } catch (RemoteException | NullPointerException e) {
                ExceptionUtil.doException("", e);
            }
        });
    }

    /**
     * 打印图片
     *
     * @param path PrintImgData的JSON描述
     */
    void printImage(String path) {
        // Parsing, file loading and printing all happen on the worker thread. The broad catch also
        // reports a malformed JSON description, an unreadable file or an unbound service.
        singleThreadExecutor.execute(() -> {
            try {
                PrintImgData printImgData = JSON.parseObject(path, PrintImgData.class);
                printerInterface.printBitmap(ImageUtil.adjustBitmap(new File(printImgData.getPath()), printImgData.getWidth(), printImgData.getHeight()) );
            } catch (RemoteException e) {
                ExceptionUtil.doException("", e);
            } catch (Exception e) {
                ExceptionUtil.doException("", e);
            }
        });
     }

    /**
     * The queued task holds a reference to the bitmap until it runs on the worker thread.
     */
    public void printImage(Bitmap bitmap) {
        singleThreadExecutor.execute(() -> {
            try {
                printerInterface.printBitmap(bitmap);
            } catch (RemoteException | NullPointerException e) {
                ExceptionUtil.doException("", e);
            }
        });
    }

    /**
     * Releases the binding made in the constructor, using the same connection object. The executor
     * is not shut down here.
     */
    public void unbindService() {
        application.unbindService(connService);
    }
}
