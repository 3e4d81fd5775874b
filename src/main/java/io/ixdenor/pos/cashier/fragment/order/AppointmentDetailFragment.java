/*
 * Shows the appointment order stored in CashierPool under "cur_appointment". initTradeDetail runs
 * on every onShow and when the FRESH_DETAIL handler fires. It fills the text fields, shows or
 * hides the optional rows, loads the customer and service images with Glide, and parses the custom
 * form JSON into the RecyclerView adapter. Hiding the fragment resets the trade and pay-time rows.
 * Going back clears a refresh flag chosen by the tag of the fragment below.
 */
package io.ixdenor.pos.cashier.fragment.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.CustomAppointmentShowAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.data.AppointmentOrderData;
import io.ixdenor.pos.cashier.data.CustomAppointmentData;
import io.ixdenor.pos.cashier.fragment.MainFragment;

import java.math.BigDecimal;
import java.util.List;

@MXInjectLayout(R.layout.fragment_appointment_detail)
public class AppointmentDetailFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.tvOrderNum)
    private TextView tvOrderNum;
    @MXBindView(R.id.tvOrderStatus)
    private TextView tvOrderStatus;
    @MXBindView(R.id.tvOrderTime)
    private TextView tvOrderTime;
    @MXBindView(R.id.tvTradeTitle)
    private TextView tvTradeTitle;
    @MXBindView(R.id.tvTradeNum)
    private TextView tvTradeNum;
    @MXBindView(R.id.tvPayType)
    private TextView tvPayType;
    @MXBindView(R.id.tvPayFrom)
    private TextView tvPayFrom;
    @MXBindView(R.id.tvPayTimeTitle)
    private TextView tvPayTimeTitle;
    @MXBindView(R.id.tvPayTime)
    private TextView tvPayTime;
    @MXBindView(R.id.tvOrderFrom)
    private TextView tvOrderFrom;
    @MXBindView(R.id.tvServeWorker)
    private TextView tvServeWorker;
    @MXBindView(R.id.tvCustomerPhone)
    private TextView tvCustomerPhone;
    @MXBindView(R.id.imgCustomer)
    private ImageView imgCustomer;
    @MXBindView(R.id.tvNickName)
    private TextView tvNickName;
    /**
     * Shown and hidden together with tvMemberId, only for orders with a member.
     */
    @MXBindView(R.id.textView39)
    private TextView textView39;
    @MXBindView(R.id.tvMemberId)
    private TextView tvMemberId;
    /**
     * Shown and hidden together with tvMemberLevel.
     */
    @MXBindView(R.id.textView40)
    private TextView textView40;
    @MXBindView(R.id.tvMemberLevel)
    private TextView tvMemberLevel;
    @MXBindView(R.id.tvName)
    private TextView tvName;
    @MXBindView(R.id.tvArriveTime)
    private TextView tvArriveTime;
    @MXBindView(R.id.tvOrderPrice)
    private TextView tvOrderPrice;
    @MXBindView(R.id.tvCoupon)
    private TextView tvCoupon;
    @MXBindView(R.id.tvIncomeAmount)
    private TextView tvIncomeAmount;
    @MXBindView(R.id.imgServices)
    private ImageView imgServices;
    @MXBindView(R.id.tvServeName)
    private TextView tvServeName;
    @MXBindView(R.id.tvRemark)
    private TextView tvRemark;
    @MXBindView(R.id.tvServeAmount)
    private TextView tvServeAmount;
    @MXBindView(R.id.tvServeCount)
    private TextView tvServeCount;
    @MXBindView(R.id.tvOrderRemark)
    private TextView tvOrderRemark;
    @MXBindView(R.id.tvOrderRemarkTitle)
    private TextView tvOrderRemarkTitle;
    @MXBindView(R.id.tvRefuseReason)
    private TextView tvRefuseReason;
    @MXBindView(R.id.tvRefuseReasonTitle)
    private TextView tvRefuseReasonTitle;
    @MXBindView(R.id.tvCancelTitle)
    private TextView tvCancelTitle;
    @MXBindView(R.id.tvCancel)
    private TextView tvCancel;

    /**
     * Created in onViewCreated; initTradeDetail uses it without a null check, so it must not run
     * before the view exists.
     */
    private CustomAppointmentShowAdapter adapter;

    @MXBindView(R.id.rvCustom)
    private RecyclerView rvCustom;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvCustom.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CustomAppointmentShowAdapter(getActivity());
        rvCustom.setAdapter(adapter);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Re-reads the stored order on every show, so a different appointment chosen elsewhere
        // replaces the previous one.
        initTradeDetail();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rows reset here reappear only if the next order has a trade id above 0 or pay status 2.
        if (hidden) {
            tvTradeTitle.setVisibility(View.GONE);
            tvTradeNum.setVisibility(View.GONE);

            tvPayTimeTitle.setVisibility(View.GONE);
            tvPayTime.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    public void initTradeDetail() {

        AppointmentOrderData appointmentOrderData = (AppointmentOrderData) CashierPool.get("cur_appointment", null);
        // With no stored order, the views keep whatever the previous order set.
        if (appointmentOrderData == null) {
            return;
        }

        //订单号
        tvOrderNum.setText(String.valueOf(appointmentOrderData.getOrderId()));
        tvOrderStatus.setText(appointmentOrderData.getOrderStatusTxt());
        tvOrderTime.setText(appointmentOrderData.getCreateTime());

        // A trade id of 0 or below hides both the trade label and the trade number.
        if (appointmentOrderData.getTradeInfoId() > 0) {
            tvTradeTitle.setVisibility(View.VISIBLE);
            tvTradeNum.setVisibility(View.VISIBLE);
            tvTradeNum.setText(String.valueOf(appointmentOrderData.getTradeInfoId()));
        } else {
            tvTradeTitle.setVisibility(View.GONE);
            tvTradeNum.setVisibility(View.GONE);
        }

        tvPayType.setText(appointmentOrderData.getPayStyleTxt());
        // payFrom 1 shows "线上支付"; any other value shows "到店支付".
        tvPayFrom.setText(appointmentOrderData.getPayFrom() == 1 ? "线上支付" : "到店支付");

        // The pay time row appears only when pay status is exactly 2.
        if (appointmentOrderData.getPayStatus() == 2) {
            tvPayTimeTitle.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.VISIBLE);
            tvPayTime.setText(appointmentOrderData.getPayTime());
        } else {
            tvPayTimeTitle.setVisibility(View.GONE);
            tvPayTime.setVisibility(View.GONE);
        }

        // For example, name A and tel 123 show as "A(123)"; a null part prints as "null".
        tvName.setText(appointmentOrderData.getMemberName() + "(" + appointmentOrderData.getTel() + ")");//客户名称
        tvArriveTime.setText(appointmentOrderData.getReserveTime());//预约到店时间
        tvOrderFrom.setText(appointmentOrderData.getOrderFromTxt());

        // A null or empty related user name shows "无".
        tvServeWorker.setText(appointmentOrderData.getRelateUserName() == null || appointmentOrderData.getRelateUserName().isEmpty() ? "无" : appointmentOrderData.getRelateUserName());

        if (appointmentOrderData.getRemark() == null || appointmentOrderData.getRemark().isEmpty()) {
            tvOrderRemarkTitle.setVisibility(View.GONE);
            tvOrderRemark.setVisibility(View.GONE);
        } else {
            tvOrderRemarkTitle.setVisibility(View.VISIBLE);
            tvOrderRemark.setVisibility(View.VISIBLE);
            tvOrderRemark.setText(appointmentOrderData.getRemark());
        }

        //取消原因
        if (appointmentOrderData.getCancelReason() == null || appointmentOrderData.getCancelReason().isEmpty()) {
            tvRefuseReasonTitle.setVisibility(View.GONE);
            tvRefuseReason.setVisibility(View.GONE);

            tvCancelTitle.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
        } else {
            switch (appointmentOrderData.getOrderStatus()) {
                case 5:
                case 6: {
                    tvCancelTitle.setVisibility(View.VISIBLE);
                    tvCancel.setVisibility(View.VISIBLE);
                    tvCancel.setText(appointmentOrderData.getCancelReason());

                    tvRefuseReasonTitle.setVisibility(View.GONE);
                    tvRefuseReason.setVisibility(View.GONE);
                    break;
                }
                case 7: {
                    tvRefuseReasonTitle.setVisibility(View.VISIBLE);
                    tvRefuseReason.setVisibility(View.VISIBLE);
                    tvRefuseReason.setText(appointmentOrderData.getCancelReason());

                    tvCancelTitle.setVisibility(View.GONE);
                    tvCancel.setVisibility(View.GONE);

                    break;
                }
            }
        }

        // A member id of 0 means no member, so the merchant user's picture, name and phone are
        // shown and the member id and level rows are hidden.
        if (appointmentOrderData.getMemberId() == 0) {
            GlideApp.with(getActivity()).load(appointmentOrderData.getMerchantUserHeadImg()).circleCrop().placeholder(R.mipmap.vip_no_pic).error(R.mipmap.vip_no_pic).into(imgCustomer);
            tvNickName.setText(appointmentOrderData.getMerchantUserName());
            tvCustomerPhone.setText(appointmentOrderData.getMerchantUserTel());
            textView39.setVisibility(View.GONE);
            tvMemberId.setVisibility(View.GONE);
            textView40.setVisibility(View.GONE);
            tvMemberLevel.setVisibility(View.GONE);
        } else {
            GlideApp.with(getActivity()).load(appointmentOrderData.getMemberHeadImg()).circleCrop().placeholder(R.mipmap.vip_no_pic).error(R.mipmap.vip_no_pic).into(imgCustomer);
            tvNickName.setText(appointmentOrderData.getMemberNickName());
            tvCustomerPhone.setText(appointmentOrderData.getMemberCellphone());
            tvMemberId.setText(appointmentOrderData.getMemberCardNumber());
            tvMemberLevel.setText(appointmentOrderData.getMemberLevelName());
            textView39.setVisibility(View.VISIBLE);
            textView40.setVisibility(View.VISIBLE);
            tvMemberId.setVisibility(View.VISIBLE);
            tvMemberLevel.setVisibility(View.VISIBLE);
        }

        // The same image is used as placeholder and error, so a failed load also shows
        // picture_none.
        GlideApp.with(getActivity()).load(appointmentOrderData.getReserveProductImg()).placeholder(R.mipmap.picture_none).error(R.mipmap.picture_none).into(imgServices);
        tvServeName.setText(appointmentOrderData.getReserveProductName());
        tvRemark.setText(appointmentOrderData.getIntroduction());
        // The price is prefixed with the rmb string resource.
        tvServeAmount.setText(getString(R.string.rmb) + MXUtilsBigDecimal.bigDecimal2String_2(appointmentOrderData.getReservePrice()));

        // For example, an order number of 3 shows "x3"; 0 or below shows nothing.
        if (appointmentOrderData.getOrderNum() > 0) {
            tvServeCount.setText("x" + appointmentOrderData.getOrderNum());
        } else {
            tvServeCount.setText("");
        }

        tvOrderPrice.setText(MXUtilsBigDecimal.bigDecimal2String_2(appointmentOrderData.getTotalPrice()));
        tvCoupon.setText(MXUtilsBigDecimal.bigDecimal2String_2(appointmentOrderData.getCardDiscount()));
        tvIncomeAmount.setText(MXUtilsBigDecimal.bigDecimal2String_2(appointmentOrderData.getPayPrice()));//实付款

        // A null or empty form string hides the list. Otherwise the string is parsed as a JSON
        // array of CustomAppointmentData, and a null parse result clears the adapter.
        if (appointmentOrderData.getReserveFormData() == null || appointmentOrderData.getReserveFormData().length() <= 0) {
            rvCustom.setVisibility(View.GONE);
        } else {

            rvCustom.setVisibility(View.VISIBLE);
            List<CustomAppointmentData> dataList = JSON.parseArray(appointmentOrderData.getReserveFormData(), CustomAppointmentData.class);
            if (dataList != null) {
                adapter.setDataList(dataList);
            } else {
                adapter.clear();
            }
        }
    }

    /**
     * Shows the label and the value only when price is above zero, formatted with format_rmb when
     * isAdd is true and with format_rmb_minus when it is false, and returns 1. A zero or negative
     * price hides both and returns 0. The price must be non-null because compareTo is called on
     * it.
     */
    private int initLabelValue(TextView tvLabel, TextView tvValue, BigDecimal price, boolean isAdd) {
        if (price.compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            if (isAdd) {
                tvValue.setText(String.format(getString(R.string.format_rmb), MXUtilsBigDecimal.bigDecimal2String_2(price)));
            } else {
                tvValue.setText(String.format(getString(R.string.format_rmb_minus), MXUtilsBigDecimal.bigDecimal2String_2(price)));
            }
            tvLabel.setVisibility(View.VISIBLE);
            tvValue.setVisibility(View.VISIBLE);
            return 1;
        } else {
            tvLabel.setVisibility(View.GONE);
            tvValue.setVisibility(View.GONE);
            return 0;
        }
    }

    /**
     * Handler id that makes freshDetail re-render the stored order.
     */
    public static final int FRESH_DETAIL = 1;

    @MXBindHandler(FRESH_DETAIL)
    public void freshDetail() {
        initTradeDetail();
    }

    @MXBindClick(value = 2131363057, interval = 1000)
    @Override
    public boolean onBackPressed() {
        // The flag to clear depends on which fragment sits below this one:
        // "need_fresh_appointment" for MainFragment, "need_fresh_appointment_search" for
        // SearchAppointmentFragment, and neither for any other tag.
        if (getManager().getLastTag().equals(MainFragment.class.getName())) {
            CashierPool.put("need_fresh_appointment", false);
        } else if (getManager().getLastTag().equals(SearchAppointmentFragment.class.getName())) {
            CashierPool.put("need_fresh_appointment_search", false);
        }
        return super.onBackPressed();
    }
}
