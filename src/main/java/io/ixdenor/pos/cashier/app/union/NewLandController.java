/*
 * Builds explicit Intents that hand card and QR-code transactions to the main program's
 * MainActivity, with one static builder per operation: sale, status query, refund, and the
 * pre-authorization family of authorize, revoke, complete and complete-revoke. Each builder
 * targets the component named by NewLandPackage and IntentActivity, fills a Bundle of string
 * extras and only returns the Intent; starting it and reading the result are left to the caller.
 * Operations on an earlier trade take their references from the TradeData's POS record when it has
 * one, otherwise from its stored query result parsed as NewLandResultData. Every builder except
 * queryStatus and goSetting also stamps the request with the current time and a receipt text.
 */
package io.ixdenor.pos.cashier.app.union;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.utils.MXUtilsBigDecimal;
import com.drasatro.frame.utils.MXUtilsDateTime;

import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.data.posResultData.NewLandResultData;

public class NewLandController {
    /*主程序包名*/
    public static final String NewLandPackage="com.newland.caishen";

    /*主程序对外进入的activity*/
    public static final String IntentActivity="com.newland.caishen.ui.activity.MainActivity";

    /*扫码*/
    public static final String PAY_TYPE_SCAN="1";

    /*银联商家扫用户*/
    public static final String PAY_TYPE_UNION ="0";

    /*微信商家扫用户*/
    public static final String PAY_TYPE_WX="11";

    /*支付宝商家扫用户*/
    public static final String PAY_TYPE_ALI="12";

    /*微信指令结果*/
    public final static String RESPOND_TYPE_WX ="1";

    /*支付宝指令结果*/
    public final static String RESPOND_TYPE_ALI ="2";

    /*主程序自身结果*/
    public final static String RESPOND_UNION ="0";

    /**
     * Empty pay type; as a case label in payment and refund it selects the same proc_cd as
     * PAY_TYPE_UNION.
     */
    public final static String PAY_TYPE="";

    /**
     * Builds a sale request. payType is copied to pay_tp and also picks proc_cd: the empty
     * PAY_TYPE and PAY_TYPE_UNION give 000000, and any other value, including PAY_TYPE_SCAN,
     * PAY_TYPE_WX and PAY_TYPE_ALI, gives 660000. amt and order_no are passed through unchanged,
     * so they must already be in the form the main program expects. A null payType throws
     * NullPointerException at the switch, because a Java string switch calls hashCode on it.
     */
    public static Intent payment(String payType,String amt, String order_no){

        ComponentName comp=new ComponentName(NewLandPackage, IntentActivity);
        Intent intent = new Intent();
        intent.setComponent(comp);
        Bundle extras=new Bundle();
        extras.putString("msg_tp","0200");//指令类型
        extras.putString("pay_tp",payType);//二维码类型
        extras.putString("proc_tp","00");//交易类型

        switch (payType){
            case PAY_TYPE:
                extras.putString("proc_cd","000000");//交易类型
                break;
            case PAY_TYPE_UNION:
                extras.putString("proc_cd","000000");//交易类型
                break;
            default:
                extras.putString("proc_cd","660000");
                break;
        }

        extras.putString("amt",amt);//交易金额
        extras.putString("order_no", order_no);//订单号
        extras.putString("appid", CashierApplication.mxPackageName);//外部APP名字用于回调
        // The pattern yyyyMMddHHmmss yields a fourteen-digit timestamp taken when the Intent is
        // built, not when it is started.
        extras.putString("time_stamp", MXUtilsDateTime.getCurrentDate("yyyyMMddHHmmss"));//时间戳
        extras.putString("print_info","星pos合作商家订单");//打印小票信息
        intent.putExtras(extras);

        return intent;
    }

    /**
     * Builds a status query for an earlier order: msg_tp is 0300 instead of 0200, pay_tp is fixed
     * to 0, and there is no proc_tp, proc_cd, time_stamp or print_info, so only the order number,
     * amount and callback appid describe the request.
     */
    public static Intent queryStatus(String amt,String order_no){
        ComponentName comp=new ComponentName(NewLandPackage, IntentActivity);
        Intent intent = new Intent();
        intent.setComponent(comp);
        Bundle extras=new Bundle();
        extras.putString("msg_tp","0300");//指令类型
        extras.putString("pay_tp","0");//二维码类型
        extras.putString("order_no",order_no);//订单号
        extras.putString("amt",amt);//交易金额
        extras.putString("appid", CashierApplication.mxPackageName);//外部APP名字用于回调
        intent.putExtras(extras);

        return intent;
    }

