/*
 * Builds request Bundles for a card-terminal acquiring app and sends them through ThirdInvoke:
 * sale, void, refund, pre-authorization with its completion and voids, plus balance, parameter and
 * voucher queries, settlement, sign-in and reprint. Each public method fills a Bundle with
 * INVOKE_APP_CODE 1, an i_transName and its own fields, then passes it to execute, which starts
 * the call from the current activity and turns the reply Bundle into a String map. Each method's
 * ResultListener reads i_resultCode: "0" goes to a PosListener's success side as JSON, "1" to its
 * fail side, and an invocation error mostly shows a toast. Amounts are sent as 12-digit cent
 * strings built by appendZero. Void and completion requests rebuild the original transaction's
 * fields by parsing the success JSON stored in a PosRecordData.
 */
package io.ixdenor.pos.cashier.app.union;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.vellerel.invoke.library.ThirdInvoke;
import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.data.posResultData.VellerelDirectResultData;
import io.ixdenor.pos.cashier.database.data.PosRecordData;

import java.math.BigDecimal;
import java.util.HashMap;

public class VellerelDirectController {
    public static final String packageContext = "com.landicorp.invoke.adapter";

    //消费
    public static void pay(final String amount, final String orderNumber) {
        Bundle bundle = new Bundle();
        bundle.putInt("INVOKE_APP_CODE", 1);
        bundle.putString("i_transName", "消费");
        // The amount is sent in cents and zero-padded, so "12.5" leaves as "000000001250" if the
        // formatter yields "1250".
        bundle.putString("i_amount", appendZero(amount));
        execute(bundle, new ResultListener() {
            @Override
            public void onSuccess(HashMap<String, String> result) {
                // The order number is not sent to the terminal here; it is added to the reply map
                // so the JSON the listener receives still ties the result to its order.
                result.put("orderId", orderNumber);
                // Only result codes "0" and "1" reach the listener; with any other code neither
                // callback is called.
                switch (result.get("i_resultCode")) {
                    case "0":
                        //交易成功
                        PosManage.getInstance().getPosListener().success(JSON.toJSONString(result));
                        break;
                    case "1":
                        PosManage.getInstance().getPosListener().fail(JSON.toJSONString(result), null);
                        break;
                }
            }

            @Override
            public void onError() {
                ToastUtil.showToast("调用银联刷卡失败！");
            }
        });
    }

    //撤销
    public static void refund(PosRecordData posRecordData, final PosManage.PosListener posListener) {
        Bundle bundle = new Bundle();
        bundle.putInt("INVOKE_APP_CODE", 1);
        // QR-code sales are voided by their pay code number, taken from the stored success JSON;
        // every other record is voided by its voucher, sent as the original trace.
        if (posRecordData.getPayType2().equals("union_qrcode")) {
            bundle.putString("i_transName", "扫码消费撤销");
            // parseObject must return non-null, or this chain throws before execute is reached,
            // since this method has no try block.
            bundle.putString("i_oldPayCodeNo", MXObjectParsorImpl.<VellerelDirectResultData>parseObject(posRecordData.getSuccessResult(), VellerelDirectResultData.class).getI_payCodeNo());
        } else {
            bundle.putString("i_transName", "消费撤销");
            bundle.putString("i_oldTrace", posRecordData.getVoucher());//退货时传此处填写要退货的流水号，查询时填写要查询的流水号
        }
        execute(bundle, new ResultListener() {
            @Override
            public void onSuccess(HashMap<String, String> result) {
                switch (result.get("i_resultCode")) {
                    case "0":
                        //撤销成功
                        posListener.success(JSON.toJSONString(result));
                        break;
                    case "1":
                        posListener.fail(JSON.toJSONString(result), null);
                        break;
                }
            }

            @Override
            public void onError() {
                ToastUtil.showToast("调用退款失败！");
            }
        });
    }

