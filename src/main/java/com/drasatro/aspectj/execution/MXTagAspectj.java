/*
 * Around-style advice that registers objects with MXTagContext, either after a constructor runs or
 * before a method marked MXBindTag runs.
 */
package com.drasatro.aspectj.execution;

import com.drasatro.frame.tag.MXTagContext;

import org.aspectj.lang.ProceedingJoinPoint;

public interface MXTagAspectj {

    String initTagNew = "execution(*..new(..)) && @within(tag)";

    /**
     * 初始化实例,并缓存到 MXTagContext
     */
    static Object runOnTagNew(final ProceedingJoinPoint point) {
        Object res = null;
        try {
            // Constructor failures are printed and swallowed; the object is registered anyway.
            res = point.proceed();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Object target = point.getTarget();
        MXTagContext.initTarget(target);
        return res;
    }


    String initTagMethod = "execution(@com.drasatro.aspectj.annotation.MXBindTag * *(..))";

    /**
     * 并缓存实例到 MXTagContext
     */
    static Object runOnTagMethod(final ProceedingJoinPoint point) {
        // Unlike the constructor advice, registration happens before the body, so it occurs even
        // if the body throws.
        Object target = point.getTarget();
        MXTagContext.initTarget(target);
        Object res = null;
        try {
            res = point.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        return res;
    }

}
