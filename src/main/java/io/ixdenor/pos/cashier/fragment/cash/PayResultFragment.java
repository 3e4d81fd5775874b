/*
 * Shows the outcome of a payment (success, failure, pending retry or an exception) in one screen,
 * and switches between three container layouts, a status icon and a status text. Message handlers
 * registered by id through MXBindHandler set the outcome; each handler reads the shared PayData
 * from CashierPool under "cur_pay_data". The handlers record the trade id and pay type, and the
 * check-status and print buttons later read them. The success path parses a PayResult or a
 * CheckoutPayResult from JSON in the bundle and fills the amount and discount rows. It then
 * decides whether to auto-print, stores that decision in CashierPool and queries the trade detail.
 * The remaining buttons either pay again through the configured pay type, choose a scanner by
 * device model, or return to the main or deposit screen.
 */
package io.ixdenor.pos.cashier.fragment.cash;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.MXScanAction;
import io.ixdenor.pos.cashier.app.printer.ChinaUMSDevice;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.PayData;
import io.ixdenor.pos.cashier.dialog.ConfirmInfoDialog;
import io.ixdenor.pos.cashier.dialog.PayingDialog;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.SunMiScanFragment;
import io.ixdenor.pos.cashier.fragment.member.DepositFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.CheckoutPayResult;
import io.ixdenor.pos.cashier.model.PayResult;
import io.ixdenor.pos.cashier.view.LabelText;

import java.math.BigDecimal;

/**
 * Holds no payment state of its own apart from payData, curTradeId, curPayType and curPayAmount;
 * the handlers replace these fields each time a new result message arrives.
 */
@MXInjectLayout(R.layout.fragment_pay_result)
public class PayResultFragment extends MXBaseFragment<MXBaseData>{

    /**
     * Ids 1 to 5 identify the messages that MXBindHandler routes to the handlers below; every
     * handler except the PAY_EXCEPTION one receives a Bundle.
     */
    public static final int CHECK_PAY_STATUS = 1;
    @MXBindHandler(CHECK_PAY_STATUS)
    public void initCheckPayStatus(Bundle bundle){
        // The parsed result is dereferenced without a null check, so the bundle must carry a
        // parsable "check_pay_result_data" entry.
        CheckoutPayResult result = MXObjectParsorImpl.parseObject(bundle.getString("check_pay_result_data"),CheckoutPayResult.class);
        // SUCCESS and OPERATE_SUCCESS both count as paid. initPaySuccess reads this same bundle
        // again and takes its check-result branch, unless the bundle also holds a
        // "pay_result_data" entry.
        if (result.getPayStatus().equals("SUCCESS") || result.getPayStatus().equals("OPERATE_SUCCESS")){
            initPaySuccess(bundle);
        } else {
            // Any other status leaves the current layout and icon as they are, and only adds the
            // server's error text.
            tvReason.setVisibility(View.VISIBLE);
            tvReason.setText(result.getPayError());
        }
    }

