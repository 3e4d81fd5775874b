/*
 * Shows a QR code for a deposit order and polls the order's status until it succeeds or the user
 * backs out. initData parses the order from the bundle, encodes its QR URL into qrBitmap in setQr,
 * and starts the "check_deposit" schedule. setQr then posts context message 2, and initQr loads
 * the stored bitmap into imgQr. A success result arrives through the OPERATE_SUCCESS handler,
 * which stops polling and switches to AddSuccessFragment.
 */
package io.ixdenor.pos.cashier.fragment.member.saveAndTake;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.drasatro.aspectj.annotation.MXRunOnCache;
import com.drasatro.aspectj.annotation.MXRunOnSchedule;
import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.thread.MXThreadManager;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.utils.MXUtilsDevice;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.DepositOrderData;
import io.ixdenor.pos.cashier.model.DepositSuccessResult;

@MXInjectLayout(R.layout.fragment_deposit_qr)
public class DepositQRFragment extends MXBaseFragment<MXBaseData> {
    /**
     * Handler id for operateSuccess, so a message with what 1 delivers the deposit result.
     */
    public static final int OPERATE_SUCCESS = 1;
    private DepositOrderData depositOrderData;
    @MXBindView(R.id.imgQr)
    private ImageView imgQr;
    /**
     * Written by setQr and read later by initQr, so setQr must run first; stays unset if encoding
     * throws.
     */
    private Bitmap qrBitmap;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getManager().setLastTag(SaveTakeManageFragment.class.getName());
    }

    @MXRunOnCache
    private void setQr(final String qr) {
        try {
            // The side is 160 dp converted to pixels, e.g. 320 px on a density-2 screen.
            qrBitmap = QRCodeEncoder.syncEncodeQRCode(qr, MXUtilsDevice.dip2px(getActivity(), 160));
        } catch (Exception e) {
            // The failure is only reported; message 2 is still sent and Glide shows its white
            // error colour.
            ExceptionUtil.doException("", e);
        }
        getManager().sendContextMessage(2);
    }

    @MXBindHandler(2)
    private void initQr() {
        GlideApp.with(getActivity())
                .load(qrBitmap)
                .error(R.color.white)
                .into(imgQr);
    }

    @Override
    @MXBindClick(interval = 1000, value = R.id.layoutBack)
    public boolean onBackPressed() {
        // Stops polling so no more status requests go out after leaving this screen.
        MXThreadManager.cancelScheduledTask("check_deposit");
        return super.onBackPressed();
    }

    public void initData(Bundle bundle) {
        getManager().setLastTag(SaveTakeManageFragment.class.getName());
        depositOrderData = MXObjectParsorImpl.parseObject(bundle.getString("result"), DepositOrderData.class);
        // Without a parsed order, no QR is drawn and polling never starts.
        if (depositOrderData == null) {
            return;
        }
        setQr(depositOrderData.getQrcodeUrl());
        checkStatus();
    }

    // Polled every 3 seconds until the "check_deposit" task is cancelled.
    @MXRunOnSchedule(value = "check_deposit",period = 3000)
    public void checkStatus() {
        if (depositOrderData == null) {
            return;
        }
        HttpAction.checkAcceptOrderSuccess(depositOrderData.getOrderId());
    }

    @MXBindHandler(OPERATE_SUCCESS)
    public void operateSuccess(Bundle bundle) {
        DepositSuccessResult result = MXObjectParsorImpl.parseObject(bundle.getString("result"), DepositSuccessResult.class);
        if (result == null) {
            return;
        }
        // Cancelled before switching fragments so the finished order is not checked again.
        MXThreadManager.cancelScheduledTask("check_deposit");
        AddSuccessFragment fragment = getManager().changeFragment(AddSuccessFragment.class);
        // Result data is passed only once the new fragment is shown.
        fragment.setOnShowListener(shownFragment -> fragment.initData(result));
    }
}
