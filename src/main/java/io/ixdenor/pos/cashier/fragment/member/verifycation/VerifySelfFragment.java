/*
 * Lets the cashier type a verification or pickup code by hand instead of scanning it, using the
 * "scan_type" value from CashierPool that is read on each show. The input is limited to 16
 * characters and is numeric, except for type 7, which accepts text. onVerify sends a non-empty
 * value to the same HttpAction calls or pickup dialog as the scan screen, without its length and
 * digit checks, and then switches to MainFragment. The scan button opens SunMiScanFragment on
 * devices where PhoneModelUtil.isSunMi() is true and VerifyScanFragment on all others.
 */
package io.ixdenor.pos.cashier.fragment.member.verifycation;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.dialog.ConfirmTookNumDialog;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.SunMiScanFragment;
import io.ixdenor.pos.cashier.fragment.member.saveAndTake.TookRecordFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.TextEdit;

/**
 * 核销卡券
 */
@MXInjectLayout(R.layout.fragment_verify_selft)
public class VerifySelfFragment extends MXBaseFragment<MXBaseData> {
    @MXBindView(R.id.teValue)
    private TextEdit teValue;
    @MXBindView(R.id.btnVerify)
    private Button btnVerify;
    @MXBindView(R.id.btnVerifyScan)
    private Button btnVerifyScan;
    @MXBindView(R.id.tvActionType)
    private TextView tvActionType;

    @MXBindView(R.id.tvVerification)
    private TextView tvVerification;
    @MXBindView(R.id.tvBackTitle)
    private TextView tvBackTitle;
    /**
     * Cached from "scan_type" in onShow; onVerify and go2verification branch on it.
     */
    private int type;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The length limit is set once for the view's lifetime, whatever the type.
        teValue.getEtValue().setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

    }

    @Override
    protected void onShow() {
        super.onShow();
        // Reset to numeric on every show because type 7 switches to text, and that setting would
        // otherwise carry over to the other types.
        teValue.getEtValue().setInputType(InputType.TYPE_CLASS_NUMBER);

        type = (int) CashierPool.get("scan_type", 0);
        switch (type) {
            case 1:
                tvBackTitle.setText(getString(R.string.write_off_voucher));
                tvVerification.setText(getString(R.string.write_off_record));

                tvActionType.setText(R.string.verification_self);
                btnVerify.setText(R.string.verify);
                btnVerifyScan.setText(R.string.verify_by_scan);
                break;

            case 2:
                tvBackTitle.setText(getString(R.string.write_off_measured_card));
                tvVerification.setText(getString(R.string.measured_card_record));
                tvActionType.setText(R.string.verification_self);
                btnVerify.setText(R.string.verify);
                btnVerifyScan.setText(R.string.verify_by_scan);
                break;
            case 4:
                tvBackTitle.setText(getString(R.string.yx_verify_card));
                tvVerification.setText(getString(R.string.yx_card_record));

                tvActionType.setText(R.string.verification_self);
                btnVerify.setText(R.string.verify);
                btnVerifyScan.setText(R.string.verify_by_scan);
                break;
            case 7:
                teValue.getEtValue().setInputType(InputType.TYPE_CLASS_TEXT);
                tvBackTitle.setText(getString(R.string.take));
                tvVerification.setText(getString(R.string.took_record));

                tvActionType.setText(R.string.took_self);
                btnVerify.setText(R.string.take);
                btnVerifyScan.setText(R.string.took_by_scan);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The field is emptied each time the screen is shown again, so an old code is never
            // sent by mistake.
            teValue.setValue("");
        }
    }

    @Override
    @MXBindClick(interval = 1000L, value = R.id.tvBack)
    public boolean onBackPressed() {
        getManager().changeFragment(MainFragment.class);
        return false;
    }

    @MXBindClick(interval = 1000L, value = R.id.btnVerify)
    public void onVerify() {


        // Only an empty value is rejected here; the server calls get the text as typed.
        if (teValue.getValue().isEmpty()) {
            ToastUtil.showToast(getActivity(), "请输入核销码");
            return;
        }
        switch (type) {
            case 1:
            case 4:

                HttpAction.verifyCard(teValue.getValue(), "wx");
                break;
            case 2:

                HttpAction.findMeasuredCard(teValue.getValue());
                break;

            case 7: // 提货码

                if ((CashierPool.loginResult.getDepositInfo().getIsNewQrcode() == 1) || (CashierPool.loginResult.getDepositInfo().getIsInBoxName() == 1)) {
                    final ConfirmTookNumDialog confirmTookNumDialog = showDialog(ConfirmTookNumDialog.class);
                    confirmTookNumDialog.setOnShowListener((f) -> {
                        // Pickup uses initCode here, while the scan screen passes its code to
                        // initData; the show listener is cleared after one run.
                        confirmTookNumDialog.initCode(teValue.getValue());
                        confirmTookNumDialog.setOnShowListener(null);
                    });
                } else {
                    HttpAction.tookProduct(teValue.getValue(),0,null);
                }

                break;

        }
        // This runs after every type's branch, including right after the pickup dialog is shown
        // and for types outside the switch.
        getManager().changeFragment(MainFragment.class);
    }

    @MXBindClick(interval = 1000L, value = R.id.tvVerification)
    public void go2verification() {
        switch (type) {
            case 1:
            case 4:
                getManager().changeFragment(VerificationFragment.class);
                break;
            case 2:
                // 置空当前核销的 微券
                CashierPool.put("cur_measured_card", null);
                getManager().changeFragment(MeasuredCardRecordFragment.class);
                break;
            case 7:
                getManager().changeFragment(TookRecordFragment.class);
                break;
        }

    }

    @MXBindClick(interval = 1000L, value = R.id.btnVerifyScan)
    public void go2btnVerifyScan() {
        // SunMi devices get their own scan screen; all others use the camera scan screen.
        if (PhoneModelUtil.isSunMi()) {
            getManager().changeFragment(SunMiScanFragment.class);

        } else {
            getManager().changeFragment(VerifyScanFragment.class);
        }
    }
}
