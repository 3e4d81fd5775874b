/*
 * Marks a class at runtime with a layout resource id; @LayoutRes lets lint flag ids of other
 * resource kinds.
 */
package info.brilezo.anframe.inject;

import android.support.annotation.LayoutRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MXInjectLayout {

    @LayoutRes
    int value();
}
