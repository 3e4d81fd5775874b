/*
 * Describes one recharge offer on the face-member screen as a bean. Which fields matter depends on
 * payType, and selected carries the screen's pick.
 */
package io.ixdenor.pos.cashier.data;

/**
 * One recharge offer on the face-member screen. payType 1 is recharge-to-free (times is the
 * multiple), 2 a fixed tier (rechargeSettingData), 3 a multiple with a gift of ratio percent.
 */
public class PaySettingData {

    private int payType;
    /**
     * times and ratio are text, so callers parse them before any arithmetic. Nothing here checks
     * that the one payType needs is present.
     */
    private String times;
    private String ratio;
    private String gitAmount; //赠送金额
    /**
     * Stays null until it is set, since no default is given.
     */
    private RechargeSettingData rechargeSettingData;
    /**
     * A plain flag with no link to other offers, so keeping a single offer selected is left to the
     * caller.
     */
    private boolean selected;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getGitAmount() {
        return gitAmount;
    }

    public void setGitAmount(String gitAmount) {
        this.gitAmount = gitAmount;
    }

    public RechargeSettingData getRechargeSettingData() {
        return rechargeSettingData;
    }

    public void setRechargeSettingData(RechargeSettingData rechargeSettingData) {
        this.rechargeSettingData = rechargeSettingData;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
