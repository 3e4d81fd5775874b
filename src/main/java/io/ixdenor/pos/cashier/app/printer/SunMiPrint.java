/*
 * Drives the IWoyouService printer service by starting and binding it, then runs each command as a
 * task on one background thread in call order. A latch that the connection callback opens gates
 * that queue. The constructor stores the instance in a static field read through getInstance.
 * Every remote call passes the shared callback. A RemoteException is reported through
 * ExceptionUtil and the command is dropped. Methods return as soon as their task is queued.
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class SunMiPrint {

    public static SunMiPrint sunMiPrint;

    private CashierApplication application;
    private IWoyouService woyouService;
    /**
     * The count of 1 is released by the first onServiceConnected. The latch is never reset, so the
     * wait applies only to the first connection.
     */
    private final CountDownLatch serviceConnected = new CountDownLatch(1);

    private ExecutorService singleThreadExecutor;

    public SunMiPrint(CashierApplication application) {
        this.application = application;
        Intent intent = new Intent();
        intent.setPackage("woyou.aidlservice.jiuiv5");
        intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        // Starting the service as well as binding it keeps it started independently of this
        // binding.
        application.startService(intent);
        // The bind is asynchronous. The executor holds every command until onServiceConnected
        // has run, so none runs while woyouService is still null.
        application.bindService(intent, connService, Context.BIND_AUTO_CREATE);
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        // This task holds the only worker thread until the latch opens, and every command queued
        // later runs after it.
        singleThreadExecutor.execute(() -> {
            try {
                serviceConnected.await();
            } catch (InterruptedException e) {
                // On interrupt the flag is restored and the queue moves on without waiting for the
                // connection.
                Thread.currentThread().interrupt();
            }
        });
        sunMiPrint = this;
    }

    public static SunMiPrint getInstance() {
        return sunMiPrint;
    }

    private ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // woyouService is assigned before countDown. Actions before countDown are visible
            // after await returns, so the released tasks see the interface.
            woyouService = IWoyouService.Stub.asInterface(service);
            serviceConnected.countDown();
        }
    };

    /**
     * Passed with every service call. Its handlers are empty, so results and errors sent back
     * through it are not acted on.
     */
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
     * Sends the bytes to the service unchanged, then feeds three lines after them.
     */
    public void printByteData(byte[] data) {
        singleThreadExecutor.execute(() -> {
            try {
                woyouService.sendRAWData(data, callback);
                woyouService.lineWrap(3, callback);
            } catch (RemoteException e) {
                ExceptionUtil.doException("", e);
            }
        });
    }

    /**
     * @param colsTextArr columnsText output text
     */
    public void printColumnsText(String[] colsTextArr, int[] colsWidthArr, int[] colsAlign) {
        // The three arrays go to the service unchanged in a single call, so the service lays out
        // the whole row.
        singleThreadExecutor.execute(() -> {
            try {
                woyouService.printColumnsText(colsTextArr, colsWidthArr, colsAlign, callback);
            } catch (RemoteException e) {
                ExceptionUtil.doException("", e);
            }
        });
    }

    public void printQrCode(String data) {
        singleThreadExecutor.execute(() -> {
            try {
                woyouService.printQRCode(data, 8, 0, callback);
            } catch (RemoteException e) {
                ExceptionUtil.doException("", e);
            }
        });
    }

    public void printBarCode(String data) {
        singleThreadExecutor.execute(() -> {
            try {
                woyouService.printBarCode(data, 8, 162, 2, 0, callback);
            } catch (RemoteException e) {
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
                woyouService.printText(text, callback);
            } catch (RemoteException e) {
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
                woyouService.setFontSize(size, callback);
            } catch (RemoteException e) {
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
                woyouService.setAlignment(alignment, callback);
            } catch (RemoteException e) {
                ExceptionUtil.doException("", e);
            }
        });
    }

    /**
     * n is passed to the service as the line count.
     */
    public void lineWrap(int n) {
        singleThreadExecutor.execute(() -> {
            try {
                woyouService.lineWrap(n, callback);
            } catch (RemoteException e) {
                ExceptionUtil.doException("", e);
            }
        });
    }

    /**
     * 打印图片
     *
     * @param path PrintImgData的JSON描述
     */
    public void printImage(String path) {
        // The JSON description is parsed on the worker thread. The broad catch reports parse
        // errors, a missing file and failures inside ImageUtil.adjustBitmap, as well as remote
        // errors.
        singleThreadExecutor.execute(() -> {
            try {
                PrintImgData printImgData = JSON.parseObject(path, PrintImgData.class);
                woyouService.printBitmap(ImageUtil.adjustBitmap(new File(printImgData.getPath()), printImgData.getWidth(), printImgData.getHeight()), callback);
            } catch (RemoteException e) {
                ExceptionUtil.doException("", e);
            } catch (Exception e) {
                ExceptionUtil.doException("", e);
            }
        });
    }

    public void printImage(Bitmap bitmap) {
        singleThreadExecutor.execute(() -> {
            try {
                woyouService.printBitmap(bitmap, callback);
            } catch (RemoteException e) {
                ExceptionUtil.doException("", e);
            }
        });
    }

    /**
     * Releases the binding only. The service started in the constructor is not stopped here.
     */
    public void unbindService() {
        application.unbindService(connService);
    }
}
