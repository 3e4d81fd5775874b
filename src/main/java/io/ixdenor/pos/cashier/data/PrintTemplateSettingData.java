/*
 * Stores display switches and font sizes for the fields of a print template, as a mutable bean
 * whose methods each only read or write one field. Each of the 25 content flags, from
 * subbranchName through remark, has a matching int field with the same stem plus FontSize, for
 * example couponAmount with couponAmountFontSize. A new instance turns on every content flag and
 * isUse58mm, and leaves barcode, skuBarCode and skuCode off. No setter checks its value, so later
 * reads return whatever a caller or deserializer stored.
 */
package io.ixdenor.pos.cashier.data;

/**
 * Only the implicit no-argument constructor exists, so every default comes from a field
 * initializer and lasts until a setter replaces it, and two fresh instances start identical.
 */
public class PrintTemplateSettingData {

    /**
     * 子商户名称
     */
    private boolean subbranchName = true;
    /**
     * 子商户电话
     */
    private boolean subbranchPhone = true;
    /**
     * 子商户地址
     */
    private boolean address = true;
    /**
     * 模块
     */
    private boolean module = true;
    /**
     * 操作员
     */
    private boolean operator = true;
    /**
     * 交易号
     */
    private boolean tradeId = true;
    /**
     * 交易时间
     */
    private boolean createTime = true;
    /**
     * 实收金额
     */
    private boolean incomeAmount = true;
    /**
     * 支付方式
     */
    private boolean payType = true;
    /**
     * 支付状态
     */
    private boolean payStatus = true;
    /**
     * 应收金额
     */
    private boolean orderAmount = true;
    /**
     * 优惠金额
     */
    private boolean couponAmount = true;
    /**
     * 优惠明细
     */
    private boolean couponDetail = true;
    /**
     * 赠送金额
     */
    private boolean gifAmount = true;
    /**
     * 微信优惠券
     */
    private boolean wxCoupon = true;
    /**
     * 代金券核销码
     */
    private boolean voucherNo = true;
    /**
     * 会员卡号
     */
    private boolean memberCarNumber = true;
    /**
     * 会员姓名
     */
    private boolean memberName = true;
    /**
     * 会员等级
     */
    private boolean memberLevel = true;
    /**
     * 会员电话
     */
    private boolean memberPhone = true;
    /**
     * 会员消费次数
     */
    private boolean consumeCount = true;
    /**
     * 剩余积分
     */
    private boolean remainPoint = true;
    /**
     * 剩余金额
     */
    private boolean remainAmount = true;

    /**
     * 打印时间
     */
    private boolean printTime = true;
    /**
     * 备注
     */
    private boolean remark = true;
    /**
     * 是否使用58mm打印机
     */
    private boolean isUse58mm = true;

    /**
     * 是否使用条形码
     */
    private boolean barcode = false;

    /**
     * Font sizes default to 1 except subbranchNameFontSize, which starts at 2. They are plain ints
     * with no bounds, so zero, negative or very large values are kept as given. Only the 25
     * content flags have a size field; isUse58mm, barcode, skuBarCode and skuCode have none.
     */
    private int subbranchNameFontSize = 2;
    private int moduleFontSize = 1;
    private int operatorFontSize = 1;
    private int tradeIdFontSize = 1;
    private int createTimeFontSize = 1;
    private int incomeAmountFontSize = 1;
    private int payTypeFontSize = 1;
    private int payStatusFontSize = 1;
    private int orderAmountFontSize = 1;
    private int couponAmountFontSize = 1;
    private int couponDetailFontSize = 1;
    private int memberNameFontSize = 1;
    private int memberLevelFontSize = 1;
    private int memberPhoneFontSize = 1;
    private int consumeCountFontSize = 1;
    private int remainPointFontSize = 1;
    private int remainAmountFontSize = 1;
    private int printTimeFontSize = 1;
    private int remarkFontSize = 1;
    private int subbranchPhoneFontSize = 1;
    private int addressFontSize = 1;
    private int memberCarNumberFontSize = 1;
    private int wxCouponFontSize = 1;
    private int voucherNoFontSize = 1;
    /**
     * gifAmountFontSize is declared last, but it pairs with the gifAmount flag, which sits between
     * couponDetail and wxCoupon. Field order does not follow flag order, so match each pair by
     * name, not by position.
     */
    private int gifAmountFontSize = 1;
    /**
     * 是否打印skuBarCode
     */
    private boolean skuBarCode = false;
    /**
     * 是否打印sku编码
     */
    private boolean skuCode = false;

