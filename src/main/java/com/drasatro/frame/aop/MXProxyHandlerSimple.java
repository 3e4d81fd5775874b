/*
 * Calls methods on a target by name and argument list, behind the same filter-task gate as
 * MXProxyHandler (the first task that passes both checks wins), but without creating a proxy.
 * doMethod resolves the method first, then invoke decides whether it runs. Any failure, whether in
 * lookup, in a task or in the method itself, is printed and turned into null. So null is also what
 * a blocked or void call returns.
 */
package com.drasatro.frame.aop;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * <h1>
 * 简易方法实现的处理模式,只要传递一次方法名相关的参数</h1><br>
 */
public class MXProxyHandlerSimple<E> {

    public MXProxyHandlerSimple(E t) {
        this.target = t;
    }

    private E target;
    private List<MXProxyFilterTask> filterTasks = new ArrayList<>();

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

    public Object doMethod(String methodName, Object... objects) {
        try {
            Method m = this.getMethod(methodName, objects);
            if (m == null) {
                return null;
            }
            return this.invoke(target, m, objects);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The target itself arrives as proxy here, so tasks see the real object rather than a proxy
     * instance.
     */
    private Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        boolean isBack = true;
        if (!this.filterTasks.isEmpty()) {
            isBack = false;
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
            return method.invoke(this.target, args);
        }
        // A blocked call returns null whatever the method's return type is.
        return null;
    }

    private Method getMethod(String mName, Object... obs) throws Throwable {
        if (obs == null || obs.length <= 0) {
            return this.target.getClass().getMethod(mName);
        } else {
            Class<?>[] cs = new Class[obs.length];
            for (int i = 0; i < cs.length; i++) {
                // Lookup uses each argument's exact runtime class, so an Integer argument does not
                // match a method declared with int or Number, and a null argument throws inside
                // getClass; doMethod catches both errors.
                cs[i] = obs[i].getClass();
            }
            return this.target.getClass().getMethod(mName, cs);
        }
    }
}
