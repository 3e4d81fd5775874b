/*
 * Lets the cashier issue an invoice for the trade stored in CashierPool under "cur_trade". On each
 * show, initData works out the net amount, which is income minus refunds with status 1. It shows
 * that amount, prefills the editable invoice amount with it, fills the product spinner from
 * CashierPool.invoiceSettingData and sets the pay-type icon. The print and QR buttons both call
 * applyInvoice, which validates the input, records the requested action in applyFor and sends the
 * request. The INIT_APPLY_SUCCESS handler later reads applyFor, while the INIT_SUCCESS and
 * INIT_FAILURE handlers set the invoiceStatus flag that gates every apply.
 */
package io.ixdenor.pos.cashier.fragment.trade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.InvoiceProduct;
import io.ixdenor.pos.cashier.data.RefundData;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.fragment.mine.SettingSwitchFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.MoneyEdit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

@MXInjectLayout(R.layout.fragment_invoice)
public class InvoiceFragment extends MXBaseFragment<MXBaseData> {
    /**
     * Message codes bound to the handler methods below: 1 sets invoiceStatus true, 2 sets it false
     * and shows tvStatus, 3 runs the action recorded in applyFor.
     */
    public static final int INIT_SUCCESS = 1;
    public static final int INIT_FAILURE = 2;
    public static final int INIT_APPLY_SUCCESS = 3;

    @MXBindView(R.id.tvTradeAmount)
    private TextView tvTradeAmount;
    @MXBindView(R.id.edtAmount)
    private MoneyEdit edtAmount;
    @MXBindView(R.id.spProductName)
    private Spinner spProductName;
    @MXBindView(R.id.imgPayType)
    private ImageView imgPayType;
    @MXBindView(R.id.tvStatus)
    private TextView tvStatus;

    private TradeData tradeData;
    private BigDecimal realAmount;
    /**
     * Starts true, so applying is allowed until an INIT_FAILURE message arrives; only the two
     * status handlers change it, and initData does not reset it.
     */
    private boolean invoiceStatus = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Closes the soft keyboard when the amount field loses focus, using the activity's input
        // method service.
        edtAmount.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(edtAmount.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Cleared first so that, when there is no current trade and initData returns early, no
        // amount from an earlier trade stays in the field.
        edtAmount.getText().clear();
        initData();
    }

