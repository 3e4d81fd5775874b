/*
 * Hosts the cashier's main screen: a bottom bar swaps the cash, trade, order, member and mine
 * fragments inside one container, and handler methods react to messages by id. Those handlers
 * switch tabs, open trade or refund detail pages, report card verify results with optional speech
 * and a printed slip, and print the pending receipt kept in CashierPool under cur_print_data. That
 * receipt gets CashierPool.invoicePrintData attached only after invoice creation succeeded. On
 * create, when the stored union destination type is 0 on an LD model, union parameters are queried
 * and cached in CashierPool unless already present. The new-order poll is started only while the
 * websocket reports no connection.
 */
package io.ixdenor.pos.cashier.fragment;

import android.os.Bundle;
import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;
import com.drasatro.aspectj.annotation.MXRunOnSchedule;
import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.app.speech.LocalSpeechAction;
import io.ixdenor.pos.cashier.app.union.VellerelDirectController;
import io.ixdenor.pos.cashier.app.union.PosManage;
import io.ixdenor.pos.cashier.data.InvoicePrintData;
import io.ixdenor.pos.cashier.data.OrderData;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.data.posResultData.VellerelDirectResultData;
import io.ixdenor.pos.cashier.dialog.ConfirmInfoDialog;
import io.ixdenor.pos.cashier.fragment.cash.CashFragment;
import io.ixdenor.pos.cashier.fragment.member.MemberFragment;
import io.ixdenor.pos.cashier.fragment.mine.MineFragment;
import io.ixdenor.pos.cashier.fragment.order.OrderFragment;
import io.ixdenor.pos.cashier.fragment.trade.RefundDetailFragment;
import io.ixdenor.pos.cashier.fragment.trade.TradeDetailFragment;
import io.ixdenor.pos.cashier.fragment.trade.TradeFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.BasePrintData;
import io.ixdenor.pos.cashier.model.VerifyResult;
import io.ixdenor.pos.cashier.view.BottomBar;
import io.ixdenor.pos.cashier.websocket.SocketAction;

@MXInjectLayout(R.layout.fragment_main)
public class MainFragment extends MXBaseFragment<MXBaseData> {
    /**
     * Message ids that route incoming messages to the MXBindHandler methods below by value.
     */
    public static final int SWITCH_CASH = 3;
    public static final int GO_ORDER_DETAIL = 1;
    public static final int CHANGE_FRAGMENT = 5;
    public static final int START_CHECK_NEW_ORDER = 7;
    public static final int VERIFY_SUCCESS = 8;
    public static final int VERIFY_FAILURE = 9;
    public static final int ADD_PRINT_INVOICE_FAILURE = 10;
    public static final int ADD_PRINT_INVOICE_SUCCESS = 11;
    public static final int GO_REFUND_DETAIL = 12;

    /**
     * Tab positions following the addItem order in onViewCreated; these are mutable statics, and
     * onViewCreated resets TRADE_INDEX to 1 each time the view is built.
     */
    public static int TRADE_INDEX = 1;
    public static int ORDER_INDEX = 2;

