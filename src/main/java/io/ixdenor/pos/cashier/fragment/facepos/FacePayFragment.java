/*
 * Runs the customer-facing payment screen: the amount to charge is read from CashierPool or typed
 * on an on-screen keypad, and a payment is started either by a face-pay launch or by a scanned
 * payment code. Keypad keys, clicks, scanner callbacks and handler messages all pass through the
 * same guards before anything is sent: a time-based debounce on keyActionTime and the
 * canNotOperate lock. progressIndex acts as a generation counter, so a late timeout cannot unlock
 * a newer operation. Pay results come back as handler messages, which move to the success, failure
 * or member fragment and pass the result bundle to it once that fragment is shown.
 */
package io.ixdenor.pos.cashier.fragment.facepos;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.drasatro.aspectj.annotation.MXRunOnCache;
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
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.aop.MXCheckProgress;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.app.face.FaceAction;
import io.ixdenor.pos.cashier.app.face.qkd.QkdAction;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.speech.LocalSpeechAction;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.PayData;
import io.ixdenor.pos.cashier.dialog.FaceTypeDialog;
import io.ixdenor.pos.cashier.dialog.ScanTipsDialog;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.CodeScanner;
import io.ixdenor.pos.cashier.view.MXScanView;
import io.ixdenor.pos.cashier.view.MoneyText;

