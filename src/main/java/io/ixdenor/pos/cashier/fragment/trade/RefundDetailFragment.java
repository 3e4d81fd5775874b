/*
 * Shows the details of one refund of the trade stored in CashierPool under "cur_trade". On each
 * show, initTradeDetail finds the RefundData whose id equals the trade's refundId and fills the
 * amount, ids, status and operator from it, leaving those fields empty when nothing matches.
 * Optional rows (reason, SN, terminal, voucher and reference number) appear only when their value
 * or the pay type calls for them. The print button passes the matched refund and the trade to
 * PrintController, and back navigation falls back to MainFragment when there is no previous
 * fragment.
 */
package io.ixdenor.pos.cashier.fragment.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.data.RefundData;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.fragment.MainFragment;

@MXInjectLayout(R.layout.fragment_refund_detail)
public class RefundDetailFragment extends MXBaseFragment<MXBaseData> {
    @MXBindView(R.id.tvRefundAmount)
    private TextView tvRefundAmount;
    @MXBindView(R.id.imgPayType)
    private ImageView imgPayType;

    @MXBindView(R.id.tvTradeId)
    private TextView tvTradeId;
    @MXBindView(R.id.tvRefundId)
    private TextView tvRefundId;
    @MXBindView(R.id.tvRefundStatus)
    private TextView tvRefundStatus;
    @MXBindView(R.id.tvRefundTime)
    private TextView tvRefundTime;
    @MXBindView(R.id.tvUnionVoucher)
    private TextView tvUnionVoucher;

    /**
     * Labels of the voucher and reference rows; each is shown or hidden together with its value
     * view.
     */
    @MXBindView(R.id.textView9)
    private TextView labelUnionVoucher;
    @MXBindView(R.id.textView11)
    private TextView labelReference;
    @MXBindView(R.id.lbRefundReason)
    private TextView lbRefundReason;
    @MXBindView(R.id.tvRefundReason)
    private TextView tvRefundReason;

    @MXBindView(R.id.tvRefundOperator)
    private TextView tvRefundOperator;
    /**
     * Label of the SN row, toggled together with tvSnNo.
     */
    @MXBindView(R.id.textView14)
    private TextView textView14;
    @MXBindView(R.id.tvSnNo)
    private TextView tvSnNo;
    /**
     * Label of the terminal row, toggled together with tvTerminalNo.
     */
    @MXBindView(R.id.textView15)
    private TextView textView15;
    @MXBindView(R.id.tvTerminalNo)
    private TextView tvTerminalNo;
    @MXBindView(R.id.tvReferenceNo)
    private TextView tvReferenceNo;

