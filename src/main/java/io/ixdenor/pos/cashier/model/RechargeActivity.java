/*
 * Describes a recharge activity: a type code, a multiple, a donate ratio, a gift count and the
 * recharge tiers. Three of these values are kept as strings, so any arithmetic on them needs
 * parsing by the reader.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.RechargeSettingData;

import java.util.ArrayList;

//充值活动
public class RechargeActivity {
    private int rechargeType;//充值类型
    /**
     * rechargeMultiple, donateRatio and consumeTimes are plain strings. Nothing here checks that
     * they hold numbers.
     */
    private String rechargeMultiple;
    private String donateRatio;
    private String consumeTimes;//赠送次数
    /**
     * Null until set, the same list type that QueryRechargeResult returns for recharge tiers.
     */
    private ArrayList<RechargeSettingData> rechargeList;

    public String getRechargeMultiple() {
        return rechargeMultiple;
    }

    public void setRechargeMultiple(String rechargeMultiple) {
        this.rechargeMultiple = rechargeMultiple;
    }

    public String getDonateRatio() {
        return donateRatio;
    }

    public void setDonateRatio(String donateRatio) {
        this.donateRatio = donateRatio;
    }

    public String getConsumeTimes() {
        return consumeTimes;
    }

    public void setConsumeTimes(String consumeTimes) {
        this.consumeTimes = consumeTimes;
    }

    public int getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }

    public ArrayList<RechargeSettingData> getRechargeList() {
        return rechargeList;
    }

    public void setRechargeList(ArrayList<RechargeSettingData> rechargeList) {
        this.rechargeList = rechargeList;
    }

}
