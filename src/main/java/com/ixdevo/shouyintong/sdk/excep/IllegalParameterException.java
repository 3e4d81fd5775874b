/*
 * Unchecked exception that carries no message or cause, so it needs no throws clause.
 */
package com.ixdevo.shouyintong.sdk.excep;

public class IllegalParameterException extends RuntimeException {


    public IllegalParameterException() {
    }
}
