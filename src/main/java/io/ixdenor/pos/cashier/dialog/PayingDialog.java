/*
 * Shows a payment-in-progress countdown and polls for the payment result. The dialog's manager
 * delivers numbered messages to the methods bound with MXBindHandler. doCounting starts the
 * scheduled counting() task, which posts FRESH_COUNT ticks and finally OVER_TIME. checkPayStatus
 * starts the 3-second onCheckPayStatus poll, and every UPDATE_PAY_STATUS reply is counted and
 * parsed. When a final state is reached, payResult dismisses the dialog and opens a result
 * fragment. The UUID field filters out replies that belong to another payment, and dismiss()
 * cancels both scheduled tasks and resets the shared counters.
 */
package io.ixdenor.pos.cashier.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mars.xlog.Log;
import com.drasatro.aspectj.annotation.MXRunOnSchedule;
import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.thread.MXThreadManager;

import info.brilezo.anframe.app.MXFragment;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.data.PayData;
import io.ixdenor.pos.cashier.fragment.cash.PayResultFragment;
import io.ixdenor.pos.cashier.fragment.cash.PrePayFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.CheckoutPayResult;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_paying)
public class PayingDialog extends CenterDialog {

    private static final String TAG = "PayingDialog";

    /**
     * Message codes are matched to handlers through MXBindHandler. In the code shown, only
     * FRESH_COUNT and OVER_TIME are sent by this class itself, both from counting().
     */
    public static final int FRESH_COUNT = 1;
    public static final int START_COUNT = 2;
    public static final int UPDATE_PAY_RESULT = 3;
    public static final int OVER_TIME = 4;
    public static final int CHECK_PAY_STATUS = 5;
    public static final int SOCKET_DISCONNECT = 6;
    public static final int CONNECT_TYPE = 7;
    public static final int UPDATE_UUID = 8;
    public static final int UPDATE_PAY_STATUS = 9;

    /**
     * Holds the last parsed status reply. START_COUNT clears it, and the ten-reply failure path
     * reads reason, tradeId and payType from it.
     */
    private CheckoutPayResult checkoutPayResult;

    @MXBindView(R.id.tvTimes)
    private TextView tvTimes;

    @MXBindView(R.id.tvTips)
    private TextView tvTips;

    @MXBindView(R.id.tvTipsTwo)
    private TextView tvTipsTwo;

    @MXBindView(R.id.btnClose)
    private Button btnClose;

    /**
     * Holds the seconds left on the countdown. doCounting overwrites the default, and the value
     * ends at -1 after the final tick because counting() post-decrements it.
     */
    private int counting = 10;

    /**
     * Set by CONNECT_TYPE and reset to 0 by dismiss(). Only the value 1 lets a SOCKET_DISCONNECT
     * close the dialog.
     */
    private int connectType;

    /**
     * Counts the UPDATE_PAY_STATUS replies since the last CHECK_PAY_STATUS. It is also sent with
     * every status request.
     */
    private int checkCount;

    private boolean isCounting = false;

    /**
     * When this is non-null, any pay-status or pay-result bundle whose "uuid" differs is ignored.
     * When it is null, every bundle is accepted.
     */
    private String UUID;

    private ActionListener actionListener;

