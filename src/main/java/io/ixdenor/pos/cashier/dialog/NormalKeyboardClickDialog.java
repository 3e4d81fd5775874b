/*
 * Shows a centered dialog naming a key and waits for a hardware key press, reporting its key code
 * to a listener and then closing. initData supplies the label and the listener, while onStart
 * installs the key handler and sizes the window, so presses are handled only after the dialog has
 * started. Touches outside are ignored and the key handler consumes every event, so without a
 * listener only the close button dismisses it.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.TextView;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_normal_keyboard_click)
public class NormalKeyboardClickDialog extends CenterDialog {

    @MXBindView(R.id.tvKey)
    private TextView tvKey;

    ClickListener clickListener;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // Only key-down events are acted on, so a single press is reported once rather
                    // than again on release.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_NUM_LOCK || event.getKeyCode() == KeyEvent.KEYCODE_SHIFT_LEFT) {
                            //忽略数字锁定键与左Shift键
                            return true;
                        }
                        if (clickListener != null) {
                            clickListener.onClick(keyCode);
                            dismiss();
                        }
                    }
                    return true;
                }
            });
            dialog.setCanceledOnTouchOutside(false); //禁止点击外部取消
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int height = (int) getResources().getDimension(R.dimen.dip220);
            // Width is 85% of the screen width, e.g. 1080 px gives 918 px; height is the fixed
            // dip220 dimension.
            Objects.requireNonNull(dialog.getWindow()).setLayout((int) ((dm.widthPixels * 0.85)), height);
        }

    }

    @Override
    public void onShow() {
        super.onShow();
    }

    public void initData(String key, ClickListener clickListener) {
        tvKey.setText(key);
        this.clickListener = clickListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @MXBindClick(interval = 1000L, value = R.id.btnClose)
    public void onBtnClose() {
        super.dismiss();
    }

    public interface ClickListener {
        void onClick(int keyCode);
    }
}
