/*
 * Shows the refund screen for the trade stored under "cur_trade" in CashierPool, with its pay
 * type, paid amount and amount already refunded. The amount entered is checked against what can
 * still be refunded. A permission-checked path is chosen by whether the trade was taken at the
 * current cash desk, and a confirmation dialog is opened whose listener starts the request. Server
 * and terminal replies come back through the @MXBindHandler methods. These print the receipt, set
 * "need_fresh_order" and leave the screen, or ask again when cards were used, or hand a union
 * pre-refund on to the terminal.
 */
package io.ixdenor.pos.cashier.fragment.trade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.app.union.PosUtils;
import io.ixdenor.pos.cashier.data.MeasuredCardUseStatus;
import io.ixdenor.pos.cashier.data.RefundData;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.facepos.FaceTradeFragment;
import io.ixdenor.pos.cashier.model.CashDesk;
import io.ixdenor.pos.cashier.model.ReceiveRefundResult;
import io.ixdenor.pos.cashier.model.RefundResult;
import io.ixdenor.pos.cashier.view.MoneyEdit;

import java.math.BigDecimal;
import java.util.Objects;

import static com.drasatro.frame.utils.MXUtilsBigDecimal.BIG_DECIMAL_ZERO;
import static com.drasatro.frame.utils.MXUtilsBigDecimal.bigDecimal2String_2;
import static com.drasatro.frame.utils.MXUtilsBigDecimal.getBigDecimal;

