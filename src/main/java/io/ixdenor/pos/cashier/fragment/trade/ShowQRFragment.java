/*
 * Shows the QR code for the URL in CashierPool.invoicePrintData and lets the user print it. Each
 * show clears the old bitmap, encodes a new one in setQr and posts context message 2, whose
 * handler initQr loads the bitmap into imgQr. Leaving through back recycles the bitmap after
 * detaching it from the view.
 */
package io.ixdenor.pos.cashier.fragment.trade;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.drasatro.aspectj.annotation.MXRunOnCache;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.utils.MXUtilsDevice;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;

@MXInjectLayout(R.layout.fragment_show_qr)
public class ShowQRFragment extends MXBaseFragment<MXBaseData> {
    @MXBindView(R.id.imgQr)
    private ImageView imgQr;
    private Bitmap qrBitmap;
    private String url;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Reset before encoding so a failed encode leaves null, which initQr shows as the white
        // error image, instead of a bitmap that onBackPressed may already have recycled.
        qrBitmap = null;
        setQr();
    }

    @MXRunOnCache
    private void setQr() {
        url = CashierPool.invoicePrintData.getQrcodeUrl();
        try {
            // The side is 160 dp converted to pixels for this device; on an exception qrBitmap
            // stays null and message 2 is still sent.
            qrBitmap = QRCodeEncoder.syncEncodeQRCode(url, MXUtilsDevice.dip2px(getActivity(), 160f));
        } catch (Exception e) {
            ExceptionUtil.doException("", e);
        }
        getManager().sendContextMessage(2);
    }

    @MXBindHandler(value = 2)
    private void initQr() {
        GlideApp.with(getActivity()).load(qrBitmap)
                .error(R.color.white)
                .placeholder(R.color.white)
                .into(imgQr);
    }

    @MXBindClick(interval = 1000, value = R.id.btnPrint)
    public void print() {
        // Prints from the URL kept by setQr, not from the encoded bitmap.
        PrintController.getInstance().giveCard(url);
    }

    @MXBindClick(interval = 1000, value = R.id.btnBack)
    @Override
    public boolean onBackPressed() {
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            // The view is cleared first so it no longer draws a bitmap that is about to be
            // recycled.
            imgQr.setImageBitmap(null);
            qrBitmap.recycle();
        }
        return super.onBackPressed();
    }
}
