/*
 * Carries the full statistics of a shift: the hand-over type text, total takings as a SumInfo,
 * grouped text rows, and BigDecimal totals for orders, receivables, refunds, discounts and the gas
 * figures. It is a plain mutable bean whose every field is filled through setters and read back
 * unchanged. It nests inside SettleResult as its data, so one object yields both the shift span
 * and these numbers.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.SumInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 交班统计. codeId is the cash desk id; 0 means the shift is per account.
 */
public class SettleAccountResult {

    /**
     * A primitive long, so an absent value reads as 0 and cannot be told apart from the
     * per-account case.
     */
    private long codeId;
    private String acountTypeText; //交班类型
    private SumInfo sumInfo; //总收款
    /**
     * Each SettleAccount is one titled group of text rows; no default list is created, so this
     * stays null until set.
     */
    private ArrayList<SettleAccount> recordList;
    /**
     * The gas amount and the gas litres are both kept as BigDecimal so that decimal places stay
     * exact; both are null until set.
     */
    private BigDecimal gasAmount; //加油金额
    private BigDecimal gasCount; //加油升数
    /**
     * The order, receivable, refund, refund-time, discount and official totals are BigDecimal with
     * no default, so each is null until set, and code that adds or shows them must guard against
     * null.
     */
    private BigDecimal allOrderAmount;
    private BigDecimal receivableAmount;
    private BigDecimal refundAmount;
    private BigDecimal refundTimeAmount;
    private BigDecimal discountAmount;
    private BigDecimal officialAmount;
    /**
     * Resolves to the LiveData type of this package, since no import names another; the bean only
     * stores and returns it.
     */
    private LiveData clientCarouselImg; //客显轮播图

    public long getCodeId() {
        return codeId;
    }

    public void setCodeId(long codeId) {
        this.codeId = codeId;
    }

    public String getAcountTypeText() {
        return acountTypeText;
    }

    public void setAcountTypeText(String acountTypeText) {
        this.acountTypeText = acountTypeText;
    }

    public SumInfo getSumInfo() {
        return sumInfo;
    }

    public void setSumInfo(SumInfo sumInfo) {
        this.sumInfo = sumInfo;
    }

    public ArrayList<SettleAccount> getRecordList() {
        return recordList;
    }

    public void setRecordList(ArrayList<SettleAccount> recordList) {
        this.recordList = recordList;
    }

    public BigDecimal getGasAmount() {
        return gasAmount;
    }

    public void setGasAmount(BigDecimal gasAmount) {
        this.gasAmount = gasAmount;
    }

    public BigDecimal getGasCount() {
        return gasCount;
    }

    public void setGasCount(BigDecimal gasCount) {
        this.gasCount = gasCount;
    }

    public BigDecimal getAllOrderAmount() {
        return allOrderAmount;
    }

    public void setAllOrderAmount(BigDecimal allOrderAmount) {
        this.allOrderAmount = allOrderAmount;
    }

    public BigDecimal getReceivableAmount() {
        return receivableAmount;
    }

    public void setReceivableAmount(BigDecimal receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public BigDecimal getRefundTimeAmount() {
        return refundTimeAmount;
    }

    public void setRefundTimeAmount(BigDecimal refundTimeAmount) {
        this.refundTimeAmount = refundTimeAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getOfficialAmount() {
        return officialAmount;
    }

    public void setOfficialAmount(BigDecimal officialAmount) {
        this.officialAmount = officialAmount;
    }

    public LiveData getClientCarouselImg() {
        return clientCarouselImg;
    }

    public void setClientCarouselImg(LiveData clientCarouselImg) {
        this.clientCarouselImg = clientCarouselImg;
    }
}
