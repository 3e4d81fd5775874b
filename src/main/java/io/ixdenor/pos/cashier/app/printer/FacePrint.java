/*
 * Drives a receipt printer over one of four transports chosen by printType: USB, a serial port,
 * Bluetooth or a bound PrinterService. A single shared instance is set up by init, which creates
 * the worker thread and, for USB, the port objects, and then connects. connectPrinterDevice can be
 * called again later to reconnect. Every print and alignment call is queued on that one worker
 * thread, so they reach the printer in call order. Connection results from every transport end in
 * connectSuccess or connectFailed, which update connectStatus and notify the settings screen.
 */
package io.ixdenor.pos.cashier.app.printer;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import android_serialport_api.SerialPort;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.alibaba.fastjson.JSON;
import com.lvrenyang.io.Pos;
import com.lvrenyang.io.USBPrinting;
import com.lvrenyang.io.base.IOCallBack;
import com.sz1card1.qd11sdk.PrinterService;
import com.drasatro.aspectj.annotation.MXRunOnCache;
import com.zj.btsdk.BluetoothService;

import hdx.HdxUtil;

import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.app.utils.ImageUtil;
import io.ixdenor.pos.cashier.data.PrintImgData;
import io.ixdenor.pos.cashier.fragment.facepos.PrintSettingFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 小票打印机
 */
public class FacePrint {

    /**
     * Transport codes held in printType; setPrintType persists them, and every switch in this
     * class branches on them.
     */
    public static final int USB_PRINT = 0;
    public static final int SERIAL_PRINT = 1;
    public static final int BT_PRINT = 2;
    public static final int QKD_PRINT = 3;

    private int state;

    private BluetoothDevice connectDevice;

    /**
     * Set true only by connectSuccess, and false by connectFailed or disConnectPrinter; the USB
     * close callback reads it to decide whether to reconnect.
     */
    private Boolean connectStatus = false;

    /**
     * Set just before the Bluetooth service is stopped on purpose, so the disconnect message that
     * stop produces is not reported as a failure; cleared once a connect succeeds or fails.
     */
    private boolean isReConnecting = false;

    private int printType;
    /**
     * Serial output stream, opened in connectPrinterDevice for SERIAL_PRINT and used by
     * sendCommand2 and PrintBmp.
     */
    private OutputStream mOutputStream;
    private Context context;
    /**
     * Created only when init runs with USB_PRINT; the USB print branches rely on them.
     */
    private Pos mPos;
    private USBPrinting mUsb;

    /**
     * Holder idiom: the JVM creates the instance once, when getInstance first touches this class.
     */
    private static class FaceDevicePrinterHolder {
        @SuppressLint("StaticFieldLeak")
        private final static FacePrint instance = new FacePrint();
    }

    Boolean getConnectStatus() {
        return connectStatus;
    }

    public static synchronized FacePrint getInstance() {
        return FaceDevicePrinterHolder.instance;
    }

    /**
     * Created in init, so init must run before any print or alignment call; its single thread runs
     * queued jobs in submission order.
     */
    private ExecutorService singleThreadExecutor;

    public int getPrintType() {
        return printType;
    }

    /**
     * Receives messages from the Bluetooth service; only what codes 1, 5 and 6 are acted on, and a
     * connected state clears the reconnect flag before reporting success.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:// 蓝牙已断开连接
                    // During a deliberate stop and reconnect the drop is expected, so it is
                    // ignored.
                    if (!isReConnecting) {
                        connectFailed();
                    }
                    break;
                case 6:// 蓝牙连接失败
                    isReConnecting = false;
                    connectFailed();
                    break;
                case 1:// 蓝牙连接状态
                    switch (msg.arg1) {
                        case 3:// 已连接
                            isReConnecting = false;
                            connectSuccess();
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Supplied from outside through setPrinterService; with QKD_PRINT a null service makes
     * connecting fail.
     */
    private PrinterService printerService;

    /**
     * Last character size sent over serial or Bluetooth; a size command is sent only when the
     * requested size differs. It starts at 0, so a first size-0 line sends none.
     */
    private int fontSize = 0;


    /**
     * Changes the transport and saves it under a preferences key, but does not reconnect or create
     * the USB objects.
     */
    public void setPrintType(int printType) {
        this.printType = printType;
        MXUtilsPreferences.saveInt("sp_print_device_type", printType);
    }

