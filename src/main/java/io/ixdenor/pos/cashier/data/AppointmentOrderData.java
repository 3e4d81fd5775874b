/*
 * Holds one appointment order as a flat bean: who booked, what was booked, the money amounts,
 * status codes with their display texts, times, the staff who accepted it, and the filled booking
 * form. Nearly every member is a plain getter or setter with no checks. The only behaviour is
 * plusPrintCount, which raises a print counter kept on the object. Values go in and come out
 * unchanged, so whoever fills the object must keep related fields consistent, such as totals
 * against discounts.
 */
package io.ixdenor.pos.cashier.data;

import info.brilezo.anframe.data.MXBaseData;

import io.ixdenor.pos.cashier.model.ReserveData;
import io.ixdenor.pos.cashier.model.ReserveText;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Extends MXBaseData. No constructor is declared, so a new instance starts with zero ids, zero
 * counters and null references until setters run.
 */
public class AppointmentOrderData extends MXBaseData {
    private long id;
    /**
     * Numeric status code whose meanings are not defined here. orderStatusTxt holds the readable
     * text separately, so changing one does not change the other.
     */
    private int orderStatus;
    private String introduction; //模型简介
    /**
     * Every time in this class is kept as a String, not a parsed date, and no format is checked
     * when it is set.
     */
    private String reserveTime; //预约时间
    /**
     * Money amounts here use BigDecimal, so they stay exact decimals. payPrice, totalPrice,
     * cardDiscount and reservePrice are stored independently, and nothing here derives one from
     * the others.
     */
    private BigDecimal payPrice; //订单实付金额
    private String remark; //订单备注
    private long memberId; // 会员ID
    private ReserveData reserveInfo; //预约模型
    private String reserveProductName; // 预约商品名称
    private String reserveProductImg; //预约商品封面
    private long reserveProductId; //预约商品ID
    private long tradeInfoId; //交易记录ID
    /**
     * Held as a plain int count, and the class puts no bound on it.
     */
    private int reserveIndex; //可用预约人数
    private String tel;//手机号码
    private String memberName; //会员名称
    private String orderStatusTxt; // 订单状态话术
    private String createTime; //下单时间
    private String cancelTime; //取消时间
    private String finishTime; // 完成时间
    /**
     * These sit beside memberName and tel. Each value is stored separately, and no getter falls
     * back from one to another when a value is null.
     */
    private String memberHeadImg;
    private String memberNickName;
    private String memberCellphone;
    private String payTime;//付款时间
    private String memberLevelName; //会员等级
    private String memberCardNumber; //会员卡号
    /**
     * payStatus and payFrom are raw int codes with no mapping in this class. payStyleTxt is the
     * separate text for display.
     */
    private int payStatus;//支付状态
    /**
     * Distinct from relateUserName and staffId below. The class keeps both sets and does not link
     * them.
     */
    private String merchantUserHeadImg; // 商家端操作预约的用户头像
    private String merchantUserName; // 商家端操作预约的的用户姓名
    private String merchantUserTel; // 电话号码
    private String orderFromTxt;//订单来源
    private BigDecimal totalPrice;//订单金额
    private BigDecimal cardDiscount;// 抵扣金额
    private String payStyleTxt;//付款方式
    private int orderNum;//实收人数
    private String cancelReason;//取消原因
    /**
     * reserveFormText and reserveFormData both hold the booking form, one as a list of ReserveText
     * entries and one as a single string. Nothing in this class keeps them in step.
     */
    private ArrayList<ReserveText> reserveFormText;//预约表单解析
    /*
    * 预约表单数据
    * */
    private String reserveFormData;

    /**
     * orderId is separate from id and tradeInfoId. All three are plain longs that read 0 when
     * unset.
     */
    private long orderId;
    /**
     * Print counter. It starts at 0 and changes only through setAcceptPrintCount or
     * plusPrintCount.
     */
    private int acceptPrintCount;
    private String relateUserName;//接单人员
    private long staffId;//接单人员id
    private String acceptTime;//接单时间
    private int payFrom; //支付渠道
    /**
     * orderNum and consumePersonNum are separate counts, and neither is checked against
     * reserveIndex.
     */
    private int consumePersonNum;//真实到店人数


    /**
     * Returns the stored list itself, so changes made through it show up in this order object.
     */
    public ArrayList<ReserveText> getReserveFormText() {
        return reserveFormText;
    }

