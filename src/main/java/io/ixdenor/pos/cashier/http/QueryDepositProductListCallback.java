/*
 * Runs a paged deposit product search using the search text, page index and page count, all of
 * which onTry sends again. Both outcomes go only to SearchSaveTakeFragment. A failure sends code 2
 * with no payload and no toast. A success sends code 1 with the raw response under "result".
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.fragment.member.saveAndTake.SearchSaveTakeFragment;

final class QueryDepositProductListCallback implements HttpCallback {
    final String search;
    final int index;
    final int pageCount;
    QueryDepositProductListCallback(String search, int index, int pageCount) {
        this.search = search;
        this.index = index;
        this.pageCount = pageCount;
    }

    @Override
    public void onTry() {
        HttpAction.queryDepositProductListBySearch(search,index,pageCount);
    }

    @Override
    public void onFailure(String code, String msg, String errorData) {
        MXActivityManagers.getCurrentManager().sendContextMessage(2, SearchSaveTakeFragment.class.getName());
    }

    @Override
    public void onSuccess(String code, String data, boolean isCache) {
        Bundle bundle = new Bundle();
        bundle.putString("result", data);
        MXActivityManagers.getCurrentManager().sendContextMessage(1, bundle, SearchSaveTakeFragment.class.getName());
    }
}
