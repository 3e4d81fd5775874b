/*
 * Holds only constants: a content provider base URI and action name strings. Being declared in an
 * interface makes them implicitly public, static and final. Each action value is a distinct
 * lowercase string. ELECTRONIC_SIGNATURE_STATUS has the same text as
 * Constants.EXTRA_ELECTRONIC_SIGNATURE_STATUS.
 */
package com.ixdevo.shouyintong.sdk;

public interface ActionType {

    // 智能POS服务Provider地址
    public static final String COMMON_PROVIDER = "content://com.ixdevo.android.pospay.provider/";

    //U3
    //pos激活
    public static final String POS_ACTIVATE = "pos_activate";
    public static final String POS_SIGN = "pos_sign";
    //刷卡支付
    public static final String SWIPE_TRANS = "swipe_trans";
    //撤销
    public static final String SWIPE_REVOKE = "swipe_revoke";
    //电子签名
    public static final String ELECTRONIC_SIGNATURE = "electronic_signature";
    //电子签名状态
    public static final String ELECTRONIC_SIGNATURE_STATUS = "electronic_signature_status";

    //U3S

    // 退货
    public static final String SWIPE_REFUND = "swipe_refund";
    // 打印小票
    public static final String PRINT_TICKET = "print_ticket";

    // 查询交易
    public static final String TRANS_QUERY_LIST = "trans_query_list";
    // 查询交易详情
    public static final String TRANS_QUERY_DETAIL = "trans_query_detail";
    //查询设备序列号
    public static final String QUERY_DEVICE_SN = "query_device_sn";

    // 预授权
    public static final String PRE_AUTH = "pre_auth";
    // 预授权撤销
    public static final String PRE_AUTH_CANCEL = "pre_auth_cancel";
    // 预授权完成
    public static final String PRE_AUTH_DONE = "pre_auth_done";
    // 预授权完成撤销
    public static final String PRE_AUTH_DONE_CANCEL = "pre_auth_done_cancel";
    // 预授权完成请款
    public static final String PRE_AUTH_DONE_NOTIFY = "pre_auth_done_notify";

    // 二维码支付
    public static final String QRPAY_C_SCAN_B_ZFB = "v_scan_b_zfb";
    /**
     * These QR pay values share the "v_scan_b_" prefix and differ only in their suffix, which
     * matches the suffix of the constant name.
     */
    public static final String QRPAY_C_SCAN_B_WX = "v_scan_b_wx";
    public static final String QRPAY_C_SCAN_B_YL = "v_scan_b_yl";
    public static final String QRPAY_REFUND = "scan_pay_refund";
    public static final String QRPAY_B_SCAN_C = "b_scan_c";
    // 重打印小票
    public static final String REPRINT_TICKET = "reprint_ticket";

    // 锁pos
    public static final String LOCK_POS = "lock_pos";
}
