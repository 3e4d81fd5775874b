/*
 * Marks a class, visible at runtime, with an array of MXController types given as Class objects in
 * value.
 */
package info.brilezo.anframe.inject;

import info.brilezo.anframe.listener.MXController;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MXInjectControllers {

    Class<? extends MXController>[] value();
}
