/*
 * Request for the "v_scan_b_yl" action with an int amount and a custom order id, answered by a
 * BaseTransResp subtype that carries TradeInfo.
 */
package com.ixdevo.shouyintong.sdk.action;

import android.text.TextUtils;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseTransResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

public class QrPayCScanBYl {
    public static class Req extends BaseReq {
        public int amount;
        public String customOrderId;

        @Override
        public String getType() {
            return "v_scan_b_yl";
        }

        @Override
        public boolean checkArgs() {
            // Both conditions must hold: amount 100 with id "A1" passes, while amount 0 or an
            // empty id fails.
            return amount > 0 && !TextUtils.isEmpty(customOrderId);
        }
    }

    public static class Resp extends BaseTransResp {
        public TradeInfo tradeInfo;
    }
}
