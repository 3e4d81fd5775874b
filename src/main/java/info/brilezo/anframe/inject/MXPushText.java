/*
 * Marks a field at runtime with a view id and an isLoaded string.
 */
package info.brilezo.anframe.inject;

import android.support.annotation.IdRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MXPushText {

    @IdRes
    int value();

    String isLoaded() default "";
}
