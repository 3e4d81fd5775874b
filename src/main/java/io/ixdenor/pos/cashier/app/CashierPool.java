/*
 * Keeps app-wide state for the cashier in static members: one string-keyed map of arbitrary values
 * reached through put, get and remove, many key and code string constants, and fields that hold
 * shared lists and result objects. initDictionary fills the same map with display labels keyed by
 * code strings, so get(code, default) turns a code such as "wx_pay" into its label.
 * initPrintTemplates builds the default receipt line lists and replaces each one with a list saved
 * as JSON in preferences, but only when that list parses and has the same number of entries.
 * valueMap is a plain HashMap, and only the ConcurrentHashMap fields add any locking of their own.
 */
package io.ixdenor.pos.cashier.app;

import android.util.LongSparseArray;

import com.alibaba.fastjson.JSON;

import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.data.InvoicePrintData;
import io.ixdenor.pos.cashier.data.InvoiceSettingData;
import io.ixdenor.pos.cashier.data.PrintTemplateData;
import io.ixdenor.pos.cashier.data.posResultData.VellerelDirectResultData;
import io.ixdenor.pos.cashier.database.data.PrintCacheData;
import io.ixdenor.pos.cashier.model.AdvertisementResult;
import io.ixdenor.pos.cashier.model.BroadcastInfo;
import io.ixdenor.pos.cashier.model.CashDeskResult;
import io.ixdenor.pos.cashier.model.DepositOrderResult;
import io.ixdenor.pos.cashier.model.DepositoryResult;
import io.ixdenor.pos.cashier.model.ExperienceAccountResult;
import io.ixdenor.pos.cashier.model.GiftCardResult;
import io.ixdenor.pos.cashier.model.GiftMeasuredCardResult;
import io.ixdenor.pos.cashier.model.LoginResult;
import io.ixdenor.pos.cashier.model.LoginShopInfo;
import io.ixdenor.pos.cashier.model.LoginStatus;
import io.ixdenor.pos.cashier.model.MeasuredRecordResult;
import io.ixdenor.pos.cashier.model.MemberLevelData;
import io.ixdenor.pos.cashier.model.MemberMeasuredCardResult;
import io.ixdenor.pos.cashier.model.MemberTradeListResult;
import io.ixdenor.pos.cashier.model.PermissionResult;
import io.ixdenor.pos.cashier.model.ProductResult;
import io.ixdenor.pos.cashier.model.ProductTypeResult;
import io.ixdenor.pos.cashier.model.QueryAppointmentListResult;
import io.ixdenor.pos.cashier.model.QueryMemberCardResult;
import io.ixdenor.pos.cashier.model.QueryMemberPointResult;
import io.ixdenor.pos.cashier.model.QueryMemberResult;
import io.ixdenor.pos.cashier.model.QueryOrderListResult;
import io.ixdenor.pos.cashier.model.QueryRechargeResult;
import io.ixdenor.pos.cashier.model.QueryTradeListResult;
import io.ixdenor.pos.cashier.model.QueryWalletResult;
import io.ixdenor.pos.cashier.model.ReserveCategoryResult;
import io.ixdenor.pos.cashier.model.ReserveResult;
import io.ixdenor.pos.cashier.model.SettleAccountResult;
import io.ixdenor.pos.cashier.model.SettleRecordResult;
import io.ixdenor.pos.cashier.model.SettleResult;
import io.ixdenor.pos.cashier.model.ShopPaySettingResult;
import io.ixdenor.pos.cashier.model.SkuProductData;
import io.ixdenor.pos.cashier.model.TookRecordResult;
import io.ixdenor.pos.cashier.model.TradeSearchFilter;
import io.ixdenor.pos.cashier.model.UnionPreRefundResult;
import io.ixdenor.pos.cashier.model.UserResult;
import io.ixdenor.pos.cashier.model.VerifyRecordResult;
import io.ixdenor.pos.cashier.model.WaitForVerifyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 储存全局变量
 */

