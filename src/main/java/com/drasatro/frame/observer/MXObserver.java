/*
 * Callback every observer here implements; params are free-form and may be empty.
 */
package com.drasatro.frame.observer;

/**
 * 观察者接口
 */
public interface MXObserver {
    public abstract void update(Object... params);
}
