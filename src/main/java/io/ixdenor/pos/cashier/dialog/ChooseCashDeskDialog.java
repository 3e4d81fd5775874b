/*
 * Lets the cashier pick one cash desk from the shared CashierPool.cashDeskResult and bind this
 * device to it. Each onShow rebuilds the selection flags from the pool, marking desks whose code
 * id appears in the current-code info. The click handler moves the single selection, and OK
 * dismisses and sends the chosen desk with the device serial through HttpAction.bindCashDeck.
 */
package io.ixdenor.pos.cashier.dialog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.CashDeskAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.CashDesk;

@MXInjectLayout(R.layout.dialog_choose_cash_desk)
public class ChooseCashDeskDialog extends CenterDialog {

    @MXBindView(R.id.rvDesk)
    private RecyclerView rvDesk;

    /**
     * The desk OK will bind. Desks are matched by code id, not by object identity.
     */
    private CashDesk curSelectedData;
    private CashDeskAdapter cashDeskAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cashDeskAdapter = new CashDeskAdapter(getActivity());

        rvDesk.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvDesk.setAdapter(cashDeskAdapter);
        cashDeskAdapter.setOnItemClickListener(v -> {
            CashDesk cashDesk = (CashDesk) v.getTag();

            if (curSelectedData != null) {
                // Tapping the desk that is already selected changes nothing. A different code id
                // moves the flag and refreshes the grid.
                if (cashDesk.getCodeId() != curSelectedData.getCodeId()) {
                    curSelectedData.setSelected(false);
                    curSelectedData = cashDesk;
                    curSelectedData.setSelected(true);
                    cashDeskAdapter.notifyDataSetChanged();
                }
            } else {
                curSelectedData = cashDesk;
                curSelectedData.setSelected(true);
                cashDeskAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();

        // Reset on every show, so a choice left from an earlier display is not reused.
        curSelectedData = null;

        if (CashierPool.cashDeskResult != null) {
            // Every desk whose code id appears in the current info is flagged. If several match,
            // the last one in the code list becomes curSelectedData.
            if (CashierPool.cashDeskResult.getCurrentCodeInfo() != null && CashierPool.cashDeskResult.getCurrentCodeInfo().size() > 0) {
                for (CashDesk cashDesk: CashierPool.cashDeskResult.getCodeList()) {
                    boolean selected = false;
                    for (CashDesk currentDesk : CashierPool.cashDeskResult.getCurrentCodeInfo()) {
                        if (currentDesk.getCodeId() == cashDesk.getCodeId()) {
                            curSelectedData = cashDesk;
                            selected = true;
                            break;
                        }
                    }

                    cashDesk.setSelected(selected);
                }
            } else {
                // With no current info, all flags are cleared and nothing is preselected.
                for (CashDesk cashDesk: CashierPool.cashDeskResult.getCodeList()) {
                    cashDesk.setSelected(false);
                }
            }

            // Hands the adapter the same list whose flags were just set, so the grid shows them.
            cashDeskAdapter.setDataList(CashierPool.cashDeskResult.getCodeList());
        }
    }

    @Override
    @MXBindClick(value = R.id.btnCancel, interval = 1000)
    public void dismiss() {
        super.dismiss();
    }

    @MXBindClick(value = R.id.btnOk, interval = 1000)
    @SuppressLint("HardwareIds")
    public void onViewClicked() {
        // OK without a selection only shows a prompt and keeps the dialog open.
        if (curSelectedData == null) {
            ToastUtil.showToast("请选择款台");
        } else {
            dismiss();
            // Build.SERIAL is sent as the device identifier, which is why the HardwareIds lint
            // check is suppressed on this method.
            HttpAction.bindCashDeck(curSelectedData, Build.SERIAL);
        }
    }
}