@MXInjectLayout(R.layout.fragment_face_pay)
public class FacePayFragment extends MXBaseFragment<MXBaseData> implements QRCodeView.Delegate {
    public static final int SCAN_SUCCESS = 0x08;
    public static final int FINISH_FACE_MEMBER = 0x0f;
    public static final int INIT_SCAN_PAY_SUCCESS = 0x0a;
    public static final int KEY_CLEAR = 0x0b;
    public static final int UPDATE_AMOUNT = 0x07;
    public static final int FACE_MEMBER_FAILURE = 0x0d;
    public static final int KEY_SETTING = 0x12;
    public static final int INIT_PAY_SUCCESS = 0x03;
    public static final int INIT_PAY_FAILURE = 0x04;
    public static final int UPDATE_AD_STATUS = 0x06;
    public static final int FACE_MEMBER_SUCCESS = 0x0e;
    public static final int GET_FACE_CODE_SUCCESS = 0x02;
    public static final int INIT_SCAN_PAY_FAILURE = 0x09;
    public static final int INIT_RE_TRY = 0x05;
    public static final int ON_KEY_FACE_PAY = 0x10;
    public static final int LOAD_PAY_AMOUNT = 0x11;
    public static final int OPERATE_ERROR = 0x13;
    public static final int START_SCAN_PAY = 0x14;
    /**
     * Lock held while a payment or member lookup is in flight; amount updates, clear, settings and
     * new payments return early while it is true, and the result, error and hide paths set it back
     * to false.
     */
    boolean canNotOperate;
    /**
     * Time of the last accepted tap or scan, in epoch milliseconds. It is shared by the face-pay,
     * member and scan paths, so one accepted action blocks all of them for the debounce window.
     */
    private long keyActionTime;
    /**
     * Incremented whenever an operation starts or ends; progressOverTimeLong only unlocks when the
     * index it captured still matches.
     */
    int progressIndex;
    @MXBindView(R.id.clKeyboard)
    private ConstraintLayout clKeyboard;
    @MXBindView(R.id.tvAmount)
    private MoneyText tvAmount;
    @MXBindView(R.id.tvPayTitle)
    private TextView tvPayTitle;
    @MXBindView(R.id.tvBottom)
    private TextView tvBottom;
    @MXBindView(R.id.imgFaceMember)
    private ImageView imgFaceMember;
    @MXBindView(R.id.lbFaceMember)
    private TextView lbFaceMember;
    @MXBindView(R.id.lbChoose)
    private TextView lbChoose;
    @MXBindView(R.id.lbLineCenter)
    private View lbLineCenter;
    @MXBindView(R.id.imgPursue)
    private ImageView imgPursue;
    @MXBindView(R.id.mxScanView)
    private MXScanView mxScanView;
    /**
     * Only created when the device has an inner camera scanner; startCameraUIThread needs it and
     * runs only on that path.
     */
    private CodeScanner codeScanner;
    @MXBindView(R.id.vTop)
    private TextView vTop;
    @MXBindView(R.id.imgTips)
    private ImageView imgTips;
    @MXBindView(R.id.tvDepositPayment)
    private TextView tvDepositPayment;
    @MXBindView(R.id.btnDepositPayment)
    private Button btnDepositPayment;
    private FaceTypeDialog faceTypeDialog;
    private ScanTipsDialog scanTipsDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updatePayAmount();
        // When the inner camera is used, scanner results are routed through onScanQRCodeSuccess
        // from both the scan view delegate and codeScanner, so both reach the same length and
        // digit check.
        GlideApp.with(getActivity()).load(R.mipmap.scan_tips).into(imgTips);
        if (PhoneModelUtil.isExistInnerCameraScan()) {
            mxScanView.setDelegate(this);
            codeScanner = new CodeScanner(getActivity());
            codeScanner.setScannerListener((result) -> onScanQRCodeSuccess(result));
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onShow() {
        super.onShow();
        // Bundle carrying filter 2 for context message 19; the receiver decides what it does with
        // it.
        Bundle bundle = new Bundle();
        bundle.putInt("filter", 2);
        MXActivityManagers.getCurrentManager().sendContextMessage(19, bundle);
        updateAdStatus();
        if (MXUtilsPreferences.getBooleanTrue("sp_use_banner")) {
            FaceAction.updateBannerState(2);
        }
        // The title and footer are rebuilt on every show, so changes to login or face settings
        // appear without recreating the fragment.
        tvPayTitle.setText("付款给" + CashierPool.loginResult.getShopInfo().getShopName());
        if (CashierPool.loginResult.getFaceSettingInfo() == null) {
            // Fallback footer is built from agent name and phone and is used only when the
            // preference holds no saved text.
            String faceBottomDefault = CashierPool.loginResult.getAgentInfo().getAgentName() + "提供技术支持," + CashierPool.loginResult.getAgentInfo().getPhone();
            tvBottom.setText(MXUtilsPreferences.getString("sp_face_bottom_text", faceBottomDefault));
        } else {
            tvBottom.setText(CashierPool.loginResult.getFaceSettingInfo().getCustomBottomText());
        }
        // When delayed face mode is on, the member entry and its divider are hidden; the flag is
        // also passed to FaceAction.launchFacePay.
        if (MXUtilsPreferences.getBooleanFalse("sp_use_face_delay")) {
            lbChoose.setVisibility(View.INVISIBLE);
            lbLineCenter.setVisibility(View.INVISIBLE);
            imgPursue.setVisibility(View.GONE);
            imgFaceMember.setVisibility(View.GONE);
            lbFaceMember.setVisibility(View.GONE);
        } else {
            lbChoose.setVisibility(View.VISIBLE);
            lbLineCenter.setVisibility(View.VISIBLE);
            imgPursue.setVisibility(View.VISIBLE);
            imgFaceMember.setVisibility(View.VISIBLE);
            lbFaceMember.setVisibility(View.VISIBLE);
        }
        // Chooses one scan source: the QKD switch, the inner camera (started after a short delay)
        // or the external code scanner. onHiddenChanged stops the same source using the same
        // checks in the same order.
        if (MXUtilsPreferences.getBooleanTrue("sp_use_scan_pay")) {
            if (PhoneModelUtil.isQKD()) {
                vTop.setVisibility(View.GONE);
                imgTips.setVisibility(View.GONE);
                QkdAction.getInstance().setSwitchQkdScan(true, 0);
            } else if (PhoneModelUtil.isExistInnerCameraScan() && MXUtilsPreferences.getBooleanTrue("sp_use_inner_scan")) {
                vTop.setVisibility(View.GONE);
                imgTips.setVisibility(View.GONE);
                startCameraInHalfSec();
            } else {
                vTop.setVisibility(View.VISIBLE);
                imgTips.setVisibility(View.VISIBLE);
                FaceAction.startCodeScanner();
            }
        } else {
            vTop.setVisibility(View.GONE);
            imgTips.setVisibility(View.GONE);
        }
        // Mobile face devices show the keypad and never the deposit button; other devices show
        // deposit only when the shop's usePreAuth is 1. scanSuccess reads tvDepositPayment's
        // visibility to decide whether to ask normal versus deposit.
        if (PhoneModelUtil.isMobileFaceDevice()) {
            btnDepositPayment.setVisibility(View.INVISIBLE);
            clKeyboard.setVisibility(View.VISIBLE);
        } else {
            clKeyboard.setVisibility(View.GONE);
            if (CashierPool.loginResult != null && CashierPool.loginResult.getShopInfo() != null && CashierPool.loginResult.getShopInfo().getUsePreAuth() == 1) {
                tvDepositPayment.setVisibility(View.VISIBLE);
                btnDepositPayment.setVisibility(View.VISIBLE);
            } else {
                tvDepositPayment.setVisibility(View.GONE);
                btnDepositPayment.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Leaving the screen drops the typed amount and releases the lock; bumping progressIndex
        // makes any pending progressOverTimeLong call do nothing.
        if (hidden) {
            MXThreadManager.cancelScheduledTask("fresh_check_need_to_advertisement");
            MXActivityManagers.getCurrentManager().sendContextMessage(22);
            tvAmount.wholeClear();
            canNotOperate = false;
            progressIndex++;
            FaceAction.stopWxpayfaceCode();
            if (scanTipsDialog != null && scanTipsDialog.isVisible()) {
                scanTipsDialog.dismiss();
            }
            if (faceTypeDialog != null && faceTypeDialog.isVisible()) {
                faceTypeDialog.dismiss();
            }
            if (PhoneModelUtil.isQKD()) {
                Bundle bundle = new Bundle();
                QkdAction.getInstance().setSwitchQkdScan(false, 0);
            } else if (PhoneModelUtil.isExistInnerCameraScan() && MXUtilsPreferences.getBooleanTrue("sp_use_inner_scan")) {
                mxScanView.stopCamera();
            } else {
                FaceAction.stopCodeScanner();
            }
        }
    }

    @Override
    public void onPause() {
        MXThreadManager.cancelScheduledTask("fresh_check_need_to_advertisement");
        if (PhoneModelUtil.isQKD()) {
            QkdAction.getInstance().setSwitchQkdScan(false, 0);
        }
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        String amount = tvAmount.getText().toString();
        // A leftover positive amount, such as "5.00", plays sound 13 before returning to the
        // advertisement screen; "0.00" goes back silently. Returning true marks the back press as
        // handled here.
        if (MXUtilsBigDecimal.getBigDecimal(amount).compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            Bundle soundBundle = new Bundle();
            soundBundle.putInt("soundID", 13);
            MXActivityManagers.getCurrentManager().sendContextMessage(21, soundBundle);
        }
        getManager().changeFragment(AdvertisementFragment.class);
        return true;
    }

    @MXBindHandler(UPDATE_AMOUNT)
    public void updatePayAmount() {
        // While locked, the displayed amount is frozen so it cannot change under a payment in
        // flight.
        if (canNotOperate) {
            return;
        }
        tvAmount.setText((CharSequence) CashierPool.get("cur_face_pay_amount", "0.00"));
    }

    @MXBindHandler(LOAD_PAY_AMOUNT)
    public void loadPayAmount() {
        updatePayAmount();
        // Uses a default of "0", unlike updatePayAmount's "0.00", but both parse to zero. The
        // prompt is spoken even when the lock kept the display from updating.
        String curFacePayAmount = (String) CashierPool.get("cur_face_pay_amount", "0");
        if (MXUtilsBigDecimal.getBigDecimal(curFacePayAmount).compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            LocalSpeechAction.getInstance().startSpeaking("请支付" + MXUtils.removeTrim(curFacePayAmount) + "元");
        }
    }

    @MXBindHandler(UPDATE_AD_STATUS)
    public void updateAdStatus() {
        if (!isVisible()) {
            return;
        }
        // With no before-pay ads the manager's last tag is cleared; otherwise message 18 is sent
        // only for a positive stay time, e.g. "10" sends and "0" does not.
        if (CashierPool.advertisementResult == null || CashierPool.advertisementResult.getBeforePay().size() == 0) {
            getManager().setLastTag(null);
        } else {
            if (Integer.parseInt(MXUtilsPreferences.getString("sp_stay_time", "10")) > 0) {
                MXActivityManagers.getCurrentManager().sendContextMessage(18);
            }
        }
    }

    @MXBindClick(value = R.id.imgFaceMember, interval = 1000)
    public void onImgFaceMember() {
        long newKeyActionTime = System.currentTimeMillis();
        // The timestamp is stored before the other checks, so even a tap that only produces a
        // toast starts a new 2000 ms window.
        if (newKeyActionTime - keyActionTime < 2000) {
            return;
        }
        keyActionTime = newKeyActionTime;
        if (FaceAction.getAuthInfoData() == null) {
            ToastUtil.showToast("门店未配置刷脸支付设置");
            return;
        }
        if (CashierPool.loginResult.getMemberCardInfo() == null) {
            ToastUtil.showToast("商户未创建会员卡");
            return;
        }
        // An empty amount and a zero amount such as "0.00" both play sound 15 and start nothing.
        if (tvAmount.getText().length() == 0 || MXUtilsBigDecimal.getBigDecimal(tvAmount.getText().toString()).compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) == 0) {
            Bundle soundBundle = new Bundle();
            soundBundle.putInt("soundID", 15);
            MXActivityManagers.getCurrentManager().sendContextMessage(21, soundBundle);
            return;
        }
        if (canNotOperate) {
            return;
        }
        // The lock is taken only after every check has passed, so a rejected tap never leaves the
        // screen locked.
        canNotOperate = true;
        MXActivityManagers.getCurrentManager().sendContextMessage(22);
        MXThreadManager.cancelScheduledTask("fresh_check_need_to_advertisement");
        LaunchFaceMember();
    }

    @MXBindHandler(ON_KEY_FACE_PAY)
    public void onKeyFacePay() {
        // Keyed trigger: the only path that speaks the amount prompt.
        onFacePay(true, 0);
    }

    @MXBindClick(value = R.id.btnFacePayment, interval = 1000)
    public void onClickFacePay() {
        onFacePay(false, 0);
    }

    @MXBindClick(value = R.id.btnDepositPayment, interval = 1000)
    public void onClickDepositPay() {
        // posType 2 marks a deposit payment, the same value startScanDepositPay puts in the scan
        // bundle.
        onFacePay(false, 2);
    }

    /**
     * Shared entry for the keypad, button, dialog and retry paths. The checks run in this order:
     * debounce, face auth info, empty amount, zero amount, lock.
     */
    public void onFacePay(boolean tips, int posType) {
        long newKeyActionTime = System.currentTimeMillis();
        if (newKeyActionTime - keyActionTime < 2000) {
            return;
        }
        keyActionTime = newKeyActionTime;
        if (FaceAction.getAuthInfoData() == null) {
            ToastUtil.showToast("门店未配置刷脸支付设置");
            return;
        }
        if (tvAmount.getText().length() == 0) {
            Bundle soundBundle = new Bundle();
            soundBundle.putInt("soundID", 15);
            MXActivityManagers.getCurrentManager().sendContextMessage(21, soundBundle);
            return;
        }
        final String payAmount = tvAmount.getText().toString();
        if (MXUtilsBigDecimal.getBigDecimal(tvAmount.getText().toString()).compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) == 0) {
            Bundle soundBundle = new Bundle();
            soundBundle.putInt("soundID", 15);
            MXActivityManagers.getCurrentManager().sendContextMessage(21, soundBundle);
            return;
        }
        if (canNotOperate) {
            return;
        }
        canNotOperate = true;
        if (tips) {
            LocalSpeechAction.getInstance().startSpeaking("请支付" + MXUtils.removeTrim(payAmount) + "元");
        }
        MXActivityManagers.getCurrentManager().sendContextMessage(22);
        MXThreadManager.cancelScheduledTask("fresh_check_need_to_advertisement");
        launchFacePay(posType);
    }

    /**
     * Sends the amount twice: payAmount as typed, and facePayAmount in cents, e.g. "12.50" × 100 =
     * 1250 as formatted by bigDecimal2String_0.
     */
    public void launchFacePay(int posType) {
        final String payAmount = tvAmount.getText().toString();
        final String facePayAmount = MXUtilsBigDecimal.bigDecimal2String_0(MXUtilsBigDecimal.getBigDecimal(tvAmount.getText().toString()).multiply(MXUtilsBigDecimal.getBigDecimal("100")));
        QkdAction.getInstance().waitingPay(payAmount);
        // The lock is released and the generation bumped before handing off to FaceAction, so
        // after this call only the 2000 ms debounce gates new taps.
        canNotOperate = false;
        progressIndex++;
        FaceAction.launchFacePay(facePayAmount, payAmount, null, MXUtilsPreferences.getBooleanFalse("sp_use_face_delay"), 0, posType);
    }

    /**
     * Same cents conversion as launchFacePay. Here the lock stays held for as long as
     * FaceAction.launchFaceMember returns true.
     */
    public void LaunchFaceMember() {
        Bundle bundle = new Bundle();
        bundle.putString("amount", MXUtilsBigDecimal.bigDecimal2String_0(MXUtilsBigDecimal.getBigDecimal(tvAmount.getText().toString()).multiply(MXUtilsBigDecimal.getBigDecimal("100"))));
        bundle.putString("showAmount", tvAmount.getText().toString());
        QkdAction.getInstance().waitingPay(tvAmount.getText().toString());
        canNotOperate = FaceAction.launchFaceMember(bundle);
        progressIndex++;
    }

    @MXBindHandler(FACE_MEMBER_SUCCESS)
    public void findMemberSuccess(Bundle bundle) {
        if (!isVisible()) {
            return;
        }
        // The target's initData is deferred until it is shown, and the listener clears itself so
        // the data is applied only once.
        FaceMemberFragment faceMemberFragment = (FaceMemberFragment) getManager().changeFragment(FaceMemberFragment.class);
        faceMemberFragment.setOnShowListener((fragment) -> {
            faceMemberFragment.initData(bundle);
            faceMemberFragment.setOnShowListener(null);
        });
    }

    @MXBindHandler(FACE_MEMBER_FAILURE)
    public void findMemberFailure(Bundle bundle) {
        if (!isVisible()) {
            return;
        }
        // Unlike the success path, the face code flow is stopped before switching to the new
        // member fragment.
        FaceAction.stopWxpayfaceCode();
        NewFaceMemberFragment newFaceMemberFragment = (NewFaceMemberFragment) getManager().changeFragment(NewFaceMemberFragment.class);
        newFaceMemberFragment.setOnShowListener((fragment) -> {
            newFaceMemberFragment.initData(bundle);
            newFaceMemberFragment.setOnShowListener(null);
        });
    }

    @MXBindHandler(FINISH_FACE_MEMBER)
    public void finishFaceMember(Bundle bundle) {
        // The external scanner is restarted here only when the inner camera is not in use; the
        // inner camera restarts through its own scheduled calls.
        if (!PhoneModelUtil.isExistInnerCameraScan() || !MXUtilsPreferences.getBooleanTrue("sp_use_inner_scan")) {
            if (PhoneModelUtil.isQKD()) {
                QkdAction.getInstance().setSwitchQkdScan(true, 0);
            } else {
                FaceAction.startCodeScanner();
            }
        }
        canNotOperate = false;
        progressIndex++;
        // A cancelled member flow also clears the amount and re-evaluates the ad timer. A
        // completed one keeps the amount.
        if (bundle.getBoolean("isCancel")) {
            tvAmount.wholeClear();
            updateAdStatus();
        }
    }

    @MXBindHandler(GET_FACE_CODE_SUCCESS)
    public void getFaceCodeSuccess(Bundle bundle) {
        // Face results are built with isFromFacePay 1 and pay type "wx_pay"; the scan path uses 2
        // and the bundle's "pt" value.
        if (isVisible()) {
            PayData payData = new PayData();
            payData.setIsFromFacePay(1);
            payData.setPayType("wx_pay");
            payData.setPayAmount(bundle.getString("showAmount", "0"));
            payData.setReturnCode(bundle.getString("returnCode", ""));
            payData.setOpenid(bundle.getString("openid", ""));
            payData.setSubOpenid(bundle.getString("subOpenid", ""));
            payData.setFaceCode(bundle.getString("faceCode", ""));
            payData.setPosType(bundle.getInt("posType", 0));
            HttpAction.microPay(payData);
        }
    }

    @MXBindHandler(KEY_CLEAR)
    @SuppressLint("SetTextI18n")
    public void onKeyClear() {
        // Clearing is ignored while locked and while hidden.
        if (canNotOperate) {
            return;
        }
        if (!isVisible()) {
            return;
        }
        tvAmount.wholeClear();
    }

    @MXBindHandler(KEY_SETTING)
    public void onKeySetting() {
        if (canNotOperate) {
            return;
        }
        if (!isVisible()) {
            return;
        }
        getManager().changeFragment(FacePaySettingFragment.class);
    }

    @MXBindHandler(OPERATE_ERROR)
    public void onNetError() {
        canNotOperate = false;
        progressIndex++;
        if (isVisible()) {
            MXActivityManagers.getCurrentManager().sendContextMessage(102);
        }
    }

    @MXBindHandler(INIT_SCAN_PAY_SUCCESS)
    public void initScanPaySuccess(Bundle bundle) {
        // Unlocks before the visibility check so a result that arrives while hidden still frees
        // the screen; initPaySuccess then checks visibility again itself.
        canNotOperate = false;
        progressIndex++;
        if (isVisible()) {
            initPaySuccess(bundle);
        }
    }

    @SuppressLint("SetTextI18n")
    @MXBindHandler(INIT_PAY_SUCCESS)
    public void initPaySuccess(Bundle bundle) {
        if (!isVisible()) {
            return;
        }
        // Message 102 is sent and the amount cleared before moving to the success fragment, so
        // returning here starts from an empty amount.
        MXActivityManagers.getCurrentManager().sendContextMessage(102);
        tvAmount.wholeClear();
        FacePaySuccessFragment facePaySuccessFragment = (FacePaySuccessFragment) getManager().changeFragment(FacePaySuccessFragment.class);
        facePaySuccessFragment.setOnShowListener((fragment) -> {
            facePaySuccessFragment.initPaySuccess(bundle);
            facePaySuccessFragment.setOnShowListener(null);
        });
    }

    @MXBindHandler(INIT_PAY_FAILURE)
    public void initPayFailure(Bundle bundle) {
        if (!isVisible()) {
            return;
        }
        MXActivityManagers.getCurrentManager().sendContextMessage(102);
        // Unlike success, the typed amount is kept, so a retry can reuse it.
        FacePayFailureFragment facePayFailureFragment = (FacePayFailureFragment) getManager().changeFragment(FacePayFailureFragment.class);
        facePayFailureFragment.setOnShowListener((fragment) -> {
            facePayFailureFragment.initFailure(bundle);
            facePayFailureFragment.setOnShowListener(null);
        });
    }

    @MXBindHandler(INIT_SCAN_PAY_FAILURE)
    public void initScanPayFailure(Bundle bundle) {
        canNotOperate = false;
        progressIndex++;
        if (isVisible()) {
            initPayFailure(bundle);
        }
    }

    @MXBindHandler(INIT_RE_TRY)
    public void reTryPay(Bundle bundle) {
        // A missing key defaults to 1 and retries face pay; other values do nothing here.
        int isFromFacePay = bundle.getInt("isFromFacePay", 1);
        if (isFromFacePay == 1) {
            onFacePay(false, 0);
        }
    }

    // Unlocks operations if no newer operation has started since the given index
    @MXRunOnUI(60000)
    public void progressOverTimeLong(int index) {
        // Example: scanSuccess raises progressIndex to 7 and passes 7; if a result handler has
        // since raised it to 8, the lock is left as it is.
        if (progressIndex == index) {
            canNotOperate = false;
        }
    }

    @MXBindHandler(SCAN_SUCCESS)
    public void scanSuccess(Bundle bundle) {
        if (!isVisible()) {
            return;
        }
        // With scan pay turned off every scan only shows a toast; nothing is locked or sent.
        if (MXUtilsPreferences.getBooleanTrue("sp_use_scan_pay")) {
            long newKeyActionTime = System.currentTimeMillis();
            // Scans use a shorter 1500 ms window than taps, but share keyActionTime with them.
            if (newKeyActionTime - keyActionTime < 1500) {
                return;
            }
            keyActionTime = newKeyActionTime;
            final String faceCode = bundle.getString("code", "");
            if (tvAmount.getText().length() == 0 || MXUtilsBigDecimal.getBigDecimal(tvAmount.getText().toString()).compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) == 0) {
                Bundle soundBundle = new Bundle();
                soundBundle.putInt("soundID", 15);
                MXActivityManagers.getCurrentManager().sendContextMessage(21, soundBundle);
                return;
            }
            if (canNotOperate) {
                return;
            }
            canNotOperate = true;
            // Keeps the counter bounded: above 10000 it restarts at 0 before the increment, so it
            // stays comparable for progressOverTimeLong.
            if (progressIndex > 10000) {
                progressIndex = 0;
            }
            progressIndex++;
            MXThreadManager.cancelScheduledTask("fresh_check_need_to_advertisement");
            // The incoming bundle is reused as the pay request: code, displayed amount, amount in
            // cents (e.g. "8.00" becomes 800) and payType 2.
            bundle.putString("faceCode", faceCode);
            String payAmount = tvAmount.getText().toString();
            bundle.putString("showAmount", payAmount);
            bundle.putString("amount", MXUtilsBigDecimal.bigDecimal2String_0(MXUtilsBigDecimal.getBigDecimal(payAmount).multiply(MXUtilsBigDecimal.getBigDecimal("100"))));
            bundle.putInt("payType", 2);
            // These code formats are paid from the member wallet
            if ((faceCode.startsWith("1636") && (faceCode.length() == 18 || faceCode.length() == 8)) || (faceCode.startsWith("29") && faceCode.length() == 30)) {
                bundle.putString("pt", "member_wallet");
                // With scan-member enabled the code goes to the member lookup first; otherwise it
                // is paid directly with the progress indicator.
                if (MXUtilsPreferences.getBooleanTrue("sp_use_scan_member")) {
                    HttpAction.connectFaceMember(faceCode, null, null, null, null, bundle);
                } else {
                    onScanPay(bundle);
                }
                progressOverTimeLong(progressIndex);
            } else {
                bundle.putString("pt", "wx_pay");
                // The deposit label is visible only on non-mobile devices whose shop uses
                // pre-auth, so only there is the user asked to choose normal or deposit pay.
                if (tvDepositPayment.getVisibility() == View.VISIBLE) {
                    scanTipsDialog = showDialog(ScanTipsDialog.class);
                    scanTipsDialog.setOnShowListener((fragment -> {
                        scanTipsDialog.initData(new ScanTipsDialog.PayListener() {
                            @Override
                            public void onNormalPay() {
                                if (MXUtilsPreferences.getBooleanTrue("sp_use_scan_member")) {
                                    HttpAction.connectFaceMember(faceCode, null, null, null, null, bundle);
                                } else {
                                    onScanPay(bundle);
                                }
                                progressOverTimeLong(progressIndex);
                            }

                            @Override
                            public void onDepositPay() {
                                startScanDepositPay(bundle);
                                progressOverTimeLong(progressIndex);
                            }

                            @Override
                            public void onCancel() {
                                // Unlocks before calling onKeyClear, which would otherwise return
                                // early while canNotOperate is still true.
                                canNotOperate = false;
                                progressIndex++;
                                onKeyClear();
                                Bundle soundBundle = new Bundle();
                                soundBundle.putInt("soundID", 13);
                                MXActivityManagers.getCurrentManager().sendContextMessage(21, soundBundle);
                            }
                        });
                    }));
                } else {
                    if (MXUtilsPreferences.getBooleanTrue("sp_use_scan_member")) {
                        HttpAction.connectFaceMember(faceCode, null, null, null, null, bundle);
                    } else {
                        onScanPay(bundle);
                    }
                    progressOverTimeLong(progressIndex);
                }
            }
        } else {
            ToastUtil.showToast("您还未开启扫码支付开关");
        }
    }

