/*
 * Uses the same selection model as the operator chooser, but over CashierPool.reserveUserResult. A
 * tap only reports the choice to the listener and leaves the dialog open, so the choice can change
 * until the close icon is used. initData needs the adapter from onViewCreated; it flags the
 * preselected user and loads the list.
 */
package io.ixdenor.pos.cashier.dialog;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.WorkderAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.model.UserInfo;

@MXInjectLayout(R.layout.dialog_choose_user)
public class ChooseUserDialog extends CenterDialog {

    private SelectListener selectListener;
    @MXBindView(R.id.rvUser)
    private RecyclerView rvUser;
    private WorkderAdapter workderAdapter;
    /**
     * Mirrors the one user whose selected flag is set, or null.
     */
    private UserInfo curSelectedData;

    public void setCurSelectedData(UserInfo curSelectedData) {
        this.curSelectedData = curSelectedData;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        workderAdapter = new WorkderAdapter(getActivity());
        rvUser.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvUser.setAdapter(workderAdapter);
        // Moves the selected flag from the previous user to the tapped one when their ids differ,
        // then reports the current choice without dismissing.
        workderAdapter.setOnItemClickListener(v -> {
            UserInfo data = (UserInfo) v.getTag();
            if (curSelectedData == null) {
                curSelectedData = data;
                curSelectedData.setSelected(true);
            } else {
                if (data.getUserId() != curSelectedData.getUserId()) {
                    curSelectedData.setSelected(false);
                    curSelectedData = data;
                    curSelectedData.setSelected(true);
                }
            }
            selectListener.onSelected(curSelectedData);
        });
    }

    /**
     * Resets the choice and flags only the pool user whose id equals userInfo's; a null userInfo
     * leaves none selected.
     */
    public void initData(UserInfo userInfo, ChooseUserDialog.SelectListener selectListener) {
        this.selectListener = selectListener;
        curSelectedData = null;

        for (UserInfo user : CashierPool.reserveUserResult.getUserList()) {
            if (userInfo != null && userInfo.getUserId() == user.getUserId()) {
                curSelectedData = user;
                user.setSelected(true);
            } else {
                user.setSelected(false);
            }
        }
        workderAdapter.setDataList(CashierPool.reserveUserResult.getUserList());
    }

    @MXBindClick(value = R.id.icClose, interval = 1000)
    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface SelectListener {
        void onSelected(UserInfo userInfo);
    }
}
