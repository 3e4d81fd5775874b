/*
 * Lets a proxied target handle forwarded calls itself instead of through reflection.
 */
package com.drasatro.frame.aop;

import java.lang.reflect.Method;

/**<h1>
 *代理的类可以实现的接口,实现后由其处理代理的调用</h1><br>
 */
public interface MXProxyTarget {
    Object invoke(Object proxy, Method method, Object[] args) throws Throwable;
}
