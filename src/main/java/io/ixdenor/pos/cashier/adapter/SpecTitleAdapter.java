/*
 * Shows a read-only list of spec entries, each row pairing a title with its value from a
 * SpecShowData item in R.layout.item_spec_title. onCreateViewHolder inflates the row, and
 * onBindViewHolder copies the two strings into it.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.SpecShowData;

public class SpecTitleAdapter extends MXRecyclerAdapter<SpecShowData>{


    public  SpecTitleAdapter(Activity activity){
        super(activity);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        return new MemberPointHolder(LayoutInflater.from(activity).inflate(R.layout.item_spec_title,viewGroup,false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        MemberPointHolder memberHolder = (MemberPointHolder) holder;
        // Marks this holder as not recyclable, so RecyclerView keeps it out of the shared pool
        // instead of handing it to another position.
        memberHolder.setIsRecyclable(false);

        SpecShowData data = getItem(position);
        // Title and value are shown exactly as stored, with no formatting or null check here.
        memberHolder.tvTitle.setText(data.getTitle());
        memberHolder.tvValue.setText(data.getValue());
    }



    private class MemberPointHolder extends BrilezoRecyclerHolder{
        @MXBindView(R.id.tvTitle)
        TextView tvTitle;
        @MXBindView(R.id.tvValue)
        TextView tvValue;

        MemberPointHolder(View itemView) {
            super(itemView);
        }
    }



}
