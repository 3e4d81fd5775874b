/*
 * Describes one print template entry by name, print flag and font size; the no-argument
 * constructor leaves null, false and 0 until setters run.
 */
package io.ixdenor.pos.cashier.data;

public class PrintTemplateData {
    private String name;
    private boolean isPrint;
    private int fontSize;

    public PrintTemplateData() {

    }

    /**
     * Sets all three values at once with no validation, so a zero or negative font size is stored
     * as given.
     */
    public PrintTemplateData(String name, boolean isPrint, int fontSize) {
        this.name = name;
        this.isPrint = isPrint;
        this.fontSize = fontSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPrint() {
        return isPrint;
    }

    public void setPrint(boolean print) {
        isPrint = print;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
