/*
 * Adapts the inherited Android POS translator by skipping any content equal to
 * "empty_print_content", rendering file images and barcodes itself, and appending their ESC-style
 * bytes to the inherited bs buffer. Text and QR calls are passed to the superclass once they pass
 * the sentinel check.
 */
package io.ixdenor.pos.cashier.app.printer;

import android.graphics.Bitmap;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.alibaba.fastjson.JSON;
import com.drasatro.frame.utils.MXUtilsArray;
import com.drasatro.print.translator.MXPosTranslatorAndroid;
import com.drasatro.utils.MXBitmapHelper;
import com.drasatro.utils.MXPrintHelper;

import io.ixdenor.pos.cashier.data.PrintImgData;

import java.io.File;

public class CommonTranslator extends MXPosTranslatorAndroid {
    @Override
    public void addImage(String content, int max) {
        if (content.equals("empty_print_content")) {
            return;
        }
        // Images of type 2 are skipped after the content is parsed.
        PrintImgData printImgData = JSON.parseObject(content.replace("|", ","), PrintImgData.class);
        if (printImgData.getType()!=2) {
            int mPrintSettingLineSpacing = 0;
            byte[] aLineSpace = MXPrintHelper.setLineSpace(mPrintSettingLineSpacing);
            // Line spacing is set to 0 before the image bytes so that rows of the bitmap are
            // printed without gaps.
            bs = MXUtilsArray.combineArray(bs, aLineSpace);

            Bitmap bitmap = MXBitmapHelper.adjustBitmap(new File(printImgData.getPath()));
            // The bitmap is loaded from the parsed path, and max is passed as the print width
            // limit.
            byte[] bytes = MXBitmapHelper.changeBitmap2PrintBytes(bitmap, max);
            bs = MXUtilsArray.combineArray(bs, bytes);
        }
    }

    @Override
    public void addQrImage(String content) {
        if (content.equals("empty_print_content")) {
            return;
        }
        super.addQrImage(content);
    }

    @Override
    public void addBarCodeImage(String content) {
        if (content.equals("empty_print_content")) {
            return;
        }

        int mPrintSettingLineSpacing = 0;
        byte[] aLineSpace = MXPrintHelper.setLineSpace(mPrintSettingLineSpacing);
        bs = MXUtilsArray.combineArray(bs, aLineSpace);

        Bitmap bitmap = QRCodeEncoder.syncEncodeBarcode(content, 300, 100, 0);
        // The barcode is drawn as a 300x100 bitmap and then converted with a fixed limit of 128,
        // not a caller-supplied width.
        byte[] bytes = MXBitmapHelper.changeBitmap2PrintBytes(bitmap, 128);
        bs = MXUtilsArray.combineArray(bs, bytes);
    }

    @Override
    public void addString(String left, int type, String text) {
        if (text.equals("empty_print_content")) {
            return;
        }
        // Padding and line handling for text are left entirely to the superclass.
        super.addString(left, type, text);
    }

    @Override
    public void addStringLn(String left, int type, String text) {
        if (text.equals("empty_print_content")) {
            return;
        }
        super.addStringLn(left, type, text);
    }
}
