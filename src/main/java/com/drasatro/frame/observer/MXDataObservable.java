/*
 * Keeps a list of data observers and drives them in two phases: dataUpdated, dataAdded and
 * dataDeleted hand one item to every registered observer, which only queues it, and the notify
 * calls then make each observer flush its queues by calling update, add and delete in that order.
 * Queuing, flushing and registration all run under one reentrant lock, so they do not interleave
 * across threads.
 */
package com.drasatro.frame.observer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 针对数据情况的observable
 * 
 * @param <E>
 */
public class MXDataObservable<E> implements MXObservable<MXDataObserver<E>> {

    private List<MXDataObserver<E>> observers = new ArrayList<MXDataObserver<E>>();
    /**
     * Reentrant, so an observer callback that calls back into this observable on the same thread
     * takes the lock again instead of deadlocking.
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * 添加观察者，如果已经存在则添加忽略
     */
    @Override
    public void addObserver(MXDataObserver<E> observer) {

        lock.lock();
        try {
            if (observer != null && !observers.contains(observer))
                observers.add(observer);
        } finally {
            lock.unlock();
        }

    }

    /**
     * 删除观察者，如果不存在，则删除忽略
     */
    @Override
    public void deleteObserver(MXDataObserver<E> observer) {
        lock.lock();
        try {
            if (observer != null && observers.contains(observer))
                observers.remove(observer);
        } finally {
            lock.unlock();
        }

    }

    /**
     * Flushes one observer whether or not it is registered here; a null observer throws
     * NullPointerException inside the lock, and finally still releases it.
     */
    @Override
    public void notifyObserver(MXDataObserver<E> observer) {
        lock.lock();
        try {
            observer.update();

            observer.add();

            observer.delete();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Looks the observer up by registration position, so with three observers index 2 is the last
     * one added; an index outside 0 to size()-1 throws IndexOutOfBoundsException.
     */
    @Override
    public void notifyObserver(int index) {
        notifyObserver(observers.get(index));
    }

    /**
     * 依次通知各观察者
     */
    @Override
    public void notifyObservers() {
        lock.lock();
        try {
            // A callback that adds or deletes observers on this same thread re-enters the
            // reentrant lock; the loop walks a copy of the list taken at its start, so such
            // changes take effect from the next round.
            for (MXDataObserver<E> observer : new ArrayList<MXDataObserver<E>>(observers)) {

                observer.update();

                observer.add();

                observer.delete();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Flushes the caller's list in the caller's order; its observers need not be registered here.
     */
    public void notifyObservers(List<MXDataObserver<E>> obs) {
        lock.lock();
        try {
            for (MXDataObserver<E> observer : obs) {

                observer.update();

                observer.add();

                observer.delete();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Queues without flushing, so nothing reaches dataUpdate until a notify call runs:
     * dataUpdated(a) then dataUpdated(b) leave [a, b] queued, and one notifyObservers passes both
     * to dataUpdate in a single batch.
     */
    public void dataUpdated(E data) {
        lock.lock();
        try {
            for (MXDataObserver<E> observer : observers) {
                observer.dataUpdated(data);
            }
        } finally {
            lock.unlock();
        }
    }

    public void dataAdded(E data) {
        lock.lock();
        try {
            for (MXDataObserver<E> observer : observers) {
                observer.dataAdded(data);
            }
        } finally {
            lock.unlock();
        }
    }

    public void dataDeleted(E data) {
        lock.lock();
        try {
            for (MXDataObserver<E> observer : observers) {
                observer.dataDeleted(data);
            }
        } finally {
            lock.unlock();
        }
    }
    
    /**
     * Valid indexes for notifyObserver(int) run from 0 to one less than this count.
     */
    public int size(){
        return observers.size();
    }
}
