/*
 * Stand-in for the SXF (Suixingfu) acquiring app's service. No acquiring app is present on the
 * JVM; a test that wants one binds an instance of this class as "com.pax.usdk.service.SxfPosService".
 */
package com.sxf.library;

import android.os.RemoteException;

import com.alibaba.fastjson.JSONObject;
import com.sxf.library.bean.PosEntity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * In-process acquiring service. The request is TransData JSON under "TRANS_DATA"; the answer is
 * the same JSON with transCode (100 success, 101 cancelled, 102 failed), transMsg and, for a
 * booked trade, its voucherNumber, batchNumber and dateTime. Every answer is computed from the
 * trades booked so far: sales and authorisations are booked, revokes and completions must find the
 * trade they refer to.
 */
public class SxfPosTerminal extends SxfPosAidlService.Stub {

    public static final int SUCCESS = 100;
    public static final int CANCELLED = 101;
    public static final int FAILED = 102;

    private static final String TRANS_DATA = "TRANS_DATA";
    private static final String BATCH = "000001";

    private final List<JSONObject> trades = new ArrayList<>();
    private int voucher;
    private boolean customerCancels;

    /** When set, the customer cancels every request on the terminal. */
    public synchronized void setCustomerCancels(boolean customerCancels) {
        this.customerCancels = customerCancels;
    }

    /** Trades booked so far, as answered. */
    public synchronized List<JSONObject> getTrades() {
        return new ArrayList<>(trades);
    }

    @Override
    public void start(SxfPosAidlListener listener, PosEntity posEntity) throws RemoteException {
        JSONObject answer;
        synchronized (this) {
            answer = answer(JSONObject.parseObject(posEntity.getData().getString(TRANS_DATA)));
        }
        PosEntity result = new PosEntity();
        result.setTransType(posEntity.getTransType());
        result.getData().putString(TRANS_DATA, answer.toJSONString());
        listener.callback(result);
    }

    private JSONObject answer(JSONObject request) {
        JSONObject answer = new JSONObject(request);
        if (customerCancels) {
            return result(answer, CANCELLED, "交易取消");
        }
        String kind = request.getString("tradeKind");
        String preType = request.getString("preType");
        if ("collection".equals(kind)) {
            return book(answer, "sale");
        } else if ("revoke".equals(kind)) {
            JSONObject original = find(request.getString("voucherNumber"), request.getString("batchNumber"));
            return revoke(answer, original, "sale");
        } else if ("transQuery".equals(kind)) {
            JSONObject original = request.getString("voucherNumber") == null
                    ? findByOrder(request.getString("orderId"), "sale")
                    : find(request.getString("voucherNumber"), request.getString("batchNumber"));
            if (original == null) {
                return result(answer, FAILED, "交易不存在");
            }
            answer.putAll(original);
            return answer;
        } else if ("pre_authorization".equals(kind) && "pre_authorization".equals(preType)) {
            return book(answer, "auth");
        } else if ("pre_authorization".equals(kind) && "pre_authorization_revoke".equals(preType)) {
            return revoke(answer, findByOrder(request.getString("orderId"), "auth"), "auth");
        } else if ("pre_authorization".equals(kind) && "pre_authorization_complete".equals(preType)) {
            JSONObject auth = findByOrder(request.getString("orderId"), "auth");
            BigDecimal amount = amount(request);
            if (auth == null || auth.getBooleanValue("revoked")) {
                return result(answer, FAILED, "原预授权不存在");
            }
            if (amount == null || amount.compareTo(new BigDecimal(auth.getString("amount"))) > 0) {
                return result(answer, FAILED, "完成金额超出预授权金额");
            }
            return book(answer, "complete");
        } else if ("pre_authorization".equals(kind) && "pre_authorization_complete_revoke".equals(preType)) {
            return revoke(answer, findByOrder(request.getString("orderId"), "complete"), "complete");
        }
        return result(answer, FAILED, "不支持的交易类型");
    }

    /** Books a new trade of the given type when the amount is a positive number. */
    private JSONObject book(JSONObject answer, String type) {
        BigDecimal amount = amount(answer);
        if (amount == null || amount.signum() <= 0) {
            return result(answer, FAILED, "金额错误");
        }
        voucher++;
        answer.put("voucherNumber", String.format(Locale.US, "%06d", voucher));
        answer.put("batchNumber", BATCH);
        answer.put("dateTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        result(answer, SUCCESS, "交易成功");
        JSONObject trade = new JSONObject(answer);
        trade.put("type", type);
        trades.add(trade);
        return answer;
    }

    /** Revokes the original trade when it exists, has the expected type and is not revoked yet. */
    private JSONObject revoke(JSONObject answer, JSONObject original, String type) {
        if (original == null || !type.equals(original.getString("type")) || original.getBooleanValue("revoked")) {
            return result(answer, FAILED, "原交易不存在或已撤销");
        }
        original.put("revoked", true);
        return book(answer, "revoke");
    }

    private JSONObject find(String voucherNumber, String batchNumber) {
        for (JSONObject trade : trades) {
            if (trade.getString("voucherNumber").equals(voucherNumber)
                    && (batchNumber == null || batchNumber.equals(trade.getString("batchNumber")))) {
                return trade;
            }
        }
        return null;
    }

    private JSONObject findByOrder(String orderId, String type) {
        for (int i = trades.size() - 1; i >= 0; i--) {
            JSONObject trade = trades.get(i);
            if (type.equals(trade.getString("type")) && trade.getString("orderId") != null
                    && trade.getString("orderId").equals(orderId)) {
                return trade;
            }
        }
        return null;
    }

    private static BigDecimal amount(JSONObject request) {
        try {
            return new BigDecimal(request.getString("amount"));
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    private static JSONObject result(JSONObject answer, int code, String msg) {
        answer.put("transCode", code);
        answer.put("transMsg", msg);
        return answer;
    }
}