public class CashierPool {
    public static final String IS_FRONT_CAMERA = "isFrontCamera";

    /**
     * Labels from initDictionary and values stored at run time share this one key space, so
     * put(CASH_PAY, x) replaces the label "现金充值" stored for "cash", and a later initDictionary
     * call puts the label back.
     */
    private static Map<String, Object> valueMap = new HashMap<>();

    /**
     * Replaces any earlier value under the same key. HashMap accepts a null key and a null value,
     * so neither is rejected here.
     */
    public static void put(String key, Object value) {
        valueMap.put(key, value);
    }

    /**
     * The cast to T is unchecked, so a wrong T fails with ClassCastException where the caller
     * assigns the result, not inside this method. The default is used only when the key is absent:
     * after put("a", null), get("a", "x") returns null, not "x".
     */
    public static <T> T get(String key, Object defaultValue) {
        return (T) (valueMap.containsKey(key) ? valueMap.get(key) : defaultValue);
    }

    /**
     * Returns true whenever the key was present, even if its value was null, because the check
     * uses containsKey and not the stored value.
     */
    public static boolean remove(String key) {
        // remove方法在key不存在时仍可安全处理
        if (valueMap.containsKey(key)) {
            valueMap.remove(key);
            return true;
        }

        return false;
    }

    public static String text = "";

    /**
     * These key constants are fixed text. Changing the text of one means any value already stored
     * under the old text is no longer found through that constant.
     */
    public static final String SP_VOICE_TYPE = "sp_voice_type";
    public static final String SP_USE_SCAN_PAY = "sp_use_scan_pay";
    public static final String SP_USE_INNER_SCAN = "sp_use_inner_scan";
    public static final String SP_USE_READ_CARD = "sp_use_read_card";
    public static final String SP_UNION_DESK_TYPE = "sp_union_dest_type";
    public static final String SP_SCAN_AUTO_SCALE = "sp_scan_auto_scale";
    public static final String SP_SERIAL_BAU = "sp_serial_bau";
    public static final String SP_SERIAL_NAME = "sp_serial_name";
    public static final String SP_USE_BT_PRINT = "sp_user_bt_print";
    public static final String SP_BLUETOOTH_DEVICE_ADDRESS = "sp_bluetooth_address";
    public static final String SP_PRINT_DEVICE_TYPE = "sp_print_device_type";
    public static final String SP_CASH_PAY = "sp_cash_pay";
    public static final String SP_SM_OR_LD_PAY = "sp_sm_l3_pay";
    public static final String SP_VERIFY_VOICE = "sp_voice_verify";
    public static final String SP_STABLE_MODE = "sp_stable_mode";
    public static final String SP_USE_BANNER = "sp_use_banner";
    public static final String SP_READ_PAY = "sp_read_pay";
    public static final String SP_SCAN = "sp_use_nl_scan";
    public static final String SP_FACE_MODE = "sp_face_mode";
    public static final String SP_FACE_PRINT_COUNT = "sp_face_print_count";
    public static final String SP_CHOOSE_OPERATOR = "sp_choose_operator";
    public static final String SP_OFF_DUTY_PRINT = "sp_off_duty_print";
    public static final String SP_PRODUCT_VOUCHER = "sp_product_voucher";
    public static final String SP_PRINT_TRADE_QR = "sp_print_trade_qr";
    public static final String SP_AUTO_LOGIN = "sp_auto_login";
    public static final String SP_FACE_AUTO_PRINT = "sp_face_auto_print";
    public static final String SP_FACE_BOTTOM_TEXT = "sp_face_bottom_text";
    public static final String SP_USE_SCAN_MEMBER = "sp_use_scan_member";
    public static final String SP_POINT_PRINT = "sp_point_print";
    public static final String SP_STAY_TIME = "sp_stay_time";
    public static final String SP_PLAY_COUNT = "sp_play_count";
    public static final String SP_USE_FACE_DELAY = "sp_use_face_delay";
    public static final String SP_AD_CLICKABLE = "sp_ad_clickable";
    public static final String SP_AD_VOLUME = "sp_ad_volume";
    public static final String SP_AD_MUTE = "sp_ad_mute";
    public static final String SP_BROADCAST_VOLUME = "sp_broadcast_volume";
    public static final String SP_SPEECH_INSTALL = "sp_speech_install";
    public static final String SP_SPEECH_ENGINE = "sp_speech_engine";
    public static final String SP_BUTTON_VOICE = "sp_button_voice";

