package com.android.implementationprovider;

/**
 * 代理接口
 *
 */
public interface ProxyInterface {
}
