/*
 * Shows a non-cancelable centred message dialog with one OK button. Callers pass the text and an
 * optional callback through initData, or through initDataInFewSec, which also schedules the dialog
 * to close on its own. Both paths post INIT_LAYOUT so that initLayout sizes the window from the
 * measured view heights. onShow also sets a fixed size when the dialog appears. Pressing OK closes
 * the dialog first and then notifies the listener.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.TextView;

import info.brilezo.anframe.aspectj.MXRunOnUI;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.utils.MXUtilsDevice;

import io.ixdenor.pos.cashier.R;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_confirm_info)
public class ConfirmInfoDialog extends CenterDialog {

    private static final int INIT_LAYOUT = 1;

    OkListener okListener;

    @MXBindView(R.id.tvTitle)
    private TextView tvTitle;

    @MXBindView(R.id.tvInfo)
    private TextView tvInfo;

    @MXBindView(R.id.btnOk)
    private Button btnOk;

    @MXBindHandler(INIT_LAYOUT)
    public void initLayout() {
        Dialog dialog = getDialog();
        DisplayMetrics windowManager = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(windowManager);

        // The height is 80dp plus the current heights of the title, text and button, so those
        // views must already be laid out; unmeasured views count as 0. The width is 76% of the
        // screen, e.g. 1080px wide gives (int) 820.8 = 820.
        int wrapHeight = MXUtilsDevice.dip2px(getActivity(), 80) + tvTitle.getHeight() + tvInfo.getHeight() + btnOk.getHeight();
        Objects.requireNonNull(dialog.getWindow()).setLayout((int) (windowManager.widthPixels * 0.76), wrapHeight); //设置宽高

    }

    @Override
    public void onShow() {
        super.onShow();
        setCancelable(false);
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics windowManager = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(windowManager);
            // Sets a fixed size of 75% of the screen width and 30% of its height, e.g. 1080x1920
            // gives 810x576. Whichever setLayout call runs last, this one or initLayout's, decides
            // the final size.
            Objects.requireNonNull(dialog.getWindow()).setLayout((int) (windowManager.widthPixels * 0.75), (int) (windowManager.heightPixels * 0.3)); //设置宽高
        }
    }

    public void initData(String info, OkListener okListener) {

        // A null or empty info falls back to the R.string.empty resource, so text from an earlier
        // call is always replaced.
        if(info!=null && !info.isEmpty()){
            tvInfo.setText(info);
        }else {
            tvInfo.setText(getString(R.string.empty));
        }

        this.okListener = okListener;

        getManager().sendContextMessage(INIT_LAYOUT);

    }


    @MXRunOnUI(5000)
    void doAfter5Sec(){
        dismiss();
    }
    /**
     * 数秒之后关闭对话框框
     */
    public void initDataInFewSec(String info, OkListener okListener) {
        if(info!=null && !info.isEmpty()){
            tvInfo.setText(info);
        }else {
            tvInfo.setText(getString(R.string.empty));
        }
        this.okListener = okListener;
        getManager().sendContextMessage(INIT_LAYOUT);

        // Same setup as initData, then the timed close; the listener only fires if the user
        // presses OK first.
        doAfter5Sec();
    }

    @MXBindClick(value = R.id.btnOk, interval = 1000)
    public void onOK() {
        // The dialog closes before the listener runs; with a null listener, OK only closes it.
        super.dismiss();
        if (okListener!=null){
            okListener.onOk();
        }
    }

    public interface OkListener {
        void onOk();
    }

}
