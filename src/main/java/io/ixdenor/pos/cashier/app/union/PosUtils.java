/*
 * Drives the bank-card POS flows on the cashier device: card and QR-code payment,
 * pre-authorisation, pre-auth completion, their revocations, refunds and queries. Each public
 * entry point first checks through PhoneModelUtil that the device can do the operation, then hands
 * the work to the PosManage singleton with an anonymous PosListener. When the terminal answers,
 * the listener builds or updates a PosRecordData, stores it through PosRecordDAO where the branch
 * calls for it, writes a PosLogData row through addPayLog or addRefundLog, reports the outcome to
 * the server through HttpAction and shows a toast. Shared state comes from CashierPool: the
 * logged-in merchant, shop and user go into every log row, and unionRefund reads the current
 * refund id from it.
 */
package io.ixdenor.pos.cashier.app.union;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.data.UnionQueryData;
import io.ixdenor.pos.cashier.database.data.PosLogData;
import io.ixdenor.pos.cashier.database.data.PosRecordData;
import io.ixdenor.pos.cashier.database.table.PosLogDAO;
import io.ixdenor.pos.cashier.database.table.PosRecordDAO;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.UnionPrePayResult;
import io.ixdenor.pos.cashier.model.UnionPreRefundResult;

import org.json.JSONException;
import org.json.JSONObject;

public class PosUtils {

    /**
     * Starts a card payment for the pre-created trade. The trade id is passed to the terminal as a
     * decimal string, so 1024 becomes "1024". On success the record keeps the caller's module. On
     * failure the module is always "pay".
     */
    public static void unionPay(final UnionPrePayResult unionPrePayResult, final String module) {
        // Without a capable device or the card app, nothing is sent to the terminal and only a
        // toast is shown.
        if (PhoneModelUtil.isCanPos()) {
            PosManage.getInstance().pay2Union(unionPrePayResult.getAmount(),
                String.valueOf(unionPrePayResult.getTradeId()), new PosManage.PosListener() {

                    @Override
                    public void success(String content) {
                        PosRecordData data = new PosRecordData();
                        data.setTradeId(unionPrePayResult.getTradeId());
                        data.setMemberId(unionPrePayResult.getTradeInfo().getMemberId());
                        // A successful card payment is tagged SUCCESS with payType "union" and
                        // payType2 "union_offline". The callback below sends payType2 back, so
                        // changing it changes what the server receives.
                        data.setPayStatus("SUCCESS");
                        data.setModule(module);
                        data.setPayType("union");
                        data.setPayType2("union_offline");
                        // The remaining fields come from the terminal's raw success content,
                        // parsed by the record itself.
                        data.dealSuccessData(content);
                        // The record is stored before the log row and the server callback, so a
                        // local copy exists even if the callback does not complete.
                        PosRecordDAO.getInstance().addData(data);

                        addPayLog(data);
                        // The terminal app type picks the callback variant: the "None" variant on
                        // one app type, the progress-showing variant otherwise. Both get the same
                        // trade, record and payType2.
                        if (PhoneModelUtil.isContainWPApp()) {
                            HttpAction.unionPrePayCallBackNone(unionPrePayResult, data,
                                data.getPayType2());
                        } else {
                            HttpAction.unionPrePayCallBackWithProgress(unionPrePayResult, data,
                                data.getPayType2());
                        }
                        ToastUtil.showToast("银联支付成功");
                    }

                    @Override
                    public void fail(String resultCode, String message) {
                        PosRecordData data = new PosRecordData();
                        data.setTradeId(unionPrePayResult.getTradeId());
                        // The failure path sets the amount from the prepay result. The success
                        // path leaves it to dealSuccessData.
                        data.setAmount(MXUtilsBigDecimal.getBigDecimal(unionPrePayResult.getAmount()));
                        data.setPayType("union");
                        data.setMemberId(unionPrePayResult.getTradeInfo().getMemberId());
                        data.setPayStatus("PAYERROR");
                        data.setModule("pay");
                        // A null result code skips dealFailData, so the record keeps no terminal
                        // error and the toast below falls back to the default text.
                        if (resultCode != null) {
                            data.dealFailData(resultCode, message);
                        }
                        // Failed records are stored locally only when the other terminal app is
                        // absent. The log row and the server callback still happen either way.
                        if (!PhoneModelUtil.isContainNLApp()) {
                            PosRecordDAO.getInstance().addData(data);
                        }
                        addPayLog(data);
                        // payType2 is never set on the failure record, so the channel name is
                        // passed as a literal here.
                        HttpAction.unionPrePayCallBack(unionPrePayResult, data,
                            "union_offline");
                        // Shows the terminal's error message when present and non-empty, otherwise
                        // the fixed failure text.
                        ToastUtil.showToast((data.getErrMsg() != null && !data.getErrMsg().isEmpty()) ? data.getErrMsg()
                            : "银联支付失败");
                    }

                });
        } else {
            ToastUtil.showToast("该机暂不支持银联刷卡、或未下载相关刷卡应用");
        }
    }

