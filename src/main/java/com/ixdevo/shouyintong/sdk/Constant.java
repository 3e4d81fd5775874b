/*
 * Groups payment-related integer codes, a few string result codes and two code-to-message tables.
 * Each integer group is tied to an Android IntDef annotation with source retention, so lint can
 * flag an int outside its group at compile time, while nothing is checked at run time. The two
 * maps are filled once, in static initialisers, when the class loads.
 */
package com.ixdevo.shouyintong.sdk;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class Constant {
    public static final int MAC_MODE_ECB = 1;
    public static final int MAC_MODE_CBC = 2;

    public static final int PAY_TYPE_DEFAULT = 0;
    public static final int PAY_TYPE_CARD = 1;
    /**
     * The wallet pay types run from 83 to 86 and sit apart from the default 0 and card 1.
     */
    public static final int PAY_TYPE_ALIPAY = 83; //支付宝
    public static final int PAY_TYPE_WEIXIN = 84; //微信
    public static final int PAY_TYPE_UNION = 85; //银联二维码
    public static final int PAY_TYPE_QQ = 86; //qq钱包

    public static final int REVERSE_STATUS_DEFAULT = 0;
    public static final int REVERSE_STATUS_SUCCESS = 1;
    public static final int REVERSE_STATUS_FAILURE = 2;

    /**
     * The card types are distinct powers of two (1, 2 and 4), so no two share a bit.
     */
    public static final int CARD_TYPE_MAG = 1; //mag
    public static final int CARD_TYPE_IC = 2; //ic
    public static final int CARD_TYPE_NFC = 4; //nfc

    /**
     * The transaction type values are not contiguous: 3 to 5, 10 and 11, then 20, 21 and 24.
     */
    public static final int TRANSACTION_TYPE_CANCEL = 3; //撤销
    public static final int TRANSACTION_TYPE_REFUND = 4; //退货
    public static final int TRANSACTION_TYPE_CONSUME = 5; //消费
    public static final int TRANSACTION_TYPE_PRE_AUTH = 10; //预授权
    public static final int TRANSACTION_TYPE_PRE_AUTH_CANCEL = 11; //预授权撤销
    public static final int TRANSACTION_TYPE_PRE_AUTH_DONE = 20; //预授权完成
    public static final int TRANSACTION_TYPE_PRE_AUTH_DONE_CANCEL = 21; //预授权完成撤销
    public static final int TRANSACTION_TYPE_PRE_AUTH_DONE_NOTIFY = 24; //预授权完成请款

    /**
     * These result codes are strings; "-1" here is text, not an int.
     */
    public static final String CODE_DEFAULT = "-1";
    public static final String CODE_NEED_REVERSE = "Z1";
    public static final String CODE_UNKNOWN = "Z2";

    /**
     * A public mutable HashMap keyed by two-digit strings from "00" to "13". get on any other key,
     * such as "14", returns null, so callers need their own fallback text.
     */
    public static final Map<String, String> TRADE_STATUS_MAP = new HashMap<>();
    static {
        TRADE_STATUS_MAP.put("00", "支付成功");
        TRADE_STATUS_MAP.put("01", "支付中");
        TRADE_STATUS_MAP.put("02", "支付失败");
        TRADE_STATUS_MAP.put("03", "参数不全");
        TRADE_STATUS_MAP.put("04", "验签不匹配");
        TRADE_STATUS_MAP.put("05", "商户不存在或者不匹配");
        TRADE_STATUS_MAP.put("06", "订单已退款");
        TRADE_STATUS_MAP.put("07", "订单已关闭");
        TRADE_STATUS_MAP.put("08", "订单已冲正");
        TRADE_STATUS_MAP.put("09", "其他原因失败");
        TRADE_STATUS_MAP.put("10", "超时");
        TRADE_STATUS_MAP.put("11", "订单退货中");
        TRADE_STATUS_MAP.put("12", "订单退货成功");
        TRADE_STATUS_MAP.put("13", "订单退货失败");
    }

    /**
     * Keys run from "01" to "10", with no "00" entry.
     */
    public static final Map<String, String> TMK_STATUS_MAP = new HashMap<>();
    static {
        TMK_STATUS_MAP.put("01", "未知终端号");
        TMK_STATUS_MAP.put("02", "软件为最新版本，不需要更新");
        TMK_STATUS_MAP.put("03", "参数为最新版本，不需要更新");
        TMK_STATUS_MAP.put("04", "服务器拒绝更新");
        TMK_STATUS_MAP.put("05", "系统忙");
        TMK_STATUS_MAP.put("06", "找不到下载版本");
        TMK_STATUS_MAP.put("07", "未知通知类型");
        TMK_STATUS_MAP.put("08", "Lrc校验位错误");
        TMK_STATUS_MAP.put("09", "不需要更新");
        TMK_STATUS_MAP.put("10", "请求版本不一致，重新下载");

    }

    /**
     * PayType lists all six PAY_TYPE constants; their order inside the braces has no effect.
     */
    @IntDef({PAY_TYPE_DEFAULT, PAY_TYPE_ALIPAY, PAY_TYPE_WEIXIN, PAY_TYPE_UNION, PAY_TYPE_QQ, PAY_TYPE_CARD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayType {
    }

    @IntDef({REVERSE_STATUS_DEFAULT, REVERSE_STATUS_SUCCESS, REVERSE_STATUS_FAILURE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReverseStatus {
    }

    @IntDef({CARD_TYPE_MAG, CARD_TYPE_IC, CARD_TYPE_NFC})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardType {
    }

    @IntDef({TRANSACTION_TYPE_CANCEL, TRANSACTION_TYPE_REFUND, TRANSACTION_TYPE_CONSUME, TRANSACTION_TYPE_PRE_AUTH, TRANSACTION_TYPE_PRE_AUTH_CANCEL, TRANSACTION_TYPE_PRE_AUTH_DONE, TRANSACTION_TYPE_PRE_AUTH_DONE_CANCEL, TRANSACTION_TYPE_PRE_AUTH_DONE_NOTIFY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TransactionType {
    }

    @IntDef({MAC_MODE_ECB, MAC_MODE_CBC})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MacMode {
    }
}
