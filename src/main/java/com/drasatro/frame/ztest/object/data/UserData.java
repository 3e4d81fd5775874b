/*
 * A plain bean with two text fields and no logic; both fields are null until they are set.
 */
package com.drasatro.frame.ztest.object.data;

/**
 * Sample bean produced by CheckTest's resource methods and injected into Controller.
 */
public class UserData {

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
