/*
 * Receives the payment terminal's result broadcast, copies every known extra into a
 * SunMiTlResultData, and reports it as JSON to the listener held by PosManage. Only result codes
 * -1 and 0 reach that listener. Any other code is parsed and then dropped, so a caller waiting on
 * the listener gets no callback for it.
 */
package io.ixdenor.pos.cashier.app.union;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drasatro.frame.core.MXObjectParsorImpl;

import io.ixdenor.pos.cashier.data.posResultData.SunMiTlResultData;

public class SunMiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The null check comes first because getAction may return null. A broadcast with any other
        // action is ignored before a single extra is read.
        if (action == null || !action.equals("sunmi.payment.L3.RESULT")) {
            return;
        }
        SunMiTlResultData response = new SunMiTlResultData();

        // A missing resultCode defaults to -1, which the switch below reports as a failure.
        response.setResultCode(intent.getIntExtra("resultCode", -1));
        // Amount, balance and totalAmount arrive as longs and are stored as decimal strings, so an
        // absent amount becomes "0".
        response.setAmount(String.valueOf(intent.getLongExtra("amount", 0)));
        response.setVoucherNo(intent.getStringExtra("voucherNo"));
        response.setReferenceNo(intent.getStringExtra("referenceNo"));

        response.setTransDate(intent.getStringExtra("transDate"));
        response.setTransId(intent.getStringExtra("transId"));
        response.setBatchNo(intent.getStringExtra("batchNo"));
        response.setCardNo(intent.getStringExtra("cardNo"));
        response.setCardType(intent.getStringExtra("cardType"));

        response.setIssue(intent.getStringExtra("issue"));
        response.setTerminalId(intent.getStringExtra("terminalId"));
        response.setMerchantId(intent.getStringExtra("merchantId"));
        response.setMerchantName(intent.getStringExtra("merchantName"));
        response.setMerchantNameEn(intent.getStringExtra("merchantNameEn"));

        response.setPaymentType(intent.getIntExtra("paymentType", -2));
        response.setTransTime(intent.getStringExtra("transTime"));
        response.setErrorCode(intent.getIntExtra("errorCode", 0));
        response.setErrorMsg(intent.getStringExtra("errorMsg"));
        response.setBalance(String.valueOf(intent.getLongExtra("balance", 0)));

        response.setTransNum(intent.getIntExtra("transNum", 0));
        response.setTotalAmount(String.valueOf(intent.getLongExtra("totalAmount", 0)));

        switch (response.getResultCode()) {
            case -1:
                // The failure path passes the whole serialized response, not just errorMsg, and
                // null as the second fail argument.
                PosManage.getInstance().getPosListener().fail(MXObjectParsorImpl.toJSONString(response), null);
                break;
            case 0:
                PosManage.getInstance().getPosListener().success(MXObjectParsorImpl.toJSONString(response));
                break;
            default:
                break;
        }

    }
}
