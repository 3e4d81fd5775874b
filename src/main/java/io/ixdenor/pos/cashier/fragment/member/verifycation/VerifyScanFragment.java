/*
 * Scans a code with the camera and routes it by the "scan_type" value read from CashierPool on
 * each show. Codes arrive from two sources, the MXScanView camera through the QRCodeView.Delegate
 * callbacks and a CodeScanner view added to the layout, and both end up in onScanQRCodeSuccess.
 * onShow starts the camera and sets the labels for the type, and the cached type then decides back
 * navigation, the record screen behind tvVerification and whether a scanned code goes to an
 * HttpAction call, a pickup confirmation dialog or a context message. The camera is stopped when
 * the fragment stops or is hidden, and the scan view is released on destroy.
 */
package io.ixdenor.pos.cashier.fragment.member.verifycation;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.dialog.ConfirmTookNumDialog;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.member.saveAndTake.TookRecordFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.CodeScanner;
import io.ixdenor.pos.cashier.view.MXScanView;

/**
 * 扫码核销
 */
@MXInjectLayout(R.layout.fragment_verify_scan)
public class VerifyScanFragment extends MXBaseFragment<MXBaseData> implements QRCodeView.Delegate {
    @MXBindView(R.id.btnSwitchCamera)
    private Button btnSwitchCamera;
    @MXBindView(R.id.btnVerifySelf)
    private Button btnVerifySelf;
    @MXBindView(R.id.tvVerification)
    private TextView tvVerification;
    @MXBindView(R.id.tvBackTitle)
    private TextView tvBackTitle;
    @MXBindView(R.id.ll)
    private LinearLayout llScan;
    @MXBindView(R.id.mxScanView)
    private MXScanView mxScanView;
    /**
     * A second input source; its listener sends codes to the same handler as camera scans.
     */
    private CodeScanner codeScanner;
    /**
     * Cached from "scan_type" in onShow and used by every later callback until the next show.
     */
    private int type;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mxScanView.setDelegate(this);
        codeScanner = new CodeScanner(getActivity());
        llScan.addView(codeScanner);
        codeScanner.setScannerListener((code) -> onScanQRCodeSuccess(code));

    }

    @Override
    protected void onShow() {
        super.onShow();
        // Reapplies the auto-zoom preference on every show, so a changed setting takes effect
        // without rebuilding the view.
        mxScanView.getScanBoxView().setAutoZoom(MXUtilsPreferences.getBooleanTrue("sp_scan_auto_scale"));
        mxScanView.startCamera();
        mxScanView.startSpotAndShowRect();
        // Focus goes to the CodeScanner so it can take input while the camera runs; switchCamera
        // does the same again.
        codeScanner.requestFocus();

        // Both views are made visible first because types 8 and 10 hide them, and the fragment may
        // be reused for another type.
        tvVerification.setVisibility(View.VISIBLE);
        btnVerifySelf.setVisibility(View.VISIBLE);
        type = (int) CashierPool.get("scan_type", 0);
        switch (type) {
            case 1:
                tvBackTitle.setText(getString(R.string.write_off_voucher));
                tvVerification.setText(R.string.write_off_record);
                btnVerifySelf.setText(R.string.verification_self);

                break;
            case 2:
                tvBackTitle.setText(getString(R.string.write_off_measured_card));
                tvVerification.setText(getString(R.string.measured_card_record));
                btnVerifySelf.setText(R.string.verification_self);
                break;
            case 4:
                tvBackTitle.setText(getString(R.string.yx_verify_card));
                tvVerification.setText(getString(R.string.yx_card_record));

                btnVerifySelf.setText(R.string.verification_self);

                break;
            case 7:
                tvBackTitle.setText(getString(R.string.take));
                tvVerification.setText(getString(R.string.took_record));

                btnVerifySelf.setText(R.string.took_self);
                break;
            case 8:  // 扫取件码

                tvBackTitle.setText(getString(R.string.scan_delivery_code));
                tvVerification.setVisibility(View.GONE);
                btnVerifySelf.setVisibility(View.GONE);

                break;

            case 10: // 获取商品 条码信息

                tvVerification.setVisibility(View.GONE);
                tvBackTitle.setText(getString(R.string.scan_sku_code));
                btnVerifySelf.setVisibility(View.GONE);
                break;

        }
        // The camera-switch button appears only when checkCameraFacing(1) returns true.
        btnSwitchCamera.setVisibility(MXScanView.checkCameraFacing(1) ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onStop() {
        // The camera is stopped before the base class handles the stop.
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

    @Override
    @MXBindClick(interval = 1000L, value = R.id.tvBack)
    public boolean onBackPressed() {
        // Scan types 8 and 10 go back through the base class; every other type returns to
        // MainFragment and reports false.
        if (type == 8 || type == 10) {
            return super.onBackPressed();
        } else {
            getManager().changeFragment(MainFragment.class);
            return false;
        }
    }

    @MXBindClick(interval = 1000L, value = R.id.tvVerification)
    public void go2verification() {
        switch (type) {
            case 1:
            case 4:
                getManager().changeFragment(VerificationFragment.class);
                break;
            case 2:
                // 置空当前核销的 微券
                CashierPool.put("cur_measured_card", null);
                getManager().changeFragment(MeasuredCardRecordFragment.class);
                break;
                case 7:
                getManager().changeFragment(TookRecordFragment.class);
                break;
        }

    }

    @MXBindClick(interval = 1000L, value = R.id.btnVerifySelf)
    public void go2btnVerifySelf() {
        getManager().changeFragment(VerifySelfFragment.class);
    }


    /**
     * A 200 ms vibration marks each scan result.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // This screen is left before the result is checked, so even an empty or rejected code
        // closes it.
        onBackPressed();

        if (result.isEmpty()) {
            ToastUtil.showToast(getActivity(), "扫码异常，请重试");
            return;
        }

        switch (type) {
            case 1:
            case 4:
                // Card codes must be at most 20 characters and pass MXUtils.isNotNumber as false:
                // twenty digits are sent with "wx", and a 21-character code only shows a toast.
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

            case 10:
                HttpAction.querySku(result, 1, 1);
                break;
            case 8: // 扫取件码

                Bundle bundle = new Bundle();
                bundle.putString("code", result);
                // The scanned code is passed on as context message 17 with the key "code" instead
                // of being handled here.
                MXActivityManagers.getCurrentManager().sendContextMessage(17, bundle);
                break;
            case 7: // 提货码
                // If either deposit flag is 1, the pickup code goes to a confirmation dialog
                // first; otherwise tookProduct is called directly.
                if ((CashierPool.loginResult.getDepositInfo().getIsNewQrcode() == 1) || (CashierPool.loginResult.getDepositInfo().getIsInBoxName() == 1)) {

                    final ConfirmTookNumDialog confirmTookNumDialog = showDialog(ConfirmTookNumDialog.class);
                    confirmTookNumDialog.setOnShowListener((frag) -> {
                        confirmTookNumDialog.initData(result);
                        // The show listener is cleared after its first run, so showing the dialog
                        // again does not load the same code again.
                        confirmTookNumDialog.setOnShowListener(null);
                    });

                } else {
                    HttpAction.tookProduct(result,0,null);
                }
                break;

        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Toast.makeText(getActivity(), "打开相机出错", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @MXBindClick(interval = 1000L, value = R.id.btnSwitchCamera)
    public void switchCamera() {
        mxScanView.changeFrontOrBackCamera();
        codeScanner.requestFocus();
    }

}
