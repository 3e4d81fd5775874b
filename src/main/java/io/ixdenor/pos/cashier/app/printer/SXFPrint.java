/*
 * Drives the device printer obtained through the NeptuneLiteUser DAL, as a single lazily created
 * instance. init must run first: it fetches the IDAL and its IPrinter and initialises it, and
 * every other method uses that printer field, which stays null until then. The content methods
 * send text, QR codes, barcodes and images to the printer. init4Ready resets the printer and sets
 * spacing before a job, and startPrint runs the job; SXFTranslator calls them around its output.
 * Device errors are logged or printed and not rethrown, so callers get no failure signal.
 */
package io.ixdenor.pos.cashier.app.printer;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.pax.dal.IDAL;
import com.pax.dal.IPrinter;
import com.pax.dal.entity.EFontTypeAscii;
import com.pax.dal.entity.EFontTypeExtCode;
import com.pax.dal.exceptions.PrinterDevException;
import com.pax.neptunelite.api.NeptuneLiteUser;

import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.app.utils.ImageUtil;
import io.ixdenor.pos.cashier.data.PrintImgData;

import java.io.File;

public class SXFPrint {
    /**
     * Static, and overwritten by each init call; only init reads it.
     */
    private static IDAL idal;
    private CashierApplication application;
    private IPrinter printer;

    private SXFPrint(){}

    /**
     * The holder class is initialised on the first call, so the instance is created once, lazily,
     * under the JVM's class-init locking.
     */
    public static synchronized SXFPrint getInstance(){
        return SXFPrintHolder.instance;
    }

    public void init4Ready() {
        try {
            this.printer.init();//打印机初始化
            // Both strings parse to the bytes 0 and 5, passed to spaceSet in that order.
            printer.spaceSet(Byte.parseByte("0"),Byte.parseByte("5"));//调整打印间隙
        } catch (PrinterDevException e) {
            e.printStackTrace();
        }
    }

    public void startPrint() {
        try {
            this.printer.start();//打印机启动 打印数据
        } catch (PrinterDevException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure here is only printed, which leaves printer unset for the later calls.
     */
    public void init(CashierApplication application) {
        this.application = application;
        try {
            idal = NeptuneLiteUser.getInstance().getDal(application);//获取IDAL的实例
            this.printer = idal.getPrinter();
            this.printer.init();//打印机初始化
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印二维码
     */
    public void printQrCode(String content) {
        try {
            // A 384 by 384 QR bitmap, recycled right after printing since nothing else uses it.
            Bitmap bitmap = MXUtils.createQRImage(content, 384, 384);
            if (bitmap != null) {
                this.printer.printBitmap(bitmap);
                bitmap.recycle();
            }
        } catch (PrinterDevException e) {
            ExceptionUtil.doException("", e);
        }
    }

    /**
     * 打印条码
     */
    public void printBarCode(String content) {
        try {
            // As on the QR path, a null bitmap is skipped.
            Bitmap bitmap = MXUtils.createBarcode(content, 240, 100);
            if (bitmap != null) {
                this.printer.printBitmap(bitmap);
                bitmap.recycle();
            }
        } catch (PrinterDevException e) {
            ExceptionUtil.doException("", e);
        }
    }

    /**
     * 打印文字
     */
    public void printText(String content) {
        try {
            this.printer.printStr(content, null);
        } catch (PrinterDevException e) {
            ExceptionUtil.doException("", e);
        }
    }

    /**
     * 设置字体大小
     */
    public void setFontSize(int size) {
        try {
            // Size 2 selects the larger 32x48 ASCII and 48x48 extended fonts; any other value, 0
            // included, gets 16x24 and 24x24.
            if (size == 2) {
                this.printer.fontSet(EFontTypeAscii.FONT_32_48, EFontTypeExtCode.FONT_48_48);
            } else {
                this.printer.fontSet(EFontTypeAscii.FONT_16_24, EFontTypeExtCode.FONT_24_24);
            }
        } catch (PrinterDevException e) {
            ExceptionUtil.doException("", e);
        }
    }

    /**
     * 打印图片
     *
     * @param jsonString PrintImgData的json串
     */
    public void printImage(String jsonString){
        try {
            // SXFTranslator.addImage turns each '|' into ',' before the string reaches this parse.
            PrintImgData printImgData = JSON.parseObject(jsonString, PrintImgData.class);
            // The image file is redrawn at the width and height given in the JSON before printing.
            Bitmap bitmap = ImageUtil.adjustBitmap(new File(printImgData.getPath()),printImgData.getWidth(),printImgData.getHeight());//根据文件的路径和宽度和高度来重新绘制图片
            printer.printBitmap(bitmap);
        } catch (PrinterDevException e) {
            ExceptionUtil.doException("", e);
        }
    }

    /**
     * 打印图片
     */
    public void printImage(Bitmap bitmap){
        try {
            // The caller keeps the bitmap; it is not recycled here.
            printer.printBitmap(bitmap);
        } catch (PrinterDevException e) {
            ExceptionUtil.doException("", e);
        }
    }

    private static class SXFPrintHolder{
        private static final SXFPrint instance = new SXFPrint();
    }
}