    //撤销
    public static void refund(boolean isQrCode, String values) {
        Bundle bundle = new Bundle();
        bundle.putInt("INVOKE_APP_CODE", 1);
        if (isQrCode) {
            bundle.putString("i_transName", "扫码消费撤销");
            bundle.putString("i_oldPayCodeNo", values);
        } else {
            bundle.putString("i_transName", "消费撤销");
            bundle.putString("i_oldTrace", values);//退货时传此处填写要退货的流水号，查询时填写要查询的流水号
        }
        execute(bundle, new ResultListener() {
            @Override
            public void onSuccess(HashMap<String, String> result) {
            }

            @Override
            public void onError() {
                ToastUtil.showToast("调用撤销失败！");
            }
        });
    }

    //余额查询
    public static void queryBalance() {
        Bundle bundle = new Bundle();
        bundle.putInt("INVOKE_APP_CODE", 1);
        bundle.putString("i_transName", "余额查询");
        execute(bundle, new ResultListener() {
            @Override
            public void onSuccess(HashMap<String, String> result) {
            }

            @Override
            public void onError() {
                ToastUtil.showToast("调用余额查询失败！");
            }
        });
    }

    //结算
    public static void settle() {
        Bundle bundle = new Bundle();
        bundle.putInt("INVOKE_APP_CODE", 1);
        // settle is the only request that also sets INVOKE_MARK.
        bundle.putInt("INVOKE_MARK", 6);
        bundle.putString("i_transName", "结算");
        execute(bundle, new ResultListener() {
            @Override
            public void onSuccess(HashMap<String, String> result) {
            }

            @Override
            public void onError() {
                ToastUtil.showToast("调用结算失败！");
            }
        });
    }

    //参数查询
    public static void queryParam(final PosManage.PosListener posListener) {
        Bundle bundle = new Bundle();
        bundle.putInt("INVOKE_APP_CODE", 1);
        bundle.putString("i_transName", "参数查询");
        execute(bundle, new ResultListener() {
            @Override
            public void onSuccess(HashMap<String, String> result) {
                switch (result.get("i_resultCode")) {
                    case "0":
                        //交易成功
                        posListener.success(JSON.toJSONString(result));
                        break;
                    case "1":
                        posListener.fail(JSON.toJSONString(result), null);
                        break;
                }
            }

            @Override
            public void onError() {
                posListener.fail("", null);
            }
        });
    }

    //签到
    public static void login() {
        Bundle bundle = new Bundle();
        bundle.putInt("INVOKE_APP_CODE", 1);
        bundle.putString("i_transName", "签到");
        execute(bundle, new ResultListener() {
            @Override
            public void onSuccess(HashMap<String, String> result) {
            }

            @Override
            public void onError() {
                ToastUtil.showToast("调用签到失败！");
            }
        });
    }

    //重打印
    public static void rePrint() {
        Bundle bundle = new Bundle();
        bundle.putInt("INVOKE_APP_CODE", 1);
        bundle.putString("i_transName", "打印");
        execute(bundle, new ResultListener() {
            @Override
            public void onSuccess(HashMap<String, String> result) {
            }

            @Override
            public void onError() {
                ToastUtil.showToast("调用重打印失败！");
            }
        });
    }

    //退货
    public static void refund(final PosManage.PosListener posListener) {
        Bundle bundle = new Bundle();
        bundle.putInt("INVOKE_APP_CODE", 1);
        bundle.putString("i_transName", "退货");
        execute(bundle, new ResultListener() {
            @Override
            public void onSuccess(HashMap<String, String> result) {
                switch (result.get("i_resultCode")) {
                    case "0":
                        //退货成功
                        posListener.success(JSON.toJSONString(result));
                        break;
                    case "1":
                        posListener.fail(JSON.toJSONString(result), null);
                        break;
                }
            }

            @Override
            public void onError() {
                ToastUtil.showToast("调用退货失败！");
            }
        });
    }

