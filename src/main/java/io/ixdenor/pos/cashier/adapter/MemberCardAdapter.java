/*
 * Lists a member's coupons as voucher rows. The left side shows a large value or label chosen by
 * the coupon type, with title, type text and validity beside it. onCreateViewHolder inflates
 * item_member_voucher into a MemberCardHolder for every view type, and onBindViewHolder fills it
 * from the coupon at the position.
 */
package io.ixdenor.pos.cashier.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.MemberCouponsData;

public class MemberCardAdapter extends MXRecyclerAdapter<MemberCouponsData> {

    public MemberCardAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the list get view type 0 and any beyond it get 1; onCreateViewHolder
        // does not look at the type.
        if (position < getItemCount())
            return 0;

        return 1;
    }

    @Override
    public
    @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberCardHolder(LayoutInflater.from(activity).inflate(R.layout.item_member_voucher, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MemberCouponsData memberCouponsData = getItem(position);
        MemberCardHolder memberCardHolder = (MemberCardHolder) holder;

        // Only the five listed card types set the voucher text; for any other value, this method
        // leaves it as it was.
        switch (memberCouponsData.getCardType()) {
            // Braces give this case its own scope, because the DISCOUNT case declares another
            // variable named words in the same switch block; without them the code would not
            // compile.
            case "CASH": {
                // The reduce cost is put into the format_yuan string, then the last character is
                // drawn at 17dp; the true flag makes the size density-independent. The span start
                // is length minus one, so the text must be non-empty.
                String hak = String.format(activity.getString(R.string.format_yuan), memberCouponsData.getReduceCost());
                Spannable words = new SpannableString(hak);
                words.setSpan(new AbsoluteSizeSpan(17, true), words.length() - 1, words.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                memberCardHolder.tvVoucher.setText(words);
                break;
            }
            case "DISCOUNT":
                // Discount coupons use the coupon's own text as is, with the same enlarged last
                // character, so this text must also be non-empty.
                Spannable words = new SpannableString(memberCouponsData.getCouponText());
                words.setSpan(new AbsoluteSizeSpan(17, true), words.length() - 1, words.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                memberCardHolder.tvVoucher.setText(words);
                break;
            case "GIFT":
                memberCardHolder.tvVoucher.setText(activity.getString(R.string.gift));
                break;
            case "GROUPON":
                memberCardHolder.tvVoucher.setText(activity.getString(R.string.groupon));
                break;
            case "GENERAL_COUPON":
                memberCardHolder.tvVoucher.setText(activity.getString(R.string.general));
                break;
        }

        memberCardHolder.tvTitle.setText(memberCouponsData.getTitle());
        // The detail line shows the card type text and the bottom line the effective time string,
        // both taken unchanged from the data.
        memberCardHolder.tvDetail.setText(memberCouponsData.getCardTypeText());
        memberCardHolder.tvBottom.setText(memberCouponsData.getEffectiveTime());
    }

    private class MemberCardHolder extends MXRecyclerAdapter<MemberCouponsData>.BrilezoRecyclerHolder {

        @MXBindView(R.id.tvVoucher)
        TextView tvVoucher;
        @MXBindView(R.id.tvTitle)
        TextView tvTitle;
        @MXBindView(R.id.tvDetail)
        TextView tvDetail;

        @MXBindView(R.id.tvBottom)
        TextView tvBottom;

        MemberCardHolder(View itemView) {
            super(itemView);
        }
    }
}
