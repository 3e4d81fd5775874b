/*
 * Bean for the agent's profile sent at login, grouping contact details, an address split into
 * province, city, area and street, and two int switches that steer cash payment and receipt
 * printing.
 */
package io.ixdenor.pos.cashier.model;

/**
 * 代理商信息, returned at login; its name and phone are shown on receipts and the face-pay screens.
 */
public class AgentInfo {

    private String agentName; //代理商名称
    private String phone; //联系电话
    private String contact; //联系人
    private String province;
    private String city;
    /**
     * Province, city, area and address together make up the full location.
     */
    private String area;
    private String address;
    /**
     * Only 1 allows cash; any other value, including 0 when the field is missing, counts as not
     * allowed.
     */
    private int cashStatus; //是否允许现金收款，1 允许
    /**
     * Same rule: only 1 prints the agent block, and any other value, a missing field included,
     * leaves it off.
     */
    private int isPrint; //小票是否打印代理商信息，1 打印
    /**
     * Nested object that is null if the answer omits it, so check it before reading when isPrint
     * is 1.
     */
    private PrintJson printJson; //小票上代理商的简称和电话

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCashStatus() {
        return cashStatus;
    }

    public void setCashStatus(int cashStatus) {
        this.cashStatus = cashStatus;
    }

    public int getIsPrint() {
        return isPrint;
    }

    public void setIsPrint(int isPrint) {
        this.isPrint = isPrint;
    }

    public PrintJson getPrintJson() {
        return printJson;
    }

    public void setPrintJson(PrintJson printJson) {
        this.printJson = printJson;
    }
}
