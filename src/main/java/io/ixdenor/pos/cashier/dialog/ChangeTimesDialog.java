/*
 * Shows a bottom dialog that adjusts a member's measured card, working in days for infinite cards
 * and in times otherwise. initData must receive the card first: it stores the card and fills the
 * title and the remaining-amount label. onStart selects add mode, sets up keyboard hiding and adds
 * a filter that stops the count field from becoming a lone "0". Confirm signs the count for
 * deduction and sends it through HttpAction.modifyTimesCard with the card's record id.
 */
package io.ixdenor.pos.cashier.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.MeasuredCardData;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.MoneyEdit;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_change_times)
public class ChangeTimesDialog extends BottomDialog {

    @MXBindView(R.id.tvChangeTitle)
    private TextView tvChangeTitle;

    @MXBindView(R.id.tvCard)
    private TextView tvCard;

    @MXBindView(R.id.edtTimes)
    private MoneyEdit edtTimes;
    @MXBindView(R.id.edtRemark)
    private EditText edtRemark;
    @MXBindView(R.id.rbAdd)
    private RadioButton rbAdd;
    @MXBindView(R.id.rbMinus)
    private RadioButton rbMinus;

    private MeasuredCardData curMeasuredCard;
    StringBuilder newValue;

    @SuppressLint("SetTextI18n")
    public void initData(MeasuredCardData measuredCardData) {
        // Stored for the confirm step, which refuses to send anything while this is null.
        curMeasuredCard = measuredCardData;
        // A value of 1 marks an infinite card, whose remaining amount is shown in days.
        if (curMeasuredCard.getIsInfinite() == 1) {
            tvChangeTitle.setText(R.string.change_days);
            // Card times are in seconds, so the start is multiplied by 1000 to compare it with the
            // clock. A card that has not started yet counts from start to expiry, while an active
            // card counts from now. Integer division drops any partial day, so 10.5 days left
            // gives 10.
            long totalDays = curMeasuredCard.getStartTime() * 1000L > System.currentTimeMillis() ? (curMeasuredCard.getExpireTime() - curMeasuredCard.getStartTime()) / (24 * 60 * 60) : (curMeasuredCard.getExpireTime() - System.currentTimeMillis() / 1000) / (24 * 60 * 60);
            // The +1 includes the current partial day, so 10.5 days left shows as 11.
            tvCard.setText(curMeasuredCard.getTitle() + " （剩余" + (totalDays + 1) + "天）");
        } else {
            tvChangeTitle.setText(R.string.change_times);
            tvCard.setText(measuredCardData.getTitle() + " （剩余" + measuredCardData.getRetainTimes() + curMeasuredCard.getUnit() + "）");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        rbAdd.setChecked(true);
        edtTimes.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(edtTimes.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        edtRemark.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(edtRemark.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // One buffer is shared by every call to the filter below, so the filter clears it first
        // each time.
        newValue = new StringBuilder();
        // rejects input that would leave the field as a lone "0"
        InputFilter[] filters = {(source, start, end, dest, dstart, dend) -> {
            newValue.delete(0, newValue.length());
            String destValue = dest.toString();
            // Deletions arrive with an empty source and are always kept. Removing the 1 from "10"
            // therefore still leaves "0".
            if (source.length() == 0)
                return null;
            // This rebuilds the text the edit would produce: the part of dest before dstart, the
            // new source, then the part of dest after dend.
            newValue.append(destValue.substring(0, dstart)).append(source).append(destValue.substring(dend, destValue.length()));
            // Returning "" drops the insertion. Typing 0 into an empty field is blocked, but
            // typing 0 after 1 gives "10" and is kept.
            return newValue.toString().equals("0") ? "" : source;
        }};
        // setFilters replaces any filters already set on the field with this one.
        edtTimes.setFilters(filters);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    @MXBindClick(value = R.id.img_close, interval = 1000)
    public void dismiss() {
        super.dismiss();
    }

    // ========================================================================
    // action
    // ========================================================================
    @MXBindClick(value = R.id.tvConfirm, interval = 1000)
    public void onViewClicked() {
        // Without a current member, confirm does nothing.
        MemberData memberData = (MemberData) CashierPool.get("cur_member", null);
        if (memberData == null) return;
        String times = edtTimes.getText().toString();
        if (times.isEmpty()) {
            ToastUtil.showToast("请输入次数");
            return;
        }
        // The sign is added as text, so deducting 3 sends "-3".
        if (rbMinus.isChecked())
            times = String.format("-%s", times);
        if (null == curMeasuredCard) {
            ToastUtil.showToast("卡券异常");
            return;
        }
        // The card is identified by its record id, not by the member's id alone.
        HttpAction.modifyTimesCard(memberData.getMemberId(), curMeasuredCard.getRecordId(), times, edtRemark.getText().toString());
    }
}
