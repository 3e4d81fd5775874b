/*
 * Saves a new product order within one category from a list of ids. Success only toasts a fixed
 * update-succeeded message. Failure sends code 3 to the product sort fragment and shows no toast,
 * so the server's msg goes unused.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.mine.ProductSortFragment;

import java.util.ArrayList;

final class UpdateProductSortCallback implements HttpCallback {

    final long cateId;
    final ArrayList idList;

    UpdateProductSortCallback(long cateId, ArrayList idList) {
        this.cateId = cateId;
        this.idList = idList;
    }

    @Override
    public void onTry() {
        HttpAction.updateProductSort(cateId, idList);
    }

    @Override
    public void onFailure(String status, String msg, String errorCode) {
        MXActivityManagers.getCurrentManager().sendContextMessage(
                3,
                ProductSortFragment.class.getName()
        );
    }

    @Override
    public void onSuccess(String status, String data, boolean needToast) {
        ToastUtil.showToast("更新成功");
    }

}
