/*
 * Bottom sheet that shows a member's recharge principal, gift balance and any card deposit, then
 * collects a remark and a password to cancel that member's card. initData must run first: it
 * stores the member and fills in the amounts. The confirm handler checks the member, then the
 * remark, then the password. When all three pass, it closes the sheet and sends the logout request
 * through HttpAction.
 */
package io.ixdenor.pos.cashier.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.http.HttpAction;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_return_card)
public class ReturnCardDialog extends BottomDialog {
    @MXBindView(R.id.tvGiftAmount)
    private TextView tvGiftAmount;
    @MXBindView(R.id.tvBaseAmount)
    private TextView tvBaseAmount;
    @MXBindView(R.id.tvDepositAmount)
    private TextView tvDepositAmount;
    @MXBindView(R.id.edtRemark)
    private EditText edtRemark;
    @MXBindView(R.id.edtPassword)
    private EditText edtPassword;

    /**
     * Set only by initData. Until then, the confirm button does nothing.
     */
    private MemberData curMember;

    @Override
    public void onStart() {
        super.onStart();
        // Hides the soft keyboard when the remark field loses focus. requireNonNull throws if the
        // input method service is unavailable.
        edtRemark.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager inputMethodManager = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                inputMethodManager.hideSoftInputFromWindow(edtRemark.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * Clicking the bound view closes the sheet, at most once per 1000 ms.
     */
    @MXBindClick(value = 2131361857, interval = 1000)
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @MXBindClick(value = R.id.btnOk, interval = 1000)
    public void onViewClicked() {
        // Checks run in order (member, remark, password). The first failure shows a toast and
        // stops, so no request is sent with an empty remark or password.
        if (curMember == null)
            return;
        String remark = edtRemark.getText().toString();
        if (remark.isEmpty()){
            ToastUtil.showToast("请输入退卡备注");
            return;
        }
        String password = edtPassword.getText().toString();
        if (password.isEmpty()){
            ToastUtil.showToast("请输入密码");
            return;
        }
        onRefund(curMember.getMemberId(), remark, password);
    }

    private void onRefund(long memberId, String remark, String password) {
        // The sheet closes before the request is sent, so it is gone whatever the request's
        // outcome.
        dismiss();
        HttpAction.logoutMember(memberId, remark, password);
    }

    @SuppressLint("SetTextI18n")
    public void initData(MemberData member) {
        this.curMember = member;
        // A null principal or gift balance is formatted as zero rather than failing.
        tvBaseAmount.setText("会员充值本金：" + MXUtilsBigDecimal.bigDecimal2String_2(curMember.getBaseAmount() == null ? MXUtilsBigDecimal.BIG_DECIMAL_ZERO : curMember.getBaseAmount()));
        tvGiftAmount.setText("会员赠送余额：" + MXUtilsBigDecimal.bigDecimal2String_2(curMember.getGiftAmount() == null ? MXUtilsBigDecimal.BIG_DECIMAL_ZERO : curMember.getGiftAmount()));
        // The deposit line appears only for a cash pledge above zero. Null, zero or negative
        // values use GONE, so the line takes no space.
        if (curMember.getCashPledge() != null && curMember.getCashPledge().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            tvDepositAmount.setVisibility(View.VISIBLE);
            tvDepositAmount.setText("开卡押金：" + MXUtilsBigDecimal.bigDecimal2String_2(curMember.getCashPledge()));
        } else
            tvDepositAmount.setVisibility(View.GONE);
    }
}
