/*
 * Sends card, QR-code, refund, query, pre-authorization and settlement requests to whichever
 * payment backend the terminal offers. A singleton from getInstance keeps a static activity and an
 * SytApi handle, and rebuilds the handle when the current activity changes, so intents and SDK
 * requests start from the screen in front. Each operation first stores the caller's PosListener in
 * one shared field. It then picks a backend: for most operations by the stored int
 * "sp_union_dest_type", where 0 tries installed apps through PhoneModelUtil in a fixed order, 1
 * sends SytApi requests when the SDK was found installed, and 2 uses FuYouController intents.
 * Answers come later, through the activity's result callback or through the controllers, and other
 * code gets the latest listener back with getPosListener.
 */
package io.ixdenor.pos.cashier.app.union;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.drasatro.frame.utils.MXUtilsBigDecimal;
import com.ixdevo.shouyintong.sdk.action.PosActivate;
import com.ixdevo.shouyintong.sdk.action.PosSign;
import com.ixdevo.shouyintong.sdk.action.PreAuth;
import com.ixdevo.shouyintong.sdk.action.PreAuthCancel;
import com.ixdevo.shouyintong.sdk.action.PreAuthDone;
import com.ixdevo.shouyintong.sdk.action.PreAuthDoneCancel;
import com.ixdevo.shouyintong.sdk.action.SwipeCardRevoke;
import com.ixdevo.shouyintong.sdk.action.SwipeCardTrans;
import com.ixdevo.shouyintong.sdk.action.TransQueryDetail;
import com.ixdevo.shouyintong.sdk.api.SytApi;
import com.ixdevo.shouyintong.sdk.api.SytFactory;

import info.brilezo.anframe.manager.MXActivityManager;
import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.data.UnionQueryData;
import io.ixdenor.pos.cashier.database.data.PosRecordData;
import io.ixdenor.pos.cashier.model.UnionPrePayResult;

public class PosManage {
    public static final String POS_TYPE_ALI = "ali";
    public static final String POS_TYPE_WX = "wx";
    public static final String POS_TYPE_UNION = "union";
    /**
     * The ACTION_ values serve as request codes for startActivityForResult, so the activity that
     * gets the result can tell which terminal app answered. They are grouped by thousands per app
     * family.
     */
    public static final int ACTION_TL_PAYMENT = 1000;
    public static final int ACTION_TL_REFUND = 1001;
    public static final int ACTION_TL_CALCULATE = 1002;

    public static final int ACTION_FZG = 2000;
    public static final int ACTION_FY_PRINT = 2001;
    public static final int ACTION_FY = 2002;
    public static final int ACTION_QUERY_TRADE = 2003;

    public static final int ACTION_YZ = 3000;
    public static final int ACTION_NL = 4000;
    /**
     * Photo request codes sit in the 5000 range, which keeps them apart from the payment request
     * codes when one result handler switches over all of them.
     */
    public static final int ADD_PHOTO_CODE = 5001;
    public static final int UPDATE_PHOTO_CODE = 5002;
    public static final int ADD_CATE_PHOTO_CODE = 5003;
    public static final int ADD_PRODUCT_IMG = 5004;

    /**
     * Rebuilt by getInstance whenever a different current activity appears, so sendReq always goes
     * through a handle made for the newest activity seen.
     */
    private SytApi sytApi;

    /**
     * Static and refreshed on every getInstance call. It holds whatever activity was current at
     * the latest getInstance call.
     */
    private static Activity activity;

    /**
     * One slot shared by every operation. Each call overwrites it, so if a second request starts
     * before the first one answers, both answers can only reach the second caller's listener.
     */
    private PosListener posListener;
    /**
     * Gates every case-1 branch below. When it is false, those branches only show an install
     * prompt toast and never call the listener.
     */
    private boolean installed;

    /**
     * The activity and SDK handle are first captured when the singleton is built, and are
     * refreshed by getInstance when the current activity changes. The installed flag is never
     * rechecked.
     */
    private PosManage() {
        activity = MXActivityManagers.getCurrentActivity();
        sytApi = SytFactory.createSytIml(activity);
        installed = sytApi.isSytInstalled();
    }

    public interface PosListener {
        void success(String data);

