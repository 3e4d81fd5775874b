/*
 * Request and response for "pre_auth_done_notify": the request holds an amount and the original
 * authCode, checkArgs accepts any values, including nulls, and the result comes back as TradeInfo.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

/* 预授权完成通知 */
public class PreAuthDoneNotify {

	public static class Req extends BaseReq {
		public long amount;					// 交易金额
		public String authCode;				// 原授权码

		@Override
		public String getType() {
			return "pre_auth_done_notify";
		}

		@Override
		public boolean checkArgs() {
			return true;
		}
	}

	public static class Resp extends BaseResp {
		public TradeInfo tradeInfo;
	}
}
