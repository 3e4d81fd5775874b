/*
 * A camera barcode-scanning screen for a cashier app whose behaviour depends on a scan mode read
 * from CashierPool. Each time the screen is shown, initScan sets the title, amount and button
 * visibility for that mode. The surface callbacks open the camera and start the preview with a
 * frame callback and a repeating autofocus loop. A frame is decoded on a background AsyncDecode
 * task only when no other decode is running. A non-empty result stops the preview and goes to
 * onScanQRCodeSuccess, which navigates back and then hands the code to a payment, verification,
 * lookup or dialog action chosen by the mode.
 */
package io.ixdenor.pos.cashier.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sunmi.scan.Image;
import com.sunmi.scan.ImageScanner;
import com.sunmi.scan.Symbol;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.MXScanAction;
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.PayData;
import io.ixdenor.pos.cashier.dialog.ConfirmTookNumDialog;
import io.ixdenor.pos.cashier.fragment.cash.WXPayQrcoreFragment;
import io.ixdenor.pos.cashier.fragment.member.DepositFragment;
import io.ixdenor.pos.cashier.fragment.member.saveAndTake.TookRecordFragment;
import io.ixdenor.pos.cashier.fragment.member.verifycation.MeasuredCardRecordFragment;
import io.ixdenor.pos.cashier.fragment.member.verifycation.VerificationFragment;
import io.ixdenor.pos.cashier.fragment.member.verifycation.VerifySelfFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.sumi.FinderView;
import io.ixdenor.pos.cashier.view.IconBackView;

/**
 * The fragment is its own SurfaceHolder callback, so opening, previewing and releasing the camera
 * follow the life of the preview surface.
 */
@MXInjectLayout(R.layout.fragment_sunmi_scan)
public class SunMiScanFragment extends MXBaseFragment<MXBaseData> implements SurfaceHolder.Callback{

    @MXBindView(R.id.btnSwitchAction)
    private Button btnSwitchAction;
    @MXBindView(R.id.tvPayAmount)
    private TextView tvPayAmount;
    @MXBindView(R.id.tvMore)
    private TextView tvMore;
    @MXBindView(R.id.tvBackTitle)
    private IconBackView tvBackTitle;
    @MXBindView(R.id.surface_view)
    private SurfaceView surface_view;
    @MXBindView(R.id.finder_view)
    private FinderView finder_view;

    /**
     * Time of the last accepted payment code, which onScanSuccess uses to drop repeats within 2000
     * ms; it starts at 0, so the first code always passes.
     */
    private long curTime;
    /**
     * Scan mode copied from CashierPool by initScan and read by every click handler and by
     * onScanQRCodeSuccess; values 0 to 10 have branches, and any other value matches no case
     * anywhere.
     */
    private int type;
    /**
     * Current payment taken from "cur_pay_data"; it is read only in mode 0.
     */
    private PayData payData;

    private ImageScanner scanner;//二维码解析
    /**
     * Task that decodes the most recent frame; a task that has never run reports stopped, which
     * lets the first preview frame start decoding.
     */
    private AsyncDecode asyncDecode;//异步解析
    private SurfaceHolder mHolder;
    /**
     * Null when Camera.open failed or after surfaceDestroyed released it.
     */
    private Camera mCamera;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        surface_view = (SurfaceView) findViewById(R.id.surface_view);
        finder_view = (FinderView) findViewById(R.id.finder_view);
        mHolder = surface_view.getHolder();
        // With this registration, the surface drives surfaceCreated, surfaceChanged and
        // surfaceDestroyed.
        mHolder.addCallback(this);
        // 实例化扫描器
        scanner = new ImageScanner();
        // Scanner settings are applied once here, before any preview frame can reach scanImage.
        scanner.setConfig(0, 256, 2);
        scanner.setConfig(0, 257, 2);
        scanner.setConfig(0, 512, 0);
        scanner.setConfig(0, 513, 0);
        // The handler is bound to the thread that runs onViewCreated, so doAutoFocus is posted
        // back to that thread.
        autoFocusHandler = new Handler();
        // This first task is never executed; it exists so previewCallback can call isStoped
        // without a null check, and it returns true.
        asyncDecode = new AsyncDecode();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // surfaceDestroyed and surfaceCreated ignore their holder argument and surfaceChanged uses
        // mHolder, so null and zero arguments work. Hiding releases the camera, and showing
        // reopens it and restarts the preview.
        if(hidden) {
            surfaceDestroyed(null);
        } else {
            surfaceCreated(null);
            surfaceChanged(null, 0, 0, 0);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // The mode is re-read on every show, so a new "scan_type" placed in CashierPool takes
        // effect without recreating the fragment.
        initScan();
    }