    /**
     * Boolean flags use the is-prefixed getter, the JavaBeans form for boolean properties, so bean
     * tools read isSubbranchName and setSubbranchName as the property subbranchName.
     */
    public boolean isSubbranchName() {
        return subbranchName;
    }

    /**
     * Setters only assign. Turning a flag off leaves its paired font size as it is, so turning the
     * flag back on brings back the size it had before.
     */
    public void setSubbranchName(boolean subbranchName) {
        this.subbranchName = subbranchName;
    }

    public boolean isModule() {
        return module;
    }

    public void setModule(boolean module) {
        this.module = module;
    }

    public boolean isOperator() {
        return operator;
    }

    public void setOperator(boolean operator) {
        this.operator = operator;
    }

    public boolean isTradeId() {
        return tradeId;
    }

    public void setTradeId(boolean tradeId) {
        this.tradeId = tradeId;
    }

    public boolean isCreateTime() {
        return createTime;
    }

    public void setCreateTime(boolean createTime) {
        this.createTime = createTime;
    }

    public boolean isIncomeAmount() {
        return incomeAmount;
    }

    public void setIncomeAmount(boolean incomeAmount) {
        this.incomeAmount = incomeAmount;
    }

    public boolean isPayType() {
        return payType;
    }

    public void setPayType(boolean payType) {
        this.payType = payType;
    }

    public boolean isPayStatus() {
        return payStatus;
    }

    public void setPayStatus(boolean payStatus) {
        this.payStatus = payStatus;
    }

    public boolean isOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(boolean orderAmount) {
        this.orderAmount = orderAmount;
    }

    public boolean isCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(boolean couponAmount) {
        this.couponAmount = couponAmount;
    }

    public boolean isCouponDetail() {
        return couponDetail;
    }

    /**
     * couponDetail and couponAmount are separate flags with separate sizes, so either one can be
     * shown without the other.
     */
    public void setCouponDetail(boolean couponDetail) {
        this.couponDetail = couponDetail;
    }

    public boolean isMemberName() {
        return memberName;
    }

    public void setMemberName(boolean memberName) {
        this.memberName = memberName;
    }

    public boolean isMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(boolean memberLevel) {
        this.memberLevel = memberLevel;
    }

    public boolean isMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(boolean memberPhone) {
        this.memberPhone = memberPhone;
    }

    public boolean isConsumeCount() {
        return consumeCount;
    }

    public void setConsumeCount(boolean consumeCount) {
        this.consumeCount = consumeCount;
    }

    public boolean isRemainPoint() {
        return remainPoint;
    }

    public void setRemainPoint(boolean remainPoint) {
        this.remainPoint = remainPoint;
    }

    public boolean isRemainAmount() {
        return remainAmount;
    }

    /**
     * remainAmount and remainPoint are separate switches, and turning one off leaves the other
     * shown.
     */
    public void setRemainAmount(boolean remainAmount) {
        this.remainAmount = remainAmount;
    }

    public boolean isPrintTime() {
        return printTime;
    }

    public void setPrintTime(boolean printTime) {
        this.printTime = printTime;
    }

    public boolean isRemark() {
        return remark;
    }

    public void setRemark(boolean remark) {
        this.remark = remark;
    }

    /**
     * Accessor order differs from field order: the subbranchPhone and address accessors come after
     * remark, though their fields are declared second and third.
     */
    public boolean isSubbranchPhone() {
        return subbranchPhone;
    }

    public void setSubbranchPhone(boolean subbranchPhone) {
        this.subbranchPhone = subbranchPhone;
    }

    public boolean isAddress() {
        return address;
    }

    public void setAddress(boolean address) {
        this.address = address;
    }

