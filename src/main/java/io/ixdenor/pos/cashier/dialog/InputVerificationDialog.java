/*
 * Modal dialog that asks for an administrator password and passes it to an OkListener.
 * setOkListener stores the listener and also posts INIT_LAYOUT through the framework manager. That
 * message's handler sizes the window from the measured heights of the title, the field and the
 * button, so the listener must be set after the dialog's views exist.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.utils.MXUtilsDevice;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_input_verification)
public class InputVerificationDialog extends CenterDialog {

    @MXBindView(R.id.tvTitle)
    private TextView tvTitle;

    @MXBindView(R.id.edtCode)
    private EditText edtCode;

    @MXBindView(R.id.btnOk)
    private Button btnOk;

    private static final int INIT_LAYOUT=1;


    OkListener okListener;

    @Override
    public void onShow() {
        super.onShow();
        setCancelable(false);
    }

    @MXBindHandler(INIT_LAYOUT)
    public void initLayout(){
        Dialog dialog = getDialog();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 80dp of padding plus the heights of the three views. A view that has not been laid out
        // yet reports a height of 0, which makes the window shorter.
        int height = MXUtilsDevice.dip2px(getActivity(),80)+tvTitle.getHeight()+edtCode.getHeight()+btnOk.getHeight();
        // 76% of screen width.
        Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.76),height);


    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @MXBindClick(interval = 1000, value = R.id.btnCancel)
    public void onCancel() {
        super.dismiss();
        if (okListener != null) {
            okListener.onCancel();
        }
    }


    @MXBindClick(interval = 1000, value = R.id.btnOk)
    public void onOK() {
        // Only emptiness is checked. The code is passed untrimmed, and the dialog stays open until
        // something is entered.
        if(edtCode.length()==0){
            ToastUtil.showToast("请输入管理员密码");
            return;
        }
        super.dismiss();
        if (okListener != null) {
            okListener.onOk(edtCode.getText().toString());
        }
    }


    public void setOkListener(OkListener okListener) {
        this.okListener = okListener;
        getManager().sendContextMessage(INIT_LAYOUT);
    }

    public interface OkListener {
        void onCancel();

        void onOk(String content);
    }
}
