/*
 * Centered prompt shown while the scanner waits. Each show makes the dialog cancelable, sizes it
 * from the screen metrics and sets the hint text, so the close button, back and an outside touch
 * all close it.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.widget.TextView;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;

import java.util.Objects;

/**
 * Prompt shown while the device's top scanner (QKD) waits for a trade code. It only tells the
 * user where to hold the code; the opener switches the scanner on and, through its close
 * listener, off again when the prompt goes away.
 */
@MXInjectLayout(R.layout.dialog_scan)
public class ScanDialog extends CenterDialog {

    @MXBindView(R.id.tvTips)
    private TextView tvTips;

    @Override
    public void onShow() {
        super.onShow();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Back and a touch outside close it like the close button, so the scanner can always
            // be switched off.
            dialog.setOnKeyListener(null);
            // Applied on each show rather than once, so the prompt is closable every time it
            // appears.
            setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The window is 70% of the width and 40% of the height. A 1080 x 1920 screen gives a
            // 756 x 768 pixel window.
            Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.7), (int) (dm.heightPixels * 0.4));
        }
        tvTips.setText("请将流水码对准扫描口");
    }

    @MXBindClick(value = R.id.icClose, interval = 1000)
    public void onCloseClick() {
        dismiss();
    }
}
