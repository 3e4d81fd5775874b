/*
 * Dispatches each message to the task registered under its what code and gives that task the
 * message's Bundle. A message with no registered task is dropped without error.
 */
package info.brilezo.anframe.handler;

import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import info.brilezo.anframe.interfaces.MXBaseTask;

public class MXTaskHandler<E> extends MXContextHandler<E> {

    /**
     * Maps what codes to tasks; SparseArray keys on int without boxing.
     */
    private SparseArray<MXBaseTask> taskMap;

    public MXTaskHandler(Looper looper, E contextData) {
        super(looper, contextData);
        taskMap = new SparseArray<>();
    }

    public MXTaskHandler(E contextData) {
        super(contextData);
        taskMap = new SparseArray<>();
    }

    @Override
    public final void handleMessage(Message msg) {
        MXBaseTask task;
        // Example: after addTask(5, t), a message with what 5 calls t.doTask(msg.getData()), which
        // yields an empty Bundle if none was set.
        task = taskMap.get(msg.what);
        if (task != null) {
            task.doTask(msg.getData());
        }
    }

    public final void addTask(int what, MXBaseTask task) {
        // A second task for the same what replaces the first.
        taskMap.put(what, task);
    }

    public final boolean checkTask(int what) {
        return taskMap.indexOfKey(what) >= 0;
    }
}
