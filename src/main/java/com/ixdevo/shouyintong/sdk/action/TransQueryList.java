/*
 * Paged "trans_query_list" request with merchantId, pageIndex and pageSize; the response returns a
 * list of TradeInfo.
 */
package com.ixdevo.shouyintong.sdk.action;

import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

import java.util.List;

/* 交易列表查询 */
public class TransQueryList {

	public static class Req extends BaseReq {

		public String merchantId;
		public int pageIndex;
		public int pageSize;

		@Override
		public String getType() {
			return "trans_query_list";
		}

		@Override
		public boolean checkArgs() {
			// Both paging values must be at least 1, so pageIndex 0 fails; merchantId is not
			// checked.
			return pageIndex > 0 && pageSize > 0;
		}
	}

	public static class Resp extends BaseResp {
		public List<TradeInfo> tradeInfoList;
	}
}
