/*
 * Connects a host app to a separate payment application on the same device. sendReq validates a
 * request, then on a background thread matches its type string to a send method, which passes
 * positional string arguments to that application's content provider through a ContentResolver
 * query. Results come back later as an Intent that the host passes to handleAction, which checks
 * the action name, reads the actionType extra and routes to a receive method. Each receive method
 * fills a typed response from shared helpers for status fields and trade details, then hands it to
 * the caller's event handler. The only shared state is the application context and calling package
 * name captured at construction.
 */
package com.ixdevo.shouyintong.sdk.api;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdevo.shouyintong.sdk.ISytEventHandler;
import com.ixdevo.shouyintong.sdk.action.ElectronicSignature;
import com.ixdevo.shouyintong.sdk.action.ElectronicSignatureStatus;
import com.ixdevo.shouyintong.sdk.action.LockPos;
import com.ixdevo.shouyintong.sdk.action.PosActivate;
import com.ixdevo.shouyintong.sdk.action.PosSign;
import com.ixdevo.shouyintong.sdk.action.PreAuth;
import com.ixdevo.shouyintong.sdk.action.PreAuthCancel;
import com.ixdevo.shouyintong.sdk.action.PreAuthDone;
import com.ixdevo.shouyintong.sdk.action.PreAuthDoneCancel;
import com.ixdevo.shouyintong.sdk.action.PreAuthDoneNotify;
import com.ixdevo.shouyintong.sdk.action.PrinterTicket;
import com.ixdevo.shouyintong.sdk.action.QrPayBScanC;
import com.ixdevo.shouyintong.sdk.action.QrPayCScanBWx;
import com.ixdevo.shouyintong.sdk.action.QrPayCScanBYl;
import com.ixdevo.shouyintong.sdk.action.QrPayCScanBZfb;
import com.ixdevo.shouyintong.sdk.action.QrPayRefund;
import com.ixdevo.shouyintong.sdk.action.QueryDeviceSn;
import com.ixdevo.shouyintong.sdk.action.ReprintTicket;
import com.ixdevo.shouyintong.sdk.action.SwipeCardRefund;
import com.ixdevo.shouyintong.sdk.action.SwipeCardRevoke;
import com.ixdevo.shouyintong.sdk.action.SwipeCardTrans;
import com.ixdevo.shouyintong.sdk.action.TransQueryDetail;
import com.ixdevo.shouyintong.sdk.action.TransQueryList;
import com.ixdevo.shouyintong.sdk.action.base.BaseReq;
import com.ixdevo.shouyintong.sdk.action.base.BaseResp;
import com.ixdevo.shouyintong.sdk.excep.SytNotFoundApplication;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

import java.util.ArrayList;
import java.util.List;

public class DefaultApiImpV1 implements SytApi {

    public final String TAG = "DefaultApiImpV1";
    /**
     * Compared with the installed payment app's version code in isSDKFeatureSupported. The test is
     * strictly greater, so a version code exactly equal to this value counts as unsupported.
     */
    public final int FEATURE_SUPPORT_VERSION = 162000;


    /**
     * Held as the application context, so the stored reference is not tied to a shorter-lived
     * Activity that may have been passed in. Every provider query and package lookup goes through
     * it.
     */
    public Context appContext;
    /**
     * Always sent as the first selection argument of every provider query. It is also the prefix
     * of the result action that handleAction accepts, so responses are matched to this package.
     */
    public String packageName;

    /**
     * Both fields are taken from the caller's context once here and never reassigned, so an
     * instance serves a single package for its whole life.
     */
    public DefaultApiImpV1(@NonNull Context context) {
        appContext = context.getApplicationContext();
        packageName = context.getPackageName();
    }


    /**
     * Copies the three status extras shared by every response onto a freshly made response and
     * returns that same object, which lets callers create and cast in one expression. A null
     * argument is returned unchanged and no extras are read.
     */
    private BaseResp getBaseResp(BaseResp baseResp, Intent intent) {
        if (baseResp != null) {
            // A missing resultCode extra becomes -1, so a response without a code never reads as
            // code 0.
            int resultCode = intent.getIntExtra("resultCode", -1);
            String errorMsg = intent.getStringExtra("errorMsg");
            String version = intent.getStringExtra("version");
            baseResp.setCode(resultCode);
            baseResp.setMsg(errorMsg);
            baseResp.setVersion(version);
        }
        return baseResp;
    }

