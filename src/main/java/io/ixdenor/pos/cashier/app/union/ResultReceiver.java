/*
 * Receives a broadcast from the card-payment SDK, lets the SDK turn the intent into a typed
 * response, and reports the result for each response type to the shared PosManage listener as
 * success or fail, with the TradeInfo serialized to JSON. For card payment, refund and
 * pre-authorization, a response that carries an order id is accepted only when that id, with a
 * "PAY", "REFUND" or "AUTH" prefix, equals the request_id stored in CashierPool. Otherwise it
 * shows a toast and stops. Every other path ends in one toast that reports the outcome.
 */
package io.ixdenor.pos.cashier.app.union;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.mars.xlog.Log;
import com.ixdevo.shouyintong.sdk.action.PosActivate;
import com.ixdevo.shouyintong.sdk.action.PosSign;
import com.ixdevo.shouyintong.sdk.action.PreAuth;
import com.ixdevo.shouyintong.sdk.action.PreAuthCancel;
import com.ixdevo.shouyintong.sdk.action.PreAuthDone;
import com.ixdevo.shouyintong.sdk.action.PreAuthDoneCancel;
import com.ixdevo.shouyintong.sdk.action.PreAuthDoneNotify;
import com.ixdevo.shouyintong.sdk.action.QueryDeviceSn;
import com.ixdevo.shouyintong.sdk.action.SwipeCardRevoke;
import com.ixdevo.shouyintong.sdk.action.SwipeCardTrans;
import com.ixdevo.shouyintong.sdk.action.TransQueryDetail;
import com.ixdevo.shouyintong.sdk.api.SytFactory;
import com.ixdevo.shouyintong.sdk.info.TradeInfo;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;

