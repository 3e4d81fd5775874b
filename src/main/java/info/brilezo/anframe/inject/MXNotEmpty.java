/*
 * Marks a method at runtime with view ids and messages; by default there is one message saying
 * that input must not be empty.
 */
package info.brilezo.anframe.inject;

import android.support.annotation.IdRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MXNotEmpty {

    @IdRes
    int[] value();

    String[] message() default {"输入内容不允许为空"};
}
