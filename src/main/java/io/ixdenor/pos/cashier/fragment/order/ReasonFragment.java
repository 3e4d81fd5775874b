/*
 * Collects a free-text reason and hands it to a caller-supplied OkListener. Each showing clears
 * the text field and rebuilds a flow of tappable reason chips from CashierPool.reasonList, and
 * tapping a chip appends its text to the field. OK accepts text of 1 to 50 characters, passes it
 * to the listener and closes the fragment through onBackPressed, so setOkListener must be called
 * before OK for anything to happen.
 */
package io.ixdenor.pos.cashier.fragment.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.widget.MXFlowLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;

import java.util.Objects;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
@MXInjectLayout(R.layout.fragment_reason)
public class ReasonFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.flReason)
    private MXFlowLayout flReason;
    @MXBindView(R.id.edtReason)
    private EditText edtReason;
    private OkListener okListener;

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the soft keyboard as soon as the field loses focus; requireNonNull throws if the
        // input service lookup returns null.
        edtReason.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(edtReason.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        CashierPool.put("need_fresh_appointment", false);
        // Chips and text from the previous showing are removed first so chips are not duplicated;
        // a null reasonList leaves the flow empty.
        flReason.removeAllViews();
        edtReason.getText().clear();
        if (CashierPool.reasonList != null) {
            for (String item : CashierPool.reasonList) {
                addItem(item);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void addItem(final String strReason) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Inflated with attachToRoot false so the row takes flReason's layout params but is added
        // explicitly with addView below.
        final TextView view = (TextView) layoutInflater.inflate(R.layout.item_remark, flReason, false);
        view.setOnClickListener(v -> {
            // Each tap appends a space and then the chip text, so tapping a chip reading "Busy" on
            // an empty field gives " Busy", 5 characters, and that leading space counts toward the
            // 50-character limit.
            edtReason.setText(edtReason.getText().toString() + " " + view.getText().toString());
            edtReason.setSelection(edtReason.length(), edtReason.length());
        });
        view.setText(strReason);
        flReason.addView(view);
    }

    @Override
    @MXBindClick(interval = 1000L, value = R.id.tvClose)
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @MXBindClick(interval = 1000L, value = R.id.tvOk)
    public void onOk() {
        if (edtReason.getText().length() == 0) {
            ToastUtil.showToast("请输入拒单原因");
            return;
        } else if (edtReason.getText().length() > 50) {
            ToastUtil.showToast("拒单原因内容限制50个字符");
            return;
        }
        // With no listener set, valid text is not delivered and the fragment stays open.
        if (okListener != null) {
            okListener.onOk(edtReason.getText().toString());
            onBackPressed();
        }
    }

    public void setOkListener(OkListener okListener) {
        this.okListener = okListener;
    }

    public interface OkListener {
        void onOk(String remark);
    }
}