    /**
     * Builds a refund of an earlier trade. The reference number comes from the POS record's
     * voucher when the trade has a record, otherwise from the systraceno in its stored query
     * result. For the empty type or PAY_TYPE_UNION it is sent as systraceno with proc_cd 200000;
     * for any other type, such as PAY_TYPE_WX, the same value is sent under batchbillno with
     * proc_cd 680000. No amt or order_no is sent.
     */
    public static Intent refund(String payType, TradeData tradeData) {

        ComponentName comp=new ComponentName(NewLandPackage, IntentActivity);
        Intent intent = new Intent();
        intent.setComponent(comp);
        Bundle extras=new Bundle();
        extras.putString("msg_tp","0200");//指令类型
        extras.putString("pay_tp",payType);//二维码类型
        extras.putString("proc_tp","00");//交易类型

        //查询参数
        String systraceno;
        if(tradeData.getPosRecordData()==null){
            // If the parsed object or its detail data is null, the next line throws
            // NullPointerException.
            NewLandResultData ydResultData= MXObjectParsorImpl.parseObject(tradeData.getQueryResultData(),NewLandResultData.class);
            systraceno=ydResultData.getDetailData().getSystraceno();
        }else{
            systraceno=tradeData.getPosRecordData().getVoucher();
        }

        switch (payType){
            case PAY_TYPE:
                extras.putString("proc_cd","200000");//交易类型
                extras.putString("systraceno", systraceno);//pos流水号
                break;
            case PAY_TYPE_UNION:
                extras.putString("proc_cd","200000");//交易类型
                extras.putString("systraceno", systraceno);//pos流水号
                break;
            default:
                //扫码
                extras.putString("proc_cd","680000");
                extras.putString("batchbillno", systraceno);//pos流水号
        }
        extras.putString("appid", CashierApplication.mxPackageName);//外部APP名字用于回调
        extras.putString("time_stamp", MXUtilsDateTime.getCurrentDate("yyyyMMddHHmmss"));//时间戳
        extras.putString("print_info","撤销");//打印小票信息
        intent.putExtras(extras);

        return intent;
    }

    //=================预授权========================================================================
    //预授权
    static Intent preAuthorization( String amt, String order_no) {

        // Pre-authorization always goes out as pay_tp 0 with proc_cd 300000, so the caller
        // supplies only amount and order number.
        ComponentName comp=new ComponentName(NewLandPackage, IntentActivity);
        Intent intent = new Intent();
        intent.setComponent(comp);
        Bundle extras=new Bundle();
        extras.putString("msg_tp","0200");//指令类型
        extras.putString("pay_tp","0");//二维码类型
        extras.putString("proc_tp","00");//交易类型
        extras.putString("proc_cd","300000");//交易类型
        extras.putString("amt",amt);//交易金额
        extras.putString("order_no", order_no);//订单号
        extras.putString("appid", CashierApplication.mxPackageName);//外部APP名字用于回调
        extras.putString("time_stamp", MXUtilsDateTime.getCurrentDate("yyyyMMddHHmmss"));//时间戳
        extras.putString("print_info","星pos合作商家订单");//打印小票信息
        intent.putExtras(extras);

        return intent;
    }


    /**
     * Revokes a pre-authorization. With a POS record it sends the record's amount formatted by
     * bigDecimal2String_2, plus expiry, original date, auth code, card number, voucher and trade
     * id; without one it reads the same fields, except the card number, from the parsed query
     * result.
     */
    static Intent authRevoke(TradeData tradeData) {

        ComponentName comp=new ComponentName(NewLandPackage, IntentActivity);
        Intent intent = new Intent();
        intent.setComponent(comp);
        Bundle extras=new Bundle();
        extras.putString("msg_tp","0200");//指令类型
        extras.putString("pay_tp","0");//二維碼類型
        extras.putString("proc_tp","00");//交易類型
        extras.putString("proc_cd","400000");//預授權撤銷

        if(tradeData.getPosRecordData()!=null){
            extras.putString("amt",MXUtilsBigDecimal.bigDecimal2String_2(tradeData.getPosRecordData().getAmount()));//交易金額
            extras.putString("expate", tradeData.getPosRecordData().getExpdate());//有效期
            // substring(4) drops the first four characters, so an eight-digit year-month-day value
            // leaves month and day; a value shorter than four characters throws
            // StringIndexOutOfBoundsException.
            extras.putString("sysolddate", tradeData.getPosRecordData().getTranslocaldate().substring(4));//原始交易日期(mmdd)
            extras.putString("auth_code", tradeData.getPosRecordData().getAuthcode());//授權碼
            // The card number is sent only when MXUtils.isNotNumber returns false for it;
            // otherwise trans_cardno is left out of the request.
            if(!MXUtils.isNotNumber( tradeData.getPosRecordData().getCardNum())){
                extras.putString("trans_cardno", tradeData.getPosRecordData().getCardNum());//交易卡號
            }
            extras.putString("systraceno", tradeData.getPosRecordData().getVoucher());//原交易流水號
            extras.putString("order_no", String.valueOf(tradeData.getPosRecordData().getTradeId()));//訂單號
        }else{

            // This path has no card number, so trans_cardno is never sent from here.
            NewLandResultData ydResultData= MXObjectParsorImpl.parseObject(tradeData.getQueryResultData(),NewLandResultData.class);

            extras.putString("amt", ydResultData.getAmt());//交易金額
            extras.putString("expate", ydResultData.getDetailData().getExpdate());//有效期
            extras.putString("sysolddate", ydResultData.getDetailData().getTranslocaldate().substring(4));//原始交易日期(mmdd)
            extras.putString("auth_code", ydResultData.getDetailData().getAuthcode());//授權碼

            extras.putString("systraceno", ydResultData.getDetailData().getSystraceno());//原交易流水號
            extras.putString("order_no", ydResultData.getOrder_no());//訂單號
        }

        extras.putString("appid", CashierApplication.mxPackageName);//外部APP名字用於回調
        extras.putString("time_stamp", MXUtilsDateTime.getCurrentDate("yyyyMMddHHmmss"));//時間戳
        extras.putString("print_info","星pos合作商家订单");//打印小票信息
        intent.putExtras(extras);

        return intent;
    }

