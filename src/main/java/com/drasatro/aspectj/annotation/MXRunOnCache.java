/*
 * Method annotation read by MXThreadAspectj, which hands the method to
 * MXThreadManager.executeCached.
 */
package com.drasatro.aspectj.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 默认运行
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface MXRunOnCache {
    // Milliseconds to sleep before the call; 0 skips the sleep.
    long value() default 0;
}
