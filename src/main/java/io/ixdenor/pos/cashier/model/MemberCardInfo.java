/*
 * Holds what is needed to draw a member card face: the card and brand titles, an optional
 * background image URL and a fallback colour string, all stored as received with no parsing.
 */
package io.ixdenor.pos.cashier.model;

/**
 * The member card face shown by the face-pay card opening screen.
 */
public class MemberCardInfo {

    private String title; //卡名称
    private String brandName; //品牌名称
    private String backgroundPicUrl; //卡面背景图，为空时用 color
    /**
     * Stored as text and never parsed here, so whatever draws the card must parse it.
     */
    private String color; //卡面颜色，如 #FF6600

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBackgroundPicUrl() {
        return backgroundPicUrl;
    }

    public void setBackgroundPicUrl(String backgroundPicUrl) {
        this.backgroundPicUrl = backgroundPicUrl;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
