/*
 * Modal centred dialog with one text field that returns either the typed text or a cancel to an
 * OkListener. The caller shows it, then calls one of the initData overloads to set the listener,
 * the prompts and the starting text. Each button closes the dialog first and then notifies the
 * listener.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.TextView;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;

@MXInjectLayout(R.layout.dialog_input_content)
public class InputContentDialog extends CenterDialog {

    @MXBindView(R.id.tvTitle)
    private TextView tvTitle;

    @MXBindView(R.id.edtContent)
    private EditText edtContent;
    OkListener okListener;

    @Override
    public void onShow() {
        super.onShow();
        // Because the dialog is not cancelable, back or an outside tap cannot close it without one
        // of the listener callbacks firing.
        setCancelable(false);
        Dialog dialog = getDialog();
        if (dialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 80% of screen width and 60% of screen height.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.6));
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
     * The first argument goes to setMaxWidth as a width in pixels. This overload leaves the input
     * type and any length filter unchanged.
     */
    public void initData(int WRAP_CONTENT, String title, String hint, String content, OkListener listener) {
        this.okListener = listener;
        tvTitle.setHint(title);
        edtContent.setHint(hint);
        edtContent.setMaxWidth(WRAP_CONTENT);
        edtContent.setText(content);
    }

    public void initData(int maxLength, String title, String hint, String content, int inputType, OkListener listener) {
        this.okListener = listener;
        tvTitle.setHint(title);
        edtContent.setHint(hint);
        // Replaces any existing filters with a single length cap, so text longer than maxLength
        // can be neither typed nor set.
        edtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        edtContent.setText(content);
        edtContent.setInputType(inputType);
    }

    @MXBindClick(interval = 1000, value = R.id.btnOk)
    public void onOK() {
        super.dismiss();
        if (okListener != null) {
            // The text is passed untrimmed and may be empty.
            okListener.onOk(edtContent.getText().toString());
        }
    }

    public interface OkListener {
        void onCancel();

        void onOk(String content);
    }
}
