/*
 * Shows a member's name, phone and level and asks the cashier to keep or clear that member. Each
 * button closes the dialog first and then calls the matching ConfirmClearListener method if one is
 * set; the close icon only closes. The second initData wraps a ConfirmMemberListener in that
 * two-method listener.
 */
package io.ixdenor.pos.cashier.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.MemberData;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_clear_member)
public class ClearMemberDialog extends CenterDialog {

    @MXBindView(R.id.tvName)
    private TextView tvName;
    @MXBindView(R.id.tvLevel)
    private TextView tvLevel;

    /**
     * Set by initData; may be null, in which case the buttons only close the dialog.
     */
    ConfirmClearListener clearListener;

    @Override
    public void onShow() {
        super.onShow();
        setCancelable(false);
        // 获取屏幕宽高
        Dialog ad = getDialog();
        if (ad != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Objects.requireNonNull(ad.getWindow()).setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT); //设置窗口高宽
        }
    }

    @MXBindClick(value = R.id.icClose, interval = 1000)
    public void btnClose() {
        super.dismiss();
    }

    @MXBindClick(value = R.id.btnClearMember, interval = 1000)
    public void btnClearMember() {
        // Dismisses before notifying, so the listener runs with the dialog already closing.
        super.dismiss();
        if (clearListener != null) {
            clearListener.onClearMember();
        }
    }

    @MXBindClick(value = R.id.btnConfirm, interval = 1000)
    public void btnConfirm() {
        super.dismiss();
        if (clearListener != null) {
            clearListener.onConfirmMember();
        }
    }

    @SuppressLint("SetTextI18n")
    public void initData(MemberData memberData, ConfirmClearListener clearListener) {
        // A null member leaves the labels with their previous text but still stores the listener.
        if (memberData != null) {
            // The phone is appended in parentheses only when present and non-empty, e.g. nickname
            // "A" and phone "100" show "A(100)"; otherwise only the nickname is shown.
            if (memberData.getCellphone() == null || memberData.getCellphone().isEmpty()) {
                tvName.setText(memberData.getNickname());
            } else {
                tvName.setText(memberData.getNickname() + "(" + memberData.getCellphone() + ")");
            }
            tvLevel.setText(memberData.getLevelName());
        }
        this.clearListener = clearListener;
    }

    /**
     * For callers that only need to go on with the payment: keeping the member proceeds, while
     * clearing only closes the dialog so the cashier can drop the member on the cash screen.
     */
    public void initData(MemberData memberData, ConfirmMemberListener confirmListener) {
        // Only the keep action is forwarded; onClearMember stays empty, and with a null
        // confirmListener keeping does nothing beyond closing.
        initData(memberData, new ConfirmClearListener() {
            @Override
            public void onConfirmMember() {
                if (confirmListener != null) {
                    confirmListener.proceedPay();
                }
            }

            @Override
            public void onClearMember() {
            }
        });
    }

    /**
     * Called when the cashier keeps the member and the payment goes ahead.
     */
    public interface ConfirmMemberListener {
        void proceedPay();
    }

    public interface ConfirmClearListener {
        void onConfirmMember();
        void onClearMember();
    }
}
