/*
 * Runtime-retained method marker whose value is a permission key; the pointcut in MyAspectj routes
 * annotated methods through a permission check first.
 */
package io.ixdenor.pos.cashier.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MXCheckPermission {
    String value();
}
