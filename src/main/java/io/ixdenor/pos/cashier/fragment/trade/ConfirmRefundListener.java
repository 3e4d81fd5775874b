/*
 * Runs when the cashier confirms the refund dialog, and sends the refund down one of two paths
 * based on the trade's pay type. For "union_offline" and "union_qrcode" it allows only a full
 * refund. It then starts a union pre-refund, either straight away when a local POS record exists
 * or after querying the terminal through UnionQueryCallback. Every other pay type goes straight to
 * HttpAction.refund with the amount typed in the field. It reads the fragment's data, etReason and
 * edtAmount fields directly, so RefundFragment must have loaded its trade before onOk runs.
 */
package io.ixdenor.pos.cashier.fragment.trade;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.union.PosUtils;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.UnionQueryData;
import io.ixdenor.pos.cashier.database.data.PosRecordData;
import io.ixdenor.pos.cashier.database.table.PosRecordDAO;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.http.HttpAction;

import java.math.BigDecimal;

class ConfirmRefundListener implements YesOrNoDialog.OkListener {
    final RefundFragment fragment;
    final BigDecimal refundAmount;

    ConfirmRefundListener(RefundFragment fragment, BigDecimal refundAmount) {
        this.fragment = fragment;
        this.refundAmount = refundAmount;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onOk() {
        if (fragment.data.getPayType().equals("union_offline") || fragment.data.getPayType().equals("union_qrcode")) {
            // Anything below the paid amount is rejected. For example, income 50.00 with 20.00
            // entered shows the toast and stops, while 50.00 goes on.
            if (refundAmount.compareTo(fragment.data.getIncomeAmount()) < 0) {
                ToastUtil.showToast(fragment.getActivity(), "线下银联退款暂时仅支持整单退款！");
                return;
            }
            // With no locally stored POS record for this trade, the terminal must be queried for
            // the payment before any pre-refund can be sent.
            PosRecordData data = PosRecordDAO.getInstance().findDataByTradeId(fragment.data.getTradeId());
            if (data == null) {
                if (PhoneModelUtil.canQueryStatus()) {
                    String referenceNo = null;
                    String orderId = null;
                    // Only one query key is filled and the other stays null. When the
                    // "sp_sm_l3_pay" preference is not true, the union reference number is used;
                    // otherwise the trade id is sent as the order id.
                    if (!MXUtilsPreferences.getBooleanTrue("sp_sm_l3_pay")) {
                        referenceNo = fragment.data.getUnionReferenceNo();
                    } else {
                        orderId = String.valueOf(fragment.data.getTradeId());
                    }
                    UnionQueryData queryData = new UnionQueryData();
                    queryData.setOrderId(orderId);
                    queryData.setReferenceNo(referenceNo);
                    queryData.setAmount(MXUtilsBigDecimal.bigDecimal2String_2(fragment.data.getIncomeAmount()));
                    queryData.setTransactionType(5);
                    // The rest of the flow continues asynchronously in UnionQueryCallback once the
                    // terminal answers.
                    PosUtils.unionQuery(queryData, new UnionQueryCallback(this));
                } else {
                    ToastUtil.showToast(fragment.getActivity(), "支付记录已清理，无法退款");
                }
            } else {
                // The found record is attached to the trade so that later union refund steps can
                // use it.
                this.fragment.data.setPosRecordData(data);
                // The union pre-refund always sends the full income amount, not the typed amount.
                // The "recharge", "times_card" and "payment_card" modules pass 1 as the fourth
                // argument and all others pass 0.
                if (fragment.data.getModule().equals("recharge") || fragment.data.getModule().equals("times_card") || fragment.data.getModule().equals("payment_card")) {
                    HttpAction.unionPreRefund(fragment.data.getTradeId(), MXUtilsBigDecimal.bigDecimal2String_2(fragment.data.getIncomeAmount()), fragment.etReason.getText().toString(), 1, 0);
                } else {
                    HttpAction.unionPreRefund(fragment.data.getTradeId(), MXUtilsBigDecimal.bigDecimal2String_2(fragment.data.getIncomeAmount()), fragment.etReason.getText().toString(), 0, 0);
                }
            }
        } else {
            // Non-union refunds send the raw text of the amount field with source "pos", with the
            // same module rule choosing 1 or 0 as the last argument.
            if (fragment.data.getModule().equals("recharge") || fragment.data.getModule().equals("times_card") || fragment.data.getModule().equals("payment_card")) {
                HttpAction.refund(fragment.data.getTradeId(), fragment.edtAmount.getText().toString(), "pos", fragment.data.getPayType(), fragment.etReason.getText().toString(), 1);
            } else {
                HttpAction.refund(fragment.data.getTradeId(), fragment.edtAmount.getText().toString(), "pos", fragment.data.getPayType(), fragment.etReason.getText().toString(), 0);
            }

        }
    }
}
