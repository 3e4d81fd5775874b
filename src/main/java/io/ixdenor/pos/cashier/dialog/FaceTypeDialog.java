/*
 * Offers a choice between face payment, face member lookup and, when the logged-in shop has
 * pre-authorisation enabled, a deposit payment, and forwards each tap to a PayListener set through
 * initData. The dialog absorbs every key event, including back, and ignores outside taps, so the
 * close button is the user's way out. Choosing an option does not dismiss the dialog.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_face_type)
public class FaceTypeDialog extends CenterDialog {

    @MXBindView(R.id.tvDepositPayment)
    private TextView tvDepositPayment;

    @MXBindView(R.id.btnDepositPayment)
    private Button btnDepositPayment;

    PayListener payListener;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            //防后退键
            dialog.setOnKeyListener((dialogInterface, keyCode, event) -> true);
            //点击外部不关闭
            dialog.setCanceledOnTouchOutside(false);
            // 设置弹出框大小
            DisplayMetrics metrics = new DisplayMetrics();
            // The width is 90% of the screen and the height wraps the content. For example, a 1080
            // px wide screen gives 972 px.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Objects.requireNonNull(dialog.getWindow()).setLayout((int) (metrics.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // The deposit option appears only when usePreAuth is exactly 1. A missing login result or
        // shop info hides it, like any other value. The check is repeated each time onShow runs.
        if (CashierPool.loginResult != null && CashierPool.loginResult.getShopInfo() != null && CashierPool.loginResult.getShopInfo().getUsePreAuth() == 1) {
            tvDepositPayment.setVisibility(View.VISIBLE);
            btnDepositPayment.setVisibility(View.VISIBLE);
        } else {
            tvDepositPayment.setVisibility(View.GONE);
            btnDepositPayment.setVisibility(View.GONE);
        }
    }

    /**
     * Until this runs, taps on the payment options do nothing.
     */
    public void initData(PayListener payListener) {
        this.payListener = payListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @MXBindClick(interval = 1000, value = R.id.imgFacePay)
    public void imgFacePay() {
        if (payListener != null) {
            payListener.selectFacePay();
        }

    }

    @MXBindClick(interval = 1000, value = R.id.imgFaceMember)
    public void imgFaceMember() {
        if (payListener != null) {
            payListener.selectFaceMember();
        }

    }

    @MXBindClick(interval = 1000, value = R.id.btnDepositPayment)
    public void btnDepositPayment() {
        if (payListener != null) {
            payListener.selectFaceDeposit();
        }
    }

    @MXBindClick(interval = 1000, value = R.id.btnClose)
    public void onBtnClose() {
        // Closes without clearing payListener.
        super.dismiss();
    }

    public interface PayListener {
        void selectFacePay();

        void selectFaceMember();

        void selectFaceDeposit();
    }
}
