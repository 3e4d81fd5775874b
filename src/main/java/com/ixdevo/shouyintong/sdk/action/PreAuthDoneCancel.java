/*
 * Request and response for "pre_auth_done_cancel": the request holds the original flowId and
 * authCode, checkArgs accepts any values, including nulls, and the result comes back as TradeInfo.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

/* 预授权完成撤销 */
public class PreAuthDoneCancel {

	public static class Req extends BaseReq {
		public String flowId;				// 原流水号
		public String authCode;				// 原授权码

		@Override
		public String getType() {
			return "pre_auth_done_cancel";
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
