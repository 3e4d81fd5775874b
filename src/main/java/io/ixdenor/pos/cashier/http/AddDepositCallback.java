/*
 * Holds the arguments of a deposit creation request so that onTry can call HttpAction.addDeposit
 * with them again, and reports the outcome. The server message is toasted on failure. On success,
 * the raw response string is wrapped in a Bundle under the key "result" and sent with message code
 * 1 to NewDepositFragment.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.member.saveAndTake.NewDepositFragment;

import java.util.ArrayList;
import java.util.List;

final class AddDepositCallback implements HttpCallback {
    final String cellphone;
    final long warehouseId;
    final String expiredTime;
    final ArrayList productList;
    final List productImg;
    final String roomNum;
    final String remark;
    AddDepositCallback(String cellphone, long warehouseId, String expiredTime, ArrayList productList,List productImg, String roomNum, String remark) {
        this.cellphone = cellphone;
        this.warehouseId = warehouseId;
        this.expiredTime = expiredTime;
        this.productList = productList;
        this.productImg = productImg;
        this.roomNum = roomNum;
        this.remark = remark;
    }

    @Override
    public void onTry() {
        HttpAction.addDeposit(cellphone,warehouseId,expiredTime,productList,productImg,roomNum,remark);
    }

    @Override
    public void onFailure(String code, String msg, String errorData) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String code, String data, boolean isCache) {
        Bundle bundle = new Bundle();
        // Every callback in this package that forwards response data uses this same "result" key,
        // so the receiver reads it under that name.
        bundle.putString("result", data);
        MXActivityManagers.getCurrentManager().sendContextMessage(1, bundle, NewDepositFragment.class.getName());
    }
}
