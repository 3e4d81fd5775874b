/*
 * Unchecked exception with no message or cause, so callers need not declare it.
 */
package com.ixdevo.shouyintong.sdk.excep;

public class ActionIllegalException extends RuntimeException {
    public ActionIllegalException() {
    }
}
