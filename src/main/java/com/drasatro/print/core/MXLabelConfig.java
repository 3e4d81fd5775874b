/*
 * Holds label paper settings as plain mutable fields with defaults. The no-argument constructor
 * keeps every default, and the three-argument one sets only size and gap.
 */
package com.drasatro.print.core;

/**
 * Label paper setup sent to a label printer before printing: size and gap in millimetres, print
 * direction (0 or 1) and the reference origin in dots.
 */
public class MXLabelConfig {

    /**
     * Defaults describe a 40 by 30 mm label with a 2 mm gap, printed in direction 0 from origin
     * 0,0.
     */
    private int width = 40;
    private int height = 30;
    private int gap = 2;
    private int direction = 0;
    private int referenceX = 0;
    private int referenceY = 0;

    public MXLabelConfig() {
    }

    /**
     * Direction and reference origin keep their defaults here.
     */
    public MXLabelConfig(int width, int height, int gap) {
        this.width = width;
        this.height = height;
        this.gap = gap;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Setters store any value unchecked; the value range is up to the printer.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getReferenceX() {
        return referenceX;
    }

    public void setReferenceX(int referenceX) {
        this.referenceX = referenceX;
    }

    public int getReferenceY() {
        return referenceY;
    }

    public void setReferenceY(int referenceY) {
        this.referenceY = referenceY;
    }
}
