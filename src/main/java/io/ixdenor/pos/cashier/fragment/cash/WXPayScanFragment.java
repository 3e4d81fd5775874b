/*
 * Reads a customer's payment code and sends it, with the pending PayData, to MXScanAction for
 * online payment or recharge. Codes come either from the camera-backed MXScanView or from a
 * CodeScanner view added into the layout. Both report to onScanQRCodeSuccess, so they share the
 * same checks. Each time the fragment is shown it reloads PayData from CashierPool and starts the
 * camera, which is stopped again when the fragment is hidden or stopped. For in-store payments the
 * screen can switch to the QR fragment.
 */
package io.ixdenor.pos.cashier.fragment.cash;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.MXScanAction;
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.PayData;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.member.DepositFragment;
import io.ixdenor.pos.cashier.view.CodeScanner;
import io.ixdenor.pos.cashier.view.MXScanView;

@MXInjectLayout(R.layout.fragment_wx_pay_scan)
public class WXPayScanFragment extends MXBaseFragment implements QRCodeView.Delegate {
    @MXBindView(R.id.tvPayAmount)
    private TextView tvPayAmount;
    @MXBindView(R.id.btnSwitchCamera)
    private Button btnSwitchCamera;
    @MXBindView(R.id.mxScanView)
    private MXScanView mxScanView;
    @MXBindView(R.id.btnWxPay)
    private Button btnWxPay;
    @MXBindView(R.id.ll)
    private LinearLayout llScan;
    private PayData payData;
    private long curTime;
    private YesOrNoDialog yesOrNoDialog;
    private CodeScanner codeScanner;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mxScanView.setDelegate(this);
        codeScanner = new CodeScanner(getActivity());
        llScan.addView(codeScanner);
        // Sending CodeScanner results to the same success method gives both inputs the same length
        // check, digit check and two-second guard.
        codeScanner.setScannerListener(this::onScanQRCodeSuccess);

    }

    @Override
    public void onShow() {
        super.onShow();
        // initScan runs before the camera starts so payData is loaded before any scan callback can
        // use it.
        initScan();
        mxScanView.getScanBoxView().setAutoZoom(MXUtilsPreferences.getBooleanTrue("sp_scan_auto_scale"));
        //开始相机预览
        mxScanView.startCamera();
        //显示扫描范围，顺序必须保证：startCamera(),startSpotAndShowRect()
        mxScanView.startSpotAndShowRect();
        // Focus is given to codeScanner so that its input reaches it while the camera preview
        // runs.
        codeScanner.requestFocus();
    }

    public void initScan() {
        // The switch button shows only when the device reports a front-facing camera.
        btnSwitchCamera.setVisibility(MXScanView.checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT) ? View.VISIBLE : View.GONE);
        payData = (PayData) CashierPool.get("cur_pay_data", null);
        // Only a payFor of 1 offers the button that leads to the QR payment screen.
        if (payData.getPayFor() == 1) {
            btnWxPay.setVisibility(View.VISIBLE);
        }else {
            btnWxPay.setVisibility(View.GONE);
        }
        String payAmount = String.format(getString(R.string.format_online_pay),
                payData.getPayAmount());
        tvPayAmount.setText(Html.fromHtml(payAmount));
    }

    @Override
    public void onStop() {
        mxScanView.stopCamera();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mxScanView.onDestroy();
        super.onDestroy();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mxScanView.stopCamera();
        }
    }

    @MXBindClick(value = R.id.btnBack, interval = 1000)
    @Override
    public boolean onBackPressed() {
        if (payData.getPayFor() == 1)
            getManager().changeFragment(MainFragment.class);
        else
            getManager().changeFragment(DepositFragment.class);
        return false;
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Toast.makeText(getActivity(), "打开相机出错", Toast.LENGTH_LONG).show();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 200 ms to signal that a code was read.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // The screen is left before the result is checked, so even an empty or rejected code
        // returns to the previous fragment, and the error toast is shown after that.
        this.onBackPressed();
        if (result.isEmpty()) {
            ToastUtil.showToast(getActivity(), "扫码异常，请重试");
            return;
        }

        // A code must be 16 to 30 characters long and all digits. For example, "1234567890123456"
        // passes, while a 15-digit code or one containing letters is rejected.
        if (result.length() >= 16 && result.length() <= 30 && !MXUtils.isNotNumber(result)) {
            onScanSuccess(result);
        } else {
            ToastUtil.showToast(getActivity(), "请扫正确的付款码");
        }
    }

    private void onScanSuccess(String result) {
        // curTime starts at 0, so the first code always passes. A second code within 2000 ms of
        // the last accepted one is ignored, because the timestamp is updated only after a code is
        // accepted.
        if (System.currentTimeMillis() - curTime < 2000) return;
        payData.setAuthCode(result);
        curTime = System.currentTimeMillis();
        MXScanAction.getInstance().scan2OnlinePayOrRecharge(payData, result);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @MXBindClick(value = R.id.btnWxPay, interval = 1000)
    public void go2Scan() {
        WXPayQrcoreFragment wxPayQrcoreFragment = (WXPayQrcoreFragment) getManager().changeFragment(WXPayQrcoreFragment.class);
        // Once the QR fragment is shown, INIT_PAY is sent to it so that it reloads PayData and
        // builds a fresh QR code.
        wxPayQrcoreFragment.setOnShowListener(mxFragment -> getManager().sendMessage(WXPayQrcoreFragment.INIT_PAY, WXPayQrcoreFragment.class.getName()));
    }

    @MXBindClick(value = R.id.btnSwitchCamera, interval = 1000)
    public void switchCamera() {
        mxScanView.changeFrontOrBackCamera();
        // Focus is returned to codeScanner after switching, so its input keeps going to it.
        codeScanner.requestFocus();
    }
}