    /**
     * Keeps the context, creates a new single-thread executor and connects; for USB it first wires
     * the callback so that open results arrive as connectSuccess or connectFailed.
     */
    public void init(Context context, int printType) {
        this.context = context;
        this.printType = printType;
        singleThreadExecutor = Executors.newSingleThreadExecutor();

        if (printType == USB_PRINT) {
            mPos = new Pos();
            mUsb = new USBPrinting();
            mUsb.Close();
            mPos.Set(mUsb);
            mUsb.SetCallBack(new IOCallBack() {
                @Override
                public void OnOpen() {
                    connectSuccess();
                }

                @Override
                public void OnOpenFailed() {
                    connectFailed();
                }

                @Override
                public void OnClose() {
                    // A close while still marked connected is treated as an unexpected drop and
                    // triggers a reconnect; disConnectPrinter clears the flag first to avoid this.
                    if (connectStatus) {
                        connectPrinterDevice();
                    }
                }
            });
        }
        connectPrinterDevice();
    }

    private FacePrint() {

    }

    /**
     * Both outcomes send message 1, tagged with the settings fragment's class name, to the current
     * manager when one exists, so that screen can refresh.
     */
    private void connectFailed() {
        connectStatus = false;
        if ( MXActivityManagers.getCurrentManager()!= null ) {
            MXActivityManagers.getCurrentManager().sendContextMessage( 1, PrintSettingFragment.class.getName() );
        }
    }

    private void connectSuccess() {
        connectStatus = true;
        if ( MXActivityManagers.getCurrentManager()!= null ) {
            MXActivityManagers.getCurrentManager().sendContextMessage( 1, PrintSettingFragment.class.getName() );
        }
    }

