/*
 * Holds one account's cashier settings as int codes: voice switches, the new-order reminder mode,
 * print switches and receipt copy counts, coupon display and order accepting. Every setter stores
 * its value and returns the same object, so several changes can chain in one expression, and clone
 * gives an independent copy to change without touching the original. No setter checks its range,
 * so a value outside the documented codes is stored as is.
 */
package io.ixdenor.pos.cashier.model;

/**
 * 收银设置 of the account (voice, print copies, order accepting). Switches use 1 for on and 2 for off.
 * Setters return this so a changed copy from LoginResult.cloneUserSetting() can be passed on in one
 * expression.
 */
public class UserSetting implements Cloneable {

    /**
     * The default 0 matches neither 1 (on) nor 2 (off), so a bean never given a value holds a code
     * outside both.
     */
    private int voiceTips; //收款语音播报
    private int gasVoiceTips; //加油语音播报
    /**
     * Unlike the on/off switches, this is a mode: for example, 3 asks for two reminders and 0 for
     * none, so it does not follow the 1-on, 2-off rule.
     */
    private int newOrderVoiceTips; //新订单提醒：0 不提醒，1 循环播放，2 提示1次，3 提示2次
    private int autoPrint; //收款后自动打印
    /**
     * The count fields hold numbers of copies, not switches, so for example 2 means two receipts
     * rather than off.
     */
    private int printCount; //收款小票份数
    private int refundPrintCount; //退款小票份数
    private int consumePrintCount; //核销小票份数
    private int printUnion; //打印银行卡签购单
    private int showMemberCoupon; //显示会员优惠券
    private int autoAcceptOrder; //自动接单
    private int acceptOrderAutoPrint; //接单后自动打印
    private int acceptOrderPrintCount; //接单小票份数

    public int getVoiceTips() {
        return voiceTips;
    }

    /**
     * Returns this, so for example clone().setAutoPrint(1).setPrintCount(2) changes two fields of
     * the copy in one expression.
     */
    public UserSetting setVoiceTips(int voiceTips) {
        this.voiceTips = voiceTips;
        return this;
    }

    public int getGasVoiceTips() {
        return gasVoiceTips;
    }

    public UserSetting setGasVoiceTips(int gasVoiceTips) {
        this.gasVoiceTips = gasVoiceTips;
        return this;
    }

    public int getNewOrderVoiceTips() {
        return newOrderVoiceTips;
    }

    public UserSetting setNewOrderVoiceTips(int newOrderVoiceTips) {
        this.newOrderVoiceTips = newOrderVoiceTips;
        return this;
    }

    public int getAutoPrint() {
        return autoPrint;
    }

    public UserSetting setAutoPrint(int autoPrint) {
        this.autoPrint = autoPrint;
        return this;
    }

    public int getPrintCount() {
        return printCount;
    }

    public UserSetting setPrintCount(int printCount) {
        this.printCount = printCount;
        return this;
    }

    public int getRefundPrintCount() {
        return refundPrintCount;
    }

    public UserSetting setRefundPrintCount(int refundPrintCount) {
        this.refundPrintCount = refundPrintCount;
        return this;
    }

    public int getConsumePrintCount() {
        return consumePrintCount;
    }

    public UserSetting setConsumePrintCount(int consumePrintCount) {
        this.consumePrintCount = consumePrintCount;
        return this;
    }

    public int getPrintUnion() {
        return printUnion;
    }

    public UserSetting setPrintUnion(int printUnion) {
        this.printUnion = printUnion;
        return this;
    }

    public int getShowMemberCoupon() {
        return showMemberCoupon;
    }

    public UserSetting setShowMemberCoupon(int showMemberCoupon) {
        this.showMemberCoupon = showMemberCoupon;
        return this;
    }

    public int getAutoAcceptOrder() {
        return autoAcceptOrder;
    }

    public UserSetting setAutoAcceptOrder(int autoAcceptOrder) {
        this.autoAcceptOrder = autoAcceptOrder;
        return this;
    }

    public int getAcceptOrderAutoPrint() {
        return acceptOrderAutoPrint;
    }

    public UserSetting setAcceptOrderAutoPrint(int acceptOrderAutoPrint) {
        this.acceptOrderAutoPrint = acceptOrderAutoPrint;
        return this;
    }

    public int getAcceptOrderPrintCount() {
        return acceptOrderPrintCount;
    }

    public UserSetting setAcceptOrderPrintCount(int acceptOrderPrintCount) {
        this.acceptOrderPrintCount = acceptOrderPrintCount;
        return this;
    }

    /**
     * Field-by-field copy; every field is a primitive, so the copy shares nothing with this one.
     */
    @Override
    public UserSetting clone() throws CloneNotSupportedException {
        // Object.clone copies each int field; because the class implements Cloneable the call does
        // not throw, although the declared exception still forces callers to handle it.
        return (UserSetting) super.clone();
    }
}
