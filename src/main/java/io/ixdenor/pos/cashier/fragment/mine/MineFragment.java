/*
 * A "mine" screen that shows the shop name, today's payment count and total, the socket connection
 * state and a set of shortcuts to other screens. initMine runs when the view is created and again
 * each time the fragment is unhidden. It sets the not-paid entry's visibility, sends back to login
 * when CashierPool.loginResult is null, then requests today's settlement and redraws the
 * connection icon. Results come back through handler codes bound to refreshSettle and
 * freshConnectStatus. Both read static CashierPool and SocketAction state rather than fields of
 * this fragment.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.drasatro.frame.utils.MXUtilsDateTime;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.aspectj.MXRunOnUI;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.dialog.LiveDialog;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.SunMiScanFragment;
import io.ixdenor.pos.cashier.fragment.login.LoginFragment;
import io.ixdenor.pos.cashier.fragment.member.verifycation.VerifyScanFragment;
import io.ixdenor.pos.cashier.fragment.trade.UnionTradeNotPayFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.CashDesk;
import io.ixdenor.pos.cashier.view.VerticalIconText;
import io.ixdenor.pos.cashier.websocket.SocketAction;

/**
 * className：我的界面
 */

@MXInjectLayout(R.layout.fragment_mine)
public class MineFragment extends MXBaseFragment<MXBaseData> {

    /**
     * Handler message codes: REFRESH_SETTLE is bound to refreshSettle and REFRESH_CONNECT_STATUS
     * to freshConnectStatus through MXBindHandler.
     */
    public static final int REFRESH_SETTLE = 1;
    public static final int REFRESH_CONNECT_STATUS = 2;

    @MXBindView(R.id.tvSubbranchName)
    private TextView tvSubbranchName;

    @MXBindView(R.id.tvTradeCount)
    private TextView tvTradeCount;

    @MXBindView(R.id.tvTradeAmount)
    private TextView tvTradeAmount;

    @MXBindView(R.id.ibCard)
    private ImageView ibCard;

    @MXBindView(R.id.tvConnectStatus)
    private TextView tvConnectStatus;
    @MXBindView(R.id.imgConnectStatus)
    private ImageView imgConnectStatus;

