/*
 * Carries two settings, an int flag for showing the pay logo and a custom bottom text, both stored
 * and returned exactly as given.
 */
package io.ixdenor.pos.cashier.data;

public class FaceSettingInfo {
    private int isShowPayLogo;
    private String customBottomText;

    public int getIsShowPayLogo() {
        return isShowPayLogo;
    }

    public void setIsShowPayLogo(int isShowPayLogo) {
        this.isShowPayLogo = isShowPayLogo;
    }

    public String getCustomBottomText() {
        return customBottomText;
    }

    public void setCustomBottomText(String customBottomText) {
        this.customBottomText = customBottomText;
    }
}
