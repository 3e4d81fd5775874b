/*
 * Bottom sheet offering payment actions (scan, card reading and, when allowed, cash) that reports
 * the choice to an ActionListener after closing itself. initData lays out the three slots from the
 * pre-auth flag, the agent's cash status and the sp_cash_pay preference, and itC re-runs the same
 * test so its action matches the label shown in slot C. Each click handler does nothing until
 * setActionListener has been called.
 */
package io.ixdenor.pos.cashier.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.view.ImageTextVew;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_pay_action)
public class PayActionDialog extends BottomDialog {

    @MXBindView(R.id.vClose)
    private View vClose;


    @MXBindView(R.id.itA)
    private ImageTextVew itA;
    @MXBindView(R.id.itB)
    private ImageTextVew itB;
    @MXBindView(R.id.itC)
    private ImageTextVew itC;
    @MXBindView(R.id.lineVertical)
    private View lineVertical;

    private ActionListener actionListener;

    /**
     * Set by initData and read again by itC to choose the action for slot C.
     */
    private boolean isPreAuth;

    @Override
    protected void onShow() {
        super.onShow();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Height is half the screen plus the dp_50 dimension, e.g. a 1920 px tall screen gives 960
        // px plus that dimension in pixels; width is the full screen width.
        int height = dm.heightPixels / 2 + Math.round(getResources().getDimension(R.dimen.dp_50));
        Objects.requireNonNull(getDialog().getWindow()).setLayout(dm.widthPixels, height);
    }

    public void initData(boolean isPreAuth) {
        this.isPreAuth = isPreAuth;

        int sizeDrawable = Math.round(getResources().getDimension(R.dimen.dp_65));
        float sizeText = getResources().getDimension(R.dimen.text_size_48);

        itA.setData(MXUtils.getBitmap(getActivity(), R.mipmap.cashier_scan_pay_colorful_icon),
                getString(R.string.scan), sizeDrawable, sizeText);

        // Pre-auth never offers cash: slot B and its divider are hidden and slot C becomes card
        // reading.
        if (isPreAuth) {
            itB.setVisibility(View.GONE);
            lineVertical.setVisibility(View.GONE);
            itC.setData(MXUtils.getBitmap(getActivity(), R.mipmap.cashier_unionpay_colorful_icon),
                    getString(R.string.read_card), sizeDrawable, sizeText);
        } else {
            // Cash is offered only when the agent's cash status is 1 and the sp_cash_pay
            // preference reads true; then B is card reading and C is cash.
            if (CashierPool.loginResult.getAgentInfo().getCashStatus() == 1 &&
                    MXUtilsPreferences.getBooleanTrue("sp_cash_pay")) {
                itB.setVisibility(View.VISIBLE);
                lineVertical.setVisibility(View.VISIBLE);

                itB.setData(MXUtils.getBitmap(getActivity(), R.mipmap.cashier_unionpay_colorful_icon),
                        getString(R.string.read_card), sizeDrawable, sizeText);
                itC.setData(MXUtils.getBitmap(getActivity(), R.mipmap.cash_big),
                        getString(R.string.cash_pay), sizeDrawable, sizeText);
            } else {
                // Otherwise the layout matches pre-auth: B hidden, card reading in C.
                itB.setVisibility(View.GONE);
                lineVertical.setVisibility(View.GONE);

                itC.setData(MXUtils.getBitmap(getActivity(), R.mipmap.cashier_unionpay_colorful_icon),
                        getString(R.string.read_card), sizeDrawable, sizeText);
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(true);
        // Any touch on vClose dismisses; returning false leaves the event for the view's other
        // handling.
        vClose.setOnTouchListener((view1, motionEvent) -> {
            dismiss();
            return false;
        });

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Back dismisses, and every key event is consumed, so no key reaches the dialog's default
        // handling.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
            return true;
        });
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @MXBindClick(interval = 1000L, value = R.id.itA)
    public void itA() {
        if (actionListener != null) {
            dismiss();
            actionListener.onScanPay();
        }
    }

    @MXBindClick(interval = 1000L, value = R.id.itB)
    public void itB() {
        if (actionListener != null) {
            dismiss();
            actionListener.onUnionPay();
        }
    }

    @MXBindClick(interval = 1000L, value = R.id.itC)
    public void itC() {
        if (actionListener != null) {
            dismiss();
            // Must mirror initData's branches: pre-auth or no cash permission means C was labeled
            // card reading, so it maps to onUnionPay; otherwise C is cash.
            if (isPreAuth) {
                actionListener.onUnionPay();
            } else {
                if (CashierPool.loginResult.getAgentInfo().getCashStatus() == 1
                        && MXUtilsPreferences.getBooleanTrue("sp_cash_pay")) {
                    actionListener.onCashPay();
                } else {
                    actionListener.onUnionPay();
                }
            }
        }
    }

    /**
     * Callbacks for the three actions; slot B only ever maps to onUnionPay, and onCashPay is
     * reached only through slot C.
     */
    public interface ActionListener {
        /*** 扫码支付 */
        void onScanPay();

        /*** 银行卡支付 */
        void onUnionPay();

        /*** 现金支付 */
        void onCashPay();
    }
}
