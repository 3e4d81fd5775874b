/*
 * TYPE_* constants pick fixed-rate or fixed-delay scheduling; STRATEGY_* constants settle name
 * clashes.
 */
package com.drasatro.aspectj.core;

public enum MXSchedule {

    TYPE_WITH,

    TYPE_AT,

    STRATEGY_CANCEL_OLD,

    STRATEGY_CANCEL_CREATE

}
