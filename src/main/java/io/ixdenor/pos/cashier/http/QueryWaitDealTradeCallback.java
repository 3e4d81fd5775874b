/*
 * Searches trades awaiting handling one page at a time, filtered by text, a pay status list and a
 * POS type list. Unlike the other paged searches it stores nothing in CashierPool. The raw
 * response and the page index go to SearchWaitDealFragment with code 2, leaving any
 * replace-or-append choice to the receiver. A failure toasts and sends code 1.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.cash.SearchWaitDealFragment;

import java.util.ArrayList;

final class QueryWaitDealTradeCallback implements HttpCallback {

    final String search;
    final ArrayList payStatusList;
    final ArrayList posTypeList;
    final int index;
    final int pageCount;

    QueryWaitDealTradeCallback(String search, ArrayList payStatusList, ArrayList posTypeList, int index, int pageCount) {
        this.search = search;
        this.payStatusList = payStatusList;
        this.posTypeList = posTypeList;
        this.index = index;
        this.pageCount = pageCount;
    }


    @Override
    public void onTry() {
        HttpAction.queryWaitDealTradeBySearch(search, payStatusList, posTypeList, index, pageCount);
    }

    @Override
    public void onFailure(String conciseMessage, String message, String content) {
        ToastUtil.showToast(message);
        MXActivityManagers.getCurrentManager().sendContextMessage(1, SearchWaitDealFragment.class.getName());
    }

    @Override
    public void onSuccess(String timeMillis, String value, boolean localNetAvailable) {
        Bundle bundle = new Bundle();
        // The index travels with the result, since the bundle is the receiver's only link to which
        // page this response answers.
        bundle.putInt("index", index);
        bundle.putString("result", value);
        MXActivityManagers.getCurrentManager().sendContextMessage(2, bundle, SearchWaitDealFragment.class.getName());
    }
}
