/*
 * Shows a multi-select filter list as checkbox rows and can be paired with a second FilterAdapter
 * through setLinkAdapter. Checked state comes only from selectList, which is rebuilt into the
 * checkboxes on each bind. The key "WAIT_DEAL_DEPOSIT" is exclusive across both lists. Selecting
 * it clears every selection here and in the linked adapter. Selecting any other key removes a
 * selected WAIT_DEAL_DEPOSIT, first from this list, or if it is not here, from the linked
 * adapter's list.
 */
package io.ixdenor.pos.cashier.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.model.FilterInfo;

import java.util.ArrayList;

/**
 * @Describe 过滤适配器
 */
public class FilterAdapter extends MXRecyclerAdapter<FilterInfo> {

    /**
     * This list is the source of truth for which rows are checked. getSelectList returns the live
     * list itself, and a linked adapter edits it directly before calling notifyDataSetChanged on
     * this adapter. Lookups use FilterInfo's equals.
     */
    private ArrayList<FilterInfo> selectList = new ArrayList<>();
    /**
     * The link points only one way. For the exclusive rule to work in both directions, each
     * adapter has to be given the other. If no link is set, it stays null and only this list is
     * affected.
     */
    private FilterAdapter linkAdapter;
    /**
     * Shadows the activity field that the base adapter exposes to subclasses; rows are inflated
     * through this copy.
     */
    private Activity activity;

    public FilterAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WalletHolder(LayoutInflater.from(activity).inflate(R.layout.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        FilterInfo info = getItem(position);
        WalletHolder walletHolder = (WalletHolder) holder;
        walletHolder.chbName.setText(info.getValue());
        // Reading contains on every bind resets recycled checkboxes, so a row never keeps the tick
        // of the item it last showed.
        walletHolder.chbName.setChecked(selectList.contains(info));
        walletHolder.itemView.setTag(info);

        walletHolder.itemView.setOnClickListener(v -> {
            // The branch is chosen from the checkbox's current state, which bind keeps equal to
            // whether selectList contains the item.
            if (walletHolder.chbName.isChecked()) {//取消选择
                if (selectList.contains(info)) {//列表中存在
                    selectList.remove(info);
                    walletHolder.chbName.setChecked(false);
                }
            } else {//增加选择
                if (!selectList.contains(info)) {//列表中不存在

                    // Each key must be non-null, because equals is called on it.
                    if (!info.getKey().equals("WAIT_DEAL_DEPOSIT")) {
                        FilterInfo item = null;
                        for (FilterInfo data : selectList) {
                            if (data.getKey().equals("WAIT_DEAL_DEPOSIT")) {
                                item = data;
                                break;
                            }
                        }

                        // The linked list is searched only when this list has no
                        // WAIT_DEAL_DEPOSIT. For example, if this list holds WAIT_DEAL_DEPOSIT and
                        // B is tapped, that entry is removed here and the linked list is left
                        // alone.
                        if (item == null) {//查找关联列表中的WAIT_DEAL_DEPOSIT
                            if (getLinkAdapter() != null) {
                                for (FilterInfo data : getLinkAdapter().getSelectList()) {
                                    if (data.getKey().equals("WAIT_DEAL_DEPOSIT")) {
                                        item = data;
                                        break;
                                    }
                                }

                                if (item != null) {
                                    getLinkAdapter().getSelectList().remove(item);
                                    getLinkAdapter().notifyDataSetChanged();
                                }
                            }
                        } else {
                            selectList.remove(item);
                            notifyDataSetChanged();
                        }

                    } else {
                        // Selecting WAIT_DEAL_DEPOSIT starts from an empty selection in both
                        // lists. For example, if this list holds {A, B} and the link holds {C},
                        // both become empty, and then only WAIT_DEAL_DEPOSIT is added here.
                        selectList.clear();
                        notifyDataSetChanged();

                        if (getLinkAdapter() != null) {
                            getLinkAdapter().getSelectList().clear();
                            getLinkAdapter().notifyDataSetChanged();
                        }

                    }
                    // The item is added after any clearing, so it survives the rebinds requested
                    // above; those rebinds run later and then find it in the list. The checkbox is
                    // also ticked directly, so the tapped row updates at once.
                    selectList.add(info);
                    walletHolder.chbName.setChecked(true);
                }
            }
        });
    }

    private class WalletHolder extends MXRecyclerAdapter<FilterInfo>.BrilezoRecyclerHolder {

        @MXBindView(R.id.chbName)
        CheckBox chbName;

        WalletHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Returns the live list, not a copy, so the caller's changes affect this adapter's state.
     */
    public ArrayList<FilterInfo> getSelectList() {
        return selectList;
    }

    public FilterAdapter getLinkAdapter() {
        return linkAdapter;
    }

    public void setLinkAdapter(FilterAdapter linkAdapter) {
        this.linkAdapter = linkAdapter;
    }
}
