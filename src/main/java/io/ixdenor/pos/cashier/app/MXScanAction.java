/*
 * Entry point for every payment start: the two public methods check their input, adjust payData,
 * and pass it to startPay. startPay switches on the member check, stores the data in CashierPool,
 * shows PayingDialog, and does all further wiring and the request inside the dialog's show
 * callback. The countdown outcomes lead either to an information dialog or to a retry prompt that
 * calls startPay again with the same payData.
 */
package io.ixdenor.pos.cashier.app;

import android.app.Activity;

import info.brilezo.anframe.app.MXCompatActivity;
import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.PayData;
import io.ixdenor.pos.cashier.dialog.ConfirmInfoDialog;
import io.ixdenor.pos.cashier.dialog.PayingDialog;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.http.HttpAction;

/**
 * Starts a payment or a member recharge once the customer's code is known (or, for a member
 * wallet or cash, without one): the request goes out through HttpAction.microPay, which returns
 * the request's uuid, and PayingDialog counts down 60 s while the result arrives over the socket
 * or by polling. The dialog then opens PayResultFragment, or PrePayFragment when the member has
 * coupons, points or a wallet to choose from. PayData.payFor tells the server whether it is a
 * payment (1) or a recharge.
 */
public class MXScanAction {

    /**
     * Length of the countdown that PayingDialog runs for one payment.
     */
    private static final int PAYING_SECONDS = 60;

    private MXScanAction() {
    }

    public static MXScanAction getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static final MXScanAction instance = new MXScanAction();
    }

    /**
     * Pays or recharges payData with the scanned code; code is null for a member wallet payment
     * started by a card tap.
     */
    public void scan2OnlinePayOrRecharge(PayData payData, String code) {
        // Without payment data the user is told to start again, and nothing is stored or sent.
        if (payData == null) {
            ToastUtil.showToast("支付数据丢失，请重新发起收款");
            return;
        }
        // A null code leaves any auth code already on payData unchanged.
        if (code != null) {
            payData.setAuthCode(code);
        }
        startPay(payData);
    }

    /**
     * Records a cash payment of payData: no code is needed, the rest is the same flow, so a
     * member's coupons and points can still be applied before it is booked.
     */
    public void onCashPay(PayData payData) {
        if (payData == null) {
            ToastUtil.showToast("支付数据丢失，请重新发起收款");
            return;
        }
        payData.setPayType("cash");
        // The auth code is cleared so that a code scanned earlier is not sent with a cash payment.
        payData.setAuthCode(null);
        startPay(payData);
    }

    private void startPay(PayData payData) {
        Activity activity = MXActivityManagers.getCurrentActivity();
        // Without an MXCompatActivity in front the call returns silently: nothing is stored, shown
        // or sent.
        if (!(activity instanceof MXCompatActivity)) {
            return;
        }
        MXCompatActivity compatActivity = (MXCompatActivity) activity;
        // The server looks for the member (attached here, or known by the payment code) and
        // answers COUPON_PAYING when coupons, points or the wallet can be used. PrePayFragment and
        // the retry on PayResultFragment send the payment again with the check off.
        payData.setCheckMember(1);
        // Stored before anything is shown or sent.
        CashierPool.put("cur_pay_data", payData);

        PayingDialog dialog = (PayingDialog) compatActivity.showDialog(PayingDialog.class);
        // The request is sent only from the show callback, so a dialog that never shows never
        // sends a payment.
        dialog.setOnShowListener(fragment -> {
            // Removed first, so showing the dialog again does not send a second payment.
            dialog.setOnShowListener(null);
            dialog.setActionListener(new PayingDialog.ActionListener() {
                @Override
                public void onStopCount() {
                    // Called when the countdown ends without a result; the user is only pointed to
                    // the records, and no retry is offered.
                    ConfirmInfoDialog confirmDialog = (ConfirmInfoDialog) compatActivity.showDialog(ConfirmInfoDialog.class);
                    confirmDialog.setOnShowListener(f -> {
                        confirmDialog.setOnShowListener(null);
                        confirmDialog.initData("您可以前往流水界面查看流水【支付状态】和【打印支付凭证】", null);
                    });
                }

                @Override
                public void onDisConnect() {
                    YesOrNoDialog ynDialog = (YesOrNoDialog) compatActivity.showDialog(YesOrNoDialog.class);
                    ynDialog.setOnShowListener(f -> {
                        ynDialog.setOnShowListener(null);
                        ynDialog.initData("支付时发生网络波动，请校验客户是否扣款成功或前往流水界面查看流水【支付状态】。" +
                                "若未扣款成功，请点击【确定】重新支付。", new YesOrNoDialog.OkListener() {
                            @Override
                            public void onOk() {
                                // The retry runs the whole flow again with the repay flag set,
                                // including a fresh member check.
                                payData.setRepay(true);
                                startPay(payData);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    });
                }
            });

            // Only one payment per countdown: a dialog that is already counting keeps its own.
            if (!dialog.isCounting()) {
                // The countdown starts before the request goes out, so the dialog is already
                // waiting when a reply arrives.
                dialog.doCounting(PAYING_SECONDS);
                // The uuid lets the dialog ignore replies that belong to another payment.
                dialog.setUUID(HttpAction.microPay(payData));
            }
        });
    }
}
