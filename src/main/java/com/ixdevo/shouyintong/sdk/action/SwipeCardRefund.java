/*
 * Request for "swipe_refund" with an amount, a custom order id, and the original order id and
 * reference number; the response carries TradeInfo.
 */
package com.ixdevo.shouyintong.sdk.action;

import android.text.TextUtils;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseTransResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

/* 刷卡退货 */
public class SwipeCardRefund {

	public static class Req extends BaseReq {
		public int amount;
		public String customOrderId;
		public String oriOrderId;
		public String referenceNo;

		@Override
		public String getType() {
			return "swipe_refund";
		}

		@Override
		public boolean checkArgs() {
			// One original identifier is enough; amount and customOrderId are not validated, so
			// amount 0 with a null customOrderId still passes.
			return !TextUtils.isEmpty(oriOrderId) || !TextUtils.isEmpty(referenceNo);
		}
	}

	public static class Resp extends BaseTransResp {
		public TradeInfo tradeInfo;
	}
}
