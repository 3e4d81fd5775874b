/*
 * Gives static entry points that forward messages, data-change checks and data lookups to
 * whichever context manager MXActivityManagers reports as current at call time. Controller work
 * runs on a thread pool registered under CONTROLLER.
 */
package info.brilezo.anframe.manager;

import com.drasatro.frame.thread.MXThreadManager;

import info.brilezo.anframe.data.MXBaseData;

/**
 * 线程管理类
 */
public class MXTaskManager {

    public static final String CONTROLLER = "controller";
    public static final String REFRESH = "refresh";

    static {
        // Runs once when the class loads, so the CONTROLLER pool exists before the first
        // doController call.
        MXThreadManager.initialize();
        MXThreadManager.createNewSinglePool(CONTROLLER);
    }

    /**
     * 通过当前ContextManager发送消息
     *
     * @param what 消息类型
     * @param key  数据对应的key，可变参数
     */
    public static void sendMessage(int what, String... key) {
        // The target is resolved on every call, so a message goes to the manager that is current
        // at that moment.
        MXActivityManagers.getCurrentManager().sendContextMessage(what, key);
    }

    /**
     * 数据刷新检测，交由当前ContextManager处理
     */
    public static void checkDataChanged() {
        MXActivityManagers.getCurrentManager().checkDataChanged();
    }

    /**
     * 同步获取数据
     *
     * @param dataKeys 数据对应的key，可变参数
     * @return 当前ContextManager中对应的数据
     */
    public static MXBaseData getData(String... dataKeys) {
        return MXActivityManagers.getCurrentManager().getContextData(dataKeys);
    }

    public static void doController(Runnable runnable) {
        // Every runnable is handed to the pool created under CONTROLLER in the static block.
        MXThreadManager.executeSingle(CONTROLLER, runnable);
    }
}
