/*
 * Pairs a single ThirdPartyDeliver object with a list of ExpressDeliver entries. Both are stored
 * and returned as given, and either may be null.
 */
package io.ixdenor.pos.cashier.model;

import java.util.ArrayList;

public class DeliveryResult {

    private ThirdPartyDeliver thirdPartyDeliver;
    private ArrayList<ExpressDeliver> companyList;

    public ThirdPartyDeliver getThirdPartyDeliver() {
        return thirdPartyDeliver;
    }

    public void setThirdPartyDeliver(ThirdPartyDeliver thirdPartyDeliver) {
        this.thirdPartyDeliver = thirdPartyDeliver;
    }

    public ArrayList<ExpressDeliver> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(ArrayList<ExpressDeliver> companyList) {
        this.companyList = companyList;
    }
}
