/*
 * Confirms an added deposit and prints its receipt. initData stores the result and prints at once
 * when the login's deposit settings have isAutoPrint equal to 1. The print button prints the same
 * result again. Both entry points set the manager's last tag to SaveTakeManageFragment's class
 * name.
 */
package io.ixdenor.pos.cashier.fragment.member.saveAndTake;

import android.os.Bundle;
import android.view.View;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.model.DepositSuccessResult;

@MXInjectLayout(R.layout.fragment_deposit_add_success)
public class AddSuccessFragment extends MXBaseFragment<MXBaseData> {
    private DepositSuccessResult depositSuccessResult;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getManager().setLastTag(SaveTakeManageFragment.class.getName());
    }

    @Override
    @MXBindClick(interval = 1000, value = R.id.lbBack)
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Must run before a print button press does anything, because onPrint needs the stored result.
     */
    public void initData(DepositSuccessResult depositSuccessResult) {
        getManager().setLastTag(SaveTakeManageFragment.class.getName());
        this.depositSuccessResult = depositSuccessResult;
        if(CashierPool.loginResult.getDepositInfo().getIsAutoPrint() == 1) {
            onPrint();
        }
    }

    @MXBindClick(interval = 1000, value = R.id.btnPrint)
    public void onPrint() {
        // Nothing is printed before initData has supplied a result.
        if(depositSuccessResult == null) {
            return;
        }
        PrintController.getInstance().printAddDepositSuccess(depositSuccessResult);
    }
}
