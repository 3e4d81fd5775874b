/*
 * Shows the outcome of a payment status check. initData parses the string stored under
 * "check_pay_result_data" into a CheckoutPayResult and picks the icon and texts from its pay
 * status. It then posts INIT_LAYOUT, and initLayout sizes the window from the heights of the bound
 * views. Pressing OK queries the trade detail for a SUCCESS result and then closes the dialog.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.utils.MXUtilsDevice;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.CheckoutPayResult;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_check_pay_status)
public class CheckPayStatusDialog extends CenterDialog {

    /**
     * Message id shared by initData, which sends it, and initLayout, which is bound to it, so
     * sizing runs from the handler rather than inline.
     */
    private static final int INIT_LAYOUT = 1;

    @MXBindView(R.id.imgPayStatus)
    private ImageView imgPayStatus;

    @MXBindView(R.id.tvPayStatus)
    private TextView tvPayStatus;

    @MXBindView(R.id.tvInfo)
    private TextView tvInfo;

    @MXBindView(R.id.btnOk)
    private Button btnOk;

    @MXBindView(R.id.tvTitle)
    private TextView tvTitle;

    /**
     * Null until initData runs, which is why onOk checks it before reading the status.
     */
    private CheckoutPayResult checkoutPayResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @MXBindClick(value = R.id.btnOk, interval = 1000)
    public void onOk() {
        // Only a SUCCESS result asks for the trade detail. The 3 is passed through to
        // queryTradeDetail as given.
        if (checkoutPayResult != null && checkoutPayResult.getPayStatus().equals("SUCCESS")) {
            HttpAction.queryTradeDetail(checkoutPayResult.getTradeId(), 3);
        }
        // Reached for every status, so OK always closes the dialog.
        dismiss();
    }

    @MXBindHandler(INIT_LAYOUT)
    public void initLayout() {
        Dialog dialog = getDialog();

        if (null != dialog) {
            dialog.setCanceledOnTouchOutside(false);

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // The width is 80% of the screen, for example 1080 px wide gives 864.
            int dialogWindowWidth = (int) (dm.widthPixels * 0.8);
            // The height is 80dp of padding plus the measured heights of the five views. For
            // example, at density 2 the padding is 160 px, and views summing to 400 px give 560. A
            // view that has not been laid out yet reports 0.
            int dialogWindowHeight = MXUtilsDevice.dip2px(getActivity(), 80.0F) + tvTitle.getHeight()
                    + imgPayStatus.getHeight() + tvPayStatus.getHeight()
                    + tvInfo.getHeight() + btnOk.getHeight();

            // 设置宽高
            Objects.requireNonNull(dialog.getWindow()).setLayout(dialogWindowWidth, dialogWindowHeight);
        }
    }

    public void initData(Bundle bundle) {
        checkoutPayResult = (CheckoutPayResult) MXObjectParsorImpl.parseObject(
                bundle.getString("check_pay_result_data"), CheckoutPayResult.class);

        // Three statuses get their own look, and every other status falls to the failure display
        // in default.
        switch (checkoutPayResult.getPayStatus()) {
            case "SUCCESS":
                imgPayStatus.setImageResource(R.mipmap.pay_success_green_icon);
                tvPayStatus.setText(getString(R.string.pay_success));

                tvInfo.setText("");
                break;
            case "USERPAYING":
                imgPayStatus.setImageResource(R.mipmap.pay_failure_red_icon);
                tvPayStatus.setText("用户支付中");

                tvInfo.setText("支付状态未变更");
                break;
            case "OPERATE_SETTLING":
                imgPayStatus.setImageResource(R.mipmap.pay_other_status);
                // Settling shows the status text and error message carried in the result itself
                // instead of fixed strings.
                tvPayStatus.setText(checkoutPayResult.getPayStatusText());
                tvInfo.setText(checkoutPayResult.getPayError());
                break;
            default:
                imgPayStatus.setImageResource(R.mipmap.pay_failure_red_icon);
                tvPayStatus.setText(getString(R.string.pay_failure));

                tvInfo.setText("支付状态未变更");
                break;
        }

        // Must come after the texts are set, since initLayout reads the views' heights.
        getManager().sendContextMessage(INIT_LAYOUT);
    }
}