    //按凭证号查询
    public static void query(String oldTrace, final PosManage.PosListener posListener) {
        Bundle bundle = new Bundle();
        bundle.putInt("INVOKE_APP_CODE", 1);
        bundle.putString("i_transName", "按凭证号查询");
        bundle.putString("i_oldTrace", oldTrace);//退货时传此处填写要退货的流水号，查询时填写要查询的流水号
        execute(bundle, new ResultListener() {
            @Override
            public void onSuccess(HashMap<String, String> result) {
                switch (result.get("i_resultCode")) {
                    case "0":
                        //交易成功
                        posListener.success(JSON.toJSONString(result));
                        break;
                    case "1":
                        // On failure the listener is not called; the map is converted to JSON and
                        // parsed into VellerelDirectResultData only to read i_reason for the
                        // toast.
                        VellerelDirectResultData data = MXObjectParsorImpl.parseObject(JSON.toJSONString(result), VellerelDirectResultData.class);
                        //显示失败原因
                        ToastUtil.showToast(data.getI_reason());
                        break;
                }
            }

            @Override
            public void onError() {
                ToastUtil.showToast("调用交易查询失败！");
            }
        });
    }

    //预授权
    public static void preAuthorization(final String amount, final String orderNumber, final PosManage.PosListener posListener) {
        Bundle bundle = new Bundle();
        bundle.putInt("INVOKE_APP_CODE", 1);
        bundle.putString("i_transName", "预授权");
        bundle.putString("i_amount", appendZero(amount));
        // Unlike pay, the order number is also sent to the terminal as i_extOrderNO, besides being
        // added to the reply map below.
        bundle.putString("i_extOrderNO", orderNumber);
        execute(bundle, new ResultListener() {
            @Override
            public void onSuccess(HashMap<String, String> result) {
                // When this reply JSON is later stored as a record's success result,
                // preAuthorizationFinish reads the orderId back from it.
                result.put("orderId", orderNumber);
                switch (result.get("i_resultCode")) {
                    case "0":
                        //交易成功
                        posListener.success(JSON.toJSONString(result));
                        break;
                    case "1":
                        posListener.fail(JSON.toJSONString(result), null);
                        break;
                }
            }

            @Override
            public void onError() {
                ToastUtil.showToast("调用预授权失败！");
            }
        });
    }

    //预授权撤销
    public static void preAuthorizationRevoke(TradeData tradeData, final PosManage.PosListener posListener) {
        Bundle bundle = new Bundle();
        // Building the bundle parses stored JSON; any exception is logged, shown as a toast, and
        // the method returns before execute, so nothing is sent and the listener is not called.
        try {
            bundle.putInt("INVOKE_APP_CODE", 1);
            bundle.putString("i_transName", "预授权撤销");
            // With no record, the request goes out with only the app code and transaction name.
            if (tradeData.getPosRecordData() != null) {
                // The stored BigDecimal amount is first formatted as a two-decimal string, then
                // converted to padded cents by appendZero.
                bundle.putString("amount", appendZero(MXUtilsBigDecimal.bigDecimal2String_2(tradeData.getPosRecordData().getAmount())));
                VellerelDirectResultData resultData = MXObjectParsorImpl.parseObject(tradeData.getPosRecordData().getSuccessResult(), VellerelDirectResultData.class);
                // The authorization number and transaction date of the original pre-authorization
                // identify which one to cancel.
                bundle.putString("oldAuthCode", resultData.getAuthNo());
                bundle.putString("oldDate", resultData.getI_transDate());
            }
        } catch (Exception ex) {
            ExceptionUtil.doException("", ex);
            ToastUtil.showToast("数据异常，操作失败！");
            return;
        }
        execute(bundle, new ResultListener() {
            @Override
            public void onSuccess(HashMap<String, String> result) {
                switch (result.get("i_resultCode")) {
                    case "0":
                        //交易成功
                        posListener.success(JSON.toJSONString(result));
                        break;
                    case "1":
                        posListener.fail(JSON.toJSONString(result), null);
                        break;
                }
            }

            @Override
            public void onError() {
                ToastUtil.showToast("调用预授权失败！");
            }
        });
    }

