/*
 * Center dialog that shows a title and a message with a single OK button. It can only be closed by
 * that button. initData fills the texts and stores the listener, then posts INIT_LAYOUT. The
 * framework routes that message to initLayout, which sets the window width. OK closes the dialog
 * and then notifies OkListener, if one is set.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_show_info)
public class ShowInfoDialog extends CenterDialog {
    private static final int INIT_LAYOUT = 1;

    @Override
    public void onShow() {
        super.onShow();
        // Makes Back and outside touches unable to close the dialog, leaving OK as the only exit.
        setCancelable(false);
    }

    @MXBindHandler(INIT_LAYOUT)
    public void initLayout() {
        Dialog dialog = getDialog();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is 76% of the screen, truncated (1080 px gives 820). Height wraps the content.
        Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.76), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @MXBindView(R.id.tvTitle)
    private TextView tvTitle;
    @MXBindView(R.id.tvInfo)
    private TextView tvInfo;
    @MXBindView(R.id.btnOk)
    private Button btnOk;
    OkListener okListener;

    public void initData(String title, String info, OkListener okListener) {
        tvTitle.setText(title);
        // A null or empty message shows the empty-text string resource instead.
        if (info == null || info.isEmpty())
            tvInfo.setText(getString(R.string.empty));
        else
            tvInfo.setText(info);
        this.okListener = okListener;
        // Sizing is deferred through the handler message rather than done here. initData uses the
        // bound text views, so it needs the views bound before it is called.
        getManager().sendContextMessage(INIT_LAYOUT);
    }

    @MXBindClick(value = R.id.btnOk, interval = 1000)
    public void onOK() {
        // Closes before notifying, so the listener runs with the dialog already dismissed.
        super.dismiss();
        if (okListener != null)
            okListener.onOk();
    }

    public interface OkListener {
        void onOk();
    }
}