    public static final String CUR_TRADE = "cur_trade";
    public static final String CUR_COUPONS = "cur_coupon_card";
    public static final String CUR_MEMBER = "cur_member";
    public static final String CUR_VERIFY_RECORD = "cur_verify_record";
    public static final String CUR_APPOINTMENT = "cur_appointment";
    public static final String CUR_ORDER_INFO = "cur_order_info";
    public static final String CUR_HOME_DATA = "cur_home_data";
    public static final String CUR_REMIND_INFO = "cur_remind_info";
    public static final String CUR_RESERVE = "cur_reserve";
    public static final String CUR_DEPOSIT_ORDER = "cur_deposit_order_info";
    public static final String CUR_PAY_DATA = "cur_pay_data";
    public static final String CUR_PERMISSION_ACTION = "cur_permission_action";
    public static final String CUR_PERMISSION_KEY = "cur_permission_key";
    public static final String CUR_SETTLE_RECORD = "cur_settle_record";
    public static final String CUR_MEASURED_CARD = "cur_measured_card";
    public static final String CUR_MEASURED_CARD_RECORD = "cur_measured_card_record";
    public static final String CUR_TRACE = "cur_trace";
    public static final String CUR_ATTACH = "cur_attach";
    public static final String CUR_FACEPAY_AMOUNT = "cur_face_pay_amount";
    public static final String CUR_IP = "cur_out_ip";
    public static final String CUR_PROGRESS_INDEX = "cur_progress_index";
    //打印
    public static final String CUR_PRINT_DATA = "cur_print_data";
    public static final String NEED_AUTO_PRINT_INVOICE = "need_print_invoice";

    public static final String NEED_FRESH_ORDER = "need_fresh_order";
    public static final String NEED_FRESH_ORDER_SEARCH = "need_fresh_order_search";
    public static final String NEED_FRESH_ORDER_DETAIL = "need_fresh_order_detail";
    public static final String NEED_CLEAR_SKU = "need_clear_sku";
    public static final String NEED_CLEAR_DEPOSIT = "need_deposit";
    public static final String NEED_FRESH_DEPOSIT = "need_fresh_deposit";
    public static final String NEED_FRESH_DEPOSIT_SEARCH = "need_fresh_deposit_search";
    public static final String NEED_FRESH_APPOINTMENT = "need_fresh_appointment";
    public static final String NEED_FRESH_APPOINTMENT_SEARCH = "need_fresh_appointment_search";
    public static final String NEED_FRESH_TRADE_SEARCH = "need_fresh_trade_search";
    public static final String NEED_FRESH_CATE = "need_fresh_cate";
    public static final String NEED_FRESH_MEMBER_DETAIL = "need_fresh_member_detail";
    public static final String NEED_RESET_MEMBER_DETAIL = "need_rReset_member_detail";
    public static final String NEED_FRESH_VERIFY_RECORD = "need_fresh_verify_record";
    public static final String NEED_FRESH_GIFT_CARD = "need_fresh_gift_card";
    public static final String NEED_FRESH_TOOK_RECORD_LIST = "need_fresh_took_record_list";
    public static final String NEED_FRESH_WAITE_DEAL = "need_fresh_wait_deal";
    public static final String NEED_SHOW_TIPS = "need_show_tips";