    /**
     * Tries to open the transport named by printType; results arrive either directly or later
     * through callbacks, never as a return value.
     */
    @MXRunOnCache
    public void connectPrinterDevice() {
        switch (printType) {
            case USB_PRINT: {
                UsbManager musbManager = ((UsbManager) context.getSystemService(Context.USB_SERVICE));
                HashMap<String, UsbDevice> deviceList = musbManager.getDeviceList();
                Iterator<UsbDevice> iterator = deviceList.values().iterator();

                // Uses the first device that exposes a printer-class interface. Without permission
                // it only requests it and returns with the status unchanged; with permission it
                // opens the port and the USB callback reports the result. No matching device means
                // failure.
                if (deviceList.size() > 0) {
                    while (iterator.hasNext()) {
                        UsbDevice usbDevice = iterator.next();
                        int interfaceCount = usbDevice.getInterfaceCount();
                        for (int i = 0; i < interfaceCount; i++) {
                            // 接口类 7 为打印机
                            if (usbDevice.getInterface(i).getInterfaceClass() == 7) {
                                // The broadcast action of the permission result is the package
                                // name.
                                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0,
                                        new Intent(context.getApplicationInfo().packageName), 0);

                                if (!musbManager.hasPermission(usbDevice)) {
                                    musbManager.requestPermission(usbDevice, mPermissionIntent);
                                } else {
                                    mUsb.Open(musbManager, usbDevice, context);
                                }
                                return;
                            }
                        }
                    }
                }
                connectFailed();
            }
            break;
            case SERIAL_PRINT:
                try {
                    // Opens the printer port at 115200 baud and then powers the printer; success
                    // is reported only when the power call returns 0, otherwise the status stays
                    // as it was.
                    String port = HdxUtil.GetPrinterPort();
                    SerialPort mSerialPort = new SerialPort(new File(port), 115200, 0);
                    mOutputStream = mSerialPort.getOutputStream();
                    if (HdxUtil.SetPrinterPower(1) == 0) {
                        connectSuccess();
                    }
                } catch (SecurityException | IOException e) {
                    connectFailed();
                    e.printStackTrace();
                }
                break;
            case BT_PRINT:
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                String address = MXUtilsPreferences.getString("sp_bluetooth_address");
                // Needs a saved address of a device that is already bonded; otherwise it fails at
                // once.
                if (address == null || address.isEmpty()) {
                    connectFailed();
                    return;
                }
                connectDevice = mBluetoothAdapter.getRemoteDevice(address);

                if (connectDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    // The first connect creates the service with mHandler; later ones stop the
                    // existing service and reconnect, flagging the stop so its disconnect is not
                    // taken as a failure.
                    if (mService == null) {
                        mService = new BluetoothService(context, mHandler);
                        mService.connect(connectDevice);
                    } else {
                        isReConnecting = true;
                        mService.stop();
                        mService.connect(connectDevice);
                    }
                } else {
                    connectFailed();
                }
                break;
            case QKD_PRINT:
                // A remote exception is only logged and leaves the status unchanged.
                try {
                    if (printerService ==null){
                        connectFailed();
                    }else {
                        printerService.initPrint();
                        // A state of 0 is taken as ready.
                        if (printerService.getPrinterState()==0){
                            connectSuccess();
                        }else {
                            connectFailed();
                        }
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Queues centre alignment, then a 250-pixel QR bitmap; both go through the executor, so the
     * alignment applies first.
     */
    void printQrCode(String text) {
        setAlignment(1);
        printImage(QRCodeEncoder.syncEncodeQRCode(text, 250), 250);
    }


    private BluetoothService mService;

    /**
     * Queued on the worker thread. For serial and Bluetooth the text is encoded as cp936 bytes,
     * preceded by a size command when the size changed and followed by a line feed when asked; the
     * remote service receives the stored alignment with the text.
     */
    public void printText(String text, int fontSize, boolean isNewLine) {
        singleThreadExecutor.execute(() -> {
            switch (printType) {
                case USB_PRINT:
                    mPos.POS_TextOut(text, 0, 0, fontSize, fontSize, 0, 0);
                    if (isNewLine) {
                        mPos.POS_FeedLine();
                    }
                    break;
                case SERIAL_PRINT:
                case BT_PRINT:
                    try {
                        // Only sizes 0 and 1 map to a command (ESC/POS GS ! with 0x00 or 0x11);
                        // other sizes update the cache without sending one.
                        if (this.fontSize != fontSize) {
                            this.fontSize = fontSize;
                            if (this.fontSize == 0) {
                                sendCommand(0x1D, 0x21, 0x00);
                            } else if (this.fontSize == 1) {
                                sendCommand(0x1D, 0x21, 0x11);
                            }
                        }
                        sendCommand2(text.getBytes("cp936"));
                        if (isNewLine) {
                            sendCommand(0x0a);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                case QKD_PRINT:
                    try {
                        printerService.printText(text,align,fontSize,false);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        });

    }

    /**
     * Alignment for the remote service, which takes it per call rather than as a command; written
     * and read only on the worker thread.
     */
    private int align;

    /**
     * Queued like printing, so it takes effect between the jobs around it. USB passes the value to
     * the port library; serial and Bluetooth send ESC a with 0, 1 or 2, and any other value sends
     * nothing there.
     */
    public void setAlignment(int alignment) {
        singleThreadExecutor.execute(() -> {
            switch (printType) {
                case USB_PRINT:
                    mPos.POS_S_Align(alignment);
                    break;
                case SERIAL_PRINT:
                case BT_PRINT:
                    switch (alignment) {
                        case 0:
                            sendCommand(0x1b, 0x61, 0x00);
                            break;
                        case 1:
                            sendCommand(0x1b, 0x61, 0x01);
                            break;
                        case 2:
                            sendCommand(0x1b, 0x61, 0x02);
                            break;
                    }
                    break;
                case QKD_PRINT:
                    align = alignment;
                    break;
            }
        });
    }

    /**
     * The argument is JSON describing a PrintImgData; the file at its path is scaled to the given
     * width and height before printing. Serial and Bluetooth use PrintBmp plus a line feed, and
     * the remote service gets PNG bytes with alignment 1.
     */
    void printImage(String imageUrl) {
        singleThreadExecutor.execute(() -> {
            PrintImgData imgData = JSON.parseObject(imageUrl, PrintImgData.class);
            Bitmap mBitmap = ImageUtil.adjustBitmap(new File(imgData.getPath()), imgData.getWidth(), imgData.getHeight());

            switch (printType) {
                case USB_PRINT:
                    mPos.POS_PrintPicture(mBitmap, imgData.getWidth(), 0, 0);
                    mPos.POS_FeedLine();
                    break;
                case SERIAL_PRINT:
                case BT_PRINT:
                    try {
                        PrintBmp(0, mBitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    sendCommand(0x0a);
                    break;
                case QKD_PRINT:
                    byte[] bytes = Bitmap2Bytes(mBitmap);
                    try {
                        printerService.printIamge(bytes,1);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        });
    }

    /**
     * Same as the JSON variant but takes a ready bitmap; the width is used only by USB, and the
     * remote service gets the stored alignment.
     */
    void printImage(Bitmap mBitmap, int width) {
        singleThreadExecutor.execute(() -> {
            switch (printType) {
                case USB_PRINT:
                    mPos.POS_PrintPicture(mBitmap, width, 0, 0);
                    mPos.POS_FeedLine();
                    break;
                case SERIAL_PRINT:
                case BT_PRINT:
                    try {
                        PrintBmp(0, mBitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    sendCommand(0x0a);
                    break;
                case QKD_PRINT:
                    byte[] bytes = Bitmap2Bytes(mBitmap);
                    try {
                        printerService.printIamge(bytes,align);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        });
    }


    public boolean isConnected() {
        return connectStatus;
    }

    /**
     * Clears the status before closing so the USB close callback does not reconnect; for Bluetooth
     * the reconnect flag is set so that the disconnect message is ignored.
     */
    public void disConnectPrinter() {
        connectStatus = false;
        switch (printType) {
            case USB_PRINT:
                if (mUsb != null) {
                    mUsb.Close();
                }
                break;
            case SERIAL_PRINT:
                HdxUtil.SetPrinterPower(0);
                break;
            case BT_PRINT:
                isReConnecting = true;
                if (mService != null) {
                    mService.stop();
                }
                break;
            case QKD_PRINT:
                closeQkdPrint();
                break;
        }

    }

    @MXRunOnCache
    private void closeQkdPrint() {
        if (printerService!= null){
            try {
                printerService.closePrint();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sends each int as one byte, with a separate write per byte; for example (0x1b, 0x61, 0x01)
     * makes three writes.
     */
    private void sendCommand(int... cons) {
        byte[] bytes = new byte[1];
        for (int con : cons) {
            bytes[0] = (byte) con;
            sendCommand2(bytes);
        }

    }

    /**
     * Serial writes go out byte by byte; every other type goes to the Bluetooth service, since
     * callers reach this only from the serial and Bluetooth branches.
     */
    private void sendCommand2(byte[] cons) {
        if (printType == SERIAL_PRINT) {
            try {
                for (byte con : cons) {
                    mOutputStream.write(con);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mService.write(cons);
        }
    }

    /**
     * Sends the bitmap as one ESC/POS raster image (GS v 0): an 8-byte header holding bytes per
     * row and row count, each little-endian, then one packed row at a time. Width is capped at 384
     * dots. Example: a 250×250 bitmap gives wc = (250+7)/8 = 32, header bytes 4 and 5 = 32, 0 and
     * bytes 6 and 7 = 250, 0, followed by 250 rows of 32 bytes.
     */
    private void PrintBmp(int BmpDensity, Bitmap bitmap) throws IOException {
        int lineMax = 384;
        byte[] cmdPrintBmpPixEnd = new byte[]{0x1d, 0x76, 0x30, 0x30, 0x00, 0x00, 0x01, 0x00};
        int _x = BmpDensity;
        int bmpWidth = bitmap.getWidth() + _x;// 图片的宽度
        int bmpHeight = bitmap.getHeight(); // 图片的长度
        bitmap.getConfig();

        if (bmpWidth > lineMax) {
            bmpWidth = lineMax;
        }
        int wc = (bmpWidth + 7) / 8;
        byte[] bmpdata = new byte[wc];
        byte xl = (byte) (wc % 256);
        byte xh = (byte) (wc / 256);
        cmdPrintBmpPixEnd[4] = xl;
        cmdPrintBmpPixEnd[5] = xh;
        xl = (byte) (bmpHeight % 256);
        xh = (byte) (bmpHeight / 256);
        cmdPrintBmpPixEnd[6] = xl;
        cmdPrintBmpPixEnd[7] = xh;

        if (printType == SERIAL_PRINT) {
            // 发送图像
            mOutputStream.write(cmdPrintBmpPixEnd);
        } else {
            mService.write(cmdPrintBmpPixEnd);
        }

        for (int x2 = 0; x2 < bmpHeight; x2++) {
            // 位图的每一线
            for (int x = 0; x < wc; x++) {
                // The row buffer is reused, so it is cleared before each row.
                bmpdata[x] = (byte) 0;
            }
            for (int x = _x; x < bmpWidth; x++) {
                int color = bitmap.getPixel(x - _x, x2);
                int alp = Color.red(color);
                int bSet = 0;
                // Bits are filled most significant first: x = 9 sets 0x40 in bmpdata[1].
                byte Vol = (byte) (0x80 >> (x % 8));
                // Any channel at exactly 0 makes the pixel a dot and all others stay blank; for
                // example pure red (255,0,0) prints and mid grey does not.
                if (alp == 0)
                    bSet = 1;
                else {
                    alp = Color.green(color);
                    if (alp == 0)
                        bSet = 1;
                    else {
                        alp = Color.blue(color);
                        if (alp == 0)
                            bSet = 1;
                        else
                            bSet = 0;
                    }
                }
                if (bSet == 1)
                    bmpdata[x / 8] += (byte) Vol;
            }

            if (printType == SERIAL_PRINT) {
                // 发送图像
                mOutputStream.write(bmpdata);
            } else {
                mService.write(bmpdata);
            }
        }
    }

    /**
     * PNG bytes for the remote service's image call.
     */
    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public void setPrinterService(PrinterService printerService) {
        this.printerService = printerService;
    }

    public PrinterService getPrinterService() {
        return printerService;
    }
}
