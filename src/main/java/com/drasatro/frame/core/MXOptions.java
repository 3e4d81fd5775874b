/*
 * Static shortcuts that start an if_ chain already conditioned on the given value being non-null.
 */
package com.drasatro.frame.core;

/**
 * <h1>
 * 操作类的工具类</h1><br>
 * 
 * 控制流的串联操作如:if_语句
 */
public class MXOptions {

    /**
     * 代表泛型的策略模式
     */
    public static final <T> MXIFOptionT<T> IfNotNullT(T value) {
        return new MXIFOptionT<>(value).ifNotNull();
    }

    /**
     * 不带返回值的策略模式
     */
    public static final MXIFOption IfNotNull(Object value) {
        return new MXIFOption().ifNotNull(value);
    }
}
