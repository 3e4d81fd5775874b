/*
 * Runs a paged trade search by text and code id and accumulates the pages in
 * CashierPool.queryTradeListResult for SearchTradeFragment. The first page replaces the pooled
 * list. Later pages are merged, so the pool holds every page loaded so far, and the fragment then
 * gets code 1. A failure sends code 2 with no toast and leaves the pooled list as it was.
 */
package io.ixdenor.pos.cashier.http;

import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.fragment.trade.SearchTradeFragment;
import io.ixdenor.pos.cashier.model.QueryTradeListResult;

final class QueryTradeBySearchCallback implements HttpCallback {

    final String search;
    final long codeId;
    final int index;
    final int pageCount;

    QueryTradeBySearchCallback(String search, long codeId, int index, int pageCount) {
        this.search = search;
        this.codeId = codeId;
        this.index = index;
        this.pageCount = pageCount;
    }


    @Override
    public void onTry() {
        HttpAction.queryTradeBySearch(search, codeId, index, pageCount);
    }

    @Override
    public void onFailure(String conciseMessage, String message, String content) {
        MXActivityManagers.getCurrentManager().sendContextMessage(2, SearchTradeFragment.class.getName());
    }

    @Override
    public void onSuccess(String timeMillis, String value, boolean localNetAvailable) {
        if (index == 1) {
            CashierPool.queryTradeListResult = MXObjectParsorImpl.parseObject(value, QueryTradeListResult.class);
        } else {
            // later page: keep the new page apart and append it to the pages already loaded
            QueryTradeListResult result = MXObjectParsorImpl.parseObject(value, QueryTradeListResult.class);
            // moreTradeList receives only this page's trades, while tradeList is prefixed with the
            // earlier ones. Example: 20 trades pooled plus a page of 20 leaves 20 in moreTradeList
            // and 40 in tradeList.
            result.getMoreTradeList().addAll(result.getTradeList());
            result.getTradeList().addAll(0, CashierPool.queryTradeListResult.getTradeList());
            CashierPool.queryTradeListResult = result;
        }
        MXActivityManagers.getCurrentManager().sendContextMessage(1, SearchTradeFragment.class.getName());
    }
}
