/*
 * Reads a member code either from the camera preview in mxScanView or from the CodeScanner view
 * added under the layout, and both sources feed onScanQRCodeSuccess. A result vibrates the device
 * and leaves this screen; if the result is non-empty, it is sent to HttpAction.scanFindMember. The
 * camera starts in onShow and is stopped when the fragment stops or is hidden, so onShow must run
 * again for scanning to resume.
 */
package io.ixdenor.pos.cashier.fragment.member;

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
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.CodeScanner;
import io.ixdenor.pos.cashier.view.MXScanView;

@MXInjectLayout(R.layout.fragment_scan_member)
public class ScanMemberFragment extends MXBaseFragment implements QRCodeView.Delegate {

    @MXBindView(R.id.mxScanView)
    private MXScanView mxScanView;
    @MXBindView(R.id.btnSwitchCamera)
    private Button btnSwitchCamera;
    @MXBindView(R.id.ll)
    private LinearLayout llScan;

    private CodeScanner codeScanner;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mxScanView.setDelegate(this);
        codeScanner = new CodeScanner(getActivity());
        llScan.addView(codeScanner);
        // Routes the scanner view's results through the same handler as camera results.
        codeScanner.setScannerListener(this::onScanQRCodeSuccess);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The auto zoom setting is read on each show, so a changed preference takes effect the
        // next time scanning starts.
        mxScanView.getScanBoxView().setAutoZoom(MXUtilsPreferences.getBooleanTrue("sp_scan_auto_scale"));
        mxScanView.startCamera();
        mxScanView.startSpotAndShowRect();
        codeScanner.requestFocus();
        // The switch button is offered only when a front-facing camera is present.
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
        // Frees the camera while the fragment is hidden; showing it again restarts the camera
        // through onShow.
        if (hidden) mxScanView.stopCamera();
    }

    @Override
    @MXBindClick(value = R.id.llBack, interval = 1000)
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // The screen is left before the result is checked, so an empty result also closes the
        // scanner and only shows the retry toast.
        onBackPressed();
        if (result.isEmpty()) {
            ToastUtil.showToast(getActivity(), "扫码异常，请重试");
            return;
        }
        HttpAction.scanFindMember(result);
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds as feedback for each scan result.
        vibrator.vibrate(200);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera open failure is reported as a long toast; the fragment stays on screen.
        Toast.makeText(getActivity(), "打开相机出错", Toast.LENGTH_LONG).show();
    }

    @MXBindClick(value = R.id.btnSwitchCamera, interval = 1000)
    public void switchCamera() {
        mxScanView.changeFrontOrBackCamera();
        // Focus returns to the scanner view after the camera switch, as it does in onShow.
        codeScanner.requestFocus();
    }
}
