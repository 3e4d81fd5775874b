/*
 * Captures a generic type from the type argument of an anonymous subclass, such as new
 * MXTypeReference<List<String>>(){}.
 */
package com.drasatro.frame.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**<h1>
 * jsonUtil使用</h1><br>
 */
public class MXTypeReference<T> {

    protected final Type type;

    protected MXTypeReference() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