        void fail(String code, String msg);
    }

    /**
     * Sends a sign-in request straight through the SDK. Unlike the case-1 branches, it does not
     * check installed first.
     */
    public void sign() {
        PosSign.Req req = new PosSign.Req();
        sytApi.sendReq(req);
    }

    /**
     * The given code goes out as the activation request's authorizeCode. Any reply comes back
     * through the SDK, not through this method.
     */
    public void downloadTMK(String code) {
        PosActivate.Req req = new PosActivate.Req();
        req.authorizeCode = code;
        sytApi.sendReq(req);
    }

    /**
     * 获取到单例
     */
    public static synchronized PosManage getInstance() {
        // The holder class builds the instance on first access, and the JVM makes that lazy
        // creation happen only once.
        PosManage instance = PosManageHolder.instance;
        MXActivityManager manager = MXActivityManagers.getCurrentManager();
        Activity current = manager != null ? manager.getActivity() : null;
        // Only a non-null activity that differs from the stored one triggers a rebuild. Repeat
        // calls from the same screen keep the existing handle, and a missing manager leaves
        // everything as it was.
        if (current != null && current != activity) {
            activity = current;
            instance.sytApi = SytFactory.createSytIml(current);
        }
        return instance;
    }

    /**
     * 类级别的内部类
     */
    private static class PosManageHolder {
        private static final PosManage instance = new PosManage();
    }


    /**
     * 银联支付
     */
    public void pay2Union(String amount, String orderId, PosListener posListener) {
        this.posListener = posListener;
        // A preference value outside 0–2 matches no case. Then nothing is started and the listener
        // is never called.
        switch (MXUtilsPreferences.getInt("sp_union_dest_type")) {
            case 0:
                // The else-if order sets the priority: when several terminal apps are present,
                // only the first match in this chain handles the payment.
                if (PhoneModelUtil.isChinaUMS()) {//银联为商米镜像的时候支付
                    ChinaUMSController.chinaUMSPayOrRefund(true, amount, null, posListener);
                } else if (PhoneModelUtil.isContainSunMiTlApp()) {//有商米TL设备时支付
                    try {
                        // The amount is scaled by 100 before formatting, so "12.34" becomes 1234.
                        // Because plain startActivity is used, no request code comes back. The
                        // catch turns a failure to start the target activity into a toast.
                        activity.startActivity(SunMiTlController.payment(0, MXUtilsBigDecimal.bigDecimal2String_0(MXUtilsBigDecimal.getBigDecimal(amount).multiply(MXUtilsBigDecimal.getBigDecimal("100"))), orderId));
                    } catch (Exception e) {
                        ToastUtil.showToast("请下载“富掌柜”或“通联支付”！");
                    }
                } else if (PhoneModelUtil.isContainNLApp()) {
                    Intent intent = NewLandController.payment("0", amount, orderId);
                    activity.startActivityForResult(intent, ACTION_NL);
                } else if (PhoneModelUtil.isContainYzApp()) {
                    Intent intent = YunZhuoController.payment(POS_TYPE_UNION, amount, String.valueOf(orderId));
                    activity.startActivityForResult(intent, ACTION_YZ);
                } else if (PhoneModelUtil.isContainWPApp()) {
                    // WangController gets the activity and starts the payment itself. The last
                    // argument is 1 for card payment here, while pay2Scan passes 3 or 4.
                    WangController.payment(activity, orderId, MXUtilsBigDecimal.bigDecimal2String_0(MXUtilsBigDecimal.getBigDecimal(amount).multiply(MXUtilsBigDecimal.getBigDecimal("100"))), 1);
                } else if (PhoneModelUtil.isContainFYApp()) {
                    Intent intent = FuyousfController.pay(MXUtilsBigDecimal.bigDecimal2String_0(MXUtilsBigDecimal.getBigDecimal(amount).multiply(MXUtilsBigDecimal.getBigDecimal("100"))), String.valueOf(orderId));
                    activity.startActivityForResult(intent, PosManage.ACTION_FY);
                } else if (PhoneModelUtil.isContainLdDirectApp()) {
                    // Unlike its refund and pre-authorization calls, VellerelDirectController is
                    // not handed the listener here.
                    VellerelDirectController.pay(amount, orderId);
                } else if (PhoneModelUtil.isSXF()) {
                    SXFController.getInstance().payment(amount, orderId);
                }
                break;
            case 1:
                if (installed) {
                    if (PhoneModelUtil.isP2()) {
                        Log.e("商米P2", "发起刷卡");
                    }
                    SwipeCardTrans.Req req = new SwipeCardTrans.Req();
                    // parseInt needs the formatted scaled amount to be an integer string that fits
                    // in an int. Anything else throws NumberFormatException before the request is
                    // sent.
                    req.amount = Integer.parseInt(MXUtilsBigDecimal.bigDecimal2String_0(MXUtilsBigDecimal.getBigDecimal(amount).multiply(MXUtilsBigDecimal.getBigDecimal("100"))));
                    req.customOrderId = orderId;
                    req.isPrintTicket = true;
                    // The request id is written under "request_id" before sendReq, so it is
                    // already in place when the reply arrives. The PAY, REFUND and AUTH prefixes
                    // tell the operation kinds apart, and each new request overwrites the last
                    // one.
                    CashierPool.put("request_id", "PAY" + req.customOrderId);
                    sytApi.sendReq(req);
                } else {
                    ToastUtil.showToast("请安装乐刷收银通");
                }
                break;
            case 2:
                Intent intent = FuYouController.pay(MXUtilsBigDecimal.bigDecimal2String_0(MXUtilsBigDecimal.getBigDecimal(amount).multiply(MXUtilsBigDecimal.getBigDecimal("100"))), orderId);
                activity.startActivityForResult(intent, PosManage.ACTION_FZG);
                break;
        }
    }

