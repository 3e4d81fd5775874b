/*
 * Carries the settings of one recharge option: BigDecimal amounts, level ids and names, time
 * strings, gift coupon rules and their display texts, and a selection flag. Apart from compareTo,
 * each method only reads or writes one field. compareTo orders instances by the int sort value
 * alone, ascending, so sorting a list of them, for example with Collections.sort, arranges it by
 * whatever values callers passed to setSort. Every reference field starts null, every number 0 and
 * selected false.
 */
package io.ixdenor.pos.cashier.data;

import android.support.annotation.NonNull;

import io.ixdenor.pos.cashier.model.RechargeCoupon;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Implements Comparable so lists of these can be sorted directly; the natural order follows sort,
 * not id or levelSort.
 */
public class RechargeSettingData implements Comparable<RechargeSettingData> {
    /**
     * 将等级升级到多少
     */
    private long upgradeMemberLevelId;
    /**
     * The long ids rechargeId, id, rechargeLevelId, merchantId and upgradeMemberLevelId are
     * separate fields with no link between them, and each is 0 until set.
     */
    private long rechargeId;
    private int isDefault;
    private int levelSort;

    /**
     * Times are kept as strings, and this class does no parsing or format check on them.
     */
    private String endTime;
    private String beginTime;
    /**
     * 等级名称
     */
    private String levelName;
    /**
     * 等级描述
     */
    private String levelDescription;
    /**
     * 会员权益描述
     */
    private String memberBenefits;
    private String createTime;
    private long merchantId;
    /**
     * 基础金额
     */
    private BigDecimal baseCash;
    /**
     * 赠送储值金额
     */
    private BigDecimal giftCash;
    /**
     * 赠送积分
     */
    private BigDecimal giftPoint;
    /**
     * 赠送经验
     */
    private BigDecimal experience;
    /**
     * 升级金额
     */
    private BigDecimal upgradeAmount;
    /**
     * 背景图
     */
    private String backgroundUrl;
    private String remark;

    /**
     * 赠送(多张)代金券
     */
    private String rechargeGiftCard;
    /**
     * These display text lists sit alongside the rechargeGiftCard and giftTimesCard strings but
     * are set on their own, so nothing here keeps them in step.
     */
    private ArrayList<String> giftCardText;
    private ArrayList<String> giftTimesCardText;

    /**
     * 赠送的优惠券规则
     */
    private ArrayList<RechargeCoupon> rechargeGiftCashCard;

    private String bonusRule;
    private String rechargeLevelName;
    private String introduce;
    private long id;
    private long rechargeLevelId;
    private int limitRecharge;
    /**
     * 赠送 次卡
     */
    private String giftTimesCard;
    /**
     * 赠送的经验值
     */
    private BigDecimal giftExp;
    //是否选中
    private boolean selected =false;
    public ArrayList<RechargeCoupon> getRechargeGiftCashCard() {
        return rechargeGiftCashCard;
    }

    public void setRechargeGiftCashCard(ArrayList<RechargeCoupon> rechargeGiftCashCard) {
        this.rechargeGiftCashCard = rechargeGiftCashCard;
    }

    public ArrayList<String> getGiftCardText() {
        return giftCardText;
    }

    public void setGiftCardText(ArrayList<String> giftCardText) {
        this.giftCardText = giftCardText;
    }

    public ArrayList<String> getGiftTimesCardText() {
        return giftTimesCardText;
    }

