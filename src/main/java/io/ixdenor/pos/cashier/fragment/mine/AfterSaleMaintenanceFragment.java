/*
 * Fills four text views with the agent's name, phone, address and contact, all read from the
 * shared static login result in CashierPool. It reads them again every time the fragment is shown.
 * If there is no login result or no agent info, it returns early and changes nothing.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.model.AgentInfo;

@MXInjectLayout(R.layout.fragment_afersale_maintenance)
public class AfterSaleMaintenanceFragment extends MXBaseFragment<MXBaseData> {
    /**
     * The bound view ids do not match the field names. The phone goes into the view with id
     * tvStatus, the address into tvTime and the name into tvTitle.
     */
    @MXBindView(R.id.tvStatus)
    private TextView tvPhone;

    @MXBindView(R.id.tvTime)
    private TextView tvAddress;

    @MXBindView(R.id.tvTitle)
    private TextView tvName;

    @MXBindView(R.id.tvContacts)
    private TextView tvContacts;

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onShow() {
        super.onShow();
        initData();
    }

    public void initData() {
        // Both early returns leave the views with whatever text they already held.
        if (CashierPool.loginResult == null) {
            return;
        }

        AgentInfo agentInfo = CashierPool.loginResult.getAgentInfo();
        if (agentInfo == null) {
            return;
        }

        tvName.setText(agentInfo.getAgentName());
        tvPhone.setText(agentInfo.getPhone());
        // The four address parts are joined with no separator. For example, province "P", city
        // "C", area "A" and address "X" give "PCAX". String.format writes a null part as the text
        // "null".
        tvAddress.setText(String.format("%s%s%s%s",
                agentInfo.getProvince(),
                agentInfo.getCity(),
                agentInfo.getArea(),
                agentInfo.getAddress()));
        tvContacts.setText(agentInfo.getContact());
    }

    @MXBindClick(interval = 1000L, value = R.id.action_back)
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

}
