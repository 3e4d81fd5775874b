package io.ixdenor.pos.cashier.fragment.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.app.MXFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.AppointmentOrderData;
import io.ixdenor.pos.cashier.data.OrderData;
import io.ixdenor.pos.cashier.data.SumCountInfo;
import io.ixdenor.pos.cashier.dialog.RefundDialog;
import io.ixdenor.pos.cashier.dialog.RepeatRemindDialog;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.fragment.trade.RefundDetailFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.IconTextView;
import io.ixdenor.pos.cashier.view.MXRadioButtonOrder;

import java.util.ArrayList;

@MXInjectLayout(R.layout.fragment_order)
public class OrderFragment extends MXBaseFragment<MXBaseData> {
    public static final int REPEAT_REMIND = 1;
    public static final int INIT_COUNT_TIPS = 2;
    public static final int FINISH_DELIVERY_ORDER = 4;
    public static final int FINISH_SELF_TAKE_ORDER = 5;
    public static final int CANCEL_ORDER = 6;
    public static final int REFUSE_ORDER = 7;
    public static final int FRESH_DATA = 8;
    public static final int RECEIVE_APPOINTMENT = 9;
    public static final int REFUSE_APPOINTMENT = 10;
    public static final int FINISH_APPOINTMENT = 11;
    public static final int CANCEL_APPOINTMENT = 12;
    public static final int MODIFY_DATA = 13;
    public static final int ON_PAY = 14;
    public static final int INIT_APPOINTMENT_COUNT_TIPS = 15;
    public static final int REFUND = 16;
    public static final int SHOW_ORDER_DETAIL = 17;
    public static final int CANCEL_DELIVER_ORDER = 18;
    public static final int SHOW_DELIVERY_DETAIL = 19;
    public static final int GO_REFUND_DETAIL = 20;
    public static final int RECEIVE_ORDER=3;
    @MXBindView(R.id.bgTips)
    private View bgTips;
    @MXBindView(R.id.icTips)
    private IconTextView icTips;
    @MXBindView(R.id.tvTips1)
    private TextView tvTips1;
    @MXBindView(R.id.tvTips2)
    private TextView tvTips2;

