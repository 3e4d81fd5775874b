/*
 * Builds the same request as a new reservation, plus the leading id of the order being changed.
 * onTry repeats HttpAction.modifyReserveOrder with every captured value. Both outcomes go only to
 * NewOrModifyOrderFragment. Failure sends code 7 with the server's error text in a Bundle under
 * "message", so the fragment, not this class, decides how to show it. Success sends code 6 with no
 * payload.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.fragment.order.NewOrModifyOrderFragment;

import java.util.ArrayList;

final class ModifyReserveOrderCallback implements HttpCallback {

    /**
     * Identifies the existing order; it is the one field AddReserveOrderCallback lacks, and it
     * comes first in the request.
     */
    private final long id;
    private final long reserveProductId;
    private final String memberName;
    private final String tel;
    private final int consumePersonNum;
    private final long relateMerchantUser;
    private final String remark;
    private final String reserveTime;
    private final String orderNum;
    private final ArrayList reserveFormData;


    ModifyReserveOrderCallback(long id, long reserveProductId, String memberName, String tel,
                               int consumePersonNum, long relateMerchantUser, String remark,
                               String reserveTime, String orderNum, ArrayList reserveFormData) {
        this.id = id;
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
        HttpAction.modifyReserveOrder(id, reserveProductId, memberName, tel, consumePersonNum,
                relateMerchantUser, remark, reserveTime, orderNum, reserveFormData);
    }

    @Override
    public void onFailure(String errno, String errmsg, String data) {
        // Unlike the add flow, nothing is toasted here; the text travels to the fragment in the
        // Bundle.
        Bundle bundle = new Bundle();
        bundle.putString("message", errmsg);
        MXActivityManagers.getCurrentManager()
                .sendContextMessage(7, bundle, NewOrModifyOrderFragment.class.getName());
    }

    @Override
    public void onSuccess(String errno, String result, boolean isCache) {
        MXActivityManagers.getCurrentManager()
                .sendContextMessage(6, NewOrModifyOrderFragment.class.getName());
    }
}