    @MXBindView(R.id.itNotPay)
    private VerticalIconText itNotPay;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the screen on first creation, because onHiddenChanged only covers later show and
        // hide changes.
        initMine();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The null check keeps a missing login from throwing here; when the first-show flag is
        // set, message code 3 is sent to MainFragment by class name.
        if (CashierPool.loginResult != null) {
            if (CashierPool.loginResult.isFirstShowCashView()) {
                MXActivityManagers.sendContextMessage(3, MainFragment.class.getName());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible reloads everything so today's figures stay current; hiding only removes
        // the connection icon, which initMine shows again only when shop info exists.
        if(!hidden){
            initMine();
        }else{
            imgConnectStatus.setVisibility(View.GONE);
        }
    }

    public void initMine() {
        int type = MXUtilsPreferences.getInt("sp_union_dest_type");
        // Type 0 shows the not-paid entry only on devices that pass one of the PhoneModelUtil
        // checks, and type 1 always shows it; any other value leaves the visibility as it already
        // was.
        switch (type) {
            case 0:
                if (PhoneModelUtil.isContainNLApp() || PhoneModelUtil.isContainFYApp()) {
                    itNotPay.setVisibility(View.VISIBLE);
                } else {
                    if (PhoneModelUtil.isSXF()) {
                        itNotPay.setVisibility(View.VISIBLE);
                    } else {
                        itNotPay.setVisibility(View.GONE);
                    }
                }
                break;
            case 1:
                itNotPay.setVisibility(View.VISIBLE);
                break;
        }
        // Returns before any loginResult field is read; the not-paid visibility above has already
        // been applied by then.
        if(CashierPool.loginResult==null){
            getManager().getParent().changeFragment(LoginFragment.class);
            ToastUtil.showToast(getActivity(),"登录异常，请重新登录！");
            return;
        }
        if(CashierPool.loginResult.getShopInfo()!=null){
            imgConnectStatus.setVisibility(View.VISIBLE);
            tvSubbranchName.setText(CashierPool.loginResult.getShopInfo().getShopName());
        }
        // The settlement query spans the whole current day, from "D 00:00:00" to "D 23:59:59" for
        // date D, and uses the first cash desk's code id, or 0L when there is no cash desk result
        // or its list is empty.
        if (CashierPool.cashDeskResult != null && CashierPool.cashDeskResult.getCurrentCodeInfo().size() > 0) {
            CashDesk cashDesk = CashierPool.cashDeskResult.getCurrentCodeInfo().get(0);
            HttpAction.getSettleAccount(String.format("%s 00:00:00", MXUtilsDateTime.getCurrentDate("yyyy-MM-dd")),
                    String.format("%s 23:59:59", MXUtilsDateTime.getCurrentDate("yyyy-MM-dd")), 1, null, cashDesk.getCodeId());
        } else {
            HttpAction.getSettleAccount(String.format("%s 00:00:00", MXUtilsDateTime.getCurrentDate("yyyy-MM-dd")),
                    String.format("%s 23:59:59", MXUtilsDateTime.getCurrentDate("yyyy-MM-dd")), 1, null,0L);
        }
        // Called directly here and also reachable through the REFRESH_CONNECT_STATUS handler code.
        freshConnectStatus();
    }

    @MXRunOnUI
    @MXBindHandler(REFRESH_CONNECT_STATUS)
    private void freshConnectStatus() {
        // Reads the socket singleton's flag at call time, so the label and icon reflect the state
        // only as of this call; DiskCacheStrategy.RESOURCE has Glide keep the decoded image on
        // disk.
        if (SocketAction.getInstance().connectStatus){
            tvConnectStatus.setText("网络正常");
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            GlideApp.with(getActivity()).load(R.mipmap.net_working).apply(options).into(imgConnectStatus);
        } else {
            tvConnectStatus.setText("网络异常");
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            GlideApp.with(getActivity()).load(R.mipmap.network_disconnect_icon).apply(options).into(imgConnectStatus);
        }
    }

    @MXBindClick(value = R.id.itSetting, interval = 1000)
    public void goSetting() {
        getManager().parentChangeFragment(SettingFragment.class);
    }

    @MXBindClick(value = R.id.itReport, interval = 1000)
    @MXCheckPermission("report_view")
    public void goReport() {
        // The cast relies on parentChangeFragment returning the opened instance; initData is
        // deferred until the page is shown, and the listener then removes itself so later shows do
        // not reload it.
        CommonWebFragment commonWebFragment = (CommonWebFragment) getManager().parentChangeFragment(CommonWebFragment.class);
        commonWebFragment.setOnShowListener(shownFragment -> {
            commonWebFragment.initData(getResources().getString(R.string.report),1);
            commonWebFragment.setOnShowListener(null);
        });
    }

    @MXBindClick(value = R.id.itDutys, interval = 1000)
    @MXCheckPermission("settlement_view")
    public void goDuty() {
        getManager().parentChangeFragment(OffDutyFragment.class);
    }

    @MXBindClick(value = R.id.itTrade, interval = 1000)
    @MXCheckPermission("pay_record_view")
    public void goTrade() {
        Bundle bundle = new Bundle();
        bundle.putInt("index", 1);
        // Switches nothing locally: bundle index 1 is sent as message code 5 to MainFragment.
        MXActivityManagers.getCurrentManager().sendContextMessage(5, bundle, MainFragment.class.getName());
    }

    @MXBindClick(value = R.id.ibCard, interval = 1000)
    public void ibCard() {
        // Opens LiveDialog only when a settlement result with a carousel and a non-empty QR image
        // exists; a null result or a null carousel falls through to the toast.
        if (CashierPool.settleAccountResult != null && CashierPool.settleAccountResult.getClientCarouselImg() != null &&
                !CashierPool.settleAccountResult.getClientCarouselImg().getQrcodeImg().isEmpty()) {
            showDialog(LiveDialog.class);
        } else {
            ToastUtil.showToast("没有配置直播入口数据");
        }
    }

    @MXBindClick(value = R.id.itVerify, interval = 1000)
    @MXCheckPermission("member_consume")
    public void goVerify() {
        // Scan type 4 is stored in the shared pool before switching screens, so it is already in
        // place when the scan screen opens; SunMi devices get SunMiScanFragment.
        CashierPool.put("scan_type", 4);
        if (PhoneModelUtil.isSunMi()) {
            getManager().parentChangeFragment(SunMiScanFragment.class);
        } else {
            getManager().parentChangeFragment(VerifyScanFragment.class);
        }
    }

    @MXBindClick(value = R.id.btnProductManage, interval = 1000)
    @MXCheckPermission("product_index")
    public void btnProductManage() {
        // Sets the category-refresh flag in the pool before navigating.
        CashierPool.put("need_fresh_cate", true);
        getManager().parentChangeFragment(ProductManageFragment.class);
    }

    @MXBindClick(value = R.id.handOvers, interval = 1000)
    public void goHandOver() {
        getManager().parentChangeFragment(HandOverFragment.class);
    }

    @MXBindClick(value = R.id.itNotPay, interval = 1000)
    public void itNotPay() {
        getManager().parentChangeFragment(UnionTradeNotPayFragment.class);
    }

    @MXBindHandler(REFRESH_SETTLE)
    public void refreshSettle(Bundle bundle) {
        // On success, for example with count 12 and amount 345.6, the labels read "今日收款12笔总计" and
        // "￥345.6"; on failure both are cleared, not left with stale figures.
        boolean isSuccess = bundle.getBoolean("isSuccess");
        if (isSuccess) {
            tvTradeCount.setText(String.format("今日收款%s笔总计", CashierPool.settleAccountResult.getSumInfo().getCount()));
            tvTradeAmount.setText(String.format("￥%s", CashierPool.settleAccountResult.getSumInfo().getAmount()));
        } else {
            tvTradeCount.setText("");
            tvTradeAmount.setText("");
        }
    }

}