    /**
     * These strings are also keys in initDictionary, so after it runs, get(MD_PAY, "") returns
     * "普通收银" and get(MD_RECHARGE, "") returns "充值".
     */
    public static final String MD_PAY = "pay";
    public static final String MD_GAS = "gas";
    public static final String MD_SHOP = "shop";
    public static final String MD_RESERVE_ORDER = "reserve_order";
    public static final String MD_RECHARGE = "recharge";
    public static final String MD_BECOME_MEMBER = "become_member";

    public static final String MD_PAYMENT_CARD = "payment_card";
    public static final String MD_TIMES_CARD = "times_card";

    public static final String SCAN_TYPE = "scan_type";
    public static final String SETTING_TYPE = "setting_type";
    public static final String REQUEST_ID = "request_id";
    public static final String PAY_RESULT_DATA = "pay_result_data";

    /**
     * initDictionary gives a label to only the first seven statuses, from NOTPAY through PAYERROR.
     * For COUPON_PAYING, CONSUMED and every status after them, get returns the caller's default.
     */
    public static final String PS_NOTPAY = "NOTPAY"; //未支付
    public static final String PS_SUCCESS = "SUCCESS"; //支付成功
    public static final String PS_CLOSE = "CLOSED"; //已关闭
    public static final String PS_REVOKED = "REVOKED"; //已撤销
    /**
     * PS_PAYING and PS_USERPAYING both hold "USERPAYING", so a status compared against either
     * constant matches the same value.
     */
    public static final String PS_PAYING = "USERPAYING"; //用户支付中
    public static final String PS_REFUND = "REFUND"; //转入退款
    public static final String PS_PAYERROR = "PAYERROR"; //支付失败
    public static final String PS_USERPAYING = "USERPAYING"; //用户支付中
    public static final String PS_COUPON_PAYING = "COUPON_PAYING";
    public static final String PS_CONSUMED = "CONSUMED";//核销
    public static final String PS_DEPOSIT_SUCCESS = "DEPOSIT_SUCCESS";//预约成功
    public static final String PS_REFUND_SUCCESS = "REFUND_SUCCESS"; //退款成功
    public static final String PS_REFUND_FAIL = "REFUND_FAIL"; //退款失败
    public static final String PS_REVOKED_SUCCESS = "REVOKED_SUCCESS";//撤销全成功
    public static final String PS_OPERATE_SUCCESS = "OPERATE_SUCCESS";//操作成功
    public static final String PS_OPERATE_CONSUMED = "OPERATE_CONSUMED";//操作核销
    public static final String PS_OPERATE_FAIL = "OPERATE_FAIL";//操作失败
    public static final String PS_OPERATE_SETTLING = "OPERATE_SETTLING";//结算处理中
    public static final String PS_WAIT_DEAL_DEPOSIT = "WAIT_DEAL_DEPOSIT";//待处理预约

    /**
     * All seven pay type strings appear as keys in initDictionary, so each one has a label.
     * "ali_pay" here and "alipay" under FT_ALI are separate keys with separate labels.
     */
    public static final String WALLET_PAY = "member_wallet";
    public static final String WX_PAY = "wx_pay";
    public static final String ALI_PAY = "ali_pay";
    public static final String UNION_OFFLINE_PAY = "union_offline";
    public static final String UNION_ONLINE_PAY = "union_online";
    public static final String UNION_QRCODE = "union_qrcode";
    public static final String CASH_PAY = "cash";

    /**
     * Like every non-final object field in this class, this list is null until code outside this
     * class assigns it.
     */
    public static ArrayList<SkuProductData> skuProductDataArrayList;

    /**
     * All five source strings have labels in initDictionary. "alipay" differs from ALI_PAY's
     * "ali_pay", so the two never collide in the map.
     */
    public static final String FT_WX = "wx";
    public static final String FT_ALI = "alipay";
    public static final String FT_WEB = "web";
    public static final String FT_MINI = "mini";
    public static final String FT_POS = "pos";

