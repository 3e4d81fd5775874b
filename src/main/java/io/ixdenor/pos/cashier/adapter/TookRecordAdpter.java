/*
 * Lists records of items taken by members, showing the member nickname, the time taken, the phone
 * number, the product line and a thumbnail. onBindViewHolder builds each text as a Chinese label
 * plus the record's fields, then loads the first image with Glide, or loads a placeholder when
 * there is no image.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.model.PhotoData;
import io.ixdenor.pos.cashier.model.TookRecordData;

public class TookRecordAdpter extends MXRecyclerAdapter<TookRecordData> {

    private Activity activity;
    public TookRecordAdpter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        return new WalletHolder(LayoutInflater.from(activity).inflate(R.layout.item_took_record,viewGroup,false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        TookRecordData recordData = getItem(position);


        WalletHolder walletHolder = (WalletHolder) holder;

        // Labels read member, time taken, phone number and item; each field is concatenated as is,
        // so a null field prints as "null".
        walletHolder.tvName.setText("会员："+recordData.getMemberNickname());
        walletHolder.tvTime.setText("提取时间："+recordData.getCreateTime());
        walletHolder.tvPhone.setText("手机号："+recordData.getCellphone());
        // Product name, specs in brackets, then quantity and unit with no space between them; for
        // example name "Tea", specs "500g", operateNum 2 and unit "box" give "物品：Tea(500g) 2box".
        walletHolder.tvProduct.setText("物品："+recordData.getProductName() +"("+recordData.getSpecs()+") "+recordData.getOperateNum()+recordData.getUnit());

        // Only the first image is shown. Its element is cast to PhotoData, and a failed load falls
        // back to picture_none.
        if (recordData.getImgList() != null && recordData.getImgList().size() >0){
            GlideApp.with(activity).load(((PhotoData) recordData.getImgList().get(0)).getImagePath())
                    .error(R.mipmap.picture_none)
                    .into(walletHolder.imgProduct);
        }else {
            // Loading the placeholder through Glide, instead of leaving the view alone, replaces
            // any image a reused holder still shows from an earlier row.
            GlideApp.with(activity).load(R.mipmap.picture_none).into(walletHolder.imgProduct);
        }



    }

    private class WalletHolder extends BrilezoRecyclerHolder{
        @MXBindView(R.id.tvName)
        TextView tvName;
        @MXBindView(R.id.tvPhone)
        TextView tvPhone;
        @MXBindView(R.id.tvProduct)
        TextView tvProduct;
        @MXBindView(R.id.tvTime)
        TextView tvTime;
        @MXBindView(R.id.imgProduct)
        ImageView imgProduct;


        WalletHolder(View itemView) {
            super(itemView);
        }
    }



}
