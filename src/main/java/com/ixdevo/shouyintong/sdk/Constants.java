/*
 * Holds the string keys, action names and fixed values used for payment requests and results, as
 * public static final fields with no behaviour. Some keys are followed by the values they can
 * take, such as the answer code "00" and the QR transaction states. SYT_POS_PACKAGE_NAME matches
 * the start of the authority in ActionType.COMMON_PROVIDER.
 */
package com.ixdevo.shouyintong.sdk;

public class Constants {

    /**
     * RESULT_ACTION and LS_RESULT_ACTION hold the same text, and LS_REQUEST_ACTION is that text
     * without ".RESULT".
     */
    public static final String RESULT_ACTION = "com.ixdevo.L3.RESULT";
    public static final String LS_REQUEST_ACTION = "com.ixdevo.L3";
    public static final String LS_RESULT_ACTION = "com.ixdevo.L3.RESULT";
    public static final String EXTRA_ACTION_TYPE = "actionType";
    public static final String DEVICE_SN = "device_sn";

    public static final String LS_VERSION = "version";
    public static final String ORDER_ID = "order_id";
    public static final String TERMINAL_ID = "terminalId";
    public static final String IXDEVO_MERCHANT_ID = "ixdevoMerchantId";
    public static final String MERCHANT_NAME = "merchantName";
    public static final String MERCHANT_ID = "merchantId";

    public static final String BATCH_NUMBER = "batchNo";
    public static final String VOUCH_NUMBER = "voucherNo";
    public static final String AUTH_CODE = "authorizedResponseCode";
    public static final String BANK_NAME = "bankName";
    public static final String CARD_NUMBER = "cardNo";
    public static final String AMOUNT = "amount";
    public static final String TRANS_DATE = "transDate";
    public static final String TRANS_TIME = "transTime";
    public static final String REFERENCE_NO = "referenceNo";
    public static final String QR_CODE_TRANS_STATE = "qrCodeTransactionState";
    /**
     * The success and unknown states are the strings "1" and "2", so they compare as text, not as
     * numbers.
     */
    public static final String QR_CODE_TRANS_STATE_SUCCESS = "1";
    public static final String QR_CODE_TRANS_STATE_UNKNOWN = "2";

    public static final String ANSWER_CODE = "answerCode";
    /**
     * Same text as the "00" key in Constant.TRADE_STATUS_MAP.
     */
    public static final String ANSWER_CODE_SUCCESS = "00";
    public static final String ANSWER_ERROR_MSG = "errorMsg";

    //电子签名
    public static final String EXTRA_ELECTRONIC_SIGNATURE_STATUS = "electronic_signature_status";
    //打印
    public static final String PRINT_SUCCESS = "print_success";

    // 查询类返回
    public static final String TRADE_LIST = "tradeList";
    public static final String TRANS_INFO = "tradeInfo";

    // 二维码渠道类型
    public static final String TRANS_PLATFORM = "transactionPlatform";
    /**
     * The platform values 0, 1, 2 and 4 skip 3.
     */
    public static final int TRANS_PLATFORM_CARD = 0;
    public static final int TRANS_PLATFORM_ALI = 1;
    public static final int TRANS_PLATFORM_WX = 2;
    public static final int TRANS_PLATFORM_UNION = 4;
    // 二维码订单类型
    public static final String TRANS_TYPE = "transactionType";
    // 二维码分笔交易唯一标示
    public static final String TRANS_ID = "transId";
    // 卡类型
    public static final String CARD_TYPE = "cardType";
    /**
     * These string card types parallel the int CARD_TYPE constants in Constant, which use 1, 2 and
     * 4.
     */
    public static final String CARD_TYPE_MAG = "MAG";
    public static final String CARD_TYPE_IC = "IC";
    public static final String CARD_TYPE_NFC = "NFC";
    // 支付方式(扫码or刷卡)
    public static final String PAYMENT_TYPE = "paymentType";
    // 交易创建时间
    public static final String TRANS_CREATED_TIME = "transCreatedTime";

    //U3S
    public static final String SYT_POS_PACKAGE_NAME = "com.ixdevo.android.pospay";
}
