/*
 * Runtime-retained annotation for fields, methods or parameters, carrying one optional string id
 * that reflection code can read while the program runs.
 */
package com.drasatro.frame.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**<h1>
 * 注解资源ID,和类的域名对应,可以不填,不填则以注解的字段名为准</h1><br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER })
public @interface MXResource {
    public String value() default "";
}
