/*
 * Holds one member coupon record: title, coupon and limit texts, card type and status, the card's
 * ids, and the owning member, both as loose name and phone strings and as a MemberData object. It
 * also has the validity and use-time texts, limits by time and by shop, a shop name and a wallet
 * id. Almost all of it is plain storage. The only behaviour is selectCount, a counter that starts
 * at 0 and is changed by setSelectCount, plusSelectCount and minusSelectCount, worked the same way
 * as in MeasuredCardData.
 */
package io.ixdenor.pos.cashier.data;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MemberCouponsData {
    private String title;
    /**
     * These three strings are stored apart from memberInfo and memberId, and setting one does not
     * update the others.
     */
    private String userRealname, memberNickname, memberCellphone;
    private String effectiveTime;
    //最低使用门槛文本
    private String getLimitText;
    /**
     * leastCost is a BigDecimal, while the threshold text is a String. They are set independently,
     * so nothing here keeps the number and the text consistent.
     */
    private BigDecimal leastCost;
    //优惠文案
    private String couponText, reduceCost;
    //卡项说明
    private String dealDetail;
    //可使用时间，如：全天可用，周一可用
    private String cardUseTime;
    private String description;
    //卡券类型
    private String cardType;
    //卡项类型文本
    private String cardTypeText;
    //卡项类型
    private String type;
    //卡项状态
    private int cardStatus;
    /**
     * cardCode is a long, while cardId on the line below is a String. Keep the two types apart
     * when matching cards.
     */
    private long cardCode;
    private long cardInfoId;
    private long merchantId;
    /**
     * memberInfo and memberId are separate fields: setMemberInfo does not change memberId, and
     * setMemberId does not change memberInfo.
     */
    private MemberData memberInfo;
    private long memberId;
    private String cardId, cardLogoUrl;
    private String limitSuperposedText;
    private String gift;
    /**
     * useTime is an int stored apart from the cardUseTime text. Neither is derived from the other.
     */
    private int useTime;
    private String defaultDetail;
    /**
     * Both lists are null until set, and their getters return the stored references.
     */
    private ArrayList<LimitUseTime> limitUseTimeFormat;
    private ArrayList<LimitShop> limitShopList;
    private long walletId;
    private String cardBrandName;

    public String getLimitSuperposedText() {
        return limitSuperposedText;
    }

    public void setLimitSuperposedText(String limitSuperposedText) {
        this.limitSuperposedText = limitSuperposedText;
    }

    /**
     * Reads shopName, which is declared after these accessors. Java resolves fields regardless of
     * declaration order, so moving the declaration changes nothing.
     */
    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    //门店名称
    private String shopName;

    public BigDecimal getLeastCost() {
        return leastCost;
    }

    public void setLeastCost(BigDecimal leastCost) {
        this.leastCost = leastCost;
    }

    public String getGetLimitText() {
        return getLimitText;
    }

    public void setGetLimitText(String getLimitText) {
        this.getLimitText = getLimitText;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public ArrayList<LimitShop> getLimitShopList() {
        return limitShopList;
    }

    public void setLimitShopList(ArrayList<LimitShop> limitShopList) {
        this.limitShopList = limitShopList;
    }

    public String getDealDetail() {
        return dealDetail;
    }

    public void setDealDetail(String dealDetail) {
        this.dealDetail = dealDetail;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    public long getWalletId() {
        return walletId;
    }

    public void setWalletId(long walletId) {
        this.walletId = walletId;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getCardInfoId() {
        return cardInfoId;
    }

    public void setCardInfoId(long cardInfoId) {
        this.cardInfoId = cardInfoId;
    }

    public long getCardCode() {
        return cardCode;
    }

    public void setCardCode(long cardCode) {
        this.cardCode = cardCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public String getCardTypeText() {
        return cardTypeText;
    }

    public void setCardTypeText(String cardTypeText) {
        this.cardTypeText = cardTypeText;
    }

    public String getReduceCost() {
        return reduceCost;
    }

    public void setReduceCost(String reduceCost) {
        this.reduceCost = reduceCost;
    }

    public String getCouponText() {
        return couponText;
    }

    public void setCouponText(String couponText) {
        this.couponText = couponText;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCardLogoUrl() {
        return cardLogoUrl;
    }

    public void setCardLogoUrl(String cardLogoUrl) {
        this.cardLogoUrl = cardLogoUrl;
    }

    public String getCardBrandName() {
        return cardBrandName;
    }

    public void setCardBrandName(String cardBrandName) {
        this.cardBrandName = cardBrandName;
    }

    public ArrayList<LimitUseTime> getLimitUseTimeFormat() {
        return limitUseTimeFormat;
    }

    public void setLimitUseTimeFormat(ArrayList<LimitUseTime> limitUseTimeFormat) {
        this.limitUseTimeFormat = limitUseTimeFormat;
    }

    public String getUserRealname() {
        return userRealname;
    }

    public void setUserRealname(String userRealname) {
        this.userRealname = userRealname;
    }

    public String getMemberNickname() {
        return memberNickname;
    }

    public void setMemberNickname(String memberNickname) {
        this.memberNickname = memberNickname;
    }

    public String getMemberCellphone() {
        return memberCellphone;
    }

    public void setMemberCellphone(String memberCellphone) {
        this.memberCellphone = memberCellphone;
    }

    public String getCardUseTime() {
        return cardUseTime;
    }

    public void setCardUseTime(String cardUseTime) {
        this.cardUseTime = cardUseTime;
    }

    public MemberData getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberData memberInfo) {
        this.memberInfo = memberInfo;
    }

    public String getDefaultDetail() {
        return defaultDetail;
    }

    public void setDefaultDetail(String defaultDetail) {
        this.defaultDetail = defaultDetail;
    }

    /**
     * Replaces the count outright with any int. The field itself is declared further down and
     * starts at 0.
     */
    public void setSelectCount(int count) {
        this.selectCount = count;
    }

    public int getSelectCount() {
        return selectCount;
    }

    /**
     * Declared after its accessors, which Java allows. It is 0 on every new instance until one of
     * the count methods changes it.
     */
    private int selectCount = 0;

    /**
     * No lower bound is applied: from 0, one call gives -1, so the caller must decide when a
     * decrement is allowed.
     */
    public void minusSelectCount() {
        this.selectCount--;
    }

    /**
     * No upper bound is applied here: from 1, one call gives 2, whatever the coupon's other fields
     * say.
     */
    public void plusSelectCount() {
        this.selectCount++;
    }
}
