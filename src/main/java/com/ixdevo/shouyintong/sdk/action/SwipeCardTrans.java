/*
 * Request for "swipe_trans" with an int amount and a custom order id, answered by a BaseTransResp
 * subtype that carries TradeInfo.
 */
package com.ixdevo.shouyintong.sdk.action;

import android.text.TextUtils;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseTransResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

/* 刷卡交易 */
public class SwipeCardTrans {

	public static class Req extends BaseReq {
		public int amount;
		public String customOrderId;

		@Override
		public String getType() {
			return "swipe_trans";
		}

		@Override
		public boolean checkArgs() {
			// The amount must be at least 1, so 0 fails, and the order id must be non-empty.
			return amount > 0 && !TextUtils.isEmpty(customOrderId);
		}
	}

	public static class Resp extends BaseTransResp {
		public TradeInfo tradeInfo;
	}
}
