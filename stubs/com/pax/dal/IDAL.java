/*
 * Stand-in for the PAX device abstraction layer. The device SDK is not served by any registry;
 * this holds only what the cashier app uses.
 */
package com.pax.dal;

/**
 * Access to the terminal's devices.
 */
public interface IDAL {

    IPrinter getPrinter();
}