    public static final int PAY_SUCCESS = 2;
    @MXBindHandler(PAY_SUCCESS)
    public void initPaySuccess(Bundle bundle){
        // Clearing these first means an early return below leaves curTradeId at 0, and then the
        // print and status-check buttons do nothing.
        curTradeId = 0;
        curPayType = null;
        tvReason.setVisibility(View.GONE);
        clFail.setVisibility(View.GONE);
        clPaying.setVisibility(View.GONE);
        clSuccess.setVisibility(View.VISIBLE);

        // The attachment and the selected SKU list are cart state shared through CashierPool; they
        // are reset here so the next sale starts empty.
        CashierPool.put("cur_attach","");
        if (CashierPool.skuProductDataArrayList!=null){
            CashierPool.skuProductDataArrayList.clear();
        }

        payData = (PayData)CashierPool.get("cur_pay_data",null);

        // Without PayData the success layout stays visible but no amounts, no status text and no
        // print flag are set.
        if (payData==null){return;}

        PayResult result = null;
        CheckoutPayResult checkResult = null;
        // The pay type and trade id come, in order of preference, from a direct pay result, a
        // status-check result, or plain "tradeId"/"payType" extras. A card sale's result also
        // carries the charged amount as "payAmount".
        curPayAmount = bundle.getString("payAmount");
        if (bundle.getString("pay_result_data")!=null){
            result = MXObjectParsorImpl.parseObject(bundle.getString("pay_result_data"),PayResult.class);
            curTradeId = result.getTradeId();
            curPayType = result.getPayType();
        } else if (bundle.getString("check_pay_result_data")!=null){
            checkResult = MXObjectParsorImpl.parseObject(bundle.getString("check_pay_result_data"),CheckoutPayResult.class);
            curTradeId = checkResult.getTradeId();
            curPayType = checkResult.getPayType();
        } else {
            curTradeId = bundle.getLong("tradeId");
            curPayType = bundle.getString("payType");
        }

        // A missing pay type is switched on as an empty string, since a switch on a null String throws.
        switch (curPayType == null ? "" : curPayType){
            case "wx_pay":{
                tvIncomeAmount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.cashier_wechat_pay_icon),null,null,null);
            }break;
            case "ali_pay":{
                tvIncomeAmount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.cashier_alipay_icon),null,null,null);
            }break;
            case "member_wallet":{ //会员钱包
                tvIncomeAmount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.cashier_vip_pay_icon),null,null,null);
            }break;
            case "union_online":{ //银联快捷支付
                tvIncomeAmount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.statement_quickpass_icon),null,null,null);
            }break;
            case "union_offline":{
                tvIncomeAmount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.cashier_union_pay_icon),null,null,null);

            }break;
            case "union_qrcode":{
                tvIncomeAmount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.cashier_union_pay_icon),null,null,null);
            }break;
            default: {
                tvIncomeAmount.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }
        }


        // A card sale hides every discount row and shows only curPayAmount, both as the paid
        // amount and as the order amount; if the parsed amount is null or not positive,
        // initLabelValue hides the order row as well.
        if ("union_offline".equals(curPayType)) {
            ltMemberCoupon.setVisibility(View.GONE);
            ltCardCoupon.setVisibility(View.GONE);
            ltTimeCoupon.setVisibility(View.GONE);
            ltPointReduce.setVisibility(View.GONE);
            ltActivityReduce.setVisibility(View.GONE);
            ltWXCoupon.setVisibility(View.GONE);
            ltSettleAmount.setVisibility(View.GONE);
            tvPayAmount.setText(String.format(getResources().getString(R.string.format_rmb),curPayAmount));

            BigDecimal bigDecimalCurPayAmount = MXUtilsBigDecimal.getBigDecimal(curPayAmount);

            initLabelValue(ltOrderAmount,bigDecimalCurPayAmount,false,null);
        } else {
            // The branches follow the same preference as the extraction above; when only plain
            // extras were given, neither branch runs and the amount rows keep whatever an earlier
            // result left in them.
            if (result != null){

                tvPayAmount.setText(String.format(getResources().getString(R.string.format_rmb),
                        MXUtilsBigDecimal.bigDecimal2String_2(result.getAmount())));

                // Gas orders show the original product amount and a time coupon, and leave both
                // rows untouched when no original amount is present; all other modules compute the
                // order amount and hide the time-coupon row.
                if(payData.getModule().equals("gas"))
                {
                    if(result.getOriginProductAmount()!=null)
                    {
                        initLabelValue(ltOrderAmount,result.getOriginProductAmount(),false,result.getCouponFee());
                        initLabelValue(ltTimeCoupon,result.getTimeCoupon(),true,result.getCouponFee());
                    }

                }else
                {
                    initLabelValue(ltOrderAmount,result.calculateOrderAmount(),false,result.getCouponFee());
                    // Passing null makes initLabelValue hide the row.
                    initLabelValue(ltTimeCoupon,null,true,null);
                }

                // Discounts use the minus format. The coupon fee passed as the last argument is
                // only used when the row is ltSettleAmount.
                initLabelValue(ltMemberCoupon,result.getMemberCoupon(),true,result.getCouponFee());
                initLabelValue(ltCardCoupon,result.getCardCoupon(),true,result.getCouponFee());
                initLabelValue(ltPointReduce,result.getPointDeduction(),true,result.getCouponFee());
                initLabelValue(ltActivityReduce,result.getActivityCoupon(),true,result.getCouponFee());

                //结算金额大于0且小于实付金额时才显示结算金额
                if (result.getSettlementTotalFee()!= null
                        && result.getSettlementTotalFee().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO)>0
                        && (result.getAmount().subtract(result.getSettlementTotalFee()).compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0))
                {
                    // For example, an amount of 100 with a settlement of 95 shows 95 in the
                    // settlement row and shows the coupon fee as a deduction in ltWXCoupon; a
                    // settlement of 100 fails the check and takes the else branch.
                    initLabelValue(ltSettleAmount,result.getSettlementTotalFee(),false,result.getCouponFee());
                }else
                {
                    // Zero is not positive, so initLabelValue hides the settlement row together
                    // with ltWXCoupon.
                    initLabelValue(ltSettleAmount,MXUtilsBigDecimal.BIG_DECIMAL_ZERO,false,result.getCouponFee());
                }
            } else if (checkResult != null) {
                // The status-check model reports the paid amount as the income amount, where
                // PayResult calls it the amount; the settlement comparison below also uses the
                // income amount.
                tvPayAmount.setText(String.format(getResources().getString(R.string.format_rmb),
                        MXUtilsBigDecimal.bigDecimal2String_2(checkResult.getIncomeAmount())));

                if(payData.getModule().equals("gas"))
                {
                    if(checkResult.getOriginProductAmount()!=null)
                    {
                        initLabelValue(ltOrderAmount,checkResult.getOriginProductAmount(),false,checkResult.getCouponFee());
                        initLabelValue(ltTimeCoupon,checkResult.getTimeCoupon(),true,checkResult.getCouponFee());
                    }

                }else
                {
                    initLabelValue(ltOrderAmount,checkResult.calculateOrderAmount(),false,checkResult.getCouponFee());
                    initLabelValue(ltTimeCoupon,null,true,null);
                }

                initLabelValue(ltMemberCoupon,checkResult.getMemberCoupon(),true,checkResult.getCouponFee());
                initLabelValue(ltCardCoupon,checkResult.getCardCoupon(),true,checkResult.getCouponFee());
                initLabelValue(ltPointReduce,checkResult.getPointDeduction(),true,checkResult.getCouponFee());
                initLabelValue(ltActivityReduce,checkResult.getActivityCoupon(),true,checkResult.getCouponFee());

                //结算金额大于0且小于实付金额时才显示结算金额
                if (checkResult.getSettlementTotalFee()!= null
                        && checkResult.getSettlementTotalFee().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO)>0
                        && (checkResult.getIncomeAmount().subtract(checkResult.getSettlementTotalFee()).compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0))
                {
                    initLabelValue(ltSettleAmount,checkResult.getSettlementTotalFee(),false,checkResult.getCouponFee());
                }else
                {
                    initLabelValue(ltSettleAmount,MXUtilsBigDecimal.BIG_DECIMAL_ZERO,false,checkResult.getCouponFee());
                }

            }
        }

        // The icon and status text are set after the amounts in every case that got past the
        // payData check, including the branch with plain extras.
        imgPayStatus.setImageResource(R.mipmap.pay_success_green_icon);
        tvPayStatus.setText("支付成功");

        // Printing is automatic only when invoice settings exist, auto-print is on, the module is
        // "pay" or "recharge" with its own flag enabled, and the pay type is not member_wallet;
        // any other module never prints.
        boolean needPrint = false;
        if (CashierPool.invoiceSettingData==null){
            needPrint = false;
        } else {
            if (CashierPool.invoiceSettingData.getPrintSetting().isAutoPrint()){
                switch (payData.getModule()){
                    case "pay":{
                        if ((CashierPool.invoiceSettingData.getPrintSetting().isPay()) && (!"member_wallet".equals(curPayType)) ){
                            needPrint = true;
                        }
                    }break;
                    case "recharge":{
                        if ((CashierPool.invoiceSettingData.getPrintSetting().isRecharge()) && (!"member_wallet".equals(curPayType))){
                            needPrint = true;
                        }
                    }break;
                }
            }

        }
        // The flag is written even when it is false, so a value left by an earlier payment is
        // overwritten.
        CashierPool.put("need_print_invoice",needPrint);
        // The trade detail can only be queried with a known trade id; this success path passes 1
        // as the second argument, where the print button passes 0.
        if (curTradeId == 0) return;
        HttpAction.queryTradeDetail(curTradeId,1);
    }

    /**
     * Hides the row when the value is null, zero or negative; otherwise it shows the value to two
     * decimals with either the minus or the plain currency format. ltSettleAmount also controls
     * ltWXCoupon: the coupon row is hidden together with it, or shows subScope as a deduction when
     * it is visible. For example, a value of 0 hides the row, and a value of 12.5 with isMinus
     * shows it in the minus format.
     */
    private void initLabelValue(LabelText labelText,BigDecimal value,boolean isMinus,BigDecimal subScope){
        if (value == null || value.compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO)<=0){
            labelText.setVisibility(View.GONE);
            if( labelText  == ltSettleAmount)
            {
                ltWXCoupon.setVisibility(View.GONE);
            }
        } else {
            if (isMinus){
                labelText.setValue(String.format(getString(R.string.format_rmb_minus),MXUtilsBigDecimal.bigDecimal2String_2(value)));
            } else {
                labelText.setValue(String.format(getString(R.string.format_rmb),MXUtilsBigDecimal.bigDecimal2String_2(value)));
            }
            labelText.setVisibility(View.VISIBLE);

            if( labelText  == ltSettleAmount)
            {
                ltWXCoupon.setValue(String.format(getString(R.string.format_rmb_minus),MXUtilsBigDecimal.bigDecimal2String_2(subScope)));
                ltWXCoupon.setVisibility(View.VISIBLE);
            }
        }
    }

    public static final int PAY_FAIL = 3;
    @MXBindHandler(PAY_FAIL)
    public void initFailure(Bundle bundle){
        // Resetting first stops a trade id from an earlier attempt from turning on the
        // status-check button for a failure that carries no result.
        curTradeId = 0;
        curPayType = null;
        if (bundle.getString("pay_result_data")!=null){
            PayResult payResult = MXObjectParsorImpl.parseObject(bundle.getString("pay_result_data"),PayResult.class);
            curTradeId = payResult.getTradeId();
            curPayType = payResult.getPayType();
        } else if (bundle.getString("check_pay_result_data")!=null){
            CheckoutPayResult checkResult = MXObjectParsorImpl.parseObject(bundle.getString("check_pay_result_data"),CheckoutPayResult.class);
            curTradeId = checkResult.getTradeId();
            curPayType = checkResult.getPayType();
        }

        // The status-check button is shown only when both values are known, because checkPayStatus
        // returns early without either of them.
        if(curTradeId ==0 || curPayType==null)
        {
            btnCheckPayStatus.setVisibility(View.GONE);
        }else
        {
            btnCheckPayStatus.setVisibility(View.VISIBLE);
        }



        // payData is refreshed here so that pay-again, back and print act on the current payment.
        payData = (PayData)CashierPool.get("cur_pay_data",null);
        tvReason.setText(bundle.getString("reason"));
        tvReason.setVisibility(View.VISIBLE);
        clFail.setVisibility(View.VISIBLE);
        clPaying.setVisibility(View.GONE);
        clSuccess.setVisibility(View.GONE);
        imgPayStatus.setImageResource(R.mipmap.pay_failure_red_icon);
        tvPayStatus.setText("支付失败");
    }

    public static final int PAY_ING = 4;
    @MXBindHandler(PAY_ING)
    public void initFailurePaying(Bundle bundle){
        // Shown when a member's balance is too low. The retry button is relabelled for the pay
        // type in the result, and the reason text offers that pay type together with the member's
        // nickname and remaining balance.
        payData = (PayData)CashierPool.get("cur_pay_data",null);
        tvReason.setVisibility(View.VISIBLE);
        PayResult result = MXObjectParsorImpl.parseObject(bundle.getString("pay_result_data"),PayResult.class);
        if (result!=null){
            String type = "";
            // An unlisted pay type leaves the button text unchanged and leaves type empty, so the
            // message then names no pay type.
            switch (result.getPayType()){
                case "wx_pay":{
                    btnWxPay.setText(R.string.wx_pay);
                    type = "微信";
                }break;
                case "ali_pay":{
                    btnWxPay.setText(R.string.ali_pay);
                    type = "支付宝";
                }break;
                case "union_online":{ //银联快捷支付
                    btnWxPay.setText(R.string.union_wallet);
                    type = "银联钱包";
                }break;
                case "member_wallet":{
                    btnWxPay.setText(R.string.wallet_pay);
                    type = "会员钱包";
                }break;
            }

            tvReason.setText(String.format("当前会员余额不足，可使用"+type+"扣款。\n会员名：%s，当前余额：%s元",result.getNickname(),result.getRemainAmount()));
        } else {
            tvReason.setText("");
        }
        clFail.setVisibility(View.GONE);
        clPaying.setVisibility(View.VISIBLE);
        clSuccess.setVisibility(View.GONE);

        imgPayStatus.setImageResource(R.mipmap.pay_ing_blue_icon);
        tvPayStatus.setText("支付中");

    }

    @MXBindClick(value = R.id.btnWxPay,interval = 1000)
    public void wxPay(){

        // Switches to MainFragment first, so the PayingDialog opens over that screen. The show
        // listener is removed on its first call, so the action listener is registered once per
        // dialog.
        if (payData == null) return;
        getManager().changeFragment(MainFragment.class);


        PayingDialog dialog = showDialog(PayingDialog.class);
        dialog.setOnShowListener(fragment -> {
            dialog.setOnShowListener(null);
            dialog.setActionListener(new PayingDialog.ActionListener() {
                @Override
                public void onStopCount() {
                    final ConfirmInfoDialog confirmDialog = showDialog(ConfirmInfoDialog.class);
                    final String msg = "您可以前往流水界面查看流水【支付状态】和【打印支付凭证】";
                    confirmDialog.setOnShowListener(fragment -> confirmDialog.initData(msg,null));
                }

                @Override
                public void onDisConnect() {
                    final YesOrNoDialog ynDialog = showDialog(YesOrNoDialog.class);
                    final String msg = "支付时发生网络波动，请校验客户是否扣款成功或前往流水界面查看流水【支付状态】。若未扣款成功，请点击【确定】重新支付。";
                    ynDialog.setOnShowListener(fragment -> {
                        ynDialog.initData(msg, new YesOrNoDialog.OkListener() {
                            @Override
                            public void onOk() {
                                // Marks the payment as a repeat and runs this whole method again,
                                // which opens a new PayingDialog and sends a new request.
                                payData.setRepay(true);
                                wxPay();
                            }
                            @Override
                            public void onCancel() {

                            }
                        });
                        ynDialog.setOnShowListener(null);
                    });
                }
            });

            // The counting check keeps a re-shown dialog from starting a second 60-second
            // countdown and a second payment request; the UUID returned by microPay is stored on
            // the dialog.
            if(!dialog.isCounting()){
                dialog.doCounting(60);
                payData.setCheckMember(0);

                String uuid = HttpAction.microPay(payData);
                dialog.setUUID(uuid);
            }

        });
    }

    @MXBindClick(value = R.id.btnCheckPayStatus,interval = 1000)
    public void checkPayStatus(){
        // Both values come from the most recent handler that recorded them; the request is not
        // sent while either is unset.
        if (curTradeId == 0) return;
        if (curPayType == null) return;
        HttpAction.checkPayStatus(curTradeId,curPayType,false);
    }

    public static final int PAY_EXCEPTION = 5;
    @MXBindHandler(PAY_EXCEPTION)
    public void initFailure(){
        if(curTradeId ==0 || curPayType==null)
        {
            btnCheckPayStatus.setVisibility(View.GONE);
        }else
        {
            btnCheckPayStatus.setVisibility(View.VISIBLE);
        }



        payData = (PayData)CashierPool.get("cur_pay_data",null);
        tvReason.setText("发现支付结果异常，点击【检查支付状态】查询并更新支付结果。");
        tvReason.setVisibility(View.VISIBLE);
        clFail.setVisibility(View.VISIBLE);
        clPaying.setVisibility(View.GONE);
        clSuccess.setVisibility(View.GONE);
        imgPayStatus.setImageResource(R.mipmap.pay_failure_red_icon);
        tvPayStatus.setText("支付异常");
    }

    /**
     * Also bound to the OK, cancel and back views. When payFor is 1 the fragment returns to the
     * main screen; in every other case, including a null payData, it opens the deposit screen and
     * sends it message 2. The method always returns false.
     */
    @MXBindClick(value = {R.id.btnOK, R.id.tvCancel, R.id.tvBack},interval = 1000)
    @Override
    public boolean onBackPressed() {
        if(payData != null && payData.getPayFor() == 1){
            getManager().changeFragment(MainFragment.class);
        }else {
            getManager().changeFragment(DepositFragment.class);
            getManager().sendMessage(2, DepositFragment.class.getName());
        }
        return false;
    }

    @MXBindClick(value = R.id.btnPrint,interval = 1000)
    public void onPrint(){
        if (payData==null){
            ToastUtil.showToast("支付结果数据丢失，打印失败");
            return;
        }
        // Printing needs a trade id to fetch; it passes 0 as the second argument, where the
        // success path passes 1.
        if (curTradeId ==0) return;
        HttpAction.queryTradeDetail(curTradeId,0);
    }

    @MXBindClick(value = R.id.btnRePay,interval = 1000)
    public void rePay(){
        // The first matching device wins. SunMi uses its scan fragment with scan_type 0. Wang3 and
        // NL910 hand scanning to MainFragment with message 12 or 13, but only when the
        // "sp_use_nl_scan" preference is set. ChinaUMS scans on the device itself, and every other
        // device uses WXPayScanFragment.
        if (PhoneModelUtil.isSunMi()){
            CashierPool.put("scan_type",0);
            getManager().changeFragment(SunMiScanFragment.class);
        } else if (MXUtilsPreferences.getBooleanFalse("sp_use_nl_scan") && PhoneModelUtil.isWang3()){
            getManager().changeFragment(MainFragment.class);
            getManager().sendMessage(12);
        } else if (MXUtilsPreferences.getBooleanFalse("sp_use_nl_scan") && PhoneModelUtil.isNL910()){
            getManager().changeFragment(MainFragment.class);
            getManager().sendMessage(13);

        } else  if (PhoneModelUtil.isChinaUMS()){
            ChinaUMSDevice.getInstance().starScan((isSuc, data) ->{
                // A failed device scan is dropped without any message; a successful scan sends the
                // scanned data with payData to the online pay or recharge action.
                if (isSuc){
                    MXScanAction.getInstance().scan2OnlinePayOrRecharge(payData,data);
                }
            });


        }else {
            getManager().changeFragment(WXPayScanFragment.class);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Views injected by id; tvIncomeAmount is bound to the tvSopPayment view and shows the
     * pay-type icon on its left.
     */
    @MXBindView(R.id.clPaying)
    private ConstraintLayout clPaying;
    @MXBindView(R.id.clSuccess)
    private ConstraintLayout clSuccess;
    @MXBindView(R.id.clFail)
    private ConstraintLayout clFail;
    @MXBindView(R.id.tvReason)
    private TextView tvReason;
    @MXBindView(R.id.tvPayStatus)
    private TextView tvPayStatus;
    @MXBindView(R.id.tvSopPayment)
    private TextView tvIncomeAmount;
    @MXBindView(R.id.tvPayAmount)
    private TextView tvPayAmount;
    @MXBindView(R.id.imgPayStatus)
    private ImageView imgPayStatus;
    @MXBindView(R.id.ltOrderAmount)
    private LabelText ltOrderAmount;
    @MXBindView(R.id.ltTimeCoupon)
    private LabelText ltTimeCoupon;
    @MXBindView(R.id.ltMemberCoupon)
    private LabelText ltMemberCoupon;
    @MXBindView(R.id.ltCardCoupon)
    private LabelText ltCardCoupon;
    @MXBindView(R.id.ltWXCoupon)
    private LabelText ltWXCoupon;
    @MXBindView(R.id.ltSettleAmount)
    private LabelText ltSettleAmount;
    @MXBindView(R.id.ltPointReduce)
    private LabelText ltPointReduce;
    @MXBindView(R.id.ltActivityReduce)
    private LabelText ltActivityReduce;

    @MXBindView(R.id.btnCheckPayStatus)
    private Button btnCheckPayStatus;
    @MXBindView(R.id.btnWxPay)
    private Button btnWxPay;


    /**
     * Reloaded from CashierPool by every handler except the status-check handler; a trade id of 0
     * means no trade is known, and curPayAmount is only read on the success path.
     */
    PayData payData;
    private long curTradeId = 0;
    private String curPayType = null;
    private  String curPayAmount;
}