    @MXCheckProgress(value = "押金支付中", longOvertime = true)
    public void startScanDepositPay(Bundle bundle) {
        // Sets the deposit posType and then goes through the same request builder as a normal
        // scan.
        bundle.putInt("posType", 2);
        startScanPay(bundle);
    }

    @MXCheckProgress(value = "支付中", longOvertime = true)
    public void onScanPay(Bundle bundle) {
        startScanPay(bundle);
    }

    @MXBindHandler(START_SCAN_PAY)
    public void startScanPay(Bundle bundle) {
        // Also reachable directly by the START_SCAN_PAY message, which skips scanSuccess's guards
        // and lock.
        if (!isVisible()) {
            return;
        }
        PayData payData = new PayData();
        payData.setShowProgress(true);
        payData.setIsFromFacePay(2);
        payData.setPayType(bundle.getString("pt"));
        payData.setPayAmount(bundle.getString("showAmount"));
        payData.setAuthCode(bundle.getString("faceCode"));
        payData.setPosType(bundle.getInt("posType", 0));
        HttpAction.microPay(payData);
    }

    @Override
    public void onStop() {
        // The camera is stopped whenever the fragment stops, whichever scan source is selected.
        mxScanView.stopCamera();
        super.onStop();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Bundle bundle = new Bundle();
        bundle.putInt("soundID", 18);
        MXActivityManagers.getCurrentManager().sendContextMessage(21, bundle);
        // The camera is stopped at once and restarted by the 2000 ms scheduled call, whether or
        // not the result is accepted.
        mxScanView.stopCamera();
        startCameraIn2Sec();
        if (result.isEmpty()) {
            ToastUtil.showToast("扫码异常，请重试");
        } else {
            // Accepts only all-digit codes of 16 to 24 characters: an 18-digit code goes on to
            // scanSuccess, while a 12-digit code or one with letters only shows a toast.
            if (result.length() >= 16 && result.length() <= 24 && !MXUtils.isNotNumber(result)) {
                bundle.putString("code", result);
                scanSuccess(bundle);
            } else {
                ToastUtil.showToast("请扫正确的付款码");
            }
        }
    }

