/*
 * Center dialog that asks the cashier to choose between a normal payment and a deposit payment, or
 * to close. It reports the choice through PayListener. onStart makes the dialog ignore keys and
 * outside touches and sizes it. After that, the three buttons are the only way out, and each
 * closes the dialog before calling its matching listener method.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_scan_tips)
public class ScanTipsDialog extends CenterDialog {

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Returning true consumes every key, including Back, so keys cannot dismiss the
            // dialog.
            dialog.setOnKeyListener((dialog1, keyCode, event) -> true);
            dialog.setCanceledOnTouchOutside(false);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            float height = getResources().getDimension(R.dimen.dip270);
            // Width is 80% of the screen, truncated to an int (1080 px gives 864). Height comes
            // from a fixed dimension resource.
            Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.8), (int) height);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    /**
     * Set by initData. If it is null, the buttons still close the dialog but report nothing.
     */
    PayListener payListener;

    public void initData(PayListener payListener) {
        this.payListener = payListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @MXBindClick(value = R.id.btnConfirm_2, interval = 1000)
    public void onNormal() {
        // Dismisses first, then calls the listener, so a listener that opens another dialog does
        // so after this one is closed.
        super.dismiss();
        if (payListener != null)
            payListener.onNormalPay();
    }

    @MXBindClick(value = R.id.btnConfirm_1, interval = 1000)
    public void onDeposit() {
        super.dismiss();
        if (payListener != null)
            payListener.onDepositPay();
    }

    @MXBindClick(value = R.id.btnClose, interval = 1000)
    public void onBtnClose() {
        super.dismiss();
        if (payListener != null)
            payListener.onCancel();
    }

    public interface PayListener {
        void onNormalPay();

        void onDepositPay();

        void onCancel();
    }
}
