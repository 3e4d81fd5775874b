/*
 * Bottom dialog for refunding the current order in one of three modes chosen in rgAction: the
 * whole order, part of it (per-item counts edited in a list), or an amount only. onViewCreated
 * wires the mode listener and the item adapter; onShow loads the order from CashierPool and
 * restores the whole-refund view. The modes write refundAmount, and the confirm path sends it.
 * Confirm goes through onOK, which hands a join point to the permission aspect; whether onOKBody
 * then runs through OnOKClosure is up to that aspect.
 */
package io.ixdenor.pos.cashier.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.MXAspectj;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.RefundDetailAdapter;
import io.ixdenor.pos.cashier.adapter.adapterInterface.RefundCountListener;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.OrderData;
import io.ixdenor.pos.cashier.data.OrderDetailData;
import io.ixdenor.pos.cashier.data.OrderRefundData;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.GridItemDecoration;
import io.ixdenor.pos.cashier.view.MaxHeightRecyclerView;
import io.ixdenor.pos.cashier.view.MoneyEdit;

import java.lang.annotation.Annotation;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

@MXInjectLayout(R.layout.dialog_refund)
public class RefundDialog extends BottomDialog implements RefundCountListener {

    //cached permission annotation of onOK
    private static Annotation onOKPermission;
    /**
     * Static description of the execution of onOK; it is built once when the class loads and
     * reused by every onOK call to make its join point.
     */
    private static JoinPoint.StaticPart onOKStaticPart;

    static {
        // Runs at class load, so onOKStaticPart is set before any onOK call.
        initJoinPoints();
    }

    @MXBindView(R.id.tvCabRefund)
    private TextView tvCabRefund;
    @MXBindView(R.id.tvAmount)
    private TextView tvAmount;
    @MXBindView(R.id.rvPro)
    private MaxHeightRecyclerView rvPro;
    @MXBindView(R.id.rgAction)
    private RadioGroup rgAction;
    @MXBindView(R.id.rbWhole)
    private RadioButton rbWhole;
    @MXBindView(R.id.etAmount)
    private MoneyEdit etAmount;
    @MXBindView(R.id.lbCanRefund)
    private TextView lbCanRefund;
    @MXBindView(R.id.etReason)
    private EditText etReason;

    /**
     * Created in onViewCreated; onShow and onUpdateRefundAmount both dereference it, so they rely
     * on onViewCreated having run.
     */
    private RefundDetailAdapter refundDetailAdapter;
    /**
     * Reloaded from CashierPool on each onShow and may be null; the display paths check for that.
     */
    private OrderData orderData;

    //退款金额
    private String refundAmount;

