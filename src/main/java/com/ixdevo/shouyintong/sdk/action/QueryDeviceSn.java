/*
 * Argument-free "query_device_sn" request that always passes checkArgs; its BaseTransResp subtype
 * returns deviceSn as a string.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseTransResp;

public class QueryDeviceSn {

	public static class Req extends BaseReq {
		@Override
		public String getType() {
			return "query_device_sn";
		}

		@Override
		public boolean checkArgs() {
			return true;
		}
	}

	public static class Resp extends BaseTransResp {
		public String deviceSn;
	}
}
