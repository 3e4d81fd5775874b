/*
 * Around-style advice that lets a constructor finish and then registers the new object with
 * MXObjectContext.
 */
package com.drasatro.aspectj.execution;

import com.drasatro.frame.object.MXObjectContext;

import org.aspectj.lang.ProceedingJoinPoint;

public interface MXResourceAspectj {

    String initResourceNew = "execution(*..new(..)) && @within(resource)";

    /**
     * 初始化实例,并缓存到 MXObjectContext
     */
    static Object initResourceNew(final ProceedingJoinPoint point) {
        Object res = null;
        try {
            // Any exception from the constructor is printed and swallowed, so res stays null and
            // the target is still registered.
            res = point.proceed();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // For a constructor execution the target is the newly built object.
        Object target = point.getTarget();
        MXObjectContext.initValue(target);
        return res;
    }

}
