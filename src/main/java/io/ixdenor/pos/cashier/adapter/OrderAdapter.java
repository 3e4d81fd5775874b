/*
 * Binds each OrderData to a card in three steps: text fields, three nested foldable lists
 * (products, refund details, refund trades), and the action buttons. The fold flags live on the
 * OrderData, not on the holder, so a toggle survives recycling: the click flips the flag and
 * rebinds the same item. Holders are reused between orders, so every bind resets the visibility
 * and listeners of all actions. Clicks never act on the order directly; they store it and message
 * the fragments, except for printing and the delivery-company request.
 */
package io.ixdenor.pos.cashier.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.data.OrderData;
import io.ixdenor.pos.cashier.data.RemindData;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.order.OrderFragment;
import io.ixdenor.pos.cashier.http.HttpAction;

/**
 * Online orders (eat-in, takeout, self pickup) as cards: customer, products, refunds, amount and
 * the actions the order's state allows. Every action stores the order in CashierPool under
 * "cur_order_info" (the reminder under "cur_remind_info") and sends the matching OrderFragment
 * message, which asks for confirmation and calls the server.
 * <p>
 * apiOrderStatus is the list tab the order belongs to: 1 new, 0 reminded, 5 waiting for
 * delivery, 8 delivering, 6 waiting for pickup, 4 booked, 7 finished, 3 refund.
 */
public class OrderAdapter extends MXRecyclerAdapter<OrderData> {

    /**
     * On the detail screen the card is the whole screen, so it has no detail link.
     */
    private final boolean isDetail;

    public OrderAdapter(Activity activity) {
        // List mode by default, where the card shows a link to the detail screen.
        this(activity, false);
    }

