/*
 * Shows each HomeData entry as a title with a circular icon loaded by Glide, using one placeholder
 * image both while loading and when loading fails.
 */
package io.ixdenor.pos.cashier.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.app.IxdenorConfig;
import io.ixdenor.pos.cashier.model.HomeData;

public class CheckTypeAdapter extends MXRecyclerAdapter<HomeData> {

    public CheckTypeAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberHolder(LayoutInflater.from(activity).inflate(R.layout.item_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        HomeData data = getItem(position);
        MemberHolder h = (MemberHolder) holder;

        // The title is set on every bind, so a recycled holder never shows a previous entry's
        // text.
        h.tvType.setText(data.getTitle());
        // A non-blank iconUrl wins; otherwise the icon path is prefixed with IxdenorConfig.HTTP. A
        // URL of only spaces counts as blank.
        String url = !TextUtils.isEmpty(data.getIconUrl()) && !data.getIconUrl().trim().isEmpty() ? data.getIconUrl() : IxdenorConfig.HTTP + data.getIcon();
        // The chosen URL is trimmed before loading, so spaces around a real iconUrl don't reach
        // Glide. Example: an iconUrl of three spaces counts as blank, so the URL becomes
        // IxdenorConfig.HTTP followed by the icon path.
        GlideApp.with(activity).load(url.trim()).circleCrop().placeholder(R.mipmap.vip_no_pic).error(R.mipmap.vip_no_pic).into(h.ivType);
    }

    private class MemberHolder extends BrilezoRecyclerHolder {

        @MXBindView(R.id.tvType)
        TextView tvType;

        @MXBindView(R.id.ivType)
        ImageView ivType;

        MemberHolder(View view) {
            super(view);
        }
    }
}
