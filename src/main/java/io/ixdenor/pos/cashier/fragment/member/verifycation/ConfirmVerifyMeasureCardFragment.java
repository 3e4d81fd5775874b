/*
 * Shows the time card waiting in CashierPool.waitForVerifyResult for redemption, and lets the
 * cashier key in how many uses to redeem on an on-screen digit pad. Each time the fragment is
 * shown, initData fills the title, remaining uses and validity period from that shared result, or
 * returns to MainFragment when there is none. Digit buttons append to tvInputCount, and the escape
 * key removes one digit on click and all digits on long click. Confirming first navigates back to
 * MainFragment, then sends the entered count with the card's record id through HttpAction.
 */
package io.ixdenor.pos.cashier.fragment.member.verifycation;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsDateTime;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindLongClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.http.HttpAction;

@MXInjectLayout(R.layout.fragment_confirm_verify_measured_card)
public class ConfirmVerifyMeasureCardFragment extends MXBaseFragment {

    @MXBindView(R.id.tvInputCount)
    private TextView tvInputCount;
    @MXBindView(R.id.tvTimes)
    private TextView tvTimes;
    @MXBindView(R.id.tvUseTime)
    private TextView tvUseTime;
    @MXBindView(R.id.tvTitle)
    private TextView tvTitle;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Runs on every show, not once at view creation, so the screen always reflects the card
        // currently held in CashierPool.
        initData();
    }

    @SuppressLint("SetTextI18n")
    public void initData(){
        if (CashierPool.waitForVerifyResult == null){
            ToastUtil.showToast("没有找到核销次卡");
            onBackPressed();
        } else {
            // The count restarts at 1 each time, so confirming straight away redeems a single use.
            tvInputCount.setText("1");
            tvTitle.setText(CashierPool.waitForVerifyResult.getTitle());;
            String units = "次";
            // An empty unit keeps the default unit text set just above.
            if(!CashierPool.waitForVerifyResult.getUnit().isEmpty()){
                units = CashierPool.waitForVerifyResult.getUnit();
            }

            // An isInfinite value of 1 shows an unlimited label instead of the remaining count.
            if(CashierPool.waitForVerifyResult.getIsInfinite() == 1){
                tvTimes.setText("无限" + units);
            } else {
                tvTimes.setText("剩余" + CashierPool.waitForVerifyResult.getTimes() + units);
            }
            // Start and expiry are seconds held as strings; they are parsed and multiplied by 1000
            // to get milliseconds, e.g. "86400" becomes 86400000.
            tvUseTime.setText("有效期:" + MXUtilsDateTime.date2String(Long.valueOf(CashierPool.waitForVerifyResult.getStartTime()) * 1000L, "yyyy-MM-dd") + "至" + MXUtilsDateTime.date2String(Long.valueOf(CashierPool.waitForVerifyResult.getExpireTime()) * 1000L, "yyyy-MM-dd"));
        }
    }

    @MXBindClick(value = R.id.tvDetermine, interval = 1000L)
    public void onOK(){
        String verifyCount = tvInputCount.getText().toString();
        // Emptiness is the only check needed here, because the keypad never lets the count start
        // with zero.
        if (verifyCount.isEmpty()){
            ToastUtil.showToast("请输入核销次数");
            return;
        }

        // The record id is read after navigation, and the request is skipped if the shared result
        // has been cleared.
        onBackPressed();
        if (CashierPool.waitForVerifyResult != null)
            HttpAction.verifyMeasuredCard(CashierPool.waitForVerifyResult.getRecordId(), verifyCount);
    }

    @MXBindLongClick(value = R.id.keyboardEscape, interval = 1000L)
    public boolean onWholeClear(){
        tvInputCount.setText("");
        return true;
    }

    @MXBindClick(value = R.id.keyboardEscape, interval = 50L)
    public void clearKeyboard(){
        int length = tvInputCount.length();
        if (length > 0)
            tvInputCount.setText(tvInputCount.getText().subSequence(0, length - 1));
    }

    @SuppressLint("SetTextI18n")
    @MXBindClick(interval = 10L, value = {R.id.buttonOne, R.id.buttonTwo, R.id.buttonThree, R.id.buttonFour, R.id.buttonFive, R.id.buttonSix, R.id.buttonSeven, R.id.buttonEight, R.id.buttonNine, R.id.buttonZero})
    public void clickKeyboard(Button button){
        int length = tvInputCount.length();
        // A zero as the first digit is ignored, so the count can never be 0 or have a leading
        // zero.
        if (length == 0 && button.getId() == R.id.buttonZero)
            return;

        // Input stops at nine digits, so the largest count is 999999999; each digit button's tag
        // holds the digit text it appends.
        if (length < 9)
            tvInputCount.setText(tvInputCount.getText().toString() + button.getTag().toString());
    }

    @MXBindClick(value = R.id.imgBack, interval = 1000)
    public boolean onBackPressed() {
        getManager().changeFragment(MainFragment.class);
        return false;
    }
}
