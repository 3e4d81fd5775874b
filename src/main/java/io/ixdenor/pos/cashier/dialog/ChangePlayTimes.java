/*
 * Shows a centered dialog that asks for a play count and passes it to an OkListener. The field is
 * prefilled from the "sp_play_count" preference, falling back to 10. Confirm parses the text and
 * accepts only counts from 3 to 100. When a count is accepted, the listener is called and the
 * dialog closes.
 */
package io.ixdenor.pos.cashier.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_change_play_times)
public class ChangePlayTimes extends CenterDialog {

    @MXBindView(R.id.edtPoint)
    private EditText edtPoint;

    private OkListener okListener;

    @Override
    @MXBindClick(value = R.id.img_close, interval = 1000)
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onShow() {
        super.onShow();
        edtPoint.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm =
                        (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(edtPoint.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // A stored value of zero or less is treated as unset and replaced by 10.
        int playCount = MXUtilsPreferences.getInt("sp_play_count");
        if (playCount > 0) {
            edtPoint.setText(String.valueOf(playCount));
        } else {
            edtPoint.setText("10");
        }
        // The cursor goes to the end of the prefilled number, so typing appends to it.
        edtPoint.setSelection(edtPoint.length());
    }

    @MXBindClick(value = R.id.tvConfirm, interval = 1000)
    public void onViewClicked() {
        int count;
        try {
            count = Integer.parseInt(edtPoint.getText().toString());
        } catch (NumberFormatException e) {
            // empty or non-numeric input falls through to the range warning
            count = 0;
        }
        // The accepted range is 3 to 100 inclusive: 2 and 101 are rejected, while 3 and 100 pass.
        if (count > 2 && count < 101) {
            // With no listener set, a valid count does nothing and the dialog stays open.
            if (null != okListener) {
                okListener.onOk(count);
                dismiss();
            }
        } else {
            ToastUtil.showToast("播放次数必须介于（3-100）");
        }

    }

    /**
     * The callback receives the validated count from the confirm button.
     */
    public interface OkListener {
        void onOk(int count);
    }

    /**
     * Must be called before confirm, or a valid entry is ignored.
     */
    public void setOkListener(OkListener listener) {
        this.okListener = listener;
    }
}