    public void initScan() {
        // Defaults to 0 (payment) when the key is absent.
        type = (int) CashierPool.get("scan_type",0);
        switch (type) {
            case 0://线上支付或充值
                tvBackTitle.setText(getString(R.string.scan_pay));
                tvMore.setVisibility(View.GONE);

                payData = (PayData) CashierPool.get("cur_pay_data", null);
                // payFor 1 offers a switch to QR payment. The same value makes onBackPressed
                // return to MainFragment instead of DepositFragment.
                if (payData.getPayFor() == 1) {
                    btnSwitchAction.setVisibility(View.VISIBLE);
                    btnSwitchAction.setText(getString(R.string.use_qr_pay));
                } else {
                    btnSwitchAction.setVisibility(View.GONE);
                }
                // The amount is inserted into an HTML format string and rendered with
                // Html.fromHtml.
                String html = String.format(getString(R.string.format_online_pay), payData.getPayAmount());
                tvPayAmount.setText(Html.fromHtml(html));
                tvPayAmount.setVisibility(View.VISIBLE);
                break;
            // Modes 1, 2, 4 and 7 share one layout: a record link in tvMore plus the
            // self-verification button, which lead to the targets in go2verification and go2Scan.
            case 1://核销码验证
                tvPayAmount.setVisibility(View.GONE);
                tvMore.setVisibility(View.VISIBLE);
                tvBackTitle.setText(getString(R.string.write_off_voucher));
                tvMore.setText(getString(R.string.write_off_record));
                btnSwitchAction.setVisibility(View.VISIBLE);
                btnSwitchAction.setText(getString(R.string.verification_self));
                break;
            case 2://实测卡核销
                tvPayAmount.setVisibility(View.GONE);
                tvMore.setVisibility(View.VISIBLE);
                tvBackTitle.setText(getString(R.string.write_off_measured_card));
                tvMore.setText(getString(R.string.measured_card_record));
                btnSwitchAction.setVisibility(View.VISIBLE);
                btnSwitchAction.setText(getString(R.string.verification_self));
                break;
            case 3://查询支付
                tvPayAmount.setVisibility(View.GONE);
                tvMore.setVisibility(View.GONE);
                tvBackTitle.setText(getString(R.string.scan_paid_code));
                btnSwitchAction.setVisibility(View.GONE);
                break;
            case 4:
                tvPayAmount.setVisibility(View.GONE);
                tvMore.setVisibility(View.VISIBLE);
                tvBackTitle.setText(getString(R.string.yx_verify_card));
                tvMore.setText(getString(R.string.yx_card_record));
                btnSwitchAction.setVisibility(View.VISIBLE);
                btnSwitchAction.setText(getString(R.string.verification_self));
                break;
            case 5:
                tvPayAmount.setVisibility(View.GONE);
                tvMore.setVisibility(View.GONE);
                tvBackTitle.setText(getString(R.string.scan_appointment_code));
                btnSwitchAction.setVisibility(View.GONE);
                break;
            case 6:
                tvPayAmount.setVisibility(View.GONE);
                tvMore.setVisibility(View.GONE);
                tvBackTitle.setText(getString(R.string.scan_find));
                btnSwitchAction.setVisibility(View.GONE);
                break;
            case 7:
                tvPayAmount.setVisibility(View.GONE);
                tvMore.setVisibility(View.VISIBLE);
                tvBackTitle.setText(getString(R.string.take));
                tvMore.setText(getString(R.string.took_record));
                btnSwitchAction.setVisibility(View.VISIBLE);
                btnSwitchAction.setText(getString(R.string.verification_self));
                break;
            case 8:
                tvPayAmount.setVisibility(View.GONE);
                tvMore.setVisibility(View.GONE);
                tvBackTitle.setText(getString(R.string.scan_delivery_code));
                btnSwitchAction.setVisibility(View.GONE);
                break;
            // Same views as mode 3; the two modes differ only in the flag passed to
            // findTradeByPaidCode.
            case 9://查询支付
                tvPayAmount.setVisibility(View.GONE);
                tvMore.setVisibility(View.GONE);
                tvBackTitle.setText(getString(R.string.scan_paid_code));
                btnSwitchAction.setVisibility(View.GONE);
                break;
            case 10:
                tvPayAmount.setVisibility(View.GONE);
                tvMore.setVisibility(View.GONE);
                tvBackTitle.setText(getString(R.string.scan_sku_code));
                btnSwitchAction.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A failed open leaves mCamera null. The calls in surfaceChanged then throw and are
        // caught, so no preview starts.
        try {
            // 获取Camera实例
            mCamera = Camera.open();
        } catch(Exception e) {
            mCamera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {
        // 预览界面不存在时直接返回
        if (mHolder.getSurface() == null) {
            return;
        }

        // 更改时停止预览
        try {
            // The preview is stopped before it is reconfigured. An exception here, for example
            // from a null camera, is logged and the reconfiguration continues.
            mCamera.stopPreview();
        } catch (Exception e) {
            ExceptionUtil.doException("",e);
        }

        // 设置旋转并以新的设置开启预览
        try {
            // The preview is rotated to portrait. The whole block is wrapped so that a null camera
            // ends in the outer catch.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);

            // Frames are scanned only while the fragment is visible, so surface events that reach
            // a hidden fragment do not start decoding.
            if(isVisible()) {
                // 扫码设置
                mCamera.setPreviewCallback(previewCallback);
                try {
                    // 开始预览
                    mCamera.startPreview();
                    // This first autoFocus starts the loop: each callback reposts doAutoFocus
                    // after AUTO_FOCUS_INTERVAL_MS.
                    mCamera.autoFocus(autoFocusCallback);
                } catch (RuntimeException e) {
                    ExceptionUtil.doException("",e);
                    // If the preview cannot start, the user is told and the screen is left through
                    // the mode-specific back navigation.
                    ToastUtil.showToast("相机打开异常，请重试");
                    onBackPressed();
                }
            }
        } catch (Exception e) {
            ExceptionUtil.doException("",e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 无法预览时，释放相机实例
        if(mCamera != null) {
            // The frame callback is cleared before release so no frame is delivered for a released
            // camera. Nulling the field lets doAutoFocus detect that the camera is gone.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //销毁时释放扫描器
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scanner exists only after onViewCreated, hence the null check.
        if (scanner != null) {
            scanner.destroy();
        }
    }

    @MXBindClick(value = R.id.tvBack, interval = 1000)
    @Override
    public boolean onBackPressed() {
        // Mode 0 picks its own target from payFor and returns false. Mode 5 also sets the
        // appointment refresh flag to false. Unknown modes return false without navigating.
        switch (type) {
            case 0:
                if (null == payData) return super.onBackPressed();
                if (payData.getPayFor() == 1) {
                    getManager().changeFragment(MainFragment.class);
                } else {
                    getManager().changeFragment(DepositFragment.class);
                }
                return false;
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return super.onBackPressed();
            case 5:
                CashierPool.put("need_fresh_appointment_search", false);
                return super.onBackPressed();
        }
        return false;
    }

    @MXBindClick(value = R.id.tvMore, interval = 1000)
    public void go2verification() {
        // Mode 2 clears "cur_measured_card" before opening the record list. Modes without a branch
        // do nothing, and initScan hides tvMore for all of them.
        switch (type) {
            case 1:
            case 4:
                getManager().changeFragment(VerificationFragment.class);
                break;
            case 2:
                CashierPool.put("cur_measured_card", null);
                getManager().changeFragment(MeasuredCardRecordFragment.class);
                break;
            case 7:
                getManager().changeFragment(TookRecordFragment.class);
                break;
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // A 200 ms vibration confirms that a code was read.
        vibrator.vibrate(200);
    }

    public void onScanQRCodeSuccess(String result) {
        // Feedback and back navigation happen before validation, so the scan screen is left even
        // when the code is rejected.
        vibrate();
        onBackPressed();
        if (result.isEmpty()) {
            ToastUtil.showToast(getActivity(), "扫码异常，请重试");
            return;
        }

        switch (type) {
            case 0:
                // A payment code must have 16 to 30 characters and pass the number check; for
                // example, 18 digits is accepted, while 15 digits or any letter shows the toast.
                if (result.length() < 16 || result.length() > 30 || MXUtils.isNotNumber(result)) {
                    ToastUtil.showToast(getActivity(), "请扫正确的付款码");
                    return;
                }

                onScanSuccess(result);
                break;
            //核销券&验证卡
            case 1:
            case 4:
                // Verification codes may have at most 20 characters and must pass the same number
                // check; they are sent with the "wx" source.
                if (result.length() <= 20 && !MXUtils.isNotNumber(result)) {
                    HttpAction.verifyCard(result, "wx");
                } else {
                    ToastUtil.showToast(getActivity(), "请扫正确的核销码");
                }
                break;
            case 2:
                if (result.length() <= 20 && !MXUtils.isNotNumber(result)) {
                    HttpAction.findMeasuredCard(result);
                } else {
                    ToastUtil.showToast(getActivity(), "请扫正确的核销码");
                }
                break;
            case 3:
                HttpAction.findTradeByPaidCode(result, false);
                break;
            case 5:
                HttpAction.searchAppointment(result,"",0,1,10,1);
                break;
            case 6:
                HttpAction.scanFindMember(result);
                break;
            case 7:{
                // initData is deferred until the dialog is shown, and the listener removes itself
                // so a later show does not load the code again.
                ConfirmTookNumDialog dialog = showDialog(ConfirmTookNumDialog.class);
                dialog.setOnShowListener(fragment -> {
                    dialog.initData(result);
                    dialog.setOnShowListener(null);
                });
                }
                break;
            case 8:
                Bundle bundle = new Bundle();
                bundle.putString("code",result);
                // The code is passed in a Bundle under "code" as context message 17 to the current
                // activity manager.
                MXActivityManagers.getCurrentManager().sendContextMessage(17,bundle);
                break;
            case 9://查询支付
                HttpAction.findTradeByPaidCode(result, true);
                break;
            case 10:
                HttpAction.querySku(result,1,1);
                break;
        }
    }

    private void onScanSuccess(String authCode) {
        // Debounce: with an accepted code at t=10000, a code at 11500 is dropped and one at 12000
        // passes, because only differences below 2000 ms are rejected.
        if(System.currentTimeMillis() - curTime < 2000) return;
        // The auth code is stored on payData before the same data is handed to MXScanAction.
        payData.setAuthCode(authCode);
        curTime = System.currentTimeMillis();
        MXScanAction.getInstance().scan2OnlinePayOrRecharge(payData, authCode);
    }

    @MXBindClick(value = R.id.btnSwitchAction, interval = 1000)
    public void go2Scan() {
        // In mode 0 the QR payment fragment is opened, and once it is shown, message 1 addressed
        // by its class name is sent to it.
        switch (type) {
            case 0:
                WXPayQrcoreFragment fragment = (WXPayQrcoreFragment) getManager().changeFragment(WXPayQrcoreFragment.class);
                fragment.setOnShowListener(fragment1 -> getManager().sendMessage(1,WXPayQrcoreFragment.class.getName()));
                break;
            case 1:
            case 2:
            case 7:
            case 4:
                getManager().changeFragment(VerifySelfFragment.class);
                break;
        }
    }

    private static final int AUTO_FOCUS_INTERVAL_MS = 1000;
    private Handler autoFocusHandler;
    /**
     * Time of the last autofocus reschedule, used to rate-limit the loop.
     */
    private long curAutoFocusTime;

    @SuppressLint("StaticFieldLeak")
    private class AsyncDecode extends AsyncTask<Image, Void, Void> {

        /**
         * This flag gates previewCallback. It is false while scanImage runs and true again once
         * onPostExecute runs, so at most one decode is in flight.
         */
        private boolean stoped = true;
        private String scanResult = "";

        @Override
        protected Void doInBackground(Image... images) {
            try {
                stoped = false;
                Image image = images[0];
                int result = scanner.scanImage(image);
                // A non-zero return is treated as a hit, and only the first symbol is used.
                if (result != 0) {
                    // 取第一个识别结果
                    scanResult = ((Symbol) scanner.getResults().iterator().next()).getResult();
                    // The preview is stopped so no second frame yields another result; it restarts
                    // only through surfaceChanged.
                    mCamera.stopPreview();
                }
            } catch (RuntimeException e) {
                ExceptionUtil.doException("",e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            stoped = true;
            // scanResult keeps its value once set and this task is discarded, so a later task
            // starts again from an empty string.
            if (null!=scanResult && !scanResult.equals("")) {
                onScanQRCodeSuccess(scanResult);
            }
        }

        boolean isStoped() {
            return stoped;
        }
    }

    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Frames that arrive while a decode is running are dropped, not queued.
            if (asyncDecode.isStoped()) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                Image image = new Image(size.width, size.height, "Y800");
                // Height and width are passed swapped, which matches the 90-degree display
                // rotation. The finder rectangle then becomes the crop applied to the raw frame.
                Rect rect = finder_view.getScanImageRect(size.height, size.width);
                image.setCrop(rect.top, rect.left, rect.height(), rect.width());
                image.setData(data);
                // A new task is created for each frame because an AsyncTask instance can be
                // executed only once.
                asyncDecode = new AsyncDecode();
                asyncDecode.execute(image);
            }
        }
    };

    private Runnable doAutoFocus = new Runnable() {
        @Override
        public void run() {
            // The check skips focusing when the camera was released while the post was pending.
            if (mCamera != null && autoFocusCallback != null) {
                mCamera.autoFocus(autoFocusCallback);
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // At most one reschedule per 500 ms; for example, with callbacks at t=0 and t=300,
            // only the first posts the next focus.
            if (System.currentTimeMillis() - curAutoFocusTime > 500) {
                curAutoFocusTime = System.currentTimeMillis();
                // 延迟后再次对焦
                autoFocusHandler.postDelayed(doAutoFocus, AUTO_FOCUS_INTERVAL_MS);
            }
        }
    };
}
