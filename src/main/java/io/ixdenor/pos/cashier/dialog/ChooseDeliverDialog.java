/*
 * Lets the cashier choose how an order is dispatched: by express courier with a company and
 * tracking number, by the merchant, or by a third-party service. It then sends that choice through
 * HttpAction. The current order comes from CashierPool under "cur_order_info". The company list
 * and third-party status are parsed from the "result" string in the Bundle given to initData or
 * resumeData, and either method must run after the views are bound. The radio-group listener set
 * in onViewCreated shows or hides the inputs for each mode. onScan passes the same Bundle on in a
 * context message, so a later resumeData call can restore the chosen company.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.OrderData;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.DeliveryResult;
import io.ixdenor.pos.cashier.model.ExpressDeliver;
import io.ixdenor.pos.cashier.view.IconTextView;

@MXInjectLayout(R.layout.dialog_deliver_choose)
public class ChooseDeliverDialog extends CenterDialog {

    @MXBindView(R.id.btnOk)
    private Button btnOk;
    @MXBindView(R.id.edtNumber)
    private EditText edtNumber;
    @MXBindView(R.id.icScan)
    private IconTextView icScan;
    @MXBindView(R.id.spExpress)
    private Spinner spExpress;
    @MXBindView(R.id.rgType)
    private RadioGroup rgType;
    @MXBindView(R.id.rbExpress)
    private RadioButton rbExpress;
    @MXBindView(R.id.rbMerchant)
    private RadioButton rbMerchant;
    @MXBindView(R.id.icArrow)
    private IconTextView icArrow;
    @MXBindView(R.id.lbTips)
    private TextView lbTips;

    /**
     * Null until initData or resumeData finds an order in the pool; btnOk does nothing while it is
     * null.
     */
    private OrderData orderData;
    /**
     * The Bundle last passed to initData or resumeData; onScan writes the spinner position into it
     * before sending it on.
     */
    private Bundle bundle;
    /**
     * Parsed from the bundle's "result" string; supplies the spinner's company list and the
     * third-party status read by both btnOk and the radio listener.
     */
    private DeliveryResult deliveryResult;

    @Override
    protected void onShow() {
        super.onShow();
        setCancelable(false);
        // 获取屏幕宽高
        Dialog ad = getDialog();
        if (ad.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            ad.getWindow().setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT); //设置窗口高宽
        }
    }

    /**
     * The annotation binds the close icon to this dismiss.
     */
    @MXBindClick(value = R.id.icClose, interval = 1000)
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @MXBindClick(value = R.id.btnOk, interval = 1000)
    public void btnOk() {
        if (orderData == null) return;
        switch (rgType.getCheckedRadioButtonId()) {
            case R.id.rbExpress:
                // 快递配送
                ExpressDeliver expressDeliver = (ExpressDeliver) spExpress.getSelectedItem();
                if (expressDeliver == null) {
                    ToastUtil.showToast("请选择快递公司");
                    return;
                }
                // 快递信息
                if (edtNumber.getText().length() == 0) {
                    ToastUtil.showToast("请输入快递单号");
                    return;
                }
                String digit = edtNumber.getText().toString().trim();
                if (digit.length() < 2) {
                    ToastUtil.showToast("请输入正确的快递单号");
                    return;
                }
                // Express delivery sends type 1 with the trimmed tracking number and the chosen
                // company's name.
                HttpAction.deliverOrder(orderData.getOrderId(), 1,
                        edtNumber.getText().toString().trim(), expressDeliver.getExpressName());
                dismiss();
                break;
            case R.id.rbMerchant:
                // 商家
                HttpAction.updateDeliverStatus(orderData.getOrderId(), "5", orderData.getModule());
                dismiss();
                break;

            case R.id.rbThirdPart:
                // 第三方配送
                if (deliveryResult.getThirdPartyDeliver().getStatus() == 1) {
                    // Type 2 carries no tracking number or company name.
                    HttpAction.deliverOrder(orderData.getOrderId(), 2, null, null);
                    dismiss();
                } else {
                    ToastUtil.showToast("请开通第三方配送方式");
                }
                break;
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Express shows the number field, scan icon, spinner and arrow; merchant hides all of
        // them; third-party hides them and shows a tip whose text depends on whether the status is
        // 1. deliveryResult must be set before the third-party button can be checked.
        rgType.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbExpress:
                    btnOk.setText("确定配送");
                    edtNumber.setVisibility(View.VISIBLE);
                    icScan.setVisibility(View.VISIBLE);
                    spExpress.setVisibility(View.VISIBLE);
                    icArrow.setVisibility(View.VISIBLE);
                    lbTips.setVisibility(View.INVISIBLE);
                    break;
                case R.id.rbMerchant:
                    // 商家
                    btnOk.setText("完成配送");
                    edtNumber.setVisibility(View.INVISIBLE);
                    icScan.setVisibility(View.INVISIBLE);
                    spExpress.setVisibility(View.INVISIBLE);
                    icArrow.setVisibility(View.INVISIBLE);
                    lbTips.setVisibility(View.INVISIBLE);
                    break;
                case R.id.rbThirdPart:
                    // 第三方配送
                    btnOk.setText("确定配送");
                    edtNumber.setVisibility(View.INVISIBLE);
                    icScan.setVisibility(View.INVISIBLE);
                    spExpress.setVisibility(View.INVISIBLE);
                    icArrow.setVisibility(View.INVISIBLE);
                    lbTips.setVisibility(View.VISIBLE);
                    if (deliveryResult.getThirdPartyDeliver().getStatus() == 1) {
                        lbTips.setText("已开通");
                    } else {
                        lbTips.setText("请联系业务经理开通");
                    }
                    break;
            }
        });
    }

    public void resumeData(Bundle bundle) {
        // Parses the same way as initData, but selects express mode and restores the spinner index
        // and tracking text carried by the bundle.
        this.bundle = bundle;
        orderData = (OrderData) CashierPool.get("cur_order_info", null);
        if (orderData == null) return;
        deliveryResult = (DeliveryResult) MXObjectParsorImpl.parseObject(bundle.getString("result"),
                DeliveryResult.class);

        // RadioGroup reports only changes, so setChecked on an already checked button fires no
        // listener; the else branch applies the express layout by hand instead.
        if (!rbExpress.isChecked()) {
            rbExpress.setChecked(true);
        } else {
            btnOk.setText("确定配送");
            edtNumber.setVisibility(View.VISIBLE);
            icScan.setVisibility(View.VISIBLE);
            spExpress.setVisibility(View.VISIBLE);
            icArrow.setVisibility(View.VISIBLE);
            lbTips.setVisibility(View.INVISIBLE);
        }

        ArrayAdapter<ExpressDeliver> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_deliver_item, deliveryResult.getCompanyList());
        adapter.setDropDownViewResource(R.layout.spinner_user_down_item);
        spExpress.setAdapter(adapter);

        // "index" is the position saved by onScan; getInt yields 0 when the key is absent, which
        // selects the first company.
        int index = bundle.getInt("index");
        spExpress.setSelection(index);
        // Fills the tracking field from the bundle's "code" entry.
        edtNumber.setText(bundle.getString("code"));
    }

    @MXBindClick(value = R.id.icScan, interval = 1000)
    public void onScan() {
        dismiss();
        bundle.putInt("index", spExpress.getSelectedItemPosition());
        MXActivityManagers.getCurrentManager().sendContextMessage(16, bundle);
    }

    /**
     * Starts the dialog in merchant mode and loads the company list, without touching the spinner
     * position or the tracking field.
     */
    public void initData(Bundle bundle) {
        this.bundle = bundle;
        orderData = (OrderData) CashierPool.get("cur_order_info", null);
        if (orderData == null) return;
        deliveryResult = (DeliveryResult) MXObjectParsorImpl.parseObject(bundle.getString("result"),
                DeliveryResult.class);

        // As in resumeData, the else branch repeats the merchant layout because checking an
        // already checked button fires no change event.
        if (!rbMerchant.isChecked()) {
            rbMerchant.setChecked(true);
        } else {
            // 商家
            btnOk.setText("完成配送");
            edtNumber.setVisibility(View.INVISIBLE);
            icScan.setVisibility(View.INVISIBLE);
            spExpress.setVisibility(View.INVISIBLE);
            lbTips.setVisibility(View.INVISIBLE);
        }

        ArrayAdapter<ExpressDeliver> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_deliver_item, deliveryResult.getCompanyList());
        adapter.setDropDownViewResource(R.layout.spinner_user_down_item);
        spExpress.setAdapter(adapter);
    }
}
