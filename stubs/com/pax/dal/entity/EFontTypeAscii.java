/*
 * Stand-in for the PAX printer ASCII font sizes. The device SDK is not served by any registry;
 * this holds only the values the cashier app uses.
 */
package com.pax.dal.entity;

/**
 * Width x height in dots of the font used for ASCII characters.
 */
public enum EFontTypeAscii {
    FONT_16_24, FONT_32_48
}
