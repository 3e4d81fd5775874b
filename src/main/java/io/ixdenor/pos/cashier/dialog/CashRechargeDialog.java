/*
 * Records a cash top-up for the member held in CashierPool under cur_member. On show it prefills
 * the amount and gift fields from the PayData in cur_pay_data, if any, and decides whether the
 * gift can be edited. Confirm sends both amounts, the remark, the shop name and the cashier
 * username through HttpAction, then closes.
 */
package io.ixdenor.pos.cashier.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.data.PayData;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.MoneyEdit;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_cash_recharge)
public class CashRechargeDialog extends BottomDialog {
    @MXBindView(R.id.edtBalance)
    private MoneyEdit edtBalance;
    @MXBindView(R.id.edtRemark)
    private EditText edtRemark;
    @MXBindView(R.id.edtGiftAmount)
    private MoneyEdit edtGiftAmount;

    @Override
    protected void onShow() {
        super.onShow();

        edtRemark.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(edtRemark.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });


        PayData payData = (PayData) CashierPool.get("cur_pay_data", null);
        // Without pool data the fields keep their layout defaults, but the focus listener above is
        // already set.
        if (payData == null) {
            return;
        }
        edtBalance.setText(payData.getPayAmount());
        // Gift editing needs both a rechargeId of 0 and the member_wallet_cash_recharge_allow_give
        // terminal permission; otherwise the prefilled gift stays fixed.
        edtGiftAmount.setEnabled(payData.getRechargeId() == 0 && CashierPool.loginResult.getUserInfo().getTerminalPermission().contains("member_wallet_cash_recharge_allow_give"));
        // A missing or empty gift amount shows as 0.
        edtGiftAmount.setText(payData.getGiftAmount() == null || payData.getGiftAmount().isEmpty() ? "0" : payData.getGiftAmount());
    }

    @MXBindClick(interval = 1000L, value = 2131361857)
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @MXBindClick(interval = 1000L, value = 2131361892)
    public void onViewClicked() {

        final MemberData memberData = (MemberData) CashierPool.get("cur_member", null);
        if(memberData == null){
            return;
        }
        // Remarks over 255 characters are refused; an empty remark is allowed.
        if (edtRemark.getText().length() > 255) {
            ToastUtil.showToast("备注内容限制255个字符");
            return;
        }
        // The amounts are sent as the raw text of the fields, with no check here.
        final String amount = edtBalance.getText().toString();
        final String giftAmount = edtGiftAmount.getText().toString();

        HttpAction.memberCashRecharge(memberData.getMemberId(), CashierPool.loginResult.getShopInfo().getShopName(), CashierPool.loginResult.getUserInfo().getUsername(), amount, giftAmount, edtRemark.getText().toString(), 1);
        dismiss();
    }
}
