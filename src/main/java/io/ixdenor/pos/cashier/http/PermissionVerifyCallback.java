/*
 * Checks a user's credentials against a named permission on behalf of an intercepted call held as
 * a ProceedingJoinPoint. onTry repeats HttpAction.verifyUserPermission with the same values. On
 * success the server's result, the join point and isGain go to
 * HttpAction.sendPermissionResultLater. Failure only shows the error toast and leaves the join
 * point untouched.
 */
package io.ixdenor.pos.cashier.http;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;

import org.aspectj.lang.ProceedingJoinPoint;

final class PermissionVerifyCallback implements HttpCallback {
    private final String username;
    private final String password;
    private final String permission;
    /**
     * Kept so the intercepted call can be handed on after the check; this class never calls
     * proceed on it.
     */
    private final ProceedingJoinPoint joinPoint;
    private final boolean isGain;

    PermissionVerifyCallback(String username, String password, String permission, ProceedingJoinPoint joinPoint,
                             boolean isGain) {
        this.username = username;
        this.password = password;
        this.permission = permission;
        this.joinPoint = joinPoint;
        this.isGain = isGain;
    }

    @Override
    public void onTry() {
        HttpAction.verifyUserPermission(username, password, permission, joinPoint, isGain);
    }

    @Override
    public void onFailure(String errno, String errmsg, String data) {
        ToastUtil.showToast(errmsg);
    }

    @Override
    public void onSuccess(String errno, String result, boolean isCache) {
        HttpAction.sendPermissionResultLater(result, joinPoint, isGain);
    }
}
