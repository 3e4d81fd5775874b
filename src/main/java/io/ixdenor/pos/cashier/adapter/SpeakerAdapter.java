/*
 * Lists cloud speakers, showing each speaker's name as the label of a LabelTextArray row.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.CloudSpeaker;
import io.ixdenor.pos.cashier.view.LabelTextArray;

public class SpeakerAdapter extends MXRecyclerAdapter<CloudSpeaker> {

    public SpeakerAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new TradeHolder(LayoutInflater.from(activity).inflate(R.layout.item_speaker, viewGroup, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast holds because onCreateViewHolder only creates TradeHolder instances. Only the
        // label of the LabelTextArray is set here, from CloudSpeaker.getName().
        TradeHolder walletHolder = (TradeHolder) holder;
        CloudSpeaker data = getItem(position);
        walletHolder.ltaSpeaker.setLabel(data.getName());
    }

    /**
     * Holds the single LabelTextArray view that is bound from item_speaker.
     */
    private class TradeHolder extends MXRecyclerAdapter<CloudSpeaker>.BrilezoRecyclerHolder {
        @MXBindView(R.id.ltaSpeaker)
        LabelTextArray ltaSpeaker;

        TradeHolder(View view) {
            super(view);
        }
    }
}
