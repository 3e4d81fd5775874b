/*
 * Shows a grid of picked photos in which an item is either the "add photo" button or a photo with
 * a delete icon. Binding switches all three views' visibility per item, so a recycled holder never
 * keeps the layout of another item kind. Photos are loaded with Glide into 5dp rounded corners,
 * and a placeholder image appears when loading fails.
 */
package io.ixdenor.pos.cashier.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorsaza.cashier.util.DeviceUtils;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.model.SelectPhotoData;
import io.ixdenor.pos.cashier.view.IconTextView;

public class PhotoAdapter extends MXRecyclerAdapter<SelectPhotoData> {
    public PhotoAdapter(Activity activity) {
        super(activity);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_photo, viewGroup, false);
        return new MemberPointHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MemberPointHolder point = (MemberPointHolder) holder;
        SelectPhotoData data = getItem(position);
        // Add-button items hide the image and delete icon. INVISIBLE keeps their space, so every
        // cell keeps the same size.
        if(data.isButtonAdd()){
            point.imgPhoto.setVisibility(View.INVISIBLE);
            point.tvDelete.setVisibility(View.INVISIBLE);
            point.addPhoto.setVisibility(View.VISIBLE);
        } else{

            // The corner radius is 5dp converted to pixels for the current device.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DeviceUtils.dp2px(activity,5)));
            // The local picture path is preferred. A null or empty path falls back to the imgTmp
            // source instead.
            if (data.getPicturePath() == null || data.getPicturePath().isEmpty()) {
                GlideApp.with(activity).load(data.getImgTmp()).error(R.mipmap.picture_none).apply(options).into(point.imgPhoto);
            } else {
                GlideApp.with(activity).load(data.getPicturePath()).error(R.mipmap.picture_none).apply(options).into(point.imgPhoto);
            }

            point.imgPhoto.setVisibility(View.VISIBLE);
            point.tvDelete.setVisibility(View.VISIBLE);
            point.addPhoto.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fields are filled through MXBindView annotations using the view ids from item_photo.
     */
    private class MemberPointHolder extends MXRecyclerAdapter<SelectPhotoData>.BrilezoRecyclerHolder {
        @MXBindView(R.id.tvDelete)
        IconTextView tvDelete;
        @MXBindView(R.id.addPhoto)
        IconTextView addPhoto;
        @MXBindView(R.id.imgPhoto)
        ImageView imgPhoto;


        MemberPointHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
