/*
 * Shows a member-card sign-up screen after a face scan, with the amount due, shop and card
 * branding, any card-opening gifts, and a QR code for the member card page. initData must run
 * first: it stores payBundle, which the face-pay button, the registered-member lookup and the QR
 * dialog later read. While the page is visible, a named one-second schedule counts down from 100
 * and then leaves the page; hiding or pausing the page cancels that schedule. Results from pay and
 * member lookups come back as handler messages with the codes below, and each one switches to
 * another fragment or shows a toast.
 */
package io.ixdenor.pos.cashier.fragment.facepos;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.request.RequestOptions;
import com.drasatro.aspectj.annotation.MXRunOnCache;
import com.drasatro.aspectj.annotation.MXRunOnSchedule;
import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.thread.MXThreadManager;
import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.aspectj.MXRunOnUI;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsDevice;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.app.face.FaceAction;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.PayData;
import io.ixdenor.pos.cashier.dialog.PhotoDialog;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.ActivityInfo;
import io.ixdenor.pos.cashier.model.CouponInfo;
import io.ixdenor.pos.cashier.model.TimesCardInfo;
import io.ixdenor.pos.cashier.view.GlideRoundTransform;

import java.math.BigDecimal;

@MXInjectLayout(R.layout.fragment_new_face_member)
public class NewFaceMemberFragment extends MXBaseFragment<MXBaseData> {

    public static final int FACE_MEMBER_SUCCESS = 1;
    public static final int FACE_MEMBER_FAILURE = 2;

    public static final int GET_FACE_CODE_SUCCESS = 3;

    public static final int INIT_PAY_FAILURE = 4;
    public static final int INIT_PAY_SUCCESS = 5;

    @MXBindView(R.id.imgBackground)
    private ImageView imgBackground;

    @MXBindView(R.id.tvBrand)
    private TextView tvBrand;

    @MXBindView(R.id.tvPayTitle)
    private TextView tvPayTitle;

    @MXBindView(R.id.tvAmount)
    private TextView tvAmount;

    @MXBindView(R.id.tvBack)
    private TextView tvBack;

    @MXBindView(R.id.tvBottom)
    private TextView tvBottom;

    @MXBindView(R.id.imgQR)
    private ImageView imgQR;

    @MXBindView(R.id.tvTitle)
    private TextView tvTitle;

    @MXBindView(R.id.tvCouponInfo)
    private TextView tvCouponInfo;

