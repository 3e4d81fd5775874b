/*
 * Holds one card record with its ids (times, card info, member, record) and its start, expire and
 * create times. It also has several counters of times, a status, display strings such as title,
 * logo URL and unit, and a sale price kept as text. Beyond stored values it keeps selectCount,
 * which starts at 0 and is changed only by setSelectCount, plusSelectCount and minusSelectCount.
 * Within this class none of those methods reads or updates remainTimes, retainTimes or any other
 * counter. It extends MXBaseData.
 */
package io.ixdenor.pos.cashier.data;

import info.brilezo.anframe.data.MXBaseData;

public class MeasuredCardData extends MXBaseData {
    private long timesId;
    private long cardInfoId;
    private long memberId;
    /**
     * startTime and expireTime are long numbers, while createTime is a String, so the three need
     * separate handling when compared or shown.
     */
    private long startTime;
    private long expireTime;
    private String createTime;
    private long recordId;
    private int num;
    private String wxCardCode;
    private int timeNum;
    private String title;
    private String cardLogoUrl;
    /**
     * retainTimes, remainTimes, num and timeNum are independent ints. No method here derives one
     * from another or checks one against another.
     */
    private int retainTimes;
    private String system_type;
    private int remainTimes;
    private int cardStatus;
    private String unit;
    private int timeDay;
    /**
     * Starts at 0 for each new instance and is not filled from the other card fields.
     */
    private int selectCount = 0;
    private int isInfinite;
    /**
     * Kept as a String, so convert it before any calculation with it.
     */
    private String timeSalePrice;

    public int getIsInfinite() {
        return isInfinite;
    }

    public void setIsInfinite(int isInfinite) {
        this.isInfinite = isInfinite;
    }

    public int getTimeDay() {
        return timeDay;
    }

    public void setTimeDay(int timeDay) {
        this.timeDay = timeDay;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public int getRemainTimes() {
        return remainTimes;
    }

    public void setRemainTimes(int remainTimes) {
        this.remainTimes = remainTimes;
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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSystem_type() {
        return system_type;
    }

    public void setSystem_type(String system_type) {
        this.system_type = system_type;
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

    public int getRetainTimes() {
        return retainTimes;
    }

    public void setRetainTimes(int retainTimes) {
        this.retainTimes = retainTimes;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getWxCardCode() {
        return wxCardCode;
    }

    public void setWxCardCode(String wxCardCode) {
        this.wxCardCode = wxCardCode;
    }

    public int getTimeNum() {
        return timeNum;
    }

    public void setTimeNum(int timeNum) {
        this.timeNum = timeNum;
    }

    public long getTimesId() {
        return timesId;
    }

    public void setTimesId(long timesId) {
        this.timesId = timesId;
    }

    public int getSelectCount() {
        return selectCount;
    }

    /**
     * Replaces the count outright with any int, negatives included.
     */
    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    /**
     * No lower bound is applied: from 0, one call gives -1, so the caller decides when a decrement
     * is allowed.
     */
    public void minusSelectCount() {
        this.selectCount--;
    }

    /**
     * No upper bound is applied here, not even remainTimes: from 2, one call gives 3.
     */
    public void plusSelectCount() {
        this.selectCount++;
    }

    public String getTimeSalePrice() {
        return timeSalePrice;
    }

    public void setTimeSalePrice(String timeSalePrice) {
        this.timeSalePrice = timeSalePrice;
    }
}