    private void initData() {
        tradeData = CashierPool.get("cur_trade", null);
        // Hidden on every show; only initFailure makes the status hint visible again.
        tvStatus.setVisibility(View.GONE);
        if (tradeData == null) {
            return;
        }
        //查询开票申请状态
        HttpAction.checkInvoiceStatus();
        //计算实际金额
        realAmount = tradeData.getIncomeAmount();
        // Only refunds with status 1 reduce the amount. For example, income 100.00 with refunds of
        // 30.00 (status 1) and 20.00 (another status) gives realAmount 70.00.
        if (tradeData.getRefundList() != null) {
            for (RefundData refundData : tradeData.getRefundList()) {
                if (refundData.getRefundStatus() == 1) {
                    realAmount = realAmount.subtract(refundData.getRefundAmount());
                }
            }
        }
        tvTradeAmount.setText(String.format(getString(R.string.format_rmb), MXUtilsBigDecimal.bigDecimal2String_2(realAmount)));
        // Without invoice settings, the spinner keeps the adapter from an earlier show, or none,
        // in which case applyInvoice stops at the missing selection.
        if (CashierPool.invoiceSettingData != null) {
            ArrayList<String> productNames = new ArrayList<>();
            // A non-empty product list supplies the names and skips blank ones; an empty list
            // falls back to the single product name from the settings.
            if (CashierPool.invoiceSettingData.getProductList().size() > 0) {
                for (InvoiceProduct product : CashierPool.invoiceSettingData.getProductList()) {
                    if (!product.getProductName().isEmpty()) {
                        productNames.add(product.getProductName());
                    }
                }
            } else {
                productNames.add(CashierPool.invoiceSettingData.getProductName());
            }
            ArrayAdapter productAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_user_item, productNames);
            productAdapter.setDropDownViewResource(R.layout.spinner_user_down_item);
            spProductName.setAdapter(productAdapter);
        }
        // Prefills the full net amount in the same two-decimal form as the trade amount label,
        // then puts the cursor after it.
        edtAmount.setText(MXUtilsBigDecimal.bigDecimal2String_2(realAmount));
        edtAmount.setSelection(edtAmount.length(), edtAmount.length());
        // Pay types not listed here leave the icon as it was.
        switch (tradeData.getPayType()) {
            case "cash":
                imgPayType.setImageResource(R.mipmap.statement_cash_icon);
                break;
            case "ali_pay":
                imgPayType.setImageResource(R.mipmap.statement_alipay_icon);
                break;
            case "wx_pay":
                imgPayType.setImageResource(R.mipmap.statement_wechat_pay_icon);
                break;
            case "union_online":
                imgPayType.setImageResource(R.mipmap.statement_quickpass_icon);
                break;
            case "member_wallet":
                imgPayType.setImageResource(R.mipmap.statement_vip_wallet_icon);
                break;
            case "union_qrcode":
                imgPayType.setImageResource(R.mipmap.statement_unionpay_scan_icon);
                break;
            case "union_offline":
                imgPayType.setImageResource(R.mipmap.statement_unionpay_icon);
                break;
        }
    }

    @MXBindHandler(INIT_SUCCESS)
    public void initSuccess() {
        invoiceStatus = true;
    }

    /**
     * Blocks later applies, since applyInvoice then only shows the invoice_status_tip toast, and
     * reveals the status hint.
     */
    @MXBindHandler(INIT_FAILURE)
    public void initFailure() {
        invoiceStatus = false;
        tvStatus.setVisibility(View.VISIBLE);
    }

    /**
     * The Cancel button runs the same path as the back key.
     */
    @MXBindClick(value = R.id.btnCancel, interval = 1000L)
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @MXBindClick(value = R.id.btnPrint, interval = 1000L)
    public void onPrint() {
        applyInvoice(1);
    }

    //1: 打印发票, 2: 显示二维码
    private int applyFor;

    /**
     * Runs after a successful apply: applyFor 1 prints CashierPool.invoicePrintData, 2 switches to
     * ShowQRFragment, and any other value does nothing.
     */
    @MXBindHandler(INIT_APPLY_SUCCESS)
    public void initApplySuccess() {
        switch (applyFor) {
            case 1:
                PrintController.getInstance().printInvoice(CashierPool.invoicePrintData);
                break;
            case 2:
                getManager().changeFragment(ShowQRFragment.class);
                break;
        }
    }

    @MXBindClick(value = R.id.btnShowQR, interval = 1000L)
    public void onShowQR() {
        applyInvoice(2);
    }

    @MXBindClick(value = R.id.btnSetting, interval = 1000L)
    @MXCheckPermission("invoice_view")
    public void btnSetting() {
        // Puts 4 under "setting_type" before switching, so the settings fragment can read it from
        // the pool.
        CashierPool.put("setting_type", 4);
        getManager().changeFragment(SettingSwitchFragment.class);
    }

    /**
     * Checks run in this order, and each failure returns without a request: status allowed, trade
     * loaded, net amount not zero, entered amount non-empty, above zero and not above the net
     * amount, product selected. With realAmount 70.00, "80" is rejected as too large, "0.00" as
     * zero, and "50" passes.
     */
    private void applyInvoice(int applyFor) {
        if (!invoiceStatus) {
            ToastUtil.showToast(getResources().getString(R.string.invoice_status_tip));
            return;
        }
        if (tradeData == null || realAmount == null) {
            return;
        }
        if (realAmount.compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) == 0) {
            ToastUtil.showToast("流水金额为0，无法开票");
            return;
        }
        String amount = edtAmount.getText().toString();
        if (amount.isEmpty() || MXUtilsBigDecimal.getBigDecimal(amount).compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) == 0) {
            ToastUtil.showToast("请输入大于0的开票金额");
            return;
        } else if (MXUtilsBigDecimal.getBigDecimal(amount).compareTo(realAmount) > 0) {
            ToastUtil.showToast("开票金额不能大于流水金额");
            return;
        }
        String productName;
        // Stays 0 when the settings product list is empty, which means the spinner shows the
        // single fallback name; otherwise the first product whose name equals the selection
        // supplies the id.
        long productId = 0;
        if (spProductName.getSelectedItem() == null) {
            ToastUtil.showToast(getActivity(),"请选择货物名称");
            return;
        } else {
            productName = String.valueOf(spProductName.getSelectedItem());
        }
        if (CashierPool.invoiceSettingData.getProductList().size() > 0) {
            for (InvoiceProduct product : CashierPool.invoiceSettingData.getProductList()) {
                if (product.getProductName().equals(productName)) {
                    productId = product.getId();
                    break;
                }
            }
        }

        // Stored only after every check has passed, so a rejected attempt does not change what the
        // success handler will do.
        this.applyFor = applyFor;
        // The amount is sent as the typed text, not as the parsed value.
        HttpAction.applyInvoice(amount, tradeData.getTradeId(), productId, false);
    }
}
