/*
 * Issues a member card. All customer and card details are captured at construction, and onTry
 * passes them in the same order to HttpAction.issuingCard. On success the issuing card fragment
 * gets code 4 with no payload, so the response data is not used here. On failure the server
 * message is toasted.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.member.IssuingCardFragment;

final class IssuingCardCallback implements HttpCallback {

    final String cellphone;
    final String entityCardNumber;
    final String chipNumber;
    final String levelName;
    final String birthday;
    final String nickname;
    /**
     * The only numeric field; it is sent unchanged, and this class does not map its values to any
     * meaning.
     */
    final int sex;
    /**
     * costOfProduction and cashPledge stay strings exactly as the caller supplied them; nothing
     * here parses or checks them.
     */
    final String costOfProduction;
    final String cashPledge;
    final String remark;
    final String walletPwd;

    IssuingCardCallback(String cellphone, String entityCardNumber, String chipNumber, String levelName, String birthday, String nickname, int sex, String costOfProduction, String cashPledge, String remark, String walletPwd) {
        this.cellphone = cellphone;
        this.entityCardNumber = entityCardNumber;
        this.chipNumber = chipNumber;
        this.levelName = levelName;
        this.birthday = birthday;
        this.nickname = nickname;
        this.sex = sex;
        this.costOfProduction = costOfProduction;
        this.cashPledge = cashPledge;
        this.remark = remark;
        this.walletPwd = walletPwd;
    }

    @Override
    public void onTry() {
        HttpAction.issuingCard(cellphone, entityCardNumber, chipNumber, levelName, birthday, nickname, sex, costOfProduction, cashPledge, remark, walletPwd);
    }

    @Override
    public void onFailure(String status, String msg, String errorCode) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String status, String data, boolean needToast) {
        MXActivityManagers.getCurrentManager().sendContextMessage(4,
                IssuingCardFragment.class.getName());
    }

}
