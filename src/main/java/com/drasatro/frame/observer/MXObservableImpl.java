/*
 * Keeps plain observers under the object's monitor and notifies them only after dataChanged sets a
 * flag, clearing it after each full round, so two notifyObservers calls after one dataChanged
 * update each observer once. The single-observer notify calls ignore the flag.
 */
package com.drasatro.frame.observer;

import java.util.ArrayList;

/**
 * 一般通知到观察者，多用于UI变化，通知会依次进行
 */
public class MXObservableImpl<T extends MXObserver> implements MXObservable<T> {

    private boolean changed = false;
    private ArrayList<T> observers = new ArrayList<T>();

    @Override
    public synchronized void addObserver(T observer) {
        if (observer != null && !observers.contains(observer))
            observers.add(observer);
    }

    @Override
    public synchronized void deleteObserver(T observer) {
        if (observer != null && observers.contains(observer))
            observers.remove(observer);
    }

    @Override
    public synchronized void notifyObservers() {
        if (changed) {
            for (T observer : observers) {
                observer.update();
            }

            changed = false;
        }
    }

    public synchronized void dataChanged() {
        changed = true;
    }

    @Override
    public void notifyObserver(int index) {
        notifyObserver(observers.get(index));
    }

    @Override
    public void notifyObserver(T observer) {
        observer.update();
    }
}
