/*
 * Collects a pickup request for a deposited product and sends it through HttpAction.tookProduct.
 * The deposit settings in CashierPool.loginResult decide which inputs appear. With isNewQrcode ==
 * 1, a quantity field is shown and required. With isInBoxName == 1, a room number is required.
 * initData parses a scanned JSON code to show the product, unit and remaining count, while
 * initCode takes a bare code and hides those details. onViewClicked checks the inputs against the
 * same flags before sending and closing.
 */
package io.ixdenor.pos.cashier.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.http.HttpAction;

@MXInjectLayout(R.layout.dialog_confirm_took_num)
public class ConfirmTookNumDialog extends CenterDialog {
    @MXBindView(R.id.lbProduct)
    private TextView lbProduct;

    @MXBindView(R.id.tvProduct)
    private TextView tvProduct;

    @MXBindView(R.id.tvRemainUnit)
    private TextView tvRemainUnit;

    @MXBindView(R.id.lbRemain)
    private TextView lbRemain;

    @MXBindView(R.id.tvRemain)
    private TextView tvRemain;


    @MXBindView(R.id.lbNum)
    private TextView lbNum;

    @MXBindView(R.id.tvImportant2)
    private TextView tvImportant2;

    @MXBindView(R.id.edtNum)
    private EditText edtNum;

    @MXBindView(R.id.tvImportant)
    private TextView tvImportant;
    @MXBindView(R.id.edtRoom)
    private EditText edtRoom;
    /**
     * Code sent to the server: either the "code" field of the scanned JSON or the raw string as
     * given.
     */
    private String code;
    /**
     * Remaining count read from the scanned JSON. initCode sets it to -1, which turns off the
     * upper-bound check in onViewClicked.
     */
    private int remainNum;

    public ConfirmTookNumDialog() {
    }

    public static String unicodeToString(String str) {
        StringBuffer strBf = new StringBuffer();
        String[] hex = str.split("\\\\u");
        for (int i = 1; i < hex.length; i++) {
            int data = Integer.parseInt(hex[i], 16);
            strBf.append((char) data);
        }
        return strBf.toString();
    }

    public void initData(String code) {
        // The room hint uses INVISIBLE rather than GONE, so its space in the layout stays reserved
        // either way.
        if (CashierPool.loginResult.getDepositInfo().getIsInBoxName() == 1) {
            tvImportant.setVisibility(View.VISIBLE);
        } else {
            tvImportant.setVisibility(View.INVISIBLE);
        }
        if (CashierPool.loginResult.getDepositInfo().getIsNewQrcode() == 1) {
            JSONObject object;
            try {
                // The JSON must carry code, num, product_name and unit; product_name and unit hold
                // unicode escapes that MXUtils.unicodeToCn turns back into text.
                object = JSONObject.parseObject(code);
                this.code = object.getString("code");
                lbProduct.setVisibility(View.VISIBLE);
                tvProduct.setVisibility(View.VISIBLE);
                tvRemainUnit.setVisibility(View.VISIBLE);
                lbRemain.setVisibility(View.VISIBLE);
                tvRemain.setVisibility(View.VISIBLE);

                lbNum.setVisibility(View.VISIBLE);
                tvImportant2.setVisibility(View.VISIBLE);
                edtNum.setVisibility(View.VISIBLE);
                remainNum = object.getInteger("num");
                tvProduct.setText(MXUtils.unicodeToCn(object.getString("product_name")));
                tvRemainUnit.setText(MXUtils.unicodeToCn(object.getString("unit")));
                tvRemain.setText(String.valueOf(remainNum));
            } catch (JSONException e) {
                //转换异常，可能是旧版的二维码，提示重新登录时就可以了
                ToastUtil.showToast("提取二维码为旧版，请重新登录");
                // A code that is not JSON (an old-style QR) shows a toast and backs out of the
                // dialog instead of continuing.
                onBackPressed();
            }

        } else {
            // In old QR mode the raw string is the code, and the quantity inputs are hidden, so 0
            // is sent as the quantity.
            this.code = code;
            lbProduct.setVisibility(View.GONE);
            tvProduct.setVisibility(View.GONE);
            tvRemainUnit.setVisibility(View.GONE);
            lbRemain.setVisibility(View.GONE);
            tvRemain.setVisibility(View.GONE);

            lbNum.setVisibility(View.GONE);
            tvImportant2.setVisibility(View.GONE);
            edtNum.setVisibility(View.GONE);
        }
    }

    /**
     * Used when a code comes without product details. The detail rows hide, and remainNum -1
     * disables the maximum check, but whether the quantity input shows still depends on
     * isNewQrcode.
     */
    public void initCode(String code) {
        this.code = code;
        remainNum = -1;
        lbProduct.setVisibility(View.GONE);
        tvProduct.setVisibility(View.GONE);
        tvRemainUnit.setVisibility(View.GONE);
        lbRemain.setVisibility(View.GONE);
        tvRemain.setVisibility(View.GONE);

        if (CashierPool.loginResult.getDepositInfo().getIsNewQrcode() == 1) {
            lbNum.setVisibility(View.VISIBLE);
            tvImportant2.setVisibility(View.VISIBLE);
            edtNum.setVisibility(View.VISIBLE);
        } else {
            lbNum.setVisibility(View.GONE);
            tvImportant2.setVisibility(View.GONE);
            edtNum.setVisibility(View.GONE);
        }

        if (CashierPool.loginResult.getDepositInfo().getIsInBoxName() == 1) {
            tvImportant.setVisibility(View.VISIBLE);
        } else {
            tvImportant.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Bound by a numeric view id to a click as well as overriding dismiss, so tapping that view
     * closes the dialog without sending.
     */
    @MXBindClick(value = 2131361857,interval = 1000)
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @MXBindClick(value = R.id.btnOk, interval = 1000)
    public void onViewClicked() {
        // tookNum stays 0 unless isNewQrcode is 1, so old mode always sends 0.
        int tookNum = 0;
        if (CashierPool.loginResult.getDepositInfo().getIsNewQrcode() == 1) {
            if (edtNum.getText().length() == 0){
                ToastUtil.showToast("请输入提取数量");
                return;
            }
            // Assumes the field holds only digits; the empty case is rejected above before
            // parsing.
            tookNum = Integer.parseInt(edtNum.getText().toString());
            if(tookNum==0){
                ToastUtil.showToast("请输入提取数量");
                return;
            }else {
                // The upper bound applies only when remainNum is positive. For example, remainNum
                // 5 rejects 6, while -1 (after initCode) or 0 accepts any non-zero amount.
                if(remainNum>0 && tookNum > remainNum){
                    ToastUtil.showToast("提取数量不能超过剩余数量");
                    return;
                }
            }
        }

        // The room number is required only when isInBoxName is 1; otherwise an empty string may be
        // sent.
        if (edtRoom.getText().length() == 0 && CashierPool.loginResult.getDepositInfo().getIsInBoxName()==1) {
            ToastUtil.showToast("请输入包厢号");
            return;
        }

        // Sends the request and closes straight away; any result is handled inside HttpAction.
        HttpAction.tookProduct(code, tookNum,edtRoom.getText().toString());
        dismiss();

    }
}
