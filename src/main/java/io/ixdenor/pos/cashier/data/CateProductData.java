/*
 * Describes one product within a category listing: its images, price, SKUs, properties, spec data,
 * coupons for the single-spec case, delivery types and sale channels. It is filled field by field
 * through setters and read back unchanged, and no method computes anything. The selected flag is
 * held on each instance next to the product data and changed only by setSelected.
 */
package io.ixdenor.pos.cashier.data;

import info.brilezo.anframe.data.MXBaseData;

import io.ixdenor.pos.cashier.model.SelectImgData;
import io.ixdenor.pos.cashier.model.SpecArr;

import java.util.ArrayList;

public class CateProductData extends MXBaseData {

    /**
     * id, cateId and productCategoryId sit side by side, with spuid below them. Each is a separate
     * long that reads 0 until set, and no method ties them together.
     */
    private long id;
    private long cateId;
    private String productName;
    private String imageUrl;
    /**
     * The price is kept as a String, not a number, so any arithmetic on it needs parsing first.
     */
    private String price;
    /**
     * status, wechatDisplay, isOrderDiscount and spuType are int codes whose values are not
     * defined in this class.
     */
    private int status;
    private String introduce;
    private String unit;
    private ArrayList<SelectImgData> imageList;
    private long spuid;


    /**
     * skuList and oneSkuCardList are independent lists. isMoreSpec is stored separately, and this
     * class does not check that it agrees with the number of SKUs.
     */
    private ArrayList<ProductSKUData> skuList;
    private ArrayList<PropertyData> properties;
    private int isMoreSpec; // 是否有多规格
    private ArrayList<WxCardSendData> oneSkuCardList; //单规格可用优惠券
    private int wechatDisplay;//商品可售渠道

    private int isOrderDiscount;//订单维度打折标识

    //规格
    private SpecArr specArr;

    /**
     * A list of plain Strings, unlike the SendTypeData objects that AddProductPageData carries.
     */
    private ArrayList<String> sendType;
    private long productCategoryId;

    // 商品类型
    private int spuType;


    /**
     * Returns the stored list itself, so edits made through it change this product.
     */
    public ArrayList<SelectImgData> getImageList() {
        return imageList;
    }

    public long getSpuid() {
        return spuid;
    }

    public void setSpuid(long spuid) {
        this.spuid = spuid;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setImageList(ArrayList<SelectImgData> imageList) {
        this.imageList = imageList;
    }

    public ArrayList<WxCardSendData> getOneSkuCardList() {
        return oneSkuCardList;
    }

    public void setOneSkuCardList(ArrayList<WxCardSendData> oneSkuCardList) {
        this.oneSkuCardList = oneSkuCardList;
    }

    public int getIsMoreSpec() {
        return isMoreSpec;
    }

    public void setIsMoreSpec(int isMoreSpec) {
        this.isMoreSpec = isMoreSpec;
    }

    public int getWechatDisplay() {
        return wechatDisplay;
    }

    public void setWechatDisplay(int wechatDisplay) {
        this.wechatDisplay = wechatDisplay;
    }

    public int getIsOrderDiscount() {
        return isOrderDiscount;
    }

    public void setIsOrderDiscount(int isOrderDiscount) {
        this.isOrderDiscount = isOrderDiscount;
    }

    public int getSpuType() {
        return spuType;
    }

    public void setSpuType(int spuType) {
        this.spuType = spuType;
    }

    public ArrayList<String> getSendType() {
        return sendType;
    }

    public void setSendType(ArrayList<String> sendType) {
        this.sendType = sendType;
    }

    public SpecArr getSpecArr() {
        return specArr;
    }

    public void setSpecArr(SpecArr specArr) {
        this.specArr = specArr;
    }

    public ArrayList<PropertyData> getProperties() {
        return properties;
    }

    public void setProperties(ArrayList<PropertyData> properties) {
        this.properties = properties;
    }

    public long getProductCategoryId() {
        return productCategoryId;
    }

    public void setProductCategoryId(long productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCateId() {
        return cateId;
    }

    public void setCateId(long cateId) {
        this.cateId = cateId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<ProductSKUData> getSkuList() {
        return skuList;
    }

    public void setSkuList(ArrayList<ProductSKUData> skuList) {
        this.skuList = skuList;
    }

    /**
     * Declared at the end and false by default. Only setSelected changes it.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
