/*
 * Marks a field at runtime with a view id, a name and an isSaved flag that defaults to false.
 */
package info.brilezo.anframe.inject;

import android.support.annotation.IdRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MXPushBoolean {

    @IdRes
    int value();

    String name() default "";

    boolean isSaved() default false;
}
