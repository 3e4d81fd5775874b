/*
 * Sends a request Bundle through a ProviderProxy opened on a fixed authority and hands the
 * service's reply back to the caller on the main thread. execute asks the proxy for an
 * IThirdInvoke implementation and calls startTrans with a wrapper listener that reposts onSuccess
 * and onError through mainHandler. If startTrans throws, execute builds an error Bundle holding
 * INVOKE_RESULT_CODE set to RESULT_CODE_INVOKE_ADAPTER_ERROR (7) and an INVOKE_RESULT_MSG, then
 * delivers it to onError. The static mainHandler, bound to the main looper, is shared by every
 * call.
 */
package com.vellerel.invoke.library;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.implementationprovider.ProviderProxy;
import com.android.implementationprovider.ProxyInterface;
import com.vellerel.invoke.library.constants.FrameworkConst;

/**
 * 对外提供调用接口的类
 */
public final class ThirdInvoke {
    /**
     * Every ProviderProxy built in execute uses this authority; callers cannot supply another.
     */
    private static final String AUTHORITY = "com.landicorp.invoke.provider";

    private ThirdInvoke() {
    }

    /**
     * 执行调用
     *
     * @param context    上下文
     * @param params     请求业务参数
     * @param listener   服务的回调接口
     */
    public static void execute(Context context, Bundle params, final OnResultListener listener) {
        // A new proxy is built on each call and nothing is kept between calls. Exceptions here or
        // in create are outside the try and reach the caller.
        ProviderProxy proxy = new ProviderProxy(context, AUTHORITY);

        //通过动态代理获取服务的代理对象
        IThirdInvoke invoke = proxy.create(IThirdInvoke.class);

        try {
            // The wrapper posts each result to mainHandler, so the caller's listener runs on the
            // main thread whichever thread the reply arrives on.
            invoke.startTrans(params, new OnResultListener() {
                @Override
                public void onSuccess(final Bundle result) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                }

                @Override
                public void onError(final Bundle result) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(result);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                final Bundle result = new Bundle();
                result.putInt(FrameworkConst.INVOKE_RESULT_CODE,
                        FrameworkConst.RESULT_CODE_INVOKE_ADAPTER_ERROR);
                // String concatenation turns a null exception message into text, so the stored
                // message reads 调用失败：[null].
                result.putString(FrameworkConst.INVOKE_RESULT_MSG, "调用失败：[" + e.getMessage() + "]");
                // On the main thread the error is delivered at once, before execute returns. On
                // any other thread it is posted, so it runs on the main thread like the wrapper's
                // callbacks.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    listener.onError(result);
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(result);
                        }
                    });
                }
            }
        }
    }

    /**
     * Created when the class is initialized and tied to the main looper.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());



    /*provider调用接口，参见ProviderProxy的说明*/
    public interface IThirdInvoke {
        void startTrans(Bundle bundle, OnResultListener listener);
    }

    /**
     * 回调接口，参见ProviderProxy的说明
     */
    public interface OnResultListener extends ProxyInterface {

        /**
         * 执行成功时的回调
         *
         * @param successContent 包括交易结果码等返回值
         */
        void onSuccess(Bundle successContent);

        /**
         * 执行失败时的回调
         *
         * @param errorContent 包括错误码等返回值
         */
        void onError(Bundle errorContent);
    }


}
