/*
 * Shows appointment orders in a RecyclerView, one card per order. Binding fills customer, time,
 * waiter, price and service fields, then shows action buttons chosen by the order status, payment
 * source and payment status codes. Each button handler stores the clicked order in CashierPool
 * under "cur_appointment". Most handlers then send a numbered message from MainFragment to
 * OrderFragment, while modify starts an HTTP detail request and print hands the order to
 * PrintController. Handlers marked @MXCheckPermission are matched by the permission advice in
 * MXAspectj, with the permission key given in the annotation.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.data.AppointmentOrderData;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.order.OrderFragment;
import io.ixdenor.pos.cashier.http.HttpAction;

public class AppointmentAdapter extends MXRecyclerAdapter<AppointmentOrderData> {

    private class TradeHolder extends BrilezoRecyclerHolder {

        @MXBindView(R.id.tvIndex)
        TextView tvIndex;
        @MXBindView(R.id.tvStatus)
        TextView tvStatus;
        @MXBindView(R.id.imgUser)
        ImageView imgUser;
        @MXBindView(R.id.tvNickName)
        TextView tvNickName;
        @MXBindView(R.id.tvPhone)
        TextView tvPhone;
        @MXBindView(R.id.tvTime)
        TextView tvTime;
        @MXBindView(R.id.tvWaiter)
        TextView tvWaiter;
        @MXBindView(R.id.tvShopPayment)
        TextView tvShopPayment;
        @MXBindView(R.id.tvAmountType)
        TextView tvAmountType;
        @MXBindView(R.id.tvAmount)
        TextView tvAmount;
        @MXBindView(R.id.imgServices)
        ImageView imgServices;
        @MXBindView(R.id.tvServeName)
        TextView tvServeName;
        @MXBindView(R.id.tvRemark)
        TextView tvRemark;
        @MXBindView(R.id.tvServeAmount)
        TextView tvServeAmount;
        @MXBindView(R.id.tvServeCount)
        TextView tvServeCount;
        @MXBindView(R.id.btnRefuse)
        Button btnRefuse;
        @MXBindView(R.id.btnReceive)
        Button btnReceive;
        @MXBindView(R.id.btnModify)
        Button btnModify;
        @MXBindView(R.id.btnFinish)
        Button btnFinish;
        @MXBindView(R.id.btnCancel)
        Button btnCancel;
        @MXBindView(R.id.btnPay)
        Button btnPay;
        @MXBindView(R.id.tvPrint)
        TextView tvPrint;
        @MXBindView(R.id.rvAppointment)
        RecyclerView rvAppointment;
        @MXBindView(R.id.tvProduct)
        TextView tvProduct;
        @MXBindView(R.id.tvCount)
        TextView tvCount;

        TradeHolder(View itemView) {
            super(itemView);
        }
    }

    public AppointmentAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it to the parent yet; the RecyclerView attaches it later.
        return new TradeHolder(LayoutInflater.from(activity).inflate(R.layout.item_appointment, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final TradeHolder tradeHolder = (TradeHolder) holder;
        final AppointmentOrderData appointment = getItem(position);

        tradeHolder.tvIndex.setText(String.format("#%s", appointment.getReserveIndex()));
        tradeHolder.tvStatus.setText(appointment.getOrderStatusTxt());
        // A member id of 0 shows the default avatar without a load; any other id loads the head
        // image cropped to a circle, with that avatar as placeholder and error image.
        if (appointment.getMemberId() == 0) {
            tradeHolder.imgUser.setImageResource(R.mipmap.vip_no_pic);
        } else {
            GlideApp.with(activity).load(appointment.getMemberHeadImg()).circleCrop().placeholder(R.mipmap.vip_no_pic).error(R.mipmap.vip_no_pic).into(tradeHolder.imgUser);
        }
        tradeHolder.tvNickName.setText(appointment.getMemberName());
        tradeHolder.tvPhone.setText(appointment.getTel());
        tradeHolder.tvTime.setText("预约 " + appointment.getReserveTime());
        // A null or empty waiter name shows "无".
        tradeHolder.tvWaiter.setText((appointment.getRelateUserName() == null || appointment.getRelateUserName().isEmpty()) ? "无" : appointment.getRelateUserName());
        // Only payFrom 2 shows the shop-payment label; every other value hides it.
        tradeHolder.tvShopPayment.setVisibility(appointment.getPayFrom() == 2 ? View.VISIBLE : View.GONE);
        // Pay status 1 and 3 both label the amount as due, 2 labels it as paid, and any other
        // value sets no text here.
        switch (appointment.getPayStatus()) {
            case 1:
                tradeHolder.tvAmountType.setText(R.string.need_pay_);
                break;
            case 2:
                tradeHolder.tvAmountType.setText(R.string.real_pay_);
                break;
            case 3:
                tradeHolder.tvAmountType.setText(R.string.need_pay_);
                break;
        }
        tradeHolder.tvAmount.setText("¥" + MXUtilsBigDecimal.bigDecimal2String_2(appointment.getTotalPrice()));
        GlideApp.with(activity).load(appointment.getReserveProductImg()).placeholder(R.mipmap.picture_none).error(R.mipmap.picture_none).into(tradeHolder.imgServices);
        tradeHolder.tvServeName.setText(appointment.getReserveProductName());
        tradeHolder.tvRemark.setText(appointment.getIntroduction());
        tradeHolder.tvServeAmount.setText(activity.getString(R.string.rmb) + MXUtilsBigDecimal.bigDecimal2String_2(appointment.getReservePrice()));
        tradeHolder.tvServeCount.setText("x" + appointment.getOrderNum());
        // All six buttons are hidden first because holders are reused between rows, so the switch
        // below only has to reveal what this status allows. Example: status 1 with payFrom 1 and
        // payStatus 1 shows Refuse and Modify, and payStatus 2 adds Receive; status 2 shows Cancel
        // and Finish; status 4 shows Cancel only when payFrom is 1; any other status leaves all
        // hidden.
        tradeHolder.btnRefuse.setVisibility(View.GONE);
        tradeHolder.btnReceive.setVisibility(View.GONE);
        tradeHolder.btnModify.setVisibility(View.GONE);
        tradeHolder.btnCancel.setVisibility(View.GONE);
        tradeHolder.btnPay.setVisibility(View.GONE);
        tradeHolder.btnFinish.setVisibility(View.GONE);
        switch (appointment.getOrderStatus()) {
            case 1:
                tradeHolder.btnRefuse.setVisibility(View.VISIBLE);
                if (appointment.getPayFrom() == 2 || appointment.getPayStatus() == 2) {
                    tradeHolder.btnReceive.setVisibility(View.VISIBLE);
                }
                tradeHolder.btnModify.setVisibility(View.VISIBLE);
                break;
            case 2:
                tradeHolder.btnCancel.setVisibility(View.VISIBLE);
                tradeHolder.btnFinish.setVisibility(View.VISIBLE);
                break;
            case 3:
                tradeHolder.btnCancel.setVisibility(View.VISIBLE);
                break;
            case 4:
                if (appointment.getPayFrom() == 1) {
                    tradeHolder.btnCancel.setVisibility(View.VISIBLE);
                }
        }
        // Listeners are set again on every bind so each lambda holds the order of the current
        // position, not one from an earlier row this holder showed.
        tradeHolder.btnReceive.setOnClickListener(view -> receiveOrder(appointment));
        tradeHolder.btnRefuse.setOnClickListener(view -> refuseOrder(appointment));
        tradeHolder.btnFinish.setOnClickListener(view -> finish(appointment));
        tradeHolder.btnCancel.setOnClickListener(view -> cancel(appointment));
        tradeHolder.btnModify.setOnClickListener(view -> modifyOrder(appointment));
        tradeHolder.btnPay.setOnClickListener(view -> pay(appointment));
        tradeHolder.tvPrint.setOnClickListener(view -> print(appointment));
    }

    //接单按钮
    @MXCheckPermission("reserve_accept")
    private void receiveOrder(AppointmentOrderData data) {
        // The order is put in the pool before the message is sent so the receiving fragment can
        // read it; each handler that sends a message does the same, differing only in message code
        // 9, 10, 11, 12 or 14.
        CashierPool.put("cur_appointment", data);
        sendMessage(9, MainFragment.class.getName(), OrderFragment.class.getName());
    }

    //拒单按钮
    @MXCheckPermission("reserve_refuse")
    private void refuseOrder(AppointmentOrderData data) {
        CashierPool.put("cur_appointment", data);
        sendMessage(10, MainFragment.class.getName(), OrderFragment.class.getName());
    }

    //修改按钮
    @MXCheckPermission("reserve_update")
    private void modifyOrder(AppointmentOrderData data) {
        CashierPool.put("cur_appointment", data);
        // Instead of sending a message, modify requests the reservation detail by the order's
        // reserve product id; the stored order stays available in the pool for whoever handles the
        // response.
        HttpAction.getReserveDetail(data.getReserveProductId());
    }

    //完成接待按钮
    @MXCheckPermission("reserve_finish")
    private void finish(AppointmentOrderData data) {
        CashierPool.put("cur_appointment", data);
        sendMessage(11, MainFragment.class.getName(), OrderFragment.class.getName());
    }

    //取消预约按钮
    @MXCheckPermission("reserve_cancel")
    private void cancel(AppointmentOrderData data) {
        CashierPool.put("cur_appointment", data);
        sendMessage(12, MainFragment.class.getName(), OrderFragment.class.getName());
    }

    /**
     * Unlike the other action handlers, pay carries no permission annotation, so no permission
     * advice is matched for it.
     */
    private void pay(AppointmentOrderData data) {
        CashierPool.put("cur_appointment", data);
        sendMessage(14, MainFragment.class.getName(), OrderFragment.class.getName());
    }

    private void print(AppointmentOrderData data) {
        // Printing goes straight to the shared PrintController instance with this order, without
        // touching the pool.
        PrintController.getInstance().receiveAppointment(data);
    }
}
