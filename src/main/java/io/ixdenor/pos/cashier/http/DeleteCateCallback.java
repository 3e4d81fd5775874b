/*
 * Deletes one category by id on the server. Failure shows the server message as a toast. Success
 * first sets the shared need_fresh_cate flag to true in CashierPool, then sends code 3 to the
 * category management fragment, so the flag is already set when that message goes out.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.mine.CateManageFragment;

final class DeleteCateCallback implements HttpCallback {

    final long cateId;

    DeleteCateCallback(long cateId) {
        this.cateId = cateId;
    }

    @Override
    public void onTry() {
        HttpAction.deleteCate(cateId);
    }

    @Override
    public void onFailure(String status, String msg, String errorCode) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String status, String data, boolean needToast) {
        CashierPool.put("need_fresh_cate", true);
        MXActivityManagers.getCurrentManager().sendContextMessage(
                3,
                CateManageFragment.class.getName()
        );
    }

}
