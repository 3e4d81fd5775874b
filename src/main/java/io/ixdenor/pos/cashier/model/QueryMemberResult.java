/*
 * Holds found members as memberList, null until set, and moreMemberList, an empty list from
 * construction for appending; both are kept by reference with no copying.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.MemberData;

import java.util.ArrayList;

/**
 * A page of members found.
 */
public class QueryMemberResult {

    private ArrayList<MemberData> memberList;
    private ArrayList<MemberData> moreMemberList = new ArrayList<>();

    public ArrayList<MemberData> getMemberList() {
        return memberList;
    }

    public void setMemberList(ArrayList<MemberData> memberList) {
        this.memberList = memberList;
    }

    public ArrayList<MemberData> getMoreMemberList() {
        return moreMemberList;
    }

    public void setMoreMemberList(ArrayList<MemberData> moreMemberList) {
        this.moreMemberList = moreMemberList;
    }
}
