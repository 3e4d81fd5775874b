/*
 * Stand-in for the PAX printer Chinese font sizes. The device SDK is not served by any registry;
 * this holds only the values the cashier app uses.
 */
package com.pax.dal.entity;

/**
 * Width x height in dots of the font used for Chinese characters.
 */
public enum EFontTypeExtCode {
    FONT_24_24, FONT_48_48
}
