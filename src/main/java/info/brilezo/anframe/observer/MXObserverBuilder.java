/*
 * Builds observers that turn data events into context messages on one MXContextManager. An action
 * code of -1, the default, means that event sends nothing. The anonymous observers read the
 * builder's fields when an event fires, not when they are created. Setter calls made after
 * creation therefore change observers already handed out.
 */
package info.brilezo.anframe.observer;

import com.drasatro.frame.observer.MXDataObserver;
import com.drasatro.frame.observer.MXObserver;

import info.brilezo.anframe.manager.MXContextManager;

import java.util.List;

public final class MXObserverBuilder {

    private MXContextManager manager;

    /**
     * -1 means no message; any other value is sent as the message code.
     */
    private int updateAction = -1;
    private int addAction = -1;
    private int deleteAction = -1;

    /**
     * Private, so instances come only from createBuilder.
     */
    private MXObserverBuilder(MXContextManager manager) {
        this.manager = manager;
    }

    public MXObserverBuilder setAddAction(int actionAdd) {
        this.addAction = actionAdd;
        return this;
    }

    public MXObserverBuilder setDeleteAction(int actionDelete) {
        this.deleteAction = actionDelete;
        return this;
    }

    public MXObserverBuilder setUpdateAction(int actionUpdate) {
        this.updateAction = actionUpdate;
        return this;
    }

    public <D> MXDataObserver<D> createMXDataObserver(Class<D> clazz) {
        return new MXDataObserver<D>() {
            @Override
            protected void dataUpdate(List<D> updated) {
                // Only the action code is sent; the list of changed items is not passed on.
                if (updateAction != -1) manager.sendContextMessage(updateAction);
            }

            @Override
            protected void dataAdd(List<D> add) {
                if (addAction != -1) manager.sendContextMessage(addAction);
            }

            @Override
            protected void dataDelete(List<D> delete) {
                if (deleteAction != -1) manager.sendContextMessage(deleteAction);
            }
        };
    }

    public MXObserver createMXObserver() {
        return new MXObserver() {
            @Override
            public void update(Object... args) {
                // The arguments are ignored, and only updateAction applies here; add and delete
                // codes have no effect on this observer.
                if (updateAction != -1) manager.sendContextMessage(updateAction);
            }
        };
    }

    public static MXObserverBuilder createBuilder(MXContextManager manager) {
        return new MXObserverBuilder(manager);
    }
}