    @MXBindView(R.id.navigation)
    private BottomBar navigation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags crash reports raised from this screen with a fixed scene id.
        CrashReport.setUserSceneTag(getActivity(),76334);
        // Union parameters are only fetched when the stored destination type is 0 and
        // PhoneModelUtil reports an LD model.
        if(MXUtilsPreferences.getInt("sp_union_dest_type") == 0 && PhoneModelUtil.isLD()){
            getUnionParams();
        }
    }

    @MXBindHandler(START_CHECK_NEW_ORDER)
    public void startCheckNewOrder(){
        // When the socket is connected nothing is started from here; otherwise one poll runs,
        // which the schedule aspect then repeats.
        if(!SocketAction.getInstance().connectStatus){
            checkNewOrder();
        }
    }

    // Repeated by the schedule aspect every 20 seconds
    @MXRunOnSchedule( value = "check_new_order", period = 20000L )
    private void checkNewOrder() {
        // Skips the request until a login result exists, so ticks before login send nothing.
        if(CashierPool.loginResult != null){
            HttpAction.checkNewOrder();
        }
    }

    @MXBindHandler(SWITCH_CASH)
    public void go2CashPane(){
        // Index 0 is the cash tab, the first item added to the bar.
        navigation.initCurrentCheckedIndex(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tab order here fixes the indexes that initCurrentCheckedIndex takes: cash 0, trade 1,
        // order 2, member 3, mine 4; each tab's fragment is placed in mainContainerView through
        // this fragment's manager.
        navigation
                .setContainer(getManager(), R.id.mainContainerView)
                .setTitleBeforeAndAfterColor(getResources().getColor(R.color.color_text9), getResources().getColor(R.color.color_primary))
                .setTitleSize(12)
                .setTitleIconMargin(5)
                .setIconHeight(25)
                .setIconWidth(25)
                .addItem(CashFragment.class, "收银", R.mipmap.bar_cashier_default_icon, R.mipmap.bar_cashier_selected_icon)
                .addItem(TradeFragment.class, "流水", R.mipmap.bar_trade_default_icon, R.mipmap.bar_trade_selected_icon)
                .addItem(OrderFragment.class, "订单", R.mipmap.bar_order_default_icon, R.mipmap.bar_order_selected_icon)
                .addItem(MemberFragment.class, "会员", R.mipmap.bar_vip_default_icon, R.mipmap.bar_vip_selected_icon)
                .addItem(MineFragment.class, "我的", R.mipmap.bar_my_default_icon, R.mipmap.bar_my_selected_icon)
                .build();
        TRADE_INDEX = 1;
        // Clears the manager's last tag whenever the view is built, matching what onHiddenChanged
        // does when the fragment becomes visible again.
        getManager().setLastTag(null);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            getManager().setLastTag(null);
        }
    }

    @MXBindHandler(GO_ORDER_DETAIL)
    public void go2OrderDetail(){
        // Detail pages open through the manager instead of as bottom-bar tabs.
        getManager().changeFragment(TradeDetailFragment.class);
    }

    @MXBindHandler(GO_REFUND_DETAIL)
    public void go2RefundDetail(){
        getManager().changeFragment(RefundDetailFragment.class);
    }

    @MXBindHandler(5)
    public void changeFragment(Bundle bundle){
        // The bundle's index key holds a tab position, e.g. 2 selects the order tab; a missing key
        // reads as 0, which selects the cash tab.
        navigation.initCurrentCheckedIndex(bundle.getInt("index"));
    }

    @MXBindHandler(VERIFY_SUCCESS)
    public void verifySuccess(Bundle bundle){
        final ConfirmInfoDialog dialog = showDialog(ConfirmInfoDialog.class);
        // The text is applied in the show listener, so the dialog's content is filled once it is
        // displayed.
        dialog.setOnShowListener(dialog1 -> dialog.initData("核销卡券成功", null));
        // Speaks the result only when the sp_voice_verify preference is on.
        if(MXUtilsPreferences.getBooleanTrue("sp_voice_verify")){
            LocalSpeechAction.getInstance().startSpeaking("核销卡券成功");
        }
        // The verify result arrives serialized under verifyResult and is parsed back; a slip is
        // printed only when it carries consume info.
        VerifyResult verifyResult = (VerifyResult) MXObjectParsorImpl.parseObject(bundle.getString("verifyResult"),VerifyResult.class);
        if(verifyResult.getConsumeInfo() != null){
            PrintController.getInstance().verifyCard(verifyResult.getConsumeInfo());
        }
    }

    @MXBindHandler(VERIFY_FAILURE)
    public void verifyFailure(Bundle bundle){
        final ConfirmInfoDialog dialog = showDialog(ConfirmInfoDialog.class);
        dialog.setOnShowListener(dialog1 -> dialog.initData(bundle.getString("message"), null));
    }

    @MXBindHandler(ADD_PRINT_INVOICE_FAILURE)
    public void addPrintInvoiceFailure(){
        // Both invoice outcomes print the pending receipt, this one without invoice data; with
        // nothing pending the message is ignored.
        BasePrintData printData = (BasePrintData) CashierPool.get("cur_print_data",null);
        if(printData == null){
            return;
        }
        doWithPrint(printData, null);
    }

    @MXBindHandler(ADD_PRINT_INVOICE_SUCCESS)
    public void addPrintInvoiceSuccess(){
        BasePrintData printData = (BasePrintData) CashierPool.get("cur_print_data",null);
        if(printData == null){
            return;
        }
        // Success passes the shared invoice data so the printed receipt includes it.
        doWithPrint(printData,CashierPool.invoicePrintData);
    }

    // Type 1 prints a checkout, type 2 a received order
    private void doWithPrint(BasePrintData printData, InvoicePrintData invoicePrintData){
        // Types other than 1 and 2 match neither switch, so nothing prints. With invoice data,
        // type 1 attaches it to the trade itself, while type 2 attaches it to the order's trade
        // info before printing.
        if(invoicePrintData == null){
            switch (printData.getType()){
                case 1:
                    TradeData tradeData = (TradeData) printData.getData();
                    PrintController.getInstance().checkout(tradeData);
                    break;
                case 2:
                    OrderData orderData = (OrderData)printData.getData();
                    PrintController.getInstance().receiveOrder(orderData);
                    break;
            }
        }else{
            switch (printData.getType()){
                case 1:
                    TradeData tradeData = (TradeData) printData.getData();
                    tradeData.setInvoicePrintData(invoicePrintData);
                    PrintController.getInstance().checkout(tradeData);
                    break;
                case 2:
                    OrderData orderData = (OrderData)printData.getData();
                    orderData.getTradeInfo().setInvoicePrintData(invoicePrintData);
                    PrintController.getInstance().receiveOrder(orderData);
                    break;
            }
        }

    }
    /**
     * Set to false only by a failed query, after which getUnionParams returns early for the rest
     * of this fragment's life; after a success, the cached data stops repeats instead.
     */
    private boolean isFirst = true;

    private void getUnionParams(){
        // Returns early when parameters are already cached globally or an earlier query failed.
        if(CashierPool.unionMerchantData != null || !isFirst){
            return;
        }
        // Also returns early when PhoneModelUtil finds no LD direct app on the device.
        if(!PhoneModelUtil.isContainLdDirectApp()){
            return;
        }
        VellerelDirectController.queryParam(new PosManage.PosListener() {
            @Override
            public void success(String unionParams) {
                // The success payload is parsed into VellerelDirectResultData and stored in
                // CashierPool for other code to read.
                VellerelDirectResultData data = (VellerelDirectResultData) MXObjectParsorImpl.parseObject(unionParams, VellerelDirectResultData.class);
                CashierPool.unionMerchantData = data;
            }

            @Override
            public void fail(String code, String msg) {
                isFirst = false;
            }
        });

    }
}
