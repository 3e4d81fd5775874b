/*
 * Centered, non-cancelable dialog that shows one progress message; callers change it through
 * setText, and the lifecycle overrides only defer to the parent.
 */
package io.ixdenor.pos.cashier.dialog;

import android.os.Bundle;
import android.widget.TextView;

import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;

@MXInjectLayout(R.layout.dialog_progress)
public class ProgressDialog extends CenterDialog {

    @MXBindView(R.id.tvProgress)
    public TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    public void setText(String text) {
        // textView is filled by view binding, so setText needs the dialog's views to exist first.
        textView.setText(text);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onClose() {
        super.onClose();
    }

}
