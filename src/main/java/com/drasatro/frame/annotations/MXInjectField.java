/*
 * Runtime-retained annotation for fields, carrying one required string that reflection code can
 * read while the program runs.
 */
package com.drasatro.frame.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**<h1>
 * 注解类的名称以确定注入哪个extension类</h1><br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MXInjectField {
    public String value();
}
