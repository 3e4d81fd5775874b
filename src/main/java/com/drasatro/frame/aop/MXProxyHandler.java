/*
 * Wraps a target object in a JDK dynamic proxy whose calls all pass through this handler. The
 * constructor creates the proxy at once and registers this handler on it, so getProxy always
 * returns that one instance. Each call is first gated by the ordered filter-task list. It is then
 * either handed to a target that implements MXProxyTarget, or forwarded by reflection to the
 * target's matching public method.
 */
package com.drasatro.frame.aop;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**<h1>
 * 默认的代理模式处理类,自定义的处理器请实现{@link MXProxyTarget}接口!</h1><br>
 */
public class MXProxyHandler<E> implements InvocationHandler {
    
    /**
     * Proxy.newProxyInstance accepts only interfaces visible to the target's class loader, so
     * passing a class here makes it throw IllegalArgumentException.
     */
    private MXProxyHandler(E t, Class<?>... proxys) {
        this.target = t;
        this.proxys = proxys;
        // 未指定代理接口时使用目标类实现的接口
        Class<?>[] cs = proxys == null || proxys.length == 0 ? t.getClass().getInterfaces() : proxys;
        this.proxy = Proxy.newProxyInstance(t.getClass().getClassLoader(), cs, this);
    }
    
    private E target;
    private Object proxy;
    private List<MXProxyFilterTask> filterTasks = new ArrayList<>();
    /**
     * Only the explicitly passed interfaces are kept here; getNewInstance(t) stores an empty
     * array, so hasProxy then returns false even though the proxy implements the target's own
     * interfaces.
     */
    private Class<?>[] proxys;

    public void addFilterTask(MXProxyFilterTask task) {
        this.filterTasks.add(task);
    }

    public void removeFilterTask(MXProxyFilterTask task) {
        this.filterTasks.remove(task);
    }

    public void removeFilterTask(int i) {
        this.filterTasks.remove(i);
    }

    public void clearFilterTask() {
        this.filterTasks.clear();
    }

    public E getTarget() {
        return target;
    }

    public boolean hasProxy(Class<?> key) {
        for (Class<?> c : this.proxys) {
            if (key == c) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public <T> T getProxy() {
        // Unchecked cast: assigning the proxy to a type it does not implement fails with
        // ClassCastException at the caller.
        return (T) this.proxy;
    }

    /**
     * With no tasks, the call always reaches the target. Otherwise only the first task whose
     * filter and validate both pass runs, and only then is the target called; else null is
     * returned, or the zero value of a primitive return type.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        boolean isBack = true;
        if (!this.filterTasks.isEmpty()) {
            isBack = false;
            // List order sets priority; a task whose filter passes but whose validate fails does
            // not end the loop, so later tasks still get their turn.
            for (MXProxyFilterTask task : filterTasks) {
                if (task.filter(method)) {
                    if (task.validate(proxy, method, args)) {
                        isBack = true;
                        task.doTask(proxy, method, args);
                        break;
                    }
                }
            }
        }
        if (isBack) {
            // A target implementing MXProxyTarget receives the raw proxy, method and arguments and
            // decides the result itself, skipping the reflective lookup.
            if (target instanceof MXProxyTarget) {
                return ((MXProxyTarget) target).invoke(proxy, method, args);
            } else {
                try {
                    // The method is looked up again on the target's runtime class by name and
                    // parameter types, because the proxied interface method may belong to an
                    // interface other than the one the target was typed as.
                    return target.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(this.target, args);
                } catch (InvocationTargetException e) {
                    // Unwrapping the reflection wrapper lets the proxy caller see the target's own
                    // exception.
                    throw e.getCause();
                }
            }
        }
        Class<?> returnType = method.getReturnType();
        // A one-element array of a primitive type holds its zero value, so an int method yields 0
        // and a boolean method yields false; returning null for a primitive would make the proxy
        // throw NullPointerException.
        return returnType.isPrimitive() && returnType != void.class ? Array.get(Array.newInstance(returnType, 1), 0) : null;
    }

    public static final <E> MXProxyHandler<E> getNewInstance(E t) {
        return new MXProxyHandler<E>(t);
    }

    public static final <E> MXProxyHandler<E> getNewInstance(E t, Class<?>... classes) {
        return new MXProxyHandler<E>(t, classes);
    }
}
