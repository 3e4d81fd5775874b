/*
 * Saves a new category order from the update list. Success sets need_fresh_cate to true in
 * CashierPool and toasts a fixed update-succeeded message, but messages no fragment. Failure sends
 * code 2 to the category management fragment without a toast.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.mine.CateManageFragment;

import java.util.ArrayList;

final class UpdateSortCallback implements HttpCallback {

    final ArrayList update;

    UpdateSortCallback(ArrayList update) {
        this.update = update;
    }

    @Override
    public void onTry() {
        HttpAction.updateSort(update);
    }

    @Override
    public void onFailure(String status, String msg, String errorCode) {
        MXActivityManagers.getCurrentManager().sendContextMessage(
                2,
                CateManageFragment.class.getName()
        );
    }

    @Override
    public void onSuccess(String status, String data, boolean needToast) {
        CashierPool.put("need_fresh_cate", true);
        ToastUtil.showToast("更新成功");
    }

}
