/*
 * Keeps one OkHttp WebSocket connection open between the cashier and the server at
 * IxdenorConfig.URL, and turns its messages into UI messages, CashierPool updates and replies. In
 * onOpen the listener resets the retry state, starts the heartbeat and logs in. Each text frame
 * then goes through doWithMessage, which handles error codes first and then requires a completed
 * login before it handles any action above 1000. A socket failure or a run of unanswered
 * heartbeats reaches onDisConnect. That method tears the socket down with disConnect, reconnects
 * at once for the first three failures, and after that hands reconnection to the scheduled
 * reConnect. The flags connectStatus, socketLoginStatus, isForceClose, isTimingReconnection and
 * isTimingHeartbeat, together with tryConnectCount, coordinate these paths. initClient must run
 * before connect2Server, because client, request and listener stay null until it does.
 */
package io.ixdenor.pos.cashier.websocket;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.tencent.mars.xlog.Log;
import com.drasatro.aspectj.annotation.MXRunOnSchedule;
import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.thread.MXThreadManager;
import com.drasatro.frame.utils.MXUtilsDateTime;
import com.drasatro.frame.utils.MXUtilsMD5;
import com.drasatro.frame.utils.MXUtilsUuid;

import info.brilezo.anframe.app.MXApplication;
import info.brilezo.anframe.app.MXBaseContext;
import info.brilezo.anframe.manager.MXActivityManager;
import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.MXAspectj;
import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.IxdenorConfig;
import io.ixdenor.pos.cashier.app.face.FaceAction;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.app.speech.LocalSpeechAction;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.ConsumeCoupon;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.data.PayData;
import io.ixdenor.pos.cashier.dialog.PayingDialog;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.cash.PrePayFragment;
import io.ixdenor.pos.cashier.fragment.facepos.FaceMemberFragment;
import io.ixdenor.pos.cashier.fragment.facepos.FacePayFragment;
import io.ixdenor.pos.cashier.fragment.facepos.NewFaceMemberFragment;
import io.ixdenor.pos.cashier.fragment.mine.MineFragment;
import io.ixdenor.pos.cashier.fragment.order.OrderFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.http.HttpResult;
import io.ixdenor.pos.cashier.model.BroadcastInfo;
import io.ixdenor.pos.cashier.model.BroadcastListResult;
import io.ixdenor.pos.cashier.model.NewOrderResult;
import io.ixdenor.pos.cashier.model.PayResult;
import io.ixdenor.pos.cashier.model.socket.BroadcastReceiveData;
import io.ixdenor.pos.cashier.model.socket.BroadcastResponseData;
import io.ixdenor.pos.cashier.model.socket.HeaderData;
import io.ixdenor.pos.cashier.model.socket.HeartbeatSocketData;
import io.ixdenor.pos.cashier.model.socket.LoginSocketData;
import io.ixdenor.pos.cashier.model.socket.SocketBaseData;
import io.ixdenor.pos.cashier.model.socket.SocketResponseBaseData;
import io.ixdenor.pos.cashier.model.socket.SocketResponseData;
import io.ixdenor.pos.cashier.model.socket.VerifyTimeData;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Socket操作类<br/>
 * 对外提供的方法：<br/>
 * 1、{@link #initClient()}初始化配置<br/>
 * 2、{@link #connect2Server()}连接服务器<br/>
 * 3、{@link #disConnect(boolean)}断开连接<br/>
 * <p>
 */

public class SocketAction {

    private final String TAG = "SocketAction";

    /**
     * Set only by initClient, so connect2Server throws a NullPointerException if it is called
     * first.
     */
    private OkHttpClient client;
    /**
     * This is the socket most recently opened by connect2Server; disConnect closes and cancels it
     * but never nulls it, so sendData still reaches it afterwards and gets false from send.
     */
    private WebSocket webSocket;
    private WebSocketListener webSocketListener;
    private Request request;

    /**
     * Holds the wall-clock millis of the last heartbeat that passed the 30-second guard; onOpen
     * resets it to 0 so the first heartbeat after connecting is never skipped.
     */
    private long lastHeartbeatSendTime;
    /**
     * A single instance is reused for every heartbeat, and its try count is the
     * unanswered-heartbeat counter: each send raises it, and an action-1 reply, onOpen and
     * stopHeartbeat set it back to 0.
     */
    private HeartbeatSocketData heartbeatSocketData = new HeartbeatSocketData(1, null);
    /**
     * Set to true only in onOpen, and to false in onClosed and disConnect; while it is true,
     * connect2Server does nothing.
     */
    public boolean connectStatus = false;
    /**
     * Set to true only by an action-1000 reply, and cleared on every open and teardown; while it
     * is false, each incoming action above 1000 triggers a new login instead of being handled.
     */
    private boolean socketLoginStatus = false;

    /**
     * Set to true each time the heartbeat body runs, and to false by stopHeartbeat; onDisConnect
     * ignores heartbeat-originated disconnects while it is false.
     */
    private boolean isTimingHeartbeat = false;
    /**
     * While this is true the scheduled reConnect owns reconnection and onDisConnect returns at
     * once; onOpen clears it and cancels "reconnect_task".
     */
    private boolean isTimingReconnection = false;

    /**
     * Counts failures since the last successful open; the value 0 marks the first failure, which
     * is the only one that notifies the paying dialog and the face-pay fragment.
     */
    private int tryConnectCount;

    /**
     * Copied from the argument of disConnect, so after disConnect(true) later failures are ignored
     * until onOpen resets it.
     */
    private boolean isForceClose = false;

    private SocketAction() {
    }

    /**
     * Holder idiom: Instance is created when SocketActionHolder is first loaded, which happens on
     * the first getInstance call.
     */
    private static class SocketActionHolder {
        private static final SocketAction Instance = new SocketAction();
    }

    public static synchronized SocketAction getInstance() {

        return SocketActionHolder.Instance;
    }

    /**
     * 首先调用此方法进行初始化设置
     */
    public void initClient() {
        // Applies the same 9-second limit to connecting, reading and writing for every socket this
        // client opens.
        client = new OkHttpClient.Builder().connectTimeout(9, TimeUnit.SECONDS)
                .readTimeout(9, TimeUnit.SECONDS)
                .writeTimeout(9, TimeUnit.SECONDS).
                build();

        // The URL is read once here, and every connect2Server call reuses this same Request.
        request = new Request.Builder().url(IxdenorConfig.URL).build();
        // One listener is shared by every socket opened through connect2Server, so its callbacks
        // update this singleton's state whichever socket fires them.
        webSocketListener = new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                Log.e(TAG, "Socket连接成功");
                // Marks the link as up and sends message 2 to MainFragment and MineFragment, then
                // cancels the scheduled tasks "check_broadcast" and "check_new_order".
                connectStatus = true;
                MXActivityManagers.getCurrentManager().sendContextMessage(2,MainFragment.class.getName(),MineFragment.class.getName());
                MXThreadManager.cancelScheduledTask("check_broadcast");
                MXThreadManager.cancelScheduledTask("check_new_order");
                // The retry counter, force-close flag and reconnection flag are reset, and
                // "reconnect_task" is cancelled, so the next failure is again handled as a first
                // failure with immediate retries.
                tryConnectCount = 0;
                isForceClose = false;
                isTimingReconnection = false;
                MXThreadManager.cancelScheduledTask("reconnect_task");
                // The try count and the last-send time are zeroed before sendHeartbeat so that the
                // 30-second guard lets this heartbeat through and the unanswered count starts
                // fresh.
                heartbeatSocketData.setTryCount(0);
                lastHeartbeatSendTime = 0;
                sendHeartbeat();
                // Login status is cleared before the login request goes out, so actions above 1000
                // that arrive before the 1000 reply trigger another login instead of being
                // handled.
                socketLoginStatus = false;
                loginSocket(0);

            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                // Every text frame is handled on the listener's callback thread through
                // doWithMessage.
                SocketAction.this.doWithMessage(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Only logs the event; the socket is not closed from this side here.
                super.onClosing(webSocket, code, reason);
                Log.e(TAG, "onClosing");

            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                Log.e(TAG, "onClosed" + reason);
                // A normal close updates the status and the UI but does not start reconnection;
                // only onFailure leads to onDisConnect.
                connectStatus = false;
                MXActivityManagers.getCurrentManager().sendContextMessage(2,MainFragment.class.getName(),MineFragment.class.getName());
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                super.onFailure(webSocket, t, response);
                Log.e(TAG, "连接失败(onFailure)" + t.getMessage());
                // Passes false so that onDisConnect skips its heartbeat-only check; the
                // force-close and scheduled-reconnection guards still apply.
                SocketAction.this.onDisConnect(false);
            }
        };
    }

    /**
     * 连接服务器
     */
    public synchronized void connect2Server() {
        Log.e(TAG, "连接服务器 ");
        if (connectStatus) {
            Log.e(TAG, "已经连接成功,不需要再连接: ");
            return;
        }
        webSocket = client.newWebSocket(request, webSocketListener);
    }


    /**
     * Parses the envelope, returns early on error codes, returns early with a login request while
     * login is not done, and then dispatches on the envelope action. Example: a 2001 frame that
     * arrives right after a reconnect, before the 1000 reply, sends loginSocket(0) and is dropped.
     */
    private void doWithMessage(String text) {

        SocketResponseData socketResponseData = MXObjectParsorImpl.parseObject(text, SocketResponseData.class);
        // Only the coupon calculation (1006) and micro-pay (1007) responses are written to the
        // log.
        if (socketResponseData.getAction() == 1007 || socketResponseData.getAction() == 1006) {
            Log.e(TAG, socketResponseData.getAction() + ":" + socketResponseData.getData());
        }

        // The data field is parsed a second time to read errCode; when this gives null, errCode 0
        // or a code not listed below, handling continues to the action switch.
        SocketResponseBaseData socketResponseBaseData = MXObjectParsorImpl.parseObject(socketResponseData.getData(), SocketResponseBaseData.class);
        if (socketResponseBaseData != null) {
            switch (socketResponseBaseData.getErrCode()) {
                case 0:
                    break;
                // For errCode 40001 or 40002 the token is refreshed over HTTP and a plain login
                // (action 0) follows in the callback; this message itself is not handled.
                case 40001:
                case 40002:
                    HttpAction.refreshToken(()->loginSocket(0));
                    return;
                // The login request carries this message's action in its header, and case 1000
                // below re-sends the pending CashierPool "cur_pay_data" when the reply header
                // names 1007, 1008 or 1009. Example: a 1007 reply with errCode 40003 leads to
                // loginSocket(1007), and a 1000 reply whose header action is 1007 then calls
                // newMicroPay again.
                case 40003:
                    loginSocket(socketResponseData.getAction());
                    return;
                // errCodes 1 and 2 show the server message as a toast, and for a micro-pay
                // response the paying dialog also receives message 4.
                case 1:
                case 2:
                    ToastUtil.showToast(socketResponseBaseData.getErrMsg());
                    if (socketResponseData.getAction() == 1007) {
                        sendMessage2Dialog(4, PayingDialog.class.getName());
                    }
                    return;
            }
        }

        // Actions 1 (heartbeat) and 1000 (login) pass this gate; every higher action needs
        // socketLoginStatus.
        if (socketResponseData.getAction() > 1000) {
            //断开重连需要先登录，登录成功后再做其他操作
            if (!socketLoginStatus) {
                loginSocket(0);
                return;
            }
        }

        switch (socketResponseData.getAction()) {
            case 1:
                // A heartbeat reply resets the unanswered count, so sendHeartbeat only disconnects
                // after enough sends in a row get no reply.
                heartbeatSocketData.setTryCount(0);
                break;
            case 1000:
                // Login is marked done before the header is inspected, so the re-sent request
                // below passes the login gate when its reply arrives.
                socketLoginStatus = true;
                HeaderData headerData = MXObjectParsorImpl.parseObject(socketResponseData.getHeader(), HeaderData.class);
                if (headerData != null) {
                    switch (headerData.getAction()) {
                        case 1007:
                            PayData payData = (PayData) CashierPool.get("cur_pay_data", null);
                            if (payData != null) {
                                newMicroPay(payData);
                            }

                            break;
                        case 1008:
                            PayData rechargeData = (PayData) CashierPool.get("cur_pay_data", null);
                            if (rechargeData != null) {
                                recharge(rechargeData);
                            }

                            break;
                        case 1009:
                            PayData smartRechargeData = (PayData) CashierPool.get("cur_pay_data", null);
                            if (smartRechargeData != null) {
                                smartRecharge(smartRechargeData);
                            }

                            break;
                        default:
                            break;
                    }

                }
                break;
            case 1006:
                // Message 102 goes to the current manager for every 1006 reply, whatever its
                // status.
                MXActivityManagers.getCurrentManager().sendContextMessage(102);
                HttpResult httpResult = MXObjectParsorImpl.parseObject(socketResponseData.getData(), HttpResult.class);
                // Statuses -5 and 0 send the message text to PrePayFragment (3) and
                // FaceMemberFragment (5); status 1 sends the data as "pre_pay_result" to
                // FaceMemberFragment (1) and PrePayFragment (2); other statuses send nothing more.
                switch (httpResult.getStatus()) {
                    case -5:
                    case 0:
                        Bundle failPrePayBundle = new Bundle();
                        failPrePayBundle.putString("message", httpResult.getMessage());
                        MXActivityManagers.getCurrentManager().sendContextMessage(3, failPrePayBundle, PrePayFragment.class.getName());
                        MXActivityManagers.getCurrentManager().sendContextMessage(5, failPrePayBundle, FaceMemberFragment.class.getName());
                        break;
                    case 1:
                        Bundle successPrePayBundle = new Bundle();
                        successPrePayBundle.putString("pre_pay_result", httpResult.getData());
                        MXActivityManagers.getCurrentManager().sendContextMessage(1, successPrePayBundle, FaceMemberFragment.class.getName());
                        MXActivityManagers.getCurrentManager().sendContextMessage(2, successPrePayBundle, PrePayFragment.class.getName());
                        break;
                }
                break;
            case 1007:

                // The bundle carries the envelope uuid, the same kind of identifier that
                // newMicroPay returns to its caller.
                HttpResult payResult = MXObjectParsorImpl.parseObject(socketResponseData.getData(), HttpResult.class);
                Bundle bundle = new Bundle();
                bundle.putString("uuid", socketResponseData.getUuid());
                // -5, -4 and 0 are handled as failures; the data, if any, then decides which
                // screen hears about it and whether the payment is still pending.
                switch (payResult.getStatus()) {
                    case -5:
                    case -4:
                    case 0:
                        bundle.putString("reason", payResult.getMessage());
                        if (payResult.getData() != null) {
                            PayResult payResultData = MXObjectParsorImpl.parseObject(payResult.getData(), PayResult.class);
                            // isFromFacePay selects the target: 0 is the paying dialog, and 1, 2
                            // and 3 are face-pay fragments; any other value produces no UI
                            // message.
                            switch (payResultData.getIsFromFacePay()) {
                                case 0:
                                    // failReason 1 is checked before payStatus, so it yields
                                    // "USERPAYING" with message 3 even when payStatus is NOTPAY.
                                    // Without it, NOTPAY or USERPAYING sends message 5 with the
                                    // tradeId, and any other status sends message 3 with "NOTPAY".
                                    if (payResultData.getFailReason() == 1) {
                                        bundle.putString("pay_result_data", payResult.getData());
                                        bundle.putString("pay_result", "USERPAYING");
                                        sendMessage2Dialog(3, bundle, PayingDialog.class.getName());
                                    } else if (payResultData.getPayStatus() != null && (payResultData.getPayStatus().equals("NOTPAY") || payResultData.getPayStatus().equals("USERPAYING"))) {
                                        bundle.putLong("tradeId", payResultData.getTradeId());
                                        sendMessage2Dialog(5, bundle, PayingDialog.class.getName());
                                    } else {
                                        bundle.putString("pay_result_data", payResult.getData());
                                        bundle.putString("pay_result", "NOTPAY");
                                        sendMessage2Dialog(3, bundle, PayingDialog.class.getName());
                                    }
                                    break;
                                case 1:
                                    Bundle b1 = new Bundle();
                                    b1.putString("message", payResult.getMessage());
                                    b1.putInt("isFromFacePay", 1);
                                    // A pending status is broadcast as message 31 with the tradeId
                                    // and payType; any other status sends message 4 to the three
                                    // face fragments and reports "ERROR" through FaceAction.
                                    if (payResultData.getPayStatus() != null && (payResultData.getPayStatus().equals("NOTPAY") || payResultData.getPayStatus().equals("USERPAYING"))) {
                                        b1.putLong("tradeId", payResultData.getTradeId());
                                        b1.putString("payType",payResultData.getPayType());
                                        MXActivityManagers.getCurrentManager().sendContextMessage(31, b1);
                                    } else {
                                        MXActivityManagers.getCurrentManager().sendContextMessage(4, b1, FacePayFragment.class.getName());
                                        MXActivityManagers.getCurrentManager().sendContextMessage(4, b1, FaceMemberFragment.class.getName());
                                        MXActivityManagers.getCurrentManager().sendContextMessage(4, b1, NewFaceMemberFragment.class.getName());
                                        FaceAction.updateWxpayfacePayResult("ERROR");

                                    }

                                    break;
                                case 2:
                                    Bundle b2 = new Bundle();
                                    b2.putString("message", payResult.getMessage());
                                    b2.putInt("isFromFacePay", 2);
                                    // Same split as above, but a pending payment is broadcast as
                                    // message 23, and a final failure goes to FacePayFragment as 9
                                    // and to FaceMemberFragment as 4.
                                    if (payResultData.getPayStatus() != null && (payResultData.getPayStatus().equals("NOTPAY") || payResultData.getPayStatus().equals("USERPAYING"))) {
                                        b2.putLong("tradeId", payResultData.getTradeId());
                                        b2.putString("payType",payResultData.getPayType());
                                        MXActivityManagers.getCurrentManager().sendContextMessage(23, b2);
                                    } else {
                                        MXActivityManagers.getCurrentManager().sendContextMessage(9, b2, FacePayFragment.class.getName());
                                        MXActivityManagers.getCurrentManager().sendContextMessage(4, b2, FaceMemberFragment.class.getName());
                                    }


                                    break;
                                case 3:
                                    Bundle b3 = new Bundle();
                                    b3.putString("message", payResult.getMessage());
                                    b3.putInt("isFromFacePay", 3);
                                    MXActivityManagers.getCurrentManager().sendContextMessage(4, b3, FaceMemberFragment.class.getName());
                                    break;
                            }

                        } else {
                            // A failure with no data is always shown in the paying dialog as
                            // NOTPAY.
                            bundle.putString("pay_result", "NOTPAY");
                            sendMessage2Dialog(3, bundle, PayingDialog.class.getName());
                        }
                        break;

                    case 1:
                        // Success with isFromFacePay 0 clears "cur_attach" and the cached SKU list
                        // before reporting SUCCESS; values 1 to 3 send the raw data as "result" to
                        // the face fragments, and only value 1 also reports "SUCCESS" through
                        // FaceAction.
                        PayResult successPayResult = MXObjectParsorImpl.parseObject(payResult.getData(), PayResult.class);

                        switch (successPayResult.getIsFromFacePay()) {
                            case 0:
                                CashierPool.put("cur_attach", "");
                                if (CashierPool.skuProductDataArrayList != null) {
                                    CashierPool.skuProductDataArrayList.clear();
                                }
                                bundle.putString("pay_result_data", payResult.getData());
                                bundle.putString("pay_result", "SUCCESS");
                                sendMessage2Dialog(3, bundle, PayingDialog.class.getName());
                                break;
                            case 1:

                                Bundle b1 = new Bundle();
                                b1.putString("result", payResult.getData());
                                MXActivityManagers.getCurrentManager().sendContextMessage(3, b1, FacePayFragment.class.getName());
                                MXActivityManagers.getCurrentManager().sendContextMessage(3, b1, FaceMemberFragment.class.getName());
                                MXActivityManagers.getCurrentManager().sendContextMessage(5,b1,NewFaceMemberFragment.class.getName());
                                FaceAction.updateWxpayfacePayResult("SUCCESS");

                                break;
                            case 2:

                                Bundle b2 = new Bundle();
                                b2.putString("result", payResult.getData());
                                MXActivityManagers.getCurrentManager().sendContextMessage(10, b2, FacePayFragment.class.getName());
                                MXActivityManagers.getCurrentManager().sendContextMessage(3, b2, FaceMemberFragment.class.getName());

                                break;
                            case 3:
                                Bundle b3 = new Bundle();
                                b3.putString("result", payResult.getData());
                                MXActivityManagers.getCurrentManager().sendContextMessage(3, b3, FaceMemberFragment.class.getName());

                                break;


                        }


                        break;
                    case -6:
                        // Status -6 shows the coupon-paying state in the dialog and hands it the
                        // data as "pre_pay_result".
                        bundle.putString("pay_result", "COUPON_PAYING");
                        bundle.putString("pre_pay_result", payResult.getData());
                        sendMessage2Dialog(3, bundle, PayingDialog.class.getName());

                        break;
                }
                break;
            case 1008:
                Bundle rechargeBundle = new Bundle();
                rechargeBundle.putString("uuid", socketResponseData.getUuid());
                HttpResult rechargeResult = MXObjectParsorImpl.parseObject(socketResponseData.getData(), HttpResult.class);
                switch (rechargeResult.getStatus()) {
                    case -5:
                    case -4:
                    case 0:
                        rechargeBundle.putString("reason", rechargeResult.getMessage());
                        // Unlike the 1007 branch, a null parse result here falls through to
                        // NOTPAY. A pending NOTPAY or USERPAYING status instead sends message 5
                        // with the tradeId.
                        PayResult failRechargeData = MXObjectParsorImpl.parseObject(rechargeResult.getData(), PayResult.class);
                        if (failRechargeData != null && failRechargeData.getPayStatus() != null && (failRechargeData.getPayStatus().equals("NOTPAY") || failRechargeData.getPayStatus().equals("USERPAYING"))) {
                            rechargeBundle.putString("pay_result_data", rechargeResult.getData());
                            rechargeBundle.putLong("tradeId", failRechargeData.getTradeId());
                            sendMessage2Dialog(5, rechargeBundle, PayingDialog.class.getName());
                        } else {
                            rechargeBundle.putString("pay_result", "NOTPAY");
                            sendMessage2Dialog(3, rechargeBundle, PayingDialog.class.getName());
                        }
                        break;
                    case 1:
                        PayResult successRechargeData = MXObjectParsorImpl.parseObject(rechargeResult.getData(), PayResult.class);
                        // A successful recharge updates the cached member object's balance and
                        // points in place before the dialog is told SUCCESS.
                        MemberData memberData = (MemberData) CashierPool.get("cur_member", null);
                        if (memberData != null) {
                            memberData.setRemainAmount(successRechargeData.getRemainAmount());
                            memberData.setRemainPoint(successRechargeData.getRemainPoint());
                        }
                        rechargeBundle.putString("pay_result_data", rechargeResult.getData());
                        rechargeBundle.putString("pay_result", "SUCCESS");
                        sendMessage2Dialog(3, rechargeBundle, PayingDialog.class.getName());
                        break;
                }
                break;
            case 1009:
                new Bundle().putString("uuid", socketResponseData.getUuid());
                HttpResult smartRechargeResult = MXObjectParsorImpl.parseObject(socketResponseData.getData(), HttpResult.class);
                // Smart recharge only notifies face-pay fragments: failures with isFromFacePay 1
                // or 2 and successes with 1 or 2 are routed; other values and a null failure
                // payload produce no UI message.
                switch (smartRechargeResult.getStatus()) {
                    case -5:
                    case -4:
                    case 0:
                        if (smartRechargeResult.getData() != null) {
                            PayResult failSmartRechargeData = MXObjectParsorImpl.parseObject(smartRechargeResult.getData(), PayResult.class);
                            switch (failSmartRechargeData.getIsFromFacePay()) {
                                case 1:
                                    Bundle b1 = new Bundle();
                                    b1.putString("message", smartRechargeResult.getMessage());
                                    b1.putInt("isFromFacePay", 1);
                                    MXActivityManagers.getCurrentManager().sendContextMessage(4, b1, FacePayFragment.class.getName());
                                    MXActivityManagers.getCurrentManager().sendContextMessage(4, b1, FaceMemberFragment.class.getName());
                                    FaceAction.updateWxpayfacePayResult("ERROR");
                                    break;
                                case 2:
                                    Bundle b2 = new Bundle();
                                    // A pending status with isFromFacePay 2 is broadcast as
                                    // message 23 with tradeId and payType, as in the 1007 branch;
                                    // otherwise FacePayFragment gets message 9.
                                    if (failSmartRechargeData.getPayStatus() != null && (failSmartRechargeData.getPayStatus().equals("NOTPAY") || failSmartRechargeData.getPayStatus().equals("USERPAYING"))) {
                                        b2.putLong("tradeId", failSmartRechargeData.getTradeId());
                                        b2.putString("payType", failSmartRechargeData.getPayType());
                                        MXActivityManagers.getCurrentManager().sendContextMessage(23, b2);
                                    } else {
                                        b2.putString("message", smartRechargeResult.getMessage());
                                        b2.putInt("isFromFacePay", 2);
                                        MXActivityManagers.getCurrentManager().sendContextMessage(9, b2, FacePayFragment.class.getName());
                                    }
                                    break;
                            }
                        }
                        break;
                    case 1:
                        PayResult successSmartRechargeData = MXObjectParsorImpl.parseObject(smartRechargeResult.getData(), PayResult.class);
                        switch (successSmartRechargeData.getIsFromFacePay()) {
                            case 1:
                                Bundle b1 = new Bundle();
                                b1.putString("result", smartRechargeResult.getData());
                                MXActivityManagers.getCurrentManager().sendContextMessage(3, b1, FacePayFragment.class.getName());
                                MXActivityManagers.getCurrentManager().sendContextMessage(3, b1, FaceMemberFragment.class.getName());
                                FaceAction.updateWxpayfacePayResult("SUCCESS");
                                break;
                            case 2:
                                Bundle b2 = new Bundle();
                                b2.putString("result", smartRechargeResult.getData());
                                MXActivityManagers.getCurrentManager().sendContextMessage(10, b2, FacePayFragment.class.getName());
                                MXActivityManagers.getCurrentManager().sendContextMessage(3, b2, FaceMemberFragment.class.getName());
                                break;
                        }
                        break;
                }
                break;
            case 2004:
                BroadcastReceiveData broadcastReceiveData = MXObjectParsorImpl.parseObject(socketResponseData.getData(), BroadcastReceiveData.class);
                if (broadcastReceiveData != null) {
                    // A pushed broadcast is spoken aloud and then sent as message 106 with
                    // isDismiss true.
                    LocalSpeechAction.getInstance().startSpeaking(broadcastReceiveData.getText());
                    Bundle b1 = new Bundle();
                    b1.putString("message", broadcastReceiveData.getText());
                    b1.putBoolean("isDismiss", true);
                    MXActivityManagers.getCurrentManager().sendContextMessage(106, b1);
                }
                break;
            case 2002:
                BroadcastReceiveData broadcastReceiveData2 = MXObjectParsorImpl.parseObject(socketResponseData.getData(), BroadcastReceiveData.class);
                if (broadcastReceiveData2 != null) {
                    // The received payload is echoed back under action 2002, and message 105 is
                    // sent only when the send is accepted.
                    if (sendData(webSocket, JSON.toJSONString(new SocketBaseData(2002, broadcastReceiveData2)))) {
                        Bundle b1 = new Bundle();
                        b1.putBoolean("isPassive", true);
                        MXActivityManagers.getCurrentManager().sendContextMessage(105, b1);
                    }
                }
                break;
            case 2000:

                //已经处理过的不需要再处理了
                if (CashierPool.broadcastInfoMap == null) {
                    CashierPool.broadcastInfoMap = new ConcurrentHashMap<>();
                }
                if (CashierPool.broadcastHistoryID == null) {
                    CashierPool.broadcastHistoryID = new ConcurrentHashMap<>();
                }

                boolean hasBroadcastEnable = false;
                ArrayList<Long> analysis = new ArrayList<>();

                BroadcastListResult broadcastListResult = MXObjectParsorImpl.parseObject(socketResponseData.getData(), BroadcastListResult.class);
                if (broadcastListResult != null && broadcastListResult.getBroadcastList() != null) {
                    // Every id goes into the reply list, but only ids not yet in
                    // broadcastHistoryID are printed and queued. Example: a list with ids 7 and 8
                    // where 7 was seen earlier replies [7, 8], and only 8 is printed, recorded
                    // and, when voiceTips is above 0, queued.
                    for (BroadcastInfo i : broadcastListResult.getBroadcastList()) {

                        analysis.add(i.getId());
                        //已经处理过的不重复处理
                        if (!CashierPool.broadcastHistoryID.containsKey(i.getId())) {
                            if (i.getData() != null) {
                                if (CashierPool.loginResult.getUserSetting() != null) {
                                    if (CashierPool.loginResult.getUserSetting().getAutoPrint() == 1) {
                                        PrintController.getInstance().checkout(i.getData());
                                        if (i.getData().getMemberInfo() != null && i.getData().getConsumeCouponList() != null) {
                                            for (ConsumeCoupon coupon : i.getData().getConsumeCouponList()) {
                                                PrintController.getInstance().verifyCard(i.getData().getMemberInfo(), coupon);
                                            }
                                        }

                                    }
                                }
                            }
                            // An id is recorded as handled even when it has no data or auto-print
                            // is off, so it is never printed or queued later.
                            CashierPool.broadcastHistoryID.put(i.getId(), System.currentTimeMillis());

                            if (CashierPool.loginResult.getUserSetting().getVoiceTips() > 0) {
                                CashierPool.broadcastInfoMap.put(i.getId(), i);
                                hasBroadcastEnable = true;
                            }
                        }
                    }
                }
                // Message 5 goes out only when this batch queued at least one new entry and the
                // shared map is not empty.
                if (hasBroadcastEnable && CashierPool.broadcastInfoMap.size() > 0) {
                    MXActivityManagers.getCurrentManager().sendContextMessage(5);
                }
                // The acknowledgement is always sent, even for an empty or unparsable list, with
                // the taskId when it is available and all ids received.
                BroadcastResponseData broadcastResponseData = new BroadcastResponseData();
                if (broadcastListResult != null) {
                    broadcastResponseData.setTaskId(broadcastListResult.getTaskId());
                }
                broadcastResponseData.setBroadcastList(analysis);
                sendData(webSocket, JSON.toJSONString(new SocketBaseData<BroadcastResponseData>(2000, broadcastResponseData)));
                break;
            case 2001:
                /*
                 新订单来啦
                 */
                NewOrderResult newOrderResult = MXObjectParsorImpl.parseObject(socketResponseData.getData(), NewOrderResult.class);
                // Gas orders are deduplicated by tradeId in their own map, and the trade detail is
                // queried only the first time a tradeId arrives.
                if (newOrderResult.getModule().equals("gas")) {
                    Log.e(TAG, socketResponseData.getAction() + ":" + socketResponseData.getData());
                    if (CashierPool.gasOrderHistoryID == null) {
                        CashierPool.gasOrderHistoryID = new ConcurrentHashMap<>();
                    }
                    if (!CashierPool.gasOrderHistoryID.containsKey(newOrderResult.getTradeId())) {
                        CashierPool.gasOrderHistoryID.put(newOrderResult.getTradeId(), System.currentTimeMillis());
                        HttpAction.queryGasTradeDetail(newOrderResult.getTradeId());
                    }
                } else {
                    boolean isNewOrder = false, needShowTip = false;
                    if (CashierPool.orderHistoryID == null) {
                        CashierPool.orderHistoryID = new ConcurrentHashMap<>();
                    }
                    // Other orders are deduplicated by orderId; only the first delivery sets
                    // isNewOrder and needShowTip, which send messages 9 and 8 below.
                    if (!CashierPool.orderHistoryID.containsKey(newOrderResult.getOrderId())) {
                        CashierPool.orderHistoryID.put(newOrderResult.getOrderId(), System.currentTimeMillis());
                        needShowTip = true;
                        isNewOrder = true;
                    }
                    if (CashierPool.cacheWaitAcceptOrderList == null) {
                        CashierPool.cacheWaitAcceptOrderList = new ConcurrentHashMap<>();
                    }
                    if (!CashierPool.cacheWaitAcceptOrderList.containsKey(newOrderResult.getOrderId())) {
                        CashierPool.cacheWaitAcceptOrderList.put(newOrderResult.getOrderId(), System.currentTimeMillis());
                    }
                    // Auto-accept is checked on every delivery, repeats included, and needs both
                    // the autoAcceptOrder setting equal to 1 and the "accept_order" permission;
                    // reserve orders use the appointment endpoint.
                    if (CashierPool.loginResult.getUserSetting().getAutoAcceptOrder() == 1 && CashierPool.permissionList.contains("accept_order")) {
                        if ("reserve".equals(newOrderResult.getModule())) {
                            HttpAction.acceptAppointmentOrder(newOrderResult.getOrderId());
                        } else {
                            HttpAction.acceptOrder(newOrderResult.getOrderId(), "", newOrderResult.getModule());
                        }
                    }

                    if (isNewOrder) {
                        MXActivityManagers.getCurrentManager().sendContextMessage(9);
                    }
                    if (needShowTip) {
                        MXActivityManagers.getCurrentManager().sendContextMessage(8, MainFragment.class.getName(), OrderFragment.class.getName());
                    }
                }
                // Every 2001 message, new or repeated, is acknowledged with the same payload.
                sendData(webSocket, JSON.toJSONString(new SocketBaseData<NewOrderResult>(2001, newOrderResult)));
                break;
            case 1001:
                VerifyTimeData verifyTimeData = MXObjectParsorImpl.parseObject(socketResponseData.getData(), VerifyTimeData.class);
                if (verifyTimeData != null) {
                    // The server timestamp is parsed as yyyy-MM-dd HH:mm:ss and compared with the
                    // device clock. Example: device 10:00:00 against server 10:04:00 gives 240000
                    // ms, which is more than 180000, so the toast is shown.
                    long time = MXUtilsDateTime.string2LongDate(verifyTimeData.getCurrentTimestamp(), "yyyy-MM-dd HH:mm:ss");
                    if (Math.abs(System.currentTimeMillis() - time) > 3 * 60 * 1000) {
                        ToastUtil.showToast("当前设备时间误差比较大,请设置当前设备时间");

                    }
                }
                break;
        }
    }

    /**
     * Delivery needs a current manager, the app in the foreground and a fragment with this tag in
     * the current activity; if any of these is missing, the message is dropped without notice.
     */
    private void sendMessage2Dialog(int message, String tag) {
        MXActivityManager mxActivityManager = MXActivityManagers.getCurrentManager();
        if (mxActivityManager != null) {
            if (!MXApplication.isBackground()) {
                MXBaseContext target = mxActivityManager.getMXActivity().findFragmentByTag(tag);
                if (target != null) {
                    target.getManager().sendContextMessage(message);
                }

            }

        }
    }

    /**
     * Same delivery conditions as the overload above, but the bundle is passed along with the
     * message.
     */
    private void sendMessage2Dialog(int message, Bundle bundle, String tag) {
        MXActivityManager mxActivityManager = MXActivityManagers.getCurrentManager();
        if (mxActivityManager != null) {
            if (!MXApplication.isBackground()) {
                MXBaseContext target = mxActivityManager.getMXActivity().findFragmentByTag(tag);
                if (target != null) {
                    target.getManager().sendContextMessage(message, bundle);
                }
            }
        }
    }


    private boolean sendData(WebSocket webSocket, String data) {
        // Returns false when the socket is null or when OkHttp refuses the frame because the
        // socket is closing, closed or failed, or because its outgoing queue is full.
        return webSocket != null && webSocket.send(data);

    }

    /**
     * Sends a micro-pay request as action 1007; the result arrives later through doWithMessage
     * case 1007. Case 1000 also calls this method to re-send a payment after a login.
     */
    public String newMicroPay(PayData payData) {

        SocketBaseData<PayData> microPay = null;
        microPay = new SocketBaseData<>(1007, payData);
        Bundle payBundle = new Bundle();
        payBundle.putString("uuid", microPay.getUuid());
        String ss = JSON.toJSONString(microPay);
        Log.e(TAG, "newMicroPay：" + ss);
        // When the frame cannot be queued, failure is reported at once to the screen chosen by
        // isFromFacePay; values other than 0, 1 and 2 get no message. The uuid is returned either
        // way.
        if (!sendData(webSocket, ss)) {
            switch (payData.getIsFromFacePay()) {
                case 0:
                    payBundle.putString("reason", "网络通信不稳定，请重试");
                    payBundle.putString("pay_result", "NOTPAY");
                    sendMessage2Dialog(3, payBundle, PayingDialog.class.getName());
                    break;
                case 1:
                    Bundle b1 = new Bundle();
                    b1.putString("message", "网络通信不稳定，请重试");
                    b1.putInt("isFromFacePay", 1);
                    MXActivityManagers.getCurrentManager().sendContextMessage(4, b1, FacePayFragment.class.getName());
                    FaceAction.updateWxpayfacePayResult("ERROR");
                    break;
                case 2:
                    Bundle b2 = new Bundle();
                    b2.putString("message", "网络通信不稳定，请重试");
                    b2.putInt("isFromFacePay", 2);
                    MXActivityManagers.getCurrentManager().sendContextMessage(9, b2, FacePayFragment.class.getName());
                    break;
            }

        }
        return microPay.getUuid();

    }

    /**
     * Sends a coupon calculation as action 1006; the reply is handled by doWithMessage case 1006,
     * and a failed send only shows a toast.
     */
    public void calculatePayCoupon(PayData payData) {

        SocketBaseData<PayData> payDataSocketBaseData = null;

        payDataSocketBaseData = new SocketBaseData<>(1006, payData);
        String ss = JSON.toJSONString(payDataSocketBaseData);
        Log.e(TAG, "calculatePayCoupon：" + ss);
        if (!sendData(webSocket, ss)) {
            ToastUtil.showToast("网络通信不稳定，请重试");

        }

    }

    /**
     * Sends a recharge as action 1008 and returns its uuid; a failed send is shown in the paying
     * dialog as NOTPAY.
     */
    public String recharge(PayData payData) {
        SocketBaseData<PayData> rechargeDataSocketBaseData = null;

        rechargeDataSocketBaseData = new SocketBaseData<>(1008, payData);
        Bundle payBundle = new Bundle();
        payBundle.putString("uuid", rechargeDataSocketBaseData.getUuid());

        String ss = JSON.toJSONString(rechargeDataSocketBaseData);
        Log.e(TAG, "recharge：" + ss);
        if (!sendData(webSocket, ss)) {
            payBundle.putString("reason", "网络通信不稳定，请重试");
            payBundle.putString("pay_result", "NOTPAY");
            sendMessage2Dialog(3, payBundle, PayingDialog.class.getName());
        }
        return rechargeDataSocketBaseData.getUuid();

    }

    /**
     * Sends a smart recharge as action 1009 and returns its uuid; a failed send is shown in the
     * paying dialog with pay_result "USERPAYING", unlike recharge, which uses NOTPAY.
     */
    public String smartRecharge(PayData payData) {
        SocketBaseData<PayData> rechargeDataSocketBaseData = null;
        rechargeDataSocketBaseData = new SocketBaseData<>(1009, payData);
        Bundle payBundle = new Bundle();
        payBundle.putString("uuid", rechargeDataSocketBaseData.getUuid());
        if (!sendData(webSocket, JSON.toJSONString(rechargeDataSocketBaseData))) {
            payBundle.putString("reason", "网络通信不稳定，请重试");
            payBundle.putString("pay_result", "USERPAYING");
            sendMessage2Dialog(3, payBundle, PayingDialog.class.getName());
        }
        return rechargeDataSocketBaseData.getUuid();

    }


    /**
     * Caches reConnect's MXRunOnSchedule annotation, which is looked up by reflection on the first
     * call and reused afterwards.
     */
    private static Annotation ajc$anno$0;

    /**
     * Does not run its body directly: it wraps the body in SocketAction$AjcClosure1 and passes it,
     * together with the annotation (period 3000, name "reconnect_task"), to
     * MXAspectj.runOnScheduleThread. onOpen cancels the task under that name.
     */
    @MXRunOnSchedule(period = 3000, value = "reconnect_task")
    private void reConnect() {
        try {
            MXAspectj aspectj = MXAspectj.aspectOf();
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ProceedingJoinPoint proceedingJoinPoint = new SocketAction$AjcClosure1(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = SocketAction.class.getDeclaredMethod("reConnect").getAnnotation(MXRunOnSchedule.class);
                ajc$anno$0 = annotation;
            }
            aspectj.runOnScheduleThread(proceedingJoinPoint, (MXRunOnSchedule) annotation);
        } catch (Throwable e) {
            // Any Throwable, including the checked NoSuchMethodException from getDeclaredMethod,
            // is rethrown unchanged without being declared.
            throw sneakyThrow(e);
        }
    }

    /**
     * Each scheduled run only calls connect2Server, which returns at once once connectStatus is
     * true.
     */
    static final void reConnect_aroundBody0(SocketAction ac, JoinPoint joinPoint) {
        Log.e(ac.TAG, "定时重连,3秒连一次");
        ac.connect2Server();
    }

    /**
     * These join-point descriptors are filled once by ajc$preClinit in the static initializer and
     * passed to Factory.makeJP on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    /**
     * Builds the static descriptors for the reConnect and sendHeartbeat executions that MXAspectj
     * receives.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("SocketAction.java", SocketAction.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "reConnect", "io.ixdenor.pos.cashier.websocket.SocketAction", "", "", "", "void"), 293);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("22", "sendHeartbeat", "io.ixdenor.pos.cashier.websocket.SocketAction", "", "", "", "void"), 302);
    }

    static {
        ajc$preClinit();
    }

    /**
     * Caches sendHeartbeat's MXRunOnSchedule annotation, in the same way as ajc$anno$0.
     */
    private static Annotation ajc$anno$1;

    /**
     * Hands the heartbeat body to MXAspectj with period 60000 and name "send_heartbeat";
     * stopHeartbeat cancels that name, and onOpen calls this method again to restart it.
     */
    @MXRunOnSchedule(period = 60000, value = "send_heartbeat")
    private synchronized void sendHeartbeat() {
        try {
            MXAspectj aspectj = MXAspectj.aspectOf();
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
            ProceedingJoinPoint proceedingJoinPoint = new SocketAction$AjcClosure3(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = SocketAction.class.getDeclaredMethod("sendHeartbeat").getAnnotation(MXRunOnSchedule.class);
                ajc$anno$1 = annotation;
            }
            aspectj.runOnScheduleThread(proceedingJoinPoint, (MXRunOnSchedule) annotation);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    static final void sendHeartbeat_aroundBody2(SocketAction ac, JoinPoint joinPoint) {
        Log.e(ac.TAG, "每隔60秒发送一次心跳");
        long curTime = System.currentTimeMillis();
        // Skips any call within 30000 ms of the last counted send. Example: a tick 10 s after
        // onOpen's heartbeat returns here, while the first call after onOpen always passes because
        // the last time was reset to 0.
        if (curTime - ac.lastHeartbeatSendTime < 30000) {
            Log.e(ac.TAG, "避免未知情况导致的连续发送心跳 ");
            return;
        }
        ac.lastHeartbeatSendTime = curTime;
        ac.isTimingHeartbeat = true;
        // The count rises before the check, and each action-1 reply sets it back to 0. Starting
        // from 0, three unanswered sends raise it to 1, 2 and 3, and the fourth call reaches 4 and
        // disconnects instead of sending.
        ac.heartbeatSocketData.plusTryCount();
        if (ac.heartbeatSocketData.getTryCount() > 3) {
            Log.e(ac.TAG, "三次心跳都没有回应，认定为发生断线,不再发心跳");
            ac.heartbeatSocketData.setTryCount(0);
            // isTimingHeartbeat was set to true just above, so onDisConnect does not drop this
            // call on its heartbeat check.
            ac.onDisConnect(true);
        } else {
            // Each heartbeat gets a fresh uuid and timestamp; sign is nulled before createSign so
            // the new sign is not built from an object that still holds the previous sign.
            ac.heartbeatSocketData.setUuid(MXUtilsUuid.getUUIDNoLine());
            ac.heartbeatSocketData.setTimestamp(curTime);
            ac.heartbeatSocketData.setSign(null);
            ac.heartbeatSocketData.createSign(ac.heartbeatSocketData);
            // The send result is ignored; a heartbeat that is never delivered counts as unanswered
            // through the try count.
            ac.sendData(ac.webSocket, JSON.toJSONString(ac.heartbeatSocketData));
        }
    }


    /**
     * Logs in with the access token from CashierPool.loginResult, the app version name and the
     * device serial as action 1000. autoVerifyAction goes into the header, with 0 for a plain
     * login, and the send result is ignored.
     */
    private synchronized void loginSocket(int autoVerifyAction) {
        LoginSocketData loginSocketData = new LoginSocketData(CashierPool.loginResult.getAccessToken(), CashierApplication.getVersionName(MXActivityManagers.getCurrentActivity()), 1);
        loginSocketData.setDeviceNumber(Build.SERIAL);
        sendData(webSocket, JSON.toJSONString(new SocketBaseData<LoginSocketData>(1000, loginSocketData, new HeaderData(autoVerifyAction))));
    }


    /**
     * The checks run in order: a forced close, reconnection already scheduled, and then a
     * heartbeat disconnect after the heartbeat was stopped each end handling here.
     */
    private synchronized void onDisConnect(boolean isFromHeartbeat) {
        Log.e(TAG, "发生断线");
        if (isForceClose) {
            Log.e(TAG, "手动关闭socket，不用进行断线处理 ");
            return;
        }
        if (isTimingReconnection) {
            Log.e(TAG, "定时重连中，不用进行断线处理 ");
            return;
        }
        if (isFromHeartbeat && !isTimingHeartbeat) {
            Log.e(TAG, "来自心跳发生的断线，且心跳已经被停止发送了，不用进行断线处理 ");
            return;
        }
        // Only the first failure in a series tells the paying dialog (6) and FacePayFragment (19).
        if (tryConnectCount == 0) {
            sendMessage2Dialog(6, PayingDialog.class.getName());
            MXActivityManagers.getCurrentManager().sendContextMessage(19, FacePayFragment.class.getName());
        }

        tryConnectCount++;
        // The teardown also clears isForceClose and connectStatus, so the connect2Server call
        // below is not skipped by its early return.
        disConnect(false);
        // Failures 1 to 3 reconnect at once; the 4th sends message 7 to MainFragment, plus message
        // 8 when voice tips are on, and hands reconnection to reConnect. Further failures are then
        // ignored until onOpen clears isTimingReconnection.
        if (tryConnectCount > 3) {
            if (CashierPool.loginResult.getUserSetting().getVoiceTips() > 0) {
                MXActivityManagers.getCurrentManager().sendContextMessage(8);
            }
            MXActivityManagers.getCurrentManager().sendContextMessage(7, MainFragment.class.getName());
            isTimingReconnection = true;
            reConnect();
        } else {
            connect2Server();
        }
    }

    /**
     * Clearing isTimingHeartbeat makes onDisConnect ignore a heartbeat-triggered disconnect after
     * this point; the heartbeat restarts only when onOpen calls sendHeartbeat.
     */
    private void stopHeartbeat() {
        isTimingHeartbeat = false;
        MXThreadManager.cancelScheduledTask("send_heartbeat");
        heartbeatSocketData.setTryCount(0);
    }


    /**
     * Passing true suppresses automatic reconnection until the next successful open; onDisConnect
     * passes false.
     */
    public void disConnect(boolean isForceClose) {
        Log.e(TAG, "处理断线业务");
        this.isForceClose = isForceClose;
        socketLoginStatus = false;
        connectStatus = false;
        MXActivityManagers.getCurrentManager().sendContextMessage(2,MainFragment.class.getName(),MineFragment.class.getName());
        stopHeartbeat();
        if (client != null) {
            // Cancels every call queued or running on this client's dispatcher before the socket
            // itself is closed.
            client.dispatcher().cancelAll();
        }
        if (webSocket != null) {
            // A second close with 1001 is tried when the first is refused, and cancel then
            // discards the socket at once in either case.
            if (!webSocket.close(1000, "normal close")) {
                if (webSocketListener != null) {
                    webSocket.close(1001, "abnormal close");
                }
            }
            webSocket.cancel();
        }
    }

    /**
     * Prints only in non-release builds, in pieces of 4000 characters. Example: a 9000-character
     * string is printed as [0,4000), [4000,8000) and [8000,9000), while exactly 4000 characters go
     * out in a single call.
     */
    public static void LOGE(String TAG, String str) {
        if (!IxdenorConfig.isRelease) {
            if (str.length() > 4000) {
                for (int i = 0; i < str.length(); i += 4000) {
                    if (i + 4000 < str.length()) {
                        android.util.Log.e(TAG, str.substring(i, i + 4000));
                    } else {
                        android.util.Log.e(TAG, str.substring(i));
                    }
                }
            } else {
                android.util.Log.e(TAG, str);
            }
        }
    }

    /**
     * Rebuilds "data=<data>&key=..." from the given data, takes its MD5 hex in upper case and
     * compares it with sign; a null sign throws a NullPointerException.
     */
    private boolean verifySign(String sign, String data) {
        String tobeHex = "data=" + data + "&key=YOUR_SIGN_KEY";
        return sign.equals(MXUtilsMD5.getMD5Code(tobeHex).toUpperCase());
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so checked throwables pass through without a throws clause, and
        // the declared return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }


}
