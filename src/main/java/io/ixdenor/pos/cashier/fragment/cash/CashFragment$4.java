/*
 * Handles the clear-member dialog for a pending payment. Confirming pays with the captured PayData
 * and cash flag, while clearing wipes the member-related state before calling clearMember.
 */
package io.ixdenor.pos.cashier.fragment.cash;

import android.view.View;

import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.PayData;
import io.ixdenor.pos.cashier.dialog.ClearMemberDialog;

class CashFragment$4 implements ClearMemberDialog.ConfirmClearListener {
    final boolean isCashPay;
    final PayData payData;
    final CashFragment fragment;

    CashFragment$4(CashFragment fragment, PayData payData, boolean isCashPay) {
        this.fragment = fragment;
        this.payData = payData;
        this.isCashPay = isCashPay;
    }

    public void onConfirmMember() {
        this.fragment.doPay(this.payData, this.isCashPay);
    }

    public void onClearMember() {
        ToastUtil.showToast("会员相关信息已清空");
        // Product vouchers are dropped only for cash payments with the voucher preference on and a
        // non-empty list; otherwise the list stays.
        if (this.fragment.rbCash.isChecked() && MXUtilsPreferences.getBooleanFalse("sp_product_voucher") && CashierPool.skuProductDataArrayList != null && CashierPool.skuProductDataArrayList.size() > 0) {
            CashierPool.skuProductDataArrayList.clear();
            this.fragment.tvPVCount.setVisibility(View.GONE);
        }
        // Resets the remark in both the shared pool and the fragment, so the note screen reopens
        // empty.
        CashierPool.put("cur_attach", "");
        this.fragment.attach = "";
        this.fragment.tvRemark.setText(R.string.add_remark);
        this.fragment.itRemark.setVisibility(View.GONE);
        // Drops the detail from the captured PayData so the payment no longer carries it.
        this.payData.setDetail(null);
        this.fragment.clearMember();
    }
}
