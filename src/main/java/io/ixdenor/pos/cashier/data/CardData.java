/*
 * Describes one coupon as offered for an order: its title, whether it can be used and why not,
 * whether it stacks with other coupons or with time-limited discounts, and the member-held card
 * id. All members are plain accessors. The selected flag is kept on each instance and changed only
 * by setSelected. Nothing here stops a coupon from being marked selected when canUse reports it as
 * unusable.
 */
package io.ixdenor.pos.cashier.data;

import info.brilezo.anframe.data.MXBaseData;

import java.util.ArrayList;

public class CardData extends MXBaseData {
    private String title; // "title": "返回当前标题名称",
    /**
     * canUse, limit_superposed and isTimeDiscountSuperpose are int flags, and their accepted
     * values are not fixed in this class.
     */
    private int canUse; // "can_use": "返回是否能用",
    private int limit_superposed; // "limit_superposed": "返回是否支持叠加"

    /**
     * A list, so one coupon can carry several reasons at once. It is null when never set.
     */
    private ArrayList<String> reason; // "reason": "返回不可用原因",
    private boolean selected;


    private String cardType; //卡券类型
    /**
     * The minimum spend is held as a String, so any numeric comparison must parse it first.
     */
    private String leastCost; //最小消费金额

    private int isTimeDiscountSuperpose;//是否可以参加限时折扣

    public long getCardMemberRelationId() {
        return cardMemberRelationId;
    }

    public void setCardMemberRelationId(long cardMemberRelationId) {
        this.cardMemberRelationId = cardMemberRelationId;
    }

    /**
     * Declared after its accessors. CardIdData carries a field of the same name and type.
     */
    private long cardMemberRelationId;//用户卡券id


    private String couponText;
    private String limitSuperposedText;

    public int getIsTimeDiscountSuperpose() {
        return isTimeDiscountSuperpose;
    }

    public void setIsTimeDiscountSuperpose(int isTimeDiscountSuperpose) {
        this.isTimeDiscountSuperpose = isTimeDiscountSuperpose;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCanUse() {
        return canUse;
    }

    public void setCanUse(int canUse) {
        this.canUse = canUse;
    }

    public int getLimit_superposed() {
        return limit_superposed;
    }

    public void setLimit_superposed(int limit_superposed) {
        this.limit_superposed = limit_superposed;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<String> getReason() {
        return reason;
    }

    public void setReason(ArrayList<String> reason) {
        this.reason = reason;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getLeastCost() {
        return leastCost;
    }

    public void setLeastCost(String leastCost) {
        this.leastCost = leastCost;
    }

    public String getCouponText() {
        return couponText;
    }

    public void setCouponText(String couponText) {
        this.couponText = couponText;
    }

    public String getLimitSuperposedText() {
        return limitSuperposedText;
    }

    public void setLimitSuperposedText(String limitSuperposedText) {
        this.limitSuperposedText = limitSuperposedText;
    }
}
