/*
 * Describes one home entry with a title, two ways to locate its icon, a relative page path and a
 * display flag. It holds data only and resolves no paths itself.
 */
package io.ixdenor.pos.cashier.model;

/**
 * An entry of the account-checking home: title, icon and the H5 page it opens.
 */
public class HomeData {

    private String title;
    private String icon; //相对于接口地址的图标路径
    private String iconUrl; //完整图标地址，优先使用
    private String url; //相对于 OEM 域名的页面地址
    /**
     * A primitive boolean, so an entry whose JSON lacks this field reads as false.
     */
    private boolean display; //是否显示

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }
}
