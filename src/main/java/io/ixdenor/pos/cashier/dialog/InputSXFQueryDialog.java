/*
 * Modal dialog that collects a batch number, a voucher number and an eight-character transaction
 * date, and hands them trimmed to an OkListener. The caller sets the listener with setOkListener.
 * OK checks the fields and the date length before closing, while cancel closes at once and reports
 * a cancel.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.EditText;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.inject.MXNotEmpty;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;

@MXInjectLayout(R.layout.dialog_input_sxf_content)
public class InputSXFQueryDialog extends CenterDialog {

    @MXBindView(R.id.edtDate)
    private EditText edtDate;

    @MXBindView(R.id.edtVoucher)
    private EditText edtVoucher;

    @MXBindView(R.id.edtBathNumber)
    private EditText edtBathNumber;


    OkListener okListener;

    @Override
    public void onShow() {
        super.onShow();
        setCancelable(false);
        Dialog dialog = getDialog();
        if (dialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 90% of screen width, with the height following the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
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


    /**
     * In the not-empty check, each field id is paired with the message at the same index.
     */
    @MXBindClick(interval = 1000, value = R.id.btnOk)
    @MXNotEmpty(value = {R.id.edtBathNumber, R.id.edtVoucher, R.id.edtDate}, message = {"批次号不能为空", "流水号不能为空", "交易日期不能为空"})
    public void onOK() {
        String date = edtDate.getText().toString().trim();
        // Only the length of the trimmed date is checked, not whether it is made of digits. A date
        // that fails keeps the dialog open so it can be corrected.
        if (date.length() != 8) {
            ToastUtil.showToast("请输入正确的交易日期格式");
            return;
        }

        super.dismiss();
        if (okListener != null) {
            // The arguments are passed as batch number, voucher, then date, which is not the order
            // in which the fields are declared.
            okListener.onOk(edtBathNumber.getText().toString().trim(), edtVoucher.getText().toString().trim(), date);
        }
    }

    public void setOkListener(OkListener okListener) {
        this.okListener = okListener;
    }

    public interface OkListener {
        void onCancel();

        void onOk(String bathNumber, String voucher, String date);
    }
}