    /**
     * Same flow as unionPay, but for a scanned payment code. The customer's authCode goes to the
     * terminal instead of the trade id, and the toasts use the given context.
     */
    public static void unionScanPay(final Context context, final UnionPrePayResult unionPrePayResult,
                                    final String authCode, final String module) {
        if (PhoneModelUtil.isCanPos()) {
            PosManage.getInstance().unionCodePay(unionPrePayResult.getAmount(),
                authCode, new PosManage.PosListener() {

                    @Override
                    public void success(String content) {
                        PosRecordData data = new PosRecordData();
                        data.setTradeId(unionPrePayResult.getTradeId());
                        data.setMemberId(unionPrePayResult.getTradeInfo().getMemberId());
                        data.setPayStatus("SUCCESS");
                        data.setModule(module);
                        data.setPayType("union");
                        // payType2 "union_qrcode" tells this channel apart from card swipes in the
                        // server callback and in the stored record.
                        data.setPayType2("union_qrcode");
                        data.dealSuccessData(content);
                        PosRecordDAO.getInstance().addData(data);

                        addPayLog(data);
                        if (PhoneModelUtil.isContainWPApp()) {
                            HttpAction.unionPrePayCallBackNone(unionPrePayResult, data,
                                data.getPayType2());
                        } else {
                            HttpAction.unionPrePayCallBackWithProgress(unionPrePayResult, data,
                                data.getPayType2());
                        }
                        ToastUtil.showToast(context, "云闪付支付成功");
                    }

                    @Override
                    public void fail(String resultCode, String message) {
                        PosRecordData data = new PosRecordData();
                        data.setTradeId(unionPrePayResult.getTradeId());
                        data.setAmount(MXUtilsBigDecimal.getBigDecimal(unionPrePayResult.getAmount()));
                        data.setPayType("union");
                        data.setMemberId(unionPrePayResult.getTradeInfo().getMemberId());
                        data.setPayStatus("PAYERROR");
                        data.setModule("pay");
                        // Unlike unionPay, dealFailData runs even when resultCode is null, and the
                        // toast below calls isEmpty on the error message directly.
                        data.dealFailData(resultCode, message);
                        if (!PhoneModelUtil.isContainNLApp()) {
                            PosRecordDAO.getInstance().addData(data);
                        }
                        addPayLog(data);
                        HttpAction.unionPrePayCallBack(unionPrePayResult, data,
                            "union_qrcode");
                        ToastUtil.showToast(context, data.getErrMsg().isEmpty() ? "云闪付支付失败" : data.getErrMsg());
                    }

                });
        } else {
            ToastUtil.showToast("该机暂不支持银联刷卡、或未下载相关刷卡应用");
        }
    }

