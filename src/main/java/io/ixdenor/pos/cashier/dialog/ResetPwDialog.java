/*
 * Centered dialog for resetting a member's payment password. The caller sets the member through
 * initData, the cashier enters the password twice, and onViewClicked validates both entries and
 * sends them through HttpAction.resetPayPw. The dialog stays open after sending and closes when a
 * UPDATE_PW_SUCCESS message reaches the bound handler, which also toasts success.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.http.HttpAction;

@MXInjectLayout(R.layout.dialog_reset_pw)
public class ResetPwDialog extends CenterDialog {

    /**
     * Public handler message id bound to setEnablePermission, so outside code can post it to
     * report a successful reset.
     */
    public static final int UPDATE_PW_SUCCESS = 1;

    @MXBindView(R.id.edtPWD)
    private EditText edtPWD;
    @MXBindView(R.id.edtPWD2)
    private EditText edtPWD2;

    private MemberData curMember;

    @Override
    protected void onShow() {
        super.onShow();
        setCancelable(false);

        Dialog dialog = getDialog();
        if (dialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            Window window = dialog.getWindow();
            // Width is 95% of the display width; height wraps the content.
            window.setLayout((int) (dm.widthPixels * 0.95), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    @MXBindClick(value = R.id.btnClose, interval = 1000)
    public void dismiss() {
        super.dismiss();
    }

    @MXBindClick(value = R.id.btnOk, interval = 1000)
    public void onViewClicked() {
        if (edtPWD.getText().length() == 0) {
            ToastUtil.showToast(getActivity(), "请输入支付密码");
            return;
        }

        // Length must be between 6 and 16 inclusive: 5 characters fail, 6 and 16 pass, and 17
        // fails.
        if (edtPWD.getText().length() < 6 || edtPWD.getText().length() > 16) {
            ToastUtil.showToast(getActivity(), "请输入6-16位支付密码");
            return;
        }

        if (edtPWD2.getText().length() == 0) {
            ToastUtil.showToast(getActivity(), "请输入确认支付密码");
            return;
        }

        // The full text is compared, so leading or trailing spaces count as differences.
        if (!edtPWD2.getText().toString().equals(edtPWD.getText().toString())) {
            ToastUtil.showToast(getActivity(), "两次输入密码不一致");
            return;
        }

        // With no member set, a valid entry does nothing: no request, no toast, and the dialog
        // stays open.
        if (curMember != null) {
            HttpAction.resetPayPw(curMember.getMemberId(), edtPWD.getText().toString(), edtPWD2.getText().toString());
        }
    }

    @MXBindHandler(UPDATE_PW_SUCCESS)
    public void setEnablePermission() {
        ToastUtil.showToast("支付密码重置成功");
        dismiss();
    }

    public void initData(MemberData memberData) {
        // Must be called before confirm, or onViewClicked sends nothing.
        curMember = memberData;
    }
}
