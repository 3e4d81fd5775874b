/*
 * Wraps the account list as userList, an ArrayList of UserInfo that stays null until set.
 */
package io.ixdenor.pos.cashier.model;

import java.util.ArrayList;

/**
 * The shop's accounts.
 */
public class UserResult {

    private ArrayList<UserInfo> userList;

    public ArrayList<UserInfo> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<UserInfo> userList) {
        this.userList = userList;
    }
}