    /**
     * Runs a pre-authorisation (posType 2). Its statuses are OPERATE_SUCCESS and OPERATE_FAIL
     * rather than the SUCCESS and PAYERROR used by payments. Both outcomes use the
     * progress-showing callback, whatever the terminal app type.
     */
    public static void authPay(final UnionPrePayResult unionPrePayResult) {
        if (PhoneModelUtil.canPreAuth()) {
            PosManage.getInstance().pay2Auth(unionPrePayResult.getAmount(),
                String.valueOf(unionPrePayResult.getTradeId()), new PosManage.PosListener() {

                    @Override
                    public void success(String content) {
                        PosRecordData data = new PosRecordData();
                        data.setTradeId(unionPrePayResult.getTradeId());
                        data.setMemberId(unionPrePayResult.getTradeInfo().getMemberId());
                        data.setPayStatus("OPERATE_SUCCESS");
                        data.setModule("pay");
                        data.setPayType("union");
                        data.setPayType2("union_offline");
                        // posType marks which operation produced the record: 2 pre-auth, 3
                        // pre-auth revoke, 4 pre-auth completion, 5 completion revoke.
                        data.setPosType(2);
                        data.dealSuccessData(content);
                        PosRecordDAO.getInstance().addData(data);

                        addPayLog(data);
                        HttpAction.unionPrePayCallBackWithProgress(unionPrePayResult, data,
                            data.getPayType2());
                        ToastUtil.showToast("预授权：成功");
                    }

                    @Override
                    public void fail(String resultCode, String message) {
                        PosRecordData data = new PosRecordData();
                        data.setTradeId(unionPrePayResult.getTradeId());
                        data.setAmount(MXUtilsBigDecimal.getBigDecimal(unionPrePayResult.getAmount()));
                        data.setPayType("union");
                        data.setPayType2("union_offline");
                        data.setMemberId(unionPrePayResult.getTradeInfo().getMemberId());
                        data.setPayStatus("OPERATE_FAIL");
                        data.setModule("pay");
                        data.setPosType(2);
                        data.dealFailData(resultCode, message);
                        // A failed pre-authorisation is logged and reported, but no PosRecordData
                        // row is added.
                        addPayLog(data);
                        HttpAction.unionPrePayCallBackWithProgress(unionPrePayResult, data,
                            "union_offline");
                        ToastUtil.showToast((data.getErrMsg() == null || data.getErrMsg().isEmpty()) ? "预授权：失败"
                            : data.getErrMsg());
                    }

                });
        } else {
            ToastUtil.showToast("该机具暂不支持预授权操作、或未下载相关刷卡应用。");
        }
    }

    /**
     * Revokes a pre-authorisation on the terminal. It reuses the record attached to the TradeData
     * when there is one, and reports the result to the server against the current refund id.
     */
    public static void authPayRevoke(final TradeData data,
                                     final UnionPreRefundResult unionPreRefundResult) {
        if (PhoneModelUtil.canPreAuth()) {
            PosManage.getInstance().authRevoke(data, new PosManage.PosListener() {

                @Override
                public void success(String content) {
                    // An existing record is changed in place and written back with update. A
                    // freshly built one exists only in this call: it is logged and sent, but never
                    // added to PosRecordDAO.
                    PosRecordData posRecordData = data.getPosRecordData();
                    if (posRecordData == null) {
                        posRecordData = new PosRecordData();
                        posRecordData.setPosType(3);
                        posRecordData.setPayStatus("OPERATE_SUCCESS");
                        posRecordData.dealRefundSuccessData(content);
                    } else {
                        posRecordData.setPosType(3);
                        posRecordData.setPayStatus("OPERATE_SUCCESS");
                        posRecordData.dealRefundSuccessData(content);
                        PosRecordDAO.getInstance().update(posRecordData);
                    }

                    addRefundLog(posRecordData);
                    // The integer code sent with the refund callback is 3 on a successful pre-auth
                    // revoke and 0 on failure. The final true flag is passed by all four pre-auth
                    // revoke paths, while unionRefund passes false.
                    HttpAction.unionPreRefundCallBack(data,
                        unionPreRefundResult.getRefundId(),
                        3,
                        data.getPayType(),
                        posRecordData,
                        true);
                    ToastUtil.showToast("预授权撤销：成功");
                }

                @Override
                public void fail(String resultCode, String message) {
                    PosRecordData posRecordData = data.getPosRecordData();
                    if (posRecordData == null) {
                        posRecordData = new PosRecordData();
                        posRecordData.setPosType(3);
                        posRecordData.setPayStatus("OPERATE_FAIL");
                        posRecordData.dealFailData(resultCode, message);
                    } else {
                        posRecordData.setPosType(3);
                        posRecordData.setPayStatus("OPERATE_FAIL");
                        posRecordData.dealFailData(resultCode, message);
                        PosRecordDAO.getInstance().update(posRecordData);
                    }
                    addRefundLog(posRecordData);
                    HttpAction.unionPreRefundCallBack(data,
                        unionPreRefundResult.getRefundId(),
                        0,
                        data.getPayType(),
                        posRecordData,
                        true);
                    ToastUtil.showToast("预授权撤销：失败");
                }

            });
        } else {
            ToastUtil.showToast("该机具暂不支持预授权操作、或未下载相关刷卡应用。");
        }
    }

