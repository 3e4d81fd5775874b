/*
 * Request for "reprint_ticket" that locates the transaction by order id or reference number, with
 * transType also sent; the response reports printSuccess and carries TradeInfo.
 */
package com.ixdevo.shouyintong.sdk.action;

import android.text.TextUtils;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

/* 补打小票 */
public class ReprintTicket {

	public static class Req extends BaseReq {
		public String orderId;				// 交易流水号（从交易详情中获取）
		public String referenceNo;			// 交易参考号（刷卡凭条指定）
		public int transType;				// 交易类型，刷卡凭条打印需要传（详见TransType 类）

		@Override
		public String getType() {
			return "reprint_ticket";
		}

		@Override
		public boolean checkArgs() {
			// Either identifier suffices: orderId alone or referenceNo alone passes, and only both
			// empty fails; transType is not checked.
			return !TextUtils.isEmpty(orderId) || !TextUtils.isEmpty(referenceNo);
		}
	}

	public static class Resp extends BaseResp {
		public boolean printSuccess;
		public TradeInfo tradeInfo;
	}
}
