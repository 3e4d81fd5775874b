/*
 * Marker annotation for types and methods, kept at runtime; MXTagAspectj's method pointcut matches
 * methods that carry it.
 */
package com.drasatro.aspectj.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE, ElementType.METHOD})
public @interface MXBindTag {

}
