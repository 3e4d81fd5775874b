/*
 * Holds transaction names as Chinese text strings. Each constant's value is the name itself, and
 * there is no separate numeric code. Related operations differ only in their text. For example,
 * REFUND, SCAN_REFUND and INSTALLMENT_REVOKE are all distinct strings.
 */
package com.vellerel.invoke.library.constants;

/**
 * 交易名
 */
public final class TransNameConst {

    /**
     * 刷卡——交易名
     */
    public static final String CONSUME = "消费";
    /**
     * REPRINT is a separate name from REPRINT_LAST, REPRINT_ANY and REPRINT_SETTLE. Each reprint
     * variant has its own string.
     */
    public static final String REPRINT = "打印";
    public static final String REPRINT_LAST = "重打印上一笔";
    public static final String REPRINT_ANY = "重打印任意一笔";
    public static final String REPRINT_SETTLE = "重打印结算单";
    public static final String TH_CONSUME = "特惠消费";
    public static final String QUERY_BALANCE = "余额查询";
    /**
     * REFUND and REFUND_QUERY are card operations. Their scan counterparts, SCAN_REFUND and
     * SCAN_QUERY, are different strings.
     */
    public static final String REFUND = "退货";
    public static final String REFUND_QUERY = "退货查询";
    /**
     * REVOKE and SCAN_REVOKE are different names for card and scan revocation.
     */
    public static final String REVOKE = "消费撤销";
    public static final String SETTLE = "结算";
    public static final String TRANSACTION_QUERY = "交易查询";
    public static final String PARAM_SETUP = "参数设置";
    public static final String PARAM_QUERY = "参数查询";
    public static final String SIGN = "签到";
    public static final String QR_CONSUME = "条码支付";
    public static final String SCAN_CONSUME = "扫码支付";
    public static final String QUERY_BY_TRACE_NO = "按凭证号查询";
    public static final String QUERY_EXCEPTION_ORDER = "异常订单查询";
    public static final String QUERY_BY_EXT_ORDER_NO = "按外部订单号查询";
    public static final String CLOSE_ORDER = "关闭订单";
    public static final String SCAN_SUPPLEMENT = "扫码补单";
    public static final String SCAN_REFUND = "扫码消费退货";
    public static final String SCAN_REVOKE = "扫码消费撤销";
    public static final String SCAN_QUERY = "扫码交易查询";
    public static final String GET_PRINT_CONTENT = "获取签购单";
    public static final String CANCEL_REMOTE_TRANS = "取消交易";
    /**
     * The pre-authorization family has five entries: PRE_AUTH, AUTH_COMPLETE,
     * AUTH_COMPLETE_NOTIFY, AUTH_COMPLETE_REVOKE and PRE_AUTH_REVOKE. Each has its own string.
     */
    public static final String PRE_AUTH = "预授权";
    public static final String PREFERENTIAL_REDUCE = "优惠立减";
    public static final String AUTH_COMPLETE = "预授权完成";
    public static final String INSTALLMENT = "分期付款";
    public static final String INSTALLMENT_REVOKE = "分期付款撤销";
    public static final String AUTH_COMPLETE_NOTIFY = "预授权完成通知";
    public static final String AUTH_COMPLETE_REVOKE = "预授权完成撤销";
    public static final String PRE_AUTH_REVOKE = "预授权撤销";

    /**
     * The value is a label for the system administrator password, not a password itself.
     */
    public static final String SYSTEM_ADMIN_PWD = "系统管理员密码";

    /**
     * These three names form their own group of consume, exception query and refund. They do not
     * reuse CONSUME, QUERY_EXCEPTION_ORDER or REFUND.
     */
    public static final String CCB_LONG_CONSUME = "建行龙支付";
    public static final String CCB_LONG_QUERY = "建行龙支付异常查询";
    public static final String CCB_LONG_REFUND = "建行龙支付退货";






    /**
     * The constructor is public and takes no arguments. An instance carries nothing, since every
     * member is static.
     */
    public TransNameConst() {
    }
}