    @MXRunOnCache(500)
    public void startCameraInHalfSec() {
        startCameraUIThread();
    }

    @MXRunOnCache(2000)
    public void startCameraIn2Sec() {
        startCameraUIThread();
    }

    /**
     * Runs on the UI thread because it touches the scan view. The two delayed wrappers above only
     * differ in their delay before calling it.
     */
    @MXRunOnUI
    private void startCameraUIThread() {
        mxScanView.startCamera();
        mxScanView.startSpotAndShowRect();
        codeScanner.requestFocus();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtil.showToast("扫码摄像头打开异常");
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    /**
     * Each keypad button's tag holds the text to append, so the button ids need no mapping here.
     * The short 10 ms interval allows fast typing.
     */
    @MXBindClick(value = {2131361941, 2131361922, 2131361921, 2131361878, 2131361877, 2131361915, 2131361913, 2131361871, 2131361887, 2131361930, 2131361896}, interval = 10)
    public void clickKeyboard(Button button) {
        String tag = button.getTag().toString();
        tvAmount.addNumber(tag);
    }

    @MXBindClick(value = {R.id.ibClear}, interval = 50)
    public void ibClear() {
        // Removes one character per tap; btnWholeClear below empties the amount in one go.
        tvAmount.deleteLast();
    }

    @MXBindClick(value = {R.id.btnClear}, interval = 1000)
    public void btnWholeClear() {
        tvAmount.wholeClear();
    }

    @MXBindClick(value = {R.id.itFacePay}, interval = 1000)
    public void itFacePay() {
        // Each of the dialog's three choices calls the same handler as the on-screen control it
        // mirrors, so the debounce and lock checks still apply.
        faceTypeDialog = showDialog(FaceTypeDialog.class);
        faceTypeDialog.setOnShowListener((fragment) -> {
            faceTypeDialog.setOnShowListener(null);
            faceTypeDialog.initData(new FaceTypeDialog.PayListener() {
                @Override
                public void selectFacePay() {
                    onClickFacePay();
                }

                @Override
                public void selectFaceMember() {
                    onImgFaceMember();
                }

                @Override
                public void selectFaceDeposit() {
                    onClickDepositPay();
                }
            });
        });
    }

    @MXBindClick(value = {R.id.btnSetting}, interval = 1000)
    public void btnSetting() {
        // Goes through onKeySetting, so the settings screen cannot open while a payment holds the
        // lock.
        onKeySetting();
    }
}
