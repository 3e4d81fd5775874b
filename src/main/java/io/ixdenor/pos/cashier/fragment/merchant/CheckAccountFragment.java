/*
 * Shows the logged-in merchant's name and a two-column grid of the home entries marked for
 * display, and opens SummaryFragment for the tapped entry. The tapped HomeData is handed over
 * through CashierPool under "cur_home_data", and SummaryFragment reads it when shown.
 * onViewCreated must build the adapter before onShow fills it from CashierPool.loginResult. A
 * scheduled method refreshes the access token, and the logout button asks for confirmation before
 * posting the logout message.
 */
package io.ixdenor.pos.cashier.fragment.merchant;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drasatro.aspectj.annotation.MXRunOnSchedule;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.CheckTypeAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.HomeData;
import io.ixdenor.pos.cashier.view.GridItemDecoration;

@MXInjectLayout(R.layout.fragment_check_account)
public class CheckAccountFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.tvTitle)
    TextView tvTitle;
    @MXBindView(R.id.rvType)
    RecyclerView rvType;

    private CheckTypeAdapter checkTypeAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cleared here at creation, and again in onHiddenChanged each time the fragment becomes
        // visible.
        getManager().setLastTag(null);

        rvType.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Spacing 10 with span 2, matching the two columns of the layout manager above.
        rvType.addItemDecoration(new GridItemDecoration(10, 2));

        checkTypeAdapter = new CheckTypeAdapter(getActivity());
        rvType.setAdapter(checkTypeAdapter);

        // The cast assumes the adapter puts each item's HomeData in its view tag. The entry is
        // stored in CashierPool before the fragment change so that SummaryFragment.onShow finds
        // it.
        checkTypeAdapter.setOnItemClickListener(itemView -> {
            HomeData homeData = (HomeData) itemView.getTag();
            CashierPool.put("cur_home_data", homeData);
            getManager().changeFragment(SummaryFragment.class);
        });
    }

    /**
     * The period is 3,300,000 ms, which is 55 minutes. HttpAction.refreshToken is called with a
     * null argument.
     */
    @MXRunOnSchedule(value = "fresh_token", period = 3300000L)
    public void refreshToken() {
        HttpAction.refreshToken(null);
    }

    @Override
    protected void onShow() {
        super.onShow();

        // Clearing first stops entries from an earlier showing being added twice. Each showing
        // rebuilds the list, so loginResult, its merchant info and its home list must all be set
        // by now.
        checkTypeAdapter.getDataList().clear();

        tvTitle.setText(CashierPool.loginResult.getMerchantInfo().getMerchantName());

        for (HomeData homeData : CashierPool.loginResult.getHomeList()) {
            // Entries whose isDisplay is false are left out, so a home list of four with one
            // hidden gives three tiles.
            if (homeData.isDisplay()) {
                checkTypeAdapter.getDataList().add(homeData);
            }
        }
        checkTypeAdapter.notifyDataSetChanged();
    }

    @MXBindClick(value = R.id.btnLogout, interval = 1000L)
    public void logOut() {
        YesOrNoDialog dialog = showDialog(YesOrNoDialog.class);

        // initData runs in the show listener, so the message and listener are set only once the
        // dialog is displayed. Cancelling changes nothing.
        dialog.setOnShowListener(dialogInterface -> dialog.initData("确定退出？", new YesOrNoDialog.OkListener() {
            @Override
            public void onOk() {
                Bundle data = new Bundle();
                data.putBoolean("isPassive", false);

                // 105: logout message
                MXActivityManagers.sendContextMessage(105, data);
            }

            @Override
            public void onCancel() {
            }
        }));
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // This happens only on becoming visible; hiding leaves the tag as it is.
        if (!hidden) {
            getManager().setLastTag(null);
        }
    }

}
