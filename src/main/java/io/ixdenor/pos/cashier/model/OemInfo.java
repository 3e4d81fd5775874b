/*
 * Holds brand-level settings as five strings: the domain for H5 pages, a titled link to the
 * privacy agreement, and a titled complaint phone number. Every field is stored and returned
 * unchanged, and nothing here joins domain with a page path or checks a URL.
 */
package io.ixdenor.pos.cashier.model;

/**
 * Brand (OEM) settings: the H5 domain, the privacy agreement and the complaint phone.
 */
public class OemInfo {

    private String domain; //H5 页面的域名
    /**
     * Each title arrives apart from its URL or number and is not checked against it, so either one
     * may be null on its own.
     */
    private String privacyAgreementTitle;
    private String privacyAgreementUrl;
    private String complaintTelephoneTitle;
    private String complaintTelephone;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPrivacyAgreementTitle() {
        return privacyAgreementTitle;
    }

    public void setPrivacyAgreementTitle(String privacyAgreementTitle) {
        this.privacyAgreementTitle = privacyAgreementTitle;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public void setPrivacyAgreementUrl(String privacyAgreementUrl) {
        this.privacyAgreementUrl = privacyAgreementUrl;
    }

    public String getComplaintTelephoneTitle() {
        return complaintTelephoneTitle;
    }

    public void setComplaintTelephoneTitle(String complaintTelephoneTitle) {
        this.complaintTelephoneTitle = complaintTelephoneTitle;
    }

    public String getComplaintTelephone() {
        return complaintTelephone;
    }

    public void setComplaintTelephone(String complaintTelephone) {
        this.complaintTelephone = complaintTelephone;
    }
}
