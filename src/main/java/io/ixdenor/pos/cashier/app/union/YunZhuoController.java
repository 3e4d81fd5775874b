/*
 * Builds the pay and refund Intents for the Yunzhuo cashier app, both keyed by order number; the
 * caller launches them.
 */
package io.ixdenor.pos.cashier.app.union;

import android.content.Intent;

/**
 * 云卓Pos机
 */
public class YunZhuoController {
    public static final String YzAction = "app.yuetone.cn.poscashier.MainActivityForRefund";
    public static final String YzPackage_YBX = "app.yuetone.cn.poscashier";
    public static final String YzPackage_LD = "com.plutuspay.poscashier.ld";

    public static Intent payment(String paytype,String totalFee,String outTradeNo) {
        Intent intent = new Intent("com.plutuspay.cashier.open.ACTION_PAY");
        // The amount is passed through as the given string, with no numeric parsing.
        intent.putExtra("amount", totalFee);      //金额
        intent.putExtra("orderno", outTradeNo);  //订单号
        // paytype must be non-null, since switching on a null String throws NullPointerException.
        // Any unlisted key, including differently cased ones like "WX", falls to the default code.
        switch (paytype) {
            case "ali":      //支付宝
                intent.putExtra("paytype", "1004");
                break;
            case "wx":      //微信
                intent.putExtra("paytype", "1003");
                break;
            case "union":   //银联
                intent.putExtra("paytype", "1006");
                break;
            default:
                intent.putExtra("paytype", "0");  //选择支付方式
                break;
        }
        return intent;
    }

    public static Intent refund(String outTradeNo){
        Intent intent = new Intent("com.plutuspay.cashier.open.ACTION_REFUND");
        intent.putExtra("orderno", outTradeNo);  //订单号
        return  intent;
    }
}
