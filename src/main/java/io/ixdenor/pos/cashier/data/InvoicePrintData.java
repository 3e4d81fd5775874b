/*
 * Mutable bean of strings, one for each part of the invoice block on a receipt. It holds the QR
 * code URL, the texts around it, and the amount, hours, expiry and phone number to print.
 */
package io.ixdenor.pos.cashier.data;

/**
 * 开票二维码. Printed on the receipt so the customer can scan it and issue an invoice within the working
 * hours.
 */
public class InvoicePrintData {

    private String qrcodeUrl;
    private String receiptTitle;
    private String productName;
    /**
     * Kept as a string, so the amount prints exactly as received, with no rounding.
     */
    private String fee; //开票金额
    private String workTime; //开票时段
    /**
     * Text as received; nothing here compares it with the current time.
     */
    private String expiresTime; //二维码到期时间
    private String receiptMiddleText;
    private String receiptFooterText;
    /**
     * Phone number as text, printed as given.
     */
    private String telephone;

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public String getReceiptTitle() {
        return receiptTitle;
    }

    public void setReceiptTitle(String receiptTitle) {
        this.receiptTitle = receiptTitle;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(String expiresTime) {
        this.expiresTime = expiresTime;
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

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
