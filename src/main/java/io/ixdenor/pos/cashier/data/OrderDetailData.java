/*
 * Holds one line of an order: identifiers, product codes, money amounts kept as strings,
 * quantities and free-form form entries, and extends MXBaseData. Most members are plain getters
 * and setters; the few with logic work on the quantities and the form list. count and cancelCount
 * hold what was ordered and what was already returned, and getRemainCount subtracts one from the
 * other. refundCount is a local counter for the return now being prepared, moved one step at a
 * time by plusRefundCount and minusRefundCount. getExtendForm hands out a filtered copy rather
 * than the stored list.
 */
package io.ixdenor.pos.cashier.data;

import com.alibaba.fastjson.annotation.JSONField;

import info.brilezo.anframe.data.MXBaseData;

import io.ixdenor.pos.cashier.model.ExtendFormData;

import java.util.ArrayList;

/**
 * Every field is private and reached only through accessors. Apart from getExtendForm,
 * getRemainCount and the refund counter methods, each accessor reads or writes a single field
 * unchanged.
 */
public class OrderDetailData extends MXBaseData {
    private long shopId;
    private long detailId; // （订单明细id）
    private long orderId; // （订单id）
    private long merchantId;
    private long parentId;
    private long spuId;
    private String skuSystemCode; // （系统编号）
    private String skuUserCode; // （商户自定编号）
    /**
     * Money values such as this one, price, originalPrice and the coupon and discount amounts are
     * held as strings and never parsed here, so any sum or comparison needs the caller to convert
     * them first.
     */
    private String priceTotal; // （销售合计）
    private String price; // 优惠后单价
    private String createTime; // （下单时间）
    private String skuBarCode; // (sku条码)
    private String spuSystemCode; // (商品系统编号)
    private String spuUserCode; // (商品自定义编号)
    private String imageUrl; // (商品图片)
    private long packageId;
    private int count; // 原数量
    private int cancelCount; // 已退数量
    private int boxNum; // (商品箱数)
    private String unit;
    /**
     * Stored exactly as given to setExtendForm and may be null; it is read through getExtendForm,
     * which filters it.
     */
    private ArrayList<ExtendFormData> extendForm; // (表单数据)
    private String module; // (模块)
    private String orderCoupon; // (使用的卡劵)
    private String orderCouponTotal; // (卡劵抵扣)
    private String orderPrice; // (手工打折)
    private String originalPrice; // (原始单价)
    private String propertiesText; // (属性描述)
    private String spuName; // (商品名称)
    private String proeuctDiscountAmount; // (减数金额)
    private String productDirectCoupon; // (立减现金)
    private String productDiscount; // (折扣比例)
    private String remark; // (备注)
    private String skuCost; // (成本价)
    private String skuSpecString; // spec json string
    private int packageType;
    private String refundTime;
    private int isOrderDiscount;
    private String couponTatal;
    private long memberId;
    private long productCateGoryId;
    private String productCategoryName;
    private String cancelAmount; // (退卡券金额)
    private String gunName;

    /**
     * Leaves every field at its Java default of 0 or null, so extendForm stays null until it is
     * set and getExtendForm then returns an empty list.
     */
    public OrderDetailData() {
    }