    /**
     * 二维码支付
     */
    public void pay2Scan(String type, String orderPrice, String orderId, PosListener posListener) {
        this.posListener = posListener;
        // This method ignores the destination preference and only checks installed apps. A
        // terminal with none of these four apps does nothing.
        if (PhoneModelUtil.isContainSunMiTlApp()) {
            //有商米TL设备时支付
            activity.startActivity(SunMiTlController.payment(type.equals(POS_TYPE_WX) ? 3 : 1, MXUtilsBigDecimal.bigDecimal2String_0(MXUtilsBigDecimal.getBigDecimal(orderPrice).multiply(MXUtilsBigDecimal.getBigDecimal("100"))), orderId));
        } else if (PhoneModelUtil.isContainNLApp()) {
            // "11" is used for WeChat and "12" for everything else. refund uses the same codes.
            Intent intent = NewLandController.payment(type.equals(POS_TYPE_WX) ? "11" : "12", orderPrice, orderId);
            activity.startActivityForResult(intent, ACTION_NL);
        } else if (PhoneModelUtil.isContainYzApp()) {
            // YunZhuoController receives the raw type string, not a mapped code.
            Intent intent = YunZhuoController.payment(type, orderPrice, String.valueOf(orderId));
            activity.startActivityForResult(intent, ACTION_YZ);
        } else if (PhoneModelUtil.isContainWPApp()) {
            WangController.payment(activity, orderId, MXUtilsBigDecimal.bigDecimal2String_0(MXUtilsBigDecimal.getBigDecimal(orderPrice).multiply(MXUtilsBigDecimal.getBigDecimal("100"))), type.equals(POS_TYPE_WX) ? 3 : 4);
        }
    }