    private RequestOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        options = new RequestOptions()
                .transform(new GlideRoundTransform(getActivity(), 6));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onShow() {
        super.onShow();

        // Sends context message 19 with filter 0 to the current manager each time the page is
        // shown.
        Bundle bundle = new Bundle();
        bundle.putInt("filter", 0);
        MXActivityManagers.getCurrentManager().sendContextMessage(19, bundle);

        // Resetting the counter here gives every showing a fresh countdown of 100 ticks, even if
        // an earlier countdown had partly run.
        timeCount = 100;
        doExpired();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The cancel name must match the value in doExpired's @MXRunOnSchedule, or the countdown
        // keeps running while the page is hidden.
        if (hidden) {
            MXThreadManager.cancelScheduledTask("task_close_new_face_member");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        MXThreadManager.cancelScheduledTask("task_close_new_face_member");
    }

    private int timeCount = 0;

    // Runs once per second: counts down on the back button and leaves the page when it reaches zero
    @MXRunOnSchedule(period = 1000L, value = "task_close_new_face_member")
    public void doExpired() {
        // Ticks while the page is hidden do nothing, so the counter neither moves nor triggers
        // onBack.
        if (isVisible()) {
            if (timeCount > 0) {
                updateTvCount(timeCount);
                timeCount--;
            } else {
                // An open QR dialog is closed first so it does not outlive the page when the
                // timeout leaves it.
                if (photoDialog != null) {
                    photoDialog.dismiss();
                }
                onBack();
            }
        }
    }

    @MXRunOnUI
    public void updateTvCount(int t) {
        tvBack.setText(String.format("返回 %s", t));
    }

    @SuppressLint("SetTextI18n")
    public void initData(Bundle payBundle) {
        // Stored before anything else because onFacePay, hasRegistered and later handlers read
        // this bundle; hasRegistered returns early while it is still null.
        this.payBundle = payBundle;

        setQr();

        // A missing "showAmount" becomes "0.00" and is shown with two decimal places.
        BigDecimal bigDecimal = MXUtilsBigDecimal.getBigDecimal(payBundle.getString("showAmount", "0.00"));
        tvAmount.setText(MXUtilsBigDecimal.bigDecimal2String_2(bigDecimal));

        tvPayTitle.setText("付款给" + CashierPool.loginResult.getShopInfo().getShopName());
        tvBrand.setText(CashierPool.loginResult.getMemberCardInfo().getTitle());

        tvTitle.setText(CashierPool.loginResult.getMemberCardInfo().getBrandName());

        // A plain card colour is used only when there is no background image URL; with a URL the
        // view is cleared to transparent so the rounded Glide image shows on its own.
        if (CashierPool.loginResult.getMemberCardInfo().getBackgroundPicUrl() == null
                || CashierPool.loginResult.getMemberCardInfo().getBackgroundPicUrl().isEmpty()) {
            imgBackground.setBackgroundColor(Color.parseColor(CashierPool.loginResult.getMemberCardInfo().getColor()));
        } else {
            imgBackground.setBackgroundColor(Color.TRANSPARENT);
        }

        // If loading fails, Glide shows the transparent error resource.
        GlideApp.with(getActivity())
                .load(CashierPool.loginResult.getMemberCardInfo().getBackgroundPicUrl())
                .error(R.color.transparent)
                .apply(options)
                .into(imgBackground);

        String result = payBundle.getString("result");
        if (result != null && !result.isEmpty()) {
            JSONObject jsonObject = JSONObject.parseObject(result);
            // The gift list is built only when the JSON result has an "openGift" entry; otherwise,
            // or with no result at all, the label is hidden but still takes up its space.
            if (jsonObject.getString("openGift") != null) {
                ActivityInfo activityInfo = MXObjectParsorImpl.parseObject(jsonObject.getString("openGift"), ActivityInfo.class);
                StringBuilder info = new StringBuilder();
                // Each gift type with a positive or non-empty value adds one line ending in a
                // newline, for example 10 points and one coupon give two lines.
                if (activityInfo.getPoint() > 0) {
                    info.append("*开卡赠送");
                    info.append(activityInfo.getPoint());
                    info.append("积分");
                    info.append("\n");
                }

                if (activityInfo.getExperience() > 0) {
                    info.append("*开卡赠送");
                    info.append(activityInfo.getExperience());
                    info.append("经验");
                    info.append("\n");
                }

                if (activityInfo.getCoupon() != null && activityInfo.getCoupon().size() > 0) {
                    for (CouponInfo couponInfo : activityInfo.getCoupon()) {
                        info.append("*开卡赠送");
                        info.append(couponInfo.getTitle());
                        info.append(couponInfo.getCount());
                        info.append("张");
                        info.append("\n");
                    }
                }

                if (activityInfo.getTimesCard() != null && activityInfo.getTimesCard().size() > 0) {
                    for (TimesCardInfo timesCardInfo : activityInfo.getTimesCard()) {
                        info.append("*开卡赠送");
                        info.append(timesCardInfo.getTitle());
                        info.append(timesCardInfo.getTimes());
                        info.append("次");
                        info.append("\n");
                    }
                }

                if (activityInfo.getAmount() != null && activityInfo.getAmount().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                    info.append("*开卡赠送余额");
                    info.append(MXUtilsBigDecimal.bigDecimal2String_2(activityInfo.getAmount()));
                    info.append("元");
                    info.append("\n");
                }

                // Drops the last newline, so "A\nB\n" becomes "A\nB". With no qualifying gifts the
                // builder stays empty and the label is shown with empty text.
                if (info.length() > 0) {
                    info.delete(info.length()-1,info.length());
                }

                tvCouponInfo.setText(info.toString());
                tvCouponInfo.setVisibility(View.VISIBLE);
            } else {
                tvCouponInfo.setVisibility(View.INVISIBLE);
            }
        } else {
            tvCouponInfo.setVisibility(View.INVISIBLE);
        }

        // Without face settings, the footer uses the saved "sp_face_bottom_text" preference, with
        // the agent name and phone as its default. With face settings, it uses their custom bottom
        // text.
        if (CashierPool.loginResult.getFaceSettingInfo() == null) {
            String text = CashierPool.loginResult.getAgentInfo().getAgentName() + "提供技术支持," + CashierPool.loginResult.getAgentInfo().getPhone();
            tvBottom.setText(MXUtilsPreferences.getString("sp_face_bottom_text", text));
        } else {
            tvBottom.setText(CashierPool.loginResult.getFaceSettingInfo().getCustomBottomText());
        }
    }

    private Bundle payBundle;

    @MXRunOnCache
    private void setQr() {
        // The QR encodes a member-card URL built from the OEM domain, the logged-in user id and
        // the merchant id.
        String serviceAddress = String.format("%s/mobile/Card/getMemberCard?merchantUserId=%s&mId=%s",
                CashierPool.loginResult.getOemInfo().getDomain(),
                CashierPool.loginResult.getUserInfo().getUserId(),
                CashierPool.loginResult.getMerchantInfo().getMerchantId());

        try {
            // The QR is encoded at 160 dp converted to pixels. The bitmap is kept in qrBitmap so
            // onShowQR can enlarge it later. Encoding errors go to ExceptionUtil with an empty
            // tag, leaving qrBitmap unchanged.
            qrBitmap = QRCodeEncoder.syncEncodeQRCode(serviceAddress, MXUtilsDevice.dip2px(getActivity(), 160.0F));
            showQR(qrBitmap);
        } catch (Exception e) {
            ExceptionUtil.doException("", e);
        }
    }

    @MXRunOnUI
    private void showQR(Bitmap qrBitmap) {
        // Checks the field rather than the parameter; setQr assigns the field before calling, so
        // both hold the same bitmap.
        if (this.qrBitmap != null) {
            GlideApp.with(getActivity()).load(qrBitmap).apply(options).into(imgQR);
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @MXBindClick(value = R.id.tvBack, interval = 1000L)
    public void onBack() {
        onBackPressed();
    }

    @MXBindClick(value = R.id.tvFacePay, interval = 1000L)
    public void onFacePay() {
        // Starts face pay with the bundle's raw and display amounts, each defaulting to "0", and
        // fixed remaining arguments.
        FaceAction.launchFacePay(
                payBundle.getString("amount", "0"),
                payBundle.getString("showAmount", "0"),
                null, false, 0, 0);
    }

    private PhotoDialog photoDialog;
    @MXBindClick(value = R.id.imgShowQR, interval = 1000L)
    public void onShowQR() {
        // Does nothing until a QR bitmap has been made. The show listener passes the bitmap once
        // and then clears itself, so later re-shows do not run initData again.
        if (qrBitmap != null) {
            photoDialog = showDialog(PhotoDialog.class);
            photoDialog.setOnShowListener(fragment -> {
                photoDialog.initData(qrBitmap);
                photoDialog.setOnShowListener(null);
            });
        }
    }

    private Bitmap qrBitmap;

    @MXBindClick(value = R.id.tvHasRegistered, interval = 1000L)
    public void hasRegistered() {
        if (payBundle == null) {
            return;
        }

        // The lookup runs only when face auth info exists. It sends the face code, both open ids
        // and both app ids, and passes payBundle along. Its result returns as FACE_MEMBER_SUCCESS
        // or FACE_MEMBER_FAILURE.
        if (FaceAction.getAuthInfoData() != null) {
            HttpAction.findFaceMember(payBundle.getString("faceCode"),
                    payBundle.getString("openid"),
                    payBundle.getString("sub_openid"),
                    FaceAction.getAuthInfoData().getAppid(),
                    FaceAction.getAuthInfoData().getSubAppid(),
                    payBundle);
        }
    }

    @MXBindHandler(FACE_MEMBER_SUCCESS)
    public void findMemberSuccess(Bundle bundle) {
        // Results that arrive after the page is hidden are ignored. Otherwise the member page
        // opens, and on its first show it gets the bundle with payType set to 1.
        if (isVisible()) {
            FaceMemberFragment fragment = getManager().changeFragment(FaceMemberFragment.class);
            fragment.setOnShowListener(fragment1 -> {
                bundle.putInt("payType", 1);
                fragment.initData(bundle);
                fragment.setOnShowListener(null);
            });
        }
    }

    @MXBindHandler(FACE_MEMBER_FAILURE)
    public void findMemberFailure() {
        if (isVisible()) {
            ToastUtil.showToast("您还未注册成为会员");
        }
    }

    @MXBindHandler(GET_FACE_CODE_SUCCESS)
    public void getFaceCodeSuccess(Bundle bundle) {
        // Builds a face-pay flagged "wx_pay" request from the face-code result. Missing string
        // keys become empty, and the amount becomes "0", before the micro-pay call.
        if (isVisible()) {
            PayData payData = new PayData();
            payData.setIsFromFacePay(1);
            payData.setPayType("wx_pay");
            payData.setPayAmount(bundle.getString("showAmount", "0"));
            payData.setReturnCode(bundle.getString("returnCode", ""));
            payData.setOpenid(bundle.getString("openid", ""));
            payData.setSubOpenid(bundle.getString("subOpenid", ""));
            payData.setAuthCode(bundle.getString("faceCode", ""));

            HttpAction.microPay(payData);
        }
    }

    @MXBindHandler(INIT_PAY_FAILURE)
    public void initPayFailure(Bundle bundle) {
        if (isVisible()) {
            // Context message 102 is sent before switching to the failure page. The failure
            // details are passed only on that page's first show.
            MXActivityManagers.getCurrentManager().sendContextMessage(102);

            FacePayFailureFragment fragment = getManager().changeFragment(FacePayFailureFragment.class);
            fragment.setOnShowListener(fragment1 -> {
                fragment.initFailure(bundle);
                fragment.setOnShowListener(null);
            });
        }
    }

    @MXBindHandler(INIT_PAY_SUCCESS)
    public void initPaySuccess(Bundle bundle) {
        if (isVisible()) {
            // Same order as the failure path: message 102 first, then the success page gets the
            // bundle once when it is shown.
            MXActivityManagers.getCurrentManager().sendContextMessage(102);

            FacePaySuccessFragment fragment = getManager().changeFragment(FacePaySuccessFragment.class);
            fragment.setOnShowListener(fragment1 -> {
                fragment.initPaySuccess(bundle);
                fragment.setOnShowListener(null);
            });
        }
    }

}