    // 只返回有值的表单项
    public ArrayList<ExtendFormData> getExtendForm() {
        // A new list is built on every call, so callers can change the result without touching the
        // stored extendForm, though the ExtendFormData objects inside are shared.
        ArrayList<ExtendFormData> tmp = new ArrayList<>();
        // A null stored list yields an empty list, never null.
        if (extendForm != null) {
            for (ExtendFormData temp : extendForm) {
                // Each entry's getValue() must be non-null because isEmpty is called on it
                // directly; for example, values "A", "" and "B" give a two-item result.
                if (!temp.getValue().isEmpty()) {
                    tmp.add(temp);
                }
            }
        }
        return tmp;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up in getExtendForm.
     */
    public void setExtendForm(ArrayList<ExtendFormData> extendForm) {
        this.extendForm = extendForm;
    }

    public String getGunName() {
        return gunName;
    }

    public void setGunName(String gunName) {
        this.gunName = gunName;
    }

    /**
     * fastjson leaves refundCount out of serialized output, so it lives only in memory and starts
     * at zero on each new object unless set.
     */
    @JSONField(serialize = false)
    private int refundCount = 0; // 本次退货数量

    public int getRefundCount() {
        return refundCount;
    }

    /**
     * Overwrites the counter with no range check; passing 0 clears it.
     */
    public void setRefundCount(int refundCount) {
        this.refundCount = refundCount;
    }

    /**
     * Adds one with no upper bound; callers must stop at getRemainCount() themselves.
     */
    public void plusRefundCount() {
        this.refundCount++;
    }

    /**
     * Subtracts one with no lower bound, so calling it at zero gives -1.
     */
    public void minusRefundCount() {
        this.refundCount--;
    }

    /**
     * Quantity still open for return, computed on each call as count minus cancelCount: count 5
     * and cancelCount 2 give 3. There is no clamping, so a cancelCount above count yields a
     * negative result, and refundCount is not subtracted.
     */
    public int getRemainCount() {
        return count - cancelCount;
    }

    /**
     * Raw ordered quantity; items already returned are not taken off here, see getRemainCount.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getDetailId() {
        return detailId;
    }

    public void setDetailId(long detailId) {
        this.detailId = detailId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getSpuName() {
        return spuName;
    }

    public void setSpuName(String spuName) {
        this.spuName = spuName;
    }

    public String getPriceTotal() {
        return priceTotal;
    }

    public void setPriceTotal(String priceTotal) {
        this.priceTotal = priceTotal;
    }

    public int getBoxNum() {
        return boxNum;
    }

    public void setBoxNum(int boxNum) {
        this.boxNum = boxNum;
    }

    public int getCancelCount() {
        return cancelCount;
    }

    /**
     * getRemainCount is derived from this value on every call rather than stored, so a change here
     * takes effect at once.
     */
    public void setCancelCount(int cancelCount) {
        this.cancelCount = cancelCount;
    }

    public int getIsOrderDiscount() {
        return isOrderDiscount;
    }

    public void setIsOrderDiscount(int isOrderDiscount) {
        this.isOrderDiscount = isOrderDiscount;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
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

    public long getPackageId() {
        return packageId;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getProductCateGoryId() {
        return productCateGoryId;
    }

    public void setProductCateGoryId(long productCateGoryId) {
        this.productCateGoryId = productCateGoryId;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public long getSpuId() {
        return spuId;
    }

    public void setSpuId(long spuId) {
        this.spuId = spuId;
    }

    public String getCancelAmount() {
        return cancelAmount;
    }

    public void setCancelAmount(String cancelAmount) {
        this.cancelAmount = cancelAmount;
    }

    public String getCouponTatal() {
        return couponTatal;
    }

    public void setCouponTatal(String couponTatal) {
        this.couponTatal = couponTatal;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getOrderCoupon() {
        return orderCoupon;
    }

    public void setOrderCoupon(String orderCoupon) {
        this.orderCoupon = orderCoupon;
    }

    public String getOrderCouponTotal() {
        return orderCouponTotal;
    }

    public void setOrderCouponTotal(String orderCouponTotal) {
        this.orderCouponTotal = orderCouponTotal;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public String getProductDirectCoupon() {
        return productDirectCoupon;
    }

    public void setProductDirectCoupon(String productDirectCoupon) {
        this.productDirectCoupon = productDirectCoupon;
    }

    public String getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(String productDiscount) {
        this.productDiscount = productDiscount;
    }

    public String getProeuctDiscountAmount() {
        return proeuctDiscountAmount;
    }

    public void setProeuctDiscountAmount(String proeuctDiscountAmount) {
        this.proeuctDiscountAmount = proeuctDiscountAmount;
    }

    public String getPropertiesText() {
        return propertiesText;
    }

    public void setPropertiesText(String propertiesText) {
        this.propertiesText = propertiesText;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSkuBarCode() {
        return skuBarCode;
    }

    public void setSkuBarCode(String skuBarCode) {
        this.skuBarCode = skuBarCode;
    }

    public String getSkuCost() {
        return skuCost;
    }

    public void setSkuCost(String skuCost) {
        this.skuCost = skuCost;
    }

    public String getSkuSpecString() {
        return skuSpecString;
    }

    public void setSkuSpecString(String skuSpecString) {
        this.skuSpecString = skuSpecString;
    }

    public String getSkuSystemCode() {
        return skuSystemCode;
    }

    public void setSkuSystemCode(String skuSystemCode) {
        this.skuSystemCode = skuSystemCode;
    }

    public String getSkuUserCode() {
        return skuUserCode;
    }

    public void setSkuUserCode(String skuUserCode) {
        this.skuUserCode = skuUserCode;
    }

    public String getSpuSystemCode() {
        return spuSystemCode;
    }

    public void setSpuSystemCode(String spuSystemCode) {
        this.spuSystemCode = spuSystemCode;
    }

    public String getSpuUserCode() {
        return spuUserCode;
    }

    public void setSpuUserCode(String spuUserCode) {
        this.spuUserCode = spuUserCode;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
