/*
 * Singleton that drives the external device service's QR reader, customer-facing sub-screen and
 * printer for the cashier app. init binds the service from MainActivity, and the connection
 * callback then fetches and initializes the reader, the sub-screen (showing the stand-by image)
 * and the printer, storing each in a field. The scan and screen methods check the field they need
 * for null and do nothing before it is set. Scanned codes are sent as a bundle to the fragment
 * selected by scanType, which setSwitchQkdScan sets when it opens the reader. The screen methods
 * render a drawable, some with a centered amount, into WEBP bytes for the sub-screen.
 */
package io.ixdenor.pos.cashier.app.face.qkd;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.sz1card1.qd11sdk.DeviceService;
import com.sz1card1.qd11sdk.PrinterService;
import com.sz1card1.qd11sdk.QrcodeReaderService;
import com.sz1card1.qd11sdk.ScannerCallbackImp;
import com.sz1card1.qd11sdk.SubScreenService;
import com.drasatro.aspectj.annotation.MXRunOnCache;

import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.MainActivity;
import io.ixdenor.pos.cashier.app.printer.FacePrint;
import io.ixdenor.pos.cashier.fragment.facepos.FacePayFragment;
import io.ixdenor.pos.cashier.fragment.trade.SearchTradeFragment;

import java.io.ByteArrayOutputStream;

public class QkdAction {
    /**
     * The JVM initializes this holder class, and so creates the single instance, on the first
     * getInstance call.
     */
    private static class QkdActionHolder {
        private static final QkdAction instance = new QkdAction();
    }
    /**
     * Assigned in onServiceConnected; setSwitchQkdScan and openCameraIn2Sec treat a non-null value
     * as the sign that the connection has arrived.
     */
    private DeviceService qkdDeviceService;
    private QrcodeReaderService qrCodeReaderService;
    /**
     * Assigned in onServiceConnected; every screen method returns early while it is still null.
     */
    private SubScreenService subScreenService;
    /**
     * Kept for its Resources, which the screen methods use to decode drawables and look up colors,
     * so init must run before any of them.
     */
    private MainActivity mainActivity;
    // 0: 刷脸支付页扫码，1: 查询交易页扫码
    private int scanType;


    private QkdAction() {
    }

    public synchronized static QkdAction getInstance() {
        return QkdActionHolder.instance;
    }

