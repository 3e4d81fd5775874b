/*
 * Centered, non-cancelable dialog that shows a code string and reports cancellation to a listener
 * supplied by the caller. The caller passes the code and the listener through initData. onShow
 * sizes the window from the screen width and a dimension resource. The cancel button closes the
 * dialog first and then notifies the listener.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.TextView;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;

@MXInjectLayout(R.layout.dialog_plugin_code)
public class PluginCodeDialog extends CenterDialog {

    private static final int INIT_LAYOUT = 1;

    @MXBindView(R.id.tvCode)
    private TextView tvCode;

    private WaitListener waitListener;

    @Override
    public void onShow() {
        super.onShow();
        setCancelable(false);

        Dialog dialog = getDialog();
        if (dialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            float dip300 = getResources().getDimension(R.dimen.dip300);

            Window window = dialog.getWindow();
            // Width is 80% of the display width, truncated: a 1280 px display gives 1024 px.
            // Height comes from the dip300 dimension, which getDimension already returns in
            // pixels.
            window.setLayout((int) (dm.widthPixels * 0.8), (int) dip300);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @MXBindClick(value = R.id.cancelBtn, interval = 1000)
    public void onCancel() {
        // The listener is notified only after the dialog is closed; with no listener set, the
        // button just closes the dialog.
        super.dismiss();
        if (waitListener != null) {
            waitListener.onCancel();
        }
    }

    public void initData(String code, WaitListener listener) {
        // A null or empty code shows the empty string resource instead of a blank view.
        if (code != null && !code.isEmpty()) {
            tvCode.setText(code);
        } else {
            tvCode.setText(getString(R.string.empty));
        }
        // Each call replaces the previous listener.
        waitListener = listener;
    }

    @MXBindHandler(INIT_LAYOUT)
    public void initLayout() {

    }

    public interface WaitListener {
        void onSuccess();
        void onCancel();
    }

}
