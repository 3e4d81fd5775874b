/*
 * Shows a bottom dialog that changes the current member's wallet balance, either as a cash
 * recharge with an optional gift amount or as a manual consumption. onShow sets up keyboard
 * hiding, then wires the radio group to swap between the two layouts and selects recharge by
 * default. On confirm, the member is read from CashierPool under "cur_member" and the remark and
 * amount are checked. The request then goes to one of two HttpAction calls: consumption sends the
 * amount with a leading minus sign, and recharge sends the amount and gift as typed.
 */
package io.ixdenor.pos.cashier.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.MoneyEdit;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_change_balance)
public class ChangeBalanceDialog extends BottomDialog {
    @MXBindView(R.id.edtBalance)
    private MoneyEdit edtBalance;
    @MXBindView(R.id.edtGiftAmount)
    private MoneyEdit edtGiftAmount;
    @MXBindView(R.id.edtRemark)
    private EditText edtRemark;
    @MXBindView(R.id.edtPWD)
    private EditText edtPWD;

    @MXBindView(R.id.rbAdd)
    private RadioButton rbAdd;
    @MXBindView(R.id.rbMinus)
    private RadioButton rbMinus;

    @MXBindView(R.id.rgAction)
    private RadioGroup rgAction;

    @MXBindView(R.id.llGift)
    private LinearLayout llGift;

    @MXBindView(R.id.llPwd)
    private LinearLayout llPwd;

    @MXBindView(R.id.tvLabel)
    private TextView tvLabel;

    @Override
    protected void onShow() {
        super.onShow();
        // The soft keyboard is hidden as soon as the field loses focus. requireNonNull throws if
        // the activity returns no input method service.
        edtBalance.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(edtBalance.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        edtRemark.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(edtRemark.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        edtGiftAmount.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(edtGiftAmount.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // This listener is registered before the default selection is made below, so that
        // selection can pass through it. Each branch sets the visible section, the label and the
        // hint together.
        rgAction.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbAdd:
                    llGift.setVisibility(View.VISIBLE);
                    llPwd.setVisibility(View.GONE);
                    tvLabel.setText("实充金额：");
                    edtBalance.setHint("请输入实充金额数量");
                    break;
                case R.id.rbMinus:
                    // The password row appears only when the shop's walletUsePwd flag equals 1.
                    // onConsume checks the same flag when it decides whether to demand a password.
                    llPwd.setVisibility(CashierPool.loginResult.getShopInfo().getWalletUsePwd() == 1 ? View.VISIBLE : View.GONE);
                    llGift.setVisibility(View.GONE);
                    tvLabel.setText("消费金额：");
                    edtBalance.setHint("请输入消费金额数量");
                    break;
            }
        });
        // Recharge is the default mode each time the dialog is shown.
        rbAdd.setChecked(true);
        // The gift is reset to "0", so a recharge left untouched sends "0" as the gift amount. The
        // field stays editable only if the user's terminal permissions contain the give-allowed
        // entry.
        edtGiftAmount.setText("0");
        edtGiftAmount.setEnabled(CashierPool.loginResult.getUserInfo().getTerminalPermission().contains("member_wallet_cash_recharge_allow_give"));
    }

    @Override
    @MXBindClick(value = R.id.img_close, interval = 1000)
    public void dismiss() {
        super.dismiss();
    }

    // ========================================================================
    // action
    // ========================================================================
    @MXBindClick(value = R.id.tvConfirm, interval = 1000)
    public void onViewClicked() {

        // With no current member in the pool, the click does nothing and shows no message.
        MemberData memberData = (MemberData) CashierPool.get("cur_member", null);
        if (memberData == null) return;
        // A remark longer than 255 characters is rejected before the amount is even read.
        if (edtRemark.getText().length() > 255) {
            ToastUtil.showToast("备注内容限制255个字符");
            return;
        }
        String balance = edtBalance.getText().toString();
        // The empty-amount prompt wording follows the selected mode.
        if (balance.isEmpty()) {
            ToastUtil.showToast(rbMinus.isChecked() ? "请输入消费金额" : "请输入实充金额");
            return;
        }
        // Only a checked rbMinus leads to consumption, so any other state counts as a recharge.
        if (rbMinus.isChecked()) {
            onConsume(memberData, balance);
        } else {
            String giftAmountStr = edtGiftAmount.getText().toString();
            onCashRecharge(memberData, balance, giftAmountStr);
        }

    }


    @MXCheckPermission("member_wallet_consume_by_hand")
    public void onConsume(MemberData member, String amount) {
        // The amount is negated as text, so "12.50" is sent as "-12.50".
        amount = String.format("-%s", amount);
        // Same walletUsePwd rule that controls whether the password row is shown.
        if (CashierPool.loginResult.getShopInfo().getWalletUsePwd() == 1) {
            // A password shorter than 6 characters stops the request, which also covers an empty
            // field.
            if (edtPWD.getText().length() < 6) {
                ToastUtil.showToast("请输入6-16位会员支付密码");
                return;
            }
            String pwd = edtPWD.getText().toString();
            if (pwd.isEmpty()) {
                ToastUtil.showToast("请输入会员支付密码");
                return;
            }
            // The fifth argument is always an empty string, and the typed password goes last.
            HttpAction.modifyMemberBalance(member.getMemberId(), CashierPool.loginResult.getShopInfo().getShopName(), CashierPool.loginResult.getUserInfo().getUsername(), amount, "", edtRemark.getText().toString(), pwd);
        } else {
            // Without password mode, an empty string is sent in the password position.
            HttpAction.modifyMemberBalance(member.getMemberId(), CashierPool.loginResult.getShopInfo().getShopName(), CashierPool.loginResult.getUserInfo().getUsername(), amount, "", edtRemark.getText().toString(), "");
        }


    }

    @MXCheckPermission("member_wallet_cash_recharge")
    public void onCashRecharge(MemberData member, String balance, String giftAmount) {
        // The balance and gift strings are sent exactly as typed, followed by the remark and the
        // fixed argument 2.
        HttpAction.memberCashRecharge(member.getMemberId(), CashierPool.loginResult.getShopInfo().getShopName(), CashierPool.loginResult.getUserInfo().getUsername(), balance, giftAmount, edtRemark.getText().toString(), 2);
    }


}
