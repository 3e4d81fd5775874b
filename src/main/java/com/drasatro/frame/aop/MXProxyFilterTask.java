package com.drasatro.frame.aop;

import java.lang.reflect.Method;

/**<h1>
 * 带有过滤器和动作的代理的动作接口</h1><br>
 */
public interface MXProxyFilterTask {
    
    /**
     * 过滤器方法,返回的是是否需要调用验证器和任务
     */
    boolean filter(Method method);
    
    /**
     * 验证此方法是否拦截后面的任务分发
     */
    boolean validate(Object proxy, Method method, Object[] args);
    
    /**
     * 此方法是否拦截还有验证后的任务
     */
    void doTask(Object proxy, Method method, Object[] args);
}
