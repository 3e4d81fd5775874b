/*
 * Holds the string keys for the business fields of request and result Bundles. Every key starts
 * with "i_". The class also defines two plain values, TRUE and FALSE. Bundle keys are
 * case-sensitive and are compared as whole strings, so a value put under one spelling cannot be
 * read back under a similar one. For example, "i_authCode" and "i_AuthorizationCode" are different
 * entries. Several labels are shared by more than one key, and those keys stay separate entries.
 */
package com.vellerel.invoke.library.constants;

/**
 * 业务相关的常量
 */
public final class InvokeKeyConst {

    /*请求参数*/
    public static final String TRANS_NAME = "i_transName";                  //交易名称
    /**
     * AMOUNT ("i_amount"), PAY_AMOUNT ("i_payAmount") and PAYABLE_AMOUNT ("i_payableAmount") are
     * three distinct keys.
     */
    public static final String AMOUNT = "i_amount";                        //交易金额
    public static final String PAY_AMOUNT = "i_payAmount";                        //支付金额
    public static final String TRACE_NO = "i_traceNo";                      //凭证号
    public static final String REFERENCE_NO = "i_referenceNo";              //参考号
    public static final String PRINT_CONTENT = "i_printContent";           //打印内容
    public static final String SET_PWD = "i_setPwd";                        // 参数设置密码
    public static final String SAFE_PWD = "i_safePwd";                      //安全密码
    public static final String CHECK_NO = "i_checkNo";                      //支票号码
    /**
     * OLD_DATE ("i_oldDate") and OLD_TRANS_DATE ("i_oldTransDate") carry the same label but are
     * separate keys. A value put under one is not found under the other.
     */
    public static final String OLD_DATE = "i_oldDate";                      //原交易日期
    public static final String OLD_TRANS_DATE = "i_oldTransDate";           // 原交易日期
    public static final String OLD_TERM_ID = "i_oldTerminalId";             //原终端号
    /**
     * The key string is "i_oldTrace", with no "No" suffix, unlike TRACE_NO ("i_traceNo").
     */
    public static final String OLD_TRACE_NO = "i_oldTrace";                 //原凭证号
    public static final String TRANS_DATE = "i_transDate";                  //交易日期
    public static final String TRANS_TIME = "i_transTime";                  //交易时间
    public static final String OLD_TRANS_TIME = "i_oldTransTime";           // 原交易时间
    public static final String TERM_ID = "i_terminalId";                    //终端号
    public static final String MERCHANT_ID = "i_merchantId";               //商户号id
    public static final String REASON = "i_reason";                         //取消原因
    public static final String USE_DEFAULT_USER = "i_useDefaultUser";       //是否使用默认用户
    public static final String USER_NAME = "i_userName";                    //用户名
    public static final String USER_PASSWORD = "i_userPassword";            //用户密码