    public void setReserveFormText(ArrayList<ReserveText> reserveFormText) {
        this.reserveFormText = reserveFormText;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getMemberCardNumber() {
        return memberCardNumber;
    }

    public void setMemberCardNumber(String memberCardNumber) {
        this.memberCardNumber = memberCardNumber;
    }

    public String getMerchantUserHeadImg() {
        return merchantUserHeadImg;
    }

    public void setMerchantUserHeadImg(String merchantUserHeadImg) {
        this.merchantUserHeadImg = merchantUserHeadImg;
    }

    public String getMerchantUserTel() {
        return merchantUserTel;
    }

    public void setMerchantUserTel(String merchantUserTel) {
        this.merchantUserTel = merchantUserTel;
    }

    public String getMemberHeadImg() {
        return memberHeadImg;
    }

    public void setMemberHeadImg(String memberHeadImg) {
        this.memberHeadImg = memberHeadImg;
    }

    public String getMemberNickName() {
        return memberNickName;
    }

    public void setMemberNickName(String memberNickName) {
        this.memberNickName = memberNickName;
    }

    public String getMemberCellphone() {
        return memberCellphone;
    }

    public void setMemberCellphone(String memberCellphone) {
        this.memberCellphone = memberCellphone;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMemberLevelName() {
        return memberLevelName;
    }

    public void setMemberLevelName(String memberLevelName) {
        this.memberLevelName = memberLevelName;
    }

    /**
     * Declared among the accessors rather than with the other fields, but it behaves like any
     * other field.
     */
    private BigDecimal reservePrice; // 预约预付金额


    public BigDecimal getReservePrice() {
        return reservePrice;
    }

    public void setReservePrice(BigDecimal reservePrice) {
        this.reservePrice = reservePrice;
    }

    public int getConsumePersonNum() {
        return consumePersonNum;
    }

    public void setConsumePersonNum(int consumePersonNum) {
        this.consumePersonNum = consumePersonNum;
    }

    public String getReserveProductName() {
        return reserveProductName;
    }

    public void setReserveProductName(String reserveProductName) {
        this.reserveProductName = reserveProductName;
    }

    public String getReserveProductImg() {
        return reserveProductImg;
    }

    public void setReserveProductImg(String reserveProductImg) {
        this.reserveProductImg = reserveProductImg;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public long getReserveProductId() {
        return reserveProductId;
    }

    public void setReserveProductId(long reserveProductId) {
        this.reserveProductId = reserveProductId;
    }

    public ReserveData getReserveInfo() {
        return reserveInfo;
    }

    public void setReserveInfo(ReserveData reserveInfo) {
        this.reserveInfo = reserveInfo;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setPayPrice(BigDecimal payPrice) {
        this.payPrice = payPrice;
    }

    public BigDecimal getCardDiscount() {
        return cardDiscount;
    }

    public void setCardDiscount(BigDecimal cardDiscount) {
        this.cardDiscount = cardDiscount;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrderFromTxt() {
        return orderFromTxt;
    }

    public void setOrderFromTxt(String orderFromTxt) {
        this.orderFromTxt = orderFromTxt;
    }

    public String getPayStyleTxt() {
        return payStyleTxt;
    }

    public void setPayStyleTxt(String payStyleTxt) {
        this.payStyleTxt = payStyleTxt;
    }

    public int getReserveIndex() {
        return reserveIndex;
    }

    public void setReserveIndex(int reserveIndex) {
        this.reserveIndex = reserveIndex;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getReserveTime() {
        return reserveTime;
    }

    public void setReserveTime(String reserveTime) {
        this.reserveTime = reserveTime;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public int getPayFrom() {
        return payFrom;
    }

    public void setPayFrom(int payFrom) {
        this.payFrom = payFrom;
    }

    public String getRelateUserName() {
        return relateUserName;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setRelateUserName(String relateUserName) {
        this.relateUserName = relateUserName;
    }

    public long getStaffId() {
        return staffId;
    }

    public void setStaffId(long staffId) {
        this.staffId = staffId;
    }

    public long getTradeInfoId() {
        return tradeInfoId;
    }

    public void setTradeInfoId(long tradeInfoId) {
        this.tradeInfoId = tradeInfoId;
    }

    public String getTel() {
        return tel;
    }

    public String getMerchantUserName() {
        return merchantUserName;
    }

    public void setMerchantUserName(String merchantUserName) {
        this.merchantUserName = merchantUserName;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getOrderStatusTxt() {
        return orderStatusTxt;
    }

    public void setOrderStatusTxt(String orderStatusTxt) {
        this.orderStatusTxt = orderStatusTxt;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getAcceptPrintCount() {
        return acceptPrintCount;
    }

    public String getReserveFormData() {
        return reserveFormData;
    }

    public void setReserveFormData(String reserveFormData) {
        this.reserveFormData = reserveFormData;
    }

    /**
     * Overwrites the counter outright, so setting a value replaces any increments made earlier
     * through plusPrintCount.
     */
    public void setAcceptPrintCount(int acceptPrintCount) {
        this.acceptPrintCount = acceptPrintCount;
    }


    /**
     * Adds one to acceptPrintCount in place, so 2 becomes 3. There is no upper bound, so past
     * Integer.MAX_VALUE the int wraps to a negative number.
     */
    public void plusPrintCount() {
        acceptPrintCount = acceptPrintCount +1;
    }
}
