/*
 * Routes all three batch hooks to a single onChange, for observers that treat updates, adds and
 * deletes alike; one notify round can call onChange up to three times, once per non-empty queue.
 */
package com.drasatro.frame.observer;

import java.util.List;

/**
 * 接口快速实现，一般通用情况
 *
 * @param <E>
 */
public abstract class MXDataObserverImpl<E> extends MXDataObserver<E> {

    @Override
    protected void dataUpdate(List<E> updateDatas) {
        onChange(updateDatas);
    }

    @Override
    protected void dataAdd(List<E> addDatas) {
        onChange(addDatas);
    }

    @Override
    protected void dataDelete(List<E> deleteDatas) {
        onChange(deleteDatas);
    }

    protected abstract void onChange(List<E> changeDatas);

}