    public static final String TASK_CHECK_BROADCAST = "check_broadcast";
    public static final String TASK_SEND_HEARTBEAT = "send_heartbeat";
    public static final String TASK_RECONNECT = "reconnect_task";
    public static final String TASK_CHECK_NEW_ORDER = "check_new_order";
    public static final String TASK_CHECK_PAY_STATUS = "check_pay_status";
    public static final String TASK_CHECK_DEPOSIT = "check_deposit";
    public static final String TASK_CHECK_LOGIN_STATUS = "check_login_status";
    public static final String TASK_RECEIVE_SERIAL_PORT_DATA = "task_receive_serial_port_data";
    public static final String TASK_POS_RECORD_CALLBACK = "isCallBack";

    //获取广告
    public static final String TASK_CHECK_ADVERTISEMENT = "fresh_check_advertisement";
    public static final String TASK_CHECK_NEED_TO_ADVERTISEMENT = "fresh_check_need_to_advertisement";
    public static final String TASK_FRESH_ADVERTISEMENT = "fresh_advertisement";
    public static final String TASK_CLOSE_NEW_FACE_MEMBER = "task_close_new_face_member";
    public static final String TASK_CLOSE_FACE_PAY_RESULT = "task_close_face_pay_result";
    public static final String TASK_CLOSE_FACE_MEMBER = "task_close_face_member";
    public static final String TASK_COUNT_DOWN = "count_down";
    public static final String TASK_FRESH_TOKEN = "fresh_token";
    public static final String TASK_CLEAR_HISTORY_ID = "clear_history_id";

    /**
     * PRINT_TEMPALTE_SETTING and PRINT_TEMPLATE_SETTING_OLD hold the same text, so reading either
     * one finds the same stored value.
     */
    public static final String PRINT_TEMPALTE_SETTING = "print_template_setting";
    public static final String PRINT_TEMPLATE_SETTING_OLD = "print_template_setting";
    /**
     * initPrintTemplates uses this key, along with the gas and checkout keys below, to read a
     * saved receipt layout from preferences.
     */
    public static final String PRINT_TEMPLATE_SETTING_ORDER = "print_template_setting_order";//WEB订单
    public static final String PRINT_TEMPLATE_SETTING_GAS = "print_template_setting_gas";
    public static final String PRINT_TEMPLATE_SETTING_CHECKOUT = "print_template_setting_checkout";
    public static final String PAY_RESULT = "pay_result";
    public static final String CHECK_PAY_RESULT_DATA = "check_pay_result_data";

    public static final int TRADE_TYPE_NORMAL = 1; //普通交易
    public static final int TRADE_TYPE_REFUND = 2; //退款

    //支付基本信息
    public static final int ST_PAY = 0; //支付,主要显示加油和收银支付
    public static final int ST_VERIFY_COUPON = 1;//优惠券核销
    public static final int ST_VERIFY_MEASURED = 2;//计量类核销
    public static final int ST_FIND_TRADE = 3; //查询交易
    public static final int ST_VERIFY_YX = 4;  //预约核销
    public static final int ST_FIND_APPOINTMENT = 5; //查询预约
    public static final int ST_FIND_MEMBER = 6; //查询会员
    public static final int ST_TAKE_PRODUCT = 7; //取货
    public static final int ST_DELIVERY = 8; //配送
    public static final int ST_FIND_WAIT_DEAL = 9; //查询待处理
    public static final int ST_FIND_SKU = 10; //商品查询

    /**
     * These codes are declared out of numeric order: 2 is a request, 3 and 5 are revokes, 4 is
     * finish and 6 is settling. Together with NOT_AUTH = 0, no constant here has the value 1.
     */
    public static final int AUTH_FINISH = 4; //预授权最终
    public static final int AUTH_FINISH_REVOKE = 5; //预授权最终撤销
    public static final int AUTH_SETTLING = 6; //预授权最终撤销交易结算中
    public static final int AUTH_REVOKE = 3; //预完成撤销
    public static final int AUTH_REQUEST = 2; //预授权

