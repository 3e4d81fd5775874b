/*
 * Argument-free "pos_sign" request whose response returns merchantId, terminalId, merchantName and
 * batchNo as public string fields.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;

/* POS 签到（包含报到和信息同步） */
public class PosSign {

	public static class Req extends BaseReq {

		@Override
		public String getType() {
			return "pos_sign";
		}

		@Override
		public boolean checkArgs() {
			return true;
		}
	}

	public static class Resp extends BaseResp {
		public String merchantId;
		public String terminalId;
		public String merchantName;
		public String batchNo;
	}
}
