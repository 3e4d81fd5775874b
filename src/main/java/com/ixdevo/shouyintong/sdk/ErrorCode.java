/*
 * Two int result codes: 0 for success and -1 for failure.
 */
package com.ixdevo.shouyintong.sdk;

public interface ErrorCode {

    int SUCCESS = 0;

    int FAIL = -1;
}
