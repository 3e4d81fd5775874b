/*
 * Carries the single search text for a member lookup, kept as given with no checks.
 */
package io.ixdenor.pos.cashier.data;

/**
 * Member search condition.
 */
public class QueryMemberListData {

    private String search; //手机号、卡号或会员码

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
