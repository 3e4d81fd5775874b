package com.drasatro.frame.tag;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks members that can be looked up and invoked by a string or int tag.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.METHOD,ElementType.PARAMETER})
public @interface MXTag {
	
	// Takes priority as the lookup key whenever it is non-empty.
	String value() default "";
	
	// Used as the key, in string form, only when value is empty; e.g. 5 is stored as "5".
	int intValue() default -1;
}
