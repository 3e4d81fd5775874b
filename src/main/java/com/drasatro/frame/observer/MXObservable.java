/*
 * Contract for an observable that registers and removes observers of type T and tells all of them,
 * or one chosen by object or position, to update.
 */
package com.drasatro.frame.observer;

/**
 * 对一些数据的观察者模式的封装。 无论List或者各种Set，都可以连同所存储数据一并观察，在数据发生变化时同步统一处理，需要有 add
 * ，update，delete三种变化
 */
public interface MXObservable<T extends MXObserver> {

    public void addObserver(T observer);

    public void deleteObserver(T observer);

    public void notifyObservers();
    
    public void notifyObserver(T observer);
    
    public void notifyObserver(int index);

}
