/*
 * Singleton client that sends consume, refund, query, settle and print requests to a separate
 * cashier service over a bound IConsume binder and reports each outcome to a caller-supplied
 * PayCallBack. Each static entry point passes an action number from 1 to 5 to unifyHandleCall.
 * That method validates the params and adds caller app info, a timestamp and the SDK version, then
 * bindService either invokes the service at once or binds and lets onServiceConnected resume with
 * the stored action, params and consumeCallBack. Remote results set the shared result field, and
 * handleRemoteCallBack delivers them on the main thread after 500 ms, may open the caller's
 * activity, and then unbinds. All state lives in one instance, so each call replaces the fields
 * set by the previous one.
 */
package com.jalrarix.by.cashier3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.jalrarix.by.cashier3.util.InvokeUtil;
import com.jalrarix.by.cashier3.util.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierHelper {
    private static final String TAG = "CashierHelper";

    // 收银Sdk版本号
    private static final String SDK_VERSION = "1.4";
    // 以下的为收银接口接收请求参数使用的KEY值
    private static final String APP_ID = "app_id";
    private static final String APP_NAME = "app_name";
    private static final String APP_PACKAGE = "app_package";
    private static final String APP_PROCESS = "app_process";
    private static final String APP_THREAD = "app_thread";
    private static final String OUT_TRADE_NO = "out_trade_no";
    private static final String ORIGIN = "origin";
    private static final String INVOKE_TIME = "invoke_time";
    private static final String TRADE_TYPE = "trade_type";
    private static final String BODY = "body";
    private static final String PAY_TYPE = "pay_type";
    private static final String TOTAL_FEE = "total_fee";
    private static final String ACTIVITY_PATH = "activity_path";
    private static final String SDK_VER = "sdk_version";

    // 以下的为收银Sdk返回结果的标识KEY
    private static final String KEY_ERR_CODE = "errCode";
    private static final String KEY_ERR_MSG = "errMsg";
    private static final String KEY_DATA = "data";
    private static final String KEY_RESULT = "result";

    // 以下的为收银Sdk返回结果的Code值
    private static final int RESULT_SUCCESS = 100;
    private static final int RESULT_FAILED = 101;

    // 以下的为收银Sdk返回结果的消息值
    private static final String MSG_BIND_SERVICE_EXCEPTION = "旺收银服务已断开连接!";

    // 以下的为收银接口名的静态值
    private static final String ACTION_CONSUME = "consume";
    private static final String ACTION_REFUND = "refund";
    private static final String ACTION_QUERY = "query";
    private static final String ACTION_SETTLE = "settle";
    private static final String ACTION_PRINT = "print";

    /**
     * Bound to the main Looper, so PayCallBack methods run on the UI thread whichever Binder
     * thread delivered the result.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private PayCallBack localCallBack;// 本地调用回调
    private IConsumeCallBack consumeCallBack;// 远程调用回调
    private Context context;
    /**
     * 0 means no pending action; bindService sets it before binding and onServiceConnected reads
     * and resets it.
     */
    private int action = 0;// 记录本次请求的action
    /**
     * Posts to the Looper of the thread that first built the singleton; the no-argument Handler
     * constructor needs that thread to have a Looper.
     */
    private Handler handler = new Handler();
    private HashMap<String, String> params;// 记录请求参数
    private int result;// 远程回调结果标识
    private IConsume consume;
    private JSONObject errInfo;

    /**
     * 设定是否打印调试信息开关
     * @param allowDebug true:打印调试信息 false:不打印调试信息
     */
    private static void setDebug(boolean allowDebug) {
        LogUtil.allowDebug = allowDebug;
    }

    /**
     * 发起消费请求接口
     * @param params 请求参数集合
     */
    public static void consume(Context context, HashMap<String, String> params, PayCallBack localCallBack) {
        // The numbers 1 to 5 must match the cases in both checkParams and startInvoke; here 1
        // selects consume.
        CashierHelper.getHelper().unifyHandleCall(context, 1, params, localCallBack);
    }

    /**
     * 发起退款请求接口
     * @param params 请求参数集合
     */
    public static void refund(Context context, HashMap<String, String> params, PayCallBack localCallBack) {
        CashierHelper.getHelper().unifyHandleCall(context, 2, params, localCallBack);
    }

    /**
     * 发起查询请求接口
     * @param params 请求参数集合
     */
    public static void query(Context context, HashMap<String, String> params, PayCallBack localCallBack) {
        CashierHelper.getHelper().unifyHandleCall(context, 3, params, localCallBack);
    }

    /**
     * 发起结算请求接口
     * @param params 请求参数集合
     */
    public static void settle(Context context, HashMap<String, String> params, PayCallBack localCallBack) {
        CashierHelper.getHelper().unifyHandleCall(context, 4, params, localCallBack);
    }

    /**
     * 发起打印请求接口
     * @param params 请求参数集合
     */
    public static void print(Context context, HashMap<String, String> params, PayCallBack localCallBack) {
        CashierHelper.getHelper().unifyHandleCall(context, 5, params, localCallBack);
    }

    private static CashierHelper helper;

    /**
     * Lazily creates the single instance; the second null check inside the lock keeps two threads
     * from both constructing one.
     */
    private static CashierHelper getHelper() {
        if (helper == null) {
            synchronized (CashierHelper.class) {
                if (helper == null) {
                    helper = new CashierHelper();
                }
            }
        }
        return helper;
    }

    private CashierHelper() {
    }

    /**
     * 本地回调接口
     */
    public interface PayCallBack {

        /**
         * 调用成功时的回调
         * @param result 调用结果
         */
        void success(String result);

        /**
         * 调用失败时的回调
         * @param errInfo 错误信息
         */
        void failed(String errInfo);

    }

    /**
     * The same connection object is used for binding and for unbinding in finish.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            LogUtil.e(TAG, "onServiceConnected");
            try {
                // Yields a local object or a proxy, depending on whether the service shares this
                // process.
                consume = IConsume.Stub.asInterface(iBinder);
                // linkToDeath throws RemoteException if the binder is already dead; that is only
                // logged, and the post below still runs.
                iBinder.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The action is copied and reset to 0 before invoking, so later code does not
                    // see the stale value.
                    int mAction = action;
                    action = 0;
                    startInvoke(mAction, params, consumeCallBack);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.e(TAG, "onServiceDisconnected");
            // A lost connection is reported to the caller as a failure and the binding is then
            // released.
            handleServiceException();
            finish();
        }
    };

    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {

        @Override
        public void binderDied() {
        }
    };

    /**
     * Reports a service failure through the same delayed path as a normal result.
     * errInfo.toString() is evaluated before clear() nulls errInfo. clear() leaves localCallBack
     * and result set, so the posted runnable can still reach the caller.
     */
    private void handleServiceException() {
        if (null != localCallBack) {
            LogUtil.e(TAG, MSG_BIND_SERVICE_EXCEPTION);
            result = RESULT_FAILED;
            makeErrInfo(MSG_BIND_SERVICE_EXCEPTION);
            handleRemoteCallBack(errInfo.toString());
        }
        clear();
    }

    private void unifyHandleCall(Context context, int action, HashMap<String, String> params,
            PayCallBack localCallBack) {
        LogUtil.i(TAG, "unifyHandleCall, action:" + action + ", params:" + params);
        this.context = context;
        this.localCallBack = localCallBack;
        // 检查请求参数合法性
        if (!checkParams(action, params)) {
            // On invalid params the callback fires synchronously on the calling thread and no
            // binding is attempted.
            localCallBack.failed(errInfo.toString());
            return;
        }
        // 添加客户端信息
        try {
            // If the package lookup fails, name, package, process and origin are left out but the
            // request still proceeds; without app_package no activity is opened later.
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            params.put(APP_NAME, String.valueOf(info.loadLabel(pm)));
            params.put(APP_PACKAGE, info.packageName);
            params.put(APP_PROCESS, info.processName);
            params.put(ORIGIN, context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // These puts change the caller's own map, so the caller sees the added keys after the
        // call.
        params.put(APP_THREAD, Thread.currentThread().toString());
        params.put(INVOKE_TIME, String.valueOf(System.currentTimeMillis()));
        params.put(SDK_VER, SDK_VERSION);
        this.params = params;

        LogUtil.i(TAG, "参数准备完毕，Action:" + action + ", Params:" + params.toString());
        // The service calls this stub back on a Binder thread; it only records the outcome and
        // hands the message to the main thread.
        bindService(action, params, new IConsumeCallBack.Stub() {

            @Override
            public void success(String result) throws RemoteException {
                CashierHelper.this.result = RESULT_SUCCESS;
                handleRemoteCallBack(result);
            }

            @Override
            public void failed(String errMsg) throws RemoteException {
                CashierHelper.this.result = RESULT_FAILED;
                handleRemoteCallBack(errMsg);
            }
        });
    }
    // 检查参数
    private boolean checkParams(int action, HashMap<String, String> params) {
        LogUtil.i(TAG, "checkParams");
        if (InvokeUtil.isEmpty(params.get(APP_ID))) {
            makeErrInfo(APP_ID + "不能为空");
            return false;
        }
        switch (action) {
            case 1:
                if (InvokeUtil.isEmpty(params.get(OUT_TRADE_NO))) {
                    makeErrInfo(OUT_TRADE_NO + "不能为空");
                    return false;
                }
                if (InvokeUtil.isEmpty(params.get(BODY))) {
                    makeErrInfo(BODY + "不能为空");
                    return false;
                }
                if (InvokeUtil.isEmpty(params.get(PAY_TYPE))) {
                    makeErrInfo(PAY_TYPE + "不能为空");
                    return false;
                }
                if (InvokeUtil.isEmpty(params.get(TOTAL_FEE))) {
                    makeErrInfo(TOTAL_FEE + "不能为空");
                    return false;
                }
                if (InvokeUtil.isEmpty(params.get(TRADE_TYPE))) {
                    params.put(TRADE_TYPE, ACTION_CONSUME);
                }
                break;
            case 2:
                if (InvokeUtil.isEmpty(params.get(OUT_TRADE_NO))) {
                    makeErrInfo(OUT_TRADE_NO + "不能为空");
                    return false;
                }
                params.put(TRADE_TYPE, ACTION_REFUND);
                break;
            case 3:
                if (InvokeUtil.isEmpty(params.get(OUT_TRADE_NO))) {
                    makeErrInfo(OUT_TRADE_NO + "不能为空");
                    return false;
                }
                params.put(TRADE_TYPE, ACTION_QUERY);
                break;
            case 4:
                params.put(TRADE_TYPE, ACTION_SETTLE);
                break;
            case 5:
                if (InvokeUtil.isEmpty(params.get(OUT_TRADE_NO))) {
                    makeErrInfo(OUT_TRADE_NO + "不能为空");
                    return false;
                }
                params.put(TRADE_TYPE, ACTION_PRINT);
                break;
        }

        return true;
    }

    /**
     * Builds an error object with errCode -1, empty data and the message, the same keys
     * goBackToActivity reads back.
     */
    private void makeErrInfo(String msg) {
        try {
            LogUtil.e(TAG, "makeErrInfo:" + msg);
            errInfo = new JSONObject();
            errInfo.put(KEY_ERR_CODE, -1);
            errInfo.put(KEY_DATA, "");
            errInfo.put(KEY_ERR_MSG, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleRemoteCallBack(final String msg) {
        LogUtil.i(TAG, "handleRemoteCallBack, " + Thread.currentThread().toString());
        // The 500 ms delay runs on the main Looper. finish sits in finally, so the binding is
        // released even if the caller's callback throws or no callback is set.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.i(TAG, Thread.currentThread().toString());
                    if (localCallBack != null) {
                        switch (result) {
                            case RESULT_SUCCESS:
                                localCallBack.success(msg);
                                break;
                            case RESULT_FAILED:
                                localCallBack.failed(msg);
                                break;
                            default:
                                LogUtil.e(TAG, "未知的远程调用返回结果");
                                break;
                        }
                        goBackToActivity(msg);
                    }
                } finally {
                    finish();
                }
            }
        }, 500);
    }

    /**
     * Opens the caller's activity only when activity_path and app_package are both present,
     * passing the raw JSON plus errCode, errMsg and data as extras. A JSON string missing any of
     * those keys or holding a non-int errCode throws, which the outer catch swallows, so no
     * activity opens. After a service failure, clear() has already nulled params, so this returns
     * at once.
     */
    private void goBackToActivity(String json) {
        LogUtil.i(TAG, "goBackToActivity");
        try {
            if (params == null) {
                return;
            }
            String path = params.get(ACTIVITY_PATH);
            String pkg = params.get(APP_PACKAGE);
            if (InvokeUtil.isEmpty(path, pkg)) {
                Log.i(TAG, "客户端App包名或者Activity路径为空，不跳转界面!");
                return;
            }
            ComponentName componentName = new ComponentName(pkg, path);
            Intent intent = new Intent();
            // NEW_TASK is required when starting an activity from a context that may not be an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_RESULT, json);
            JSONObject j = new JSONObject(json);
            intent.putExtra(KEY_ERR_CODE, j.getInt(KEY_ERR_CODE));
            intent.putExtra(KEY_ERR_MSG, j.getString(KEY_ERR_MSG));
            intent.putExtra(KEY_DATA, j.getString(KEY_DATA));
            intent.setComponent(componentName);
            try {
                context.startActivity(intent);
                LogUtil.i(TAG, "跳转回调页面成功: " + intent);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.i(TAG, "跳转回调页面失败: " + intent);
                InvokeUtil.toastLong(context, "回调页面不合法！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindService(int action, HashMap<String, String> params, IConsumeCallBack callBack) {
        LogUtil.i(TAG, "bindService");
        // Kept in a field so that onServiceConnected can pass the same callback once binding
        // completes.
        consumeCallBack = callBack;
        // clear() nulls consume after every request, so each request normally goes through a fresh
        // bind.
        if (consume != null) {
            Log.i(TAG, "服务已绑定，直接发起调用");
            startInvoke(action, params, callBack);
        } else {
            Log.i(TAG, "服务未绑定，绑定服务");
            this.action = action;
            Intent intent = new Intent("com.jalrarix.cashier.service.OUTER_INVOKE");
            intent.putExtra("origin", context.getPackageName());
            Intent eintent = new Intent(InvokeUtil.getExplicitIntent(context, intent));
            context.bindService(eintent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Dispatches the action number to the matching IConsume method; an unmatched number sends
     * nothing. If consume is null only a log entry is made and the caller receives no callback. A
     * RemoteException is reported through handleServiceException.
     */
    private void startInvoke(int action, HashMap<String, String> params, IConsumeCallBack callBack) {
        Log.i(TAG, "startInvoke");
        LogUtil.i(TAG, Thread.currentThread().toString());
        if (consume != null) {
            try {
                switch (action) {
                    case 1:
                        consume.consume(params, callBack);
                        break;
                    case 2:
                        consume.refund(params, callBack);
                        break;
                    case 3:
                        consume.query(params, callBack);
                        break;
                    case 4:
                        consume.settle(params, callBack);
                        break;
                    case 5:
                        consume.print(params, callBack);
                        break;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                handleServiceException();
            }
        } else {
            LogUtil.e(TAG, "consume is null");
        }
    }

    /**
     * Any exception from unbindService, such as when the connection is not currently bound, is
     * swallowed, and clear() runs regardless.
     */
    private void finish() {
        LogUtil.i(TAG, "finish");
        try {
            if (connection != null && context != null) {
                context.unbindService(connection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            clear();
        }
    }

    /**
     * Resets per-request state but keeps localCallBack and result, which a pending delayed
     * runnable still needs to deliver its outcome.
     */
    private void clear() {
        LogUtil.i(TAG, "clear");
        context = null;
        params = null;
        consumeCallBack = null;
        action = 0;
        errInfo = null;
        consume = null;
    }

}
