/*
 * Marks a field at runtime with an array of TextWatcher subclasses, given as Class objects in
 * value.
 */
package info.brilezo.anframe.inject;

import android.text.TextWatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MXBindWatch {

    Class<? extends TextWatcher>[] value();
}
