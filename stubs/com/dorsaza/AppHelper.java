/*
 * Stand-in for the class of the same name in the UMS payment SDK (the SDK and the UMS payment
 * app are only on UMS terminals). The payment app is present only while the UMS device service
 * is (BaseSystemManager.setServiceInstalled); otherwise every transaction ends with
 * "payment app not found". Cards are read from presentCard.
 */
package com.dorsaza;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorsaza.anypay.service.IOnTransEndListener;
import com.dorsaza.upos.sdk.system.BaseSystemManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Starts transactions in the UMS payment app. Supported: module "银行卡收款" / "消费" (card sale
 * of "amt" yuan), "公共资源" / "撤销" (void of the sale with trace number "orgTraceNo"), and
 * "POS 通" / "POS通" (payment of "amt" by the customer's payment code "code"). The app keeps its
 * own ledger of sales, so a void must name a sale it made and can void it once.
 */
public final class AppHelper {

    private static final LinkedBlockingQueue<String> CARDS = new LinkedBlockingQueue<String>();
    private static final Map<String, Sale> LEDGER = new HashMap<String, Sale>();
    private static int lastTraceNo;

    private AppHelper() {
    }

    /** A sale as the payment app recorded it. */
    private static final class Sale {
        final String amount;
        final String cardNo;
        boolean voided;

        Sale(String amount, String cardNo) {
            this.amount = amount;
            this.cardNo = cardNo;
        }
    }

    /** Holds a bank card (its number) to the reader; the next card sale reads it. */
    public static void presentCard(String cardNo) {
        CARDS.add(cardNo);
    }

    /**
     * Runs the transaction transName of module with params and posts the result JSON to
     * listener on the main thread.
     */
    public static void callTrans(Context context, String module, String transName, JSONObject params,
            final IOnTransEndListener listener) {
        final String result = answer(module, transName, params == null ? new JSONObject() : params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onEnd(result);
            }
        });
    }

    private static synchronized String answer(String module, String transName, JSONObject params) {
        try {
            if (!BaseSystemManager.isServiceInstalled()) {
                return failed("未找到银联商务收银应用");
            }
            String trans = module + "/" + transName;
            if ("银行卡收款/消费".equals(trans)) {
                String amount = amount(params.optString("amt"));
                if (amount == null) {
                    return declined("13", "金额无效");
                }
                String card = CARDS.poll();
                if (card == null) {
                    return declined("A0", "未读到银行卡");
                }
                String traceNo = nextTraceNo();
                LEDGER.put(traceNo, new Sale(amount, card));
                return approved("交易成功", traceNo, amount, card);
            }
            if ("公共资源/撤销".equals(trans)) {
                Sale sale = LEDGER.get(params.optString("orgTraceNo"));
                if (sale == null) {
                    return declined("25", "原交易不存在");
                }
                if (sale.voided) {
                    return declined("12", "原交易已撤销");
                }
                sale.voided = true;
                return approved("撤销成功", nextTraceNo(), sale.amount, sale.cardNo);
            }
            if ("POS 通/POS通".equals(trans)) {
                String amount = amount(params.optString("amt"));
                if (amount == null) {
                    return declined("13", "金额无效");
                }
                if (params.optString("code").isEmpty()) {
                    return declined("14", "付款码无效");
                }
                String traceNo = nextTraceNo();
                LEDGER.put(traceNo, new Sale(amount, ""));
                return approved("交易成功", traceNo, amount, "");
            }
            return failed("不支持的交易：" + trans);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** amt as a positive amount with two decimals, or null if it is not one. */
    private static String amount(String amt) {
        try {
            BigDecimal value = new BigDecimal(amt.trim());
            return value.signum() > 0 ? value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String nextTraceNo() {
        lastTraceNo = lastTraceNo % 999999 + 1;
        return String.format(Locale.US, "%06d", lastTraceNo);
    }

    /** The payment app handled the request and approved it. */
    private static String approved(String desc, String traceNo, String amount, String cardNo) throws JSONException {
        JSONObject trans = new JSONObject()
                .put("resCode", "00").put("resDesc", desc).put("traceNo", traceNo)
                .put("amt", amount).put("cardNo", cardNo).put("cardIssuerCode", "");
        return new JSONObject().put("resultCode", "0").put("resultMsg", "成功").put("transData", trans).toString();
    }

    /** The payment app handled the request and declined it with resCode. */
    private static String declined(String resCode, String desc) throws JSONException {
        JSONObject trans = new JSONObject().put("resCode", resCode).put("resDesc", desc);
        return new JSONObject().put("resultCode", "0").put("resultMsg", "成功").put("transData", trans).toString();
    }

    /** The request did not reach a transaction. */
    private static String failed(String message) throws JSONException {
        JSONObject trans = new JSONObject().put("resCode", "-1").put("resDesc", message);
        return new JSONObject().put("resultCode", "-1").put("resultMsg", message).put("transData", trans).toString();
    }
}