    public void refund(TradeData tradeData, String type, PosListener posListener) {
        this.posListener = posListener;
        switch (MXUtilsPreferences.getInt("sp_union_dest_type")) {
            case 0:
                if (PhoneModelUtil.isChinaUMS()) {
                    ChinaUMSController.chinaUMSPayOrRefund(false, null, tradeData.getPosRecordData(), posListener);
                } else if (PhoneModelUtil.isContainSunMiTlApp()) {
                    try {
                        // Type maps to a channel as follows: union→0, ali→1, any other value→3. A
                        // null type throws here, because equals is called on it.
                        activity.startActivity(SunMiTlController.refund(type.equals(POS_TYPE_UNION) ? 0 : type.equals(POS_TYPE_ALI) ? 1 : 3, String.valueOf(tradeData.getPosRecordData().getTradeId()), tradeData.getPosRecordData().getVoucher()));
                    } catch (Exception e) {
                        ToastUtil.showToast("请下载“富掌柜”或“通联支付”！");
                    }
                } else if (PhoneModelUtil.isContainNLApp()) {
                    // This is the same mapping as string codes: union→"0", ali→"12", otherwise
                    // "11".
                    String payChannel = type.equals(POS_TYPE_UNION) ? "0" : type.equals(POS_TYPE_ALI) ? "12" : "11";
                    Intent intent = NewLandController.refund(payChannel, tradeData);
                    activity.startActivityForResult(intent, ACTION_NL);
                } else if (PhoneModelUtil.isContainYzApp()) {
                    Intent intent = YunZhuoController.refund(tradeData.getPosRecordData().getVoucher());
                    activity.startActivityForResult(intent, ACTION_YZ);
                } else if (PhoneModelUtil.isContainWPApp()) {
                    WangController.refund(activity, tradeData.getPosRecordData().getVoucher());
                } else if (PhoneModelUtil.isContainFYApp()) {
                    Intent intent = FuyousfController.payCancel(tradeData.getPosRecordData().getVoucher(), String.valueOf(tradeData.getPosRecordData().getTradeId()));
                    activity.startActivityForResult(intent, ACTION_FY);
                } else if (PhoneModelUtil.isContainLdDirectApp()) {
                    VellerelDirectController.refund(tradeData.getPosRecordData(), posListener);
                } else if (PhoneModelUtil.isSXF()) {
                    SXFController.getInstance().refund(tradeData);
                }
                break;
            case 1:
                if (installed) {
                    SwipeCardRevoke.Req req = new SwipeCardRevoke.Req();
                    // Both fields carry the original trade id, so the revoke names the original
                    // order and is also tracked under that id in "request_id".
                    req.customOrderId = String.valueOf(tradeData.getPosRecordData().getTradeId());
                    req.oriOrderId = String.valueOf(tradeData.getPosRecordData().getTradeId());
                    CashierPool.put("request_id", "REFUND" + req.customOrderId);
                    sytApi.sendReq(req);
                } else {
                    ToastUtil.showToast("请安装乐刷收银通");
                }
                break;
            case 2:
                Intent intent = FuYouController.payCancel(tradeData);
                activity.startActivityForResult(intent, ACTION_FZG);
                break;
        }
    }

    /**
     * This package-private overload routes by the preference. The public query(PosRecordData)
     * below only supports WangController.
     */
    void query(UnionQueryData queryData, PosListener posListener) {
        this.posListener = posListener;
        switch (MXUtilsPreferences.getInt("sp_union_dest_type")) {
            case 0:
                if (PhoneModelUtil.isContainNLApp()) {
                    Intent intent = NewLandController.queryStatus(queryData.getAmount(), queryData.getOrderId());
                    activity.startActivityForResult(intent, ACTION_NL);
                } else if (PhoneModelUtil.isContainFYApp()) {
                    Intent intent = FuyousfController.queryTradeList();
                    activity.startActivityForResult(intent, PosManage.ACTION_QUERY_TRADE);
                } else if (PhoneModelUtil.isSXF()) {
                    SXFController.getInstance().queryStatus(queryData.getOrderId(), queryData.getVoucher(), queryData.getBathNumber(), queryData.getDateTime());
                }
                break;
            case 1:
                if (installed) {
                    TransQueryDetail.Req req = new TransQueryDetail.Req();
                    // Null fields keep the request's defaults, so a caller can query by order id,
                    // by reference number, or by both.
                    if (queryData.getOrderId() != null) {
                        req.orderId = queryData.getOrderId();
                    }
                    if (queryData.getReferenceNo() != null) {
                        req.referenceNo = queryData.getReferenceNo();
                    }
                    // The transaction type is copied as-is, so the caller chooses which kind of
                    // transaction to look up.
                    req.transType = queryData.getTransactionType();
                    sytApi.sendReq(req);
                } else {
                    ToastUtil.showToast("请安装乐刷收银通");
                }
                break;
            case 2:
                Intent intent = FuYouController.query(queryData.getOrderId());
                activity.startActivityForResult(intent, ACTION_FZG);
                break;
        }
    }

