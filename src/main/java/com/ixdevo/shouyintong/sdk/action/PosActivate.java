/*
 * Request and empty response for the "pos_activate" action; the request is valid only once
 * authorizeCode is set.
 */
package com.ixdevo.shouyintong.sdk.action;

import android.text.TextUtils;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;

/* POS 激活请求 */
public class PosActivate {

	public static class Req extends BaseReq {
		public String authorizeCode;	// POS 激活授权码

		@Override
		public String getType() {
			return "pos_activate";
		}

		@Override
		public boolean checkArgs() {
			// Rejects both null and "", since TextUtils.isEmpty covers both cases.
			return !TextUtils.isEmpty(authorizeCode);

		}
	}

	public static class Resp extends BaseResp {

	}
}
