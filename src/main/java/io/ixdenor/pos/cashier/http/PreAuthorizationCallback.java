/*
 * Completes a pre-authorization and then looks up the resulting trade. onTry sends the PayData
 * through HttpAction.finishAuthorization. Success parses an OperateAuthorizationResult and queries
 * the returned trade id, with flag 4 for "SUCCESS" and 3 for any other status. If no usable result
 * comes back, the original trade id from PayData is queried instead. Failure posts message 106
 * with the error text and may start a query, and onException leads network errors into that
 * failure path.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import com.tencent.mars.xlog.Log;
import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.PayData;
import io.ixdenor.pos.cashier.model.OperateAuthorizationResult;

import java.io.IOException;

import okhttp3.Call;

/**
 * 完成预授权的回调对象
 */
final class PreAuthorizationCallback implements HttpCallback {
    final PayData payData;

    PreAuthorizationCallback(PayData payData){
        this.payData=payData;
    }

    @Override
    public void onTry() {
        HttpAction.finishAuthorization(payData);
    }

    @Override
    public void onFailure(String code, String info, String result) {
        // Message 106 names no target fragment, and it goes out before any follow-up query.
        Bundle bundle=new Bundle();
        bundle.putString("message",info);
        MXActivityManagers.getCurrentManager().sendContextMessage(106,bundle);
        if(result==null||result.isEmpty()){
            // An empty or missing body gives no trade id, so the original pre-authorization trade
            // is queried with flag 3.
            HttpAction.queryTradeDetailMain(payData.getOldTradeId(), false, 3, 0);
        }else{
            OperateAuthorizationResult operateAuthorizationResult= MXObjectParsorImpl.parseObject(result, OperateAuthorizationResult.class);
            // An unparsable body is looked up by the original trade id. With a parsable body, a
            // follow-up query happens only when the status is still
            // "OPERATE_SETTLING". Any other status stops after the notice.
            if (operateAuthorizationResult==null){
                HttpAction.queryTradeDetailMain(payData.getOldTradeId(), false, 3, 0);
            }else if (operateAuthorizationResult.getPayStatus()!=null&&operateAuthorizationResult.getPayStatus().equals("OPERATE_SETTLING")){
                HttpAction.queryTradeDetailMain(operateAuthorizationResult.getTradeId(), false, 3, 0);
            }
        }
    }

    @Override
    public void onSuccess(String code, String result, boolean addToCache) {
        Log.e("HttpAction", "/api/Pay/v3Micropay:[预授权完成onSuccess]"+result);
        OperateAuthorizationResult operateAuthorizationResult= MXObjectParsorImpl.parseObject(result, OperateAuthorizationResult.class);
        //开启积分打印且有积分修改权限时打印积分
        boolean needPointPrint = false;
        // This flag becomes the last argument of each query below, as 1 or 0. For example, with
        // the "sp_point_print" preference on and "member_point_modify" granted, the argument is 1.
        // If either is missing, it is 0.
        if (MXUtilsPreferences.getBooleanFalse("sp_point_print")
                && CashierPool.permissionList.contains("member_point_modify")) {
            needPointPrint = true;
        }
        // A tradeId of 0 or less counts the same as no result. The switch reads the status from
        // getTradeInfo, not from the top-level getPayStatus that onFailure uses.
        if(operateAuthorizationResult!=null && operateAuthorizationResult.getTradeId()>0){
            int queryFlag;
            switch (operateAuthorizationResult.getTradeInfo().getPayStatus()) {
                case "SUCCESS"://预授权完成
                    queryFlag = 4;
                    HttpAction.queryTradeDetailMain(operateAuthorizationResult.getTradeId(), false, queryFlag,needPointPrint?1:0);
                    ToastUtil.showToast("完成预授权");
                    break;
                case "OPERATE_SETTLING"://处理中
                    queryFlag = 3;
                    HttpAction.queryTradeDetailMain(operateAuthorizationResult.getTradeId(), false, queryFlag,needPointPrint?1:0);
                    ToastUtil.showToast("预授权已受理，请耐心等待");
                    break;
                default://其他状态
                    queryFlag = 3;
                    HttpAction.queryTradeDetailMain(operateAuthorizationResult.getTradeId(), false, queryFlag,needPointPrint?1:0);
                    break;
            }
        }else{
            // Reached when the body did not parse or held no positive trade id. The original trade
            // is queried with flag 3.
            HttpAction.queryTradeDetailMain(payData.getOldTradeId(), false, 3,needPointPrint?1:0);
        }
    }

    /**
     * A network error is told like a failure with no body, so the trade is looked up.
     */
    @Override
    public void onException(Call call, IOException e) {
        onFailure("", "网络异常", null);
    }
}
