/*
 * Holds one cashier trade as a flat bean that fastjson reads and writes. It carries ids, amounts,
 * discounts, payment and refund state, and third-party terminal references, plus a few helpers
 * that derive totals and text from them. The couponInfo field is stored as a raw Object and parsed
 * again by getRealCouponInfo on every call. getIncomeAmountWithWxCoupon, getWxTotalCoupon and
 * getCouponDetail all depend on that parse. Fields marked @JSONField(serialize = false) live only
 * on the in-memory object and are left out of JSON output.
 */
package io.ixdenor.pos.cashier.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.data.MXBaseData;

import io.ixdenor.pos.cashier.database.data.PosRecordData;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TradeData extends MXBaseData {

    public String getGunName() {
        return gunName;
    }

    public void setGunName(String gunName) {
        this.gunName = gunName;
    }

    private BigDecimal originProductAmount;

    public BigDecimal getOriginProductAmount() {
        return originProductAmount;
    }

    public void setOriginProductAmount(BigDecimal originProductAmount) {
        this.originProductAmount = originProductAmount;
    }

    private BigDecimal principalBaseCash;

    private String shopName;

    private String gunName;

    public BigDecimal getPrincipalBaseCash() {
        return principalBaseCash;
    }

    public void setPrincipalBaseCash(BigDecimal principalBaseCash) {
        this.principalBaseCash = principalBaseCash;
    }

    private BigDecimal principalGiftCash;

    public BigDecimal getPrincipalGiftCash() {
        return principalGiftCash;
    }

    public void setPrincipalGiftCash(BigDecimal principalGiftCash) {
        this.principalGiftCash = principalGiftCash;
    }
    public String getSpuName() {
        return spuName;
    }

    public void setSpuName(String spuName) {
        this.spuName = spuName;
    }

    private String spuName;

    private PointTicket pointTicket;

    public PointTicket getPointTicket() {
        return pointTicket;
    }

    public void setPointTicket(PointTicket pointTicket) {
        this.pointTicket = pointTicket;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getIsFromFacePay() {
        return isFromFacePay;
    }

    public void setIsFromFacePay(int isFromFacePay) {
        this.isFromFacePay = isFromFacePay;
    }

    public String getMerchantUserName() {
        return merchantUserName;
    }

    public void setMerchantUserName(String merchantUserName) {
        this.merchantUserName = merchantUserName;
    }

    private String merchantUserName;

    public InvoicePrintData getInvoicePrintData() {
        return invoicePrintData;
    }

    public void setInvoicePrintData(InvoicePrintData invoicePrintData) {
        this.invoicePrintData = invoicePrintData;
    }

    /**
     * fastjson skips this field when the trade is serialized, so invoice print data never reaches
     * the JSON text and must be set again after a round trip.
     */
    @JSONField(serialize = false)
    private InvoicePrintData invoicePrintData;

    private ArrayList<CustomData> customForm;

    public ArrayList<CustomData> getCustomForm() {
        return customForm;
    }

    public void setCustomForm(ArrayList<CustomData> customForm) {
        this.customForm = customForm;
    }

    private BigDecimal giftCash;

    public BigDecimal getGiftCash() {
        return giftCash;
    }

    public void setGiftCash(BigDecimal giftCash) {
        this.giftCash = giftCash;
    }

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private long codeId;

    public long getCodeId() {
        return codeId;
    }

    public void setCodeId(long codeId) {
        this.codeId = codeId;
    }

    /**
     * UnionQueryData.initLeCard reads this value to choose its transactionType, so changing the
     * meaning of a posType value changes that mapping too.
     */
    private int posType;

    public void setPosType(int posType) {
        this.posType = posType;
    }

    public int getPosType() {
        return posType;
    }

    private int consumeCount;

    public void setConsumeCount(int consumeCount) {
        this.consumeCount = consumeCount;
    }

    public int getConsumeCount() {
        return consumeCount;
    }

    /**
     * getRealIncomeAmount subtracts this value directly, so it must be non-null before that call;
     * a trade with no refund needs an explicit zero here.
     */
    private BigDecimal refundAmount;

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    private int starLevel;

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    private int isFromFacePay;

    private int isPaid;

    public int getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(int isPaid) {
        this.isPaid = isPaid;
    }

    private int refundStatus;

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    private long tradeId;

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    private long merchantId;

    public long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    private long shopId;

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    private long memberId;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    private long wordRecordId;

    public long getWordRecordId() {
        return wordRecordId;
    }

    public void setWordRecordId(long wordRecordId) {
        this.wordRecordId = wordRecordId;
    }

    private String module;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    private String fromType;

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    private String payType;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    private String payStatus;

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    private String payTime;

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    private String payError;

    public String getPayError() {
        return payError;
    }

    public void setPayError(String payError) {
        this.payError = payError;
    }

    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * isSameDay takes the first ten characters of another trade's createTime, so that value must
     * be non-null and at least ten characters long.
     */
    private String createTime;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    private BigDecimal orderAmount;

    public BigDecimal getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(BigDecimal orderAmount) {
        this.orderAmount = orderAmount;
    }

    private BigDecimal memberCoupon;

    public BigDecimal getMemberCoupon() {
        return memberCoupon;
    }

    public void setMemberCoupon(BigDecimal memberCoupon) {
        this.memberCoupon = memberCoupon;
    }

    private BigDecimal activityCoupon;

    public BigDecimal getActivityCoupon() {
        return activityCoupon;
    }

    public void setActivityCoupon(BigDecimal activityCoupon) {
        this.activityCoupon = activityCoupon;
    }

    private BigDecimal cardCoupon;

    public BigDecimal getCardCoupon() {
        return cardCoupon;
    }

    public void setCardCoupon(BigDecimal cardCoupon) {
        this.cardCoupon = cardCoupon;
    }

    private BigDecimal pointDeduction;

    public BigDecimal getPointDeduction() {
        return pointDeduction;
    }

    public void setPointDeduction(BigDecimal pointDeduction) {
        this.pointDeduction = pointDeduction;
    }

    private BigDecimal noDiscountAmount;

    public BigDecimal getNoDiscountAmount() {
        return noDiscountAmount;
    }

    public void setNoDiscountAmount(BigDecimal noDiscountAmount) {
        this.noDiscountAmount = noDiscountAmount;
    }

    private BigDecimal productCoupon;

    public BigDecimal getProductCoupon() {
        return productCoupon;
    }

    public void setProductCoupon(BigDecimal productCoupon) {
        this.productCoupon = productCoupon;
    }



    /**
     * Base for getIncomeAmountWithWxCoupon, getRealIncomeAmount and calculateOrderAmount; all
     * three call subtract or add on it, so it must be non-null before any of them runs.
     */
    private BigDecimal incomeAmount;

    //这里多做了个判断，如果有微信优惠，就把优惠刨除掉
    public BigDecimal getIncomeAmountWithWxCoupon() {
        // Each getRealCouponInfo call parses couponInfo again, and this branch parses it twice.
        // The result is incomeAmount minus the parsed info's getAllCouponAmount, for example 50
        // with a coupon total of 5 gives 45; with no parsable coupon info, incomeAmount comes back
        // unchanged.
        if (getRealCouponInfo() != null) {
            return incomeAmount.subtract(getRealCouponInfo().getAllCouponAmount());
        } else {
            return incomeAmount;
        }
    }

    public BigDecimal getIncomeAmount() {
        return incomeAmount;
    }

    //更新后的实际订单金额
    public BigDecimal getRealIncomeAmount() {
        // Uses only the refundAmount field and not refundList; for example an income of 100 with a
        // refund of 30 gives 70. Both fields must be non-null.
        return incomeAmount.subtract(refundAmount);
    }

    public BigDecimal getWxTotalCoupon() {
        // Returns BIG_DECIMAL_ZERO rather than null when couponInfo is absent, "[]" or unparsable,
        // so callers can add the result without a null check.
        if (getRealCouponInfo() != null) {
            return getRealCouponInfo().getAllCouponAmount();
        }
        return MXUtilsBigDecimal.BIG_DECIMAL_ZERO;
    }

    public void setIncomeAmount(BigDecimal incomeAmount) {
        this.incomeAmount = incomeAmount;
    }

    private ArrayList<RefundData> refundList;

    public void setRefundList(ArrayList<RefundData> refundList) {
        this.refundList = refundList;
    }

    public ArrayList<RefundData> getRefundList() {
        return refundList;
    }

    /**
     * These reference fields start as empty strings rather than null, so their getters return a
     * non-null value until a setter stores null.
     */
    private String sn = "";

    private String unionMerchantId;

    private String unionMerchantName;

    private String unionTerminalId = "";

    private String unionTradeNo = "";

    private String unionReferenceNo = "";

    private String transactionId;

    private String cardNum = "";

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getUnionMerchantId() {
        return unionMerchantId;
    }

    public void setUnionMerchantId(String unionMerchantId) {
        this.unionMerchantId = unionMerchantId;
    }

    public String getUnionMerchantName() {
        return unionMerchantName;
    }

    public void setUnionMerchantName(String unionMerchantName) {
        this.unionMerchantName = unionMerchantName;
    }

    public String getUnionTerminalId() {
        return unionTerminalId;
    }

    public void setUnionTerminalId(String unionTerminalId) {
        this.unionTerminalId = unionTerminalId;
    }

    public String getUnionTradeNo() {
        return unionTradeNo;
    }

    public void setUnionTradeNo(String unionTradeNo) {
        this.unionTradeNo = unionTradeNo;
    }

    public String getUnionReferenceNo() {
        return unionReferenceNo;
    }

    public void setUnionReferenceNo(String unionReferenceNo) {
        this.unionReferenceNo = unionReferenceNo;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public int getSuccessRefundListCount() {
        int count = 0;
        // A null refundList counts as zero. Only entries whose getRefundStatus() equals 1 are
        // counted, and every element must be non-null because each one is dereferenced.
        if (refundList != null) {
            for (RefundData refundData : refundList) {
                if (refundData.getRefundStatus() == 1) {
                    count++;
                }
            }
        }
        return count;
    }

    public BigDecimal getCouponAmount() {
        // Sums the four local discounts but leaves out productCoupon and any WeChat coupon;
        // calculateCouponAmount is the variant that adds productCoupon. All four fields must be
        // non-null, or add throws.
        return memberCoupon
                .add(activityCoupon)
                .add(cardCoupon)
                .add(pointDeduction)
        ;
    }

    public String getCouponDetail() {
        StringBuilder stringBuilder = new StringBuilder();

        // Each local discount is added only when it is strictly above BIG_DECIMAL_ZERO, so zero
        // values leave no text. All four fields must be non-null. Every piece ends in a comma, for
        // example member 5 and card 2 give "会员优惠5元,卡券优惠2元," before the final trim.
        if (memberCoupon.compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            stringBuilder.append(String.format("会员优惠%s元,", memberCoupon));
        }

        if (activityCoupon.compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            stringBuilder.append(String.format("活动优惠%s元,", activityCoupon));
        }

        if (cardCoupon.compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            stringBuilder.append(String.format("卡券优惠%s元,", cardCoupon));
        }

        if (pointDeduction.compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            stringBuilder.append(String.format("积分抵扣%s元,", pointDeduction));
        }

        //添加微信返回的优惠

        if (getRealCouponInfo() != null) {

            // Each level of the parsed coupon info can be null, so the promotion list is walked
            // only when the info, its real promotion detail and that detail's list are all
            // present; each entry adds its name and its amount formatted by bigDecimal2String_2.
            if (getRealCouponInfo().getRealPromotionDetail() != null) {
                if ( getRealCouponInfo().getRealPromotionDetail().getPromotionDetail() != null) {
                    for ( PromotionDetail detail :  getRealCouponInfo().getRealPromotionDetail().getPromotionDetail() ) {
                        stringBuilder.append(detail.getName());
                        stringBuilder.append("优惠");
                        stringBuilder.append(MXUtilsBigDecimal.bigDecimal2String_2(detail.getAmountBigDecimal()));
                        stringBuilder.append("元,");
                    }
                }
            }

            // The raw coupon fee is checked for null before its BigDecimal form is compared, and
            // the WeChat line is added only when that amount is positive. It comes from the parsed
            // info, not from this class's couponFee field.
            if (getRealCouponInfo().getCouponFee() != null) {
                if (getRealCouponInfo().getCouponFeeBigDecimal().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                    stringBuilder.append("微信优惠");
                    stringBuilder.append(MXUtilsBigDecimal.bigDecimal2String_2(getRealCouponInfo().getCouponFeeBigDecimal()));
                    stringBuilder.append("元,");
                }
            }
        }

        // Drops the single trailing comma left by the last piece; when nothing was added the
        // builder stays empty and the method returns an empty string.
        if (stringBuilder.length() > 0) {
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        }

        return stringBuilder.toString();
    }

    /**
     * Sets only the isCate flag and cateTitle and leaves every other field at its default; neither
     * value is serialized.
     */
    public TradeData(boolean isCate, String cateTitle) {
        this.isCate = isCate;
        this.cateTitle = cateTitle;
    }

    private MemberData memberInfo;

    public MemberData getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberData memberInfo) {
        this.memberInfo = memberInfo;
    }

    private long relevanceTradeId;
    private int relevancePosType;
    private String realname;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private String number;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    private String cellphone;

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String payTypeText;

    public String getPayTypeText() {
        return payTypeText;
    }

    public void setPayTypeText(String payTypeText) {
        this.payTypeText = payTypeText;
    }

    private String payStatusText;

    public String getPayStatusText() {
        return payStatusText;
    }

    public void setPayStatusText(String payStatusText) {
        this.payStatusText = payStatusText;
    }

    private String posTypeText;

    public String getPosTypeText() {
        return posTypeText;
    }

    public void setPosTypeText(String posTypeText) {
        this.posTypeText = posTypeText;
    }

    private int printCount;

    public int getPrintCount() {
        return printCount;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public void plusPrintCount() {
        // Increments without any bound or check, and the count is kept only on this object until
        // it is serialized.
        printCount++;
    }

    private long refundId;

    public long getRefundId() {
        return refundId;
    }

    public void setRefundId(long refundId) {
        this.refundId = refundId;
    }

    private String operateTime;

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    private BigDecimal amount;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /**
     * 价格明细
     */
    private BigDecimal settlementTotalFee;
    /**
     * A plain stored value; getCouponDetail and getWxTotalCoupon never read it and use the coupon
     * fee inside the parsed couponInfo instead.
     */
    private BigDecimal couponFee;

    public BigDecimal getSettlementTotalFee() {
        return settlementTotalFee;
    }

    public void setSettlementTotalFee(BigDecimal settlementTotalFee) {
        this.settlementTotalFee = settlementTotalFee;
    }

    public BigDecimal getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(BigDecimal couponFee) {
        this.couponFee = couponFee;
    }

    public BigDecimal calculateOrderAmount() {
        // Rebuilds the order total from income plus discounts. For example, income 90 with card 5,
        // member 3, points 2, activity 0 and no productCoupon gives discounts of 10 and an order
        // amount of 100.
        return incomeAmount.add(calculateCouponAmount());
    }

    public BigDecimal calculateCouponAmount() {
        // productCoupon is the only optional discount here; when it is null it is left out of the
        // sum, while the other four must be non-null.
        if (productCoupon == null) {
            return cardCoupon
                    .add(memberCoupon)
                    .add(pointDeduction)
                    .add(activityCoupon);
        }

        return cardCoupon
                .add(memberCoupon)
                .add(pointDeduction)
                .add(activityCoupon)
                .add(productCoupon);
    }

    public int getRelevancePosType() {
        return relevancePosType;
    }

    public void setRelevancePosType(int relevancePosType) {
        this.relevancePosType = relevancePosType;
    }

    public long getRelevanceTradeId() {
        return relevanceTradeId;
    }

    public void setRelevanceTradeId(long relevanceTradeId) {
        this.relevanceTradeId = relevanceTradeId;
    }

    private long orderId;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    /**
     * flowId, unionAuthCode and queryResultData below are all excluded from fastjson output, so
     * they survive only on the object they were set on.
     */
    @JSONField(serialize = false)
    private String flowId;

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    @JSONField(serialize = false)
    private String unionAuthCode;

    public String getUnionAuthCode() {
        return unionAuthCode;
    }

    public void setUnionAuthCode(String unionAuthCode) {
        this.unionAuthCode = unionAuthCode;
    }

    @JSONField(serialize = false)
    private String queryResultData;

    public String getQueryResultData() {
        return queryResultData;
    }

    public void setQueryResultData(String queryResultData) {
        this.queryResultData = queryResultData;
    }

    /**
     * The attached database record is excluded from serialization and is not restored when the
     * trade is parsed from JSON.
     */
    @JSONField(serialize = false)
    private PosRecordData posRecordData;

    public PosRecordData getPosRecordData() {
        return posRecordData;
    }

    public Object getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(Object couponInfo) {
        this.couponInfo = couponInfo;
    }

    public WxCouponInfo getRealCouponInfo() {
        // A null couponInfo means there are no WeChat coupons, and every caller treats a null
        // return as that case.
        if (couponInfo == null) {
            return null;
        }

        String tmpObj = couponInfo.toString();

        // Empty text and "[]" are treated as having no coupon info, because an empty array cannot
        // be parsed as a WxCouponInfo object.
        if (tmpObj == null || tmpObj.isEmpty() || tmpObj.equals("[]")) {
            return null;
        }

        WxCouponInfo wxCouponInfo = null;

        // Any parse failure is swallowed and leaves wxCouponInfo null, so malformed coupon data
        // behaves exactly like missing coupon data for all callers.
        try {
            wxCouponInfo = JSON.parseObject(tmpObj, WxCouponInfo.class);
        } catch (Exception e) {

        }

        return wxCouponInfo;
    }

    /**
     * Typed as Object so it can hold whatever the JSON source provides. Only its toString() text
     * is used, and that text must be a JSON object for getRealCouponInfo to return anything.
     */
    private Object couponInfo;

    public long getReserveOrderId() {
        return reserveOrderId;
    }

    public void setReserveOrderId(long reserveOrderId) {
        this.reserveOrderId = reserveOrderId;
    }

    private long reserveOrderId;


    // 消费优惠券列表
    private ArrayList<ConsumeCoupon> consumeCouponList;

    public ArrayList<ConsumeCoupon> getConsumeCouponList() {
        return consumeCouponList;
    }

    public void setConsumeCouponList(ArrayList<ConsumeCoupon> consumeCouponList) {
        this.consumeCouponList = consumeCouponList;
    }

    public void setPosRecordData(PosRecordData posRecordData) {
        this.posRecordData = posRecordData;
    }


    /**
     * Defaults to false, so objects built by the no-argument constructor or parsed from JSON are
     * never marked as isCate.
     */
    @JSONField(serialize = false)
    private boolean isCate = false;

    public boolean isCate() {
        return isCate;
    }

    public void setCate(boolean cate) {
        isCate = cate;
    }

    @JSONField(serialize = false)
    private String cateTitle;

    public String getCateTitle() {
        return cateTitle;
    }

    public void setCateTitle(String cateTitle) {
        this.cateTitle = cateTitle;
    }

    public boolean isSameDay(TradeData compareTradeData) {
        // Compares by string prefix: this trade's createTime must start with the first ten
        // characters of the other trade's createTime. It throws if either value is null or the
        // other one is shorter than ten characters.
        return createTime.startsWith(compareTradeData.getCreateTime().substring(0, 10));
    }

    /**
     * Needed because declaring the two-argument constructor removes Java's implicit default
     * constructor; fastjson and other callers use this one to create an empty trade.
     */
    public TradeData() {

    }
}