    /**
     * 预授权
     */
    void pay2Auth(String amount, String orderId, PosListener posListener) {
        this.posListener = posListener;
        // Only destinations 0 and 1 support pre-authorization. Value 2 falls through and nothing
        // happens.
        switch (MXUtilsPreferences.getInt("sp_union_dest_type")) {
            case 0:
                if (PhoneModelUtil.isContainNLApp()) {
                    Intent intent = NewLandController.preAuthorization(amount, orderId);
                    activity.startActivityForResult(intent, ACTION_NL);
                } else if (PhoneModelUtil.isSXF()) {
                    SXFController.getInstance().preAuthorization(amount, orderId);
                } else if (PhoneModelUtil.isContainLdDirectApp()) {
                    VellerelDirectController.preAuthorization(amount, orderId, posListener);
                }
                break;
            case 1:
                if (installed) {
                    PreAuth.Req req = new PreAuth.Req();
                    // The scaling and parseInt rule from pay2Union applies here too: "50.00"
                    // becomes 5000.
                    req.amount = Integer.parseInt(MXUtilsBigDecimal.bigDecimal2String_0(MXUtilsBigDecimal.getBigDecimal(amount).multiply(MXUtilsBigDecimal.getBigDecimal("100"))));
                    req.customOrderId = orderId;
                    req.isPrintTicket = true;
                    CashierPool.put("request_id", "AUTH" + req.customOrderId);
                    sytApi.sendReq(req);
                } else {
                    ToastUtil.showToast("请安装乐刷收银通");
                }
                break;
        }
    }

    /**
     * 预授权撤消
     */
    void authRevoke(TradeData tradeData, PosListener posListener) {
        this.posListener = posListener;
        switch (MXUtilsPreferences.getInt("sp_union_dest_type")) {
            case 0:
                if (PhoneModelUtil.isContainNLApp()) {
                    Intent intent = NewLandController.authRevoke(tradeData);
                    activity.startActivityForResult(intent, ACTION_NL);
                } else if (PhoneModelUtil.isSXF()) {
                    // Each backend gets what it needs. NewLand gets an intent built from
                    // tradeData, SXF gets the whole tradeData, and VellerelDirectController also
                    // gets the listener.
                    SXFController.getInstance().authRevoke(tradeData);
                } else if (PhoneModelUtil.isContainLdDirectApp()) {
                    VellerelDirectController.preAuthorizationRevoke(tradeData, posListener);
                }
                break;
            case 1:
                if (installed) {
                    PreAuthCancel.Req req = new PreAuthCancel.Req();
                    req.isPrintTicket = true;
                    // The amount comes from getIncomeAmount, which is already a BigDecimal and is
                    // scaled by 100 directly. The auth code identifies the pre-authorization to
                    // cancel.
                    req.amount = Integer.parseInt(MXUtilsBigDecimal.bigDecimal2String_0(tradeData.getIncomeAmount().multiply(MXUtilsBigDecimal.getBigDecimal("100"))));
                    req.authCode = tradeData.getUnionAuthCode();
                    sytApi.sendReq(req);
                } else {
                    ToastUtil.showToast("请安装乐刷收银通");
                }
                break;
        }
    }

    /**
     * 预授权完成撤消
     */
    void preAuthorizationFinishRevoke(TradeData tradeData, PosListener posListener) {
        this.posListener = posListener;
        switch (MXUtilsPreferences.getInt("sp_union_dest_type")) {
            case 0:
                if (PhoneModelUtil.isContainNLApp()) {
                    Intent intent = NewLandController.authFinishRevoke(tradeData);
                    activity.startActivityForResult(intent, ACTION_NL);
                } else if (PhoneModelUtil.isSXF()) {
                    SXFController.getInstance().authFinishRevoke(tradeData);
                } else if (PhoneModelUtil.isContainLdDirectApp()) {
                    VellerelDirectController.preAuthorizationFinishRevoke(tradeData.getPosRecordData(), posListener);
                }
                break;
            case 1:
                if (installed) {
                    PreAuthDoneCancel.Req req = new PreAuthDoneCancel.Req();
                    req.isPrintTicket = true;
                    // The flow id and the auth code together identify which pre-authorization
                    // completion to cancel.
                    req.flowId = tradeData.getFlowId();
                    req.authCode = tradeData.getUnionAuthCode();
                    sytApi.sendReq(req);
                } else {
                    ToastUtil.showToast("请安装乐刷收银通");
                }
                break;
        }
    }

