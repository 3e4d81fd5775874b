/*
 * Shows the success screen of a face-pay checkout: it fills the amount, the discount labels and
 * the coupon list from a parsed trade, may print a receipt, speaks a voice prompt, loads an
 * after-pay advertisement and counts down before it goes back. initPaySuccess is the entry point,
 * and it reads one of two payload shapes, a checked TradeData or a PayResult with an optional
 * consume trade. It shares couponItemCount with initLabelValue, which counts the visible discount
 * rows that decide whether the order-amount row is shown. It also shares timeCount with
 * finishSuccess, which ticks down on the back button and calls onBack at zero; hiding the fragment
 * cancels that scheduled task by name.
 */
package io.ixdenor.pos.cashier.fragment.facepos;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatro.aspectj.annotation.MXRunOnSchedule;
import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.thread.MXThreadManager;
import com.drasatro.frame.utils.MXUtilsBigDecimal;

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
import io.ixdenor.pos.cashier.adapter.WxCouponAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.app.face.FaceAction;
import io.ixdenor.pos.cashier.app.face.qkd.QkdAction;
import io.ixdenor.pos.cashier.app.printer.FacePrint;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.app.speech.LocalSpeechAction;
import io.ixdenor.pos.cashier.data.PromotionDetail;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.AdvertisementData;
import io.ixdenor.pos.cashier.model.PayResult;
import io.ixdenor.pos.cashier.view.LabelText;

import java.math.BigDecimal;

/**
 * The layout comes from the injection annotation, and each MXBindView field is filled from the
 * view id named in its annotation, so these views are ready to use by onViewCreated.
 */