    /**
     * Builds a TradeInfo from the flat extras of a result Intent. Numeric extras that are absent
     * default to 0 and string extras to null, so callers must treat 0 and null as "not supplied".
     */
    private TradeInfo getTradeInfo(Intent intent) {
        String date = intent.getStringExtra("transDate");
        String time = intent.getStringExtra("transTime");
        String transOrderId = intent.getStringExtra("transId");
        long transCreateTimeStamp = intent.getLongExtra("transCreatedTime", 0);
        int amount = intent.getIntExtra("amount", 0);
        String flowIdStr = intent.getStringExtra("voucherNo");
        String batchNo = intent.getStringExtra("batchNo");
        String referenceNo = intent.getStringExtra("referenceNo");
        String cardNo = intent.getStringExtra("cardNo");
        String answerCode = intent.getStringExtra("answerCode");
        String orderId = intent.getStringExtra("order_id");
        int type = intent.getIntExtra("paymentType", 0);
        int transactionType = intent.getIntExtra("transactionType", 0);
        String bankName = intent.getStringExtra("bankName");
        String merchantId = intent.getStringExtra("merchantId");
        String merchantName = intent.getStringExtra("merchantName");
        String authorizedResponseCode = intent.getStringExtra("authorizedResponseCode");
        String ixdevoMerchantId = intent.getStringExtra("ixdevoMerchantId");
        // A missing print_success extra is read as true, so a result that says nothing about
        // printing reports success.
        boolean isPrintSuccess = intent.getBooleanExtra("print_success", true);


        TradeInfo info = new TradeInfo();
        info.setAmount(amount);
        info.setMerchantId(merchantId);
        info.setMerchantName(merchantName);
        info.setCreateTimeStamp(transCreateTimeStamp);
        info.setDate(date);
        info.setTime(time);
        info.setFlowId(flowIdStr);
        info.setPayType(type);
        info.setBatchNo(batchNo);
        info.setBankName(bankName);
        info.setReferenceNo(referenceNo);
        info.setCardNo(cardNo);

        info.setAuthorizedResponseCode(authorizedResponseCode);
        info.setAnswerCode(answerCode);

        // customOrderId is always filled from transId, whatever order_id holds.
        info.setCustomOrderId(transOrderId);

        // Falls back to transId only when order_id is empty and transId is not. Example: order_id
        // absent and transId "A1" gives orderId "A1". If both are present, order_id wins. If both
        // are empty, orderId gets the empty order_id value.
        if (TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(transOrderId)) {
            info.setOrderId(transOrderId);
        } else {
            info.setOrderId(orderId);
        }

        info.setIxdevoMerchantId(ixdevoMerchantId);
        info.setTransactionType(transactionType);
        info.setPrintSuccess(isPrintSuccess);

        return info;
    }

