/*
 * Mutable bean for one times-card record as received and printed. The ids link it to a trade and a
 * member, and num, day and remainTimes hold amounts whose meaning depends on type, status and
 * isInfinite. Only printRemainTimes is left out of fastjson output; printCount travels with the
 * record and grows through plusPrintCount.
 */
package io.ixdenor.pos.cashier.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 次卡记录. One use of a times card: status 1 adds counts, anything else deducts; isInfinite 1 is a
 * card without a count limit. printCount counts the prints of this record so a reprint is marked;
 * printRemainTimes says whether the receipt shows the remaining count.
 */
public class MeasuredCardRecordData {

    /**
     * Identifies this record; tradeId and memberId link it to the payment and to the member.
     */
    private long recordId;
    private long tradeId;
    private long memberId;
    private String title;
    private String cardLogoUrl;
    private String type; //consume 为按次，其他为按天
    /**
     * Display text that goes with type, so nothing in this class maps type codes to text.
     */
    private String typeText;
    private String systemType;
    private String fromTypeText;
    private int status;
    private int isInfinite;
    private int num;
    private int day;
    /**
     * Count left after this record; printRemainTimes decides whether it appears on the receipt.
     */
    private int remainTimes;
    private String unit;
    /**
     * Kept as text, so the amount prints exactly as received.
     */
    private String incomeAmount; //支付金额
    private String payTypeText;
    private String shopName;
    private String nickname; //会员昵称
    private String cellphone;
    private String memberCellphone;
    private String realname; //操作人
    private String createTime;
    /**
     * Unlike printRemainTimes, it is not excluded from JSON, so it is written out with the record.
     */
    private int printCount;
    /**
     * serialize = false keeps this flag out of fastjson output; only the local object carries it.
     */
    @JSONField(serialize = false)
    private boolean printRemainTimes;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCardLogoUrl() {
        return cardLogoUrl;
    }

    public void setCardLogoUrl(String cardLogoUrl) {
        this.cardLogoUrl = cardLogoUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public String getFromTypeText() {
        return fromTypeText;
    }

    public void setFromTypeText(String fromTypeText) {
        this.fromTypeText = fromTypeText;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsInfinite() {
        return isInfinite;
    }

    public void setIsInfinite(int isInfinite) {
        this.isInfinite = isInfinite;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getRemainTimes() {
        return remainTimes;
    }

    public void setRemainTimes(int remainTimes) {
        this.remainTimes = remainTimes;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getIncomeAmount() {
        return incomeAmount;
    }

    public void setIncomeAmount(String incomeAmount) {
        this.incomeAmount = incomeAmount;
    }

    public String getPayTypeText() {
        return payTypeText;
    }

    public void setPayTypeText(String payTypeText) {
        this.payTypeText = payTypeText;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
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

    public String getMemberCellphone() {
        return memberCellphone;
    }

    public void setMemberCellphone(String memberCellphone) {
        this.memberCellphone = memberCellphone;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getPrintCount() {
        return printCount;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public boolean isPrintRemainTimes() {
        return printRemainTimes;
    }

    public void setPrintRemainTimes(boolean printRemainTimes) {
        this.printRemainTimes = printRemainTimes;
    }

    /**
     * Adds one with no upper bound, e.g. 0 becomes 1 after the first call.
     */
    public void plusPrintCount() {
        printCount++;
    }
}
