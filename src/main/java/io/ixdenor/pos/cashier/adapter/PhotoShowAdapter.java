/*
 * Shows a read-only list of photos. Each item's image path is loaded with Glide into an image view
 * with 5dp rounded corners, and picture_none appears if loading fails. There are no click handlers
 * or selection state.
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
import io.ixdenor.pos.cashier.model.PhotoData;

public class PhotoShowAdapter extends MXRecyclerAdapter<PhotoData> {

    public PhotoShowAdapter(Activity activity) {
        super(activity);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_photo_show, viewGroup, false);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PhotoHolder h = (PhotoHolder) holder;

        // Rounding options are rebuilt on every bind, with the 5dp radius converted to pixels for
        // the device.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DeviceUtils.dp2px(activity,5)));
        PhotoData data = getItem(position);
        // Loading into the recycled image view replaces whatever request or image that view held
        // for a previous item.
        GlideApp.with(activity).load(data.getImagePath()).error(R.mipmap.picture_none).apply(options).into(h.imgPhoto);
    }

    private class PhotoHolder extends MXRecyclerAdapter<PhotoData>.BrilezoRecyclerHolder {
        @MXBindView(R.id.imgPhoto)
        ImageView imgPhoto;

        PhotoHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
