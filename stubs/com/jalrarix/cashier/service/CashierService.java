/*
 * Stand-in for the "旺收银" cashier service app, the service behind the action
 * "com.jalrarix.cashier.service.OUTER_INVOKE" that com.jalrarix.by.cashier3.CashierHelper binds
 * (IConsume). The app is not present on the JVM; a test installs a service answering that action
 * and binds an instance of this class to it.
 */
package com.jalrarix.cashier.service;

import android.os.RemoteException;

import com.alibaba.fastjson.JSONObject;
import com.jalrarix.by.cashier3.IConsume;
import com.jalrarix.by.cashier3.IConsumeCallBack;

import cardterminal.CardLedger;

import java.util.Map;

/**
 * consume with pay_type "1" (card) books a sale of total_fee (cents) under out_trade_no; other pay
 * types are refused, as no code is shown here. refund voids the sale booked under out_trade_no.
 * query answers the booking of out_trade_no. A request without app_id is refused. Answers are JSON:
 * {"errCode":0,"errMsg":"","data":"<trade JSON>"} through success, with the trade's out_trade_no,
 * total_fee, trade_type, voucher and bank {bank_no}; {"errCode":-1,"errMsg":reason,"data":""}
 * through failed. settle and print are refused.
 */
public class CashierService extends IConsume.Stub {

    /** What the cashier service has booked, and the card at its reader. */
    public final CardLedger ledger = new CardLedger();

    @Override
    public void consume(Map params, IConsumeCallBack callBack) throws RemoteException {
        answer(callBack, () -> {
            if (!"1".equals(params.get("pay_type"))) {
                throw new CardLedger.Refusal("FF", "不支持的支付方式");
            }
            String orderNo = (String) params.get("out_trade_no");
            if (orderNo == null || orderNo.isEmpty() || ledger.findByOrder(orderNo) != null) {
                throw new CardLedger.Refusal("94", "商户订单号重复");
            }
            return ledger.sale(Long.parseLong((String) params.get("total_fee")), orderNo);
        }, params);
    }

    @Override
    public void refund(Map params, IConsumeCallBack callBack) throws RemoteException {
        answer(callBack, () -> {
            CardLedger.Booking sale = ledger.findByOrder((String) params.get("out_trade_no"));
            if (sale == null) {
                throw new CardLedger.Refusal("25", "原交易不存在");
            }
            return ledger.voidSale(sale.voucher);
        }, params);
    }

    @Override
    public void query(Map params, IConsumeCallBack callBack) throws RemoteException {
        answer(callBack, () -> {
            CardLedger.Booking sale = ledger.findByOrder((String) params.get("out_trade_no"));
            if (sale == null) {
                throw new CardLedger.Refusal("25", "原交易不存在");
            }
            return sale;
        }, params);
    }

    @Override
    public void settle(Map params, IConsumeCallBack callBack) throws RemoteException {
        callBack.failed(failure("不支持结算"));
    }

    @Override
    public void print(Map params, IConsumeCallBack callBack) throws RemoteException {
        callBack.failed(failure("不支持打印"));
    }

    private interface Booking {
        CardLedger.Booking book() throws CardLedger.Refusal;
    }

    private void answer(IConsumeCallBack callBack, Booking booking, Map params) throws RemoteException {
        if (params.get("app_id") == null || String.valueOf(params.get("app_id")).isEmpty()) {
            callBack.failed(failure("app_id不能为空"));
            return;
        }
        CardLedger.Booking booked;
        try {
            booked = booking.book();
        } catch (CardLedger.Refusal refusal) {
            callBack.failed(failure(refusal.getMessage()));
            return;
        } catch (NumberFormatException e) {
            callBack.failed(failure("total_fee格式错误"));
            return;
        }
        JSONObject bank = new JSONObject();
        bank.put("bank_no", booked.cardNo);
        JSONObject trade = new JSONObject();
        trade.put("out_trade_no", booked.orderNo);
        trade.put("total_fee", String.valueOf(booked.amount));
        trade.put("trade_type", booked.type.equals("sale") ? "consume" : "refund");
        trade.put("voucher", booked.voucher);
        trade.put("bank", bank);
        JSONObject answer = new JSONObject();
        answer.put("errCode", 0);
        answer.put("errMsg", "");
        answer.put("data", trade.toJSONString());
        callBack.success(answer.toJSONString());
    }

    private static String failure(String message) {
        JSONObject answer = new JSONObject();
        answer.put("errCode", -1);
        answer.put("errMsg", message);
        answer.put("data", "");
        return answer.toJSONString();
    }
}
