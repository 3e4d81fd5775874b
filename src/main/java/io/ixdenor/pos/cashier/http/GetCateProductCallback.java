/*
 * Loads the products of one category, filtered by a product name, and sends the raw response under
 * the key result to one of two screens. The isMultiOperate flag goes out with the request and also
 * picks the receiver: true sends code 2 to the product sort fragment, false sends code 3 to the
 * product management fragment. Failure toasts the server message.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.mine.ProductManageFragment;
import io.ixdenor.pos.cashier.fragment.mine.ProductSortFragment;

final class GetCateProductCallback implements HttpCallback {

    final long cateId;
    final String productName;
    /**
     * Read when building the request and again when picking the receiving fragment; being final,
     * the response goes to the screen that matches the mode the request was sent with.
     */
    final boolean isMultiOperate;

    GetCateProductCallback(long cateId, String productName, boolean isMultiOperate) {
        this.cateId = cateId;
        this.productName = productName;
        this.isMultiOperate = isMultiOperate;
    }

    @Override
    public void onTry() {
        HttpAction.getCateProduct(cateId, productName, isMultiOperate);
    }

    @Override
    public void onFailure(String status, String msg, String errorCode) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String status, String data, boolean needToast) {
        Bundle bundle = new Bundle();
        bundle.putString("result", data);
        if (isMultiOperate) {
            MXActivityManagers.getCurrentManager().sendContextMessage(
                    2,
                    bundle,
                    ProductSortFragment.class.getName()
            );
        } else {
            MXActivityManagers.getCurrentManager().sendContextMessage(
                    3,
                    bundle,
                    ProductManageFragment.class.getName()
            );
        }
    }

}