    //预授权完成
    static Intent authFinish( String amt,TradeData tradeData) {
        // Completes a pre-authorization for the caller's amt, which need not equal the authorized
        // amount. The original is identified by expiry, original date, auth code and order number,
        // and neither branch sends a reference number.
        ComponentName comp=new ComponentName(NewLandPackage, IntentActivity);
        Intent intent = new Intent();
        intent.setComponent(comp);
        Bundle extras=new Bundle();
        extras.putString("msg_tp","0200");//指令类型
        extras.putString("pay_tp","0");//二维码类型
        extras.putString("proc_tp","00");//交易类型
        extras.putString("proc_cd","330000");//预授权完成
        extras.putString("amt",amt);//交易金额

        if(tradeData.getPosRecordData()!=null){
            extras.putString("expate", tradeData.getPosRecordData().getExpdate());//有效期
            // Same four-character cut as in authRevoke, with the same failure on short values.
            extras.putString("sysolddate", tradeData.getPosRecordData().getTranslocaldate().substring(4));//原始交易日期(mmdd)
            extras.putString("auth_code", tradeData.getPosRecordData().getAuthcode());//授權碼
            if(!MXUtils.isNotNumber( tradeData.getPosRecordData().getCardNum())){
                extras.putString("trans_cardno", tradeData.getPosRecordData().getCardNum());//交易卡號
            }
            extras.putString("order_no", String.valueOf(tradeData.getPosRecordData().getTradeId()));//訂單號
        }else{
            NewLandResultData ydResultData= MXObjectParsorImpl.parseObject(tradeData.getQueryResultData(),NewLandResultData.class);

            extras.putString("expate", ydResultData.getDetailData().getExpdate());//有效期
            extras.putString("sysolddate", ydResultData.getDetailData().getTranslocaldate().substring(4));//原始交易日期(mmdd)
            extras.putString("auth_code", ydResultData.getDetailData().getAuthcode());//授權碼
            extras.putString("order_no", ydResultData.getOrder_no());//訂單號
        }

        extras.putString("appid", CashierApplication.mxPackageName);//外部APP名字用於回調
        extras.putString("time_stamp", MXUtilsDateTime.getCurrentDate("yyyyMMddHHmmss"));//時間戳
        extras.putString("print_info","星pos合作商家订单");//打印小票信息
        intent.putExtras(extras);

        return intent;
    }

    /**
     * Revokes a completed pre-authorization using only the original reference number and order
     * number, taken from the POS record when present, else from the parsed query result.
     */
    static Intent authFinishRevoke(TradeData tradeData) {
        ComponentName comp=new ComponentName(NewLandPackage, IntentActivity);
        Intent intent = new Intent();
        intent.setComponent(comp);
        Bundle extras=new Bundle();
        extras.putString("msg_tp","0200");//指令类型
        extras.putString("pay_tp","0");//二维码类型
        extras.putString("proc_tp","00");//交易类型
        extras.putString("proc_cd","440000");//预授权完成撤销

        if(tradeData.getPosRecordData()!=null){
            extras.putString("systraceno", tradeData.getPosRecordData().getVoucher());//原交易流水号
            extras.putString("order_no", String.valueOf(tradeData.getPosRecordData().getTradeId()));//訂單號
        }else{
            NewLandResultData scanResultData= MXObjectParsorImpl.parseObject(tradeData.getQueryResultData(),NewLandResultData.class);
            extras.putString("systraceno", scanResultData.getDetailData().getSystraceno());//原交易流水号
            extras.putString("order_no", scanResultData.getOrder_no());//订单号
        }
        extras.putString("appid", CashierApplication.mxPackageName);//外部APP名字用于回调
        extras.putString("time_stamp", MXUtilsDateTime.getCurrentDate("yyyyMMddHHmmss"));//时间戳
        extras.putString("print_info","星pos合作商家订单");//打印小票信息
        intent.putExtras(extras);

        return intent;
    }

    /*
     * 这个intent是跳转到主程序的设置界面的.
     * */
    static Intent goSetting() {
        // Unlike the other builders, this Intent names only the main program's package, with no
        // component, action or extras.
        Intent intent = new Intent();
        intent.setPackage(NewLandController.NewLandPackage);
        return intent;
    }

}
