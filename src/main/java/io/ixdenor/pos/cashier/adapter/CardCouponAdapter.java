/*
 * Lays out CardData coupons as fixed-width tiles, three across the screen, and marks the selected
 * ones. onCreateViewHolder sizes each tile from the physical screen width, and onBindViewHolder
 * switches the background, the text color and a check image on the entry's selected flag.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.utils.MXUtilsDevice;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.CardData;

public class CardCouponAdapter extends MXRecyclerAdapter<CardData> {
    public CardCouponAdapter(Activity context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(activity).inflate(R.layout.item_card_coupon, parent, false);

        // The full display width, minus 40dp of margins converted to pixels and 10 more pixels, is
        // split into three; e.g. 1080 px at density 2 gives (1080 - 80 - 10) / 3 = 330 px, and
        // integer division drops any remainder.
        int with=(getScreenWidth(activity)-MXUtilsDevice.dip2px(activity,20+20)-10)/3;
        // The params exist because inflate was given the parent; the width is set once per holder,
        // so recycled tiles keep it.
        view.getLayoutParams().width=with;
        return new CardCouponHolder(view);
    }

    private static int getScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full display size including system bars, not just the app
        // window.
        display.getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CardCouponHolder cardCouponHolder = (CardCouponHolder) holder;
        CardData cardData = getItem(position);
        cardCouponHolder.tvContent.setText(cardData.getTitle());

        // Both branches set the same three properties, so a recycled tile never keeps a stale
        // selected look.
        if(cardData.isSelected()){
            cardCouponHolder.tvContent.setBackgroundResource(R.mipmap.coupon_select_true);
            cardCouponHolder.tvContent.setTextColor(activity.getResources().getColor(R.color.mx_wx_green));
            cardCouponHolder.imgSelect.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the check image's space, so the tile layout doesn't
            // shift between states.
            cardCouponHolder.imgSelect.setVisibility(View.INVISIBLE);
            cardCouponHolder.tvContent.setTextColor(activity.getResources().getColor(R.color.color_text6));
            cardCouponHolder.tvContent.setBackgroundResource(R.mipmap.coupon_select_false);
        }
    }



    private class CardCouponHolder extends BrilezoRecyclerHolder{
        @MXBindView(R.id.tvContent)
        TextView tvContent;

        @MXBindView(R.id.imgSelect)
        ImageView imgSelect;

        CardCouponHolder(View view) {
            super(view);
        }
    }
}
