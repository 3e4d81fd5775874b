package com.ixdevo.shouyintong.sdk.api;

import android.content.Intent;

import com.ixdevo.shouyintong.sdk.ISytEventHandler;
import com.ixdevo.shouyintong.sdk.action.base.BaseReq;

/**
 * Entry point the app uses to talk to the payment app; get an instance from SytFactory.
 */
public interface SytApi {

    /**
     * 向盛付通发送请求
     */
    boolean sendReq(BaseReq req);

    /**
     * 向盛付通应答结果
     */
    boolean sendResp(BaseReq req);

    /**
     * 初始化事件监听
     *
     * @param intent     需要处理的 intent
     * @param eventHandler  盛付通事件回调
     */
    boolean handleAction(Intent intent, ISytEventHandler eventHandler);

    /**
     * 检查盛付通是否已经安装
     *
     * @return 盛付通 是否安装
     */
    boolean isSytInstalled();

    /**
     * 检查盛付通的版本
     */
    long getSytAppVersion();

    /**
     * 检测盛付通是否支持 SDK
     *
     * @return 盛付通与SDK 是否兼容
     */
    boolean isSDKFeatureSupported();

    /**
     *
     * @return sdk 版本
     */
    String getSdkVersion();
}
