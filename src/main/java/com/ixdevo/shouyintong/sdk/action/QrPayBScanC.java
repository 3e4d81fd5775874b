/*
 * Request for the "b_scan_c" action with an int amount and a custom order id, answered by a
 * BaseTransResp subtype carrying TradeInfo.
 */
package com.ixdevo.shouyintong.sdk.action;

import android.text.TextUtils;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseTransResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

public class QrPayBScanC {
	public static class Req extends BaseReq {
		public int amount;
		public String customOrderId;

		@Override
		public String getType() {
			return "b_scan_c";
		}

		@Override
		public boolean checkArgs() {
			// Needs a positive amount and a non-empty order id; for example, amount 0 or a null id
			// fails.
			return amount > 0 && !TextUtils.isEmpty(customOrderId);
		}
	}

	public static class Resp extends BaseTransResp {
		public TradeInfo tradeInfo;
	}
}
