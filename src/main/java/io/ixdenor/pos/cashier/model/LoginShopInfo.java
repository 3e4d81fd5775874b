/*
 * Holds one shop's id, name and last-login flag; the flag is kept per shop, so a list marks its
 * last-login shop by which entry has login set to true.
 */
package io.ixdenor.pos.cashier.model;

/**
 * A shop the account can log in to; the login screen keeps the list in the preference SHOP_LIST.
 */
public class LoginShopInfo {

    private long shopId;
    private String shopName;
    private boolean login; //上次登录的门店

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

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
