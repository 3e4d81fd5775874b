/*
 * Edits the payment remark, which is kept in the shared pool under cur_attach. The shop's login
 * settings supply the field hint and a JSON list of tag chips, and tapping a chip appends its
 * text. onShow rebuilds the chips only when the tag string changes. onHiddenChanged reloads the
 * saved remark. onOk saves text of up to 255 characters and leaves through onBackPressed, which
 * clears the stored remark when the field is empty.
 */
package io.ixdenor.pos.cashier.fragment.cash;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.widget.MXFlowLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;

import java.util.List;
import java.util.Objects;

@MXInjectLayout(R.layout.fragment_note)
public class NoteFragment extends MXBaseFragment<MXBaseData> {
    @MXBindView(R.id.edtRemark)
    private EditText edtRemark;
    @MXBindView(R.id.flRemark)
    private MXFlowLayout flRemark;
    /**
     * Tag JSON string the current chips were built from; null until the first build, and compared
     * in onShow to skip rebuilding.
     */
    private String valueListStr;

    @SuppressLint({"SetTextI18n"})
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hide the soft keyboard once the remark field loses focus
        this.edtRemark.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                ((InputMethodManager) Objects.requireNonNull(getActivity().getSystemService("input_method")))
                        .hideSoftInputFromWindow(this.edtRemark.getWindowToken(), 2);
            }
        });
    }

    protected void onShow() {
        super.onShow();
        // A null or empty tip falls back to the default hint resource.
        if (CashierPool.loginResult.getShopInfo().getProceedsRemarkTips() == null || CashierPool.loginResult.getShopInfo().getProceedsRemarkTips().isEmpty()) {
            this.edtRemark.setHint(R.string.hint_remark);
        } else {
            this.edtRemark.setHint(CashierPool.loginResult.getShopInfo().getProceedsRemarkTips());
        }
        // With no tag string there are no chips to show.
        if (CashierPool.loginResult.getShopInfo().getProceedsRemarkTags() == null) {
            this.flRemark.removeAllViews();
            return;
        }
        String str = this.valueListStr;
        // Rebuilds only when the tag string differs from the cached one, so showing the screen
        // again with the same tags keeps the existing chips.
        if (str == null || !str.equals(CashierPool.loginResult.getShopInfo().getProceedsRemarkTags())) {
            this.flRemark.removeAllViews();
            this.valueListStr = CashierPool.loginResult.getShopInfo().getProceedsRemarkTags();
            // The string is parsed as a JSON array of strings; a null result leaves the chip area
            // empty.
            List<String> tags = JSON.parseArray(this.valueListStr, String.class);
            if (tags != null) {
                for (String tag : tags) {
                    addItem(tag);
                }
            }
        }
    }

    @SuppressLint({"SetTextI18n"})
    private void addItem(final String tag) {
        TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_remark, this.flRemark, false);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Appends a space and the chip text, so "no ice" plus chip "to go" gives "no ice
                // to go", and then puts the cursor at the end.
                NoteFragment.this.edtRemark.setText(NoteFragment.this.edtRemark.getText().toString() + " " + textView.getText().toString());
                NoteFragment.this.edtRemark.setSelection(NoteFragment.this.edtRemark.length(), NoteFragment.this.edtRemark.length());
            }
        });
        textView.setText(tag);
        this.flRemark.addView(textView);
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the screen is shown again, the field reloads the saved remark rather than
            // keeping unsaved edits.
            this.edtRemark.setText((CharSequence) CashierPool.get("cur_attach", ""));
            EditText editText = this.edtRemark;
            editText.setSelection(editText.length());
        }
    }

    @MXBindClick(value = 2131362161, interval = 1000)
    public boolean onBackPressed() {
        // An empty field also clears the stored remark, so backing out after deleting the text
        // removes it.
        if (this.edtRemark.getText().toString().isEmpty()) {
            CashierPool.put("cur_attach", "");
        }
        return super.onBackPressed();
    }

    @MXBindClick(interval = 1000, value = 2131361890)
    public void onOk() {
        // Text of exactly 255 characters is accepted; anything longer is rejected with a toast and
        // nothing is stored.
        if (this.edtRemark.getText().length() > 255) {
            ToastUtil.showToast("备注内容限制255个字符");
            return;
        }
        // Saves before leaving, so the empty check in onBackPressed sees the same non-empty text
        // and keeps it.
        CashierPool.put("cur_attach", this.edtRemark.getText().toString());
        onBackPressed();
    }
}
