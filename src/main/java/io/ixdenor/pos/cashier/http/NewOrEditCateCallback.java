/*
 * Creates or edits a category in one request. action is sent alongside cateId, and this class
 * never checks which case applies. Name, image URL, userCode, parent id, description and status
 * are passed through as well. Success sends code 1 to the new category fragment; failure toasts
 * the server message.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.mine.NewCateFragment;

final class NewOrEditCateCallback implements HttpCallback {

    final String categoryName;
    final String imageUrl;
    final String userCode;
    final long parentId;
    final String description;
    final String action;
    final long cateId;
    /**
     * The status parameter of onFailure and onSuccess hides this field inside those methods; only
     * onTry reads the field.
     */
    final int status;

    NewOrEditCateCallback(String categoryName, String imageUrl, String userCode, long parentId, String description, String action, long cateId, int status) {
        this.categoryName = categoryName;
        this.imageUrl = imageUrl;
        this.userCode = userCode;
        this.parentId = parentId;
        this.description = description;
        this.action = action;
        this.cateId = cateId;
        this.status = status;
    }

    @Override
    public void onTry() {
        HttpAction.newOrEditCate(categoryName, imageUrl, userCode, parentId, description, action, cateId, status);
    }

    @Override
    public void onFailure(String status, String msg, String errorCode) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String status, String data, boolean needToast) {
        MXActivityManagers.getCurrentManager().sendContextMessage(
                1,
                NewCateFragment.class.getName()
        );
    }

}
