/*
 * Holds two lists of AdvertisementData and a result string, read and written only through plain
 * accessors. The setters store the given list itself, so caller and holder share one list
 * instance.
 */
package io.ixdenor.pos.cashier.model;

import java.util.ArrayList;

public class AdvertisementResult {


    private ArrayList<AdvertisementData> beforePay;
    private ArrayList<AdvertisementData> afterPay;
    /**
     * Result is kept as free text; nothing in this class checks or interprets it.
     */
    private String result;

    public ArrayList<AdvertisementData> getBeforePay() {
        return beforePay;
    }

    public void setBeforePay(ArrayList<AdvertisementData> beforePay) {
        this.beforePay = beforePay;
    }

    public ArrayList<AdvertisementData> getAfterPay() {
        return afterPay;
    }

    public void setAfterPay(ArrayList<AdvertisementData> afterPay) {
        this.afterPay = afterPay;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