public class ResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before the response is parsed, so message 102 is sent even when the response is
        // later dropped as stale.
        MXActivityManagers.getCurrentManager().sendContextMessage(102);

        // handleAction parses the intent and passes the parsed response to this lambda. All of the
        // dispatch below runs inside that callback.
        SytFactory.createSytIml(context).handleAction(intent, baseResp -> {
            Log.e("乐刷回调baseResp", JSON.toJSONString(baseResp));

            // isOk drives both the listener calls and the final toast. Later branches can still
            // turn a success into a failure through the answer code.
            boolean isOk = baseResp.isSuccessful();
            // Defaults are empty strings, so response types that set no text show no toast on
            // success.
            String errorMsg = "";
            String msgSuffix = "";
            // Preloading the SDK message and code means branches that never touch these strings
            // still produce a failure toast such as "msg(5)" for code 5.
            if (!isOk) {
                errorMsg = baseResp.getMsg();
                msgSuffix = baseResp.getCode() + "";
            }

            // Activation, sign-in and SN query only set toast text on success. On failure they
            // rely on the preloaded message and code.
            if (baseResp instanceof PosActivate.Resp) {
                if (isOk) {
                    errorMsg = "激活成功";
                }
            }
            else if (baseResp instanceof PosSign.Resp) {
                if (isOk) {
                    errorMsg = "签到成功";
                }
            }
            else if (baseResp instanceof QueryDeviceSn.Resp) {
                if (isOk) {
                    QueryDeviceSn.Resp r = (QueryDeviceSn.Resp) baseResp;
                    // The device serial from the typed response is appended to the success text.
                    errorMsg = "查询设备SN成功:" + r.deviceSn;
                }
            }
            else if (baseResp instanceof SwipeCardTrans.Resp) {
                // For every trade type below, an answer code of exactly "00" is the only approval.
                // Any other code on an SDK success is reported as a failure with fixed text.
                TradeInfo payInfo = ((SwipeCardTrans.Resp) baseResp).tradeInfo;
                // When no request_id is stored, the default "" can never match a prefixed order
                // id, so every response that carries an order id is treated as stale.
                String requestId = (String) CashierPool.get("request_id", "");
                // A null order id skips the stale check, and the outcome is decided directly.
                if (payInfo.getOrderId() == null) {
                    errorMsg = "刷卡交易成功";
                    // There are three outcomes. An SDK failure calls fail with the SDK message, a
                    // non-"00" answer code calls fail with fixed text, and otherwise success is
                    // called.
                    if (!isOk) {
                        errorMsg = baseResp.getMsg();
                        // The trailing ":" makes the toast read like "msg(code:)", unlike the
                        // plain "(code)" from the preloaded suffix.
                        msgSuffix = baseResp.getCode() + ":";
                        PosManage.getInstance()
                                .getPosListener()
                                .fail(JSON.toJSONString(payInfo), errorMsg);
                    } else if (!payInfo.getAnswerCode().equals("00")) {
                        PosManage.getInstance()
                                .getPosListener()
                                .fail(JSON.toJSONString(payInfo), "交易失败");
                        errorMsg = "交易失败";
                    } else {
                        PosManage.getInstance()
                                .getPosListener()
                                .success(JSON.toJSONString(payInfo));
                    }
                } else {
                    // Example: order id 123 is accepted only if request_id is "PAY123". On a
                    // mismatch, the return leaves the callback before any listener call or final
                    // toast.
                    if (!requestId.equals("PAY" + payInfo.getOrderId())) {
                        ToastUtil.showToast("过期数据已处理，请重试");
                        return;
                    }
                        // Once the id matches, the outcome follows the same three-way rule as a
                        // response without an order id.
                        errorMsg = "刷卡交易成功";
                        if (!isOk) {
                            errorMsg = baseResp.getMsg();
                            msgSuffix = baseResp.getCode() + ":";
                            PosManage.getInstance()
                                    .getPosListener()
                                    .fail(JSON.toJSONString(payInfo), errorMsg);
                        } else if (!payInfo.getAnswerCode().equals("00")) {
                            PosManage.getInstance()
                                    .getPosListener()
                                    .fail(JSON.toJSONString(payInfo), "交易失败");
                            errorMsg = "交易失败";
                        } else {
                            PosManage.getInstance()
                                    .getPosListener()
                                    .success(JSON.toJSONString(payInfo));
                        }
                }
            }
            else if (baseResp instanceof SwipeCardRevoke.Resp) {
                // Refund results use the same logic as payments, with different failure texts and
                // the "REFUND" prefix.
                TradeInfo payInfo = ((SwipeCardRevoke.Resp) baseResp).tradeInfo;
                String requestId = (String) CashierPool.get("request_id", "");
                if (payInfo.getOrderId() == null) {
                    errorMsg = "刷卡退款成功";
                    if (!isOk) {
                        errorMsg = baseResp.getMsg();
                        msgSuffix = baseResp.getCode() + ":";
                        PosManage.getInstance()
                                .getPosListener()
                                .fail(JSON.toJSONString(payInfo), errorMsg);
                    } else if (!payInfo.getAnswerCode().equals("00")) {
                        PosManage.getInstance()
                                .getPosListener()
                                .fail(JSON.toJSONString(payInfo), "刷卡退款失败");
                        errorMsg = "刷卡退款失败";
                    } else {
                        PosManage.getInstance()
                                .getPosListener()
                                .success(JSON.toJSONString(payInfo));
                    }
                } else {
                    // Example: order id 123 needs request_id "REFUND123". Anything else is dropped
                    // with the stale-data toast.
                    if (!requestId.equals("REFUND" + payInfo.getOrderId())) {
                        ToastUtil.showToast("过期数据已处理，请重试");
                        return;
                    }
                        errorMsg = "刷卡退款成功";
                        if (!isOk) {
                            errorMsg = baseResp.getMsg();
                            msgSuffix = baseResp.getCode() + ":";
                            PosManage.getInstance()
                                    .getPosListener()
                                    .fail(JSON.toJSONString(payInfo), errorMsg);
                        } else if (!payInfo.getAnswerCode().equals("00")) {
                            PosManage.getInstance()
                                    .getPosListener()
                                    .fail(JSON.toJSONString(payInfo), "刷卡退款失败");
                            errorMsg = "刷卡退款失败";
                        } else {
                            PosManage.getInstance()
                                    .getPosListener()
                                    .success(JSON.toJSONString(payInfo));
                        }
                }
            }
            else if (baseResp instanceof TransQueryDetail.Resp) {
                // A detail query has no stale check. On an SDK success, only the answer code picks
                // success or fail, and no toast text is set for either.
                TradeInfo payInfo = ((TransQueryDetail.Resp) baseResp).tradeInfo;
                if (isOk) {
                    if (payInfo.getAnswerCode().equals("00")) {
                        PosManage.getInstance()
                                .getPosListener()
                                .success(JSON.toJSONString(payInfo));
                    } else {
                        PosManage.getInstance()
                                .getPosListener()
                                .fail(JSON.toJSONString(payInfo), "查询失败");
                    }
                } else {
                    // On an SDK failure, the listener gets the SDK message, and the toast shows
                    // the message with "code:".
                    errorMsg = baseResp.getMsg();
                    msgSuffix = baseResp.getCode() + ":";
                    PosManage.getInstance()
                            .getPosListener()
                            .fail(JSON.toJSONString(payInfo), errorMsg);
                }
            }
            else if (baseResp instanceof PreAuth.Resp) {
                // Pre-authorization follows the payment pattern with its own texts and the "AUTH"
                // prefix.
                TradeInfo payInfo = ((PreAuth.Resp) baseResp).tradeInfo;
                String requestId = (String) CashierPool.get("request_id", "");
                if (payInfo.getOrderId() == null) {
                    errorMsg = "预授权成功";
                    if (!isOk) {
                        errorMsg = baseResp.getMsg();
                        msgSuffix = baseResp.getCode() + ":";
                        PosManage.getInstance()
                                .getPosListener()
                                .fail(JSON.toJSONString(payInfo), errorMsg);
                    } else if (!payInfo.getAnswerCode().equals("00")) {
                        PosManage.getInstance()
                                .getPosListener()
                                .fail(JSON.toJSONString(payInfo), "预授权失败");
                        errorMsg = "预授权失败";
                    } else {
                        PosManage.getInstance()
                                .getPosListener()
                                .success(JSON.toJSONString(payInfo));
                    }
                } else {
                    // Example: order id 123 needs request_id "AUTH123".
                    if (!requestId.equals("AUTH" + payInfo.getOrderId())) {
                        ToastUtil.showToast("过期数据已处理，请重试");
                        return;
                    }
                        errorMsg = "预授权成功";
                        if (!isOk) {
                            errorMsg = baseResp.getMsg();
                            msgSuffix = baseResp.getCode() + ":";
                            PosManage.getInstance()
                                    .getPosListener()
                                    .fail(JSON.toJSONString(payInfo), errorMsg);
                        } else if (!payInfo.getAnswerCode().equals("00")) {
                            PosManage.getInstance()
                                    .getPosListener()
                                    .fail(JSON.toJSONString(payInfo), "预授权失败");
                            errorMsg = "预授权失败";
                        } else {
                            PosManage.getInstance()
                                    .getPosListener()
                                    .success(JSON.toJSONString(payInfo));
                        }
                }
            }
            else if (baseResp instanceof PreAuthCancel.Resp) {
                // Pre-auth cancel, completion and completion cancel have no request_id check. They
                // act on any response of their type.
                TradeInfo payInfo = ((PreAuthCancel.Resp) baseResp).tradeInfo;
                if (!isOk) {
                    errorMsg = baseResp.getMsg();
                    msgSuffix = baseResp.getCode() + ":";
                    PosManage.getInstance()
                            .getPosListener()
                            .fail(JSON.toJSONString(payInfo), errorMsg);
                } else {
                    // Only "00" counts as a successful cancel. The success toast text is set after
                    // the listener call.
                    if (payInfo.getAnswerCode().equals("00")) {
                        PosManage.getInstance()
                                .getPosListener()
                                .success(JSON.toJSONString(payInfo));
                        errorMsg = "预授权撤销成功";
                    } else {
                        errorMsg = "预授权撤销失败";
                        PosManage.getInstance()
                                .getPosListener()
                                .fail(JSON.toJSONString(payInfo), "预授权撤销失败");
                    }
                }
            }
            else if (baseResp instanceof PreAuthDone.Resp) {
                // Completion checks the SDK result first and then the answer code, like a payment
                // without an order id.
                TradeInfo payInfo = ((PreAuthDone.Resp) baseResp).tradeInfo;
                if (!isOk) {
                    errorMsg = baseResp.getMsg();
                    msgSuffix = baseResp.getCode() + ":";
                    PosManage.getInstance()
                            .getPosListener()
                            .fail(JSON.toJSONString(payInfo), errorMsg);
                } else if (!payInfo.getAnswerCode().equals("00")) {
                    PosManage.getInstance()
                            .getPosListener()
                            .fail(JSON.toJSONString(payInfo), "预授权完成失败");
                    errorMsg = "预授权完成失败";
                } else {
                    errorMsg = "预授权完成成功";
                    PosManage.getInstance()
                            .getPosListener()
                            .success(JSON.toJSONString(payInfo));
                }
            }
            else if (baseResp instanceof PreAuthDoneNotify.Resp) {
                // The listener is not called for this response type. A successful notify only sets
                // the toast text.
                if (isOk) {
                    PreAuthDoneNotify.Resp r = (PreAuthDoneNotify.Resp) baseResp;
                    TradeInfo payInfo = r.tradeInfo;
                    errorMsg = "预授权完成通知成功";
                }
            }
            else if (baseResp instanceof PreAuthDoneCancel.Resp) {
                // Completion cancel checks the answer code only after an SDK success. An SDK
                // failure goes straight to fail with the SDK message.
                TradeInfo payInfo = ((PreAuthDoneCancel.Resp) baseResp).tradeInfo;

                if (isOk) {
                    if (payInfo.getAnswerCode().equals("00")) {
                        PosManage.getInstance()
                                .getPosListener()
                                .success(JSON.toJSONString(payInfo));
                        errorMsg = "预授权完成撤销成功";
                    } else {
                        errorMsg = "预授权完成撤销失败";
                        PosManage.getInstance()
                                .getPosListener()
                                .fail(JSON.toJSONString(payInfo), "预授权完成撤销失败");
                    }
                } else {

                    errorMsg = baseResp.getMsg();
                    msgSuffix = baseResp.getCode() + ":";
                    PosManage.getInstance()
                            .getPosListener()
                            .fail(JSON.toJSONString(payInfo), errorMsg);
                }
            }
            // On success a toast appears only if some branch set text; for example, a successful
            // detail query shows nothing. On failure a toast is always shown, even if the message
            // is empty, for example "(code:)". Response types not matched above are reported only
            // through this toast.
            if (isOk) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.showToast(errorMsg);
                }
            }
            else {
                ToastUtil.showToast(errorMsg + "(" + msgSuffix + ")");
            }
        });
    }
}
