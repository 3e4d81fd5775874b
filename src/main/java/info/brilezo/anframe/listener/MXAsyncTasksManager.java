/*
 * Holds one process-wide MXAsyncTasks instance, built by reflection in initAsyncTasks, and hands
 * each doTask call to MXThreadManager.executeCached.
 */
package info.brilezo.anframe.listener;

import com.drasatro.frame.reflection.MXClassParser;
import com.drasatro.frame.thread.MXThreadManager;

public class MXAsyncTasksManager {

    private static MXAsyncTasks tasks;


    public static void initAsyncTasks(Class<? extends MXAsyncTasks> taskClass) {
        tasks = MXClassParser.createInstance(taskClass);
    }

    /**
     * Does nothing until initAsyncTasks has run, and the doTask return value is discarded.
     */
    public static void doTask(final int what, final Object... objects) {
        if (tasks != null) {
            MXThreadManager.executeCached(() -> {
                tasks.doTask(what, objects);
            });
        }
    }

}
