/*
 * Holds one invoice setting record. It has the texts printed on it (name, work time, telephone,
 * title, middle and footer text), a QR code timeout, channel and status codes each with a separate
 * text label, a detail flag, a product list, a print setting and a tax rate. Apart from
 * refreshUpdateData it only stores values. refreshUpdateData copies one part of another instance's
 * fields into this one and leaves the rest as they were.
 */
package io.ixdenor.pos.cashier.data;

import io.ixdenor.pos.cashier.model.PrintSetting;

import java.util.ArrayList;

/**
 * 发票设置
 */

public class InvoiceSettingData {
    // 商户名称
    private String productName;
    // 发票二维码有效时间
    private int qrcodeTimeOut;
    // 纳税人识别号
    private String remark;
    // 营业时间
    private String workTime;
    // 联系电话
    private String telephone;
    // 抬头主题
    private String receiptTitle;
    // 开票中间内容
    private String receiptMiddleText;
    // 开票地址
    private String receiptFooterText;
    /**
     * Not copied by refreshUpdateData, so it keeps its current entries when the setting is
     * refreshed from another instance.
     */
    private ArrayList<InvoiceProduct> productList;
    // 收票渠道
    private String channel_text;
    //状态
    private String status_text;
    // 商户发票设置id
    private long settingId;
    // 收票渠道
    private int channel;
    // 状态
    private int status;
    // 是否开启小票流程明细
    private int hasDetail;

    /**
     * printSetting and taxRate are also left alone by refreshUpdateData. taxRate is held as text,
     * so parse it before any arithmetic.
     */
    private PrintSetting printSetting;
    private String taxRate;

    public PrintSetting getPrintSetting() {
        return printSetting;
    }

    public void setPrintSetting(PrintSetting printSetting) {
        this.printSetting = printSetting;
    }

    public ArrayList<InvoiceProduct> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<InvoiceProduct> productList) {
        this.productList = productList;
    }

    /**
     * The numeric channel and status are stored apart from channel_text and status_text, and
     * nothing here keeps each code and its label in step.
     */
    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getQrcodeTimeOut() {
        return qrcodeTimeOut;
    }

    public void setQrcodeTimeOut(int qrcodeTimeOut) {
        this.qrcodeTimeOut = qrcodeTimeOut;
    }

    public int getHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(int hasDetail) {
        this.hasDetail = hasDetail;
    }

    public long getSettingId() {
        return settingId;
    }

    public void setSettingId(long settingId) {
        this.settingId = settingId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getReceiptTitle() {
        return receiptTitle;
    }

    public void setReceiptTitle(String receiptTitle) {
        this.receiptTitle = receiptTitle;
    }

    public String getReceiptMiddleText() {
        return receiptMiddleText;
    }

    public void setReceiptMiddleText(String receiptMiddleText) {
        this.receiptMiddleText = receiptMiddleText;
    }

    public String getReceiptFooterText() {
        return receiptFooterText;
    }

    public void setReceiptFooterText(String receiptFooterText) {
        this.receiptFooterText = receiptFooterText;
    }


    public String getChannel_text() {
        return channel_text;
    }

    public void setChannel_text(String channel_text) {
        this.channel_text = channel_text;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    /**
     * Copies exactly eight fields from settingData: settingId, productName, qrcodeTimeOut,
     * workTime, telephone, receiptTitle, receiptMiddleText and receiptFooterText. remark, taxRate,
     * channel, status, both text labels, hasDetail, productList and printSetting keep the values
     * this object already had. settingData must not be null, or the first getter call throws
     * NullPointerException.
     */
    public void refreshUpdateData(InvoiceSettingData settingData) {
        // The id is overwritten too, so after the call both objects carry the same settingId.
        settingId = settingData.getSettingId();
        productName = settingData.getProductName();
        qrcodeTimeOut = settingData.getQrcodeTimeOut();
        workTime = settingData.getWorkTime();
        telephone = settingData.getTelephone();
        receiptTitle = settingData.getReceiptTitle();
        receiptMiddleText = settingData.getReceiptMiddleText();
        receiptFooterText = settingData.getReceiptFooterText();
    }
}
