/*
 * Asks for a member's payment password, checks its length locally and sends it to the server
 * through HttpAction.checkMemberPw. The answer arrives as a SUCCESS or FAILURE handler message.
 * Success closes the dialog and calls the listener, and failure shows the returned message.
 * initData must be called first to supply the member id and listener.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.EditText;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.http.HttpAction;

@MXInjectLayout(R.layout.dialog_check_pw)
public class CheckPwDialog extends CenterDialog {
    @MXBindView(R.id.edtPWD)
    private EditText edtPWD;

    /**
     * Set by initData. While it is 0 or negative, OK sends nothing.
     */
    private long memberId;

    private CheckListener checkListener;

    @Override
    protected void onShow() {
        super.onShow();


        // Back and outside taps cannot close the dialog, so it only closes through the cancel
        // button or a successful check.
        setCancelable(false);
        Dialog dialog = getDialog();
        if (null != dialog.getWindow()) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 90% of the screen width, with the height following the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    @MXBindClick(value = R.id.btnCancel, interval = 1000)
    public void dismiss() {
        super.dismiss();
    }

    @MXBindClick(value = R.id.btnOk, interval = 1000)
    public void onViewClicked() {
        // Empty input gets its own prompt. Lengths 1–5 or above 16 get the range prompt, so
        // "12345" is rejected and "123456" is sent.
        if (edtPWD.getText().length() == 0) {
            ToastUtil.showToast(getActivity(), "请输入支付密码");
        } else if (edtPWD.getText().length() < 6 || edtPWD.getText().length() > 16) {
            ToastUtil.showToast(getActivity(), "请输入6-16位支付密码");
        } else {
            // Without a member id the click does nothing and shows no message.
            if (memberId > 0) {
                HttpAction.checkMemberPw(edtPWD.getText().toString(), memberId);
            }
        }
    }

    /**
     * Handler message ids for the server's answer to the password check.
     */
    public static final int SUCCESS = 1;
    public static final int FAILURE = 2;

    @MXBindHandler(SUCCESS)
    public void doSuccess() {
        // Closes before notifying, so the listener runs with the dialog already dismissed.
        dismiss();
        if (checkListener != null) {
            checkListener.onSuccess();
        }
    }

    @MXBindHandler(FAILURE)
    public void doFailure(Bundle data) {
        // Expects the failure text under the "msg" key of the message data.
        ToastUtil.showToast(data.getString("msg"));
    }


    /** ---------------- 公共方法 ---------------- */

    public void initData(long memberId, CheckListener checkListener) {
        this.memberId = memberId;
        this.checkListener = checkListener;
    }

    public interface CheckListener {
        void onSuccess();
    }
}
