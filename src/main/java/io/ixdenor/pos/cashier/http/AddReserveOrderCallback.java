/*
 * Holds the fields of a new reservation order and reacts to the server's answer to submitting it.
 * onTry passes every captured field unchanged to HttpAction.addReserveOrder, so each call repeats
 * the same request. A failure shows the server's error text as a toast. A success sends message
 * code 1, with no payload, to NewOrModifyOrderFragment, addressed by its class name.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.order.NewOrModifyOrderFragment;

import java.util.ArrayList;

final class AddReserveOrderCallback implements HttpCallback {

    private final long reserveProductId;
    private final String memberName;
    private final String tel;
    private final int consumePersonNum;
    private final long relateMerchantUser;
    private final String remark;
    private final String reserveTime;
    private final String orderNum;
    /**
     * Kept as a raw ArrayList and handed on as is; nothing here fixes its element type.
     */
    private final ArrayList reserveFormData;


    AddReserveOrderCallback(long reserveProductId, String memberName, String tel,
                            int consumePersonNum, long relateMerchantUser, String remark,
                            String reserveTime, String orderNum, ArrayList reserveFormData) {
        this.reserveProductId = reserveProductId;
        this.memberName = memberName;
        this.tel = tel;
        this.consumePersonNum = consumePersonNum;
        this.relateMerchantUser = relateMerchantUser;
        this.remark = remark;
        this.reserveTime = reserveTime;
        this.orderNum = orderNum;
        this.reserveFormData = reserveFormData;
    }

    @Override
    public void onTry() {
        // Argument order must match HttpAction.addReserveOrder's parameter list exactly, because
        // neighbours share types (three Strings in a row) and a swap would still compile.
        HttpAction.addReserveOrder(reserveProductId, memberName, tel, consumePersonNum,
                relateMerchantUser, remark, reserveTime, orderNum, reserveFormData);
    }

    @Override
    public void onFailure(String errno, String errmsg, String data) {
        ToastUtil.showToast(errmsg);
    }

    @Override
    public void onSuccess(String errno, String result, boolean isCache) {
        MXActivityManagers.getCurrentManager()
                .sendContextMessage(1, NewOrModifyOrderFragment.class.getName());
    }
}
