/*
 * Scans a trade's paid code, either through the camera preview in mxScanView or through the
 * CodeScanner view added at runtime, and passes a valid code to the trade lookup. Both sources end
 * in onScanQRCodeSuccess, which vibrates, leaves the screen and only then validates the code.
 * onShow restarts preview and recognition each time the fragment appears, while onStop and hiding
 * stop the camera and onDestroy releases the scan view. The lookup mode comes from the shared
 * CashierPool key scan_type, which the search screen sets before opening this fragment on non-face
 * devices.
 */
package io.ixdenor.pos.cashier.fragment.trade;

import android.app.Service;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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

@MXInjectLayout(R.layout.fragment_trade_scan)
public class ScanTradeFragment extends MXBaseFragment implements QRCodeView.Delegate {
    @MXBindView(R.id.mxScanView)
    private MXScanView mxScanView;
    @MXBindView(R.id.btnSwitchCamera)
    private Button btnSwitchCamera;
    @MXBindView(R.id.ll)
    private LinearLayout llScan;
    /**
     * Created in onViewCreated and added into llScan; its listener feeds scanned codes into the
     * same success path as the camera.
     */
    private CodeScanner codeScanner;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mxScanView.setDelegate(this);
        codeScanner = new CodeScanner(getActivity());
        llScan.addView(codeScanner);
        codeScanner.setScannerListener(code -> onScanQRCodeSuccess(code));
    }

    @Override
    protected void onShow() {
        super.onShow();

        // Auto zoom is read from the sp_scan_auto_scale preference on every show, so a changed
        // setting applies the next time this screen appears.
        mxScanView.getScanBoxView().setAutoZoom(MXUtilsPreferences.getBooleanTrue("sp_scan_auto_scale"));
        mxScanView.startCamera();// 打开摄像头开始预览，但是并未开始识别
        mxScanView.startSpotAndShowRect();// 显示扫描框，并开始识别

        // Focus goes back to the code scanner view each time the screen is shown and again after a
        // camera switch.
        codeScanner.requestFocus();
        // The switch button is shown only when MXScanView reports a front-facing camera.
        btnSwitchCamera.setVisibility(MXScanView.checkCameraFacing(Camera
                .CameraInfo.CAMERA_FACING_FRONT) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStop() {
        // Stopping here, together with onHiddenChanged, keeps the camera from running while the
        // screen is not in front; onShow starts it again.
        mxScanView.stopCamera();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mxScanView.onDestroy();// 销毁二维码扫描控件
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            mxScanView.stopCamera();
        }
    }

    @MXBindClick(interval = 1000, value = R.id.btnBack)
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) this
                .getActivity()
                .getSystemService(Service.VIBRATOR_SERVICE);
        // A 200 ms pulse as feedback for each scan.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // The screen is left before validation, so an empty or rejected code still returns to the
        // previous screen and only shows a toast.
        onBackPressed();
        if (result.isEmpty()) {
            ToastUtil.showToast(getActivity(), "扫码异常，请重试");
            return;
        }
        // Accepts at most 20 characters, all digits: 12345 passes, while A123 or a 21-digit code
        // is rejected. The pattern would also match an empty string, which is why that case is
        // handled above.
        if (result.length() > 20 || !result.matches("^[0-9]*$")) {
            ToastUtil.showToast(getActivity(), "请扫正确的核销码");
            return;
        }
        // scan_type defaults to 3; value 9 passes true and 3 passes false as the second argument,
        // and any other value makes no lookup at all.
        int scanType = CashierPool.get("scan_type", 3);
        switch (scanType) {
            case 9:
                HttpAction.findTradeByPaidCode(result, true);
                break;
            case 3:
                HttpAction.findTradeByPaidCode(result, false);
                break;
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Toast.makeText(getActivity(), "打开相机出错", Toast.LENGTH_LONG).show();
    }

    @MXBindClick(interval = 1000, value = R.id.btnSwitchCamera)
    public void switchCamera() {
        mxScanView.changeFrontOrBackCamera();
        codeScanner.requestFocus();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }
}
