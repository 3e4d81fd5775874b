/*
 * Method annotation that MXThreadAspectj uses to run the method through
 * MXThreadManager.executeSingle.
 */
package com.drasatro.aspectj.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface MXRunOnSingle {

    // Key given to executeSingle; unset uses "default".
    String value() default "default";

    // Milliseconds slept before the call; 0 skips it.
    long delay() default 0;

}
