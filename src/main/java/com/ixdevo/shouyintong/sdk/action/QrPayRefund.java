/*
 * Request for the "scan_pay_refund" action, identifying the original transaction by order id and
 * reference number and carrying a refund amount; the response carries TradeInfo.
 */
package com.ixdevo.shouyintong.sdk.action;

import android.text.TextUtils;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseTransResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

/* 扫码退货 */
public class QrPayRefund {
    public static class Req extends BaseReq {
        public int amount;//退款金额
        public String oriOrderId;//原交易订单号
        public String referenceNo;// 原交易参考号

        @Override
        public String getType() {
            return "scan_pay_refund";
        }

        @Override
        public boolean checkArgs() {
            // Both identifiers must be non-empty, and zero is an accepted amount: amount 0 with
            // both set passes, while amount -1 fails.
            return !TextUtils.isEmpty(oriOrderId) && !TextUtils.isEmpty(referenceNo) && amount >= 0;
        }
    }

    public static class Resp extends BaseTransResp {
        public TradeInfo tradeInfo;
    }
}
