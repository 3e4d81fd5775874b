/*
 * Holds the pointcut expressions and advice bodies for the two method annotations. Each advice
 * either runs the intercepted call at once through proceed, or withholds it. The permission advice
 * may park the call in CashierPool for an authorisation step. The progress advice parks it under a
 * fresh key and hands that key to the current activity manager by message. Exceptions thrown by
 * the call go to ExceptionUtil instead of being rethrown.
 */
package io.ixdenor.pos.cashier.aop;

import android.os.Bundle;

import com.drasatro.frame.utils.MXUtilsUuid;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.model.PermissionData;

import org.aspectj.lang.ProceedingJoinPoint;

public interface MyAspectj {
    /**
     * Matches methods of any return type, name and arguments that carry the annotation, and binds
     * the annotation instance to an advice parameter named progress.
     */
    String mxCheckProgress = "execution(@io.ixdenor.pos.cashier.aop.MXCheckProgress * *(..)) && @annotation(progress)";
    String mxCheckPermission = "execution(@io.ixdenor.pos.cashier.aop.MXCheckPermission * *(..)) && @annotation(permission)";


    static void mxCheckPermission(ProceedingJoinPoint joinPoint, MXCheckPermission permission) {
        // Before login nothing happens: the method is skipped silently, neither run nor reported.
        if (CashierPool.loginResult == null) {
            return;
        }
        // A key the user already holds runs the call; otherwise the rule for that key is looked up
        // in the full permission result.
        if (!CashierPool.permissionList.contains(permission.value())) {
            if (CashierPool.permissionResult == null) {
                ToastUtil.showToast("权限校验异常，请重试");
                return;
            }

            PermissionData permissionData = null;
            for (PermissionData data : CashierPool.permissionResult.getPermissionList()) {
                if (data.getKey().equals(permission.value())) {
                    permissionData = data;
                    break;
                }
            }
            // A key with no matching rule is also skipped silently.
            if (permissionData == null) {
                return;
            }
            // For an operate rule, the key and the pending join point are stored in CashierPool
            // and message 107 is sent, so the withheld call stays reachable after this method
            // returns; any other type only shows the rule's tips.
            if (permissionData.getType().equals("operate")) {
                CashierPool.put("cur_permission_key", permissionData.getKey());
                CashierPool.put("cur_permission_action", joinPoint);
                MXActivityManagers.getCurrentManager().sendContextMessage(107);
            } else {
                ToastUtil.showToast(permissionData.getTips());
            }
            return;
        }
        try {
            // Proceeds with the original arguments unchanged.
            joinPoint.proceed(joinPoint.getArgs());
        } catch (Throwable e) {
            ExceptionUtil.doException("", e);
        }
    }

    static void mxCheckProgress(ProceedingJoinPoint joinPoint, MXCheckProgress progress) {
        // An empty message means no progress step, so the call runs here on the calling thread.
        if (progress.value().isEmpty()) {

            try {
                joinPoint.proceed(joinPoint.getArgs());
            } catch (Throwable e) {
                ExceptionUtil.doException("", e);
            }
        } else {
            // A dash-free UUID keys the join point in CashierPool, and the same key travels in the
            // bundle so the handler of message 101 can fetch the withheld call; this method
            // returns without running it.
            String procedIndex = MXUtilsUuid.getUUIDNoLine();
            Bundle bundle = new Bundle();
            bundle.putString("proceed_index", procedIndex);
            bundle.putString("message", progress.value());
            bundle.putBoolean("long_overtime", progress.longOvertime());
            CashierPool.put(procedIndex, joinPoint);

            MXActivityManagers.getCurrentManager().sendContextMessage(101, bundle);
        }

    }
}
