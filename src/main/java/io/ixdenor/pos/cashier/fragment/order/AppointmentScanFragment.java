/*
 * Reads a code from a camera scan view or from a CodeScanner view, then searches for the matching
 * appointment. Both sources feed onScanQRCodeSuccess, which vibrates and leaves the screen. For a
 * non-empty result it then calls HttpAction.searchAppointment. The camera starts in onShow and
 * stops when the fragment is hidden or stopped.
 */
package io.ixdenor.pos.cashier.fragment.order;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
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
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.CodeScanner;
import io.ixdenor.pos.cashier.view.MXScanView;

@MXInjectLayout(R.layout.fragment_appointment_scan)
public class AppointmentScanFragment extends MXBaseFragment implements QRCodeView.Delegate {
    @MXBindView(R.id.mxScanView)
    private MXScanView mxScanView;
    @MXBindView(R.id.tvBackTitle)
    private TextView tvBackTitle;
    @MXBindView(R.id.ll)
    private LinearLayout llScan;
    /**
     * Created and added to llScan in code rather than bound from the layout; its listener forwards
     * each code to onScanQRCodeSuccess.
     */
    private CodeScanner codeScanner;
    @MXBindView(R.id.btnSwitchCamera)
    private Button btnSwitchCamera;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mxScanView.setDelegate(this);
        codeScanner = new CodeScanner(getActivity());
        llScan.addView(codeScanner);
        codeScanner.setScannerListener((code) -> {
            onScanQRCodeSuccess(code);
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Auto zoom follows the sp_scan_auto_scale preference. CodeScanner takes focus after the
        // camera starts spotting.
        mxScanView.getScanBoxView().setAutoZoom(MXUtilsPreferences.getBooleanTrue("sp_scan_auto_scale"));
        mxScanView.startCamera();
        mxScanView.startSpotAndShowRect();
        codeScanner.requestFocus();

        // The switch button is shown only if a front-facing camera is reported.
        btnSwitchCamera.setVisibility(MXScanView.checkCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT) ? View.VISIBLE : View.GONE);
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

    /**
     * Also bound to the title bar click, at most once per 1000 ms. It clears
     * need_fresh_order_search before leaving.
     */
    @MXBindClick(value = R.id.layoutTitle, interval = 1000)
    @Override
    public boolean onBackPressed() {
        CashierPool.put("need_fresh_order_search", false);
        return super.onBackPressed();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // The screen is left before the result is checked, so an empty result shows its toast
        // after leaving. A non-empty result is searched with the other arguments fixed at "", 0,
        // 1, 10 and 1.
        vibrate();
        CashierPool.put("need_fresh_appointment_search", false);
        onBackPressed();

        if (result.isEmpty()) {
            ToastUtil.showToast(getActivity(), "扫码异常，请重试");
            return;
        }

        HttpAction.searchAppointment(result, "", 0, 1, 10, 1);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Toast.makeText(getActivity(), "打开相机出错", Toast.LENGTH_LONG).show();
    }

    @MXBindClick(value = R.id.btnSwitchCamera, interval = 1000)
    public void switchCamera() {
        mxScanView.changeFrontOrBackCamera();
        codeScanner.requestFocus();
    }

    /**
     * Brightness changes are ignored.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }
}
