/*
 * Loads the staff list for a reservation time. On success the parsed UserResult replaces
 * CashierPool.reserveUserResult before NewOrModifyOrderFragment gets code 4, so the fragment can
 * read the new list from the pool. On failure the fragment gets code 5 and the pool keeps its
 * previous value.
 */
package io.ixdenor.pos.cashier.http;

import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.fragment.order.NewOrModifyOrderFragment;
import io.ixdenor.pos.cashier.model.UserResult;

final class ReserveStaffListCallback implements HttpCallback {

    /**
     * Passed unchanged as the only argument of getReserveStaffList on every try.
     */
    private final String time;

    ReserveStaffListCallback(String time) {
        this.time = time;
    }

    @Override
    public void onTry() {
        HttpAction.getReserveStaffList(time);
    }

    @Override
    public void onFailure(String errno, String errmsg, String data) {
        MXActivityManagers.getCurrentManager()
                .sendContextMessage(5, NewOrModifyOrderFragment.class.getName());
    }

    @Override
    public void onSuccess(String errno, String result, boolean isCache) {
        CashierPool.reserveUserResult = MXObjectParsorImpl.parseObject(result, UserResult.class);
        MXActivityManagers.getCurrentManager()
                .sendContextMessage(4, NewOrModifyOrderFragment.class.getName());
    }
}
