/*
 * Builds intents for a second external payment app, all addressed by class name to its
 * MainActivity and selecting the operation by the transName text, with purchase also sending
 * transType 21. It covers purchase, purchase void, transaction list query and printing one chosen
 * transaction.
 */
package io.ixdenor.pos.cashier.app.union;

import android.content.Intent;
import android.os.Bundle;

public class FuyousfController {
    public final static String packageContext = "com.fuyousf.android.fuious";
    public final static String action = "com.fuyousf.android.fuious.MainActivity";
    public final static String action_print = "com.fuyousf.android.fuious.CustomPrinterActivity";

    //消费
    public static Intent pay(String amount, String orderNumber) {
        // Over 12 characters returns null; shorter amounts are left-padded with zeros to 12, e.g.
        // "100" becomes "000000000100". Every space is replaced, not only the padding.
        if (amount.length() > 12) {
            return null;
        }
        amount = String.format("%12s",amount).replace(" ","0");
        Intent intent = new Intent();
        intent.setClassName(packageContext, action);
        Bundle bundle = new Bundle();
        bundle.putString("transName", "消费");
        bundle.putInt("transType", 21);
        bundle.putString("amount",amount);
        intent.putExtras(bundle);
        return intent;
    }

    //消费撤销
    public static Intent payCancel(String traceNo,String serialNo) {
        Intent intent = new Intent();
        intent.setClassName(packageContext, action);
        Bundle bundle = new Bundle();
        bundle.putString("transName", "消费撤销");
        bundle.putString("oldTrace",traceNo);
        bundle.putString("isManagePwd", "false");
        // serialNo must not be null; an empty one leaves out orderNumber, so only the trace
        // identifies the original.
        if (!serialNo.isEmpty()) { //serialNo 流水号为空则不传
            bundle.putString("orderNumber", serialNo);
        }
        intent.putExtras(bundle);
        return intent;
    }

    //交易查询
    public static Intent queryTradeList() {
        Intent intent = new Intent();
        intent.setClassName(packageContext,action);
        Bundle bundle  = new Bundle();
        bundle.putString("transName","查询数据");
        intent.putExtras(bundle);
        return intent;
    }

    //打印
    public static Intent print(String printText,String serialNo){
        Intent intent = new Intent();
        intent.setClassName(packageContext,action);
        Bundle bundle = new Bundle();
        bundle.putString("transName","打印任意一笔");
        // The print request carries its text in the oldTrace field, with the serial number as
        // orderNumber.
        bundle.putString("oldTrace",printText);
        bundle.putString("orderNumber",serialNo);
        intent.putExtras(bundle);
        return intent;
    }
}
