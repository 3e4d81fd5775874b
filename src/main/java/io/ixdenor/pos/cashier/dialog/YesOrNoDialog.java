/*
 * Shows a message with OK and Cancel buttons, then closes itself and reports the choice to an
 * OkListener. A caller sets the text and listener through one of the initData overloads, which
 * then sends INIT_LAYOUT so initLayout sizes the window from the views' heights. onShow separately
 * makes the dialog non-cancelable and gives it a proportional size.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.TextView;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.utils.MXUtilsDevice;

import io.ixdenor.pos.cashier.R;

import java.util.Objects;

/**
 * Confirm and cancel pop-up window
 */
@MXInjectLayout(R.layout.dialog_yes_or_no)
public class YesOrNoDialog extends CenterDialog {

    /**
     * Message code passed to sendContextMessage and bound to initLayout by its MXBindHandler
     * annotation.
     */
    private static final int INIT_LAYOUT = 1;

    @MXBindView(R.id.tvTitle)
    private TextView tvTitle;
    @MXBindView(R.id.tvInfo)
    private TextView tvInfo;
    @MXBindView(R.id.btnOk)
    private Button btnOk;
    @MXBindView(R.id.btnCancel)
    private Button btnCancel;

    OkListener okListener;

    /**
     * 将Dialog宽度调整为屏幕的百分之七十五，高度为百分之四十
     */
    @Override
    public void onShow() {
        super.onShow();
        // With cancelable off, the back key and outside taps do not close the dialog, so only the
        // two buttons do.
        setCancelable(false);
        Dialog dialog = getDialog();
        // The window is resized only when it exists, to 75% of the screen width by 40% of the
        // screen height.
        if (dialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.75), (int) (dm.heightPixels * 0.4));
        }
    }

    /**
     * Initialized pop-ups
     *
     * @param info       Prompt messages
     * @param okListener Determine the callback method
     */
    public void initData(String info, OkListener okListener) {
        // Null or empty info falls back to the empty string resource instead of leaving earlier
        // text in place.
        if (info != null && !info.isEmpty()) {
            tvInfo.setText(info);
        } else {
            tvInfo.setText(getString(R.string.empty));
        }
        this.okListener = okListener;
        getManager().sendContextMessage(INIT_LAYOUT);
    }

    /**
     * Initialized pop-ups
     *
     * @param info       Prompt messages
     * @param okListener Determine the callback method
     * @param okText     Custom determines button text
     * @param cancelText Custom cancel button text
     */
    public void initData(String info, OkListener okListener, String okText, String cancelText) {
        if (info != null && !info.isEmpty()) {
            tvInfo.setText(info);
        } else {
            tvInfo.setText(getString(R.string.empty));
        }
        // Unlike the two-argument overload, this one also replaces both button labels.
        btnOk.setText(okText);
        btnCancel.setText(cancelText);
        this.okListener = okListener;
        getManager().sendContextMessage(INIT_LAYOUT);
    }

    /**
     * 初始化弹窗，根据文字长度自动适应弹窗大小
     */
    @MXBindHandler(INIT_LAYOUT)
    public void initLayout() {
        Dialog dialog = getDialog();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Height is 80dp plus the current heights of the title, message and OK button, so a longer
        // message gives a taller window. Before layout, getHeight returns 0 for a view.
        int dialogHeight = MXUtilsDevice.dip2px(getActivity(),80) + tvTitle.getHeight() + tvInfo.getHeight() + btnOk.getHeight();
        Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.76), dialogHeight);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 点击取消按钮，关闭弹窗并回调取消
     */
    @MXBindClick(value = R.id.btnCancel, interval = 1000)
    public void onCancel() {
        // Dismisses before the callback; with no listener set, the click only closes the dialog.
        super.dismiss();
        if (okListener != null) {
            okListener.onCancel();
        }
    }

    /**
     * 点击确认按钮，并自动关闭弹窗
     */
    @MXBindClick(value = R.id.btnOk, interval = 1000)
    public void onOK() {
        // Same order as cancel: close first, then call onOk if a listener was set.
        super.dismiss();
        if (okListener != null) {
            okListener.onOk();
        }
    }

    /**
     * 确认或取消按钮的回调方法
     */
    public interface OkListener {
        /**
         * 点击确认时的回调方法
         */
        void onOk();

        /**
         * 点击取消时的回调方法; nothing happens by default, so a lambda can serve as the OK action.
         */
        default void onCancel() {
        }
    }
}
