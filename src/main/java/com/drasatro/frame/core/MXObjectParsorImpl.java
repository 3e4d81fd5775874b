package com.drasatro.frame.core;

import java.lang.reflect.Type;

/**
 * <h1>
 * 自定义的解析器引用</h1><br>
 * 
 * 请传入自定义的解析器,需要实现MXObjectParsor接口的方法
 */
public class MXObjectParsorImpl {

    /**
     * Holds a single global parser; every static method throws a NullPointerException until
     * initialize is called.
     */
    private static MXObjectParsor instance;
    
    public static void initialize(MXObjectParsor parsor) {
        instance = parsor;
    }

    public static String toJSONString(Object object) {
        return instance.toJSONString(object);
    }

    /**
     * The result takes the type the caller assigns it to (a class or a generic type); unchecked,
     * like the MXTypeReference variant.
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String json, Type type) {
        return (T) instance.parseObject(json, type);
    }
    
    /**
     * Unchecked cast, so a parser returning another type fails only later, at the caller's use
     * site.
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String json, MXTypeReference<T> type) {
        return (T) instance.parseObject(json, type.getType());
    }
}
