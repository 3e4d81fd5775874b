/*
 * Request and response for the "pre_auth" action; the request carries an amount and a custom order
 * id, and the response wraps the resulting TradeInfo.
 */
package com.ixdevo.shouyintong.sdk.action;

import android.text.TextUtils;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

/* 开启预授权 */
public class PreAuth {

	public static class Req extends BaseReq {
		public long amount;					// 交易金额
		public String customOrderId;		// 交易自定义订单号

		@Override
		public String getType() {
			return "pre_auth";
		}

		@Override
		public boolean checkArgs() {
			// Only the order id is checked; any amount, including zero or a negative value,
			// passes.
			return !TextUtils.isEmpty(customOrderId);
		}
	}

	public static class Resp extends BaseResp {
		public TradeInfo tradeInfo;
	}
}
