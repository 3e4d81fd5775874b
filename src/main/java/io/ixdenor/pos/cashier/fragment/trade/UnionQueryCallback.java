/*
 * Receives the result of the terminal query that ConfirmRefundListener starts when no local POS
 * record exists for a union trade. On success it stores the query result on the fragment's trade,
 * then sends the same full-amount union pre-refund that ConfirmRefundListener sends, using the
 * same module rule. On failure it only shows a toast, and no refund request is sent.
 */
package io.ixdenor.pos.cashier.fragment.trade;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import io.ixdenor.pos.cashier.app.union.PosManage;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.http.HttpAction;

class UnionQueryCallback implements PosManage.PosListener{
    final ConfirmRefundListener listener;

    UnionQueryCallback(ConfirmRefundListener listener) {
        this.listener = listener;
    }

    @Override
    public void success(String queryResult) {
        // The query result is stored on the trade first so that later union refund steps can read
        // it.
        listener.fragment.data.setQueryResultData(queryResult);
        if (listener.fragment.data.getModule().equals("recharge") || listener.fragment.data.getModule().equals("times_card") || listener.fragment.data.getModule().equals("payment_card")) {
            HttpAction.unionPreRefund(listener.fragment.data.getTradeId(), MXUtilsBigDecimal.bigDecimal2String_2(listener.fragment.data.getIncomeAmount()), listener.fragment.etReason.getText().toString(), 1, 0);
        } else {
            HttpAction.unionPreRefund(listener.fragment.data.getTradeId(), MXUtilsBigDecimal.bigDecimal2String_2(listener.fragment.data.getIncomeAmount()), listener.fragment.etReason.getText().toString(), 0, 0);
        }
    }

    @Override
    public void fail(String code, String msg) {
        // The flow ends here, and the code and message from the terminal are not shown.
        ToastUtil.showToast("没有找到银联订单明细,无法退款");
    }
}