    /**
     * 堂食
     */
    @MXBindView(R.id.rbEatIn)
    private MXRadioButtonOrder rbEatIn;
    /**
     * 外卖
     */
    @MXBindView(R.id.rbTakeout)
    private MXRadioButtonOrder rbTakeout;
    /**
     * 自取
     */
    @MXBindView(R.id.rbTakeSelf)
    private MXRadioButtonOrder rbTakeSelf;
    /**
     * 预约单
     */
    @MXBindView(R.id.rbAppointment)
    private MXRadioButtonOrder rbAppointment;
    /**
     * 商城
     */
    @MXBindView(R.id.rbShop)
    private RadioButton rbShop;
    /**
     * 扫码点餐
     */
    @MXBindView(R.id.rbArea)
    private RadioButton rbArea;
    /**
     * 单据方式
     */
    @MXBindView(R.id.rgTop)
    private RadioGroup rgTop;
    /**
     * 堂食外卖自取/扫码点餐
     */
    @MXBindView(R.id.rgOrderType)
    private RadioGroup rgOrderType;
    /**
     * 四个模块
     */
    private ArrayList<MXRadioButtonOrder> moduleList;
    /**
     * 堂食前占位
     */
    @MXBindView(R.id.eatInSpace)
    private View eatInSpace;
    /**
     * 预约单前占位
     */
    @MXBindView(R.id.appointmentSpace)
    private View appointmentSpace;
    /**
     * 当前展示的模块
     */
    private RadioButton curRBModule;
    /**
     * 当前展示的订单形式
     */
    private RadioButton curRBType;
    private MXFragment curFrag;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        moduleList = new ArrayList<>();
        moduleList.add(rbEatIn);
        moduleList.add(rbTakeout);
        moduleList.add(rbTakeSelf);
        moduleList.add(rbAppointment);
        rbEatIn.setShowUnderLine(true);
        rbTakeout.setShowUnderLine(true);
        rbTakeSelf.setShowUnderLine(true);
        rbAppointment.setShowUnderLine(true);
        rgOrderType.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbArea:
                    curRBType = rbArea;
                    rbEatIn.setVisibility(View.GONE);
                    eatInSpace.setVisibility(View.VISIBLE);
                    rbAppointment.setVisibility(View.GONE);
                    appointmentSpace.setVisibility(View.VISIBLE);
                    if (curRBType.getTag() == null) {
                        for (MXRadioButtonOrder module : moduleList) {
                            if (module.getVisibility() == View.VISIBLE) {
                                curRBModule = module;
                                curRBType.setTag(curRBModule);
                                break;
                            }
                        }
                    } else {
                        curRBModule = (MXRadioButtonOrder) curRBType.getTag();
                        if (curRBModule.getVisibility() == View.GONE) {
                            for (MXRadioButtonOrder module : moduleList) {
                                if (module.getVisibility() == View.VISIBLE) {
                                    curRBModule = module;
                                    curRBType.setTag(curRBModule);
                                    break;
                                }
                            }
                        }
                    }
                    if (curRBModule.isChecked()) {
                        ((MXFragment) curRBModule.getTag()).getManager().sendContextMessage(666);
                    } else {
                        curRBModule.setChecked(true);
                    }
                    break;
                case R.id.rbShop:
                    curRBType = rbShop;
                    String mall = JSON.toJSONString(CashierPool.loginResult.getShopMallSetting().getModule());
                    rbEatIn.setVisibility(mall.contains("eatIn") ? View.VISIBLE : View.GONE);
                    eatInSpace.setVisibility(rbEatIn.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                    rbAppointment.setVisibility(mall.contains("reserve_order") ? View.VISIBLE : View.GONE);
                    appointmentSpace.setVisibility(rbAppointment.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                    if (curRBType.getTag() == null) {
                        for (MXRadioButtonOrder module : moduleList) {
                            if (module.getVisibility() == View.VISIBLE) {
                                curRBModule = module;
                                curRBType.setTag(curRBModule);
                                break;
                            }
                        }
                    } else {
                        curRBModule = (MXRadioButtonOrder) curRBType.getTag();
                        if (curRBModule.getVisibility() == View.GONE) {
                            for (MXRadioButtonOrder module : moduleList) {
                                if (module.getVisibility() == View.VISIBLE) {
                                    curRBModule = module;
                                    curRBType.setTag(curRBModule);
                                    break;
                                }
                            }
                        }
                    }
                    if (curRBModule.isChecked()) {
                        ((MXFragment) curRBModule.getTag()).getManager().sendContextMessage(555);
                    } else {
                        curRBModule.setChecked(true);
                    }
                    break;
            }
        });
        rgTop.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbEatIn:
                    curRBModule = rbEatIn;
                    curRBType.setTag(curRBModule);
                    curFrag = getManager().showFragment(R.id.orderView, EatInFragment.class);
                    curRBModule.setTag(curFrag);
                    break;
                case R.id.rbTakeout:
                    curRBModule = rbTakeout;
                    curRBType.setTag(curRBModule);
                    TakeoutFragment takeoutFrag = (TakeoutFragment) getManager().showFragment(R.id.orderView, TakeoutFragment.class);
                    takeoutFrag.setOnShowListener(fragment -> {
                        takeoutFrag.setAreaOrder(rbArea.isChecked());
                        takeoutFrag.setOnShowListener(null);
                    });
                    curFrag = takeoutFrag;
                    curRBModule.setTag(curFrag);
                    break;
                case R.id.rbTakeSelf:
                    curRBModule = rbTakeSelf;
                    curRBType.setTag(curRBModule);
                    TakeSelfFragment takeSelfFrag = (TakeSelfFragment) getManager().showFragment(R.id.orderView, TakeSelfFragment.class);
                    takeSelfFrag.setOnShowListener(fragment -> {
                        takeSelfFrag.setOnShowListener(null);
                        takeSelfFrag.setAreaOrder(rbArea.isChecked());
                    });
                    curFrag = takeSelfFrag;
                    curRBModule.setTag(curFrag);
                    break;
                case R.id.rbAppointment:
                    curRBModule = rbAppointment;
                    curRBType.setTag(curRBModule);
                    curFrag = getManager().showFragment(R.id.orderView, AppointmentFragment.class);
                    curRBModule.setTag(curFrag);
                    break;
            }
        });

        rbAppointment.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!CashierPool.permissionList.contains("reserve_view")) {
                    rbAppointment.setPressed(false);
                    ToastUtil.showToast("您没有权限查看，请联系管理员");
                    return true;
                }
            }
            return false;
        });
        initData();
    }

    @Override
    protected void onShow() {
        super.onShow();
        initData();
    }

    public void initData() {
        if (CashierPool.loginResult.isFirstShowOrderView()) {
            if (CashierPool.loginResult.getShopMallSetting().getModule().size() == 0) {
                //无数据
                bgTips.setVisibility(View.VISIBLE);
                icTips.setVisibility(View.VISIBLE);
                tvTips1.setVisibility(View.VISIBLE);
                tvTips2.setVisibility(View.VISIBLE);
            } else {
                bgTips.setVisibility(View.GONE);
                icTips.setVisibility(View.GONE);
                tvTips1.setVisibility(View.GONE);
                tvTips2.setVisibility(View.GONE);
                String mall = JSON.toJSONString(CashierPool.loginResult.getShopMallSetting().getModule());
                rbEatIn.setVisibility(mall.contains("eatIn") ? View.VISIBLE : View.GONE);
                eatInSpace.setVisibility(rbEatIn.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                rbTakeout.setVisibility(mall.contains("takeOut") ? View.VISIBLE : View.GONE);
                int typeVisibility = rbTakeout.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE;
                rbTakeSelf.setVisibility(mall.contains("selfTake") ? View.VISIBLE : View.GONE);
                if (rbTakeSelf.getVisibility() == View.VISIBLE) {
                    typeVisibility = View.VISIBLE;
                }
                rbAppointment.setVisibility(mall.contains("reserve_order") ? View.VISIBLE : View.GONE);
                appointmentSpace.setVisibility(rbAppointment.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                CashierPool.loginResult.setFirstShowOrderView(false);
                if (CashierPool.loginResult.getShopInfo().getIsSmShop() == 1) {
                    rgOrderType.setVisibility(typeVisibility);
                } else {
                    rgOrderType.setVisibility(View.GONE);
                }
                if (rbShop.isChecked()) {
                    curRBType = rbShop;
                    for (MXRadioButtonOrder module : moduleList) {
                        if (module.getVisibility() == View.VISIBLE) {
                            curRBType.setTag(module);
                            curRBModule = module;
                            module.setChecked(true);
                            break;
                        }
                    }
                } else {
                    rbShop.setChecked(true);
                }
            }
        }
    }

    /**
     * 检索
     */
    @MXBindClick(value = R.id.ivSearch, interval = 1000l)
    public void onSearch() {
        if (rbAppointment.isChecked()) {
            getManager().parentChangeFragment(SearchAppointmentFragment.class);
        } else {
            SearchOrderFragment searchOrderFrag = getManager().parentChangeFragment(SearchOrderFragment.class);
            searchOrderFrag.setOnShowListener(fragment -> {
                searchOrderFrag.setOnShowListener(null);
                searchOrderFrag.setAreaOrder(rbArea.isChecked());
            });
        }
    }

    /**
     * 重复提醒
     */
    @MXBindHandler(REPEAT_REMIND)
    public void repeatRemind() {
        showDialog(RepeatRemindDialog.class);
    }

    /**
     * 接单
     */
    @MXBindHandler(RECEIVE_ORDER)
    public void receiveOrder(){
        final YesOrNoDialog yesOrNoDialog = showDialog(YesOrNoDialog.class);
        yesOrNoDialog.setOnShowListener(fragment -> {
            yesOrNoDialog.initData("确定接单?", new YesOrNoDialog.OkListener() {
                @Override
                public void onOk() {
                    OrderData orderData = (OrderData)CashierPool.get("cur_order_info", null);
                    if (orderData == null) {
                        return;
                    }
                    HttpAction.acceptOrder(orderData.getOrderId(),"",orderData.getModule());
                }

                @Override
                public void onCancel() {

                }
            });
        });
    }

    /**
     * 接单(预约单)
     */
    @MXBindHandler(RECEIVE_APPOINTMENT)
    public void receiveAppointment() {
        final YesOrNoDialog yesOrNoDialog = showDialog(YesOrNoDialog.class);
        yesOrNoDialog.setOnShowListener(fragment -> {
            yesOrNoDialog.initData("确定接单?", new YesOrNoDialog.OkListener() {
                @Override
                public void onOk() {
                    AppointmentOrderData appointmentOrderData = (AppointmentOrderData) CashierPool.get("cur_appointment", null);
                    if(appointmentOrderData==null){
                        return;
                    }
                    HttpAction.acceptAppointmentOrder(appointmentOrderData.getId());
                }

                @Override
                public void onCancel() {

                }
            });
        });
    }

    /**
     * 完成配送
     */
    @MXBindHandler(FINISH_DELIVERY_ORDER)
    public void finishDeliveryOrder() {
        final YesOrNoDialog yesOrNoDialog = showDialog(YesOrNoDialog.class);
        yesOrNoDialog.setOnShowListener(fragment -> {
            yesOrNoDialog.initData("确定完成配送?", new YesOrNoDialog.OkListener() {
                @Override
                public void onOk() {
                    OrderData orderData = (OrderData) CashierPool.get("cur_order_info", null);
                    if(orderData==null){
                        return;
                    }
                    HttpAction.updateDeliverStatus(orderData.getOrderId(), "5",orderData.getModule());
                }

                @Override
                public void onCancel() {

                }
            });
        });
    }

    /**
     * 取消配送
     */
    @MXBindHandler(CANCEL_DELIVER_ORDER)
    public void cancelDeliverOrder() {
        if (isVisible()) {
            final YesOrNoDialog yesOrNoDialog = showDialog(YesOrNoDialog.class);
            yesOrNoDialog.setOnShowListener(fragment -> {
                yesOrNoDialog.initData("确定取消配送?", new YesOrNoDialog.OkListener() {
                    @Override
                    public void onOk() {
                        OrderData orderData = (OrderData) CashierPool.get("cur_order_info", null);
                        if(orderData==null){
                            return;
                        }
                        HttpAction.cancelDeliverOrder(orderData.getOrderId());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            });
        }
    }

    /**
     * 去配送详情
     */
    @MXBindHandler(SHOW_DELIVERY_DETAIL)
    public void showDeliveryDetail() {
        getManager().parentChangeFragment(DeliveryDetailFragment.class);
    }

    /**
     * 去退款详情
     */
    @MXBindHandler(GO_REFUND_DETAIL)
    public void go2RefundDetail() {
        if (isVisible()) {
            getManager().parentChangeFragment(RefundDetailFragment.class);
        }
    }

    /**
     * 完成自取订单
     */
    @MXBindHandler(FINISH_SELF_TAKE_ORDER)
    public void finishSelfTakeOrder() {
        final YesOrNoDialog yesOrNoDialog = showDialog(YesOrNoDialog.class);
        yesOrNoDialog.setOnShowListener(fragment -> {
            yesOrNoDialog.initData("确定完成自取?", new YesOrNoDialog.OkListener() {
                @Override
                public void onOk() {
                    OrderData orderData = (OrderData) CashierPool.get("cur_order_info", null);
                    if(orderData==null){
                        return;
                    }
                    HttpAction.updateDeliverStatus(orderData.getOrderId(), "5",orderData.getModule());
                }

                @Override
                public void onCancel() {

                }
            });
        });
    }

    /**
     * 取消订单
     */
    @MXBindHandler(CANCEL_ORDER)
    public void cancelOrder() {
        final YesOrNoDialog yesOrNoDialog = showDialog(YesOrNoDialog.class);
        yesOrNoDialog.setOnShowListener(fragment -> {
            yesOrNoDialog.initData("确定取消订单?", new YesOrNoDialog.OkListener() {
                @Override
                public void onOk() {
                    OrderData orderData = (OrderData) CashierPool.get("cur_order_info", null);
                    if(orderData==null){
                        return;
                    }
                    HttpAction.cancelOrder(orderData.getOrderId(), "",orderData.getModule());
                }

                @Override
                public void onCancel() {

                }
            });
        });
    }

    /**
     * 退款
     */
    @MXBindHandler(REFUND)
    public void refund() {
        showDialog(RefundDialog.class);
    }

    /**
     * 取消订单（预约单）
     */
    @MXBindHandler(CANCEL_APPOINTMENT)
    public void cancelAppointment() {
        final YesOrNoDialog yesOrNoDialog = showDialog(YesOrNoDialog.class);
        yesOrNoDialog.setOnShowListener(fragment -> {
            yesOrNoDialog.initData("确定取消订单?", new YesOrNoDialog.OkListener() {
                @Override
                public void onOk() {
                    AppointmentOrderData appointmentOrderData = (AppointmentOrderData) CashierPool.get("cur_appointment", null);
                    if(appointmentOrderData==null){
                        return;
                    }
                    if (appointmentOrderData.getOrderStatus() == 4) {
                        HttpAction.cancelAppointmentOrder(appointmentOrderData.getId(), "已过期");
                    } else {
                        HttpAction.cancelAppointmentOrder(appointmentOrderData.getId(), null);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        });
    }

    /**
     * 拒绝订单
     */
    @MXBindHandler(REFUSE_ORDER)
    public void refuseOrder() {
        ReasonFragment reasonFragment = getManager().parentChangeFragment(ReasonFragment.class);
        reasonFragment.setOkListener(s -> {
            final YesOrNoDialog yesOrNoDialog = showDialog(YesOrNoDialog.class);
            yesOrNoDialog.setOnShowListener(fragment -> {
                yesOrNoDialog.initData("确定拒绝订单?", new YesOrNoDialog.OkListener() {
                    @Override
                    public void onOk() {
                        OrderData orderData = (OrderData) CashierPool.get("cur_order_info", null);
                        if(orderData==null){
                            return;
                        }
                        HttpAction.refuseOrder(orderData.getOrderId(), s,orderData.getModule());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            });
        });
    }

    /**
     * 拒绝（预约单）
     */
    @MXBindHandler(REFUSE_APPOINTMENT)
    public void refuseAppointment() {
        ReasonFragment reasonFragment = getManager().parentChangeFragment(ReasonFragment.class);
        reasonFragment.setOkListener(s -> {
            final YesOrNoDialog yesOrNoDialog = showDialog(YesOrNoDialog.class);
            yesOrNoDialog.setOnShowListener(fragment -> {
                yesOrNoDialog.initData("确定拒绝订单?", new YesOrNoDialog.OkListener() {
                    @Override
                    public void onOk() {
                        AppointmentOrderData appointmentOrderData = (AppointmentOrderData) CashierPool.get("cur_appointment", null);
                        if(appointmentOrderData==null){
                            return;
                        }
                        HttpAction.refuseAppointmentOrder(appointmentOrderData.getId(),s);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            });
        });
    }

    /**
     * 完成订单（预约单）
     */
    @MXBindHandler(FINISH_APPOINTMENT)
    public void finishAppointment() {
        AppointmentOrderData appointmentOrderData = (AppointmentOrderData) CashierPool.get("cur_appointment", null);
        if(appointmentOrderData==null){
            return;
        }
        HttpAction.finishAppointmentOrder(appointmentOrderData.getId());
    }

    /**
     * 初始化单据数量
     */
    @MXBindHandler(INIT_COUNT_TIPS)
    public void initCountTips() {
        try {
            SumCountInfo sumCountInfo = CashierPool.queryOrderListResult.getSumCountInfo();
            rbEatIn.setShowSmallDot(!rbEatIn.isChecked() && (sumCountInfo.getEatInNewCount() + sumCountInfo.getEatInRemindCount() > 0));
            rbTakeout.setShowSmallDot(!rbTakeout.isChecked() && (sumCountInfo.getTakeOutNewCount() + sumCountInfo.getTakeOutRemindCount() > 0));
            rbTakeSelf.setShowSmallDot(!rbTakeSelf.isChecked() && (sumCountInfo.getSelfTakeNewCount() > 0));
        } catch (NullPointerException e) {
            ExceptionUtil.doException("", e);
        }
    }

    /**
     * 初始化预约单数量提示
     */
    @MXBindHandler(INIT_APPOINTMENT_COUNT_TIPS)
    public void initAppointmentCountTips(Bundle bundle) {
        rbAppointment.setShowSmallDot(bundle.getInt("count") > 0);
    }

    /**
     * 刷新数据
     */
    @MXBindHandler(FRESH_DATA)
    public void freshData() {
        if (isVisible()) {
            switch (rgTop.getCheckedRadioButtonId()) {
                case R.id.rbEatIn:
                    getManager().sendContextMessage(5, EatInFragment.class.getName());
                    break;
                case R.id.rbTakeout:
                    getManager().sendContextMessage(5, TakeoutFragment.class.getName());
                    break;
                case R.id.rbTakeSelf:
                    getManager().sendContextMessage(5, TakeSelfFragment.class.getName());
                    break;
                case R.id.rbAppointment:
                    getManager().sendContextMessage(5, AppointmentFragment.class.getName());
                    break;
            }
        }
    }

    /**
     * 修改、加菜
     */
    @MXBindHandler(MODIFY_DATA)
    public void modifyData(Bundle bundle) {
        if (isVisible()) {
            NewOrModifyOrderFragment newOrModifyOrderFragment = getManager().parentChangeFragment(NewOrModifyOrderFragment.class);
            newOrModifyOrderFragment.setOnShowListener(fragment -> {
                newOrModifyOrderFragment.setActionType(2, bundle);
                newOrModifyOrderFragment.setOnShowListener(null);
            });
        }
    }

    /**
     * 展示订单详情
     */
    @MXBindHandler(SHOW_ORDER_DETAIL)
    public void showOrderDetail(Bundle bundle) {
        if (isVisible()) {
            OrderDetailFragment orderDetailFragment = getManager().parentChangeFragment(OrderDetailFragment.class);
            orderDetailFragment.setOnShowListener(fragment -> {
                orderDetailFragment.initOrder(bundle);
                orderDetailFragment.setOnShowListener(null);
            });
        }
    }

    /**
     * 订单支付
     */
    @MXBindHandler(ON_PAY)
    public void pay() {

    }
}
