/*
 * Buffers items in three separate lists, one per kind of change, and hands each list as one batch
 * to a subclass hook when the matching flush runs. The package-private dataUpdated, dataAdded and
 * dataDeleted queue items, and update, add and delete flush them. Each list is guarded by its own
 * monitor, so queuing from one thread and flushing from another never touch the same list at once.
 * update is final, so subclasses react only through the three abstract hooks.
 */
package com.drasatro.frame.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 按更新、添加、删除分类处理数据
 * 
 * @param <E>
 */
public abstract class MXDataObserver<E> implements MXObserver {

    /**
     * Each list is both the buffer and the lock object for its kind of change; the three are
     * independent, so clear takes them one at a time.
     */
    private List<E> updateDatas = new ArrayList<E>();
    private List<E> addDatas = new ArrayList<E>();
    private List<E> deleteDatas = new ArrayList<E>();

    /**
     * params are ignored and an empty queue skips the hook. The hook receives the live list and it
     * is cleared right after it returns, so a hook that keeps the reference sees it emptied and
     * must copy items it needs later.
     */
    @Override
    public final void update(Object... params) {
        synchronized (updateDatas) {
            if (!updateDatas.isEmpty()) {
                dataUpdate(updateDatas);
                updateDatas.clear();
            }
        }

    }

    @SuppressWarnings("all")
    final void add() {
        synchronized (addDatas) {
            if (!addDatas.isEmpty()) {
                dataAdd(addDatas);
                addDatas.clear();
            }
        }

    }

    @SuppressWarnings("all")
    final void delete() {
        synchronized (deleteDatas) {
            if (!deleteDatas.isEmpty()) {
                dataDelete(deleteDatas);
                deleteDatas.clear();
            }
        }

    }

    /**
     * Called only during a flush, only with a non-empty list, and while that list's monitor is
     * held.
     */
    protected abstract void dataUpdate(List<E> updateDatas);

    protected abstract void dataAdd(List<E> addDatas);

    protected abstract void dataDelete(List<E> deleteDatas);

    final void dataUpdated(E data) {
        synchronized (updateDatas) {
            updateDatas.add(data);
        }
    }

    final void dataAdded(E data) {
        synchronized (addDatas) {
            addDatas.add(data);
        }
    }

    final void dataDeleted(E data) {
        synchronized (deleteDatas) {
            deleteDatas.add(data);
        }
    }

    /**
     * Like the queue and flush methods, the clear methods lock each list while clearing it.
     */
    public void clearUpdate() {
        synchronized (updateDatas) {
            updateDatas.clear();
        }
    }

    public void clearAdd() {
        synchronized (addDatas) {
            addDatas.clear();
        }
    }

    public void clearDelete() {
        synchronized (deleteDatas) {
            deleteDatas.clear();
        }
    }

    public void clear() {
        synchronized (updateDatas) {
            updateDatas.clear();
        }
        synchronized (addDatas) {
            addDatas.clear();
        }
        synchronized (deleteDatas) {
            deleteDatas.clear();
        }
    }
}
