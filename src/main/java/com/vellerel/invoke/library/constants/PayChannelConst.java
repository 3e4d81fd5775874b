package com.vellerel.invoke.library.constants;

/**
 * Two-digit strings, zero padded; "1" is not the same value as "01".
 */
public class PayChannelConst {

    // 付款方式（01微信、02支付宝、03银联、04建行龙支付、05刷卡、06聚合）
    // 07，口碑 08，京东 09，翼支付  10，百度


    /**
     * 令码支付-- 微信
     */
    public static final String WECHAT = "01";

    /**
     * 令码支付-- 支付宝
     */
    public static final String ALIPAY = "02";

    /**
     * 建行-- 银联
     */
    public static final String UNIONPAY = "03";

    /**
     * 建行-- 龙支付
     */
    public static final String CCB_LONG = "04";

    /**
     * 建行-- 刷卡
     */
    public static final String CARD_PAY = "05";

    /**
     * 聚合
     */
    public static final String ABC_JUHE = "06";

    /**
     * 口碑
     */
    public static final String KOU_BEI = "07";

    /**
     * 京东
     */
    public static final String JING_DONG = "08";

    /**
     * 翼支付
     */
    public static final String BESTPAY = "09";

    /**
     * 百度
     */
    public static final String BAIDU = "10";



}
