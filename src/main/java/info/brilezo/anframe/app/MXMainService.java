/*
 * Runs a started Android service that owns one process-wide socket manager and drives it through
 * intents. Static helpers on the caller's side pack an action plus a tag or class name into an
 * intent and call startService, and onStartCommand maps each action to the matching instance
 * method. The static MXServiceManager is shared across service instances: each constructor points
 * it at the newest instance and onDestroy clears it. The socket manager must be created through
 * the init or reset action before any server or client action, since those use it directly.
 */
package info.brilezo.anframe.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.drasatro.frame.reflection.MXClassParser;

import info.brilezo.anframe.handler.MXServiceHandler;
import info.brilezo.anframe.manager.MXServiceManager;
import info.brilezo.anframe.uidata.MXToastData;

/**
 * 服务类
 */
public class MXMainService extends Service {

    /**
     * Action strings are matched literally in the switch in onStartCommand, so each helper and its
     * case must use the same constant.
     */
    private static final String ACTION_STOP_SERVICE = "info.brilezo.anframe.app.action.STOP_SERVICE";
    private static final String ACTION_START_SERVER = "info.brilezo.anframe.app.action.START_SERVE";
    private static final String ACTION_START_CLIENT = "info.brilezo.anframe.app.action.START_CLIENT";
    private static final String ACTION_RESET_SERVER = "info.brilezo.anframe.app.action.RESET_SERVER";
    private static final String ACTION_RESET_CLIENT = "info.brilezo.anframe.app.action.RESET_CLIENT";
    private static final String ACTION_STOP_SERVER = "info.brilezo.anframe.app.action.STOP_SERVER";
    private static final String ACTION_STOP_CLIENT = "info.brilezo.anframe.app.action.STOP_CLIENT";
    private static final String ACTION_INIT_SOCKET = "info.brilezo.anframe.app.action.INIT_SOCKET";
    private static final String ACTION_RESET_SOCKET = "info.brilezo.anframe.app.action.RESET_SOCKET";
    private static final String ACTION_STOP_SOCKET = "info.brilezo.anframe.app.action.STOP_SOCKET";
    private static final String EXTRA_TAG = "info.brilezo.anframe.app.extra.TAG";
    /**
     * Carries the socket manager's class as a name string, which the service resolves with
     * MXClassParser.
     */
    private static final String EXTRA_CLASS_NAME = "info.brilezo.anframe.app.extra.CLASS_NAME";

    /**
     * Static so the manager and its socket manager outlive a single service instance and stay
     * reachable from static methods such as showToast.
     */
    private static MXServiceManager manager;
    private MyMXServiceHandler handler;

    /**
     * Adds nothing to MXServiceHandler; it is a concrete static nested subclass bound to this
     * service.
     */
    private static class MyMXServiceHandler extends MXServiceHandler {

        public MyMXServiceHandler(MXMainService service) {
            super(service);
        }

    }

