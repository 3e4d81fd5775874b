/*
 * Builds explicit intents for one fixed activity of an external payment app, selecting the
 * operation by its transType code: 1 sign-in, 2 sign-out, 21 purchase, 22 purchase void, 62 query.
 * The methods only build intents; the caller starts them and reads the outcome. Purchase, void and
 * query also carry the version string, while sign-in and sign-out send only the code.
 */
package io.ixdenor.pos.cashier.app.union;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import io.ixdenor.pos.cashier.data.TradeData;

public class FuYouController {

    static ComponentName component = new ComponentName("com.fuiou.pay.fzgpos",
            "com.fuiou.pay.fzgpos.support.PosSupportActivity");
    static String version = "1.2.0";
    //签到
    public static Intent signIn() {
        Intent intent = new Intent();
        intent.setComponent(component);
        Bundle bundle = new Bundle();
        bundle.putInt("transType", 1);
        intent.putExtras(bundle);
        return intent;
    }

    //签退
    public static Intent signOut() {
        Intent intent = new Intent();
        intent.setComponent(component);
        Bundle bundle = new Bundle();
        bundle.putInt("transType", 2);
        intent.putExtras(bundle);
        return intent;
    }

    //消费
    public static Intent pay(String amount, String orderNumber) {
        // Amounts longer than 12 characters give null instead of an intent, so callers must check
        // before starting it; the amount is sent as given, without padding.
        if (amount.length() > 12) {
            return null;
        }
        Intent intent = new Intent();
        intent.setComponent(component);
        Bundle bundle = new Bundle();
        bundle.putInt("transType", 21);
        bundle.putString("amount", amount);
        bundle.putString("orderNumber", orderNumber);
        bundle.putString("version", version);
        intent.putExtras(bundle);
        return intent;
    }

    //消费撤销
    public static Intent payCancel(TradeData data) {
        Intent intent = new Intent();
        intent.setComponent(component);
        Bundle bundle = new Bundle();
        bundle.putInt("transType", 22);
        // The void amount is the income amount multiplied by 100 (12.34 gives 1234.00) and then
        // formatted by bigDecimal2String_0.
        bundle.putString("amount", MXUtilsBigDecimal.bigDecimal2String_0(data.getIncomeAmount().multiply(MXUtilsBigDecimal.getBigDecimal("100"))));
        // Without a stored POS record the original trace falls back to the union trade number;
        // otherwise the record's voucher is used.
        if(data.getPosRecordData()==null){
            bundle.putString("oldTrace", data.getUnionTradeNo());
        }else{
            bundle.putString("oldTrace", data.getPosRecordData().getVoucher());
        }

        bundle.putString("isManagePwd", "false");
        bundle.putString("version", version);
        intent.putExtras(bundle);
        return intent;
    }

    //查询
    public static Intent query(String orderNumber) {
        Intent intent = new Intent();
        intent.setComponent(component);
        Bundle bundle = new Bundle();
        bundle.putInt("transType", 62);
        bundle.putString("orderNumber", orderNumber);
        bundle.putString("isPrintTicket", "false");
        bundle.putString("queryType", "0");
        bundle.putString("version", version);
        intent.putExtras(bundle);
        return intent;
    }

}
