/*
 * Runtime-retained method marker that MyAspectj intercepts: an empty value runs the method
 * directly, otherwise the value is sent as a progress message along with longOvertime.
 */
package io.ixdenor.pos.cashier.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MXCheckProgress {
    String value();

    boolean longOvertime() default false;
}
