/*
 * Carries the data returned after a refund: the refund id and details, user and member info, and
 * three card lists for stored-value, gift and times cards. All reference fields start null and
 * tradeRefundId starts at 0 until set. Nothing in the class combines or checks these fields
 * against each other.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.MeasuredCardUseStatus;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.data.RefundData;

import java.util.ArrayList;

//退款时返回的数据
public class RefundResult {

    private long tradeRefundId;
    private RefundData refundInfo;
    private UserInfo userInfo;
    private MemberData memberInfo;
    /**
     * All three card lists share the element type MeasuredCardUseStatus, so the list an entry sits
     * in is what marks it as a stored-value, gift or times card here. A reader must choose the
     * getter by card kind rather than by inspecting entries.
     */
    private ArrayList<MeasuredCardUseStatus> useCardList; //储值卡列表
    private ArrayList<MeasuredCardUseStatus> giftCardList; //赠送卡列表
    private ArrayList<MeasuredCardUseStatus> useTimesCardList; //次卡列表

    public long getTradeRefundId() {
        return tradeRefundId;
    }

    public void setTradeRefundId(long tradeRefundId) {
        this.tradeRefundId = tradeRefundId;
    }

    public RefundData getRefundInfo() {
        return refundInfo;
    }

    public void setRefundInfo(RefundData refundInfo) {
        this.refundInfo = refundInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public MemberData getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberData memberInfo) {
        this.memberInfo = memberInfo;
    }

    public ArrayList<MeasuredCardUseStatus> getUseCardList() {
        return useCardList;
    }

    public void setUseCardList(ArrayList<MeasuredCardUseStatus> useCardList) {
        this.useCardList = useCardList;
    }
    public ArrayList<MeasuredCardUseStatus> getGiftCardList() {
        return giftCardList;
    }

    public void setGiftCardList(ArrayList<MeasuredCardUseStatus> giftCardList) {
        this.giftCardList = giftCardList;
    }

    public ArrayList<MeasuredCardUseStatus> getUseTimesCardList() {
        return useTimesCardList;
    }

    public void setUseTimesCardList(ArrayList<MeasuredCardUseStatus> useTimesCardList) {
        this.useTimesCardList = useTimesCardList;
    }

}