@MXInjectLayout(R.layout.fragment_face_success)
public class FacePaySuccessFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.tvAmount)
    private TextView tvAmount;

    @MXBindView(R.id.tvDepositPaymentTips)
    private TextView tvDepositPaymentTips;

    @MXBindView(R.id.ltMemberCoupon)
    private LabelText ltMemberCoupon;

    @MXBindView(R.id.ltCardCoupon)
    private LabelText ltCardCoupon;

    @MXBindView(R.id.ltPointReduce)
    private LabelText ltPointReduce;

    @MXBindView(R.id.ltActivityReduce)
    private LabelText ltActivityReduce;

    @MXBindView(R.id.lineOne)
    private View lineOne;

    @MXBindView(R.id.ltOrderAmount)
    private LabelText ltOrderAmount;

    @MXBindView(R.id.tvBack)
    private TextView tvBack;

    @MXBindView(R.id.imgAdvertisement)
    private ImageView imgAdvertisement;

    @MXBindView(R.id.lbOrderAmount)
    private TextView lbOrderAmount;

    @MXBindView(R.id.rvWxCoupon)
    private RecyclerView rvWxCoupon;
    /**
     * Holds the coupon rows; it is cleared at the start of each initPaySuccess and then filled
     * from the trade's promotion details, plus an extra coupon-fee row.
     */
    private WxCouponAdapter wxCouponAdapter;

    /**
     * Counts the discount rows made visible for the current trade; initLabelValue adds one per
     * positive amount, and a positive coupon total adds one more, so the order-amount row only
     * appears when at least one discount applied.
     */
    private int couponItemCount = 0;

    /**
     * Handler code bound to printTrade through MXBindHandler.
     */
    public static final int ON_PRINT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built once here; initPaySuccess calls clear on it, so it must run only
        // after the view exists.
        rvWxCoupon.setLayoutManager(new LinearLayoutManager(getActivity()));
        wxCouponAdapter = new WxCouponAdapter(getActivity());
        rvWxCoupon.setAdapter(wxCouponAdapter);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onShow() {
        super.onShow();
        // The message code and the filter value are passed through as they stand to the current
        // activity manager each time the fragment is shown.
        Bundle bundle = new Bundle();
        bundle.putInt("filter", 0);
        MXActivityManagers.getCurrentManager().sendContextMessage(19, bundle);
    }

    @MXBindHandler(ON_PRINT)
    public void printTrade(Bundle bundle) {
        // The "result" string is parsed into a TradeData; if parsing yields null, nothing is
        // printed.
        TradeData tradeData = (TradeData) MXObjectParsorImpl.parseObject(bundle.getString("result"), TradeData.class);
        if (tradeData == null) {
            return;
        }
        // Prints the parsed trade through the shared print controller.
        PrintController.getInstance().checkout(tradeData);
    }

    /**
     * Returning true consumes the back key and replaces this screen with FacePayFragment instead
     * of leaving the activity.
     */
    @Override
    public boolean onBackPressed() {
        getManager().changeFragment(FacePayFragment.class);
        return true;
    }

    /**
     * Clicks on the back text are bound with an interval of 1000, and the countdown also calls
     * this method when it reaches zero.
     */
    @MXBindClick(value = R.id.tvBack, interval = 1000)
    public void onBack() {
        // Puts the QkdAction side into standby before switching fragments, so both a tap and the
        // timeout leave it in the same state.
        QkdAction.getInstance().standBy();
        onBackPressed();
    }

    /**
     * Expects a bundle either flagged "isFromCheck", carrying "check_pay_result_data" as a
     * TradeData, or carrying "result" as a PayResult. The two branches build the same screen from
     * different models, and the advertisement and QkdAction steps at the end run for both unless a
     * union pay case returns early.
     */
    public void initPaySuccess(Bundle bundle) {
        // Restarts the countdown at 10; with the tick logic in finishSuccess the button shows 10
        // down to 1, and the following tick goes back.
        timeCount = 10;
        // Called once directly to show the first count; the schedule annotation on finishSuccess
        // drives the later ticks.
        finishSuccess();
        // Clears the previous trade's coupon rows, because the code below only sets or appends
        // rows and never removes them.
        wxCouponAdapter.clear();
        if (bundle.getBoolean("isFromCheck")) {
            TradeData tradeData = (TradeData) MXObjectParsorImpl.parseObject(bundle.getString("check_pay_result_data"), TradeData.class);
            // The deposit tip is shown only for posType 2 and hidden otherwise, so a value left
            // over from the last trade does not carry across.
            tvDepositPaymentTips.setVisibility(tradeData.getPosType() == 2 ? View.VISIBLE : View.GONE);
            // Auto-print reads the "sp_face_auto_print" preference through getBooleanTrue and
            // prints the checked trade directly, since it is already complete.
            if (MXUtilsPreferences.getBooleanTrue("sp_face_auto_print")) {
                PrintController.getInstance().checkout(tradeData);
            }
            StringBuilder builder = new StringBuilder();
            // Each pay type adds its spoken label to the prompt and sets the matching icon on the
            // order-amount label; "cash" adds the label but leaves the icon as it is, and an
            // unlisted type adds nothing.
            switch (tradeData.getPayType()) {
                case "union_online":
                    builder.append("银联钱包");
                    lbOrderAmount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.statement_quickpass_icon), null, null, null);
                    break;
                case "wx_pay":
                    builder.append("微信支付");
                    lbOrderAmount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.statement_wechat_pay_icon), null, null, null);
                    break;
                case "ali_pay":
                    builder.append("支付宝");
                    lbOrderAmount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.cashier_alipay_icon), null, null, null);
                    break;
                case "cash":
                    builder.append("现金");
                    break;
                case "union_qrcode":
                    // On devices where PhoneModelUtil detects either app, the method returns here,
                    // so no amount, speech, labels, advertisement or QkdAction update happen for
                    // this pay type.
                    if (PhoneModelUtil.isContainWPApp() || PhoneModelUtil.isContainYzApp()) {
                        return;
                    }
                    builder.append("银联扫码");
                    lbOrderAmount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.cashier_union_pay_icon), null, null, null);
                    break;
                case "union_offline":
                    if (PhoneModelUtil.isContainWPApp() || PhoneModelUtil.isContainYzApp()) {
                        return;
                    }
                    builder.append("银联刷卡");
                    lbOrderAmount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.cashier_union_pay_icon), null, null, null);
                    break;

                case "member_wallet": //会员钱包
                    builder.append("会员钱包");
                    lbOrderAmount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.cashier_vip_pay_icon), null, null, null);
                    break;
            }
            // The suffix follows the pay-type label whatever the voice setting is, so the prompt
            // always reads label, suffix, then amount or status.
            builder.append("收款");

            // The screen shows the income amount including the coupon, formatted with
            // bigDecimal2String_2.
            String amountShow = MXUtilsBigDecimal.bigDecimal2String_2(tradeData.getIncomeAmountWithWxCoupon());
            tvAmount.setText(amountShow);
            // The voice setting picks what follows: 2 appends a fixed word, 1 and 3 append the
            // income amount, and 4 appends the order amount followed by the coupon amount when it
            // is above zero. For example, with 4, an order of 20 and a coupon of 3, both figures
            // are spoken, each followed by the currency unit.
            switch (CashierPool.loginResult.getUserSetting().getVoiceTips()) {
                case 2:
                    builder.append("成功");
                    break;
                case 1:
                    builder.append(MXUtils.removeTrim(MXUtilsBigDecimal.bigDecimal2String_2(tradeData.getIncomeAmountWithWxCoupon())));
                    builder.append("元");
                    break;
                case 4:
                    builder.append(MXUtils.removeTrim(MXUtilsBigDecimal.bigDecimal2String_2(tradeData.calculateOrderAmount())));
                    builder.append("元");
                    if (tradeData.calculateCouponAmount().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                        builder.append(",优惠");
                        builder.append(MXUtils.removeTrim(MXUtilsBigDecimal.bigDecimal2String_2(tradeData.calculateCouponAmount())));
                        builder.append("元");
                    }
                    break;
                case 3:
                    builder.append(MXUtils.removeTrim(MXUtilsBigDecimal.bigDecimal2String_2(tradeData.getIncomeAmountWithWxCoupon())));
                    builder.append("元");
                    break;
            }
            // Only a positive voice setting speaks; at 0 or below, the prompt is built but never
            // used.
            if (CashierPool.loginResult.getUserSetting().getVoiceTips() > 0) {
                LocalSpeechAction.getInstance().startSpeaking(builder.toString());
            }
            // Reset before initLabelValue runs, because each visible label adds to this count.
            couponItemCount = 0;
            initLabelValue(ltMemberCoupon, tradeData.getMemberCoupon(), true, null);
            initLabelValue(ltCardCoupon, tradeData.getCardCoupon(), true, null);
            initLabelValue(ltPointReduce, tradeData.getPointDeduction(), true, null);
            initLabelValue(ltActivityReduce, tradeData.getActivityCoupon(), true, null);
            // A positive coupon total counts as a discount even though it has no label of its own
            // here; its rows go through the adapter.
            if (tradeData.getWxTotalCoupon().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                couponItemCount++;
            }
            // The promotion detail list replaces the adapter data only when both nested levels are
            // present; otherwise the list stays empty from the clear above.
            if (tradeData.getRealCouponInfo() != null) {
                if (tradeData.getRealCouponInfo().getRealPromotionDetail() != null && tradeData.getRealCouponInfo().getRealPromotionDetail().getPromotionDetail() != null) {
                    wxCouponAdapter.setDataList(tradeData.getRealCouponInfo().getRealPromotionDetail().getPromotionDetail());
                }
                // A positive coupon fee is appended as an extra row named by the wx_coupon string.
                // It goes after any promotion details set just above, and notifyDataSetChanged
                // refreshes the list.
                if (tradeData.getRealCouponInfo().getCouponFee() != null && tradeData.getRealCouponInfo().getCouponFeeBigDecimal().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                    PromotionDetail promotionDetail = new PromotionDetail();
                    promotionDetail.setName(getResources().getString(R.string.wx_coupon));
                    promotionDetail.setAmount(tradeData.getRealCouponInfo().getCouponFee());
                    wxCouponAdapter.getDataList().add(promotionDetail);
                    wxCouponAdapter.notifyDataSetChanged();
                }
            }
            // With at least one discount shown, the divider and the undiscounted order amount are
            // shown without a minus sign; with none, both are hidden because the order amount
            // would equal the headline amount.
            if (couponItemCount > 0) {
                lineOne.setVisibility(View.VISIBLE);
                initLabelValue(ltOrderAmount, tradeData.calculateOrderAmount(), false, null);
            } else {
                lineOne.setVisibility(View.GONE);
                ltOrderAmount.setVisibility(View.GONE);
            }
            // The trade id is sent to FaceAction as a string.
            FaceAction.reportOrder(String.valueOf(tradeData.getTradeId()));
        } else {
            // The non-check path parses "result" as a PayResult, which may carry a consume trade
            // paid from the member wallet alongside the main trade.
            PayResult payResult = (PayResult) MXObjectParsorImpl.parseObject(bundle.getString("result"), PayResult.class);
            tvDepositPaymentTips.setVisibility(payResult.getPosType() == 2 ? View.VISIBLE : View.GONE);
            //打印
            if (MXUtilsPreferences.getBooleanTrue("sp_face_auto_print")) {
                // The receipt is not printed directly here; when auto-print is on and the printer
                // is connected, trade details are queried with code 7, once for the main trade and
                // once for the consume trade if there is one.
                if (FacePrint.getInstance().isConnected()) {
                    HttpAction.queryTradeDetail(payResult.getTradeId(), 7);
                    if (payResult.getConsumeTradeInfo() != null) {
                        HttpAction.queryTradeDetail(payResult.getConsumeTradeInfo().getTradeId(), 7);
                    }
                }
            }
            StringBuilder builder = new StringBuilder();
            // This switch is the same mapping as in the check branch: a spoken label plus an icon
            // for each pay type.
            switch (payResult.getPayType()) {
                case "union_online":
                    builder.append("银联钱包");
                    lbOrderAmount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.statement_quickpass_icon), null, null, null);
                    break;
                case "wx_pay":
                    builder.append("微信支付");
                    lbOrderAmount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.statement_wechat_pay_icon), null, null, null);
                    break;
                case "ali_pay":
                    builder.append("支付宝");
                    lbOrderAmount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.cashier_alipay_icon), null, null, null);
                    break;
                case "cash":
                    builder.append("现金");
                    break;
                case "union_qrcode":
                    // Same early return as in the check branch for these devices, skipping the
                    // rest of the screen setup.
                    if (PhoneModelUtil.isContainWPApp() || PhoneModelUtil.isContainYzApp()) {
                        return;
                    }
                    builder.append("银联扫码");
                    lbOrderAmount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.cashier_union_pay_icon), null, null, null);
                    break;
                case "union_offline":
                    if (PhoneModelUtil.isContainWPApp() || PhoneModelUtil.isContainYzApp()) {
                        return;
                    }
                    builder.append("银联刷卡");
                    lbOrderAmount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.cashier_union_pay_icon), null, null, null);
                    break;
                case "member_wallet": //会员钱包
                    builder.append("会员钱包");
                    lbOrderAmount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.cashier_vip_pay_icon), null, null, null);
                    break;
            }
            // Without a consume trade, the suffix marks a payment and the screen shows the pay
            // result's amount. With one, the suffix marks a top-up and the screen shows the
            // consume trade's income amount instead.
            if (payResult.getConsumeTradeInfo() == null) {
                builder.append("收款");
                tvAmount.setText(MXUtilsBigDecimal.bigDecimal2String_2(payResult.getAmountWithWxCoupon()));
            } else {
                builder.append("充值");
                tvAmount.setText(MXUtilsBigDecimal.bigDecimal2String_2(payResult.getConsumeTradeInfo().getIncomeAmountWithWxCoupon()));
            }
            // The voice setting adds to the prompt as in the check branch, but uses the
            // PayResult's amounts, so a top-up speaks the top-up figure first.
            switch (CashierPool.loginResult.getUserSetting().getVoiceTips()) {
                case 2:
                    builder.append("成功");
                    break;
                case 1:
                    builder.append(MXUtils.removeTrim(MXUtilsBigDecimal.bigDecimal2String_2(payResult.getAmountWithWxCoupon())));
                    builder.append("元");
                    break;
                case 4:
                    builder.append(MXUtils.removeTrim(MXUtilsBigDecimal.bigDecimal2String_2(payResult.calculateOrderAmount())));
                    builder.append("元");
                    if (payResult.calculateCouponAmount().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                        builder.append(",优惠");
                        builder.append(MXUtils.removeTrim(MXUtilsBigDecimal.bigDecimal2String_2(payResult.calculateCouponAmount())));
                        builder.append("元");
                    }
                    break;
                case 3:
                    builder.append(MXUtils.removeTrim(MXUtilsBigDecimal.bigDecimal2String_2(payResult.getAmountWithWxCoupon())));
                    builder.append("元");
                    break;
            }
            // When a consume trade is present, a second clause is spoken for the wallet payment,
            // using the same voice-setting rules on the consume trade's amounts.
            if (payResult.getConsumeTradeInfo() != null) {
                builder.append(",会员钱包支付");
                TradeData consumeTradeInfo = payResult.getConsumeTradeInfo();
                switch (CashierPool.loginResult.getUserSetting().getVoiceTips()) {
                    case 2:
                        builder.append("成功");
                        break;
                    case 1:
                        builder.append(MXUtils.removeTrim(MXUtilsBigDecimal.bigDecimal2String_2(consumeTradeInfo.getIncomeAmountWithWxCoupon())));
                        builder.append("元");
                        break;
                    case 4:
                        builder.append(MXUtils.removeTrim(MXUtilsBigDecimal.bigDecimal2String_2(consumeTradeInfo.calculateOrderAmount())));
                        builder.append("元");
                        if (consumeTradeInfo.calculateCouponAmount().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                            builder.append(",优惠");
                            builder.append(MXUtils.removeTrim(MXUtilsBigDecimal.bigDecimal2String_2(consumeTradeInfo.calculateCouponAmount())));
                            builder.append("元");
                        }
                        break;
                    case 3:
                        builder.append(MXUtils.removeTrim(MXUtilsBigDecimal.bigDecimal2String_2(consumeTradeInfo.getIncomeAmountWithWxCoupon())));
                        builder.append("元");
                        break;
                }
                // The wallet icon overrides whatever icon the pay-type switch set, since the
                // amount shown is the wallet consume amount.
                lbOrderAmount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.cashier_vip_pay_icon), null, null, null);
                // The discount labels, the coupon list and the order amount come from the consume
                // trade here, not from the top-up PayResult.
                couponItemCount = 0;
                initLabelValue(ltMemberCoupon, consumeTradeInfo.getMemberCoupon(), true, null);
                initLabelValue(ltCardCoupon, consumeTradeInfo.getCardCoupon(), true, null);
                initLabelValue(ltPointReduce, consumeTradeInfo.getPointDeduction(), true, null);
                initLabelValue(ltActivityReduce, consumeTradeInfo.getActivityCoupon(), true, null);
                if (consumeTradeInfo.getWxTotalCoupon().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                    couponItemCount++;
                }
                if (consumeTradeInfo.getRealCouponInfo() != null) {
                    if (consumeTradeInfo.getRealCouponInfo().getRealPromotionDetail() != null && consumeTradeInfo.getRealCouponInfo().getRealPromotionDetail().getPromotionDetail() != null) {
                        wxCouponAdapter.setDataList(consumeTradeInfo.getRealCouponInfo().getRealPromotionDetail().getPromotionDetail());
                    }
                    if (consumeTradeInfo.getRealCouponInfo().getCouponFee() != null && consumeTradeInfo.getRealCouponInfo().getCouponFeeBigDecimal().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                        PromotionDetail promotionDetail = new PromotionDetail();
                        promotionDetail.setName(getResources().getString(R.string.wx_coupon));
                        promotionDetail.setAmount(consumeTradeInfo.getRealCouponInfo().getCouponFee());
                        wxCouponAdapter.getDataList().add(promotionDetail);
                        wxCouponAdapter.notifyDataSetChanged();
                    }
                }
                if (couponItemCount > 0) {
                    lineOne.setVisibility(View.VISIBLE);
                    initLabelValue(ltOrderAmount, consumeTradeInfo.calculateOrderAmount(), false, null);
                } else {
                    lineOne.setVisibility(View.GONE);
                    ltOrderAmount.setVisibility(View.GONE);
                }
                // Reports the PayResult's trade id, not the consume trade's id.
                FaceAction.reportOrder(String.valueOf(payResult.getTradeId()));
            } else {
                // Without a consume trade, the labels and the coupon list are filled from the
                // PayResult itself, with the same counting as above.
                couponItemCount = 0;
                initLabelValue(ltMemberCoupon, payResult.getMemberCoupon(), true, null);
                initLabelValue(ltCardCoupon, payResult.getCardCoupon(), true, null);
                initLabelValue(ltPointReduce, payResult.getPointDeduction(), true, null);
                initLabelValue(ltActivityReduce, payResult.getActivityCoupon(), true, null);
                if (payResult.getWxTotalCoupon().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                    couponItemCount++;
                }
                if (payResult.getRealCouponInfo() != null) {
                    if (payResult.getRealCouponInfo().getRealPromotionDetail() != null && payResult.getRealCouponInfo().getRealPromotionDetail().getPromotionDetail() != null) {
                        wxCouponAdapter.setDataList(payResult.getRealCouponInfo().getRealPromotionDetail().getPromotionDetail());
                    }
                    if (payResult.getRealCouponInfo().getCouponFee() != null && payResult.getRealCouponInfo().getCouponFeeBigDecimal().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                        PromotionDetail promotionDetail = new PromotionDetail();
                        promotionDetail.setName(getResources().getString(R.string.wx_coupon));
                        promotionDetail.setAmount(payResult.getRealCouponInfo().getCouponFee());
                        wxCouponAdapter.getDataList().add(promotionDetail);
                        wxCouponAdapter.notifyDataSetChanged();
                    }
                }
                if (couponItemCount > 0) {
                    lineOne.setVisibility(View.VISIBLE);
                    initLabelValue(ltOrderAmount, payResult.calculateOrderAmount(), false, null);
                } else {
                    lineOne.setVisibility(View.GONE);
                    ltOrderAmount.setVisibility(View.GONE);
                }
            }
            // Speech is started after both clauses are appended, so a top-up with a wallet payment
            // is spoken as one prompt.
            if (CashierPool.loginResult.getUserSetting().getVoiceTips() > 0) {
                LocalSpeechAction.getInstance().startSpeaking(builder.toString());
            }
            // Runs for both the top-up and plain payment cases, so in the consume case the same
            // trade id is reported again after the report above.
            FaceAction.reportOrder(String.valueOf(payResult.getTradeId()));

        }
        // Starts empty so Glide gets a non-null model when no after-pay advertisement is set up.
        String url = "";
        if (CashierPool.advertisementResult != null && CashierPool.advertisementResult.getAfterPay() != null && CashierPool.advertisementResult.getAfterPay().size() > 0) {
            // Only the first after-pay entry is used, and it is cast to AdvertisementData.
            url = ((AdvertisementData) CashierPool.advertisementResult.getAfterPay().get(0)).getUrl();
        }
        // A null URL is swapped for an empty string, and on a load error the image shows the white
        // color resource.
        GlideApp.with(getActivity()).load(url == null ? "" : url).error(R.color.white).into(imgAdvertisement);
        // Must run after tvAmount is set above, because it passes the text on the screen, not the
        // raw amount.
        QkdAction.getInstance().paySuccess(tvAmount.getText().toString());
    }

    /**
     * Shows the label only for a positive amount, formats it with the minus or plain currency
     * format, and adds one to couponItemCount. For example, 5 with isMinus true fills
     * format_rmb_minus with the amount formatted by bigDecimal2String_2. The last parameter is not
     * read.
     */
    private void initLabelValue(LabelText labelText, BigDecimal decimal, boolean isMinus, BigDecimal bigDecimalCoupon) {
        // A null, zero or negative amount hides the label and does not count, so stale values from
        // the last trade are never left showing.
        if (decimal != null && decimal.compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            if (isMinus) {
                labelText.setValue(String.format(getString(R.string.format_rmb_minus), MXUtilsBigDecimal.bigDecimal2String_2(decimal)));
            } else {
                labelText.setValue(String.format(getString(R.string.format_rmb), MXUtilsBigDecimal.bigDecimal2String_2(decimal)));
            }
            labelText.setVisibility(View.VISIBLE);
            // This count also increases for the order-amount row, but that call happens after the
            // count has already been checked.
            couponItemCount++;
        } else {
            labelText.setVisibility(View.GONE);
        }
    }

    /**
     * Seconds left before the screen leaves on its own; set by initPaySuccess and read and
     * decreased only by finishSuccess.
     */
    private int timeCount;

    // Runs every second: counts down on the back button, then leaves the screen
    @MXRunOnSchedule(value = "task_close_face_pay_result", period = 1000)
    public void finishSuccess() {
        // Ticks while the fragment is not visible do nothing and do not consume a second, so the
        // countdown pauses rather than expiring unseen.
        if (isVisible()) {
            // Shows the current value and then decreases it, so at zero the next tick goes back
            // instead of showing 0.
            if (timeCount > 0) {
                updateTvCount(timeCount);
                timeCount--;
            } else {
                // Leaves through the same path as a tap; this call does not reset timeCount, so
                // ticks that come before the fragment is hidden call onBack again.
                onBack();
            }
        }
    }

    /**
     * Hiding the fragment stops the countdown task by the same name used in the schedule
     * annotation; showing the fragment again does not restart it here, because that happens when
     * initPaySuccess calls finishSuccess.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            MXThreadManager.cancelScheduledTask("task_close_face_pay_result");
        }
    }

    /**
     * Annotated to run on the UI thread, because the scheduled tick that calls it may not be on
     * that thread.
     */
    @MXRunOnUI
    public void updateTvCount(int count) {
        // Puts the remaining seconds after the fixed button label, for example the label followed
        // by 7.
        tvBack.setText(String.format("完成 %s", count));
    }
}
