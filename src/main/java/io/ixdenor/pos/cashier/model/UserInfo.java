/*
 * Describes one account: its id, login name, real name, phone, account type and a list of terminal
 * permission keys, plus a selected flag that exists only for the screen.
 */
package io.ixdenor.pos.cashier.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 账号信息. The logged-in cashier, or one entry of the shop's staff list. selected only marks the row
 * chosen in a user list and is not part of the server's data.
 */
public class UserInfo {

    /**
     * A primitive long, so a missing id reads as 0.
     */
    private long userId; //账号id
    private String username; //登录账号
    private String realname; //姓名
    private String cellphone; //手机号
    /**
     * An int code whose meanings are not defined in this class.
     */
    private int type; //账号类型
    /**
     * A list of key strings that is null until set, so a contains check on it needs a null guard
     * first.
     */
    private ArrayList<String> terminalPermission; //终端权限key列表
    /**
     * fastjson leaves this flag out when serializing, so a UserInfo turned into JSON never carries
     * the selection state.
     */
    @JSONField(serialize = false)
    private boolean selected; //列表中是否选中

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<String> getTerminalPermission() {
        return terminalPermission;
    }

    public void setTerminalPermission(ArrayList<String> terminalPermission) {
        this.terminalPermission = terminalPermission;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