    public OrderAdapter(Activity activity, boolean isDetail) {
        super(activity);
        this.isDetail = isDetail;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the holder's view itself.
        return new OrderHolder(LayoutInflater.from(activity).inflate(R.layout.item_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        OrderHolder h = (OrderHolder) holder;
        OrderData order = getItem(position);

        // Example: a daily serial number of 12 shows as "#12".
        h.tvIndex.setText(String.format("#%s", order.getDailySerialNumber()));
        h.tvModule.setText(moduleName(order.getModule()));
        h.tvStatus.setText(order.getApiOrderStatusText());
        h.tvTime.setText(order.getCreateTime());
        h.tvNickName.setText(order.getNickname());
        h.tvPhone.setText(order.getTelephone());
        // Only takeout has a delivery address; eat-in shows its table area instead.
        String address = "takeOut".equals(order.getModule())
                ? join(order.getProvince(), order.getCity(), order.getArea(), order.getAddress())
                : join(order.getAreaBlockName());
        h.tvAddress.setText(address);
        // Hidden when every part is null or empty, e.g. an eat-in order with no area block name.
        h.tvAddress.setVisibility(address.isEmpty() ? View.GONE : View.VISIBLE);
        h.tvBookingTime.setText(String.format("预约时间：%s", order.getBookingTime()));
        // The text is set even when the booking time is null and would read as null, but the view
        // is then hidden.
        h.tvBookingTime.setVisibility(isEmpty(order.getBookingTime()) ? View.GONE : View.VISIBLE);
        h.tvRemark.setText(String.format("备注：%s", order.getRemark()));
        h.tvRemark.setVisibility(isEmpty(order.getRemark()) ? View.GONE : View.VISIBLE);
        h.tvAmount.setText(String.format(activity.getString(R.string.format_rmb), order.getOrderAmount()));

        // The product and refund lists fold open and closed with the order's display flags.
        OrderDetailAdapter productAdapter = new OrderDetailAdapter(activity);
        h.rvProduct.setLayoutManager(new LinearLayoutManager(activity));
        h.rvProduct.setNestedScrollingEnabled(false);
        h.rvProduct.setAdapter(productAdapter);
        productAdapter.setDataList(order.getDetailList());
        h.rvProduct.setVisibility(order.isShowDetail() ? View.VISIBLE : View.GONE);
        // Folded, the link shows the count instead, e.g. 3 products gives "共3件商品".
        h.tvShowProduct.setText(order.isShowDetail() ? "收起商品" : String.format("共%s件商品", order.getProductCount()));
        h.tvShowProduct.setOnClickListener(v -> {
            order.setShowDetail(!order.isShowDetail());
            // The current adapter position is read when the click happens, not the position
            // captured at bind time, because the item may have moved since then.
            notifyItemChanged(h.getAdapterPosition());
        });

        // A null list and an empty list both count as having no refund details.
        boolean hasRefundDetail = order.getRefundDetailList() != null && order.getRefundDetailList().size() > 0;
        h.tvShowRefundDetail.setVisibility(hasRefundDetail ? View.VISIBLE : View.GONE);
        OrderRefundDetailAdapter refundDetailAdapter = new OrderRefundDetailAdapter(activity);
        h.rvRefundDetail.setLayoutManager(new LinearLayoutManager(activity));
        h.rvRefundDetail.setNestedScrollingEnabled(false);
        h.rvRefundDetail.setAdapter(refundDetailAdapter);
        refundDetailAdapter.setDataList(order.getRefundDetailList());
        // The list opens only when there is data and the order's flag is on; the flag alone is not
        // enough.
        h.rvRefundDetail.setVisibility(hasRefundDetail && order.isShowRefundDetail() ? View.VISIBLE : View.GONE);
        h.tvShowRefundDetail.setOnClickListener(v -> {
            order.setShowRefundDetail(!order.isShowRefundDetail());
            notifyItemChanged(h.getAdapterPosition());
        });

        boolean hasRefundTrade = order.getTradeRefundDataList() != null && order.getTradeRefundDataList().size() > 0;
        h.tvShowRefundTrade.setVisibility(hasRefundTrade ? View.VISIBLE : View.GONE);
        OrderRefundTradeAdapter refundTradeAdapter = new OrderRefundTradeAdapter(activity);
        h.rvRefundTrade.setLayoutManager(new LinearLayoutManager(activity));
        h.rvRefundTrade.setNestedScrollingEnabled(false);
        h.rvRefundTrade.setAdapter(refundTradeAdapter);
        refundTradeAdapter.setDataList(order.getTradeRefundDataList());
        h.rvRefundTrade.setVisibility(hasRefundTrade && order.isShowRefundTrade() ? View.VISIBLE : View.GONE);
        h.tvShowRefundTrade.setOnClickListener(v -> {
            order.setShowRefundTrade(!order.isShowRefundTrade());
            notifyItemChanged(h.getAdapterPosition());
        });
        // A refund trade opens the refund detail of the order's trade.
        refundTradeAdapter.setOnItemClickListener(v -> {
            // Without trade info the click is ignored and nothing is stored or sent.
            if (order.getTradeInfo() == null)
                return;
            CashierPool.put("cur_trade", order.getTradeInfo());
            send(order, OrderFragment.GO_REFUND_DETAIL);
        });

        bindActions(h, order);
    }

    /**
     * Hides every action, then shows those the order's state allows; holders are recycled, so
     * nothing may be left visible from an earlier order.
     */
    private void bindActions(OrderHolder h, OrderData order) {
        for (TextView button : new TextView[]{h.btnRefuse, h.btnReceive, h.btnReply, h.btnDeliver,
                h.btnCancel, h.btnFinishDelivery, h.btnCancelDeliver, h.btnDeliveryDetail,
                h.btnFinishSelfTake, h.btnRefund}) {
            button.setVisibility(View.GONE);
        }
        boolean isTakeOut = "takeOut".equals(order.getModule());
        // Statuses without a case here (0, 4, 7, 3) get no state button, only the extras decided
        // below. Example: status 5 shows deliver and cancel for takeout, but only cancel for
        // eat-in or self pickup.
        switch (order.getApiOrderStatus()) {
            case 1:
                h.btnRefuse.setVisibility(View.VISIBLE);
                h.btnReceive.setVisibility(View.VISIBLE);
                break;
            case 5:
                if (isTakeOut) {
                    h.btnDeliver.setVisibility(View.VISIBLE);
                }
                h.btnCancel.setVisibility(View.VISIBLE);
                break;
            case 6:
                h.btnFinishSelfTake.setVisibility(View.VISIBLE);
                break;
            case 8:
                h.btnFinishDelivery.setVisibility(View.VISIBLE);
                // Only a third-party delivery (type 2) can be called off.
                if (order.getDeliverType() == 2) {
                    h.btnCancelDeliver.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Delivery detail appears only for takeout with a delivery type above 0, while it is
        // delivering (8) or finished (7).
        if (isTakeOut && order.getDeliverType() > 0 && (order.getApiOrderStatus() == 8 || order.getApiOrderStatus() == 7)) {
            h.btnDeliveryDetail.setVisibility(View.VISIBLE);
        }
        RemindData remind = order.getRemindInfo();
        // The reply button shows only while the reminder has no reply time, that is, while it is
        // still unanswered.
        if (remind != null && isEmpty(remind.getReplyTime())) {
            h.btnReply.setVisibility(View.VISIBLE);
        }
        if (order.isShowRefundButton()) {
            h.btnRefund.setVisibility(View.VISIBLE);
        }
        h.tvDetail.setVisibility(isDetail ? View.GONE : View.VISIBLE);

        // Listeners are set on every bind, so each one captures this order and replaces the
        // listener left by the holder's previous order.
        h.btnReceive.setOnClickListener(v -> send(order, OrderFragment.RECEIVE_ORDER));
        h.btnRefuse.setOnClickListener(v -> send(order, OrderFragment.REFUSE_ORDER));
        h.btnCancel.setOnClickListener(v -> send(order, OrderFragment.CANCEL_ORDER));
        h.btnFinishDelivery.setOnClickListener(v -> send(order, OrderFragment.FINISH_DELIVERY_ORDER));
        h.btnFinishSelfTake.setOnClickListener(v -> send(order, OrderFragment.FINISH_SELF_TAKE_ORDER));
        h.btnCancelDeliver.setOnClickListener(v -> send(order, OrderFragment.CANCEL_DELIVER_ORDER));
        h.btnDeliveryDetail.setOnClickListener(v -> send(order, OrderFragment.SHOW_DELIVERY_DETAIL));
        h.btnRefund.setOnClickListener(v -> send(order, OrderFragment.REFUND));
        h.btnReply.setOnClickListener(v -> {
            CashierPool.put("cur_remind_info", order.getRemindInfo());
            send(order, OrderFragment.REPEAT_REMIND);
        });
        // The delivery companies come first; their answer opens the delivery dialog (message 15).
        h.btnDeliver.setOnClickListener(v -> {
            // This does not use send: the order is stored first so that the delivery answer can
            // refer to it, and no fragment message is sent from here.
            CashierPool.put("cur_order_info", order);
            HttpAction.getDelivery();
        });
        // Printing goes straight to the print controller, with no message and no stored order.
        h.tvPrint.setOnClickListener(v -> PrintController.getInstance().receiveOrder(order));
        h.tvDetail.setOnClickListener(v -> {
            CashierPool.put("cur_order_info", order);
            Bundle bundle = new Bundle();
            // Besides storing the order in the pool, the detail message carries a JSON copy of it
            // under "result".
            bundle.putString("result", JSON.toJSONString(order));
            MXActivityManagers.sendContextMessage(OrderFragment.SHOW_ORDER_DETAIL, bundle,
                    MainFragment.class.getName(), OrderFragment.class.getName());
        });
    }

    private void send(OrderData order, int what) {
        // The order is stored before the message is sent, so the receiver always finds the order
        // this action belongs to.
        CashierPool.put("cur_order_info", order);
        // Addressed by class name to both MainFragment and OrderFragment.
        MXActivityManagers.sendContextMessage(what, MainFragment.class.getName(), OrderFragment.class.getName());
    }

    private static String moduleName(String module) {
        // A null module shows nothing, and an unknown module is shown as its raw value.
        if (module == null)
            return "";
        switch (module) {
            case "eatIn":
                return "堂食";
            case "takeOut":
                return "外卖";
            case "selfTake":
                return "自取";
            default:
                return module;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Concatenates the non-empty parts with no separator: ("A", null, "", "B") gives "AB", and no
     * parts at all give "".
     */
    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!isEmpty(part))
                sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Each field is tied by its annotation to the view with that id in item_order.
     */
    private class OrderHolder extends BrilezoRecyclerHolder {
        @MXBindView(R.id.tvIndex)
        TextView tvIndex;
        @MXBindView(R.id.tvModule)
        TextView tvModule;
        @MXBindView(R.id.tvStatus)
        TextView tvStatus;
        @MXBindView(R.id.tvTime)
        TextView tvTime;
        @MXBindView(R.id.tvNickName)
        TextView tvNickName;
        @MXBindView(R.id.tvPhone)
        TextView tvPhone;
        @MXBindView(R.id.tvAddress)
        TextView tvAddress;
        @MXBindView(R.id.tvBookingTime)
        TextView tvBookingTime;
        @MXBindView(R.id.tvRemark)
        TextView tvRemark;
        @MXBindView(R.id.tvAmount)
        TextView tvAmount;
        @MXBindView(R.id.tvShowProduct)
        TextView tvShowProduct;
        @MXBindView(R.id.rvProduct)
        RecyclerView rvProduct;
        @MXBindView(R.id.tvShowRefundDetail)
        TextView tvShowRefundDetail;
        @MXBindView(R.id.rvRefundDetail)
        RecyclerView rvRefundDetail;
        @MXBindView(R.id.tvShowRefundTrade)
        TextView tvShowRefundTrade;
        @MXBindView(R.id.rvRefundTrade)
        RecyclerView rvRefundTrade;
        @MXBindView(R.id.btnRefuse)
        Button btnRefuse;
        @MXBindView(R.id.btnReceive)
        Button btnReceive;
        @MXBindView(R.id.btnReply)
        Button btnReply;
        @MXBindView(R.id.btnDeliver)
        Button btnDeliver;
        @MXBindView(R.id.btnCancel)
        Button btnCancel;
        @MXBindView(R.id.btnFinishDelivery)
        Button btnFinishDelivery;
        @MXBindView(R.id.btnCancelDeliver)
        Button btnCancelDeliver;
        @MXBindView(R.id.btnDeliveryDetail)
        Button btnDeliveryDetail;
        @MXBindView(R.id.btnFinishSelfTake)
        Button btnFinishSelfTake;
        @MXBindView(R.id.btnRefund)
        Button btnRefund;
        @MXBindView(R.id.tvPrint)
        TextView tvPrint;
        @MXBindView(R.id.tvDetail)
        TextView tvDetail;

        OrderHolder(View itemView) {
            super(itemView);
        }
    }
}