    /**
     * Validates the request, then queues its provider call and returns right away. The return
     * value only reflects the argument check; the provider's answer arrives later through
     * handleAction, and the send methods' own boolean results are not looked at here.
     */
    private boolean processRequest(@NonNull final BaseReq baseReq) {
        // Requests that fail their own checkArgs are logged and rejected before anything is
        // queued, so the provider never sees them.
        if (!baseReq.checkArgs()) {
            Log.e(TAG, "参数错误，请检查");
            return false;
        }
        // The provider query runs on AsyncTask's background executor, which keeps the
        // cross-process call off the caller's thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Each type string must belong to the matching Req subclass, because the cast
                // happens here on the background thread. A type string with no case falls through
                // and nothing is sent.
                switch (baseReq.getType()) {
                    case "pos_activate":
                        sendPosActivate((PosActivate.Req) baseReq);
                        break;
                    case "pos_sign":
                        sendPosSign((PosSign.Req) baseReq);
                        break;
                    case "swipe_trans":
                        sendSwipeTrans((SwipeCardTrans.Req) baseReq);
                        break;
                    case "swipe_revoke":
                        sendSwipeRevoke((SwipeCardRevoke.Req) baseReq);
                        break;
                    case "swipe_refund":
                        sendSwipeRefund((SwipeCardRefund.Req) baseReq);
                        break;

                    case "b_scan_c":
                        sendQrpayBscanC((QrPayBScanC.Req) baseReq);
                        break;
                    case "v_scan_b_wx":
                        sendQrpayCscanBwx((QrPayCScanBWx.Req) baseReq);
                        break;
                    case "v_scan_b_zfb":
                        sendQrpayCscanBzfb((QrPayCScanBZfb.Req) baseReq);
                        break;
                    case "v_scan_b_yl":
                        sendQrpayCscanByl((QrPayCScanBYl.Req) baseReq);
                        break;
                    case "scan_pay_refund":
                        sendQrpayRefund((QrPayRefund.Req) baseReq);
                        break;
                    case "trans_query_list":
                        sendTransQueryList((TransQueryList.Req) baseReq);
                        break;
                    case "trans_query_detail":
                        sendTransQueryDetail((TransQueryDetail.Req) baseReq);
                        break;

                    case "print_ticket":
                        sendPrinterTicket((PrinterTicket.Req) baseReq);
                        break;
                    case "pre_auth":
                        sendPreAuth((PreAuth.Req) baseReq);
                        break;
                    case "pre_auth_cancel":
                        sendPreAuthCancel((PreAuthCancel.Req) baseReq);
                        break;
                    case "pre_auth_done":
                        sendPreAuthDone((PreAuthDone.Req) baseReq);
                        break;
                    case "pre_auth_done_notify":
                        sendPreAuthDoneNotify((PreAuthDoneNotify.Req) baseReq);
                        break;
                    case "pre_auth_done_cancel":
                        sendPreAuthDoneCancel((PreAuthDoneCancel.Req) baseReq);
                        break;
                    case "query_device_sn":
                        sendQueryDeviceSn((QueryDeviceSn.Req) baseReq);
                        break;
                    case "reprint_ticket":
                        sendReprint((ReprintTicket.Req) baseReq);
                        break;
                    case "lock_pos":
                        sendLockPos((LockPos.Req) baseReq);
                        break;
                    case "electronic_signature":
                        sendElectronicSignature((ElectronicSignature.Req) baseReq);
                        break;
                    case "electronic_signature_status":
                        sendElectronicSignatureStatus((ElectronicSignatureStatus.Req) baseReq);
                        break;
                }
            }
        });
        // Reaching this line means only that the arguments passed checkArgs and the work was
        // queued.
        return true;
    }

    /**
     * Maps the actionType extra to the receive method for that operation and returns its result.
     * Every receive method returns true, so false comes back only when the type string matches no
     * case.
     */
    private boolean processResponse(Intent intent, ISytEventHandler eventHandler) {
        String actionTypeStr = intent.getStringExtra("actionType");

        // The type strings are the same ones processRequest switches on, so a request type and its
        // result type pair up by name.
        switch (actionTypeStr) {
            case "pos_activate":
                return receivePosActivate(intent, eventHandler);
            case "pos_sign":
                return receivePosSign(intent, eventHandler);
            case "swipe_trans":
                return receiveSwipeTrans(intent, eventHandler);
            case "swipe_revoke":
                return receiveSwipeRevoke(intent, eventHandler);
            case "swipe_refund":
                return receiveSwipeRefund(intent, eventHandler);

            case "b_scan_c":
                return receiveQrpayBscanC(intent, eventHandler);
            case "v_scan_b_wx":
                return receiveQrpayCscanBwx(intent, eventHandler);
            case "v_scan_b_zfb":
                return receiveQrpayCscanBzfb(intent, eventHandler);
            case "v_scan_b_yl":
                return receiveQrpayCscanByl(intent, eventHandler);
            case "scan_pay_refund":
                return receiveQrpayRefund(intent, eventHandler);
            case "trans_query_list":
                return receiveTransQueryList(intent, eventHandler);
            case "trans_query_detail":
                return receiveTransQueryDetail(intent, eventHandler);
            case "print_ticket":
                return receivePrintTicket(intent, eventHandler);
            case "pre_auth":
                return receivePreAuth(intent, eventHandler);
            case "pre_auth_cancel":
                return receivePreAuthCancel(intent, eventHandler);
            case "pre_auth_done":
                return receivePreAuthDone(intent, eventHandler);
            case "pre_auth_done_notify":
                return receivePreAuthDoneNotify(intent, eventHandler);
            case "pre_auth_done_cancel":
                return receivePreAuthDoneCancel(intent, eventHandler);
            case "query_device_sn":
                return receiveDeviceSN(intent, eventHandler);
            case "reprint_ticket":
                return receiveReprintTicket(intent, eventHandler);
            case "lock_pos":
                return receiveLockPos(intent, eventHandler);
            // These two cases call the Intent-taking overloads, which build responses; overload
            // resolution by parameter type picks them instead of the request-sending versions.
            case "electronic_signature":
                return sendElectronicSignature(intent, eventHandler);
            case "electronic_signature_status":
                return sendElectronicSignatureStatus(intent, eventHandler);
        }
        // Unrecognised action types deliver nothing to the event handler.
        return false;
    }

    /**
     * Adds the device_sn extra to the common status fields. The handler may be null, in which case
     * the response is built and dropped.
     */
    private boolean receiveDeviceSN(Intent intent, ISytEventHandler eventHandler) {
        QueryDeviceSn.Resp baseResp = (QueryDeviceSn.Resp) getBaseResp(new QueryDeviceSn.Resp(), intent);
        baseResp.deviceSn = intent.getStringExtra("device_sn");
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }

    /**
     * Carries only the common status fields; a null handler means the result is discarded.
     */
    private boolean receiveLockPos(Intent intent, ISytEventHandler eventHandler) {
        LockPos.Resp baseResp = (LockPos.Resp) getBaseResp(new LockPos.Resp(), intent);
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }

    /**
     * Like lock_pos, only the common code, message and version are delivered.
     */
    private boolean receivePosActivate(Intent intent, ISytEventHandler eventHandler) {
        PosActivate.Resp baseResp = (PosActivate.Resp) getBaseResp(new PosActivate.Resp(), intent);
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }

    /**
     * Adds the merchant, terminal and batch strings from the result extras; each is null when its
     * extra is absent.
     */
    private boolean receivePosSign(Intent intent, ISytEventHandler eventHandler) {
        PosSign.Resp baseResp = (PosSign.Resp) getBaseResp(new PosSign.Resp(), intent);
        baseResp.merchantId = intent.getStringExtra("merchantId");
        baseResp.merchantName = intent.getStringExtra("merchantName");
        baseResp.terminalId = intent.getStringExtra("terminalId");
        baseResp.batchNo = intent.getStringExtra("batchNo");
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }

    /**
     * Each pre-auth variant attaches a full TradeInfo parsed by getTradeInfo, so the same defaults
     * and orderId fallback apply.
     */
    private boolean receivePreAuth(Intent intent, ISytEventHandler eventHandler) {
        PreAuth.Resp baseResp = (PreAuth.Resp) getBaseResp(new PreAuth.Resp(), intent);
        baseResp.tradeInfo = getTradeInfo(intent);
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }

    /**
     * Same shape as receivePreAuth, differing only in the response type handed to the handler.
     */
    private boolean receivePreAuthCancel(Intent intent, ISytEventHandler eventHandler) {
        PreAuthCancel.Resp baseResp = (PreAuthCancel.Resp) getBaseResp(new PreAuthCancel.Resp(), intent);
        baseResp.tradeInfo = getTradeInfo(intent);
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }

    /**
     * Same shape as receivePreAuth with a PreAuthDone response.
     */
    private boolean receivePreAuthDone(Intent intent, ISytEventHandler eventHandler) {
        PreAuthDone.Resp baseResp = (PreAuthDone.Resp) getBaseResp(new PreAuthDone.Resp(), intent);
        baseResp.tradeInfo = getTradeInfo(intent);
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }

    /**
     * Same shape as receivePreAuth with a PreAuthDoneCancel response.
     */
    private boolean receivePreAuthDoneCancel(Intent intent, ISytEventHandler eventHandler) {
        PreAuthDoneCancel.Resp baseResp = (PreAuthDoneCancel.Resp) getBaseResp(new PreAuthDoneCancel.Resp(), intent);
        baseResp.tradeInfo = getTradeInfo(intent);
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }

    /**
     * Same shape as receivePreAuth with a PreAuthDoneNotify response.
     */
    private boolean receivePreAuthDoneNotify(Intent intent, ISytEventHandler eventHandler) {
        PreAuthDoneNotify.Resp baseResp = (PreAuthDoneNotify.Resp) getBaseResp(new PreAuthDoneNotify.Resp(), intent);
        baseResp.tradeInfo = getTradeInfo(intent);
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }

    /**
     * The only receive method that keeps the result typed as BaseResp; it carries status fields
     * only.
     */
    private boolean receivePrintTicket(Intent intent, ISytEventHandler eventHandler) {
        BaseResp baseResp = getBaseResp(new PrinterTicket.Resp(), intent);
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }


    /**
     * The QR payment results all attach a TradeInfo built from the same extras, whichever payment
     * channel was used.
     */
    private boolean receiveQrpayBscanC(Intent intent, ISytEventHandler eventHandler) {
        QrPayBScanC.Resp baseResp = (QrPayBScanC.Resp) getBaseResp(new QrPayBScanC.Resp(), intent);
        baseResp.tradeInfo = getTradeInfo(intent);
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }

    /**
     * Same construction as receiveQrpayBscanC with the matching response type.
     */
    private boolean receiveQrpayCscanBwx(Intent intent, ISytEventHandler eventHandler) {
        QrPayCScanBWx.Resp baseResp = (QrPayCScanBWx.Resp) getBaseResp(new QrPayCScanBWx.Resp(), intent);
        baseResp.tradeInfo = getTradeInfo(intent);
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }

    /**
     * Same construction as receiveQrpayBscanC with the matching response type.
     */
    private boolean receiveQrpayCscanByl(Intent intent, ISytEventHandler eventHandler) {
        QrPayCScanBYl.Resp baseResp = (QrPayCScanBYl.Resp) getBaseResp(new QrPayCScanBYl.Resp(), intent);
        baseResp.tradeInfo = getTradeInfo(intent);
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }

    /**
     * Same construction as receiveQrpayBscanC with the matching response type.
     */
    private boolean receiveQrpayCscanBzfb(Intent intent, ISytEventHandler eventHandler) {
        QrPayCScanBZfb.Resp baseResp = (QrPayCScanBZfb.Resp) getBaseResp(new QrPayCScanBZfb.Resp(), intent);
        baseResp.tradeInfo = getTradeInfo(intent);
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }

    /**
     * Refund results reuse getTradeInfo, so the refunded amount is read from the same amount
     * extra.
     */
    private boolean receiveQrpayRefund(Intent intent, ISytEventHandler eventHandler) {
        QrPayRefund.Resp baseResp = (QrPayRefund.Resp) getBaseResp(new QrPayRefund.Resp(), intent);
        baseResp.tradeInfo = getTradeInfo(intent);
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }

    /**
     * Builds the trade details and also exposes the print outcome as a top-level field.
     */
    private boolean receiveReprintTicket(Intent intent, ISytEventHandler eventHandler) {
        ReprintTicket.Resp baseResp = (ReprintTicket.Resp) getBaseResp(new ReprintTicket.Resp(), intent);
        baseResp.tradeInfo = getTradeInfo(intent);
        // Copies the flag from the parsed TradeInfo, so an Intent with no print_success extra
        // reports true here too.
        baseResp.printSuccess = baseResp.tradeInfo.isPrintSuccess();
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }

    /**
     * Card refund result; trade details come from getTradeInfo.
     */
    private boolean receiveSwipeRefund(Intent intent, ISytEventHandler eventHandler) {
        SwipeCardRefund.Resp baseResp = (SwipeCardRefund.Resp) getBaseResp(new SwipeCardRefund.Resp(), intent);
        baseResp.tradeInfo = getTradeInfo(intent);
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }

    /**
     * Card revoke result; trade details come from getTradeInfo.
     */
    private boolean receiveSwipeRevoke(Intent intent, ISytEventHandler eventHandler) {
        SwipeCardRevoke.Resp baseResp = (SwipeCardRevoke.Resp) getBaseResp(new SwipeCardRevoke.Resp(), intent);
        baseResp.tradeInfo = getTradeInfo(intent);
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }

    /**
     * Card sale result; trade details come from getTradeInfo.
     */
    private boolean receiveSwipeTrans(Intent intent, ISytEventHandler eventHandler) {
        SwipeCardTrans.Resp baseResp = (SwipeCardTrans.Resp) getBaseResp(new SwipeCardTrans.Resp(), intent);
        baseResp.tradeInfo = getTradeInfo(intent);
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }

    /**
     * A detail query yields one TradeInfo parsed from the flat extras, unlike the list query,
     * which parses JSON.
     */
    private boolean receiveTransQueryDetail(Intent intent, ISytEventHandler eventHandler) {
        TransQueryDetail.Resp baseResp = (TransQueryDetail.Resp) getBaseResp(new TransQueryDetail.Resp(), intent);
        baseResp.tradeInfo = getTradeInfo(intent);
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }

    /**
     * Reads the trade list as a JSON array string and turns it into TradeInfo objects with Gson.
     */
    private boolean receiveTransQueryList(Intent intent, ISytEventHandler eventHandler) {
        TransQueryList.Resp baseResp = (TransQueryList.Resp) getBaseResp(new TransQueryList.Resp(), intent);
        // The list arrives as one JSON string rather than as separate extras.
        String jsonStr = intent.getStringExtra("tradeList");
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // TradeInfo objects instead of untyped maps. For a null string Gson returns null, which
        // the next check handles.
        List<TradeInfo> tradeList = new Gson().<List<TradeInfo>>fromJson(jsonStr,
                new TypeToken<List<TradeInfo>>() {
                }.getType());
        // Both null and an empty array give a fresh empty list, so handlers can iterate
        // tradeInfoList without a null check.
        if (tradeList == null || tradeList.size() == 0)
            baseResp.tradeInfoList = new ArrayList<>(); // 设置为空集合而非null
        else
            baseResp.tradeInfoList = tradeList;
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }


    /**
     * Despite its prefix, this overload handles the result Intent and carries only the common
     * status fields.
     */
    private boolean sendElectronicSignature(Intent intent, ISytEventHandler eventHandler) {
        ElectronicSignature.Resp baseResp = (ElectronicSignature.Resp) getBaseResp(new ElectronicSignature.Resp(), intent);
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }

    /**
     * Result handler for the signature status query, picked by its Intent parameter.
     */
    private boolean sendElectronicSignatureStatus(Intent intent, ISytEventHandler eventHandler) {
        ElectronicSignatureStatus.Resp baseResp = (ElectronicSignatureStatus.Resp) getBaseResp(new ElectronicSignatureStatus.Resp(), intent);
        // A missing electronic_signature_status extra is read as true.
        baseResp.isElectronicSignature = intent.getBooleanExtra("electronic_signature_status", true);
        if (eventHandler != null) {
            eventHandler.onResponse(baseResp);
        }
        return true;
    }

    /**
     * Every send method follows the same pattern: a fixed content URI whose last path segment
     * equals the request type, selection arguments that start with packageName, and the other
     * values as strings in positions the provider expects. Reordering them changes what the
     * provider reads.
     */
    private boolean sendLockPos(LockPos.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/lock_pos");
        ContentResolver contentResolver = appContext.getContentResolver();
        // Booleans and numbers are turned into text by string concatenation, so isLock becomes
        // "true" or "false".
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName, req.isLock + ""}, null);
        // The query is used only as a call. Any returned cursor is closed at once without reading,
        // and null, when the provider could not be reached or returned nothing, gives false.
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Sends the caller's authorisation code as the second argument.
     */
    private boolean sendPosActivate(PosActivate.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/pos_activate");
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName, req.authorizeCode}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Sends only the package name; the sign-in details come back in the result extras that
     * receivePosSign reads.
     */
    private boolean sendPosSign(PosSign.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/pos_sign");
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName}, null);

        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * amount goes out as its decimal text, so 100 becomes "100"; the arguments are package, print
     * flag, customer order id, amount.
     */
    private boolean sendPreAuth(PreAuth.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/pre_auth");
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName, req.isPrintTicket + "", req.customOrderId, req.amount + ""}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Arguments in order: package, print flag, amount, authCode. authCode is concatenated with "",
     * so a null value is sent as the text "null".
     */
    private boolean sendPreAuthCancel(PreAuthCancel.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/pre_auth_cancel");
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName, req.isPrintTicket + "", req.amount + "", req.authCode + ""}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Same order as pre-auth cancel, but authCode is passed as is rather than concatenated.
     */
    private boolean sendPreAuthDone(PreAuthDone.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/pre_auth_done");
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName, req.isPrintTicket + "", req.amount + "", req.authCode}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * The third position is the fixed string "0" rather than a request field, followed by authCode
     * and flowId.
     */
    private boolean sendPreAuthDoneCancel(PreAuthDoneCancel.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/pre_auth_done_cancel");
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName, req.isPrintTicket + "", "0", req.authCode, req.flowId}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Uses the same argument order as sendPreAuthDone; only the URI differs.
     */
    private boolean sendPreAuthDoneNotify(PreAuthDoneNotify.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/pre_auth_done_notify");
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName, req.isPrintTicket + "", req.amount + "", req.authCode}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * The ticket body comes from req.getContent() and is sent as one string argument.
     */
    private boolean sendPrinterTicket(PrinterTicket.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/print_ticket");
        ContentResolver contentResolver = appContext.getContentResolver();
        String content = req.getContent();
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName, content}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Merchant-scans-customer payment; amount is sent before the order id and the print flag.
     */
    private boolean sendQrpayBscanC(QrPayBScanC.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/b_scan_c");
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName, req.amount + "", req.customOrderId, req.isPrintTicket + "", req.customOrderId}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * The three customer-scans-merchant channels send identical arguments and differ only in URI.
     */
    private boolean sendQrpayCscanBwx(QrPayCScanBWx.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/v_scan_b_wx");
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName, req.amount + "", req.customOrderId, req.isPrintTicket + ""}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Same arguments as sendQrpayCscanBwx on a different URI.
     */
    private boolean sendQrpayCscanByl(QrPayCScanBYl.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/v_scan_b_yl");
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName, req.amount + "", req.customOrderId, req.isPrintTicket + ""}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Same arguments as sendQrpayCscanBwx on a different URI.
     */
    private boolean sendQrpayCscanBzfb(QrPayCScanBZfb.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/v_scan_b_zfb");
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName, req.amount + "", req.customOrderId, req.isPrintTicket + ""}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * A refund names the original trade by oriOrderId and referenceNo, sent after the amount.
     */
    private boolean sendQrpayRefund(QrPayRefund.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/scan_pay_refund");
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName, req.amount + "", req.oriOrderId, req.referenceNo, req.isPrintTicket + ""}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Sends only the package name; the serial number arrives in the device_sn extra of the result.
     */
    private boolean sendQueryDeviceSn(QueryDeviceSn.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/query_device_sn");
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Picks the ticket to reprint by orderId, referenceNo and the numeric transType sent as text.
     */
    private boolean sendReprint(ReprintTicket.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/reprint_ticket");
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName, req.orderId, req.referenceNo, req.transType + ""}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Card refund sends amount, original order id, reference number, print flag and a new customer
     * order id, in that order.
     */
    private boolean sendSwipeRefund(SwipeCardRefund.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/swipe_refund");
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName, req.amount + "", req.oriOrderId, req.referenceNo, req.isPrintTicket + "", req.customOrderId}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Card revoke sends no amount; the original trade is named by oriOrderId and referenceNo.
     */
    private boolean sendSwipeRevoke(SwipeCardRevoke.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/swipe_revoke");
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName, req.oriOrderId, req.referenceNo, req.isPrintTicket + "", req.customOrderId}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Card sale arguments match the QR customer-scans-merchant order: amount, customer order id,
     * print flag.
     */
    private boolean sendSwipeTrans(SwipeCardTrans.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/swipe_trans");
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName, req.amount + "", req.customOrderId, req.isPrintTicket + ""}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Uses the same argument layout as sendReprint.
     */
    private boolean sendTransQueryDetail(TransQueryDetail.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/trans_query_detail");
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName, req.orderId, req.referenceNo, req.transType + ""}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Paging values are sent as decimal text; the answer arrives as the tradeList JSON handled by
     * receiveTransQueryList.
     */
    private boolean sendTransQueryList(TransQueryList.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/trans_query_list");
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName, req.merchantId, req.pageIndex + "", req.pageSize + ""}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    private boolean sendElectronicSignatureStatus(ElectronicSignatureStatus.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/electronic_signature_status");
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName, ""}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Sends the wanted signature setting as "true" or "false".
     */
    private boolean sendElectronicSignature(ElectronicSignature.Req req) {
        Uri uri = Uri.parse("content://com.ixdevo.android.pospay.provider/electronic_signature");
        ContentResolver contentResolver = appContext.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, new String[]{packageName, req.isElectronicSignature + ""}, null);
        if (cursor != null) {
            cursor.close();
            return true;
        }
        return false;
    }

    @Override
    public String getSdkVersion() {
        // A fixed value, independent of which payment app version is installed.
        return "2.2";
    }

    // ************************************ for public ************************************

    @Override
    public long getSytAppVersion() {
        // Returns the installed payment app's version code, or throws SytNotFoundApplication when
        // the package is absent, so callers must handle that case.
        PackageInfo info;
        long versionCode = 0L;
        try {
            info = appContext.getPackageManager().getPackageInfo("com.ixdevo.android.pospay", 0);

            // On API 28 and later the long version code is read, which on that platform also
            // carries the major version in its upper bits. Older releases expose only the int
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = info.getLongVersionCode();
            } else {
                versionCode = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new SytNotFoundApplication();
        }
        return versionCode;
    }


    @Override
    public boolean isSDKFeatureSupported() {
        try {
            // Example: an installed version code of 162001 gives true, while 162000 gives false.
            return getSytAppVersion() > FEATURE_SUPPORT_VERSION;
        } catch (SytNotFoundApplication e) {
            // A missing app is logged and reported as unsupported instead of letting the exception
            // reach the caller.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isSytInstalled() {
        // Unlike getSytAppVersion, a missing package is logged here and turned into false rather
        // than thrown.
        PackageInfo info = null;
        try {
            info = appContext.getPackageManager().getPackageInfo("com.ixdevo.android.pospay", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info != null;
    }

    @Override
    public boolean sendReq(BaseReq baseReq) {
        // Returns true once the request is queued; the outcome comes later through handleAction.
        return processRequest(baseReq);
    }

    @Override
    public boolean sendResp(BaseReq baseReq) {
        return false;
    }

    @Override
    public boolean handleAction(@NonNull Intent intent, ISytEventHandler eventHandler) {
        // The result is true whenever the action name matches, even if processResponse finds no
        // handler for the actionType.
        boolean result = false;
        String action = intent.getAction();
        // The expected action is the calling package name followed by a fixed suffix, compared
        // without regard to case. For package "com.example.shop" only actions equal to that
        // package plus ".com.ixdevo.L3.RESULT" are handled; any other Intent is left for the
        // caller and false is returned.
        if ((packageName + ".com.ixdevo.L3.RESULT").equalsIgnoreCase(action)) {
            processResponse(intent, eventHandler);
            result = true;
        }
        return result;
    }

}
