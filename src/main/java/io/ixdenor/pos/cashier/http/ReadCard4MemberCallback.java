/*
 * Looks up the member for a card or search string and routes the answer by type. Type 1 goes to
 * CashFragment under MainFragment, with message 4 on success and 5 on failure. Type 2 goes to
 * SearchMemberFragment, with 5 on success and 6 on failure. Success forwards the raw response and
 * the original search string, so the receiver parses the response itself.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.cash.CashFragment;
import io.ixdenor.pos.cashier.fragment.member.SearchMemberFragment;

/**
 * 从后台读取卡对应的会员
 */
final class ReadCard4MemberCallback implements HttpCallback {

    final String search;
    final int type;

    ReadCard4MemberCallback (String search, int type) {
        this.search = search;
        this.type = type;
    }

    @Override
    public void onTry() {
        HttpAction.readCard4Member(search, type);
    }

    @Override
    public void onFailure(String code, String info, String result) {
        // A type other than 1 or 2 matches no case, so neither callback notifies anyone.
        switch (type) {
            case 1:
                MXActivityManagers.getCurrentManager().sendContextMessage(5, MainFragment.class.getName(), CashFragment.class.getName());
                break;
            case 2:
                MXActivityManagers.getCurrentManager().sendContextMessage(6, SearchMemberFragment.class.getName());
                break;
        }
    }

    @Override
    public void onSuccess(String code, String result, boolean addToCache) {
        Bundle data = new Bundle();
        data.putString("result", result);
        data.putString("search", search);
        switch (type) {
            case 1:
                MXActivityManagers.getCurrentManager().sendContextMessage(4, data, MainFragment.class.getName(), CashFragment.class.getName());
                break;
            case 2:
                MXActivityManagers.getCurrentManager().sendContextMessage(5, data, SearchMemberFragment.class.getName());
                break;
        }
    }

}
