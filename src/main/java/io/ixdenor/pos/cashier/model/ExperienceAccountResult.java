/*
 * Holds the trial account name and password as two strings, stored and returned exactly as set,
 * with no checking or encoding.
 */
package io.ixdenor.pos.cashier.model;

/**
 * The trial account the login screen fills in.
 */
public class ExperienceAccountResult {

    private String account;
    private String pwd;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
