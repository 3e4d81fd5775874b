/*
 * Loads one page of reminder orders for the eatIn or takeOut module and keeps the accumulated list
 * in CashierPool.queryOrderListResult. Page 1 replaces the shared result, and each later page
 * merges into it. The module's list fragment then gets code 1 through the MainFragment,
 * OrderFragment chain. Failure sends code 2 along the same chain and leaves the shared result
 * untouched. Pages must arrive in order, because each later page prepends whatever the pool holds.
 */
package io.ixdenor.pos.cashier.http;

import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.order.EatInFragment;
import io.ixdenor.pos.cashier.fragment.order.OrderFragment;
import io.ixdenor.pos.cashier.fragment.order.TakeoutFragment;
import io.ixdenor.pos.cashier.model.QueryOrderListResult;

final class RemindOrderCallback implements HttpCallback {

    private final String module;
    private final boolean isAreaOrder;
    /**
     * 1-based page number; only the value 1 starts a fresh list.
     */
    private final int index;
    private final int pageCount;

    RemindOrderCallback(String module, boolean isAreaOrder, int index,
                        int pageCount) {
        this.module = module;
        this.isAreaOrder = isAreaOrder;
        this.index = index;
        this.pageCount = pageCount;
    }

    @Override
    public void onTry() {
        HttpAction.queryRemindOrder(module, isAreaOrder, index, pageCount);
    }

    @Override
    public void onFailure(String errno, String errmsg, String data) {
        // module must be non-null, since a String switch on null throws; any value other than the
        // two cases sends nothing.
        switch (module) {
            case "eatIn":
                MXActivityManagers.getCurrentManager()
                        .sendContextMessage(2, MainFragment.class.getName(),
                                OrderFragment.class
                                        .getName(), EatInFragment.class.getName());
                break;
            case "takeOut":
                MXActivityManagers.getCurrentManager()
                        .sendContextMessage(2, MainFragment.class.getName(),
                                OrderFragment.class
                                        .getName(), TakeoutFragment.class.getName());
                break;
        }
    }

    @Override
    public void onSuccess(String errno, String result, boolean isCache) {
        if (index == 1) {
            CashierPool.queryOrderListResult = MXObjectParsorImpl.parseObject(result, QueryOrderListResult.class);
        } else {
            // later page: the new orders go to moreOrderList, the full list keeps the earlier pages first
            QueryOrderListResult temp = MXObjectParsorImpl.parseObject(result, QueryOrderListResult.class);
            // Example: the pool holds orderList [A, B] and this page returns orderList [C, D];
            // moreOrderList then ends with C, D, and the next line makes orderList [A, B, C, D].
            temp.getMoreOrderList().addAll(temp.getOrderList());
            // Relies on the pool having been set by an earlier page of the same listing.
            temp.getOrderList().addAll(0, CashierPool.queryOrderListResult.getOrderList());
            CashierPool.queryOrderListResult = temp;
        }
        // The shared result has already been replaced by this point, even for a module the switch
        // does not name.
        switch (module) {
            case "eatIn":
                MXActivityManagers.getCurrentManager()
                        .sendContextMessage(1, MainFragment.class.getName(),
                                OrderFragment.class.getName(), EatInFragment.class.getName());
                break;
            case "takeOut":
                MXActivityManagers.getCurrentManager()
                        .sendContextMessage(1, MainFragment.class.getName(),
                                OrderFragment.class.getName(), TakeoutFragment.class.getName());
                break;
        }
    }
}
