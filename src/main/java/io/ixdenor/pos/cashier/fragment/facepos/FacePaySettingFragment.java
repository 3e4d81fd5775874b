/*
 * Drives the face-pay settings screen. Each time it is shown, it refreshes the shop name and logo,
 * the app version, the work mode read from the "sp_face_mode" preference and, in mode 0, the
 * printer connection status. Click handlers swap in other fragments through the shared fragment
 * manager, open system Wi-Fi settings, start an update check, or confirm logout by sending context
 * message 105. Back navigation from the nav button, the KEY_BACK handler and the system back press
 * is routed through onBack and onBackPressed, which pick the next screen from the work mode, the
 * advertisement data and the device type.
 */
package io.ixdenor.pos.cashier.fragment.facepos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.app.face.FaceAction;
import io.ixdenor.pos.cashier.app.printer.FacePrint;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.fragment.mine.CommonWebFragment;
import io.ixdenor.pos.cashier.fragment.mine.HandOverFragment;
import io.ixdenor.pos.cashier.fragment.mine.OffDutyFragment;
import io.ixdenor.pos.cashier.update.UpdateManager;
import io.ixdenor.pos.cashier.view.LabelTextArray;

@MXInjectLayout(R.layout.fragment_face_pay_setting)
public class FacePaySettingFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.imgPrintSetting)
    private ImageView imgPrintSetting;

    @MXBindView(R.id.ltaPrint)
    private LabelTextArray ltaPrint;
    @MXBindView(R.id.ltaMode)
    private LabelTextArray ltaMode;
    @MXBindView(R.id.ltaVersion)
    private LabelTextArray ltaVersion;

    @MXBindView(R.id.tvMch)
    private TextView tvMch;
    @MXBindView(R.id.imgMchLogo)
    private ImageView imgMchLogo;

    @MXBindView(R.id.lineFive)
    private View lineFive;

    /**
     * A message posted to this fragment's handler with this key reaches onKeyBack through the
     * MXBindHandler binding.
     */
    public static final int KEY_BACK = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        // Mobile face devices return to the payment screen and all other devices to the
        // advertisement screen. Returning true reports the back press as handled.
        if (PhoneModelUtil.isMobileFaceDevice()) {
            getManager().changeFragment(FacePayFragment.class);
        } else {
            getManager().changeFragment(AdvertisementFragment.class);
        }
        return true;
    }

    @Override
    protected void onShow() {
        super.onShow();

        Bundle data = new Bundle();
        data.putInt("filter", 4);
        // Posts context message 19 with "filter" set to 4 to the current manager on every show,
        // before any view is filled in.
        MXActivityManagers.getCurrentManager().sendContextMessage(19, data);

        // The banner state is only pushed when the sp_use_banner preference reads true.
        if (MXUtilsPreferences.getBooleanTrue("sp_use_banner")) FaceAction.updateBannerState(1);

        // Dereferences CashierPool.loginResult and its shop info directly, so both must be set by
        // login before this screen is shown.
        tvMch.setText(CashierPool.loginResult.getShopInfo().getShopName());
        String merchantUrl = CashierPool.loginResult.getShopInfo().getLogoUrl();
        // The logo is cropped to a circle, and default_head is shown both while loading and when
        // the load fails.
        GlideApp.with(getActivity()).load(merchantUrl).circleCrop().placeholder(R.mipmap.default_head).error(R.mipmap.default_head).into(imgMchLogo);

        ltaVersion.setValue(String.format("v%s", CashierApplication.getVersionName(getActivity())));
        String modeStr = "";
        // A value other than 0 or 1 matches no case, so the mode text stays empty and the printer
        // rows keep whatever visibility they had before.
        int faceMode = MXUtilsPreferences.getInt("sp_face_mode");
        // 0: standalone cashier with its own printer, 1: connected to a cashier machine
        switch (faceMode) {
            case 0:
                imgPrintSetting.setVisibility(View.VISIBLE);
                ltaPrint.setVisibility(View.VISIBLE);
                lineFive.setVisibility(View.VISIBLE);
                modeStr = "独立收银";
                // The connection status is read only here, so a printer that connects or drops
                // while the screen is open shows up on the next onShow.
                if (FacePrint.getInstance().isConnected()) {
                    ltaPrint.setValue("已连接打印机");
                } else {
                    ltaPrint.setValue("未连接打印机");
                }
                break;
            case 1:
                imgPrintSetting.setVisibility(View.GONE);
                ltaPrint.setVisibility(View.GONE);
                lineFive.setVisibility(View.GONE);
                modeStr = "连接收银机";
                break;
        }
        ltaMode.setValue(modeStr);
    }

    @MXBindClick(interval = 1000, value = R.id.lineSetting)
    public void onFaceSetting() {
        getManager().changeFragment(FacePaySettingDetailFragment.class);
    }

    @MXCheckPermission("settlement_view")
    @MXBindClick(interval = 1000, value = R.id.lineCheckout)
    public void onCheckout() {
        getManager().changeFragment(OffDutyFragment.class);
    }

    @MXBindClick(interval = 1000, value = R.id.lineHand)
    public void onHand() {
        getManager().changeFragment(HandOverFragment.class);
    }

    @MXCheckPermission("report_view")
    @MXBindClick(interval = 1000, value = R.id.lineReport)
    public void onReport() {
        // changeFragment returns the fragment instance it switched to. The listener defers
        // initData until that fragment is shown, then clears itself so later shows do not reload
        // the report.
        final CommonWebFragment fragment = (CommonWebFragment) getManager().changeFragment(CommonWebFragment.class);
        fragment.setOnShowListener(f -> {
            fragment.initData(getResources().getString(R.string.report), 1);
            fragment.setOnShowListener(null);
        });
    }

    @MXBindClick(interval = 1000, value = R.id.lineVersion)
    public void checkUpdate() {
        UpdateManager.getInstance().check(true);
    }

    @MXBindClick(interval = 1000, value = R.id.btnQuite)
    public void back2Login() {
        // initData runs in the show listener so the dialog is populated only once it is displayed.
        // Cancelling does nothing.
        YesOrNoDialog yesOrNoDialog = showDialog(YesOrNoDialog.class);
        yesOrNoDialog.setOnShowListener(f -> yesOrNoDialog.initData("确定退出？", new YesOrNoDialog.OkListener() {
            @Override
            public void onOk() {
                Bundle data = new Bundle();
                // isPassive false marks this logout as requested from this screen.
                data.putBoolean("isPassive", false);
                MXActivityManagers.sendContextMessage(105, data);
            }

            @Override
            public void onCancel() {
            }
        }));

    }

    @MXCheckPermission("pay_record_view")
    @MXBindClick(interval = 1000, value = R.id.lineTradeRecord)
    public void onTrade() {
        getManager().changeFragment(FaceTradeFragment.class);
    }

    @MXBindClick(interval = 1000, value = R.id.lineSystemSetting)
    public void onSystemSetting() {
        // Opens the system Wi-Fi settings rather than an in-app page. A device with no activity
        // for this action would throw ActivityNotFoundException.
        Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
        startActivity(wifiSettingsIntent);
    }

    @MXBindClick(interval = 1000, value = R.id.lineWorkMode)
    public void onMode() {
        getManager().changeFragment(ChooseModeFragment.class);
    }

    @MXBindClick(interval = 1000, value = R.id.linePrint)
    public void onPrintSetting() {
        getManager().changeFragment(PrintSettingFragment.class);
    }

    @MXBindHandler(KEY_BACK)
    public void onKeyBack() {
        // Shares the nav button's logic so both back paths land on the same screen.
        onBack();
    }

    @MXBindClick(interval = 1000, value = R.id.navLeft)
    public void onBack() {
        // Mode 1 always goes to advertisements. Otherwise, with no advertisement result or an
        // empty before-pay list, it goes to payment. For example, mode 0 with two before-pay ads
        // on a non-mobile device falls through to onBackPressed and lands on
        // AdvertisementFragment.
        if (MXUtilsPreferences.getInt("sp_face_mode") == 1) {
            getManager().changeFragment(AdvertisementFragment.class);
        } else {
            // getBeforePay() is called without a null check, so any loaded advertisement result
            // must carry a non-null list.
            if (CashierPool.advertisementResult == null || CashierPool.advertisementResult.getBeforePay().size() == 0) {
                getManager().changeFragment(FacePayFragment.class);
            } else {
                onBackPressed();
            }
        }
    }

}
