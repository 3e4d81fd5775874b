/*
 * Offers static entry points that bind to the remote service, obtain the app-interaction service,
 * and then fetch data, start a payment or query a payment result, delivering the outcome to a
 * caller-supplied listener. Each call creates its own IAppInteractCallbackImpl, which owns the
 * binding; the payment calls override its callback methods so the remote side can ask for payment
 * data and report the bill and the result through the listener. The binding is released when a
 * result arrives or a step fails. Binding and remote-call failures here report the JSON built by
 * getBinderFailedResult, while calls missing a required argument return without notifying anyone.
 */
package com.dorsaza.tms.app.interact;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.tms.aidl.IAppInteractService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类中的方法对应TMS所支持的应用交互接口
 */
public class AppInteractHelper {

    private static final String TAG = "AppInteractHelper";


    /**
     * 获取参数数据
     * @param context   Context
     * @param paramData         请求数据
     * @param listener          结果监听器
     */
    public static void requestData(final Context context, final String paramData, final RequestDataListener listener){

        // A null context, data or listener ends the call silently; the listener is never invoked,
        // so callers get no error callback in these cases.
        if (context == null||paramData == null||listener ==null){
            return;
        }else{

            // A plain callback object is enough here because the data comes back as the return
            // value of requestData rather than through the callback methods.
            final IAppInteractCallbackImpl impl = new IAppInteractCallbackImpl(context);
            impl.bindService(new IAppInteractCallbackImpl.IAppInteractCallbackImpllListener() {
                @Override
                public void onBinded(IAppInteractService appInteractService) {

                    // onBinded receives null when binding failed or the service lookup threw; the
                    // binding is released first, then the listener gets paramData together with
                    // the failure JSON.
                    if (appInteractService == null){
                        Log.e(TAG, "appInteractService is null ");
                        impl.unbindService();
                        listener.onDataReturned(paramData, getBinderFailedResult());
                        return;
                    }

                    // The remote requestData call runs on a new thread, which also unbinds and
                    // reports to the listener, so onBinded returns without waiting for the result.
                    new RequestDataThread(this, appInteractService, context, paramData, impl, listener).start();
                }
            });
        }
    }

    /**
     * 发起支付请求
     * @param context   Context
     * @param listener  监听器
     */
    public static void callPay(final Context context, final PayListener listener){

        if (context == null ||listener ==null){
            return;
        }else{
            // This subclass forwards the remote service's callbacks to the listener, so the
            // service can ask for payment data by type and hand over the bill while the payment
            // runs.
            final IAppInteractCallbackImpl impl = new IAppInteractCallbackImpl(context){

                @Override
                public String getPayParamData(int payType) throws RemoteException {
                    return listener.getPayParamData(payType);
                }

                @Override
                public String onBillGenerated(int payType, String jsonData) throws RemoteException {
                    return listener.onBillGenerated(payType, jsonData);
                }

                @Override
                public void onPayReturned(int returnCode, String paramData) throws RemoteException {
                    // The payment result is the last callback, so the binding is released before
                    // the listener is told, leaving no connection open after completion.
                    this.unbindService();
                    listener.onPayReturned(returnCode, paramData);
                }
            };

            impl.bindService(new IAppInteractCallbackImpl.IAppInteractCallbackImpllListener() {
                @Override
                public void onBinded(IAppInteractService appInteractService) {

                    if (appInteractService == null){
                        Log.e(TAG, "appInteractService is null ");
                        impl.unbindService();
                        // Failures are reported with 0 as the first argument, the same value as
                        // PAY_TYPE_UNKNOWN, plus the failure JSON.
                        listener.onPayReturned(0, getBinderFailedResult());
                        return;
                    }

                    try {

                        // The caller's package name and this callback object are sent; the result
                        // arrives later through onPayReturned rather than as a return value.
                        appInteractService.callPay(context.getPackageName(),impl);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Log.e(TAG, "-- callPay exception:" + e.toString());
                        impl.unbindService();
                        listener.onPayReturned(0, getBinderFailedResult());
                    }
                }
            });
        }
    }

    /**
     * 查询支付结果，结果通过listener返回
     * @param context   Context
     * @param jsonData  查询所需的Json数据
     * @param listener  监听器
     */
    public static void queryPayResult(final Context context, final String jsonData, final PayResultListener listener){

        if (context == null ||listener ==null){
            return;
        }else{
            // Only onPayReturned is overridden: the remote query reports through it, its JSON is
            // passed on and its first argument is dropped.
            final IAppInteractCallbackImpl impl = new IAppInteractCallbackImpl(context){

                @Override
                public void onPayReturned(int payType, String jsonData) throws RemoteException {
                    this.unbindService();
                    listener.onPayResultReturned(jsonData);
                }
            };

            impl.bindService(new IAppInteractCallbackImpl.IAppInteractCallbackImpllListener() {
                @Override
                public void onBinded(IAppInteractService appInteractService) {

                    if (appInteractService == null){
                        Log.e(TAG, "appInteractService is null ");
                        impl.unbindService();
                        listener.onPayResultReturned(getBinderFailedResult());
                        return;
                    }

                    try {

                        // jsonData is passed as given, including null, since only context and
                        // listener are checked above.
                        appInteractService.queryPayResult(context.getPackageName(),jsonData,impl);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Log.e(TAG, "-- callPay exception:" + e.toString());
                        impl.unbindService();
                        listener.onPayResultReturned(getBinderFailedResult());
                    }
                }
            });
        }
    }

    /**
     * 获取请求参数数据的监听器
     */
    public interface RequestDataListener {

        /**
         * TMS执行完成后，返回数据的回调
         * @param resultData 结果Json串
         */
        public void onDataReturned(String paramData, String resultData);
    }

    /**
     * 对某交易进行支付时使用的监听器
     */
    public interface PayListener {

        /**
         * 未知类型
         */
        public static final  int PAY_TYPE_UNKNOWN = 0;
        /**
         * 刷卡
         */
        public static final  int PAY_TYPE_CREDITCARD = 1;
        /**
         * 扫码
         */
        public static final  int PAY_TYPE_QR = 2;

        /**
         * 获取该交易的相关数据
         * @param paymentType 支付类型
         * @return 返回结果
         */
        String getPayParamData(int paymentType);

        /**
         * 当交易产生了账单，使用此方法返回账单数据
         * @param paymentType 支付类型
         * @param resultJson 账单数据
         * @return  返回结果
         */
        String onBillGenerated(int paymentType,String resultJson);

        /**
         * 当支付完成后返回
         * @param payType 支付类型
         * @param resultJson 支付结果
         */
        void onPayReturned(int payType, String resultJson);
    }

    /**
     * 对某交易进行支付结果查询时使用的监听器
     */
    public interface PayResultListener {

        /**
         * 当支付完成后返回
         * @param resultJson 支付结果
         */
        void onPayResultReturned(String resultJson);
    }

    /**
     * Builds the JSON reported on binding or remote-call failures, with state "00" and a message
     * saying the interface call failed because the service side raised an error; returns null only
     * if building the JSON throws.
     */
    static String getBinderFailedResult(){

        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("state",  "00");
            resultJson.put("msg",  "接口调用失败，接口服务端异常");

            return resultJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
