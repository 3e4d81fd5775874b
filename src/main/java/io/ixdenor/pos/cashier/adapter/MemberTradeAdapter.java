/*
 * Shows a list of TradeData rows as payment records, one item_trade row each, inflated in
 * onCreateViewHolder and filled in onBindViewHolder. Binding writes the pay type, time, net
 * amount, module label, status text and an optional POS-type tag, then picks a status colour and a
 * pay-type icon from two string switches. Because RecyclerView reuses holders, every branch of
 * both switches sets its value, including the defaults, so no row keeps the colour or icon of the
 * row it replaced.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.data.TradeData;

public class MemberTradeAdapter extends MXRecyclerAdapter<TradeData> {

    /**
     * The activity kept by the base class is the one used below for inflating rows and for reading
     * strings, colours and drawables.
     */
    public MemberTradeAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        return new TradeHolder(LayoutInflater.from(activity).inflate(R.layout.item_trade, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TradeHolder tradeHolder = (TradeHolder) holder;
        TradeData data = getItem(position);

        tradeHolder.tvPayType.setText(data.getPayTypeText());
        tradeHolder.tvCreateTime.setText(data.getCreateTime());
        // The shown amount is income minus refunds, e.g. income 100.00 and refund 30.00 give
        // 70.00, which goes through MXUtilsBigDecimal.bigDecimal2String_2 and then into the
        // format_rmb string; neither amount may be null, since subtract is called on one with the
        // other.
        tradeHolder.tvAmount.setText(String.format(activity.getString(R.string.format_rmb), MXUtilsBigDecimal.bigDecimal2String_2(data.getIncomeAmount().subtract(data.getRefundAmount()))));

        // The module value is the key for CashierPool.get, with an empty string as the second
        // argument; the result is cast to CharSequence, so whatever is stored under that key must
        // be text.
        tradeHolder.tvType.setText((CharSequence) CashierPool.get(data.getModule(), ""));
        tradeHolder.tvPayStatus.setText(data.getPayStatusText());
        // The POS type text is wrapped in square brackets, and the tag is hidden when the POS type
        // is 0 and shown for any other value.
        tradeHolder.tvOther.setText("[" + data.getPosTypeText() + "]");
        tradeHolder.tvOther.setVisibility(data.getPosType() == 0 ? View.GONE : View.VISIBLE);


        // A String switch throws NullPointerException on null, so every row needs a pay status;
        // statuses not listed fall to the default and get the same colour as closed or unpaid
        // rows.
        switch (data.getPayStatus()) {
            case "REFUND_FAIL":
            case "OPERATE_FAIL":
            case "PAYERROR":
                //失败
                tradeHolder.tvPayStatus.setTextColor(ContextCompat.getColor(activity, R.color.mx_not_pay));
                break;
            case "REFUND_SUCCESS":
            case "OPERATE_SUCCESS":
            case "SUCCESS":
            case "REVOKED_SUCCESS":
                //成功
                tradeHolder.tvPayStatus.setTextColor(ContextCompat.getColor(activity, R.color.mx_pay_success));
                break;
            case "NOTPAY":
            case "CLOSED":
                //关闭|未支付
                tradeHolder.tvPayStatus.setTextColor(ContextCompat.getColor(activity, R.color.mx_close));
                break;
            case "REVOKED":
            case "REFUND":
            case "USERPAYING":
                //退款|撤销|支付中
                tradeHolder.tvPayStatus.setTextColor(ContextCompat.getColor(activity, R.color.mx_revoked));
                break;
            default:
                //其他
                tradeHolder.tvPayStatus.setTextColor(ContextCompat.getColor(activity, R.color.mx_close));
        }
        // The same null rule holds for the pay type; icons go in the top slot, above the text, and
        // an unlisted type clears all four slots so a recycled row loses its old icon.
        switch (data.getPayType()) {//交易支付类型
            case "wx_pay"://微信支付
                tradeHolder.tvPayType.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.mipmap.statement_wechat_pay_icon), null, null);
                break;
            case "ali_pay"://支付宝支付
                tradeHolder.tvPayType.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.mipmap.statement_alipay_icon), null, null);
                break;
            case "member_wallet"://会员钱包
                tradeHolder.tvPayType.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.mipmap.statement_vip_wallet_icon), null, null);
                break;
            case "union_qrcode"://银联扫码
                tradeHolder.tvPayType.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.mipmap.statement_unionpay_scan_icon), null, null);
                break;
            case "union_offline"://银联刷卡
                tradeHolder.tvPayType.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.mipmap.statement_unionpay_icon), null, null);
                break;
            case "union_online"://银联云闪付
                tradeHolder.tvPayType.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.mipmap.statement_quickpass_icon), null, null);
                break;
            case "cash"://现金支付
                tradeHolder.tvPayType.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.mipmap.statement_cash_icon), null, null);
                break;
            default:
                tradeHolder.tvPayType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;

        }
    }

    /**
     * Holds the six text views of item_trade, each tagged with the id of its view in that layout.
     */
    private class TradeHolder extends MXRecyclerAdapter<TradeData>.BrilezoRecyclerHolder {

        @MXBindView(R.id.tvPayType)
        TextView tvPayType;
        @MXBindView(R.id.tvCreateTime)
        TextView tvCreateTime;
        @MXBindView(R.id.tvAmount)
        TextView tvAmount;
        @MXBindView(R.id.tvType)
        TextView tvType;
        @MXBindView(R.id.tvPayStatus)
        TextView tvPayStatus;
        @MXBindView(R.id.tvOther)
        TextView tvOther;


        TradeHolder(View view) {
            super(view);
        }
    }
}
