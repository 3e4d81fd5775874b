/*
 * The long-click counterpart of MXBindClick: a runtime method marker with view ids and intervals
 * that default to a single zero.
 */
package info.brilezo.anframe.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MXBindLongClick {

    int[] value();

    long[] interval() default {0};
}
