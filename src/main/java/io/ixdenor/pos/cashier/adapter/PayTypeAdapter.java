/*
 * Renders the payment and recharge options as cards in a grid, three per row, each sized from the
 * real screen width. The card text depends on the item's pay type. Types 1 and 3 scale the amount
 * set through setPayAmount, so that amount must be set before items are bound. Type 2 shows the
 * fixed amounts from the item's recharge setting. After the text is set, every card is styled
 * green or yellow from the item's selected flag.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.utils.MXUtilsDevice;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.PaySettingData;

import java.math.BigDecimal;

/**
 * @description : 支付方式选择
 */
public class PayTypeAdapter extends MXRecyclerAdapter<PaySettingData> {

    /**
     * Amount string that types 1 and 3 parse with MXUtilsBigDecimal.getBigDecimal. Cards already
     * bound keep the text worked out from the value at bind time, and only cards bound later see a
     * new value.
     */
    private String payAmount;

    public PayTypeAdapter(Activity activity) {
        super(activity);
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_pay_type_setting, viewGroup, false);
        // Card width is the real screen width minus 40dp of margin, minus 40 raw pixels, divided
        // by three with integer division. For example, 1080 px at density 2 gives 1080 - 80 =
        // 1000, then (1000 - 40) / 3 = 320.
        int screenWidth = getScreenWidth(activity) - MXUtilsDevice.dip2px(activity, 40);
        screenWidth = (screenWidth - 40) / 3;
        view.getLayoutParams().width = screenWidth;
        // Height is two thirds of the width plus 15dp. With the numbers above, 320 * 2 / 3 = 213,
        // plus 30 gives 243 px.
        view.getLayoutParams().height = screenWidth * 2 / 3 + MXUtilsDevice.dip2px(activity, 15);
        return new CardCouponHolder(view);
    }
    private static int getScreenWidth(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics reports the full display size, including areas taken by system
        // decorations.
        context.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CardCouponHolder h = (CardCouponHolder) holder;
        PaySettingData data = getItem(position);
        String content = "";

        // Any other pay type falls to the default branch, which sets no text. A recycled holder
        // then keeps the tag and content of the item it showed before.
        switch (data.getPayType()) {
            case 1:
                // The tag number is the 1-based list position.
                h.tvTag.setText("推荐" + (position + 1));
                // Recharge amount = payAmount × times, rounded half-up to two places. For example,
                // 35.5 × 3 gives 106.50, shown with the "free order" line.
                BigDecimal amount = MXUtilsBigDecimal.getBigDecimal(payAmount).multiply(MXUtilsBigDecimal.getBigDecimal(data.getTimes()))
                        .setScale(2, BigDecimal.ROUND_HALF_UP);
                content = "充值" + String.format(activity.getString(R.string.format_rmb), amount) +
                        "\n" + "免单";
                h.tvContent.setText(content);
                break;
            case 3:
                h.tvTag.setText("推荐" + (position + 1));
                String baseAmount = MXUtilsBigDecimal.bigDecimal2String_2(MXUtilsBigDecimal.getBigDecimal(payAmount).multiply(MXUtilsBigDecimal.getBigDecimal(data.getTimes())));
                // The gift is worked out from payAmount, not from the multiplied base: payAmount ×
                // ratio / 100, rounded half-up to two places. For example, 50 × 10 / 100 gives
                // 5.00.
                BigDecimal giftAmount = MXUtilsBigDecimal.getBigDecimal(payAmount).multiply(MXUtilsBigDecimal.getBigDecimal(data.getRatio())).divide(MXUtilsBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP);
                content = "充值" + String.format(activity.getString(R.string.format_rmb), baseAmount);
                // The gift line is added only for a strictly positive gift, so a zero ratio shows
                // just the recharge line.
                if (giftAmount.compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                    content += "\n送" + String.format(activity.getString(R.string.format_rmb), MXUtilsBigDecimal.bigDecimal2String_2(giftAmount));
                }
                h.tvContent.setText(content);
                break;
            case 2:
                h.tvTag.setText("推荐" + (position + 1));
                // Type 2 ignores payAmount and needs a non-null recharge setting. Its gift line is
                // likewise shown only when giftCash is above zero.
                if (data.getRechargeSettingData().getGiftCash().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                    content = "充值" + String.format(activity.getString(R.string.format_rmb), data.getRechargeSettingData().getBaseCash()) +
                            "\n" + "送" + String.format(activity.getString(R.string.format_rmb), data.getRechargeSettingData().getGiftCash());
                    h.tvContent.setText(content);
                } else {
                    content = "充值" + String.format(activity.getString(R.string.format_rmb), data.getRechargeSettingData().getBaseCash());
                    h.tvContent.setText(content);
                }
                break;
            default:
                break;
        }

        // Styling runs after the switch for every pay type, so selected and unselected looks are
        // always reapplied on rebind.
        if (data.isSelected()) {
            h.tvTag.setBackgroundColor(activity.getResources().getColor(R.color.mx_wx_green));
            h.tvContent.setBackground(activity.getResources().getDrawable(R.drawable.background_select_true));
            h.tvContent.setTextColor(activity.getResources().getColor(R.color.mx_wx_green));
            h.imgSelect.setVisibility(View.VISIBLE);
        } else {
            h.tvTag.setBackgroundColor(activity.getResources().getColor(R.color.mx_color_yellow));
            h.tvContent.setBackground(activity.getResources().getDrawable(R.drawable.background_select_false));
            h.tvContent.setTextColor(activity.getResources().getColor(R.color.color_text3));
            h.imgSelect.setVisibility(View.INVISIBLE);
        }
    }

    private class CardCouponHolder extends MXRecyclerAdapter<PaySettingData>.BrilezoRecyclerHolder {
        @MXBindView(R.id.imgSelect)
        ImageView imgSelect;
        @MXBindView(R.id.tvTag)
        TextView tvTag;
        @MXBindView(R.id.tvContent)
        TextView tvContent;


        CardCouponHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
