/*
 * Drives a Bluetooth receipt printer through one shared instance. init stores the Context and
 * connects to the bonded device whose address is saved in preferences. The handler turns the
 * service's status messages into connectStatus and sends a refresh message for the settings
 * screen. The print methods write ESC/POS bytes straight to the BluetoothService, so that service
 * must already have been created by a connection attempt. Text sizes are cached to avoid resending
 * them, and images go out as raster rows of at most 384 dots.
 */
package io.ixdenor.pos.cashier.app.printer;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.alibaba.fastjson.JSON;
import com.drasatro.aspectj.annotation.MXRunOnCache;
import com.zj.btsdk.BluetoothService;

import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.app.utils.ImageUtil;
import io.ixdenor.pos.cashier.data.PrintImgData;
import io.ixdenor.pos.cashier.fragment.mine.SettingSwitchFragment;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Objects;

public class BluetoothPrint {
    private Context context;
    private BluetoothService mService;
    /**
     * Set only by connectSuccess and cleared by connectFailed and disConnectPrinter; isConnected
     * reports it.
     */
    private Boolean connectStatus = false;
    /**
     * True while a disconnect is expected, so the disconnect message (5) that stop() causes is not
     * reported as a failure; a successful or failed connect attempt clears it.
     */
    private boolean isReConnecting = false;


    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 连接状态变化
                    switch (msg.arg1) {
                        case 3: // 已连接
                            isReConnecting = false;
                            connectSuccess();
                            break;
                    }
                    break;
                case 5: // 蓝牙已断开连接
                    if (!isReConnecting) {
                        connectFailed();
                    }
                    break;
                case 6: // 无法连接设备
                    isReConnecting = false;
                    connectFailed();
                    break;
            }
        }
    };

    private static class PrinterHolder {
        @SuppressLint("StaticFieldLeak")
        private static final BluetoothPrint instance = new BluetoothPrint();
    }

    public static synchronized BluetoothPrint getInstance() {
        return PrinterHolder.instance;
    }

    /**
     * A missing or empty saved address, or a device that is not bonded, reports failure without
     * touching the service. The first call creates the service bound to mHandler; later calls stop
     * it and reconnect, marking the stop as expected.
     */
    @MXRunOnCache
    public void connectPrinterDevice() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        String address = MXUtilsPreferences.getString("sp_bluetooth_address");
        if (address == null || address.isEmpty()) {
            connectFailed();
            return;
        }
        BluetoothDevice con_dev = mBluetoothAdapter.getRemoteDevice(address);
        if (con_dev.getBondState() != BluetoothDevice.BOND_BONDED) {
            connectFailed();
        } else {
            if (mService == null) {
                mService = new BluetoothService(context, mHandler);
                mService.connect(con_dev);
            } else {
                isReConnecting = true;
                mService.stop();
                mService.connect(con_dev);
            }
        }
    }

    public void disConnectPrinter() {
        connectStatus = false;
        // Set before stop() so the resulting disconnect message does not call connectFailed again.
        isReConnecting = true;
        if (mService != null) {
            mService.stop();
        }
    }

    /**
     * Must run first, because connectPrinterDevice builds the service with the stored context.
     */
    public void init(Context context) {
        this.context = context;
        connectPrinterDevice();
    }

    private void connectFailed() {
        connectStatus = false;
        // Success and failure both send message 9 addressed to SettingSwitchFragment so it can
        // reread isConnected; nothing is sent when no manager is current.
        if (MXActivityManagers.getCurrentManager() != null) {
            MXActivityManagers.getCurrentManager().sendContextMessage(9, SettingSwitchFragment.class.getName());
        }
    }

    private void connectSuccess() {
        connectStatus = true;
        if (MXActivityManagers.getCurrentManager() != null) {
            MXActivityManagers.getCurrentManager().sendContextMessage(9, SettingSwitchFragment.class.getName());
        }
    }

    public boolean isConnected() {
        return connectStatus;
    }

    public void setAlignment(int alignment) {
        switch (alignment) {
            case 1:
                sendCommand(0x1b, 0x61, 0x01); // 打印居中/中间处对齐
                break;
            case 0:
                sendCommand(0x1b, 0x61, 0x00);// 左对齐
                break;
            case 2:
                sendCommand(0x1b, 0x61, 0x02);// 右对齐
                break;
        }

    }

    /**
     * Starts at 0, so a first call with font 0 sends no size command.
     */
    private int fontSize = 0;

    public void printText(String text, int font, boolean newline) {
        try {
            if (fontSize != font) {
                fontSize = font;
                // Only 0 (GS ! 0) and 1 (GS ! 0x11, double width and height) send a command; other
                // values are cached but leave the size unchanged. Two calls with font 1 send the
                // size once.
                switch (fontSize) {
                    case 0:
                        sendCommand(0x1D, 0x21, 0);
                        break;
                    case 1:
                        sendCommand(0x1D, 0x21, 0x11);
                        break;
                }
            }
            // cp936 is the GBK code page, so Chinese characters go out as two bytes each.
            byte[] data = text.getBytes("cp936");
            sendCommand2(data);
            if (newline) {
                sendCommand('\n');
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    void printQrCode(String content) {
        setAlignment(1);
        int size = 250;
        Bitmap map = QRCodeEncoder.syncEncodeQRCode(content, size);
        printImage(map, size);
    }

    /**
     * Each int becomes its own one-byte write, keeping the low 8 bits; sendCommand(0x1b, 0x61,
     * 0x01) makes three writes.
     */
    private void sendCommand(int... cmd) {
        byte[] buffer = new byte[1];
        for (int i : cmd) {
            buffer[0] = (byte) i;
            sendCommand2(buffer);
        }
    }

    private void sendCommand2(byte[] data) {
        mService.write(data);
    }

    void printImage(String content) {
        // content is JSON for PrintImgData; the file at its path is scaled to its width and height
        // before printing, and a newline follows even if reading fails.
        PrintImgData imgData = JSON.parseObject(content, PrintImgData.class);
        try {
            File file = new File(imgData.getPath());
            Bitmap bitmap = ImageUtil.adjustBitmap(file, imgData.getWidth(), imgData.getHeight());
            PrintBmp(0, Objects.requireNonNull(bitmap));
        } catch (IOException e) {
            e.printStackTrace();
        }
        sendCommand('\n');
    }

    void printImage(Bitmap first, int width) {
        try {
            PrintBmp(0, first);
        } catch (IOException e) {
            e.printStackTrace();
        }
        sendCommand('\n');
    }

    // 打印图片
    private void PrintBmp(int nStartPos, Bitmap mBitmap) throws IOException {
        int width;
        int nBmpWidth = mBitmap.getWidth();
        int nBmpHeight = mBitmap.getHeight();

        // Width is clamped to 384 dots and rounded up to whole bytes; a 250-pixel-wide bitmap
        // gives (250+7)/8 = 32 bytes per row, so header bytes 4 and 5 are 32 and 0, and a height
        // of 250 makes bytes 6 and 7 equal 250 and 0.
        if (nBmpWidth + nStartPos > 384)
            width = 384;
        else
            width = nBmpWidth + nStartPos;
        // 每行字节数，每个字节对应8个点
        byte[] codecontent = new byte[(width + 7) / 8];

        // GS v 0 raster header; bytes 4 to 7 hold the row width in bytes and the row count, each
        // low byte first.
        byte[] bmpCommand = {0x1D, 0x76, 0x30, 0x30, 0x00, 0x00, 0x01, 0x00}; // 打印图片指令
        bmpCommand[4] = (byte) (((width + 7) / 8) % 256);
        bmpCommand[5] = (byte) (((width + 7) / 8) / 256);
        bmpCommand[6] = (byte) (nBmpHeight % 256);
        bmpCommand[7] = (byte) (nBmpHeight / 256);

        mService.write(bmpCommand);

        for (int i = 0; i < nBmpHeight; i++) {
            for (int j = 0; j < (width + 7) / 8; j++) {
                // The row buffer is reused, so it is zeroed first or bits from the previous row
                // would stay set.
                codecontent[j] = 0;
            }

            for (int k = nStartPos; k < width; k++) {
                int color = mBitmap.getPixel(k - nStartPos, i);
                int R = Color.red(color);
                int G = Color.green(color);
                int B = Color.blue(color);
                // A pixel prints black when any channel is exactly 0; dot k sets bit 0x80 >> (k %
                // 8) of byte k / 8, so dot 10 sets 0x20 in byte 1.
                if (0 == R || 0 == G || 0 == B) {
                    codecontent[k / 8] += 0x80 >> (k % 8);
                }

            }
            mService.write(codecontent);

        }
    }
}