@MXInjectLayout(R.layout.fragment_refund)
public class RefundFragment extends MXBaseFragment<MXBaseData> {
    public static final int INIT_SUCCESS = 1;
    public static final int FINDED_CARD_USER_RECORD = 2;
    public static final int UNION_PRE_REFUND_SUCCESS = 3;
    public static final int INIT_UNION_SUCCESS = 5;
    @MXBindView(R.id.edtAmount)
    MoneyEdit edtAmount;
    @MXBindView(R.id.etReason)
    EditText etReason;
    /**
     * Reloaded on every onShow, and also read by the dialog listeners and UnionQueryCallback.
     */
    TradeData data;
    @MXBindView(R.id.imgPayType)
    private ImageView imgPayType;
    @MXBindView(R.id.tvPaidAmount)
    private TextView tvPaidAmount;
    @MXBindView(R.id.tvRefundedAmount)
    private TextView tvRefundedAmount;
    /**
     * Sum of the refunds with status 1 only, recomputed in initData.
     */
    private BigDecimal refundedAmount;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hides the soft keyboard when the amount field loses focus.
        edtAmount.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {//出去,隐藏键盘
                InputMethodManager manager = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(edtAmount.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        etReason.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {//进来,显示键盘
                InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(etReason,
                        0);
            } else {//出去,隐藏键盘
                InputMethodManager manager = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(etReason.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The amount is cleared on each show so a value from an earlier trade is not carried over.
        edtAmount.getText().clear();
        initData();

    }

    private void initData() {
        etReason.getText().clear();
        data = (TradeData) CashierPool.get("cur_trade", null);
        // With no current trade, the views keep whatever they showed before.
        if (data == null) return;
        // Pay types not listed here leave the icon unchanged.
        switch (data.getPayType()) {
            case "wx_pay":
                imgPayType.setImageResource(R.mipmap.cashier_wechat_pay_icon);
                break;
            case "ali_pay":
                imgPayType.setImageResource(R.mipmap.cashier_alipay_icon);
                break;
            case "member_wallet":
                imgPayType.setImageResource(R.mipmap.cashier_vip_pay_icon);
                break;
            case "union_online":
                imgPayType.setImageResource(R.mipmap.statement_quickpass_icon);
                break;
            case "union_offline":
                imgPayType.setImageResource(R.mipmap.cashier_union_pay_icon);
                break;
            case "union_qrcode":
                imgPayType.setImageResource(R.mipmap.statement_unionpay_scan_icon);
                break;
            case "cash":
                imgPayType.setImageResource(R.mipmap.statement_cash_icon);
                break;
        }
        tvPaidAmount.setText(String.format(getString(R.string.format_rmb), bigDecimal2String_2(data.getIncomeAmount())));
        // Reset before summing. For example, income 100.00 with refunds of 30.00 (status 1) and
        // 20.00 (another status) gives 30.00 refunded and 70.00 still refundable.
        refundedAmount = BIG_DECIMAL_ZERO;
        if (data.getRefundList() != null) {
            for (RefundData refundData : data.getRefundList()) {
                if (refundData.getRefundStatus() == 1)
                    refundedAmount = refundedAmount.add(refundData.getRefundAmount());
            }
        }
        tvRefundedAmount.setText(bigDecimal2String_2(refundedAmount));

        edtAmount.requestFocus();
    }

    @MXBindClick(value = R.id.btnOk, interval = 1000L)
    public void onRefund() {
        // Checked before parsing so that an empty field never reaches getBigDecimal.
        if (edtAmount.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "请输入退款金额", Toast.LENGTH_SHORT).show();
            return;
        }
        BigDecimal refundAmount = getBigDecimal(edtAmount.getText().toString());

        // Only an amount exactly equal to zero is rejected here.
        if (refundAmount.compareTo(BIG_DECIMAL_ZERO) == 0) {
            Toast.makeText(getActivity(), "请输入大于0的退款金额", Toast.LENGTH_SHORT).show();
            return;
        }

        // The cap is income minus refundedAmount. With income 100.00 and 30.00 already refunded,
        // 80.00 is rejected and 70.00 is accepted.
        if (refundAmount.compareTo(data.getIncomeAmount().subtract(refundedAmount)) > 0) {
            Toast.makeText(getActivity(), "退款金额不能大于可退金额", Toast.LENGTH_SHORT).show();
            return;
        }


        // a trade taken at another cash desk needs the across-refund permission
        if (CashierPool.cashDeskResult != null && CashierPool.cashDeskResult.getCurrentCodeInfo().size() > 0) {
            // Only the first entry of the current code list is compared.
            CashDesk currentCode = CashierPool.cashDeskResult.getCurrentCodeInfo().get(0);
            // A trade codeId of 0 is treated as having no desk, so it takes the normal path.
            if (data.getCodeId() != 0 && currentCode.getCodeId() != data.getCodeId()) {
                acrossRefund(refundAmount);
            } else {
                normalRefund(refundAmount);
            }
        } else {
            normalRefund(refundAmount);
        }


    }

    /**
     * The two wrappers differ only in the permission named for MXCheckPermission, and both lead to
     * doRefund.
     */
    @MXCheckPermission("across_refund")
    private void acrossRefund(BigDecimal refundAmount) {
        doRefund(refundAmount);
    }

    @MXCheckPermission("pay_refund")
    private void normalRefund(BigDecimal refundAmount) {

        doRefund(refundAmount);
    }

    private void doRefund(BigDecimal refundAmount) {
        // The text and listener are set in the show listener, so they are applied once the dialog
        // is displayed.
        YesOrNoDialog dialog = showDialog(YesOrNoDialog.class);
        dialog.setOnShowListener(v -> dialog.initData("确定操作？", new ConfirmRefundListener(this, refundAmount)));
    }

    @MXBindClick(value = R.id.btnAllIn, interval = 1000L)
    public void onAllIn() {
        // Fills in the whole remaining amount and moves the cursor to the end.
        edtAmount.setText(bigDecimal2String_2(data.getIncomeAmount().subtract(refundedAmount)));
        edtAmount.setSelection(edtAmount.length(), edtAmount.length());
    }

    @MXBindClick(value = R.id.commonTitleLeft, interval = 1000L)
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }


    /**
     * Handles a completed refund: it parses "refundResult", prints the refund receipt, marks the
     * order list for refresh, then returns to FaceTradeFragment on face devices or to MainFragment
     * otherwise.
     */
    @MXBindHandler(INIT_SUCCESS)
    public void initSuccess(Bundle data) {
        Toast.makeText(getActivity(), "退款成功", Toast.LENGTH_SHORT).show();
        RefundResult result = MXObjectParsorImpl.parseObject(data.getString("refundResult"), RefundResult.class);
        PrintController.getInstance().refund(result.getRefundInfo(), this.data, result.getMemberInfo());
        CashierPool.put("need_fresh_order", true);
        if (PhoneModelUtil.isFaceDevice()) getManager().changeFragment(FaceTradeFragment.class);
        else getManager().changeFragment(MainFragment.class);
    }

    /**
     * The server reports cards already used by this trade. For example, one times card gives
     * "次卡已使用，是否退款?" followed by "【title】(10次,剩3次)". Confirming sends the refund again through
     * MeasuredCardRefundListener.
     */
    @MXBindHandler(FINDED_CARD_USER_RECORD)
    public void initMeasuredCardStatus(Bundle data) {
        RefundResult result = MXObjectParsorImpl.parseObject(data.getString("refundResult"), RefundResult.class);
        if (result == null) return;
        StringBuilder hint = new StringBuilder();
        if (result.getUseTimesCardList() != null && result.getUseTimesCardList().size() > 0) {
            hint.append("次卡已使用，是否退款?");
            for (MeasuredCardUseStatus status : result.getUseTimesCardList()) {
                hint.append("\n【").append(status.getTitle()).append("】(").append(status.getOriginTimes()).append("次,剩").append(status.getRemainTimes()).append("次)");
            }

        }
        if (result.getUseCardList() != null && result.getUseCardList().size() > 0) {
            hint.append("卡券已使用，是否退款?");
            for (MeasuredCardUseStatus status : result.getUseCardList()) {
                hint.append("\n【").append(status.getTitle()).append("】");
            }

        }
        if (result.getGiftCardList() != null && result.getGiftCardList().size() > 0) {
            hint.append("卡券已使用，是否退款?");
            for (MeasuredCardUseStatus status : result.getGiftCardList()) {
                hint.append("\n【").append(status.getTitle()).append("】");
            }

        }
        // The dialog opens even if all three lists are empty, and then the hint is empty.
        YesOrNoDialog dialog = showDialog(YesOrNoDialog.class);
        dialog.setOnShowListener(v -> {
            dialog.initData(hint.toString(), new MeasuredCardRefundListener(this));
        });

    }

    /**
     * Handles a finished union refund. It prints with the trade's own member info and always
     * returns to MainFragment.
     */
    @MXBindHandler(INIT_UNION_SUCCESS)
    public void initUnionSuccess(Bundle msg) {
        ReceiveRefundResult result = MXObjectParsorImpl.parseObject(msg.getString("receiveRefundResult"), ReceiveRefundResult.class);
        Toast.makeText(getActivity(), "退款成功", Toast.LENGTH_SHORT).show();

        PrintController.getInstance().refund(result.getRefundInfo(), data, data.getMemberInfo());
        CashierPool.put("need_fresh_order", true);
        getManager().changeFragment(MainFragment.class);
    }

    /**
     * Once the server accepts the pre-refund, the refund is carried out on the union terminal.
     */
    @MXBindHandler(UNION_PRE_REFUND_SUCCESS)
    public void unionPreRefundSuccess() {
        PosUtils.unionRefund(getActivity(), data);
    }
}
