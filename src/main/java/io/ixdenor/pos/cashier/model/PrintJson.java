/*
 * Holds two print strings, a short name and a phone number, which are null until set.
 */
package io.ixdenor.pos.cashier.model;

//打印json
public class PrintJson {

    private String printShortName;
    private String printPhone;

    public String getPrintShortName() {
        return printShortName;
    }

    public void setPrintShortName(String printShortName) {
        this.printShortName = printShortName;
    }

    public String getPrintPhone() {
        return printPhone;
    }

    public void setPrintPhone(String printPhone) {
        this.printPhone = printPhone;
    }

}
