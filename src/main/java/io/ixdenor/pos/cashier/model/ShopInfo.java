/*
 * Holds a shop's identity (id, name, logo, phone, address) together with a set of int switches and
 * remark settings as a mutable bean. The switches are ints, not booleans, so callers compare them
 * against 1, and any other value counts as off, including the default 0 of a field that is absent.
 * proceedsRemarkTags stays a raw JSON string and must be parsed as a string array by whoever reads
 * it.
 */
package io.ixdenor.pos.cashier.model;

/**
 * 门店信息, returned at login. Switch fields use 1 for on.
 */
public class ShopInfo {

    /**
     * A primitive long, so a missing id reads as 0.
     */
    private long shopId; //门店id
    private String shopName; //门店名称
    private String logoUrl; //门店logo
    private String telephone; //门店电话
    private String address; //门店地址
    /**
     * Each of these int flags defaults to 0 when absent, which reads as off under the 1-for-on
     * rule.
     */
    private int isPrintShopInfo; //小票是否打印门店信息，1 打印
    private int walletUsePwd; //储值使用是否需要密码，1 需要
    private int usePreAuth; //是否开启预授权，1 开启
    private int gasSwitch; //是否开启加油，1 开启
    private int isSmShop; //1 时订单页显示订单类型切换
    private String proceedsRemarkTips; //收款备注提示
    /**
     * Kept as the JSON text itself; the bean never parses it, so a null or malformed value reaches
     * the caller unchanged.
     */
    private String proceedsRemarkTags; //收款备注标签，JSON字符串数组

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIsPrintShopInfo() {
        return isPrintShopInfo;
    }

    public void setIsPrintShopInfo(int isPrintShopInfo) {
        this.isPrintShopInfo = isPrintShopInfo;
    }

    public int getWalletUsePwd() {
        return walletUsePwd;
    }

    public void setWalletUsePwd(int walletUsePwd) {
        this.walletUsePwd = walletUsePwd;
    }

    public int getUsePreAuth() {
        return usePreAuth;
    }

    public void setUsePreAuth(int usePreAuth) {
        this.usePreAuth = usePreAuth;
    }

    public int getGasSwitch() {
        return gasSwitch;
    }

    public void setGasSwitch(int gasSwitch) {
        this.gasSwitch = gasSwitch;
    }

    public int getIsSmShop() {
        return isSmShop;
    }

    public void setIsSmShop(int isSmShop) {
        this.isSmShop = isSmShop;
    }

    public String getProceedsRemarkTips() {
        return proceedsRemarkTips;
    }

    public void setProceedsRemarkTips(String proceedsRemarkTips) {
        this.proceedsRemarkTips = proceedsRemarkTips;
    }

    public String getProceedsRemarkTags() {
        return proceedsRemarkTags;
    }

    public void setProceedsRemarkTags(String proceedsRemarkTags) {
        this.proceedsRemarkTags = proceedsRemarkTags;
    }
}
