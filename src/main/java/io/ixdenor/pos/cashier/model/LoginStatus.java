/*
 * Carries the login status and pushes each new value to observers through java.util.Observable;
 * the constructor stores the first value without notifying anyone.
 */
package io.ixdenor.pos.cashier.model;

import java.util.Observable;

/**
 * Login state. Dialogs observe it and close when the status changes (logout, or login on another
 * device).
 */
public class LoginStatus extends Observable {

    private int status; //0 已退出，2 在其他设备登录

    public LoginStatus(int status) {
        this.status = status;
    }

    /**
     * Stores the status and tells every observer, even when the value is unchanged.
     */
    public void setStatus(int status) {
        this.status = status;
        // notifyObservers does nothing unless setChanged runs first.
        setChanged();
        notifyObservers(status);
    }
}
