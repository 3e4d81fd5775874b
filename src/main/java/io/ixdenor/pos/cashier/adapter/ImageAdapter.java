/*
 * Shows SelectImgData entries where one kind of entry is an add-photo button and the others are
 * pictures with a delete icon. onBindViewHolder picks between these two states for each item. It
 * loads pictures with Glide through GlideApp, using rounded corners and an error placeholder.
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
import io.ixdenor.pos.cashier.model.SelectImgData;
import io.ixdenor.pos.cashier.view.IconTextView;

public class ImageAdapter extends MXRecyclerAdapter<SelectImgData> {
    public ImageAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberPointHolder(LayoutInflater.from(activity).inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MemberPointHolder itemView = (MemberPointHolder) holder;
        SelectImgData data = getItem(position);

        // Visibility is set for all three views in both branches because a recycled holder keeps
        // whatever state its last item left. INVISIBLE, rather than GONE, keeps each view's space
        // in the layout.
        if (data.isButtonAdd()) {
            itemView.imgPhoto.setVisibility(View.INVISIBLE);
            itemView.tvDelete.setVisibility(View.INVISIBLE);
            itemView.addPhoto.setVisibility(View.VISIBLE);
        } else {
            // The corner radius is 5 dp, converted into pixels for this activity by
            // DeviceUtils.dp2px.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DeviceUtils.dp2px(activity, 5)));
            // A non-empty local picture path takes priority over the image URL. A null or empty
            // path falls back to getImageUrl(), and a failed load in either case shows
            // picture_none.
            if (data.getPicturePath() != null && !data.getPicturePath().isEmpty()) {
                GlideApp.with(activity).load(data.getPicturePath())
                        .error(R.mipmap.picture_none)
                        .apply(requestOptions)
                        .into(itemView.imgPhoto);
            } else {
                GlideApp.with(activity).load(data.getImageUrl())
                        .error(R.mipmap.picture_none)
                        .apply(requestOptions)
                        .into(itemView.imgPhoto);
            }

            itemView.imgPhoto.setVisibility(View.VISIBLE);
            itemView.tvDelete.setVisibility(View.VISIBLE);
            itemView.addPhoto.setVisibility(View.INVISIBLE);
        }
    }

    private class MemberPointHolder extends BrilezoRecyclerHolder {
        @MXBindView(R.id.tvDelete)
        IconTextView tvDelete;
        @MXBindView(R.id.imgPhoto)
        ImageView imgPhoto;
        @MXBindView(R.id.addPhoto)
        IconTextView addPhoto;


        MemberPointHolder(View itemView) {
            super(itemView);
        }
    }
}
