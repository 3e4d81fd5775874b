/*
 * Observer whose update does nothing unless an implementer overrides it.
 */
package com.drasatro.frame.observer;

/**
 * 针对fragment的内容变化观察者
 * 
 */
public interface MXObserver4Pane extends MXObserver {

	@Override
	public default void update(Object... params) {
	}

}
