/*
 * Mutable record for one SKU, holding its prices, names, barcode, stock limits, spec texts and
 * card list, each read and written through plain getters and setters. fastjson's
 * @JSONField(serialize = false) keeps two display-side fields out of serialized JSON, while the
 * other fields are serialized normally. Prices and cost are held as strings, so callers must parse
 * them before doing any arithmetic.
 */
package io.ixdenor.pos.cashier.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class SKUData {

    private long skuId;
    /**
     * The price fields start as the string "0" instead of null, so a new SKU returns "0" from
     * these getters until a setter stores something else, null included.
     */
    private String linePrice = "0";
    private String cost = "0";
    private String settlePrice = "0";
    /**
     * Empty-string defaults likewise keep the sku text and barcode non-null on a freshly built
     * object.
     */
    private String sku = "";
    private String skuBarcode = "";
    private String price = "0";
    /**
     * Both stock values start at 10000. No setter checks that stock stays at or below maxStock, or
     * that either value stays non-negative.
     */
    private int stock = 10000;
    private int maxStock = 10000;
    private int fullDay;

    /**
     * Left out of JSON output, so this flag never reaches serialized data and always reads as
     * false on a newly built object.
     */
    @JSONField(serialize = false)
    private boolean isSHowMore = false;

    /**
     * Also left out of serialized output. Unlike the lists below, it starts as null, so
     * getSpecShowData returns null until a setter runs.
     */
    @JSONField(serialize = false)
    private ArrayList<SpecShowData> specShowData;
    /**
     * Both lists start empty. Their setters store the given reference directly, so a caller that
     * keeps that list shares it with this object.
     */
    private ArrayList<String> specList = new ArrayList<>();
    private ArrayList<WxCardSendData> cardList = new ArrayList<>();

    public ArrayList<WxCardSendData> getCardList() {
        return cardList;
    }

    public void setCardList(ArrayList<WxCardSendData> cardList) {
        this.cardList = cardList;
    }

    public boolean isSHowMore() {
        return isSHowMore;
    }

    public void setSHowMore(boolean SHowMore) {
        isSHowMore = SHowMore;
    }

    public ArrayList<SpecShowData> getSpecShowData() {
        return specShowData;
    }

    public void setSpecShowData(ArrayList<SpecShowData> specShowData) {
        this.specShowData = specShowData;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public ArrayList<String> getSpecList() {
        return specList;
    }

    public void setSpecList(ArrayList<String> specList) {
        this.specList = specList;
    }

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public String getLinePrice() {
        return linePrice;
    }

    public void setLinePrice(String linePrice) {
        this.linePrice = linePrice;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getSettlePrice() {
        return settlePrice;
    }

    public void setSettlePrice(String settlePrice) {
        this.settlePrice = settlePrice;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSkuBarcode() {
        return skuBarcode;
    }

    public void setSkuBarcode(String skuBarcode) {
        this.skuBarcode = skuBarcode;
    }

    public int getMaxStock() {
        return maxStock;
    }

    public void setMaxStock(int maxStock) {
        this.maxStock = maxStock;
    }

    public int getFullDay() {
        return fullDay;
    }

    public void setFullDay(int fullDay) {
        this.fullDay = fullDay;
    }
}
