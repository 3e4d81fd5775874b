/*
 * Carries the recharge tiers as a list of RechargeSettingData. The field has no initialiser, so
 * getRechargeList returns null until it is set.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.RechargeSettingData;

import java.util.ArrayList;

/**
 * 获取充值档位
 */
public class QueryRechargeResult {

    private ArrayList<RechargeSettingData> rechargeList;
    public ArrayList<RechargeSettingData> getRechargeList() {
        return rechargeList;
    }

    public void setRechargeList(ArrayList<RechargeSettingData> rechargeList) {
        this.rechargeList = rechargeList;
    }

}
