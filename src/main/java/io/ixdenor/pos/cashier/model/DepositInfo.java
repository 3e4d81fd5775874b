/*
 * Holds deposit settings as int flags, plus a long warehouse id. All fields are plain primitives
 * and default to 0. The explicit 0 initialisers on two of them match the language default, so
 * removing them changes nothing.
 */
package io.ixdenor.pos.cashier.model;

/**
 * 寄存信息
 */
public class DepositInfo {

    private int isInBoxName = 0; //是否填写寄存格号

    /**
     * Int flags here carry no enforced range; any int the setter receives is stored.
     */
    private int isNewQrcode; //是否使用新版二维码

    private int defaultDepositDay = 0; //默认寄存天数

    /**
     * Read as an int flag like the others; nothing in this class prints or validates anything.
     */
    private int isAutoPrint; //寄存是否自动打印

    private int isSensitiveCheck; //寄存是否敏感校验

    private long bindWarehouse; //绑定仓库，0default未绑定

    public int getIsInBoxName() {
        return isInBoxName;
    }

    public int getIsNewQrcode() {
        return isNewQrcode;
    }

    public void setIsNewQrcode(int isNewQrcode) {
        this.isNewQrcode = isNewQrcode;
    }

    public void setIsInBoxName(int isInBoxName) {
        this.isInBoxName = isInBoxName;
    }

    public int getDefaultDepositDay() {
        return defaultDepositDay;
    }

    public void setDefaultDepositDay(int defaultDepositDay) {
        this.defaultDepositDay = defaultDepositDay;
    }

    public int getIsAutoPrint() {
        return isAutoPrint;
    }

    public void setIsAutoPrint(int isAutoPrint) {
        this.isAutoPrint = isAutoPrint;
    }

    public int getIsSensitiveCheck() {
        return isSensitiveCheck;
    }

    public void setIsSensitiveCheck(int isSensitiveCheck) {
        this.isSensitiveCheck = isSensitiveCheck;
    }

    public long getBindWarehouse() {
        return bindWarehouse;
    }

    public void setBindWarehouse(long bindWarehouse) {
        this.bindWarehouse = bindWarehouse;
    }
}