    public static final int NOT_AUTH = 0; //非预授权订单

    /**
     * initDictionary labels only FREE, COMMON, MEMBER, TIMES and MONTH. GENERAL_COUPON, CASH,
     * DISCOUNT, GROUPON and GIFT have no entry, so get falls back to the caller's default for
     * them.
     */
    public static final String CT_FREE = "FREE";
    public static final String CT_COMMON = "COMMON";
    public static final String CT_GENERAL_COUPON = "GENERAL_COUPON";
    public static final String CT_MEMBER = "MEMBER";
    public static final String CT_TIMES = "TIMES";
    public static final String CT_MONTH = "MONTH";
    public static final String CT_CASH = "CASH";
    public static final String CT_DISCOUNT = "DISCOUNT";
    public static final String CT_GROUPON = "GROUPON";
    public static final String CT_GIFT = "GIFT";

    /**
     * eatIn, takeOut and selfTake have labels in initDictionary, but "reserve" does not. The label
     * "预约" is stored under "reserve_order" (MD_RESERVE_ORDER) instead.
     */
    public static final String MD_EAT_IN = "eatIn";
    public static final String MD_TAKEOUT = "takeOut";
    public static final String MD_SELF_TAKE = "selfTake";
    public static final String MD_RESERVE = "reserve";

    /**
     * Static booleans start as false until some caller sets them.
     */
    public static boolean isNeedRefreshTradeFilter;
    public static boolean isNeedRefreshDepositFilter;
    public static boolean isRefreshingToken;

    public static TradeSearchFilter tradeSearchFilter;
    /**
     * initPrintTemplates fills all three lists. Before it runs they are null, and afterwards each
     * holds either the saved list or the built-in default.
     */
    public static ArrayList<PrintTemplateData> checkPrintTemplateList;//分类取单
    public static ArrayList<PrintTemplateData> orderPrintTemplateList;//WEB打印
    public static ArrayList<PrintTemplateData> gasPrintTemplateList;//加油打印

    public static List<String> permissionList;

    /**
     * These maps are null until created elsewhere. ConcurrentHashMap throws NullPointerException
     * on a null key or value, unlike valueMap.
     */
    public static ConcurrentHashMap<Long, BroadcastInfo> broadcastInfoMap;
    public static ConcurrentHashMap<Long, Long> broadcastHistoryID;
    public static ConcurrentHashMap<Long, Long> cacheWaitAcceptOrderList;
    public static ConcurrentHashMap<Long, Long> orderHistoryID;
    public static ConcurrentHashMap<Long, Long> gasOrderHistoryID;

    public static List<String> reasonList;

    /**
     * Each result field is one shared reference. Assigning it replaces the object for every
     * reader, and it stays null until first set.
     */
    public static ProductResult productResult;
    public static LoginStatus loginStatus;
    public static ProductTypeResult productTypeResult;
    public static LoginResult loginResult;

    public static List<String> loginAccountList;
    public static List<LoginShopInfo> loginShopList;
    public static List<MemberLevelData> memberLevelList;

    public static MeasuredRecordResult measuredRecordResult;

    public static DepositoryResult depositoryResult;

