/*
 * Marks a method at runtime with one view id and a long interval that defaults to 0.
 */
package info.brilezo.anframe.inject;

import android.support.annotation.IdRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MXPushMethod {

    @IdRes
    int value();

    long interval() default 0;
}