    /**
     * Completes an earlier pre-authorisation (posType 4). The prepay result and the original trade
     * both go to the terminal. The success record is always stored. The failure record follows the
     * same terminal-app check as unionPay.
     */
    public static void authPayFinish(final UnionPrePayResult unionPrePayResult,
                                     final TradeData tradeData) {
        if (PhoneModelUtil.canPreAuth()) {
            PosManage.getInstance().pay2AuthFinish(unionPrePayResult,
                tradeData,
                new PosManage.PosListener() {

                    @Override
                    public void success(String content) {
                        PosRecordData data = new PosRecordData();
                        data.setTradeId(unionPrePayResult.getTradeId());
                        data.setMemberId(unionPrePayResult.getTradeInfo().getMemberId());
                        data.setPayStatus("SUCCESS");
                        data.setModule("pay");
                        data.setPayType("union");
                        data.setPayType2("union_offline");
                        data.setPosType(4);
                        data.dealSuccessData(content);
                        PosRecordDAO.getInstance().addData(data);

                        addPayLog(data);
                        // Unlike unionPay, completion always uses the plain callback, with no
                        // terminal-app branch.
                        HttpAction.unionPrePayCallBack(unionPrePayResult, data,
                            data.getPayType2());
                        ToastUtil.showToast("预授权完成：成功");
                    }

                    @Override
                    public void fail(String resultCode, String message) {
                        PosRecordData data = new PosRecordData();
                        data.setTradeId(unionPrePayResult.getTradeId());
                        data.setAmount(MXUtilsBigDecimal.getBigDecimal(unionPrePayResult.getAmount()));
                        data.setPayType("union");
                        data.setPayType2("union_offline");
                        data.setMemberId(unionPrePayResult.getTradeInfo().getMemberId());
                        data.setPayStatus("PAYERROR");
                        data.setModule("pay");
                        data.setPosType(4);
                        data.dealFailData(resultCode, message);
                        if (!PhoneModelUtil.isContainNLApp()) {
                            PosRecordDAO.getInstance().addData(data);
                        }
                        addPayLog(data);
                        HttpAction.unionPrePayCallBack(unionPrePayResult, data,
                            "union_offline");
                        ToastUtil.showToast((data.getErrMsg() == null || data.getErrMsg().isEmpty()) ? "预授权完成：失败"
                            : data.getErrMsg());
                    }

                });
        } else {
            ToastUtil.showToast("该机具暂不支持预授权操作、或未下载相关刷卡应用。");
        }
    }

