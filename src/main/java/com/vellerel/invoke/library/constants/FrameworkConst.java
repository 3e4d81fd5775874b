/*
 * Holds the keys and integer codes shared by request and result Bundles. Requests use two keys,
 * and results use INVOKE_RESULT_CODE and INVOKE_RESULT_MSG. The module codes run from 1 to 20 and
 * name the module a request belongs to. The result codes run from 0 to 8. ThirdInvoke reads
 * INVOKE_RESULT_CODE, INVOKE_RESULT_MSG and RESULT_CODE_INVOKE_ADAPTER_ERROR from this class when
 * startTrans throws.
 */
package com.vellerel.invoke.library.constants;

/**
 * 框架内部常量
 */
public final class FrameworkConst {
    /*请求参数码*/
    public static final String INVOKE_APP_CODE = "INVOKE_APP_CODE";
    public static final String INVOKE_MARK = "INVOKE_MARK";

    /*反馈内容码*/
    public static final String INVOKE_RESULT_CODE = "INVOKE_RESULT_CODE";
    /**
     * ThirdInvoke stores a human-readable message here in the form 调用失败：[message].
     */
    public static final String INVOKE_RESULT_MSG = "INVOKE_RESULT_MSG";


    /*appCode码，客户端请求属于哪个模块*/
    public static final int APP_CODE_UNION_PAY = 1;//银联
    public static final int APP_CODE_ICBC_PAY = 2;//工行
    public static final int APP_CODE_ABC_PAY = 3;//农行
    public static final int APP_CODE_BCM_PAY = 4;//交行
    public static final int APP_CODE_BOC_PAY = 5;//中行
    public static final int APP_CODE_CCB_PAY = 6;//建行
    public static final int APP_CODE_ALLINPAY_PAY = 7;//通联刷卡
    public static final int APP_CODE_PAB_PAY = 8;//平安银行
    public static final int APP_CODE_CMB_PAY = 9;//招行
    public static final int APP_CODE_GUILINBANK_PAY = 10;//桂林银行
    public static final int APP_CODE_YRRCB_PAY = 11;//岳阳农商行
    public static final int APP_CODE_ALLINPAY_VSP = 12;//通联VSP

    public static final int APP_CODE_SYB_PAY = 13;//收银宝
    public static final int APP_CODE_ALI_PAY = 14;//支付宝
    public static final int APP_CODE_WECHAT_PAY = 15;//微信
    public static final int APP_CODE_FUIOU_PAY = 16;//富友
    public static final int APP_CODE_HXB_PAY = 17;//华夏银行刷卡
    public static final int APP_CODE_SPDB_PAY = 18;//浦发银行
    public static final int APP_CODE_XIAOMI_PAY = 19;//小米
    /**
     * Shares its label with APP_CODE_BCM_PAY but is a separate value: 20, not 4.
     */
    public static final int APP_CODE_BJ_BCM_PAY = 20;//交行


    /*反馈内容 result code*/
    public static final int RESULT_CODE_OK = 0;//调用成功
    public static final int RESULT_CODE_NO_PARAM = 1;//未传参数
    public static final int RESULT_CODE_APP_CODE_ERROR = 2;//appCode不合法
    public static final int RESULT_CODE_START_ACTIVITY_FAIL = 3;//拉起Activity失败
    public static final int RESULT_CODE_BIND_SERVICE_FAIL = 4;//绑定服务失败
    public static final int RESULT_CODE_REQUEST_PARAM_ERROR = 5;//请求参数不合法
    public static final int RESULT_CODE_INVOKE_ERROR = 6;//调用失败
    /**
     * Has the same label as RESULT_CODE_INVOKE_ERROR but a different value: 7, not 6. ThirdInvoke
     * sets 7 when startTrans throws inside execute.
     */
    public static final int RESULT_CODE_INVOKE_ADAPTER_ERROR = 7;//调用失败
    /**
     * Result codes are consecutive from 0 to 8, with 0 as the only success value.
     */
    public static final int RESULT_CODE_REPEAT_ON_CREATE = 8;//重复onCreate
}
