/*
 * Extends MXBaseData so the framework's annotations move values between the fields and the login
 * screen's widgets. The two strings follow the account and password boxes, and the boolean follows
 * the checkbox.
 */
package io.ixdenor.pos.cashier.data;

import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXPushBoolean;
import info.brilezo.anframe.inject.MXPushText;

import io.ixdenor.pos.cashier.R;

/**
 * Login screen data: the account and password follow their input boxes and, while "remember" is
 * checked, are saved and filled in again next time.
 */
public class LoginData extends MXBaseData {

    @MXPushText(value = R.id.edtAccount, isLoaded = "remember")
    private String username;
    @MXPushText(value = R.id.edtPassword, isLoaded = "remember")
    private String password;
    /**
     * The account and password name this field in isLoaded, so whether they are filled in again
     * depends on its value.
     */
    @MXPushBoolean(value = R.id.chbRemember, isSaved = true)
    private boolean remember; //记住密码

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

    public boolean isRemember() {
        return remember;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }
}
