/*
 * Lists UserInfo entries as item_worker rows that show each user's real name in tvUser. Rows carry
 * no click handling or selection here, unlike UserAdapter.
 */
package io.ixdenor.pos.cashier.adapter;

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
import io.ixdenor.pos.cashier.model.UserInfo;

public class WorkderAdapter extends MXRecyclerAdapter<UserInfo> {
    public WorkderAdapter(Activity activity) {
        super(activity);
    }

    /**
     * For positions below getItemCount() this returns 0, otherwise 1, but onCreateViewHolder
     * ignores the type, so all rows share the MemberPointHolder layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < getItemCount()) {
            return 0;
        } else {
            return 1;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberPointHolder(LayoutInflater.from(activity).inflate(R.layout.item_worker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MemberPointHolder holder1 = (MemberPointHolder) holder;
        UserInfo data = getItem(position);
        // The text is overwritten on each bind, so a recycled row never keeps an earlier name.
        holder1.tvUser.setText(data.getRealname());
    }

    private class MemberPointHolder extends BrilezoRecyclerHolder {

        @MXBindView(R.id.tvUser)
        TextView tvUser;

        MemberPointHolder(View view) {
            super(view);
        }
    }
}
