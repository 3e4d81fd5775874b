/*
 * Settings screen whose layout depends on the device model, with views bound by MXInjectLayout and
 * MXBindView. For PhoneModelUtil.isSXF(), onShow hides the cash-desk choice and the activate and
 * sign rows, and shows industry and product id fields loaded from preferences. On other models it
 * shows the cash-desk radio group, limits its buttons by model and checks the one matching the
 * saved "sp_union_dest_type". The radio-group listener set in onViewCreated saves that type and
 * toggles the activate and sign rows. onHiddenChanged writes both id fields back when the fragment
 * is hidden.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.union.PosManage;
import io.ixdenor.pos.cashier.dialog.InputContentDialog;
import io.ixdenor.pos.cashier.view.LabelTextArray;
import io.ixdenor.pos.cashier.view.TextEdit;

@MXInjectLayout(R.layout.fragment_union_setting)
public class UnionSettingFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.vTopBg) private View vTopBg;
    @MXBindView(R.id.lbCashDesk) private TextView lbCashDesk;
    @MXBindView(R.id.rgCashDesk) private RadioGroup rgCashDesk;
    @MXBindView(R.id.rbL3) private RadioButton rbL3;
    @MXBindView(R.id.rbLS) private RadioButton rbLS;
    @MXBindView(R.id.rbLD) private RadioButton rbLD;
    @MXBindView(R.id.rbFZG) private RadioButton rbFZG;
    /**
     * ltaActivate, ltaSign and their lineActivate and lineSign dividers are always shown or hidden
     * together, in every branch below.
     */
    @MXBindView(R.id.ltaActivate) private LabelTextArray ltaActivate;
    @MXBindView(R.id.lineActivate) private View lineActivate;
    @MXBindView(R.id.ltaSign) private LabelTextArray ltaSign;
    @MXBindView(R.id.lineSign) private View lineSign;
    /**
     * Shown only by the isSXF branch of onShow; these two fields are the only values
     * onHiddenChanged persists.
     */
    @MXBindView(R.id.teIndustryId) private TextEdit teIndustryId;
    @MXBindView(R.id.teProductId) private TextEdit teProductId;
    @MXBindView(R.id.lineIndustry) private View lineIndustry;
    @MXBindView(R.id.lineProductId) private View lineProductId;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 收银台类型：0 = L3/LD，1 = LS，2 = FZG
        rgCashDesk.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbLS:
                    MXUtilsPreferences.saveInt("sp_union_dest_type", 1);
                    ltaActivate.setVisibility(View.VISIBLE);
                    ltaSign.setVisibility(View.VISIBLE);
                    lineActivate.setVisibility(View.VISIBLE);
                    lineSign.setVisibility(View.VISIBLE);
                    break;
                case R.id.rbFZG:
                    MXUtilsPreferences.saveInt("sp_union_dest_type", 2);
                    ltaActivate.setVisibility(View.GONE);
                    ltaSign.setVisibility(View.GONE);
                    lineSign.setVisibility(View.GONE);
                    lineActivate.setVisibility(View.GONE);
                    break;
                case R.id.rbL3:
                case R.id.rbLD:
                    MXUtilsPreferences.saveInt("sp_union_dest_type", 0);
                    ltaActivate.setVisibility(View.GONE);
                    ltaSign.setVisibility(View.GONE);
                    lineSign.setVisibility(View.GONE);
                    lineActivate.setVisibility(View.GONE);
                    break;
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();

        // On isSXF models the id fields are reloaded from "sxf_industryId" and "sxf_productId"
        // every time the fragment shows.
        if (PhoneModelUtil.isSXF()) {
            vTopBg.setVisibility(View.GONE);
            lbCashDesk.setVisibility(View.GONE);
            rgCashDesk.setVisibility(View.GONE);
            ltaActivate.setVisibility(View.GONE);
            lineActivate.setVisibility(View.GONE);
            ltaSign.setVisibility(View.GONE);
            lineSign.setVisibility(View.GONE);
            teIndustryId.setVisibility(View.VISIBLE);
            teProductId.setVisibility(View.VISIBLE);
            lineIndustry.setVisibility(View.VISIBLE);
            lineProductId.setVisibility(View.VISIBLE);
            teIndustryId.setValue(MXUtilsPreferences.getString("sxf_industryId"));
            teProductId.setValue(MXUtilsPreferences.getString("sxf_productId"));
        } else {
            vTopBg.setVisibility(View.VISIBLE);
            lbCashDesk.setVisibility(View.VISIBLE);
            rgCashDesk.setVisibility(View.VISIBLE);
            ltaActivate.setVisibility(View.VISIBLE);
            lineActivate.setVisibility(View.VISIBLE);
            ltaSign.setVisibility(View.VISIBLE);
            lineSign.setVisibility(View.VISIBLE);
            teIndustryId.setVisibility(View.GONE);
            teProductId.setVisibility(View.GONE);
            lineIndustry.setVisibility(View.GONE);
            lineProductId.setVisibility(View.GONE);
            // isLD shows LD, FZG and LS but not L3; isContainSunMiTlApp shows only L3 and LS; any
            // other model keeps the layout's own button visibility.
            if (PhoneModelUtil.isLD()) {
                rbLD.setVisibility(View.VISIBLE);
                rbFZG.setVisibility(View.VISIBLE);
                rbL3.setVisibility(View.GONE);
                rbLS.setVisibility(View.VISIBLE);
            } else if (PhoneModelUtil.isContainSunMiTlApp()) {
                rbL3.setVisibility(View.VISIBLE);
                rbLS.setVisibility(View.VISIBLE);
                rbLD.setVisibility(View.GONE);
                rbFZG.setVisibility(View.GONE);
            }

            // A stored value other than 0, 1 or 2 checks no button and leaves the activate and
            // sign rows visible from the lines above. Checking a different button here also fires
            // the listener from onViewCreated, which saves the same type again.
            switch (MXUtilsPreferences.getInt("sp_union_dest_type")) {
                case 1:
                    rbLS.setChecked(true);
                    ltaActivate.setVisibility(View.VISIBLE);
                    ltaSign.setVisibility(View.VISIBLE);
                    lineSign.setVisibility(View.VISIBLE);
                    lineActivate.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    rbFZG.setChecked(true);
                    ltaActivate.setVisibility(View.GONE);
                    ltaSign.setVisibility(View.GONE);
                    lineSign.setVisibility(View.GONE);
                    lineActivate.setVisibility(View.GONE);
                    break;
                case 0:
                    if (PhoneModelUtil.isLD()) {
                        rbLD.setChecked(true);
                    } else {
                        rbL3.setChecked(true);
                    }
                    ltaActivate.setVisibility(View.GONE);
                    lineActivate.setVisibility(View.GONE);
                    ltaSign.setVisibility(View.GONE);
                    lineSign.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on every model, so non-SXF models also write the current values of the hidden id
        // fields.
        if (hidden) {
            MXUtilsPreferences.saveString("sxf_industryId", teIndustryId.getValue());
            MXUtilsPreferences.saveString("sxf_productId", teProductId.getValue());
        }
    }

    /**
     * The back button's click is routed here, and handling defers to the base class.
     */
    @MXBindClick(value = R.id.btnBack, interval = 1000)
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @MXBindClick(value = R.id.ltaActivate, interval = 1000)
    public void ltaActivate() {
        // initData waits for the dialog's show callback, and the callback first removes itself so
        // the dialog is set up only once; the entered code is then handled by TmkInputListener.
        InputContentDialog dialog = showDialog(InputContentDialog.class);
        dialog.setOnShowListener(d -> {
            dialog.setOnShowListener(null);
            dialog.initData(16, "激活POS设备",
                    "请输入授权码", "", 2, new TmkInputListener(UnionSettingFragment.this));
        });
    }

    @MXBindClick(value = R.id.ltaSign, interval = 1000)
    public void ltaSign() {
        // Signing is left to PosManage; nothing on this screen changes afterwards.
        PosManage.getInstance().sign();
    }
}
