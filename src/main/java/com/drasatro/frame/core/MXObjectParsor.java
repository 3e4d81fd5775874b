/*
 * Pluggable JSON converter: parse a string into a reflective type, or serialize an object.
 */
package com.drasatro.frame.core;

import java.lang.reflect.Type;

/**<h1>
 * json解析器接口</h1><br>
 */
public interface MXObjectParsor {

    public Object parseObject(String json, Type type);
    
    public String toJSONString(Object object);
}