    /**
     * These are values, not keys: the strings "true" and "false".
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    /**
     * 结果码
     */
    public static final String RESULT_CODE = "i_resultCode";
    public static final String OLD_REFERENCE_NO = "i_oldReferenceNo";       //原交易参考号
    public static final String OLD_AMOUNT = "i_oldAmount";                  //原交易金额
    public static final String AUTH_CODE = "i_authCode";                    //授权码
    public static final String IS_SHOW_INFO = "i_show_info";                //是否显示信息
    public static final String BALANCE = "i_balance";                       //余额
    public static final String BATCH_NO = "i_batchNo";                      //批次号
    /**
     * OLD_AUTH_CODE ("i_oldAuthCode") and OLD_AUTHORIZATION_CODE ("i_oldAuthorizationCode") share
     * a label but are distinct keys. The same holds for AUTH_CODE and AUTHORIZATION_CODE.
     */
    public static final String OLD_AUTH_CODE = "i_oldAuthCode";             //原授权码
    public static final String CARD_NO = "i_cardNo";                        //卡号
    /**
     * This key uses underscores ("i_exp_date") rather than the camel case of most keys.
     */
    public static final String EXP_DATE = "i_exp_date";                     //有效期
    /**
     * EXTEND_RET_FIELD is the return-side extension and EXTEND_FIELD the request-side one. They
     * are two different keys.
     */
    public static final String EXTEND_RET_FIELD = "i_extend_ret";           //回传信息扩展域
    public static final String EXTEND_FIELD = "i_extend";                   //请求信息扩展域
    // 用于第三方透传信息
    public static final String OUT_TRANS_NAME = "i_outTransName";
    public static final  String MERCHANT_NAME = "i_merchantName";//商户名
    public static final String OLD_AUTHORIZATION_CODE = "i_oldAuthorizationCode";//原授权码
    /**
     * This key begins with a capital D ("i_DiscountAmount"), while NON_DISCOUNT_AMOUNT uses
     * "i_nonDiscountAmount".
     */
    public static final String DISCOUNT_AMOUNT = "i_DiscountAmount";//折扣金额 用于优惠消费金额
    public static final String NON_DISCOUNT_AMOUNT = "i_nonDiscountAmount";//不参与优惠金额 用于优惠消费金额
    public static final String AUTHORIZATION_CODE = "i_AuthorizationCode";// 授权码
    public static final String DISCOUNTS_FLAG = "i_discounts_flag";// 优惠标识
    public static final String PAYABLE_AMOUNT = "i_payableAmount";// 应支付金额
    public static final String ACTIVITY_AMOUNT = "i_activityAmount";// 活动让利金额
    /**
     * The channel's own code and message. They are kept apart from RESULT_CODE ("i_resultCode")
     * and from FrameworkConst.INVOKE_RESULT_CODE.
     */
    public static final String BUS_RES_CODE = "i_res_code";// 业务返回码 即渠道返回码
    public static final String BUS_RES_MSG = "i_res_msg";// 业务返回信息 即渠道返回信息
    public static final String POINT_TRAN_DATE = "i_point_tran_date";// 积分查询用的交易日期
    public static final String POINT_TRAN_TIME = "i_point_tran_time";// 积分查询用的交易时间
    /**
     * Carries date and time in one field, alongside the separate POINT_TRAN_DATE and
     * POINT_TRAN_TIME keys.
     */
    public static final String POINT_TRAN_DATETIME = "i_point_tran_DateTime";// 积分查询用的交易日期时间
    public static final String POINT_TRACE_NO = "i_point_trace_no";// 积分查询

    /**
     * OLD_EXT_ORDER_NO and EXT_ORDER_NO end in uppercase "NO" ("i_oldExtOrderNO", "i_extOrderNO").
     */
    public static final String OLD_EXT_ORDER_NO = "i_oldExtOrderNO";        //原外部订单号
    public static final String MERCHANT_ORDER_NO = "i_merchantOrderNo";     //商户订单号
    public static final String THIRD_ORDER_NO = "i_third_order_no";         //渠道订单号
    public static final String PAY_CODE_NO = "i_payCodeNo";             //买家支付宝账号
    public static final String OLD_PAY_CODE_NO = "i_oldPayCodeNo";      //原买家支付宝账号
    public static final String AUTH_PAY_CODE = "i_authPayCode";         //此批业务标示，第一次预授权交易时由POS生成， 后续每次上送此值，都互为相同，
                                                                        // 用于表示本批交易是同一批
    public static final String EXT_ORDER_NO = "i_extOrderNO";    //外部订单号
    public static final String SCAN_TYPE = "i_scanType";                //用户扫码方式

    /**
     * The key string is just "i_type", not "i_cardType".
     */
    public static final String CARD_TYPE = "i_type";                       //卡类型
    //付款方式
    public static final String PAY_TYPE = "i_payType";
    public static final String PAY_CHANNEL = "i_payChannel";
    public static final String PROJECT_CODE = "i_projectCode";
    public static final String PROJECT_TAG = "i_projectTag";

    /**
     * 上一笔交易
     */
    public static final String LAST_TRANS = "i_last";
    /**
     * 是否使用打印组件打印 是否应答打印
     */
    public static final String PAYMENT_PRINT_RECEIPT = "i_printReceipt";

    public static final String CONSUME_POINT = "i_consume_point";   // 消耗的积分

    //分期字段
    public static final String INSTALLMENT_PERIOD  = "i_installmentPeriod";
    /**
     * Its values are the strings in InstallmentTypeConst: "1" or "2".
     */
    public static final String INSTALLMENT_TYPE = "i_installmentType";

    /**
     * The key string is "i_issue".
     */
    public static final String CARD_ISSUE = "i_issue";                       //卡发行地

    /**
     * The constructor is public and takes no arguments. An instance holds no state, since every
     * member is static.
     */
    public InvokeKeyConst() {
    }
}
