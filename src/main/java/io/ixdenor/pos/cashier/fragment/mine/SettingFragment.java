/*
 * Builds the cashier's settings page. Each time the page is shown, it refreshes from the login
 * result held in CashierPool, switches device-dependent and OEM-dependent rows between visible and
 * gone, and scrolls back to the top. Most click handlers move to another page through
 * getManager().changeFragment. The handlers that open SettingSwitchFragment first store an integer
 * under "setting_type" in CashierPool. The log-upload and exit actions open a YesOrNoDialog and
 * pass its text in the dialog's show listener.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.mars.xlog.Log;
import com.drasatro.aspectj.annotation.MXRunOnCache;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.aop.MXCheckProgress;
import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.union.PosManage;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.update.UpdateManager;
import io.ixdenor.pos.cashier.view.LabelText;
import io.ixdenor.pos.cashier.view.LabelTextArray;

import java.io.File;

@MXInjectLayout(R.layout.fragment_setting)
public class SettingFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.tvDutyUser)
    private TextView tvDutyUser;
    /**
     * This field is bound to the view with id tvStatus, and initMine writes the logged-in user's
     * cellphone into it.
     */
    @MXBindView(R.id.tvStatus)
    private TextView tvPhone;
    @MXBindView(R.id.ltaInnerPos)
    private LabelTextArray ltaInnerPos;
    @MXBindView(R.id.ltaUnion)
    private LabelTextArray ltaUnion;
    @MXBindView(R.id.imgSubbranchLogo)
    private ImageView imgSubbranchLogo;
    @MXBindView(R.id.scContent)
    private ScrollView scContent;
    @MXBindView(R.id.lineInnerPos)
    private View lineInnerPos;
    @MXBindView(R.id.lineUnion)
    private View lineUnion;
    @MXBindView(R.id.ltaVersion)
    private LabelTextArray ltaVersion;
    @MXBindView(R.id.ltaServiceProvider)
    private LabelTextArray ltaServiceProvider;
    @MXBindView(R.id.ltTipOff)
    private LabelText ltTipOff;
    @MXBindView(R.id.ltaSecret)
    private LabelTextArray ltaSecret;
    @MXBindView(R.id.lineSecret)
    private View lineSecret;
    @MXBindView(R.id.lineTipOff)
    private View lineTipOff;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onShow() {
        super.onShow();
        initMine();
        scContent.scrollTo(0, 0);
    }

    /**
     * Each visibility check sets both branches, so a row hidden on one show comes back on a later
     * show once its condition holds. When loginResult is null, no text is written, and the views
     * keep what they showed before.
     */
    public void initMine() {
        if (PhoneModelUtil.isContainNLApp()) {
            ltaInnerPos.setVisibility(View.VISIBLE);
            lineInnerPos.setVisibility(View.VISIBLE);
        } else {
            ltaInnerPos.setVisibility(View.GONE);
            lineInnerPos.setVisibility(View.GONE);
        }

        // Any one of the three device checks is enough to show the union row together with its
        // divider line.
        if (PhoneModelUtil.isContainSunMiTlApp()||PhoneModelUtil.isLD()||PhoneModelUtil.isSXF() ) { //只有支持银联刷卡的设备才显示
            ltaUnion.setVisibility(View.VISIBLE);
            lineUnion.setVisibility(View.VISIBLE);
        } else {
            ltaUnion.setVisibility(View.GONE);
            lineUnion.setVisibility(View.GONE);
        }
        if (CashierPool.loginResult != null) {
            tvDutyUser.setText(CashierPool.loginResult.getUserInfo().getRealname());
            tvPhone.setText(CashierPool.loginResult.getUserInfo().getCellphone());
            // A missing agent info shows an empty value rather than reading getPhone on it.
            ltaServiceProvider.setValue(CashierPool.loginResult.getAgentInfo() == null ? "" : CashierPool.loginResult.getAgentInfo().getPhone());

            // The logo, complaint row and privacy row are refreshed only when shop info exists;
            // otherwise they keep their current state while the version text below is still set.
            if (CashierPool.loginResult.getShopInfo() != null) {
                String url = CashierPool.loginResult.getShopInfo().getLogoUrl();
                // Glide crops the logo to a circle and uses the same mipmap as the placeholder
                // while loading and as the error image when loading fails.
                GlideApp.with(getActivity())
                        .load(url)
                        .circleCrop()
                        .placeholder(R.mipmap.vip_no_pic)
                        .error(R.mipmap.vip_no_pic)
                        .into(imgSubbranchLogo);
                //没有投诉电话时隐藏投诉
                String phone = CashierPool.loginResult.getOemInfo().getComplaintTelephone();
                // The null test comes first, so isEmpty is never called on null; a row and its
                // divider are shown or hidden together.
                if (phone != null && !phone.isEmpty()) {
                    ltTipOff.setVisibility(View.VISIBLE);
                    lineTipOff.setVisibility(View.VISIBLE);
                    ltTipOff.setLabel(CashierPool.loginResult.getOemInfo().getComplaintTelephoneTitle());
                    ltTipOff.setValue(CashierPool.loginResult.getOemInfo().getComplaintTelephone());
                } else {
                    ltTipOff.setVisibility(View.GONE);
                    lineTipOff.setVisibility(View.GONE);
                }

                // The privacy URL only decides visibility here; only the title is written to the
                // row, and tapping the row goes through ltaSecret().
                if (CashierPool.loginResult.getOemInfo().getPrivacyAgreementUrl() != null&&!CashierPool.loginResult.getOemInfo().getPrivacyAgreementUrl().isEmpty()) {
                    ltaSecret.setVisibility(View.VISIBLE);
                    lineSecret.setVisibility(View.VISIBLE);
                    ltaSecret.setLabel(CashierPool.loginResult.getOemInfo().getPrivacyAgreementTitle());
                } else {
                    ltaSecret.setVisibility(View.GONE);
                    lineSecret.setVisibility(View.GONE);
                }

            }
            ltaVersion.setValue("v" + CashierApplication.getVersionName(getActivity()));
        }
    }

    @MXBindClick(R.id.ltaSecret)
    public void ltaSecret() {
        // changeFragment returns the target instance, which is cast to CommonWebFragment. Its data
        // is passed from the show listener, so initData runs once the page is displayed. The
        // listener then clears itself, so later shows do not call initData again. The literal 3 is
        // passed to initData as given.
        CommonWebFragment commonWebFragment = (CommonWebFragment) getManager().changeFragment(CommonWebFragment.class);

        commonWebFragment.setOnShowListener(fragment -> {
            commonWebFragment.initData(CashierPool.loginResult.getOemInfo().getPrivacyAgreementTitle(),3);
            commonWebFragment.setOnShowListener(null);
        });

    }

    @MXBindClick(R.id.ltaInnerPos)
    public void ltaInnerPosSetting() {
        PosManage.getInstance().goSystemPosSetting();
    }

    @MXBindClick(R.id.checkoutSetting)
    public void checkoutSetting() {
        // The put comes before changeFragment, so the value is already in CashierPool when
        // SettingSwitchFragment is shown. Checkout, receive, trumpet, invoice, system and
        // print-template settings store 1 through 6 in that order.
        CashierPool.put("setting_type", 1);
        getManager().changeFragment(SettingSwitchFragment.class);
    }

    @MXBindClick(R.id.receiveSetting)
    public void receiveSetting() {
        CashierPool.put("setting_type", 2);
        getManager().changeFragment(SettingSwitchFragment.class);
    }

    @MXBindClick(R.id.trumpetSetting)
    public void trumpetSetting() {
        CashierPool.put("setting_type", 3);
        getManager().changeFragment(SettingSwitchFragment.class);
    }

    @MXBindClick(R.id.ltaInvoiceSetting)
    @MXCheckPermission("invoice_view")
    public void invoiceSetting() {

        CashierPool.put("setting_type", 4);
        getManager().changeFragment(SettingSwitchFragment.class);
    }

    @MXBindClick(R.id.goWXNoticeSetting)
    public void goWXNoticeSetting() {
        // This is the only settings entry that opens its own page directly without storing a
        // setting_type.
        getManager().changeFragment(WxNoticeFragment.class);
    }
    @MXBindClick(R.id.goSystemSetting)
    public void goSystemSetting() {
        CashierPool.put("setting_type", 5);
        getManager().changeFragment(SettingSwitchFragment.class);
    }

    @MXBindClick(R.id.printTemplateSetting)
    public void printTemplateSetting() {
        CashierPool.put("setting_type", 6);
        getManager().changeFragment(SettingSwitchFragment.class);
    }

    @MXBindClick(R.id.ltaDutySetting)
    @MXCheckPermission("staff_setting")
    public void goDutySetting() {
        // This handler only shows a toast; no page is changed and nothing is stored.
        ToastUtil.showToast("即将开放");
    }

    @MXBindClick(value = R.id.ltaAfterSale, interval = 1000)
    public void goAfterSale() {
        getManager().changeFragment(AfterSaleMaintenanceFragment.class);
    }

    @MXBindClick(value = R.id.ltaUnion, interval = 1000)
    public void ltaUnion() {
        getManager().changeFragment(UnionSettingFragment.class);
    }

    @MXBindClick(value = R.id.ltaUpdate, interval = 1000)
    public void checkUpdate() {//部分设备只能通过应用市场更新
        if (PhoneModelUtil.isCanNotUpdate()) {
            ToastUtil.showToast("请前往应用市场检查更新");
        } else {
            UpdateManager.getInstance().check(true);
        }
    }

    @MXBindClick(value = R.id.ltaUploadLog, interval = 1000)
    public void ltaUploadLog() {
        // The listener removes itself before calling initData, so the prompt is set up on the
        // first show only. Confirming logs the choice and calls uploadLog; cancel does nothing.
        YesOrNoDialog dialog = showDialog(YesOrNoDialog.class);
        dialog.setOnShowListener(f -> {
            dialog.setOnShowListener(null);
            dialog.initData("确定上传日志？", new YesOrNoDialog.OkListener() {
                @Override
                public void onOk() {
                    Log.e("一键上传日志:", "确定");
                    uploadLog();
                }

                @Override
                public void onCancel() {

                }
            });
        });
    }

    @MXCheckProgress("上传中")
    @MXRunOnCache
    void uploadLog() {
        //先把缓存中的日志写入文件
        Log.appenderFlush(true);
        //把log目录压缩成log.zip
        File uploadLogFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/brilezo/mxPos/log");
        // The zip is a sibling of the log folder rather than a file inside it, so the archive does
        // not contain itself.
        File uploadZipFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/brilezo/mxPos/log.zip");
        MXUtils.ZipFolder(uploadLogFile, uploadZipFile);
        HttpAction.uploadLog(uploadZipFile);
    }

    @Override
    @MXBindClick(value = R.id.llBack, interval = 1000)
    public boolean onBackPressed() {
        // The same method handles both the system back action and a tap on llBack; it switches to
        // MainFragment and returns false.
        getManager().changeFragment(MainFragment.class);
        return false;
    }

    @MXBindClick(value = R.id.tvExitApp, interval = 1000)
    public void exitApp() {
        YesOrNoDialog dialog = showDialog(YesOrNoDialog.class);
        // Unlike the log dialog, this show listener is never cleared, so initData runs again on
        // every show of the dialog.
        dialog.setOnShowListener(f -> dialog.initData("确定退出？",
                new YesOrNoDialog.OkListener() {
                    @Override
                    public void onOk() {
                        // Confirming sends message code 105 through MXActivityManagers with
                        // isPassive set to false; cancel does nothing.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isPassive", false);
                        MXActivityManagers.sendContextMessage(105, bundle);
                    }

                    @Override
                    public void onCancel() {

                    }
                }));
    }
    @MXBindClick(value = R.id.ltaAgreement, interval = 1000)
    public void onAgreement() {
        // This entry and the about-us entry below both switch pages directly, with the one-second
        // click interval used by the other navigation rows.
        getManager().changeFragment(AgreementFragment.class);
    }
    @MXBindClick(value = R.id.ltaAboutUs, interval = 1000)
    public void onAboutUs() {
        getManager().changeFragment(AboutUsFragment.class);
    }
}
