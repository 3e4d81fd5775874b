/*
 * An AspectJ aspect that gathers every around-advice of the app in one class, each matching
 * executions of methods that carry a given annotation and handing the join point, mostly together
 * with the bound annotation, to a static helper in another class. The thread, tag and UI advice
 * come from libraries, and the permission and progress checks come from the app's own aop package.
 * The four thread and tag advice return the helper's result. A single static instance is exposed
 * through aspectOf for code that calls the advice directly.
 */
package io.ixdenor.pos.cashier;

import com.drasatro.aspectj.annotation.MXRunOnCache;
import com.drasatro.aspectj.annotation.MXRunOnSchedule;
import com.drasatro.aspectj.annotation.MXRunOnSingle;
import com.drasatro.aspectj.execution.MXTagAspectj;
import com.drasatro.aspectj.execution.MXThreadAspectj;

import info.brilezo.anframe.aspectj.MXRunOnUI;
import info.brilezo.anframe.aspectj.MXUIAspectj;

import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.aop.MXCheckProgress;
import io.ixdenor.pos.cashier.aop.MyAspectj;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * 所有的AOP都在这里定义
 */
@Aspect
public class MXAspectj {

	/**
	 * Created eagerly when the class loads, so aspectOf never returns null and all callers share
	 * one object.
	 */
	private static final MXAspectj INSTANCE = new MXAspectj();

	/**
	 * The one instance, for the methods that call the advice directly (woven by hand).
	 */
	public static MXAspectj aspectOf() {
		return INSTANCE;
	}

	@Around("execution(@com.drasatro.aspectj.annotation.MXRunOnSingle * *(..)) && @annotation(onSingle)")
	public Object runOnSingleThread(ProceedingJoinPoint point, MXRunOnSingle onSingle) {
		return MXThreadAspectj.runOnSingleThread(point, onSingle);
	}

	@Around("execution(@com.drasatro.aspectj.annotation.MXRunOnCache * *(..)) && @annotation(onCache)")
	public Object runOnCachedThread(ProceedingJoinPoint point, MXRunOnCache onCache) {
		return MXThreadAspectj.runOnCachedThread(point, onCache);
	}

	@Around("execution(@com.drasatro.aspectj.annotation.MXRunOnSchedule * *(..)) && @annotation(onSchedule)")
	public Object runOnScheduleThread(ProceedingJoinPoint point, MXRunOnSchedule onSchedule) {
		return MXThreadAspectj.runOnScheduleThread(point, onSchedule);
	}

	/**
	 * Unlike the others, this pointcut binds no annotation, so the helper receives only the join
	 * point.
	 */
	@Around("execution(@com.drasatro.aspectj.annotation.MXBindTag * *(..))")
	public Object runOnTagNew(ProceedingJoinPoint point) {
		return MXTagAspectj.runOnTagMethod(point);
	}

	@Around("execution(@info.brilezo.anframe.aspectj.MXRunOnUI * *(..)) && @annotation(onUI)")
	public void runOnUIThread(ProceedingJoinPoint point, MXRunOnUI onUI) {
		MXUIAspectj.runOnUIThread(point, onUI);
	}

	// 自定义权限
	@Around("execution(@io.ixdenor.pos.cashier.aop.MXCheckPermission * *(..)) && @annotation(permission)")
	public void checkPermission(ProceedingJoinPoint point, MXCheckPermission permission) {
		MyAspectj.mxCheckPermission(point, permission);
	}

	// 自定义进度检查
	@Around("execution(@io.ixdenor.pos.cashier.aop.MXCheckProgress * *(..)) && @annotation(progress)")
	public void checkProgress(ProceedingJoinPoint point, MXCheckProgress progress) {
		MyAspectj.mxCheckProgress(point, progress);
	}

}