    /**
     * Revokes a completed pre-authorisation (posType 5). Its status values are SUCCESS and
     * PAYERROR rather than the OPERATE_* pair used by authPayRevoke.
     */
    public static void authPayFinishRevoke(final TradeData data,
                                           final UnionPreRefundResult unionPreRefundResult) {
        if (PhoneModelUtil.canPreAuth()) {
            PosManage.getInstance().preAuthorizationFinishRevoke(data, new PosManage.PosListener() {

                @Override
                public void success(String content) {
                    PosRecordData posRecordData = data.getPosRecordData();
                    if (posRecordData == null) {
                        posRecordData = new PosRecordData();
                        posRecordData.setPosType(5);
                        posRecordData.setPayStatus("SUCCESS");
                        posRecordData.dealRefundSuccessData(content);
                    } else {
                        posRecordData.setPosType(5);
                        posRecordData.setPayStatus("SUCCESS");
                        posRecordData.dealRefundSuccessData(content);
                        PosRecordDAO.getInstance().update(posRecordData);
                    }
                    addRefundLog(posRecordData);
                    // Success code 1 here against 3 for the pre-auth revoke lets the server tell
                    // the two revocations apart. Failure is 0 for both.
                    HttpAction.unionPreRefundCallBack(data,
                        unionPreRefundResult.getRefundId(),
                        1,
                        data.getPayType(),
                        posRecordData,
                        true);
                    ToastUtil.showToast("预授权完成撤销：成功");
                }

                @Override
                public void fail(String resultCode, String message) {
                    PosRecordData posRecordData = data.getPosRecordData();
                    if (posRecordData == null) {
                        posRecordData = new PosRecordData();
                        posRecordData.setPosType(5);
                        posRecordData.setPayStatus("PAYERROR");
                        posRecordData.dealFailData(resultCode, message);
                    } else {
                        posRecordData.setPosType(5);
                        posRecordData.setPayStatus("PAYERROR");
                        posRecordData.dealFailData(resultCode, message);
                        PosRecordDAO.getInstance().update(posRecordData);
                    }
                    addRefundLog(posRecordData);
                    HttpAction.unionPreRefundCallBack(data,
                        unionPreRefundResult.getRefundId(),
                        0,
                        data.getPayType(),
                        posRecordData,
                        true);
                    ToastUtil.showToast("预授权完成撤销：失败");
                }

            });
        } else {
            ToastUtil.showToast("该机具暂不支持预授权操作、或未下载相关刷卡应用。");
        }
    }

    /**
     * Builds one payment log row from a record and stores it locally. Every payment-side listener
     * above calls it after the record has been filled in.
     */
    public static void addPayLog(PosRecordData data) {
        PosLogData logData = new PosLogData();
        logData.setCardNum(data.getCardNum());
        logData.setTradeId(data.getTradeId());
        // Merchant, shop and user ids are filled in only when a login result is cached. Without
        // one the row is still written, with those fields unset.
        if (CashierPool.loginResult != null) {
            logData.setMerchantId(CashierPool.loginResult.getMerchantInfo().getMerchantId());
            logData.setShopId(CashierPool.loginResult.getShopInfo().getShopId());
            logData.setUserId(CashierPool.loginResult.getUserInfo().getUserId());
        }
        logData.setAction("pay");
        // The order number is the terminal transaction id from the record, so a failure record
        // without parsed terminal data logs none.
        logData.setOrderNum(data.getTransId());
        logData.setAppVersion(CashierApplication.getVersionName(MXActivityManagers.getCurrentActivity()));
        // Unix time in whole seconds: 1700000000987 ms becomes "1700000000".
        logData.setOperationTime(String.valueOf(System.currentTimeMillis() / 1000));
        // The whole record is serialised with fastjson as the logged response, so fields added to
        // PosRecordData also appear here.
        logData.setResponse(JSON.toJSONString(data));
        JSONObject bodyObj = new JSONObject();
        // The body holds only tradeId and amount. org.json drops a key when put receives a null
        // value, so a record without an amount gives a body with only tradeId.
        try {
            bodyObj.put("tradeId", data.getTradeId());
            bodyObj.put("amount", data.getAmount());
        } catch (JSONException e) {
            // A JSON error is handed to ExceptionUtil, and the log row is still stored with
            // whatever the body holds.
            ExceptionUtil.doException("", e);
        }
        logData.setBody(bodyObj.toString());
        PosLogDAO.getInstance().addData(logData);
    }

