/*
 * Holds one member's profile, card numbers, level details and balances as mutable fields with
 * paired getters and setters, so other code can fill an instance and read it back. No constructor
 * sets values, so every String and BigDecimal field starts null and every int or long field starts
 * at zero until its setter runs. Only three methods do more than store or return a field. The
 * level-name getter turns null into an empty string. The two plus methods replace a balance with
 * its sum, so they rely on that balance having been set first.
 */
package io.ixdenor.pos.cashier.data;

import java.math.BigDecimal;

public class MemberData {
  /**
   * Three separate identifiers are kept here, and nothing in this class links id, merchantId and
   * memberId to each other, so each must be set on its own.
   */
  private long id;
  private long merchantId;
  private long memberId;
  private String cardNumber;
  private String oldCardNumber;
  private String chipNumber;
  private String aliCardNumber;
  private String entityCardNumber;
  private String nickname;
  private String cellphone;
  private String headImg;
  /**
   * Stored as a raw int code with no mapping to text in this class; an unset value reads as zero.
   */
  private int sex;
  /**
   * Dates and times in this class, such as birthday, createTime and the activation times, are
   * plain strings with no parsing or format check, so they come back exactly as set.
   */
  private String birthday;
  private String referrer;
  private String referrerCellphone;
  private long levelId;
  /**
   * A plain int that reads zero when unset; this class never compares it with levelId or
   * levelName.
   */
  private int levelSort;
  private String levelName;
  private String levelDescription;
  private String memberBenefits;
  private String bounsRule;
  /**
   * An int rather than a boolean, so any value can be stored; it reads zero when unset.
   */
  private int isDefault;
  /**
   * The three counts are set independently, and nothing here checks cardCount against
   * timesCardCount or cashCardCount.
   */
  private int cardCount;
  private int timesCardCount;
  private int cashCardCount;
  private String createTime;
  private String remark;
  private int consumeTimes;
  /**
   * Money and point values use BigDecimal, so sums such as those in plusRemainPoint keep exact
   * decimal digits. Each starts null, and its getter returns that null rather than zero.
   */
  private BigDecimal consumeAmount;
  private BigDecimal remainAmount;
  private BigDecimal spentAmount;
  private BigDecimal baseAmount;
  private BigDecimal giftAmount;
  private BigDecimal upgradeAmount;
  private BigDecimal remainPoint;
  private BigDecimal spentPoint;
  private BigDecimal experience;
  /**
   * The numeric status and its text are set by separate setters, and no code here keeps them in
   * step.
   */
  private int activatedStatus;
  private String activatedStatusText;
  private String electronicCard;
  private String activatedTime;
  private String memberEntityStatusText;
  private String memberStatusText;
  private String levelValidTime;
  private String backgroupUrl;
  private String entityCardActivatedTime;
  private BigDecimal cashPledge;

  public int getCashCardCount() {
    return cashCardCount;
  }

  public void setCashCardCount(int cashCardCount) {
    this.cashCardCount = cashCardCount;
  }

  public String getEntityCardActivatedTime() {
    return entityCardActivatedTime;
  }

  public void setEntityCardActivatedTime(String entityCardActivatedTime) {
    this.entityCardActivatedTime = entityCardActivatedTime;
  }

  public String getReferrerCellphone() {
    return referrerCellphone;
  }

  public void setReferrerCellphone(String referrerCellphone) {
    this.referrerCellphone = referrerCellphone;
  }

  public String getAliCardNumber() {
    return aliCardNumber;
  }

  public void setAliCardNumber(String aliCardNumber) {
    this.aliCardNumber = aliCardNumber;
  }

  public String getActivatedTime() {
    return activatedTime;
  }

  public void setActivatedTime(String activatedTime) {
    this.activatedTime = activatedTime;
  }

  public String getElectronicCard() {
    return electronicCard;
  }

  public void setElectronicCard(String electronicCard) {
    this.electronicCard = electronicCard;
  }

  public int getActivatedStatus() {
    return activatedStatus;
  }

  public void setActivatedStatus(int activatedStatus) {
    this.activatedStatus = activatedStatus;
  }

  public String getActivatedStatusText() {
    return activatedStatusText;
  }

  public void setActivatedStatusText(String activatedStatusText) {
    this.activatedStatusText = activatedStatusText;
  }

  public int getSex() {
    return sex;
  }

  public void setSex(int sex) {
    this.sex = sex;
  }

  public long getLevelId() {
    return levelId;
  }

  public void setLevelId(long levelId) {
    this.levelId = levelId;
  }

  public int getLevelSort() {
    return levelSort;
  }

  public void setLevelSort(int levelSort) {
    this.levelSort = levelSort;
  }

  public int getIsDefault() {
    return isDefault;
  }

  public void setIsDefault(int isDefault) {
    this.isDefault = isDefault;
  }

  public long getMemberId() {
    return memberId;
  }

  public void setMemberId(long memberId) {
    this.memberId = memberId;
  }

  public long getMerchantId() {
    return merchantId;
  }

  public void setMerchantId(long merchantId) {
    this.merchantId = merchantId;
  }

  public String getCardNumber() {
    return cardNumber;
  }

  public void setCardNumber(String cardNumber) {
    this.cardNumber = cardNumber;
  }

  public String getOldCardNumber() {
    return oldCardNumber;
  }

