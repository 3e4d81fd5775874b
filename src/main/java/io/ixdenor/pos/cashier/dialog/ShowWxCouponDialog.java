/*
 * Bottom sheet that displays one coupon from WxCouponData: its name, amount, validity period,
 * spending minimum and description. initData fills it in. Each optional field has a label view and
 * a value view. The pair is shown or hidden together depending on whether the data holds a usable
 * value, so no label appears with an empty value. The OK button just closes the sheet.
 */
package io.ixdenor.pos.cashier.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.WxCouponData;

@MXInjectLayout(R.layout.dialog_show_wx_coupon)
public class ShowWxCouponDialog extends BottomDialog {

    @MXBindView(R.id.tvName)
    private TextView tvName;
    @MXBindView(R.id.lbCoupon)
    private TextView lbCoupon;
    @MXBindView(R.id.tvCoupon)
    private TextView tvCoupon;
    @MXBindView(R.id.lbTime)
    private TextView lbTime;
    @MXBindView(R.id.tvTime)
    private TextView tvTime;
    @MXBindView(R.id.lbCondition)
    private TextView lbCondition;
    @MXBindView(R.id.tvCondition)
    private TextView tvCondition;
    @MXBindView(R.id.lbDescription)
    private TextView lbDescription;
    @MXBindView(R.id.tvDescription)
    private TextView tvDescription;


    @Override
    protected void onShow() {
        super.onShow();
    }

    @SuppressLint("SetTextI18n")
    public void initData(WxCouponData data) {
        // A null coupon leaves every view as it was.
        if (data == null)
            return;
        tvName.setText(data.getStockName());

        // 面额
        if (data.getCouponAmount() != null && data.getCouponAmount().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            // Shown only for an amount above zero. A null, zero or negative amount hides both the
            // label and the value.
            lbCoupon.setVisibility(View.VISIBLE);
            tvCoupon.setVisibility(View.VISIBLE);
            tvCoupon.setText(MXUtilsBigDecimal.bigDecimal2String_2(data.getCouponAmount()) + "元");
        } else {
            lbCoupon.setVisibility(View.GONE);
            tvCoupon.setVisibility(View.GONE);
        }

        // 有效期
        if (data.getAvailableBeginTime() != null && data.getAvailableEndTime() != null) {
            // Needs both begin and end times. If either is null, the whole period row is hidden,
            // since a single bound is not shown.
            lbTime.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(data.getAvailableBeginTime() + "至" + data.getAvailableEndTime());
        } else {
            lbTime.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);
        }

        // 消费满
        if (data.getTransactionMinimum() != null && data.getTransactionMinimum().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            // A minimum of null or zero means no spending condition, so the row is hidden. A
            // minimum of 50 shows the condition text with 50 formatted between its parts.
            lbCondition.setVisibility(View.VISIBLE);
            tvCondition.setVisibility(View.VISIBLE);
            tvCondition.setText("消费满"+ MXUtilsBigDecimal.bigDecimal2String_2(data.getTransactionMinimum())+"元可用");
        } else {
            lbCondition.setVisibility(View.GONE);
            tvCondition.setVisibility(View.GONE);
        }

        // 说明
        if (data.getDescription() != null) {
            // Only null hides the description. An empty string still shows the label with an empty
            // value.
            lbDescription.setVisibility(View.VISIBLE);
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(data.getDescription());
        } else {
            lbDescription.setVisibility(View.GONE);
            tvDescription.setVisibility(View.GONE);
        }
    }

    @MXBindClick(value = R.id.btnOk, interval = 1000)
    public void btnOk() {
        // Closes without any callback, so callers get no signal that the coupon was acknowledged.
        dismiss();
    }
}
