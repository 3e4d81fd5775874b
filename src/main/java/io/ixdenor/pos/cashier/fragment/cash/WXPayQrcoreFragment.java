/*
 * Builds a payment link for the pending payment, turns it into an on-screen QR code, and can print
 * the link or switch to a camera scan screen. The INIT_PAY handler reads the PayData shared
 * through CashierPool under "cur_pay_data" and fills in the amount, the tips and the icons for the
 * pay type. It then calls setQr, which builds urlBuilder, encodes qrBitmap and sends INIT_QR so
 * that initQr puts the bitmap into the view. payData, urlBuilder and qrBitmap are shared across
 * these steps, so back, print and scan rely on initPay having run first.
 */
package io.ixdenor.pos.cashier.fragment.cash;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.drasatro.aspectj.annotation.MXRunOnCache;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.utils.MXUtilsDevice;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.data.PayData;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.SunMiScanFragment;
import io.ixdenor.pos.cashier.fragment.member.DepositFragment;
import io.ixdenor.pos.cashier.model.ShopPaySetting;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@MXInjectLayout(R.layout.fragment_wx_pay_qr)
public class WXPayQrcoreFragment extends MXBaseFragment {
    public static final int INIT_PAY = 1;
    public static final int INIT_QR = 2;

    @MXBindView(R.id.tvPayAmount)
    private TextView tvPayAmount;
    @MXBindView(R.id.tvScanTips)
    private TextView tvScanTips;
    @MXBindView(R.id.imgQr)
    private ImageView imgQr;
    @MXBindView(R.id.btnWxScanPay)
    private Button btnWxScanPay;
    private Bitmap qrBitmap;
    private StringBuilder urlBuilder;
    private PayData payData;

