/*
 * Request for "swipe_revoke" with a custom order id plus the original order id and reference
 * number; the BaseTransResp subtype carries TradeInfo.
 */
package com.ixdevo.shouyintong.sdk.action;

import android.text.TextUtils;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseTransResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

/* 刷卡撤销 */
public class SwipeCardRevoke {

	public static class Req extends BaseReq {
		public String customOrderId;
		public String oriOrderId;
		public String referenceNo;

		@Override
		public String getType() {
			return "swipe_revoke";
		}

		@Override
		public boolean checkArgs() {
			// At least one of oriOrderId and referenceNo must be non-empty; customOrderId may be
			// left null.
			return !TextUtils.isEmpty(oriOrderId) || !TextUtils.isEmpty(referenceNo);
		}
	}

	public static class Resp extends BaseTransResp {
		public TradeInfo tradeInfo;
	}
}