    /**
     * Android builds the service through this no-arg constructor; the shared manager is created on
     * first construction and re-pointed at each new instance.
     */
    public MXMainService() {
        handler = new MyMXServiceHandler(this);
        if(manager == null) {
            manager = new MXServiceManager();
        }
        manager.setService(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service supports start requests only; any attempt to bind throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an empty action is ignored, so a plain startService call only makes
        // sure the service is running.
        if (intent != null) {
            String action = intent.getAction();
            if(action != null && !action.isEmpty()) {
                switch(action) {
                    case ACTION_STOP_SERVICE:
                        stop();
                        break;
                    case ACTION_INIT_SOCKET:
                        initSocketManager(intent.getStringExtra(EXTRA_CLASS_NAME));
                        break;
                    case ACTION_RESET_SOCKET:
                        resetSocketManager(intent.getStringExtra(EXTRA_CLASS_NAME));
                        break;
                    case ACTION_STOP_SOCKET:
                        stopSocket();
                        break;
                    case ACTION_START_SERVER:
                        startSocketServer(intent.getStringExtra(EXTRA_TAG));
                        break;
                    case ACTION_RESET_SERVER:
                        resetSocketServer(intent.getStringExtra(EXTRA_TAG));
                        break;
                    case ACTION_STOP_SERVER:
                        stopSocketServer(intent.getStringExtra(EXTRA_TAG));
                        break;
                    case ACTION_START_CLIENT:
                        startSocketClient(intent.getStringExtra(EXTRA_TAG));
                        break;
                    case ACTION_RESET_CLIENT:
                        resetSocketClient(intent.getStringExtra(EXTRA_TAG));
                        break;
                    case ACTION_STOP_CLIENT:
                        stopSocketClient(intent.getStringExtra(EXTRA_TAG));
                        break;
                }
            }
        }
        // Returns the platform's default start mode, which governs restart behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Shuts down the current socket manager and clears it, so a later init builds a fresh one;
     * does nothing if none exists.
     */
    private void stopSocket() {
        if(manager.getSocketManager() != null) {
            manager.getSocketManager().shutDown();
            manager.setSocketManager(null);
        }
    }

    private void stop() {
        stopSocket();
        // The static manager is cleared when this instance is destroyed, so later calls that use
        // it fail until a new instance sets it again.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Clearing the static manager here means static access after destruction, such as
        // showToast, needs a new service instance first.
        nullManager();
        super.onDestroy();
    }

    /**
     * Posts a bare message code to this instance's handler, which decides what the code means.
     */
    public void sendMessage(int what) {
        if(handler != null) {
            handler.sendMessage(handler.obtainMessage(what));
        }
    }

    /******************** socket service ********************/

    public void initSocketManager(Class<? extends MXSocketManager> socketManagerClass) {
        // Init keeps an existing socket manager; reset below shuts the old one down and always
        // replaces it.
        if(manager.getSocketManager() == null) {
            MXSocketManager temp = MXClassParser.createInstance(socketManagerClass);
            temp.setService(this);
            manager.setSocketManager(temp);
        }
    }

    /**
     * The old manager is shut down through stopSocket before the new instance is wired to this
     * service.
     */
    public void resetSocketManager(Class<? extends MXSocketManager> socketManagerClass) {
        stopSocket();
        MXSocketManager temp = MXClassParser.createInstance(socketManagerClass);
        temp.setService(this);
        manager.setSocketManager(temp);
    }

    /**
     * String-based twin of initSocketManager used by intents; the name comes from Class.getName on
     * the caller's side.
     */
    private void initSocketManager(String socketManagerClassName) {
        if(manager.getSocketManager() == null) {
            MXSocketManager temp = (MXSocketManager) MXClassParser.createInstance(socketManagerClassName);
            temp.setService(this);
            manager.setSocketManager(temp);
        }
    }

    private void resetSocketManager(String socketManagerClassName) {
        stopSocket();
        MXSocketManager temp = (MXSocketManager) MXClassParser.createInstance(socketManagerClassName);
        temp.setService(this);
        manager.setSocketManager(temp);
    }

    /**
     * Starts a server only if none exists under that tag, so repeated start intents do not start a
     * second one.
     */
    public void startSocketServer(String tag) {
        if(!manager.getSocketManager().existServer(tag)) {
            manager.getSocketManager().startServer(tag);
        }
    }

    public void startSocketClient(String tag) {
        if(!manager.getSocketManager().existClient(tag)) {
            manager.getSocketManager().startClient(tag);
        }
    }

    /**
     * Unlike start, this calls startServer without the existence check and leaves any existing
     * server under the tag to the socket manager's own handling.
     */
    public void resetSocketServer(String tag) {
        manager.getSocketManager().startServer(tag);
    }

    public void resetSocketClient(String tag) {
        manager.getSocketManager().startClient(tag);
    }

    public void stopSocketServer(String tag) {
        manager.getSocketManager().stopServer(tag);
    }

    public void stopSocketClient(String tag) {
        manager.getSocketManager().stopClient(tag);
    }

    /******************** manager access ********************/

    public MXToastData getToastData() {
        // Reads through the static manager, so it needs the manager to be set by a live service
        // instance.
        return manager.getToastData();
    }

    /**
     * Public and static, so any caller can drop the shared manager; the next constructed service
     * creates a new one.
     */
    public static void nullManager() {
        manager = null;
    }

    /******************** static methods ********************/

    public static void startService(Context context) {
        Intent intent = new Intent(context, MXMainService.class);
        context.startService(intent);
    }

    /**
     * Stopping goes through an intent too, so socket shutdown runs inside the service before
     * stopSelf.
     */
    public static void stopService(Context context) {
        Intent intent = new Intent(context, MXMainService.class);
        intent.setAction(ACTION_STOP_SERVICE);
        context.startService(intent);
    }

    /**
     * The class travels as its name and is instantiated inside the service, so it must be loadable
     * by name there.
     */
    public static void initSocketManager(Context context, Class<? extends MXSocketManager> socketManagerClass) {
        Intent intent = new Intent(context, MXMainService.class);
        intent.setAction(ACTION_INIT_SOCKET);
        intent.putExtra(EXTRA_CLASS_NAME, socketManagerClass.getName());
        context.startService(intent);
    }

    public static void resetSocketManager(Context context, Class<? extends MXSocketManager> socketManagerClass) {
        Intent intent = new Intent(context, MXMainService.class);
        intent.setAction(ACTION_RESET_SOCKET);
        intent.putExtra(EXTRA_CLASS_NAME, socketManagerClass.getName());
        context.startService(intent);
    }

    public static void stopSocketManager(Context context) {
        Intent intent = new Intent(context, MXMainService.class);
        intent.setAction(ACTION_STOP_SOCKET);
        context.startService(intent);
    }

    /**
     * The tag selects which server the socket manager starts; delivery is asynchronous, so the
     * action runs after this call returns.
     */
    public static void startSocketServer(Context context, String tag) {
        Intent intent = new Intent(context, MXMainService.class);
        intent.setAction(ACTION_START_SERVER);
        intent.putExtra(EXTRA_TAG, tag);
        context.startService(intent);
    }

    public static void resetSocketServer(Context context, String tag) {
        Intent intent = new Intent(context, MXMainService.class);
        intent.setAction(ACTION_RESET_SERVER);
        intent.putExtra(EXTRA_TAG, tag);
        context.startService(intent);
    }

    public static void stopSocketServer(Context context, String tag) {
        Intent intent = new Intent(context, MXMainService.class);
        intent.setAction(ACTION_STOP_SERVER);
        intent.putExtra(EXTRA_TAG, tag);
        context.startService(intent);
    }

    public static void startSocketClient(Context context, String tag) {
        Intent intent = new Intent(context, MXMainService.class);
        intent.setAction(ACTION_START_CLIENT);
        intent.putExtra(EXTRA_TAG, tag);
        context.startService(intent);
    }

    public static void resetSocketClient(Context context, String tag) {
        Intent intent = new Intent(context, MXMainService.class);
        intent.setAction(ACTION_RESET_CLIENT);
        intent.putExtra(EXTRA_TAG, tag);
        context.startService(intent);
    }

    public static void stopSocketClient(Context context, String tag) {
        Intent intent = new Intent(context, MXMainService.class);
        intent.setAction(ACTION_STOP_CLIENT);
        intent.putExtra(EXTRA_TAG, tag);
        context.startService(intent);
    }

    /**
     * Posts message code 1 to the handler of the service instance the manager currently holds; it
     * needs a running service, since the manager is cleared on destroy.
     */
    public static void showToast() {
        manager.getService().sendMessage(1);
    }

}