    public static QueryMemberResult queryMemberResult;
    public static UserResult reserveUserResult;
    public static ReserveResult reserveResult;
    public static QueryWalletResult queryWalletResult;
    public static QueryRechargeResult queryRechargeResult;
    public static QueryMemberPointResult queryMemberPointResult;
    public static QueryOrderListResult queryOrderListResult;
    public static QueryTradeListResult queryTradeListResult;
    public static MemberTradeListResult memberTradeListResult;
    public static MemberMeasuredCardResult memberMeasuredCardResult;
    public static QueryMemberCardResult queryMemberCardResult;
    public static VerifyRecordResult verifyRecordResult;
    public static PermissionResult permissionResult;
    public static UserResult userResult;
    public static VellerelDirectResultData unionMerchantData;
    public static QueryAppointmentListResult queryAppointmentListResult;
    public static SettleResult settleResult;
    public static SettleAccountResult settleAccountResult;
    public static CashDeskResult cashDeskResult;
    public static SettleRecordResult settleRecordResult;
    public static DepositOrderResult depositOrderResult;
    public static GiftCardResult giftCardResult;

    public static TookRecordResult tookRecordResult;
    public static ReserveCategoryResult reserveCategoryResult;

    public static GiftMeasuredCardResult giftMeasuredCardResult;
    /**
     * Seven labels, so only indexes 0 through 6 are valid. Any other index throws
     * ArrayIndexOutOfBoundsException. The array is not final, so its entries can be changed by any
     * caller.
     */
    public static String[] WALLET_FROM_TYPE = {"服务员手动增加", "服务员手动消耗", "充值", "消费", "消费退款", "充值撤销", "会员导入"};

    //打印用信息
    public static LongSparseArray<PrintCacheData> printCacheHashMap;

    public static UnionPreRefundResult unionPreRefundResult;

    public static WaitForVerifyResult waitForVerifyResult;

    /**
     * Two separate references: one for the current invoice settings and one for the edited copy
     * named by its comment. Setting one does not change the other.
     */
    public static InvoiceSettingData invoiceSettingData;//开票设置
    public static InvoiceSettingData invoiceSettingUpdateData;//修改开票设置

    public static InvoicePrintData invoicePrintData;//开票打印数据

    public static ExperienceAccountResult experienceAccountResult;//体验中心账户

    public static ShopPaySettingResult shopPaySettingResult;//商家支付设置

    public static UserResult userQrCodeResult;
    public static AdvertisementResult advertisementResult;

    /**
     * Writes through valueMap.put, so it overwrites any run-time value already stored under the
     * same keys. Most keys are literals that equal the constants above, such as "wx_pay" for
     * WX_PAY, so changing a constant's text without changing its literal here leaves that code
     * without a label.
     */
    public static void initDictionary() {
        valueMap.put("wx_pay", "微信支付");
        valueMap.put("ali_pay", "支付宝");
        valueMap.put("member_wallet", "会员钱包");
        valueMap.put("union_offline", "银联刷卡");
        valueMap.put("union_online", "银联钱包");
        valueMap.put("union_qrcode", "银联扫码");
        valueMap.put("cash", "现金充值");

        valueMap.put("SUCCESS", "支付成功");
        valueMap.put("NOTPAY", "未支付");
        valueMap.put("CLOSED", "已关闭");
        valueMap.put("REVOKED", "已撤销");
        valueMap.put("USERPAYING", "用户支付中");
        valueMap.put("REFUND", "转入退款");
        valueMap.put("PAYERROR", "支付失败");

        valueMap.put("pay", "普通收银");
        valueMap.put("gas", "加油收银");
        valueMap.put("shop", "商城");
        valueMap.put("reserve_order", "预约");

        valueMap.put("recharge", "充值");
        valueMap.put("become_member", "成为会员");

        valueMap.put("eatIn", "店内");
        valueMap.put("takeOut", "外送");
        valueMap.put("selfTake", "自取");

        valueMap.put("payment_card", "付费卡券");
        valueMap.put("times_card", "次/月卡");

        valueMap.put("wx", "微信");
        valueMap.put("alipay", "支付宝");
        valueMap.put("web", "Web页面");
        valueMap.put("mini", "小程序");
        valueMap.put("pos", "POS机");

        valueMap.put(CT_FREE, "免费优惠券");
        valueMap.put(CT_COMMON, "普通优惠券");
        valueMap.put(CT_MEMBER, "会员卡");
        valueMap.put(CT_TIMES, "次卡");
        valueMap.put(CT_MONTH, "月卡");
    }

