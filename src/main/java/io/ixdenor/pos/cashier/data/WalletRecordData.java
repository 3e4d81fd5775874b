/*
 * Holds one wallet transaction record as plain data: the ids that link it to a merchant, member,
 * shop, user, recharge setting, trade and checkout, plus display text, recharge campaign settings,
 * money amounts and three int status codes. The class has no logic. Each getter returns exactly
 * what its setter last stored, and nothing is derived, validated or converted between fields.
 * Callers fill it field by field and read it back the same way.
 */
package io.ixdenor.pos.cashier.data;

import java.math.BigDecimal;

public class WalletRecordData {
    /**
     * The long ids start at 0 when never set, so these accessors alone cannot tell an unset id
     * from a real id of 0.
     */
    private long walletId;
    private long merchantId;
    private long memberId;
    private long shopId;
    private long userId;
    private long settingId;
    private long tradeId;
    private long checkoutId;
    /**
     * String fields start as null, and each getter returns null until its setter is called.
     */
    private String shopName;
    private String username;
    private String remark;
    /**
     * createTime and the recharge time fields are kept as plain text. Nothing here parses or
     * checks their format, so any ordering or comparison is left to the caller.
     */
    private String createTime;//交易创建时间
    private String rechargeIntroduce;//活动介绍
    private String rechargeRemark;//活动剩余时间
    private String rechargeBeginTime;//活动开始时间
    private String rechargeEndTime;//活动结束时间
    /**
     * The BigDecimal amounts start as null, not zero. Arithmetic on an amount that was never set
     * throws NullPointerException in the calling code.
     */
    private BigDecimal payCash;//应付金额
    private BigDecimal baseCash;//充值金额
    /**
     * The field and its accessors getGitfCash and setGitfCash share this exact spelling, so any
     * code that reaches the property by name must use it as written.
     */
    private BigDecimal gitfCash;//赠送金额
    private BigDecimal rechargeBaseCash;//充值设置中的充值金额
    private BigDecimal rechargeGiftCash;//充值设置中的赠送金额
    /**
     * rechargePoint and rechargeCoupon are typed BigDecimal like the cash amounts, though no
     * arithmetic in this class uses any of them.
     */
    private BigDecimal rechargePoint;//充值设置中的积分
    private BigDecimal rechargeCoupon;//充值设置中的优惠券
    /**
     * These three int codes start at 0 when never set. Any int is stored as given, and no range is
     * checked.
     */
    private int recordType;//收支类型
    private int fromType;//充值类型
    private int checkoutStatus;//付款状态
    /**
     * fromTypeText is stored on its own and is never computed from fromType. The two can disagree
     * unless the caller sets both.
     */
    private String fromTypeText;

    public String getFromTypeText() {
        return fromTypeText;
    }

    public void setFromTypeText(String fromTypeText) {
        this.fromTypeText = fromTypeText;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getCheckoutStatus() {
        return checkoutStatus;
    }

    public void setCheckoutStatus(int checkoutStatus) {
        this.checkoutStatus = checkoutStatus;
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

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getSettingId() {
        return settingId;
    }

    public void setSettingId(long settingId) {
        this.settingId = settingId;
    }

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public long getCheckoutId() {
        return checkoutId;
    }

    public void setCheckoutId(long checkoutId) {
        this.checkoutId = checkoutId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRechargeIntroduce() {
        return rechargeIntroduce;
    }

    public void setRechargeIntroduce(String rechargeIntroduce) {
        this.rechargeIntroduce = rechargeIntroduce;
    }

    public String getRechargeRemark() {
        return rechargeRemark;
    }

    public void setRechargeRemark(String rechargeRemark) {
        this.rechargeRemark = rechargeRemark;
    }

    public String getRechargeBeginTime() {
        return rechargeBeginTime;
    }

    public void setRechargeBeginTime(String rechargeBeginTime) {
        this.rechargeBeginTime = rechargeBeginTime;
    }

    public String getRechargeEndTime() {
        return rechargeEndTime;
    }

    public void setRechargeEndTime(String rechargeEndTime) {
        this.rechargeEndTime = rechargeEndTime;
    }

    public BigDecimal getPayCash() {
        return payCash;
    }

    public void setPayCash(BigDecimal payCash) {
        this.payCash = payCash;
    }

    public BigDecimal getBaseCash() {
        return baseCash;
    }

    public void setBaseCash(BigDecimal baseCash) {
        this.baseCash = baseCash;
    }

    public BigDecimal getGitfCash() {
        return gitfCash;
    }

    public void setGitfCash(BigDecimal gitfCash) {
        this.gitfCash = gitfCash;
    }

    public BigDecimal getRechargeBaseCash() {
        return rechargeBaseCash;
    }

    public void setRechargeBaseCash(BigDecimal rechargeBaseCash) {
        this.rechargeBaseCash = rechargeBaseCash;
    }

    public BigDecimal getRechargeGiftCash() {
        return rechargeGiftCash;
    }

    public void setRechargeGiftCash(BigDecimal rechargeGiftCash) {
        this.rechargeGiftCash = rechargeGiftCash;
    }

    public BigDecimal getRechargePoint() {
        return rechargePoint;
    }

    public void setRechargePoint(BigDecimal rechargePoint) {
        this.rechargePoint = rechargePoint;
    }

    public BigDecimal getRechargeCoupon() {
        return rechargeCoupon;
    }

    /**
     * BigDecimal is immutable, so a stored amount cannot change after the call even though the
     * caller's reference is shared.
     */
    public void setRechargeCoupon(BigDecimal rechargeCoupon) {
        this.rechargeCoupon = rechargeCoupon;
    }
}
