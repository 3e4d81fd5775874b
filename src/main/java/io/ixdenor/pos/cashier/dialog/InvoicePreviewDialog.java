/*
 * Centred preview of a receipt built from the invoice settings held in
 * CashierPool.invoiceSettingData. initData copies those settings into the text views and then
 * posts INIT_LAYOUT, whose handler resizes the window. onShow sets a smaller size of its own, so
 * the final size depends on which of the two runs last. Every key except back is swallowed while
 * the dialog is up.
 */
package io.ixdenor.pos.cashier.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsDateTime;

import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_invoice_preview)
public class InvoicePreviewDialog extends CenterDialog {

    @MXBindView(R.id.tv_product_name)
    TextView tv_product_name;//产品名称

    @MXBindView(R.id.tv_amount)
    TextView tv_amount;//金额

    @MXBindView(R.id.tv_work_time)
    TextView tv_work_time; // 规定工作时间

    @MXBindView(R.id.tv_nage_time)
    TextView tv_out_of_time; // 二维码到期时间

    @MXBindView(R.id.tv_title)
    TextView tv_title; // 发票抬头

    @MXBindView(R.id.tv_content)
    TextView tv_content; // 发票中段

    @MXBindView(R.id.tvTelephone)
    TextView tvTelephone; // 联系电话

    @MXBindView(R.id.tv_footnote)
    TextView tv_footnote; // 发票底部脚注

    private final static int INIT_LAYOUT = 1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Returning true consumes every key except back. Back returns false, so its normal
        // handling still applies, and that cancels the dialog because onShow makes it cancelable.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
    }

    @MXBindHandler(INIT_LAYOUT)
    public void initLayout() {
        Dialog dialog = getDialog();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 80% of screen width and 90% of screen height.
        Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.9));
    }

    @Override
    public void onShow() {
        super.onShow();
        setCancelable(true);
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.75), (int) (dm.heightPixels * 0.3));
        }
    }

    @SuppressLint("SetTextI18n")
    public void initData() {

        // A non-empty product list shows the first product's name, and an empty list shows the
        // single product name from the settings. A null list leaves the field unchanged.
        if (CashierPool.invoiceSettingData.getProductList() != null) {
            if (CashierPool.invoiceSettingData.getProductList().size() > 0) {
                tv_product_name.setText(CashierPool.invoiceSettingData.getProductList().get(0).getProductName());
            } else {
                tv_product_name.setText(CashierPool.invoiceSettingData.getProductName());
            }
        }
        tv_title.setText(CashierPool.invoiceSettingData.getReceiptTitle());
        // The amount is fixed text and does not come from the settings.
        tv_amount.setText("800.00");
        tv_work_time.setText(CashierPool.invoiceSettingData.getWorkTime());
        // getQrcodeTimeOut is treated as a number of days and converted to milliseconds, so 7 days
        // adds 604,800,000 ms to the current time before formatting.
        tv_out_of_time.setText("发票日期为实际开具当日，此二维码到期时间："+ MXUtilsDateTime.date2String(System.currentTimeMillis() + CashierPool.invoiceSettingData.getQrcodeTimeOut() * 24 * 60 * 60 * 1000, "yyyy-MM-dd HH:mm:ss"));
        tv_content.setText(CashierPool.invoiceSettingData.getReceiptMiddleText());
        tv_footnote.setText(CashierPool.invoiceSettingData.getReceiptFooterText());
        tvTelephone.setText(CashierPool.invoiceSettingData.getTelephone());

        getManager().sendContextMessage(INIT_LAYOUT);
    }
}