    /**
     * 预授权完成
     */
    void pay2AuthFinish(UnionPrePayResult unionPrePayResult, TradeData tradeData, PosListener posListener) {
        this.posListener = posListener;
        switch (MXUtilsPreferences.getInt("sp_union_dest_type")) {
            case 0:
                if (PhoneModelUtil.isContainNLApp()) {
                    // The completion amount comes from unionPrePayResult, while the original
                    // pre-authorization details come from tradeData.
                    Intent intent = NewLandController.authFinish(unionPrePayResult.getAmount(), tradeData);
                    activity.startActivityForResult(intent, ACTION_NL);
                } else if (PhoneModelUtil.isSXF()) {
                    SXFController.getInstance().authFinish(unionPrePayResult.getAmount(), tradeData);
                } else if (PhoneModelUtil.isContainLdDirectApp()) {
                    VellerelDirectController.preAuthorizationFinish(unionPrePayResult.getAmount(), tradeData.getPosRecordData(), posListener);
                }
                break;
            case 1:
                if (installed) {
                    PreAuthDone.Req req = new PreAuthDone.Req();
                    // The amount is scaled and parsed like the other SDK amounts, for example
                    // "8.5" becomes 850. The auth code links this completion to its
                    // pre-authorization.
                    req.amount = Integer.parseInt(MXUtilsBigDecimal.bigDecimal2String_0(MXUtilsBigDecimal.getBigDecimal(unionPrePayResult.getAmount()).multiply(MXUtilsBigDecimal.getBigDecimal("100"))));
                    req.isPrintTicket = true;
                    req.authCode = tradeData.getUnionAuthCode();
                    sytApi.sendReq(req);
                } else {
                    ToastUtil.showToast("请安装乐刷收银通");
                }
                break;
        }
    }

    /**
     * Only the ChinaUMS terminal is handled. Elsewhere the listener is stored but nothing is sent,
     * and chinaUMSAliPay is not handed the listener.
     */
    void unionCodePay(String code, String totalPrice, PosListener posListener) {
        this.posListener = posListener;
        if (PhoneModelUtil.isChinaUMS()) {
            ChinaUMSController.chinaUMSAliPay(totalPrice, code);
        }
    }


    public void query(PosRecordData posRecordData, PosListener posListener) {
        this.posListener = posListener;
        // With WangController present, the result arrives later by other means. Otherwise the
        // listener fails at once, in the same call, with an empty code and a null message.
        if (PhoneModelUtil.isContainWPApp()) {
            WangController.query(activity, posRecordData.getVoucher());
        } else {
            this.posListener.fail("", null);
        }
    }

    /**
     * 结算
     */
    public void calculate(PosListener posListener) {
        // Settlement tries the SunMiTl app first, then VellerelDirectController. If neither is
        // present, nothing happens and the listener is never called.
        this.posListener = posListener;
        //有商米TL设备时结算
        if (PhoneModelUtil.isContainSunMiTlApp()) {
            try {
                // Plain startActivity is used, so no request code comes back. A failure to start
                // shows the same download prompt as payment.
                activity.startActivity(SunMiTlController.settlement());
            } catch (Exception e) {
                ToastUtil.showToast("请下载“富掌柜”或“通联支付”！");
            }
        } else if (PhoneModelUtil.isContainLdDirectApp()) {
            VellerelDirectController.settle();
        }
    }

    /**
     * Opens the NewLand terminal settings screen. On other terminals this does nothing.
     */
    public void goSystemPosSetting() {
        if (PhoneModelUtil.isContainNLApp()) {
            activity.startActivity(NewLandController.goSetting());
        }
    }

    /**
     * Lets result handlers outside this class fetch the callback stored by the most recent
     * operation.
     */
    public PosListener getPosListener() {
        return posListener;
    }

    /**
     * Replaces the shared callback. Anything still pending will report to this listener instead of
     * the one its operation stored.
     */
    public void setPosListener(PosListener posListener) {
        this.posListener = posListener;
    }
}