    /**
     * The field is named isUse58mm, and its accessors are isUse58mm and setUse58mm, so bean tools
     * see a property named use58mm. Renaming either method changes the property name that callers
     * and serializers match.
     */
    public boolean isUse58mm() {
        return isUse58mm;
    }

    /**
     * No this. prefix is needed because the parameter use58mm does not shadow the field isUse58mm.
     */
    public void setUse58mm(boolean use58mm) {
        isUse58mm = use58mm;
    }

    /**
     * barcode defaults to false, unlike the content flags, so it stays off until a caller sets it,
     * and it has no font size field.
     */
    public boolean isBarcode() {
        return barcode;
    }

    public void setBarcode(boolean barcode) {
        this.barcode = barcode;
    }

    /**
     * The accessors keep the memberCarNumber spelling exactly, so any mapping by property name
     * must use that form.
     */
    public boolean isMemberCarNumber() {
        return memberCarNumber;
    }

    public void setMemberCarNumber(boolean memberCarNumber) {
        this.memberCarNumber = memberCarNumber;
    }

    public boolean isWxCoupon() {
        return wxCoupon;
    }

    /**
     * The wxCoupon and voucherNo accessors sit after barcode, but they act like the other content
     * flags: each defaults to true and has its own FontSize int.
     */
    public void setWxCoupon(boolean wxCoupon) {
        this.wxCoupon = wxCoupon;
    }

    public boolean isVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(boolean voucherNo) {
        this.voucherNo = voucherNo;
    }

    /**
     * skuBarCode and skuCode both default to false and are independent of barcode and of each
     * other, so setting one changes no other flag.
     */
    public boolean isSkuBarCode() {
        return skuBarCode;
    }

    public void setSkuBarCode(boolean skuBarCode) {
        this.skuBarCode = skuBarCode;
    }

    public boolean isSkuCode() {
        return skuCode;
    }

    public void setSkuCode(boolean skuCode) {
        this.skuCode = skuCode;
    }

    /**
     * gifAmount follows the same pattern as the other content flags: it defaults to true and pairs
     * with gifAmountFontSize.
     */
    public boolean isGifAmount() {
        return gifAmount;
    }

    public void setGifAmount(boolean gifAmount) {
        this.gifAmount = gifAmount;
    }

    /**
     * Size getters use the get prefix because the values are ints. For example, a fresh instance
     * returns 2 here and 1 from every other size getter.
     */
    public int getSubbranchNameFontSize() {
        return subbranchNameFontSize;
    }

    /**
     * Any int is accepted, including 0 or negatives. No range is enforced, so any limit the reader
     * of these sizes needs has to be checked elsewhere.
     */
    public void setSubbranchNameFontSize(int subbranchNameFontSize) {
        this.subbranchNameFontSize = subbranchNameFontSize;
    }

    public int getModuleFontSize() {
        return moduleFontSize;
    }

    public void setModuleFontSize(int moduleFontSize) {
        this.moduleFontSize = moduleFontSize;
    }

    public int getOperatorFontSize() {
        return operatorFontSize;
    }

    public void setOperatorFontSize(int operatorFontSize) {
        this.operatorFontSize = operatorFontSize;
    }

    public int getTradeIdFontSize() {
        return tradeIdFontSize;
    }

    public void setTradeIdFontSize(int tradeIdFontSize) {
        this.tradeIdFontSize = tradeIdFontSize;
    }

    public int getCreateTimeFontSize() {
        return createTimeFontSize;
    }

    public void setCreateTimeFontSize(int createTimeFontSize) {
        this.createTimeFontSize = createTimeFontSize;
    }

    public int getIncomeAmountFontSize() {
        return incomeAmountFontSize;
    }

    public void setIncomeAmountFontSize(int incomeAmountFontSize) {
        this.incomeAmountFontSize = incomeAmountFontSize;
    }

    public int getPayTypeFontSize() {
        return payTypeFontSize;
    }

    public void setPayTypeFontSize(int payTypeFontSize) {
        this.payTypeFontSize = payTypeFontSize;
    }

    public int getPayStatusFontSize() {
        return payStatusFontSize;
    }

