/*
 * Request for "trans_query_detail" with the same lookup fields and check as ReprintTicket.Req; the
 * response holds a TradeInfo.
 */
package com.ixdevo.shouyintong.sdk.action;

import android.text.TextUtils;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

/* 交易结果查询 */
public class TransQueryDetail {

	public static class Req extends BaseReq {
		public String orderId;				// 交易流水号（从交易详情中获取）
		public String referenceNo;			// 交易参考号（刷卡凭条指定）
		public int transType;				// 交易类型，刷卡凭条打印需要传（详见TransType 类）

		@Override
		public String getType() {
			return "trans_query_detail";
		}

		@Override
		public boolean checkArgs() {
			// Passes when orderId or referenceNo is non-empty; transType is not validated, so a
			// lookup by referenceNo alone with transType 0 is accepted.
			return !TextUtils.isEmpty(orderId) || !TextUtils.isEmpty(referenceNo);
		}
	}

	public static class Resp extends BaseResp {
		public TradeInfo tradeInfo;
	}
}
