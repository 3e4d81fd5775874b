/*
 * Drives the Wang POS cashier app through CashierHelper for payment, refund, settlement, query and
 * receipt printing. Each request is built as a string map that always carries app_id. Every call
 * except print forwards the helper's success or failure message unchanged to the listener held by
 * PosManage, so results arrive through callbacks rather than as return values. Payment, refund and
 * settlement first check that the Wang app is present; if it is not, they return without any
 * callback.
 */
package io.ixdenor.pos.cashier.app.union;

import android.app.Activity;

import com.jalrarix.by.cashier3.CashierHelper;

import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 旺POS机
 */
public class WangController {
    public static final String PackageName = "com.jalrarix.by.cashier3";
    public static final String app_id = "YOUR_JALRARIX_APP_ID";   //应用id

    public static final int PAY_TYPE_CARD = 1;
    public static final int PAY_TYPE_WX = 3;
    public static final int PAY_TYPE_ALI = 4;
    public static final int PAY_TYPE_SCAN = 101;

    /**
     * 支付
     */
    public static void payment(Activity mActivity,final String outTrade,final String totalFee, int payType) {
        // Appending the current millisecond time makes each attempt's out_trade_no unique even
        // when the same order is paid again. For example, "A100" becomes "A100" followed by a
        // 13-digit timestamp. This generated value stays local and is never returned to the
        // caller.
        String outTradeNo = outTrade + System.currentTimeMillis();
        HashMap<String, String> map = new HashMap<>();
        String attach = "";
        map.put("app_id", app_id);
        map.put("out_trade_no", outTradeNo);
        map.put("body", "旺POS合作商家订单");
        map.put("goods_detail", "");
        map.put("pay_type", String.valueOf(payType));
        map.put("total_fee", totalFee);
        map.put("attach", attach);
        map.put("notify_url", "");
        // Both times use the same yyyyMMddHHmmss pattern in the device's default locale and time
        // zone; time_expire is 60000 ms, one minute, after time_start.
        map.put("time_start", new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis())));
        map.put("time_expire", new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis() + 60000)));
        map.put("print_note", "");
        map.put("operator", "");

        // The map is built before this check, but if the Wang app is absent nothing is sent and
        // the listener is never called, so callers cannot rely on a callback in that case.
        if(!PhoneModelUtil.isContainWPApp()) {
            return ;
        }
        CashierHelper.consume(mActivity, map, new CashierHelper.PayCallBack() {
            @Override
            public void success(String msg) {
                    PosManage.getInstance().getPosListener().success(msg);
            }

            @Override
            public void failed(String msg) {
                PosManage.getInstance().getPosListener().fail(msg, null);
            }
        });
    }

    /**
     * Refunds by out_trade_no. To refer to a payment made by payment, this must be the full number
     * that was sent, including the appended timestamp, not the prefix passed in.
     */
    public static void refund(Activity mActivity, final String outTradeNo){
        HashMap<String, String> map = new HashMap<>();
        map.put("out_trade_no", outTradeNo);
        map.put("app_id", app_id);
        map.put("refund_note", "");
        if(!PhoneModelUtil.isContainWPApp()) {
            return ;
        }
        CashierHelper.refund(mActivity,map, new CashierHelper.PayCallBack() {
            @Override
            public void success(String msg) {
                PosManage.getInstance().getPosListener().success(msg);
            }

            @Override
            public void failed(String msg) {
                PosManage.getInstance().getPosListener().fail(msg, null);
            }
        });
    }

    /**
     * 结算
     */
    public static void settle(Activity mActivity){

            HashMap<String, String> map = new HashMap<>();
            map.put("app_id", app_id);
            if(!PhoneModelUtil.isContainWPApp()) {
                return ;
            }
            CashierHelper.settle(mActivity, map, new CashierHelper.PayCallBack() {
                @Override
                public void success(String msg) {
                    PosManage.getInstance().getPosListener().success(msg);
                }

                @Override
                public void failed(String msg) {
                    PosManage.getInstance().getPosListener().fail(msg, null);
                }
            });
        }

    /**
     * Query goes straight to CashierHelper, without the installed-app check that payment, refund
     * and settlement make.
     */
    public static void query(Activity mActivity,final String outTradeNo){
        HashMap<String, String> map = new HashMap<>();
        map.put("out_trade_no", outTradeNo);
        map.put("app_id", app_id);
        CashierHelper.query(mActivity, map, new CashierHelper.PayCallBack() {
            @Override
            public void success(String msg) {
                PosManage.getInstance().getPosListener().success(msg);
            }

            @Override
            public void failed(String msg) {
                PosManage.getInstance().getPosListener().fail(msg, null);
            }
        });
    }

    public void print(Activity mActivity,final String outTradeNo){
        HashMap<String, String> map = new HashMap<>();
        map.put("out_trade_no", outTradeNo);
        map.put("app_id", app_id);

        CashierHelper.print(mActivity, map, new CashierHelper.PayCallBack() {
            @Override
            public void success(String msg) {

            }

            @Override
            public void failed(String msg) {

            }
        });
    }
        
    }