    /**
     * Uses the AspectJ Factory to build the method-execution static part that describes the
     * parameterless void onOK of this class.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("RefundDialog.java", RefundDialog.class);
        onOKStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onOK", "io.ixdenor.pos.cashier.dialog.RefundDialog", "", "", "", "void"),
                150);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onShow() {
        super.onShow();
        setCancelable(false);

        Dialog dialog = getDialog();
        if (dialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            Window window = dialog.getWindow();
            // Full width, with height wrapping the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Reads the current order under "cur_order_info", passing the inherited data field as the
        // second argument; the order's item list feeds the part-refund adapter.
        orderData = (OrderData) CashierPool.get("cur_order_info", data);
        if (orderData != null) {
            refundDetailAdapter.setDataList(orderData.getDetailList());
        }

        //退款信息
        if (rbWhole.isChecked()) {
            if (orderData != null) {
                // Whole mode sets the refund amount to the order's real income amount, formatted
                // by bigDecimal2String_2, and shows it with the currency prefix.
                refundAmount = MXUtilsBigDecimal.bigDecimal2String_2(orderData.getTradeInfo().getRealIncomeAmount());
                tvAmount.setText(getString(R.string.rmb) + refundAmount);
            }
            rvPro.setVisibility(View.GONE);
            etAmount.setVisibility(View.GONE);
        } else {
            // If another mode was left selected, checking rbWhole fires the rgAction listener. Its
            // rbWhole branch hides the amount input and the item list and sets refundAmount.
            rbWhole.setChecked(true);
            lbCanRefund.setVisibility(View.GONE);
            tvCabRefund.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);

        // Each mode shows only its own inputs. Only-refund shows the editable amount and its
        // ceiling. Part recomputes the amount from item counts. Whole takes the full real income
        // amount.
        rgAction.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbOnlyRefund:
                    lbCanRefund.setVisibility(View.VISIBLE);
                    tvCabRefund.setVisibility(View.VISIBLE);
                    etAmount.setVisibility(View.VISIBLE);
                    rvPro.setVisibility(View.GONE);

                    if (orderData != null) {
                        // Shows the ceiling for only-refund. refundAmount is left alone here,
                        // because onOKBody reads the amount from etAmount at confirm time.
                        tvCabRefund.setText(getString(R.string.rmb) + MXUtilsBigDecimal.bigDecimal2String_2(orderData.getTradeInfo().getRealIncomeAmount()));
                    }
                    break;
                case R.id.rbPart:
                    etAmount.setVisibility(View.GONE);
                    lbCanRefund.setVisibility(View.GONE);
                    tvCabRefund.setVisibility(View.GONE);
                    refundAmount = "0";
                    // Recomputes the amount from the current item counts. If every item's refund
                    // count equals its remaining count (an empty list included), the whole order
                    // amount is used instead.
                    onUpdateRefundAmount();
                    rvPro.setVisibility(View.VISIBLE);
                    break;
                case R.id.rbWhole:
                    lbCanRefund.setVisibility(View.GONE);
                    tvCabRefund.setVisibility(View.GONE);
                    etAmount.setVisibility(View.GONE);
                    rvPro.setVisibility(View.GONE);

                    if (orderData != null) {
                        refundAmount = MXUtilsBigDecimal.bigDecimal2String_2(orderData.getTradeInfo().getRealIncomeAmount());
                        tvAmount.setText(getString(R.string.rmb) + refundAmount);
                    }
                    break;
            }
        });

        // The dialog passes itself as the RefundCountListener, so the adapter can reach
        // onUpdateRefundAmount through that interface.
        refundDetailAdapter = new RefundDetailAdapter(getActivity(), this);
        rvPro.addItemDecoration(new GridItemDecoration(5, 1));
        rvPro.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPro.setAdapter(refundDetailAdapter);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @MXBindClick(value = R.id.itvClose, interval = 1000)
    public void itvClose() {
        // The close icon skips the confirm flow and dismisses through the parent directly.
        super.dismiss();
    }

    //body of onOK, run by the permission aspect
    static void onOKBody(RefundDialog dialog, JoinPoint joinPoint) {
        // Runs only when the permission aspect proceeds. Every mode needs a reason; an empty
        // reason returns before any request and leaves the dialog open.
        if (dialog.etReason.getText().length() == 0) {
            ToastUtil.showToast("请输入退款原因");
            return;
        }

        //退款类型：0-整单退款；1-部分退款；2-仅退款（只传退款金额）
        switch (dialog.rgAction.getCheckedRadioButtonId()) {
            case R.id.rbWhole:
                // Whole and part refunds send the amount in the sixth argument, while only-refund
                // sends it in the seventh instead; unused slots are null.
                HttpAction.refundOrder(dialog.orderData.getTradeInfo().getTradeId(),
                        dialog.orderData.getOrderId(),
                        null,
                        dialog.etReason.getText().toString(),
                        "0",
                        dialog.refundAmount,
                        null);
                break;
            case R.id.rbPart:
                //to get request data.
                ArrayList<OrderRefundData> list = new ArrayList<>();
                // Only items with a positive refund count become request entries, each with its
                // detail id and count. For example, counts 2, 0 and 1 give a list of two entries.
                for (OrderDetailData detailData: dialog.refundDetailAdapter.getDataList()) {
                    if (detailData.getRefundCount() > 0) {
                        OrderRefundData refundData = new OrderRefundData();
                        refundData.setCount(detailData.getRefundCount());
                        refundData.setDetailId(detailData.getDetailId());
                        list.add(refundData);
                    }
                }

                // Even with the list already built, a computed amount of zero stops here and keeps
                // the dialog open, for example when every count is zero.
                if (MXUtilsBigDecimal.getBigDecimal(dialog.refundAmount).compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) == 0) {
                    ToastUtil.showToast("退款金额需大于0");
                    return;
                }

                HttpAction.refundOrder(dialog.orderData.getTradeInfo().getTradeId(),
                        dialog.orderData.getOrderId(),
                        list,
                        dialog.etReason.getText().toString(),
                        "1",
                        dialog.refundAmount,
                        null);
                break;
            case R.id.rbOnlyRefund:
                // Only-refund reads the amount fresh from etAmount at confirm time, overwriting
                // whatever another mode left in refundAmount.
                dialog.refundAmount = dialog.etAmount.getText().toString();

                // The length test comes first and short-circuits, so getBigDecimal only sees
                // non-empty input; an entry equal to zero is also rejected.
                if (dialog.refundAmount.length() == 0 || MXUtilsBigDecimal.getBigDecimal(dialog.refundAmount).compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) == 0) {
                    ToastUtil.showToast("请输入退款金额");
                    return;
                }

                BigDecimal bigDecimal = dialog.orderData.getTradeInfo().getRealIncomeAmount();
                // The ceiling is inclusive: with a real income amount of 50.00, entering 50 passes
                // and 50.01 is refused.
                if (bigDecimal.compareTo(MXUtilsBigDecimal.getBigDecimal(dialog.refundAmount)) < 0) {
                    ToastUtil.showToast( "退款金额不能大于可退款金额");
                    return;
                }

                HttpAction.refundOrder(dialog.orderData.getTradeInfo().getTradeId(),
                        dialog.orderData.getOrderId(),
                        null,
                        dialog.etReason.getText().toString(),
                        "2",
                        null,
                        dialog.refundAmount);
                break;
        }

        // Every validation failure has already returned, so this closes the dialog after a request
        // is sent. A checked id that matches no case also lands here and closes the dialog.
        dialog.superDismiss();
    }

    @MXBindClick(value = R.id.btnOk, interval = 1000)
    @MXCheckPermission("pay_refund")
    public void onOK() {
        try {
            // Builds this call's join point from the shared static part, with this dialog as both
            // this and target. The args array holds the dialog and then the join point, in the
            // order OnOKClosure.run reads them.
            JoinPoint joinPoint = Factory.makeJP(onOKStaticPart, this, this);
            MXAspectj aspectj = MXAspectj.aspectOf();
            Object[] args = {this, joinPoint};
            // Links the closure to a proceeding join point, so proceeding from the aspect runs
            // OnOKClosure.run and with it onOKBody.
            ProceedingJoinPoint proceedingJoinPoint = new OnOKClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = onOKPermission;
            // The MXCheckPermission annotation on onOK is looked up by reflection on first use and
            // cached in the static field; any later lookup gives the same annotation.
            if (annotation == null) {
                annotation = RefundDialog.class.getDeclaredMethod("onOK").getAnnotation(MXCheckPermission.class);
                onOKPermission = annotation;
            }
            // The aspect receives the proceeding join point and the annotation that carries
            // "pay_refund".
            aspectj.checkPermission(proceedingJoinPoint, (MXCheckPermission) annotation);
        } catch (Throwable throwable) {
            // Any throwable from the reflective lookup or from the aspect goes up unchanged
            // through rethrow, so onOK needs no throws clause.
            throw rethrow(throwable);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onUpdateRefundAmount() {
        // Sums price times refund count over the items with a positive count, and tracks whether
        // every item's refund count equals its remaining count. Example: prices 12.50 and 3.00,
        // counts 2 and 0, remaining 2 and 4 give a part refund of 25.00. Counts of 2 and 4 would
        // instead switch to the order's real income amount.
        BigDecimal realAmount = MXUtilsBigDecimal.BIG_DECIMAL_ZERO;
        boolean isWhole = true;
        for (OrderDetailData detailData : refundDetailAdapter.getDataList()) {
            // Once any item differs, isWhole stays false for the rest of the loop.
            if (isWhole && detailData.getRefundCount() == detailData.getRemainCount()) {
                isWhole = true;
            } else {
                isWhole = false;
            }
            if (detailData.getRefundCount() > 0) {
                realAmount = realAmount.add(MXUtilsBigDecimal.getBigDecimal(detailData.getOrderPrice())
                        .multiply(MXUtilsBigDecimal.getBigDecimal(String.valueOf(detailData.getRefundCount()))));
            }
        }

        if (isWhole) {
            // A full selection uses the order's recorded real income amount rather than the price
            // sum.
            refundAmount = MXUtilsBigDecimal.bigDecimal2String_2(orderData.getTradeInfo().getRealIncomeAmount());
        } else {
            refundAmount = MXUtilsBigDecimal.bigDecimal2String_2(realAmount);
        }

        tvAmount.setText(getString(R.string.rmb) + refundAmount);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superDismiss() {
        // Gives the static onOKBody access to the parent's dismiss, the same call itvClose makes.
        super.dismiss();
    }
}
