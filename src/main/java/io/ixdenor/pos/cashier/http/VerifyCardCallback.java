/*
 * Verifies a coupon or card by consume code and type. On success, CouponsDetailFragment gets code
 * 1 with no data, and MainFragment gets code 8 with the raw response under verifyResult. On
 * failure, MainFragment gets code 9 with the server message, and no toast is shown here.
 */
package io.ixdenor.pos.cashier.http;

import android.os.Bundle;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.member.coupons.CouponsDetailFragment;

final class VerifyCardCallback implements HttpCallback {

    final String consumeCode;
    final String type;

    VerifyCardCallback(String consumeCode, String type) {
        this.consumeCode = consumeCode;
        this.type = type;
    }


    @Override
    public void onTry() {
        HttpAction.verifyCard(consumeCode, type);
    }

    @Override
    public void onFailure(String conciseMessage, String message, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        MXActivityManagers.getCurrentManager().sendContextMessage(9, bundle, MainFragment.class.getName());
    }

    @Override
    public void onSuccess(String timeMillis, String value, boolean localNetAvailable) {
        Bundle bundle = new Bundle();
        bundle.putString("verifyResult", value);
        // The bundle built above goes only with code 8; this message carries none.
        MXActivityManagers.getCurrentManager().sendContextMessage(1, CouponsDetailFragment.class.getName());
        MXActivityManagers.getCurrentManager().sendContextMessage(8, bundle, MainFragment.class.getName());
    }
}
