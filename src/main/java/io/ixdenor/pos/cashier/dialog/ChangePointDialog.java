/*
 * Shows a bottom dialog that adds points to, or deducts points from, the member stored in
 * CashierPool under "cur_member". onShow selects add mode and makes both text fields hide the
 * keyboard when they lose focus. On confirm, goChangePoint checks the member and the remark
 * length. It then signs the point text for deduction and sends it through
 * HttpAction.modifyMemberPoint with the shop name, the username and the remark.
 */
package io.ixdenor.pos.cashier.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.http.HttpAction;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_change_point)
public class ChangePointDialog extends BottomDialog {
    @MXBindView(R.id.edtPoint)
    private EditText edtPoint;
    @MXBindView(R.id.rbAdd)
    private RadioButton rbAdd;
    @MXBindView(R.id.rbMinus)
    private RadioButton rbMinus;
    @MXBindView(R.id.edtRemark)
    private EditText edtRemark;


    @Override
    protected void onShow() {
        super.onShow();
        // Add is reselected every time the dialog is shown.
        rbAdd.setChecked(true);
        edtPoint.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(edtPoint.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        edtRemark.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(edtRemark.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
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
        goChangePoint();
    }

    private void goChangePoint() {
        // Without a current member, nothing is sent and no message is shown.
        MemberData memberData = (MemberData) CashierPool.get("cur_member", null);
        if (memberData == null) return;
        // Remarks are limited to 255 characters, with a toast if exceeded.
        if (edtRemark.getText().length() > 255) {
            ToastUtil.showToast("备注内容限制255个字符");
            return;
        }
        String point = edtPoint.getText().toString();
        // An empty point field returns silently, unlike the other dialogs, which show a prompt.
        if (point.isEmpty()) return;
        // Deduction is expressed by a text prefix, so "50" becomes "-50".
        if (rbMinus.isChecked())
            point = String.format("-%s", point);
        HttpAction.modifyMemberPoint(memberData.getMemberId(), CashierPool.loginResult.getShopInfo().getShopName(), CashierPool.loginResult.getUserInfo().getUsername(), point, edtRemark.getText().toString());
    }
}