    //预授权完成
    public static void preAuthorizationFinish(String amount, PosRecordData posRecordData, final PosManage.PosListener posListener) {
        Bundle bundle = new Bundle();
        try {
            bundle.putInt("INVOKE_APP_CODE", 1);
            bundle.putString("i_transName", "预授权完成");
            bundle.putString("amount", appendZero(amount));
            VellerelDirectResultData resultData = MXObjectParsorImpl.parseObject(posRecordData.getSuccessResult(), VellerelDirectResultData.class);
            bundle.putString("oldAuthCode", resultData.getAuthNo());
            bundle.putString("oldDate", resultData.getI_transDate());
            // String.valueOf turns a null order id into the text "null" instead of throwing.
            bundle.putString("i_extOrderNO", String.valueOf(resultData.getOrderId()));
        } catch (Exception ex) {
            ExceptionUtil.doException("", ex);
            ToastUtil.showToast("数据异常，操作失败！");
            return;
        }
        execute(bundle, new ResultListener() {
            @Override
            public void onSuccess(HashMap<String, String> result) {
                switch (result.get("i_resultCode")) {
                    case "0":
                        //交易成功
                        posListener.success(JSON.toJSONString(result));
                        break;
                    case "1":
                        posListener.fail(JSON.toJSONString(result), null);
                        break;
                }
            }

            @Override
            public void onError() {
                ToastUtil.showToast("调用预授权完成失败！");
            }
        });
    }

    //预授权完成撤销
    public static void preAuthorizationFinishRevoke(PosRecordData posRecordData, final PosManage.PosListener posListener) {
        Bundle bundle = new Bundle();
        try {
            bundle.putInt("INVOKE_APP_CODE", 1);
            bundle.putString("i_transName", "预授权完成撤销");
            VellerelDirectResultData resultData = MXObjectParsorImpl.parseObject(posRecordData.getSuccessResult(), VellerelDirectResultData.class);
            // The completion to be voided is identified by the trace number from its stored
            // success JSON.
            bundle.putString("oldTrace", resultData.getI_traceNo());
        } catch (Exception ex) {
            ExceptionUtil.doException("", ex);
            ToastUtil.showToast("数据异常，操作失败！");
            return;
        }
        execute(bundle, new ResultListener() {
            @Override
            public void onSuccess(HashMap<String, String> result) {
                switch (result.get("i_resultCode")) {
                    case "0":
                        //交易成功
                        posListener.success(JSON.toJSONString(result));
                        break;
                    case "1":
                        posListener.fail(JSON.toJSONString(result), null);
                        break;
                }
            }

            @Override
            public void onError() {
                ToastUtil.showToast("调用预授权完成撤销失败！");
            }
        });
    }


    //调用联迪收单应用，结果 Bundle 转为字符串 Map 回调
    private static void execute(Bundle bundle, ResultListener callBack) {
        // The call is started from whatever activity MXActivityManagers reports as current, so it
        // needs a foreground activity.
        ThirdInvoke.execute(MXActivityManagers.getCurrentActivity(), bundle, new ThirdInvoke.OnResultListener() {
            @Override
            public void onSuccess(Bundle result) {
                HashMap<String, String> hashMap = new HashMap<>();
                // Each reply key is copied with getString, which yields null for values that are
                // not Strings, so non-text entries appear with null values.
                for (String key : result.keySet()) {
                    hashMap.put(key, result.getString(key));
                }
                callBack.onSuccess(hashMap);
            }

            @Override
            public void onError(Bundle result) {
                // The error Bundle is not passed on; callers learn only that the call failed.
                callBack.onError();
            }
        });
    }


    /**
     * Per-request callback: onSuccess gets the reply as a String map, onError means the invocation
     * failed and carries no details.
     */
    private interface ResultListener {
        void onSuccess(HashMap<String, String> result);

        void onError();
    }

    //金额转为分，左补零到12位
    private static String appendZero(String amount) {
        BigDecimal bigDecimal = MXUtilsBigDecimal.getBigDecimal(amount);
        bigDecimal = bigDecimal.multiply(MXUtilsBigDecimal.getBigDecimal("100"));
        String value = MXUtilsBigDecimal.bigDecimal2String_0(bigDecimal);
        StringBuilder builder;
        builder = new StringBuilder();
        // Pads only up to 12 characters; a longer value is returned unchanged, not truncated.
        for (int i = value.length(); i < 12; i++) {
            builder.append("0");
        }
        builder.append(value);
        return builder.toString();
    }
}
