package info.brilezo.anframe.aspectj;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MXRunOnUI {
    // Delay in milliseconds; 0 runs on the UI thread, anything else sleeps on a cached worker and
    // then runs on the UI thread.
    long value() default 0;
}
