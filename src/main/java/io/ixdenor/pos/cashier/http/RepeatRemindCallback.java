/*
 * Sends a reply to a reminder through HttpAction.repeatRemind and tells the order screens how it
 * went; onTry repeats the call with the same id, text and module. SearchOrderFragment and
 * OrderDetailFragment are told on every outcome. The module string picks which list tab, nested
 * under MainFragment and OrderFragment, is also told. Failures carry the server message in a
 * Bundle under "message"; successes send no payload.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.order.EatInFragment;
import io.ixdenor.pos.cashier.fragment.order.OrderDetailFragment;
import io.ixdenor.pos.cashier.fragment.order.OrderFragment;
import io.ixdenor.pos.cashier.fragment.order.SearchOrderFragment;
import io.ixdenor.pos.cashier.fragment.order.TakeoutFragment;

final class RepeatRemindCallback implements HttpCallback{
    final long remindId;
    final String replyText;
    /**
     * Expected to be "eatIn" or "takeOut". Any other value skips the tab message, and a null value
     * makes the string switch throw a NullPointerException.
     */
    final String module;

    RepeatRemindCallback(long remindId, String replyText, String module) {
        this.remindId = remindId;
        this.replyText = replyText;
        this.module = module;
    }

    @Override
    public void onTry() {
        HttpAction.repeatRemind(remindId,replyText,module);
    }

    @Override
    public void onFailure(String code, String msg, String errorData) {
        Bundle infoData = new Bundle();
        infoData.putString("message",msg);
        MXActivityManagers.getCurrentManager().sendContextMessage(4,infoData, SearchOrderFragment.class.getName());
        MXActivityManagers.getCurrentManager().sendContextMessage(3,infoData, OrderDetailFragment.class.getName());
        // Each failure code is one higher than the success code for the same receiver: 4 versus 3
        // for the search and tab screens, and 3 versus 2 for the detail screen.
        switch (module) {
            case "eatIn":
                MXActivityManagers.getCurrentManager().sendContextMessage(4,infoData, MainFragment.class.getName(), OrderFragment.class.getName(), EatInFragment.class.getName());
                break;
            case "takeOut":
                MXActivityManagers.getCurrentManager().sendContextMessage(4,infoData, MainFragment.class.getName(), OrderFragment.class.getName(), TakeoutFragment.class.getName());
                break;
        }
    }

    @Override
    public void onSuccess(String code, String data, boolean isCache) {
        MXActivityManagers.getCurrentManager().sendContextMessage(3, SearchOrderFragment.class.getName());
        MXActivityManagers.getCurrentManager().sendContextMessage(2, OrderDetailFragment.class.getName());
        switch (module) {
            case "eatIn":
                MXActivityManagers.getCurrentManager().sendContextMessage(3, MainFragment.class.getName(), OrderFragment.class.getName(), EatInFragment.class.getName());
                break;
            case "takeOut":
                MXActivityManagers.getCurrentManager().sendContextMessage(3, MainFragment.class.getName(), OrderFragment.class.getName(), TakeoutFragment.class.getName());
                break;
        }
    }
}