    @Override
    public void onShow() {
        super.onShow();

        Dialog dialog = getDialog();

        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Sizes the window to 80% of the display width and 65% of its height. For example, a
            // 1920x1080 display gives a 1536x702 window.
            Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.65));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @MXBindHandler(START_COUNT)
    public void doCounting(int c) {
        counting = c;
        // Drops any result left from an earlier payment, so the timeout path does not report stale
        // data.
        checkoutPayResult = null;
        isCounting = true;
        // The direct call shows the first tick at once and starts the scheduled task named by
        // TASK_NAME.
        counting();
        tvTips.setText("准备支付中...");
        tvTipsTwo.setVisibility(View.INVISIBLE);
    }

    @MXBindHandler(FRESH_COUNT)
    public void freshCount(Bundle bundle) {
        int c = bundle.getInt("counting");
        tvTimes.setText(String.format("%ss", c));

        // The close button is revealed only on the tick that shows exactly 45. It therefore
        // appears only when the countdown started at 45 or more.
        if (c == 45) {
            btnClose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bound to OVER_TIME, so a finished countdown closes the dialog.
     */
    @MXBindHandler(OVER_TIME)
    @Override
    public void onClose() {
        isCounting = false;
        dismiss();
    }

    public void onStopCounting() {
        isCounting = false;
        // These names must match the values in the MXRunOnSchedule annotations, or the tasks keep
        // running after the dialog closes.
        MXThreadManager.cancelScheduledTask(TASK_NAME);
        MXThreadManager.cancelScheduledTask("check_pay_status");
    }

    @MXRunOnSchedule(period = 1000, value = TASK_NAME)
    public void counting() {
        Bundle bundle = new Bundle();
        bundle.putInt("counting", counting);
        getManager().sendContextMessage(FRESH_COUNT, bundle);
        // The value is sent before it is decremented. Starting from 10, the ticks show 10 down to
        // 0, which is eleven ticks, and the tick that shows 0 cancels the task and posts
        // OVER_TIME.
        if (counting-- == 0) {
            MXThreadManager.cancelScheduledTask(TASK_NAME);
            getManager().sendContextMessage(OVER_TIME);
        }
    }

    private static final String TASK_NAME = "counting";

    @Override
    public void dismiss() {
        onStopCounting();
        // Clears the per-payment state so that the next showing starts with a fresh disconnect
        // rule and a fresh attempt count.
        connectType = 0;
        checkCount = 0;
        super.dismiss();
    }

    @MXBindHandler(CHECK_PAY_STATUS)
    public void checkPayStatus(Bundle bundle) {
        // Rejects a bundle for a different payment only when a UUID is set.
        if (UUID != null && !UUID.equals(bundle.getString("uuid"))) {
            return;
        }
        tvTips.setText("查询支付结果中...");
        tvTipsTwo.setVisibility(View.VISIBLE);
        tvTipsTwo.setText("支付状态:用户支付中...");
        // Starts a new cycle of up to ten replies.
        checkCount = 0;
        long tradeId = bundle.getLong("tradeId", 0);
        // The first call sends a request at once and also starts the "check_pay_status" schedule
        // with its 3-second period.
        onCheckPayStatus(bundle, tradeId);
    }

    @MXBindHandler(CONNECT_TYPE)
    public void socketDisconnect(Bundle bundle) {
        connectType = bundle.getInt("connect_type");
    }

    @MXBindHandler(SOCKET_DISCONNECT)
    public void socketDisconnect() {
        // A disconnect closes the dialog only while the countdown runs, the connection type is 1,
        // and no status reply has arrived yet.
        if (isCounting && connectType == 1 && checkCount == 0) {
            dismiss();
            if (actionListener != null) {
                actionListener.onDisConnect();
            }
        }
    }

    @MXRunOnSchedule(period = 3 * 1000, value = "check_pay_status")
    public void onCheckPayStatus(Bundle bundle, long tradeId) {
        // With no current pay data in CashierPool, this tick sends no request.
        PayData payData = (PayData) CashierPool.get("cur_pay_data", null);
        if (payData == null) {
            return;
        }
        Log.e(TAG, "每隔3秒检查一次支付结果，流水ID：" + tradeId);
        HttpAction.checkPayingStatus(bundle, tradeId, payData.getPayType(), false, checkCount, UUID);
    }

    @SuppressLint("SetTextI18n")
    @MXBindHandler(UPDATE_PAY_STATUS)
    public void updatePayStatus(Bundle bundle) {
        if (UUID != null && !UUID.equals(bundle.getString("uuid"))) {
            return;
        }
        // The count rises before the check, so the tenth reply ends polling without being parsed.
        checkCount++;
        if (checkCount >= 10) {
            Log.e(TAG, "检查超过10次，判断为支付失败");
            MXThreadManager.cancelScheduledTask("check_pay_status");
            // On a timeout, the bundle is filled from the last parsed reply, if one exists, so the
            // result page can show why the payment failed.
            if (checkoutPayResult != null) {
                bundle.putString("reason", checkoutPayResult.getPayError());
                bundle.putLong("tradeId", checkoutPayResult.getTradeId());
                bundle.putString("payType", checkoutPayResult.getPayType());
            }
            payResult("NOTPAY", bundle);
        } else {
            String data = bundle.getString("check_pay_result_data");
            // Parses the JSON reply that HttpAction placed under "check_pay_result_data".
            checkoutPayResult = (CheckoutPayResult) MXObjectParsorImpl.parseObject(data, CheckoutPayResult.class);
            switch (checkoutPayResult.getPayStatus()) {
                case "SUCCESS":
                case "OPERATE_SUCCESS":
                case "DEPOSIT_SUCCESS":
                case "CONSUMED":
                    MXThreadManager.cancelScheduledTask("check_pay_status");
                    // Every success state, including OPERATE_SUCCESS, DEPOSIT_SUCCESS and CONSUMED,
                    // is shown on the result page as SUCCESS.
                    if (checkoutPayResult.getPayStatus().equals("OPERATE_SUCCESS")) {
                        payResult("SUCCESS", bundle);
                    } else {
                        payResult("SUCCESS", bundle);
                    }
                    break;
                case "PAYERROR":
                    if (checkoutPayResult != null) {
                        bundle.putString("reason", checkoutPayResult.getPayError());
                    }
                    MXThreadManager.cancelScheduledTask("check_pay_status");
                    payResult("NOTPAY", bundle);
                    break;
                default:
                    // Any other status leaves the poll running and shows that status's text.
                    tvTipsTwo.setText("支付状态:" + checkoutPayResult.getPayStatusText());
                    break;
            }
        }
    }

    @MXBindHandler(UPDATE_UUID)
    public void updateUUID(Bundle bundle) {
        // A null bundle leaves the current UUID unchanged.
        if (bundle == null) {
            return;
        }
        UUID = bundle.getString("uuid");
    }

    @MXBindHandler(UPDATE_PAY_RESULT)
    public void payResultWithBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (UUID != null && !UUID.equals(bundle.getString("uuid"))) {
            return;
        }
        // Throws if the bundle has no "pay_result". A value that matches none of the cases in
        // payResult only closes the dialog.
        payResult(Objects.requireNonNull(bundle.getString("pay_result")), bundle);
    }

    public void payResult(String status, Bundle bundle) {
        isCounting = false;
        // Closing first stops both scheduled tasks, so no later tick or poll fires once the result
        // page is shown.
        dismiss();
        // NOTPAY, USERPAYING and SUCCESS open PayResultFragment with message codes 3, 4 and 2.
        // COUPON_PAYING opens PrePayFragment with code 1.
        switch (status) {
            case "NOTPAY": {
                MXFragment fragment = MXActivityManagers.getCurrentManager().showFragment(R.id.containerView, PayResultFragment.class);
                // The listener removes itself after the first show, so the bundle is delivered
                // only once, even if the fragment is shown again.
                fragment.setOnShowListener(f -> {
                    f.getManager().sendContextMessage(3, bundle);
                    fragment.setOnShowListener(null);
                });
                break;
            }
            case "USERPAYING": {
                MXFragment fragment = MXActivityManagers.getCurrentManager().showFragment(R.id.containerView, PayResultFragment.class);
                fragment.setOnShowListener(f -> {
                    f.getManager().sendContextMessage(4, bundle);
                    fragment.setOnShowListener(null);
                });
                break;
            }
            case "SUCCESS": {
                MXFragment fragment = MXActivityManagers.getCurrentManager().showFragment(R.id.containerView, PayResultFragment.class);
                fragment.setOnShowListener(f -> {
                    f.getManager().sendContextMessage(2, bundle);
                    fragment.setOnShowListener(null);
                });
                break;
            }
            case "COUPON_PAYING": {
                MXFragment fragment = MXActivityManagers.getCurrentManager().showFragment(R.id.containerView, PrePayFragment.class);
                fragment.setOnShowListener(f -> {
                    f.getManager().sendContextMessage(1, bundle);
                    fragment.setOnShowListener(null);
                });
                break;
            }
        }
    }

    @MXBindClick(R.id.btnClose)
    public void onNotWait() {
        // Stops polling before the dialog closes and then tells the listener that the user chose
        // not to wait.
        MXThreadManager.cancelScheduledTask("check_pay_status");
        dismiss();
        if (actionListener != null) {
            actionListener.onStopCount();
        }
    }


    public void setUUID(String UUID) {
        this.UUID = UUID;
    }


    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public boolean isCounting() {
        return isCounting;
    }

    public interface ActionListener {

        void onStopCount();

        void onDisConnect();

    }

}
