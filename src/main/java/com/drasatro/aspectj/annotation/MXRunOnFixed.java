/*
 * Method annotation read by MXThreadAspectj, which hands the method to
 * MXThreadManager.executeFixed.
 */
package com.drasatro.aspectj.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 延迟task 毫秒为单位
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface MXRunOnFixed {
    // Milliseconds to sleep before the call; 0 skips the sleep.
    long value() default 0;
}
