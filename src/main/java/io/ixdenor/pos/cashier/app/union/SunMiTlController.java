/*
 * Builds the Intents for pay, refund and settlement requests to the Sunmi L3 payment app. All of
 * them share the sunmi.payment.L3 action and tag each request with this app's package name as
 * appId. Nothing is launched here: the caller starts the returned Intent. SunMiReceiver in this
 * package handles a broadcast whose action is this one plus ".RESULT".
 */
package io.ixdenor.pos.cashier.app.union;

import android.content.Intent;

import io.ixdenor.pos.cashier.app.CashierApplication;

/**
 * 商米L3通联
 */
public class SunMiTlController {
    public static final String IntentActivity = "sunmi.payment.L3";
    public static final String SunMiTlPackage = "sunmimi.payment.allinpay";

    public static final int PAY_TYPE_UNION = 0;    //银联
    public static final int PAY_TYPE_ALI = 1;     //支付宝
    public static final int PAY_TYPE_WX = 3;      //微信

    public static Intent payment(int payType,final String totalFee,String transId){
        Intent intent = new Intent(IntentActivity);
        intent.putExtra("transId", transId);        //交易单号
        intent.putExtra("transType", 0);            //交易类型
        intent.putExtra("paymentType", payType);    //支付类型
        // totalFee must be a whole-number string such as "1250"; a value like "12.50" or null
        // makes Long.parseLong throw NumberFormatException.
        intent.putExtra("amount", Long.parseLong(totalFee));   //总金额，单位为分
        intent.putExtra("appId", CashierApplication.mxPackageName);  //软件包名，用于区分应用

        return intent;
    }
    public  static  Intent refund(int payType,String transId,String outTradeNo){
        Intent intent = new Intent(IntentActivity);
        intent.putExtra("transId", transId);        //退款单号
        intent.putExtra("transType", 1);            //退款类型
        intent.putExtra("paymentType", payType);    //支付类型
        intent.putExtra("oriVoucherNo", outTradeNo);     //订单号
        intent.putExtra("appId", CashierApplication.mxPackageName);        //软件包名，用于区分应用
        return  intent;
    }
    /**
     * Settlement carries no transId or amount, only the type and appId.
     */
    public  static  Intent settlement(){
        Intent intent = new Intent(IntentActivity);
        intent.putExtra("transType", 7);            //结算
        intent.putExtra("appId", CashierApplication.mxPackageName);        //软件包名，用于区分应用
        return  intent;
    }
}