    /**
     * mainActivity is stored before binding because standBy, which runs inside the connection
     * callback, reads its resources. Binding is asynchronous, so the services can only be used
     * once onServiceConnected has run.
     */
    public void init(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        Intent intent = new Intent();
        intent.setAction("com.sz1card1.qd11sdk.DeviceService");
        intent.setPackage("com.sz1card1.qd11sdk");
        mainActivity.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                qkdDeviceService = DeviceService.Stub.asInterface(service);

                // The reader, sub-screen and printer each get their own try block, so a
                // RemoteException in one still lets the others initialize.
                try {
                    qrCodeReaderService = QrcodeReaderService.Stub.asInterface(qkdDeviceService.getQrcodeReader());
                    qrCodeReaderService.init();
                    qrCodeReaderService.registerListener(new ScannerCallbackImp.Stub() {
                        @Override
                        public void onScanSuccess(String code) throws RemoteException {
                            Bundle bundle = new Bundle();
                            bundle.putString("code", code);
                            // scanType is read when the scan arrives, so the code goes to
                            // whichever page last opened the reader through setSwitchQkdScan.
                            switch (scanType) {
                                case 0: {
                                    MXActivityManagers.getCurrentManager().sendContextMessage(8, bundle, FacePayFragment.class.getName());
                                    // Only the face-pay branch reopens the reader after forwarding
                                    // the code, so that page keeps accepting codes; the
                                    // search-trade branch does not.
                                    QkdAction.this.openCameraIn2Sec();
                                    break;
                                }
                                case 1: {
                                    MXActivityManagers.getCurrentManager().sendContextMessage(8, bundle, SearchTradeFragment.class.getName());
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                try {
                    subScreenService = SubScreenService.Stub.asInterface(qkdDeviceService.getSubScreen());
                    subScreenService.initSubScreen();
                    // Runs only after subScreenService is assigned, because standBy returns early
                    // while that field is null.
                    standBy();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                try {
                    PrinterService printerService = PrinterService.Stub.asInterface(qkdDeviceService.getPrinter());
                    FacePrint.getInstance().setPrinterService(printerService);
                    // The printer service is always handed to FacePrint, but FacePrint.init runs
                    // only when the stored print device type is 3 and the face mode is not 1.
                    if(MXUtilsPreferences.getInt("sp_print_device_type")==3&&MXUtilsPreferences.getInt("sp_face_mode")!=1){
                        FacePrint.getInstance().init(mainActivity, 3);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, Context.BIND_AUTO_CREATE);
    }
    @MXRunOnCache
    public void setSwitchQkdScan(boolean action, int scanType) {
        if (qkdDeviceService == null) {
            return;
        }
        try {
            if (action) {
                this.scanType = scanType;
                qrCodeReaderService.open();
            } else {
                qrCodeReaderService.stop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reopens the reader with the stored scanType; it is called only from the face-pay branch of
     * the scan listener.
     */
    @MXRunOnCache(2000L)
    private void openCameraIn2Sec() {
        if (qkdDeviceService == null) {
            return;
        }
        try {
            qrCodeReaderService.open();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @MXRunOnCache
    public void standBy() {
        if (subScreenService == null) {
            return;
        }

        // The decoded drawable is copied as a mutable ARGB_8888 bitmap, and the copy is recycled
        // in the finally block once the bytes have been sent.
        Bitmap bitmap = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.stand_by).copy(Bitmap.Config.ARGB_8888, true);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, byteArrayOutputStream);
        byte[] bimage = byteArrayOutputStream.toByteArray();

        try {
            subScreenService.showImage(bimage);
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
        }
    }

    @MXRunOnCache
    public void drawAmount(String amount) {
        if (subScreenService == null) {
            return;
        }

        // A mutable copy is needed because Canvas cannot draw onto an immutable bitmap, and
        // decoded resources may be immutable.
        Bitmap bitmap = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.input_amount).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(mainActivity.getResources().getColor(R.color.mx_wx_green));
        paint.setTextSize(60);
        paint.setFakeBoldText(true);

        Rect textRect = new Rect();
        // A null amount throws NullPointerException here; an empty string gives empty bounds, so
        // nothing visible is drawn.
        paint.getTextBounds(amount, 0, amount.length(), textRect);
        // Centers the text in a fixed 320 by 280 area using integer division, whatever the
        // bitmap's real size. y is the baseline, so adding the text height before halving lowers
        // the text to the middle. Example: bounds of 200 by 44 give x = 60 and y = 162.
        canvas.drawText(amount, (320 - textRect.width()) / 2,  (280 + textRect.height()) / 2, paint);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // WEBP at quality 100; these bytes are what showImage receives.
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, byteArrayOutputStream);
        byte[] bimage = byteArrayOutputStream.toByteArray();

        try {
            subScreenService.showImage(bimage);
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
        }
    }

    @MXRunOnCache
    public void waitingPay(String amount) {
        if (subScreenService == null) {
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.waiting_pay).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The layout is the same as drawAmount; only the waiting_pay background and the orange
        // text color differ.
        paint.setColor(mainActivity.getResources().getColor(R.color.mx_color_orange));
        paint.setTextSize(60);
        paint.setFakeBoldText(true);

        Rect textRect = new Rect();
        paint.getTextBounds(amount, 0, amount.length(), textRect);
        canvas.drawText(amount, (320 - textRect.width()) / 2,  (280 + textRect.height()) / 2, paint);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, byteArrayOutputStream);
        byte[] bimage = byteArrayOutputStream.toByteArray();

        try {
            subScreenService.showImage(bimage);
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Follows the same steps as drawAmount, using the pay_success drawable and green text.
     */
    public void paySuccess(String amount) {
        if (subScreenService == null) {
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.pay_success).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(mainActivity.getResources().getColor(R.color.mx_wx_green));
        paint.setTextSize(60);
        paint.setFakeBoldText(true);

        Rect textRect = new Rect();
        paint.getTextBounds(amount, 0, amount.length(), textRect);
        canvas.drawText(amount, (320 - textRect.width()) / 2,  (280 + textRect.height()) / 2, paint);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, byteArrayOutputStream);
        byte[] bimage = byteArrayOutputStream.toByteArray();

        try {
            subScreenService.showImage(bimage);
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Closes the sub-screen and stops the reader, skipping whichever field is still null, so it
     * may be called before the connection has arrived.
     */
    public void onDestroy() {
        try {
            if (subScreenService != null) {
                subScreenService.closeSubScreen();
            }
            if (qrCodeReaderService != null) {
                qrCodeReaderService.stop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