  public void setOldCardNumber(String oldCardNumber) {
    this.oldCardNumber = oldCardNumber;
  }

  public String getChipNumber() {
    return chipNumber;
  }

  public void setChipNumber(String chipNumber) {
    this.chipNumber = chipNumber;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public String getCellphone() {
    return cellphone;
  }

  public void setCellphone(String cellphone) {
    this.cellphone = cellphone;
  }

  public String getHeadImg() {
    return headImg;
  }

  public void setHeadImg(String headImg) {
    this.headImg = headImg;
  }

  public String getBirthday() {
    return birthday;
  }

  public void setBirthday(String birthday) {
    this.birthday = birthday;
  }

  public String getReferrer() {
    return referrer;
  }

  public void setReferrer(String referrer) {
    this.referrer = referrer;
  }

  public String getLevelName() {
    // Null becomes an empty string so callers can show or join the level name without a null
    // check. Any value that was set, including an empty one, is returned unchanged.
    return (levelName == null) ? "":levelName;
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

  public String getBackgroupUrl() {
    return backgroupUrl;
  }

  public void setBackgroupUrl(String backgroupUrl) {
    this.backgroupUrl = backgroupUrl;
  }

  public String getBounsRule() {
    return bounsRule;
  }

  public void setBounsRule(String bounsRule) {
    this.bounsRule = bounsRule;
  }

  public BigDecimal getRemainAmount() {
    return remainAmount;
  }

  public void setRemainAmount(BigDecimal remainAmount) {
    this.remainAmount = remainAmount;
  }

  public BigDecimal getSpentAmount() {
    return spentAmount;
  }

  public void setSpentAmount(BigDecimal spentAmount) {
    this.spentAmount = spentAmount;
  }

  public BigDecimal getBaseAmount() {
    return baseAmount;
  }

  public void setBaseAmount(BigDecimal baseAmount) {
    this.baseAmount = baseAmount;
  }

  public BigDecimal getGiftAmount() {
    return giftAmount;
  }

  public void setGiftAmount(BigDecimal giftAmount) {
    this.giftAmount = giftAmount;
  }

  public BigDecimal getUpgradeAmount() {
    return upgradeAmount;
  }

  public void setUpgradeAmount(BigDecimal upgradeAmount) {
    this.upgradeAmount = upgradeAmount;
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  public String getCreateTime() {
    return createTime;
  }

  public BigDecimal getSpentPoint() {
    return spentPoint;
  }

  public void setSpentPoint(BigDecimal spentPoint) {
    this.spentPoint = spentPoint;
  }

  public BigDecimal getRemainPoint() {
    return remainPoint;
  }

  public void setRemainPoint(BigDecimal remainPoint) {
    this.remainPoint = remainPoint;
  }

  public BigDecimal getExperience() {
    return experience;
  }

  public void setExperience(BigDecimal experience) {
    this.experience = experience;
  }

  public void plusRemainPoint(BigDecimal value) {
    // BigDecimal is immutable, so add returns a new value that must be stored back; for example a
    // remainPoint of 120.5 plus 30 stores 150.5. remainPoint must already be set, because calling
    // add on a null field throws NullPointerException, and a null argument throws as well. A
    // negative value lowers the balance, since nothing here limits the sign.
    remainPoint = remainPoint.add(value);
  }

  public void plusRemainAmount(BigDecimal value) {
    // Works like plusRemainPoint on the stored amount: 50.00 plus 12.3 stores 62.30, keeping the
    // larger scale of the two operands. The same precondition holds: both remainAmount and the
    // argument must be non-null, or add throws NullPointerException.
    remainAmount = remainAmount.add(value);
  }

  public BigDecimal getConsumeAmount() {
    return consumeAmount;
  }

  public void setConsumeAmount(BigDecimal consumeAmount) {
    this.consumeAmount = consumeAmount;
  }

  public int getCardCount() {
    return cardCount;
  }

  public void setCardCount(int cardCount) {
    this.cardCount = cardCount;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public int getTimesCardCount() {
    return timesCardCount;
  }

  public void setTimesCardCount(int timesCardCount) {
    this.timesCardCount = timesCardCount;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public int getConsumeTimes() {
    return consumeTimes;
  }

  public void setConsumeTimes(int consumeTimes) {
    this.consumeTimes = consumeTimes;
  }

  public String getEntityCardNumber() {
    return entityCardNumber;
  }

  public void setEntityCardNumber(String entityCardNumber) {
    this.entityCardNumber = entityCardNumber;
  }

  public String getMemberEntityStatusText() {
    return memberEntityStatusText;
  }

  public void setMemberEntityStatusText(String memberEntityStatusText) {
    this.memberEntityStatusText = memberEntityStatusText;
  }

  public String getMemberStatusText() {
    return memberStatusText;
  }

  public void setMemberStatusText(String memberStatusText) {
    this.memberStatusText = memberStatusText;
  }

  public String getLevelValidTime() {
    return this.levelValidTime;
  }

  public void setLevelValidTime(String levelValidTime) {
    this.levelValidTime = levelValidTime;
  }

  /**
   * Like the other BigDecimal getters, this returns null until setCashPledge has been called.
   */
  public BigDecimal getCashPledge() {
    return this.cashPledge;
  }

  public void setCashPledge(BigDecimal cashPledge) {
    this.cashPledge = cashPledge;
  }
}