    @Override
    @MXBindClick(value = R.id.btnBack, interval = 1000)
    public boolean onBackPressed() {
        // A payFor of 1 returns to MainFragment; any other value returns to DepositFragment.
        if (payData.getPayFor() == 1) {
            getManager().changeFragment(MainFragment.class);
        } else {
            getManager().changeFragment(DepositFragment.class);
        }
        // The view is cleared before recycling so the ImageView is never left drawing a recycled
        // bitmap; the isRecycled check keeps a second back or scan from recycling it twice.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            imgQr.setImageBitmap(null);
            qrBitmap.recycle();
        }
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Clearing the reference when the fragment is shown means the recycle checks in back
            // and scan only act on a bitmap made by a later setQr.
            qrBitmap = null;
        }
    }

    @MXBindClick(value = R.id.btnWxScanPay, interval = 1000)
    public void go2Scan() {
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            imgQr.setImageBitmap(null);
            qrBitmap.recycle();
        }
        // On SunMi devices the scan type 0 is put into CashierPool and that device's scan fragment
        // is used instead of WXPayScanFragment.
        if (PhoneModelUtil.isSunMi()) {
            CashierPool.put("scan_type", 0);
            getManager().changeFragment(SunMiScanFragment.class);
            return;
        }
        getManager().changeFragment(WXPayScanFragment.class);
    }

    @MXBindClick(value = R.id.btnPrint, interval = 1000)
    public void go2Print() {
        // urlBuilder stays null until setQr has run, so printing before the QR is built does
        // nothing.
        if (null != urlBuilder && urlBuilder.length() > 0) {
            PrintController.getInstance().printPayCode(urlBuilder.toString(), payData.getAmount());
        }
    }

    @MXBindHandler(INIT_PAY)
    public void initPay() {
        payData = (PayData) CashierPool.get("cur_pay_data", null);
        String payAmount = String.format(getString(R.string.format_online_pay),
                payData.getPayAmount());
        tvPayAmount.setText(Html.fromHtml(payAmount));
        // The default tip is set before the switch so that pay types matching no case still show
        // text; such types leave the scan button and icon as they were.
        tvScanTips.setText(R.string.user_online_scan_pay);
        switch (payData.getPayType()) {
            case "wx_pay":
            case "ali_pay":
                tvScanTips.setText(R.string.user_online_scan_pay);
                btnWxScanPay.setVisibility(View.VISIBLE);
                tvPayAmount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.cashier_scan_icon), null, null, null);
                break;
            case "member_wallet":
                tvScanTips.setText(R.string.user_wx_scan_pay);
                tvPayAmount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.cashier_vip_pay_icon), null, null, null);
                // For member wallet payments the scan button shows only if a shop pay setting has
                // platform key "wx" or "wx_isv". A missing result or list leaves it false, and
                // INVISIBLE keeps the button's layout space.
                boolean canPayByWx = false;
                if (CashierPool.shopPaySettingResult != null && CashierPool.shopPaySettingResult.getRecordList() != null) {
                    for (ShopPaySetting setting : CashierPool.shopPaySettingResult.getRecordList()) {
                        if (setting.getPlatformKey().equals("wx") || setting.getPlatformKey().equals("wx_isv")) {
                            canPayByWx = true;
                            break;
                        }
                    }
                }

                btnWxScanPay.setVisibility(canPayByWx ? View.VISIBLE : View.INVISIBLE);
                break;
        }
        setQr();
    }

    @MXRunOnCache
    private void setQr() {
        // The gas module nests a page route inside the router parameter. For example,
        // "/pages/mall/gasStation/pay?merchantUserId=5&gunId=2&amount=10" is GBK percent-encoded
        // so its "?", "&" and "=" are not read as parts of the outer query.
        if (payData.getModule().equals("gas")) {
            // A positive operateUserId wins; otherwise the logged-in user's id is used.
            long merchantUserId = payData.getOperateUserId() > 0 ? payData.getOperateUserId() : CashierPool.loginResult.getUserInfo().getUserId();
            urlBuilder = new StringBuilder(CashierPool.loginResult.getOemInfo().getDomain());
            urlBuilder.append("/pageapi/Index/index?")
                    .append("mId=").append(CashierPool.loginResult.getMerchantInfo().getMerchantId())
                    .append("&sId=").append(CashierPool.loginResult.getShopInfo().getShopId())
                    .append("&router=");
            String router = "/pages/mall/gasStation/pay?merchantUserId=" + merchantUserId
                    + "&gunId=" + payData.getGunId()
                    + "&amount=" + payData.getPayAmount();
            try {
                router = URLEncoder.encode(router, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            urlBuilder.append(router);
        } else {
            long merchantUserId = payData.getOperateUserId() > 0 ? payData.getOperateUserId() : CashierPool.loginResult.getUserInfo().getUserId();
            // Every module other than gas uses the quickPay link, which carries merchant, user and
            // amount as plain query parameters.
            urlBuilder = new StringBuilder(String.format("%s/mobile/Pay/quickPay?mId=%s&merchantUserId=%s&amount=%s", CashierPool.loginResult.getOemInfo().getDomain(), CashierPool.loginResult.getMerchantInfo().getMerchantId(), merchantUserId, payData.getPayAmount()));
            // A codeId is added only when the cash desk result exists, and then only the first
            // current code's id is used.
            if (CashierPool.cashDeskResult != null) {
                if (CashierPool.cashDeskResult.getCurrentCodeInfo().size() > 0) {
                    urlBuilder.append("&codeId=").append(CashierPool.cashDeskResult.getCurrentCodeInfo().get(0).getCodeId());
                }
            }
            // The optional parameters are appended only when their strings are non-empty.
            if (!payData.getUnDiscountAmount().isEmpty()) {
                urlBuilder.append("&noDiscountAmount=").append(payData.getUnDiscountAmount());
            }
            if (!payData.getRemark().isEmpty()) {
                urlBuilder.append("&remark=").append(payData.getRemark());
            }
        }
        // The target size is 160 dp converted to pixels for this device. If encoding fails,
        // qrBitmap keeps its previous value, which may be null, and INIT_QR is still sent.
        try {
            // 根据字符串生成二维码图片，第二个参数为图片的大小
            qrBitmap = QRCodeEncoder.syncEncodeQRCode(urlBuilder.toString(), MXUtilsDevice.dip2px(getActivity(), 160));
        } catch (Exception e) {
            ExceptionUtil.doException("", e);
        }
        // The QR is handed over through INIT_QR, so the bitmap reaches the view in initQr rather
        // than here.
        getManager().sendContextMessage(INIT_QR);
    }

    @MXBindHandler(INIT_QR)
    private void initQr() {
        // A null bitmap leaves the image empty.
        imgQr.setImageBitmap(qrBitmap);
    }

    @Override
    public void onShow() {
        super.onShow();
    }
}
