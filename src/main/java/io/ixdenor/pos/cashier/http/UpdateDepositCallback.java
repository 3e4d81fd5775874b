/*
 * Saves edits to an existing deposit record: onTry passes all ten captured fields, in constructor
 * order, to HttpAction.updateDeposit. Failures toast the server message. A success sends code 1
 * without the response to UpdateDepositFragment.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.member.saveAndTake.UpdateDepositFragment;

import java.util.List;

final class UpdateDepositCallback implements HttpCallback {
    final long id;
    final long merchantUserId;
    final String cellphone;
    final long warehouseId;
    final String expiredTime;
    final String productNum;
    final List productImg;
    final String boxName;
    final String remark;
    final String sensitive;
    /**
     * These ten parameters share one positional order with HttpAction.updateDeposit. Adjacent
     * longs (id, merchantUserId) and adjacent Strings (expiredTime, productNum, and boxName,
     * remark, sensitive) can be swapped without any compile error.
     */
    UpdateDepositCallback(long id, long merchantUserId, String cellphone, long warehouseId, String expiredTime, String productNum, List productImg, String boxName, String remark, String sensitive) {
        this.id = id;
        this.merchantUserId = merchantUserId;
        this.cellphone = cellphone;
        this.warehouseId = warehouseId;
        this.expiredTime = expiredTime;
        this.productNum = productNum;
        this.productImg = productImg;
        this.boxName = boxName;
        this.remark = remark;
        this.sensitive = sensitive;
    }

    @Override
    public void onTry() {
        HttpAction.updateDeposit(id,merchantUserId,cellphone,warehouseId,expiredTime,productNum,productImg,boxName,remark,sensitive);
    }

    @Override
    public void onFailure(String code, String msg, String errorData) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String code, String data, boolean isCache) {
        MXActivityManagers.getCurrentManager().sendContextMessage(1, UpdateDepositFragment.class.getName());
    }
}
