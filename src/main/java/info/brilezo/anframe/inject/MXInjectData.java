/*
 * Marks a class, visible at runtime, with exactly one MXBaseData subtype in value.
 */
package info.brilezo.anframe.inject;

import info.brilezo.anframe.data.MXBaseData;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MXInjectData {

    Class<? extends MXBaseData> value();
}
