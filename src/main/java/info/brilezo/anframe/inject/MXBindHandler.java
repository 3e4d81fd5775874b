/*
 * Marks a method, readable by reflection at runtime, with one int code in value.
 */
package info.brilezo.anframe.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MXBindHandler {

    int value();
}
