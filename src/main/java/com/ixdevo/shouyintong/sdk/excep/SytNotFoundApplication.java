/*
 * Unchecked exception with no message or cause and no extra state.
 */
package com.ixdevo.shouyintong.sdk.excep;

public class SytNotFoundApplication extends RuntimeException {

    public SytNotFoundApplication() {
    }
}