    /**
     * Loads the receipt line settings (which lines print, and in which size) that the settings
     * screen saved, or the defaults: every line printed small, the order's bar code off.
     * PrintController reads the entries by position, so a saved list of another length is not
     * used.
     */
    public static void initPrintTemplates() {
        // Holds 25 names, so the bar code is at index 24, the last entry. Adding or removing a
        // name moves that index and changes the length a saved list must match, which makes any
        // layout saved earlier fall back to the defaults.
        ArrayList<PrintTemplateData> checkout = printTemplate("门店名称", "交易类型", "操作人", "流水编号", "凭证号",
                "交易时间", "交易金额", "微信代金券优惠", "支付方式", "支付状态", "订单金额", "赠送金额", "优惠金额",
                "优惠详情", "会员名称", "会员卡号", "会员等级", "手机号码", "当前余额", "剩余积分", "打印时间", "备注",
                "门店电话", "门店地址", "流水条形码");
        // The bar code has one size only.
        checkout.get(24).setFontSize(0);
        // Gets back either a new list built from the saved JSON or this same default object.
        checkPrintTemplateList = loadPrintTemplate(PRINT_TEMPLATE_SETTING_CHECKOUT, checkout);

        // Index 0 is the product bar code, which is switched off and given size 0. The product
        // code entry keeps the values it was built with.
        ArrayList<PrintTemplateData> order = printTemplate("商品条形码", "商品编码");
        order.get(0).setPrint(false);
        order.get(0).setFontSize(0);
        orderPrintTemplateList = loadPrintTemplate(PRINT_TEMPLATE_SETTING_ORDER, order);

        // Fourteen entries, all left as built, so every gas receipt line prints at the starting
        // size unless a saved 14-entry list replaces it.
        gasPrintTemplateList = loadPrintTemplate(PRINT_TEMPLATE_SETTING_GAS, printTemplate("门店名称", "操作人",
                "交易类型", "流水编号", "交易时间", "油枪号", "油品名称", "加油金额", "优惠金额", "支付方式", "实收金额",
                "打印时间", "门店电话", "门店地址"));
    }

    /**
     * Creates one entry per name, in argument order, each built with (name, true, 1). The order
     * matters because entries are read by position. A new list is built on each call, so the
     * setPrint and setFontSize calls on one default do not affect another.
     */
    private static ArrayList<PrintTemplateData> printTemplate(String... names) {
        ArrayList<PrintTemplateData> list = new ArrayList<>();
        for (String name : names) {
            list.add(new PrintTemplateData(name, true, 1));
        }
        return list;
    }

    /**
     * An empty saved string means nothing was stored, so the parse is skipped. A saved list is
     * kept only when its size equals the size of the defaults. For example, a saved checkout list
     * of 24 entries against the current 25 returns the defaults and drops every saved choice.
     */
    private static ArrayList<PrintTemplateData> loadPrintTemplate(String key, ArrayList<PrintTemplateData> defaults) {
        String saved = MXUtilsPreferences.getString(key, "");
        if (!saved.isEmpty()) {
            try {
                List<PrintTemplateData> list = JSON.parseArray(saved, PrintTemplateData.class);
                // A null result from parseArray is handled the same way as a size mismatch, by
                // returning the defaults.
                if (list != null && list.size() == defaults.size()) {
                    // Copied into an ArrayList because the target fields are typed ArrayList,
                    // while parseArray is declared to return a List.
                    return new ArrayList<>(list);
                }
            } catch (RuntimeException e) {
                // Malformed JSON makes fastjson throw a RuntimeException. It is handed to
                // ExceptionUtil and not rethrown, so startup carries on with the default layout.
                ExceptionUtil.doException("", e);
            }
        }
        return defaults;
    }

}
