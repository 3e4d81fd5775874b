/*
 * Collects a remark and the login password to report a lost card for the member given through
 * initData. The confirm handler returns silently while no member is set. Otherwise it checks the
 * fields, closes the dialog and then sends the request through HttpAction. The remark field hides
 * the soft keyboard whenever it loses focus.
 */
package io.ixdenor.pos.cashier.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.http.HttpAction;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_card_lost)
public class CardLostDialog extends BottomDialog {
    @MXBindView(R.id.edtRemark)
    private EditText edtRemark;
    private MemberData member;

    @MXBindView(R.id.edtPWD)
    private EditText edtPWD;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        edtRemark.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(edtRemark.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * dismiss is also bound as a click handler, so that view closes the dialog.
     */
    @MXBindClick(interval = 1000L, value = 2131361857)
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @MXBindClick(interval = 1000L, value = 2131361892)
    public void onViewClicked() {
        if (member == null) {
            return;
        }
        // Blank text such as three spaces fails the trim check; the 50-character limit below
        // counts untrimmed characters, spaces included.
        if (edtRemark.getText().length() == 0 || edtRemark.getText().toString().trim().isEmpty()) {
            ToastUtil.showToast("请输入备注");
            return;
        }
        if (edtRemark.getText().length() > 50) {
            ToastUtil.showToast("备注内容限制50个字符");
            return;
        }

        if (edtPWD.getText().length() == 0) {
            ToastUtil.showToast("请输入登录密码");
            return;
        }

        // The dialog closes before the request is sent, so the field values are read after
        // dismiss.
        dismiss();

        HttpAction.lostCard(member.getMemberId(), edtRemark.getText().toString(), edtPWD.getText().toString());
    }

    public void initData(MemberData member) {
        this.member = member;
    }
}