    private RefundData curRefundData;
    private TradeData refundTrade;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * On hiding, the voucher and reference labels and the reason row are hidden until
     * initTradeDetail sets them again; the value views tvUnionVoucher and tvReferenceNo are reset
     * there instead.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            labelUnionVoucher.setVisibility(View.GONE);
            labelReference.setVisibility(View.GONE);
            lbRefundReason.setVisibility(View.GONE);
            tvRefundReason.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        // When the previous fragment was MainFragment, "need_fresh_order" is set to false in the
        // pool before the detail is filled.
        if (MainFragment.class.getName().equals(getManager().getLastTag())) {
            CashierPool.put("need_fresh_order", false);
        }
        initTradeDetail();
    }

    public void initTradeDetail() {
        // If the pool holds no trade, the method returns with every view unchanged, so content
        // from an earlier trade stays shown.
        refundTrade = CashierPool.get("cur_trade", null);
        if (refundTrade == null) {
            return;
        }
        // Voucher and reference rows start hidden, and only the pay-type switch below turns them
        // on, so rows from an earlier trade's pay type do not carry over.
        labelUnionVoucher.setVisibility(View.GONE);
        labelReference.setVisibility(View.GONE);
        tvUnionVoucher.setVisibility(View.GONE);
        tvReferenceNo.setVisibility(View.GONE);

        // Reset before the search so that a trade with no matching refund does not show the
        // previous refund; the loop needs a non-null refund list.
        curRefundData = null;
        for (RefundData refundData : refundTrade.getRefundList()) {
            if (refundData.getRefundId() == refundTrade.getRefundId()) {
                curRefundData = refundData;
                break;
            }
        }
        if (curRefundData != null) {
            // %s prints the amount's own string form, so its scale is not forced to two places;
            // for example, 12.5 shows as "￥12.5".
            tvRefundAmount.setText(String.format("￥%s", curRefundData.getRefundAmount()));
        } else {
            tvRefundAmount.setText("");
        }

        tvTradeId.setText(String.valueOf(refundTrade.getTradeId()));
        tvRefundId.setText(curRefundData != null ? String.valueOf(curRefundData.getRefundId()) : "");
        tvRefundStatus.setText(curRefundData != null ? curRefundData.getRefund_status_text() : "");
        tvRefundTime.setText(refundTrade.getOperateTime());

        // The reason label and text appear only for a non-null, non-empty remark.
        if (refundTrade.getRemark() == null || refundTrade.getRemark().isEmpty()) {
            lbRefundReason.setVisibility(View.GONE);
            tvRefundReason.setVisibility(View.GONE);
        } else {
            lbRefundReason.setVisibility(View.VISIBLE);
            tvRefundReason.setVisibility(View.VISIBLE);
            tvRefundReason.setText(refundTrade.getRemark());
        }

        // The operator name comes from the matched refund's user info, not from the trade.
        tvRefundOperator.setText(curRefundData != null ? curRefundData.getUserInfo().getRealname() : "");
        // The SN and terminal rows follow the same rule: hidden when the value is null or empty,
        // otherwise shown with the value.
        if (refundTrade.getSn() == null || refundTrade.getSn().isEmpty()) {
            tvSnNo.setVisibility(View.GONE);
            textView14.setVisibility(View.GONE);
        } else {
            tvSnNo.setVisibility(View.VISIBLE);
            textView14.setVisibility(View.VISIBLE);
            tvSnNo.setText(refundTrade.getSn());
        }

        if (refundTrade.getUnionTerminalId() == null || refundTrade.getUnionTerminalId().isEmpty()) {
            textView15.setVisibility(View.GONE);
            tvTerminalNo.setVisibility(View.GONE);
        } else {
            textView15.setVisibility(View.VISIBLE);
            tvTerminalNo.setVisibility(View.VISIBLE);
            tvTerminalNo.setText(refundTrade.getUnionTerminalId());
        }
        // For ali_pay, wx_pay and union_online, the voucher row shows the transaction id only when
        // it is non-empty, because the label copies the value's visibility right after being made
        // visible. union_qrcode and union_offline always show the voucher row (union trade number)
        // and the reference row. cash and member_wallet set only the icon, and unknown types leave
        // it unchanged.
        switch (refundTrade.getPayType()) {
            case "cash":
                imgPayType.setImageResource(R.mipmap.statement_cash_icon);
                break;
            case "ali_pay":
                imgPayType.setImageResource(R.mipmap.cashier_alipay_icon);
                labelUnionVoucher.setVisibility(View.VISIBLE);
                tvUnionVoucher.setVisibility((refundTrade.getTransactionId() == null || refundTrade.getTransactionId().isEmpty()) ? View.GONE : View.VISIBLE);
                labelUnionVoucher.setVisibility(tvUnionVoucher.getVisibility());
                tvUnionVoucher.setText(refundTrade.getTransactionId());
                break;
            case "wx_pay":
                imgPayType.setImageResource(R.mipmap.cashier_wechat_pay_icon);
                labelUnionVoucher.setVisibility(View.VISIBLE);
                tvUnionVoucher.setVisibility((refundTrade.getTransactionId() == null || refundTrade.getTransactionId().isEmpty()) ? View.GONE : View.VISIBLE);
                labelUnionVoucher.setVisibility(tvUnionVoucher.getVisibility());
                tvUnionVoucher.setText(refundTrade.getTransactionId());
                break;
            case "union_online":
                imgPayType.setImageResource(R.mipmap.statement_quickpass_icon);
                labelUnionVoucher.setVisibility(View.VISIBLE);
                tvUnionVoucher.setVisibility((refundTrade.getTransactionId() == null || refundTrade.getTransactionId().isEmpty()) ? View.GONE : View.VISIBLE);
                labelUnionVoucher.setVisibility(tvUnionVoucher.getVisibility());
                tvUnionVoucher.setText(refundTrade.getTransactionId());
                break;
            case "member_wallet":
                imgPayType.setImageResource(R.mipmap.cashier_vip_pay_icon);
                break;
            case "union_qrcode":
                imgPayType.setImageResource(R.mipmap.statement_unionpay_scan_icon);
                labelUnionVoucher.setVisibility(View.VISIBLE);
                labelReference.setVisibility(View.VISIBLE);
                tvUnionVoucher.setVisibility(View.VISIBLE);
                tvReferenceNo.setVisibility(View.VISIBLE);
                tvUnionVoucher.setText(refundTrade.getUnionTradeNo());
                tvReferenceNo.setText(refundTrade.getUnionReferenceNo());
                break;
            case "union_offline":
                imgPayType.setImageResource(R.mipmap.cashier_union_pay_icon);
                labelUnionVoucher.setVisibility(View.VISIBLE);
                labelReference.setVisibility(View.VISIBLE);
                tvUnionVoucher.setVisibility(View.VISIBLE);
                tvReferenceNo.setVisibility(View.VISIBLE);
                tvUnionVoucher.setText(refundTrade.getUnionTradeNo());
                tvReferenceNo.setText(refundTrade.getUnionReferenceNo());
        }
    }

    /**
     * With no previous fragment tag there is nothing to return to, so MainFragment is opened and
     * false returned instead of the default handling; the Cancel button takes the same path.
     */
    @MXBindClick(value = {R.id.btnCancel}, interval = 1000L)
    @Override
    public boolean onBackPressed() {
        if (getManager().getLastTag() == null) {
            getManager().changeFragment(MainFragment.class);
            return false;
        }
        return super.onBackPressed();
    }

    @MXBindClick(value = {R.id.btnPrintReceipt}, interval = 1000L)
    public void printRefund() {
        // Does nothing until a trade has been loaded; curRefundData is passed as it is and is null
        // when no refund matched.
        if (refundTrade == null) return;
        PrintController.getInstance().refund(curRefundData, refundTrade, refundTrade.getMemberInfo());
    }
}