    /**
     * Refunds a card trade with no device capability check. The refund id is read from
     * CashierPool.unionPreRefundResult, so that must be set before this runs. Code 1 is sent on
     * success and 0 on failure, with payType fixed to "union_offline".
     */
    public static void unionRefund(final Context context, final TradeData data) {
        PosManage.getInstance().refund(data, "union", new PosManage.PosListener() {
            @Override
            public void success(String content) {
                // Neither branch sets posType or a pay status, so an existing record keeps its
                // earlier values apart from what the parse step changes.
                PosRecordData posRecordData = data.getPosRecordData();
                if (posRecordData == null) {
                    posRecordData = new PosRecordData();
                    posRecordData.dealRefundSuccessData(content);
                } else {
                    posRecordData.dealRefundSuccessData(content);
                    PosRecordDAO.getInstance().update(posRecordData);
                }
                addRefundLog(posRecordData);
                // Success uses the "None" callback on one terminal app type and the standard one
                // otherwise. The failure path always uses the standard callback.
                if (PhoneModelUtil.isContainWPApp()) {
                    HttpAction.unionPreRefundCallBackNone(data,
                        CashierPool.unionPreRefundResult.getRefundId(),
                        1,
                        "union_offline",
                        posRecordData,
                        false);
                } else {
                    HttpAction.unionPreRefundCallBack(data,
                        CashierPool.unionPreRefundResult.getRefundId(),
                        1,
                        "union_offline",
                        posRecordData,
                        false);
                }
                ToastUtil.showToast(context, "银联退款成功");
            }

            @Override
            public void fail(String resultCode, String message) {
                PosRecordData posRecordData = data.getPosRecordData();
                if (posRecordData == null) {
                    posRecordData = new PosRecordData();
                    posRecordData.dealFailData(resultCode, message);
                } else {
                    posRecordData.dealFailData(resultCode, message);
                    PosRecordDAO.getInstance().update(posRecordData);
                }
                addRefundLog(posRecordData);
                HttpAction.unionPreRefundCallBack(data,
                    CashierPool.unionPreRefundResult.getRefundId(),
                    0,
                    "union_offline",
                    posRecordData,
                    false);
                // The terminal's message, when present, is appended after the fixed failure
                // prefix.
                if (message != null) {
                    ToastUtil.showToast("银联退款失败:" + message);
                } else {
                    ToastUtil.showToast("银联退款失败");
                }
            }
        });
    }

    /**
     * Refund-side counterpart of addPayLog, with action "unionRefund". It reads
     * CashierPool.loginResult and its nested info directly, so callers expect a logged-in session.
     */
    private static void addRefundLog(PosRecordData data) {
        PosLogData logData = new PosLogData();
        logData.setCardNum(data.getCardNum());
        logData.setTradeId(data.getTradeId());
        logData.setMerchantId(CashierPool.loginResult.getMerchantInfo().getMerchantId());
        logData.setShopId(CashierPool.loginResult.getShopInfo().getShopId());
        logData.setUserId(CashierPool.loginResult.getUserInfo().getUserId());
        logData.setAction("unionRefund");
        logData.setOrderNum(data.getTransId());
        logData.setAppVersion(CashierApplication.getVersionName(MXActivityManagers.getCurrentActivity()));
        logData.setOperationTime(String.valueOf(System.currentTimeMillis() / 1000));
        logData.setResponse(JSON.toJSONString(data));
        // The refund body carries tradeId, voucher and payType instead of the amount. Null values
        // are dropped by org.json in the same way as in addPayLog.
        JSONObject bodyObj = new JSONObject();
        try {
            bodyObj.put("tradeId", data.getTradeId());
            bodyObj.put("voucher", data.getVoucher());
            bodyObj.put("payType", data.getPayType());
        } catch (JSONException e) {
            ExceptionUtil.doException("", e);
        }
        logData.setBody(bodyObj.toString());
        PosLogDAO.getInstance().addData(logData);
    }


    /**
     * Passes a query straight to the terminal with the caller's listener. Unlike the flows above,
     * nothing is logged, stored or reported here, so all result handling belongs to the caller.
     */
    public static void unionQuery(UnionQueryData unionQueryData, PosManage.PosListener posListener) {
        if (PhoneModelUtil.isCanPos()) {
            PosManage.getInstance().query(unionQueryData, posListener);
        } else {
            ToastUtil.showToast("该机暂不支持银联刷卡、或未下载相关刷卡应用");
        }
    }

}
