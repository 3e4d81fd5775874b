/*
 * Method annotation that MXThreadAspectj turns into a named repeating task on MXThreadManager.
 */
package com.drasatro.aspectj.annotation;

import com.drasatro.aspectj.core.MXSchedule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface MXRunOnSchedule {

    // Task name, used to find and cancel an earlier schedule with the same name.
    String value();

    long delay() default 0;

    // No default, so each use must set it.
    long period();

    MXSchedule type() default MXSchedule.TYPE_WITH;

    MXSchedule strategy() default MXSchedule.STRATEGY_CANCEL_OLD;

}