    public void setGiftTimesCardText(ArrayList<String> giftTimesCardText) {
        this.giftTimesCardText = giftTimesCardText;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRechargeGiftCard() {
        return rechargeGiftCard;
    }

    public void setRechargeGiftCard(String rechargeGiftCard) {
        this.rechargeGiftCard = rechargeGiftCard;
    }

    public BigDecimal getGiftExp() {
        return giftExp;
    }

    public void setGiftExp(BigDecimal giftExp) {
        this.giftExp = giftExp;
    }

    /**
     * This is the public writer for sort; sort has no public getter, so callers can set the order
     * but cannot read it back through this class.
     */
    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * sort is the only ordering key read by compareTo. It defaults to 0, so instances that never
     * had setSort called all compare equal to each other.
     */
    private int sort;

    /**
     * The getter is private, so only code in this class reads it, and compareTo calls it on the
     * other instance o as well. Bean tools that look for public getters will not find sort as a
     * readable property.
     */
    private int getSort() {
        return sort;
    }

    public int getLimitRecharge() {
        return limitRecharge;
    }

    public void setLimitRecharge(int limitRecharge) {
        this.limitRecharge = limitRecharge;
    }

    /**
     * selected is a plain flag with no part in compareTo, so changing it never changes the sort
     * order.
     */
    public void setSelected(boolean selected)
    {
        this.selected =selected;
    }
    public boolean isSelected()
    {
        return selected;
    }
    /**
     * levelSort is stored apart from sort, and compareTo ignores it.
     */
    public int getLevelSort() {
        return levelSort;
    }

    public void setLevelSort(int levelSort) {
        this.levelSort = levelSort;
    }

    /**
     * isDefault is an int, not a boolean, and no range of values is enforced on it.
     */
    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public long getRechargeId() {
        return rechargeId;
    }

    public void setRechargeId(long rechargeId) {
        this.rechargeId = rechargeId;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public long getUpgradeMemberLevelId() {
        return upgradeMemberLevelId;
    }

    public void setUpgradeMemberLevelId(long upgradeMemberLevelId) {
        this.upgradeMemberLevelId = upgradeMemberLevelId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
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

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getLevelDescription() {
        return levelDescription;
    }

    public void setLevelDescription(String levelDescription) {
        this.levelDescription = levelDescription;
    }

    public String getMemberBenefits() {
        return memberBenefits;
    }

    public void setMemberBenefits(String memberBenefits) {
        this.memberBenefits = memberBenefits;
    }

    public BigDecimal getBaseCash() {
        return baseCash;
    }

    public void setBaseCash(BigDecimal baseCash) {
        this.baseCash = baseCash;
    }

    public BigDecimal getGiftCash() {
        return giftCash;
    }

    public void setGiftCash(BigDecimal giftCash) {
        this.giftCash = giftCash;
    }

    public BigDecimal getGiftPoint() {
        return giftPoint;
    }

    public void setGiftPoint(BigDecimal giftPoint) {
        this.giftPoint = giftPoint;
    }

    public BigDecimal getExperience() {
        return experience;
    }

    public void setExperience(BigDecimal experience) {
        this.experience = experience;
    }

    public BigDecimal getUpgradeAmount() {
        return upgradeAmount;
    }

    public void setUpgradeAmount(BigDecimal upgradeAmount) {
        this.upgradeAmount = upgradeAmount;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getBonusRule() {
        return bonusRule;
    }

    public void setBonusRule(String bonusRule) {
        this.bonusRule = bonusRule;
    }

    public long getRechargeLevelId() {
        return rechargeLevelId;
    }

    public void setRechargeLevelId(long rechargeLevelId) {
        this.rechargeLevelId = rechargeLevelId;
    }

    public String getRechargeLevelName() {
        return rechargeLevelName;
    }

    public void setRechargeLevelName(String rechargeLevelName) {
        this.rechargeLevelName = rechargeLevelName;
    }

    public String getGiftTimesCard() {
        return this.giftTimesCard;
    }

    public void setGiftTimesCard(String giftTimesCard) {
        this.giftTimesCard = giftTimesCard;
    }

    @Override
    public int compareTo(@NonNull RechargeSettingData o) {
        // This is an identity shortcut: the same object compares equal without reading sort.
        if (o == this) return 0;
        // resultInt is 0 here and serves only as the fixed left operand of the next comparison.
        int resultInt = 0;
        // Integer.compare(0, d) returns -1 for positive d, 0 for zero and 1 for negative d. With d
        // equal to o.sort minus this.sort, the result therefore has the sign of this.sort minus
        // o.sort.
        resultInt = Integer.compare(resultInt, o.getSort() - getSort());
        return resultInt;
    }
}