    public void setPayStatusFontSize(int payStatusFontSize) {
        this.payStatusFontSize = payStatusFontSize;
    }

    public int getOrderAmountFontSize() {
        return orderAmountFontSize;
    }

    public void setOrderAmountFontSize(int orderAmountFontSize) {
        this.orderAmountFontSize = orderAmountFontSize;
    }

    public int getCouponAmountFontSize() {
        return couponAmountFontSize;
    }

    public void setCouponAmountFontSize(int couponAmountFontSize) {
        this.couponAmountFontSize = couponAmountFontSize;
    }

    public int getCouponDetailFontSize() {
        return couponDetailFontSize;
    }

    public void setCouponDetailFontSize(int couponDetailFontSize) {
        this.couponDetailFontSize = couponDetailFontSize;
    }

    public int getMemberNameFontSize() {
        return memberNameFontSize;
    }

    public void setMemberNameFontSize(int memberNameFontSize) {
        this.memberNameFontSize = memberNameFontSize;
    }

    public int getMemberLevelFontSize() {
        return memberLevelFontSize;
    }

    public void setMemberLevelFontSize(int memberLevelFontSize) {
        this.memberLevelFontSize = memberLevelFontSize;
    }

    public int getMemberPhoneFontSize() {
        return memberPhoneFontSize;
    }

    public void setMemberPhoneFontSize(int memberPhoneFontSize) {
        this.memberPhoneFontSize = memberPhoneFontSize;
    }

    public int getConsumeCountFontSize() {
        return consumeCountFontSize;
    }

    public void setConsumeCountFontSize(int consumeCountFontSize) {
        this.consumeCountFontSize = consumeCountFontSize;
    }

    public int getRemainPointFontSize() {
        return remainPointFontSize;
    }

    public void setRemainPointFontSize(int remainPointFontSize) {
        this.remainPointFontSize = remainPointFontSize;
    }

    public int getRemainAmountFontSize() {
        return remainAmountFontSize;
    }

    public void setRemainAmountFontSize(int remainAmountFontSize) {
        this.remainAmountFontSize = remainAmountFontSize;
    }

    public int getPrintTimeFontSize() {
        return printTimeFontSize;
    }

    public void setPrintTimeFontSize(int printTimeFontSize) {
        this.printTimeFontSize = printTimeFontSize;
    }

    public int getRemarkFontSize() {
        return remarkFontSize;
    }

    public void setRemarkFontSize(int remarkFontSize) {
        this.remarkFontSize = remarkFontSize;
    }

    public int getSubbranchPhoneFontSize() {
        return subbranchPhoneFontSize;
    }

    public void setSubbranchPhoneFontSize(int subbranchPhoneFontSize) {
        this.subbranchPhoneFontSize = subbranchPhoneFontSize;
    }

    public int getAddressFontSize() {
        return addressFontSize;
    }

    public void setAddressFontSize(int addressFontSize) {
        this.addressFontSize = addressFontSize;
    }

    /**
     * memberCarNumberFontSize defaults to 1 like the other member sizes; only
     * subbranchNameFontSize starts differently.
     */
    public int getMemberCarNumberFontSize() {
        return memberCarNumberFontSize;
    }

    public void setMemberCarNumberFontSize(int memberCarNumberFontSize) {
        this.memberCarNumberFontSize = memberCarNumberFontSize;
    }

    public int getWxCouponFontSize() {
        return wxCouponFontSize;
    }

    public void setWxCouponFontSize(int wxCouponFontSize) {
        this.wxCouponFontSize = wxCouponFontSize;
    }

    public int getVoucherNoFontSize() {
        return voucherNoFontSize;
    }

    public void setVoucherNoFontSize(int voucherNoFontSize) {
        this.voucherNoFontSize = voucherNoFontSize;
    }

    /**
     * Nothing in the class loops over or maps its fields. Adding a template field therefore means
     * adding its boolean, a FontSize int if it needs one, and both accessor pairs by hand.
     */
    public int getGifAmountFontSize() {
        return gifAmountFontSize;
    }

    public void setGifAmountFontSize(int gifAmountFontSize) {
        this.gifAmountFontSize = gifAmountFontSize;
    }

}
