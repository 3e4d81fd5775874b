/*
 * Shows the staff list from CashierPool.userResult in a three-column grid, reports the one chosen
 * staff member to a SelectListener, then closes. The selection is held both in curSelectedData and
 * in each UserInfo's selected flag. initData resets those flags for the whole list, and the click
 * handler moves the flag from the old choice to the new one. initData uses the adapter created in
 * onViewCreated, so it must be called after the view exists.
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
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.model.UserInfo;

@MXInjectLayout(R.layout.dialog_choose_operator)
public class ChooseOperatorDialog extends CenterDialog {

    private SelectListener selectListener;
    @MXBindView(R.id.rvUser)
    private RecyclerView rvUser;
    private WorkderAdapter workderAdapter;
    /**
     * The staff member currently flagged as selected, or null when none is.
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
        // Tapping a different user clears the old flag and sets the new one, while tapping the
        // already selected user leaves the flags unchanged; either way the listener receives the
        // current choice.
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
            dismiss();
        });
    }

    /**
     * Clears the choice, then flags only the user whose id matches userInfo, e.g. id 7 among users
     * 3, 7 and 9 selects the second; a null userInfo leaves every user unflagged.
     */
    public void initData(UserInfo userInfo, ChooseOperatorDialog.SelectListener selectListener) {
        this.selectListener = selectListener;
        curSelectedData = null;

        // With no staff data in the pool, the grid is emptied and a toast says no staff are
        // available.
        if (CashierPool.userResult == null) {
            workderAdapter.clear();
            ToastUtil.showToast("没有可选的员工");
            return;
        }
        for (UserInfo user : CashierPool.userResult.getUserList()) {
            if (userInfo != null && userInfo.getUserId() == user.getUserId()) {
                curSelectedData = user;
                user.setSelected(true);
            } else {
                user.setSelected(false);
            }
        }
        workderAdapter.setDataList(CashierPool.userResult.getUserList());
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
