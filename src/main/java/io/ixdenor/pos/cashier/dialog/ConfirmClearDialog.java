/*
 * Asks whether to clear, showing a caller-supplied title and message, with three answer buttons:
 * btnClear, btnNoClear and btnClearNoTips. Each answer dismisses the dialog and then calls the
 * matching ClearListener method when a listener is set; the close icon only dismisses. The dialog
 * cannot be cancelled with back or by tapping outside, and it spans 90% of the screen width.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_confirm_clear)
public class ConfirmClearDialog extends CenterDialog {

    @MXBindView(R.id.tvTitle)
    private TextView tvTitle;
    @MXBindView(R.id.tvInfo)
    private TextView tvInfo;

    /**
     * Set by initData or setClearListener; may be null, in which case the answer buttons just
     * close the dialog.
     */
    ClearListener clearListener;

    @Override
    public void onShow() {
        super.onShow();
        setCancelable(false);
        // 获取屏幕宽高
        Dialog ad = getDialog();
        if (ad != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Objects.requireNonNull(ad.getWindow()).setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT); //设置窗口高宽
        }
    }

    @MXBindClick(value = R.id.icClose, interval = 1000)
    public void btnClose() {
        super.dismiss();
    }

    @MXBindClick(value = R.id.btnClear, interval = 1000)
    public void btnClear() {
        super.dismiss();
        if (clearListener != null) {
            clearListener.onClear();
        }
    }

    @MXBindClick(value = R.id.btnNoClear, interval = 1000)
    public void btnNoClear() {
        super.dismiss();
        if (clearListener != null) {
            clearListener.onNoClear();
        }
    }

    @MXBindClick(value = R.id.btnClearNoTips, interval = 1000)
    public void btnClearNoTips() {
        super.dismiss();
        if (clearListener != null) {
            clearListener.onClearNoTips();
        }
    }

    /**
     * Writes both labels, so the views must already be bound; call it after the view is created.
     */
    public void initData(String title, String info, ClearListener clearListener) {
        tvTitle.setText(title);
        tvInfo.setText(info);
        this.clearListener = clearListener;
    }

    /**
     * Replaces only the listener and keeps whatever title and message are shown.
     */
    public void setClearListener(ClearListener clearListener) {
        this.clearListener = clearListener;
    }

    public interface ClearListener {
        void onClear();
        void onClearNoTips();
        void onNoClear();
    }
}
