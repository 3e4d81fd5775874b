/*
 * Stand-in for the loopview wheel picker's listener, which no registry serves.
 */
package com.weigan.loopview;

/**
 * Told the index the user turned the wheel to.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
