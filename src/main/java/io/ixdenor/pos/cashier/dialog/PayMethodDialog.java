/*
 * Bottom dialog for choosing how to pay a pending amount taken from CashierPool under
 * cur_pay_data: online scan, cash or card. onStart loads that PayData and shows its amount, and
 * the confirm button routes the checked option, setting the pay type on the shared PayData before
 * handing off. The cash path is wrapped in a permission check: the static join point, the closure
 * and the cached annotation let MXAspectj decide whether onCashRechargeBody runs.
 */
package io.ixdenor.pos.cashier.dialog;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.MXAspectj;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.MXScanAction;
import io.ixdenor.pos.cashier.app.printer.ChinaUMSDevice;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.PayData;
import io.ixdenor.pos.cashier.fragment.SunMiScanFragment;
import io.ixdenor.pos.cashier.fragment.cash.WXPayScanFragment;
import io.ixdenor.pos.cashier.http.HttpAction;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

@MXInjectLayout(R.layout.dialog_deposit)
public class PayMethodDialog extends BottomDialog {
    /**
     * Lazily filled with onCashRecharge's MXCheckPermission annotation, so the reflective lookup
     * happens only on the first cash recharge.
     */
    private static Annotation permissionAnnotation;
    /**
     * Describes the execution of onCashRecharge for the permission aspect; built once in the
     * static initializer.
     */
    private static JoinPoint.StaticPart cashRechargeStaticPart;

    @MXBindView(R.id.rbWx)
    private RadioButton rbWx;
    @MXBindView(R.id.tvAmount)
    private TextView tvAmount;
    @MXBindView(R.id.rgPayMethod)
    private RadioGroup rgPayMethod;

    private PayData payData;

    static {
        initStaticParts();
    }

    /**
     * 初始化权限校验切面所需的连接点信息
     */
    private static void initStaticParts() {
        Factory factory = new Factory("PayMethodDialog.java", PayMethodDialog.class);
        cashRechargeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "onCashRecharge", "io.ixdenor.pos.cashier.dialog.PayMethodDialog", "", "", "",
                        "void"), 70);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @MXBindClick(interval = 1000L, value = R.id.ivDismiss)
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @MXBindClick(interval = 1000L, value = R.id.btnConfirm)
    public void onViewClicked() {
        switch (rgPayMethod.getCheckedRadioButtonId()) {
            case R.id.rbWx:
                dismiss();
                onOnlinePay("wx_pay");
                break;
            case R.id.rbCash:
                // Not dismissed here: onCashRechargeBody dismisses, and it runs only when the
                // permission aspect proceeds the closure.
                onCashRecharge();
                break;
            case R.id.rbUnion:
                dismiss();
                // Card payment needs a capable terminal; otherwise the dialog is already closed
                // and a toast explains why.
                if (PhoneModelUtil.isCanPos()) {
                    payData.setPayType("union_offline");
                    HttpAction.unionPreRecharge(payData);
                } else {
                    ToastUtil.showToast("该机暂不支持银联刷卡、或未下载相关刷卡应用");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 现金充值
     */
    @MXCheckPermission("member_wallet_cash_recharge")
    private void onCashRecharge() {
        try {
            // The dialog is both the this and the target of the join point passed to the aspect.
            JoinPoint joinPoint = Factory.makeJP(cashRechargeStaticPart, this, this);
            MXAspectj aspectj = MXAspectj.aspectOf();
            Object[] closureState = {this, joinPoint};
            // Proceeding this join point calls CashRechargeClosure.run, which invokes
            // onCashRechargeBody with the dialog and the join point.
            ProceedingJoinPoint proceedingJoinPoint = new CashRechargeClosure(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = permissionAnnotation;
            if (annotation == null) {
                annotation = PayMethodDialog.class.getDeclaredMethod("onCashRecharge")
                        .getAnnotation(MXCheckPermission.class);
                permissionAnnotation = annotation;
            }
            aspectj.checkPermission(proceedingJoinPoint, (MXCheckPermission) annotation);
        } catch (Throwable throwable) {
            // rethrow throws any throwable, checked or not, unchanged instead of wrapping it.
            throw rethrow(throwable);
        }
    }

    /**
     * 权限校验通过后执行的现金充值逻辑
     */
    static final void onCashRechargeBody(PayMethodDialog dialog, JoinPoint joinPoint) {
        dialog.dismiss();
        // Relies on payData set by onStart; the cash pay type is recorded before
        // CashRechargeDialog opens.
        dialog.payData.setPayType("cash");
        dialog.showDialog(CashRechargeDialog.class);
    }

    /**
     * 线上充值
     *
     * @param payType 支付方式
     */
    private void onOnlinePay(String payType) {
        payData.setPayType(payType);
        // Resets scan_type in the pool to 0 before any scanner is started.
        CashierPool.put("scan_type", 0);
        // Scanner choice by device: the SunMi scan fragment, message 12 on Wang3 when
        // sp_use_nl_scan is on, message 13 on NL910, the ChinaUMS device scanner, else the generic
        // scan fragment.
        if (PhoneModelUtil.isSunMi()) {
            getManager().getParent().showFragment(R.id.containerView, SunMiScanFragment.class);
        } else if (MXUtilsPreferences.getBooleanFalse("sp_use_nl_scan") && PhoneModelUtil.isWang3()) {
            getManager().sendMessage(12);
        } else if (PhoneModelUtil.isNL910()) {
            getManager().sendMessage(13);
        } else if (PhoneModelUtil.isChinaUMS()) {

            ChinaUMSDevice.getInstance().starScan((success, code) -> {
                // Only a successful scan passes the code on with payData; a failed scan does
                // nothing here.
                if (success) {
                    MXScanAction.getInstance().scan2OnlinePayOrRecharge(payData, code);
                }
            });
        } else {
            getManager().getParent().showFragment(R.id.containerView, WXPayScanFragment.class);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // If no pending PayData is pooled, the amount and the default selection are left unset.
        payData = (PayData) CashierPool.get("cur_pay_data", null);
        if (payData == null)
            return;
        tvAmount.setText(String.format(getString(R.string.format_rmb), payData.getPayAmount()));
        rbWx.setChecked(true);
    }

    /**
     * The unchecked cast to T lets a checked throwable leave a method that declares none; the
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
