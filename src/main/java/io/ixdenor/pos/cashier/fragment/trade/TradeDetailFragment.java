/*
 * Shows the trade stored in CashierPool under "cur_trade" and drives the follow-up actions on it:
 * refund, receipt printing, pay-status queries, member and order detail, electronic invoice, and
 * the pre-authorisation finish, revoke and finish-revoke flows. initTradeDetail redraws the screen
 * on every onShow and on FRESH_DETAIL, choosing visible rows and buttons from the trade's module,
 * pay status, pay type and posType. Asynchronous results arrive through the @MXBindHandler
 * methods, each keyed by one int constant, and union query results through PosManage.PosListener
 * callbacks. Four click handlers pass through MXAspectj.checkPermission, which reaches their
 * bodies via the TradeDetailFragment$AjcClosure classes.
 */
package io.ixdenor.pos.cashier.fragment.trade;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.MXAspectj;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.CustomAdapter;
import io.ixdenor.pos.cashier.adapter.TradeWxCouponAdapter;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.app.union.PosManage;
import io.ixdenor.pos.cashier.app.union.PosUtils;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.data.PromotionDetail;
import io.ixdenor.pos.cashier.data.RefundData;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.data.UnionQueryData;
import io.ixdenor.pos.cashier.data.posResultData.NewLandResultData;
import io.ixdenor.pos.cashier.database.data.PosRecordData;
import io.ixdenor.pos.cashier.database.table.PosRecordDAO;
import io.ixdenor.pos.cashier.dialog.AuthFinishPayDialog;
import io.ixdenor.pos.cashier.dialog.CheckPayStatusDialog;
import io.ixdenor.pos.cashier.dialog.InputContentDialog;
import io.ixdenor.pos.cashier.dialog.InputSXFQueryDialog;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.member.MemberDetailFragment;
import io.ixdenor.pos.cashier.fragment.order.OrderDetailFragment;
import io.ixdenor.pos.cashier.fragment.order.SearchOrderFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.ReceiveRefundResult;
import io.ixdenor.pos.cashier.model.RefundResult;
import io.ixdenor.pos.cashier.model.UnionPrePayResult;
import io.ixdenor.pos.cashier.model.UnionPreRefundResult;

import java.lang.annotation.Annotation;
import java.math.BigDecimal;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

@MXInjectLayout(R.layout.fragment_trade_detail)
public class TradeDetailFragment extends MXBaseFragment<MXBaseData>{
    /**
     * The three pre-authorisation buttons start hidden in each initTradeDetail and are shown again
     * only by the posType switch there.
     */
    @MXBindView(R.id.btnAuthFinishRevoke)
    private Button btnAuthFinishRevoke;
    @MXBindView(R.id.btnAuthFinish)
    private Button btnAuthFinish;

    @MXBindView(R.id.imgPayType)
    private ImageView imgPayType;

    @MXBindView(R.id.tvInvoice)
    private TextView tvInvoice;
    @MXBindView(R.id.tvOrderNumber)
    private TextView tvOrderNumber;
    @MXBindView(R.id.tvCreateTime)
    private TextView tvCreateTime;
    @MXBindView(R.id.tvPayType)
    private TextView tvPayType;
    @MXBindView(R.id.tvShop)
    private TextView tvShop;
    @MXBindView(R.id.lbShop)
    private TextView lbShop;
    @MXBindView(R.id.tvPayStatus)
    private TextView tvPayStatus;
    @MXBindView(R.id.lbOrderAmount)
    private TextView lbOrderAmount;
    @MXBindView(R.id.lbIncomeAmount)
    private TextView lbIncomeAmount;
    @MXBindView(R.id.tvPaidAmount)
    private TextView tvPaidAmount;
    /**
     * Separator shown together with lineAmount only when at least one amount row is visible, that
     * is when ruleCount in initTradeDetail ends above zero.
     */
    @MXBindView(R.id.spOne)
    private View spOne;
    @MXBindView(R.id.tvOrderAmount)
    private TextView tvOrderAmount;
    @MXBindView(R.id.lbBaseCash)
    private TextView lbBaseCash;
    @MXBindView(R.id.tvBaseCash)
    private TextView tvBaseCash;
    @MXBindView(R.id.lbGiftCash)
    private TextView lbGiftCash;
    @MXBindView(R.id.tvGiftCash)
    private TextView tvGiftCash;
    @MXBindView(R.id.lbTimeCoupon)
    private TextView lbTimeCoupon;
    @MXBindView(R.id.tvTimeCoupon)
    private TextView tvTimeCoupon;
    @MXBindView(R.id.tvCouponStart)
    private TextView tvCouponStart;
    @MXBindView(R.id.tvCouponAmount)
    private TextView tvCouponAmount;
    @MXBindView(R.id.tvMemberCouponStart)
    private TextView tvMemberCouponStart;
    @MXBindView(R.id.tvMemberCoupon)
    private TextView tvMemberCoupon;
    @MXBindView(R.id.tvActivityCouponStart)
    private TextView tvActivityCouponStart;
    @MXBindView(R.id.tvActivityCoupon)
    private TextView tvActivityCoupon;

    @MXBindView(R.id.tvPointCouponStart)
    private TextView tvPointCouponStart;
    @MXBindView(R.id.tvPointCoupon)
    private TextView tvPointCoupon;

    @MXBindView(R.id.tvRefundStart)
    private TextView tvRefundStart;
    @MXBindView(R.id.tvRefundedAmount)
    private TextView tvRefundedAmount;
    @MXBindView(R.id.lineAmount)
    private View lineAmount;
    @MXBindView(R.id.ratingBar)
    private RatingBar ratingBar;
    @MXBindView(R.id.tvEmpty)
    private TextView tvEmpty;
    @MXBindView(R.id.tvComment)
    private TextView tvComment;
    @MXBindView(R.id.tvPhone)
    private TextView tvPhone;
    @MXBindView(R.id.tvMember)
    private TextView tvMember;

    @MXBindView(R.id.lbAliCardNumber)
    private TextView lbAliCardNumber;
    @MXBindView(R.id.tvAliCardNumber)
    private TextView tvAliCardNumber;

    @MXBindView(R.id.lbCardNumber)
    private TextView lbCardNumber;
    @MXBindView(R.id.tvCardNumber)
    private TextView tvCardNumber;

    @MXBindView(R.id.tvAuthAction)
    private TextView tvAuthAction;
    @MXBindView(R.id.tvRemark)
    private TextView tvRemark;
    @MXBindView(R.id.tvOperator)
    private TextView tvOperator;
    /**
     * Lists the trade's custom form entries; hidden whenever getCustomForm() returns null.
     */
    @MXBindView(R.id.rvCustom)
    private RecyclerView rvCustom;
    private CustomAdapter customAdapter;

    /**
     * Lists the wx coupon promotion rows; its adapter is cleared at the start of each
     * initTradeDetail and refilled from getRealCouponInfo().
     */
    @MXBindView(R.id.rvWxCoupon)
    private RecyclerView rvWxCoupon;
    private TradeWxCouponAdapter wxCouponAdapter;

    /**
     * Visible for NOTPAY and USERPAYING trades, and for OPERATE_SETTLING trades outside the dining
     * modules; its click handler is onCheckPayStatus.
     */
    @MXBindView(R.id.btnCheckPayStatus)
    private Button btnCheckPayStatus;

    @MXBindView(R.id.btnAuthRevoke)
    private Button btnAuthRevoke;

    /**
     * Hidden by every initTradeDetail call; its click prints each refund whose status is 1.
     */
    @MXBindView(R.id.btnRefundPrint)
    private Button btnRefundPrint;

    /**
     * Old-order row, shown only for posType 4 and filled with the trade's relevance trade id.
     */
    @MXBindView(R.id.tvOldOrderNumber)
    private TextView tvOldOrderNumber;
    @MXBindView(R.id.textView40)
    private TextView labelOldOrderNumber;
    /**
     * Voucher row; reset to hidden in initTradeDetail and re-shown by the pay-type switch for pay
     * types that carry a transaction id or union trade number.
     */
    @MXBindView(R.id.textView9)
    private TextView labelUnionVoucher;
    @MXBindView(R.id.tvUnionVoucher)
    private TextView tvUnionVoucher;
    @MXBindView(R.id.tvGunName)
    private TextView tvGunName;
    @MXBindView(R.id.tvGasName)
    private TextView tvGasName;
    @MXBindView(R.id.lbGunName)
    private TextView lbGunName;
    @MXBindView(R.id.lbGas)
    private TextView lbGas;
    @MXBindView(R.id.textView10)
    private TextView labelAuth;
    @MXBindView(R.id.tv10)
    private TextView tv10;

    @MXBindView(R.id.tvElectronicInvoice)
    private TextView tvElectronicInvoice;
    /**
     * Operator label; visible only when the trade has a non-empty realname, while tvOperator
     * receives the text either way.
     */
    @MXBindView(R.id.textView49)
    private TextView tvOperator_;
    /**
     * Set to INVISIBLE rather than GONE when no refund is offered, so the button keeps its place
     * in the layout.
     */
    @MXBindView(R.id.btnRefund)
    private Button btnRefund;
    @MXBindView(R.id.tvOrderDetail)
    private TextView tvOrderDetail;
    @MXBindView(R.id.lbOrderDetail)
    private TextView lbOrderDetail;

    public static final int INIT_SUCCESS = 1;
    public static final int INIT_FAILURE = 2;
    public static final int INIT_CANCEL_SUCCESS = 3;
    public static final int INIT_UNION_SUCCESS = 5;
    public static final int INIT_UNION_FAILURE = 6;
    public static final int CHECK_PAY_STATUS = 7;
    public static final int FRESH_DETAIL = 8;
    public static final int PRE_AUTH_SUCCESS = 9;
    public static final int INIT_ORDER_DETAIL_SUCCESS = 10;
    public static final int INIT_APPOINTMENT_DETAIL_SUCCESS = 11;
    public static final int CHECK_UNION_PAY_SUCCESS_CALLBACK = 12;

    /**
     * Annotations read by reflection on the first click of each permission-checked handler and
     * reused on later clicks; static, so shared by all instances.
     */
    private static Annotation memberDetailAnnotation;
    private static Annotation orderDetailAnnotation;
    private static Annotation eInvoiceAnnotation;
    private static Annotation authRevokeAnnotation;
    /**
     * Static join point descriptions built once in initJoinPoints; each handler wraps its part in
     * a fresh JoinPoint on every click.
     */
    private static JoinPoint.StaticPart memberDetailPart;
    private static JoinPoint.StaticPart orderDetailPart;
    private static JoinPoint.StaticPart eInvoicePart;
    private static JoinPoint.StaticPart authRevokePart;

    /**
     * Trade being shown, re-read from CashierPool by each initTradeDetail and so null when
     * "cur_trade" holds nothing; apart from onPrint, the click and result handlers read it without
     * a null check, so they expect a trade to have been shown first.
     */
    TradeData data;

    static {
        // Runs at class load, so the static parts exist before any handler passes them to
        // Factory.makeJP.
        initJoinPoints();
    }

    // Join points for the permission-checked click handlers
    private static void initJoinPoints() {
        // The file name and class given here become the source location recorded in every static
        // part below.
        Factory factory = new Factory("TradeDetailFragment.java", TradeDetailFragment.class);
        // Each part describes the execution of a public, parameterless void method of this class;
        // the method name must match the handler that hands this part to makeJP.
        memberDetailPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMemberDetail", "io.ixdenor.pos.cashier.fragment.trade.TradeDetailFragment",
                "", "", "", "void"), 819);
        orderDetailPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onOrderDetail", "io.ixdenor.pos.cashier.fragment.trade.TradeDetailFragment",
                "", "", "", "void"), 834);
        eInvoicePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onEInvoice", "io.ixdenor.pos.cashier.fragment.trade.TradeDetailFragment", "",
                "", "", "void"), 868);
        authRevokePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "clickAuthRevoke",
                "io.ixdenor.pos.cashier.fragment.trade.TradeDetailFragment", "", "", "", "void"), 979);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Clears "need_fresh_order" whenever the view is created.
        super.onViewCreated(view, savedInstanceState);
        CashierPool.put("need_fresh_order", false);

        // Both adapters are created here and nowhere else, so initTradeDetail, which clears
        // wxCouponAdapter first, must not run before onViewCreated.
        rvCustom.setLayoutManager(new LinearLayoutManager(getActivity()));
        customAdapter = new CustomAdapter(getActivity());
        rvCustom.setAdapter(customAdapter);

        rvWxCoupon.setLayoutManager(new LinearLayoutManager(getActivity()));
        wxCouponAdapter = new TradeWxCouponAdapter(getActivity());
        rvWxCoupon.setAdapter(wxCouponAdapter);
    }


    /**
     * Each time the fragment is shown the trade is redrawn from CashierPool; arriving from
     * MainFragment also clears "need_fresh_order".
     */
    @Override
    protected void onShow() {
        super.onShow();

        if (MainFragment.class.getName().equals(getManager().getLastTag())) {
            CashierPool.put("need_fresh_order", false);
        }

        initTradeDetail();
    }

    /**
     * On hide, the optional amount, member, card, gas and voucher rows collapse so the next trade
     * never briefly shows the previous trade's values; on show, only the refresh flag is cleared.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            //隐藏需要清除的数据
            initLabelValue(lbTimeCoupon, tvTimeCoupon, MXUtilsBigDecimal.BIG_DECIMAL_ZERO, false);

            // Passing zero makes initLabelValue hide both views; its 0 return value is not needed
            // here.
            initLabelValue(tvCouponStart, tvCouponAmount, MXUtilsBigDecimal.BIG_DECIMAL_ZERO, false);

            initLabelValue(labelOldOrderNumber, tvOldOrderNumber, MXUtilsBigDecimal.BIG_DECIMAL_ZERO, false);

            initLabelValue(tvMemberCouponStart, tvMemberCoupon, MXUtilsBigDecimal.BIG_DECIMAL_ZERO, false);

            initLabelValue(tvActivityCouponStart, tvActivityCoupon, MXUtilsBigDecimal.BIG_DECIMAL_ZERO, false);

            initLabelValue(tvPointCouponStart, tvPointCoupon, MXUtilsBigDecimal.BIG_DECIMAL_ZERO, false);

            initLabelValue(tvRefundStart, tvRefundedAmount, MXUtilsBigDecimal.BIG_DECIMAL_ZERO, false);

            labelUnionVoucher.setVisibility(View.GONE);
            tvUnionVoucher.setVisibility(View.GONE);
            tvBaseCash.setVisibility(View.GONE);
            lbGiftCash.setVisibility(View.GONE);
            tvGiftCash.setVisibility(View.GONE);
            lbGas.setVisibility(View.GONE);
            tvGasName.setVisibility(View.GONE);
            lbGunName.setVisibility(View.GONE);
            tvGunName.setVisibility(View.GONE);
            tvPhone.setVisibility(View.GONE);
            tvMember.setVisibility(View.GONE);
            lbCardNumber.setVisibility(View.GONE);
            tvCardNumber.setVisibility(View.GONE);
            lbAliCardNumber.setVisibility(View.GONE);
            tvAliCardNumber.setVisibility(View.GONE);
        } else {
            CashierPool.put("need_fresh_order", false);
        }
    }


    //显示订单数据
    @SuppressLint("SetTextI18n")
    public void initTradeDetail() {
        // Redraws every row and button from the trade in CashierPool. The wx coupon list is
        // cleared first, so even an early return for a missing trade leaves no promotion rows from
        // the previous trade.
        wxCouponAdapter.clear();

        // With no stored trade the method returns here, leaving every other view as the previous
        // trade left it.
        data = (TradeData) CashierPool.get("cur_trade", null);

        if (data == null) {
            return;
        }

        // Face devices hide the invoice entry; the same check later hides the order-detail entry,
        // and onMemberDetail_aroundBody0 does nothing on them.
        if (PhoneModelUtil.isFaceDevice()) {
            tvElectronicInvoice.setVisibility(View.GONE);
            tvInvoice.setVisibility(View.GONE);
        } else {
            tvElectronicInvoice.setVisibility(View.VISIBLE);
            tvInvoice.setVisibility(View.VISIBLE);
        }

        // Voucher and old-order rows start hidden; the pay-type switch and the posType 4 case
        // below are the only places that show them again.
        labelUnionVoucher.setVisibility(View.GONE);
        tvUnionVoucher.setVisibility(View.GONE);

        labelOldOrderNumber.setVisibility(View.GONE);
        tvOldOrderNumber.setVisibility(View.GONE);

        // In non-dining modules the OPERATE_SETTLING case of the switch below shows this button
        // again after this line hides it.
        btnCheckPayStatus.setVisibility(data.getPayStatus().equals("NOTPAY") || data.getPayStatus().equals("USERPAYING") ? View.VISIBLE : View.GONE);

        // Refund visibility is decided in stages and later stages win: this module and status
        // block, then the posType 4 case, then the union_offline check after the posType switch.
        // Dining and reserve modules never get a refund button from this block.
        if (data.getModule().equals("eatIn") || data.getModule().equals("reserve_order") || data.getModule().equals("takeOut") || data.getModule().equals("selfTake")) {
            btnRefund.setVisibility(View.INVISIBLE);
        } else {
            switch (data.getPayStatus()) {
                case "SUCCESS":
                    // For module "pay" the refund button also needs the trade's shop id to equal
                    // the logged-in shop's; other modules only need a positive income amount.
                    if (data.getModule().equals("pay")) {
                        if (data.getShopId() == CashierPool.loginResult.getShopInfo().getShopId()) {
                            btnRefund.setVisibility(data.getIncomeAmount().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0 ? View.VISIBLE : View.INVISIBLE);
                        } else {
                            btnRefund.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        btnRefund.setVisibility(data.getIncomeAmount().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0 ? View.VISIBLE : View.INVISIBLE);
                    }

                    break;
                case "OPERATE_SETTLING":
                    btnRefund.setVisibility(View.INVISIBLE);
                    btnCheckPayStatus.setVisibility(View.VISIBLE);
                    break;
                default:
                    // Other statuses sum the amounts of refunds with status 1. The button is
                    // hidden when that sum is zero or equals the income amount: income 100 with 30
                    // refunded shows it, with 100 or 0 refunded hides it. compareTo ignores scale,
                    // so 100.0 and 100.00 compare equal.
                    BigDecimal oldRefund = MXUtilsBigDecimal.BIG_DECIMAL_ZERO;

                    if (data.getRefundList() != null) {
                        for (RefundData item : data.getRefundList()) {
                            if (item.getRefundStatus() == 1) {
                                oldRefund = oldRefund.add(item.getRefundAmount());
                            }
                        }
                    }
                    btnRefund.setVisibility(oldRefund.compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) == 0 || oldRefund.compareTo(data.getIncomeAmount()) == 0 ? View.INVISIBLE : View.VISIBLE);
                    break;
            }
        }


        // All three pre-authorisation buttons and the auth action row are reset before the posType
        // switch decides which to show.
        btnAuthRevoke.setVisibility(View.GONE);
        btnAuthFinishRevoke.setVisibility(View.GONE);
        btnAuthFinish.setVisibility(View.GONE);

        tvAuthAction.setVisibility(View.VISIBLE);
        labelAuth.setVisibility(View.VISIBLE);

        tvAuthAction.setText(data.getPosTypeText());

        switch (data.getPosType()) {
            // posType 0 hides the auth action row; case 3 and any value not listed keep the row
            // visible with its text and all three buttons hidden.
            case 0:
                tvAuthAction.setVisibility(View.GONE);
                labelAuth.setVisibility(View.GONE);
                break;
            // posType 2 in OPERATE_SUCCESS offers revoke and finish unless relevancePosType is 4
            // or 6; the toast in clickAuthFinish names posType 2 as the pre-authorisation state.
            case 2:
                if (data.getPayStatus().equals("OPERATE_SUCCESS")) {
                    if (data.getRelevancePosType() != 4 && data.getRelevancePosType() != 6) {
                        btnAuthRevoke.setVisibility(View.VISIBLE);
                        btnAuthFinish.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 3:
                break;
            // posType 4 shows finish-revoke only for union_offline trades not in REFUND or NOTPAY,
            // always shows the related trade id, and overrides the earlier refund decision:
            // visible when not OPERATE_SETTLING and income is above zero.
            case 4:
                if (data.getPayType().equals("union_offline")) {
                    if (!data.getPayStatus().equals("REFUND") && !data.getPayStatus().equals("NOTPAY")) {
                        btnAuthFinishRevoke.setVisibility(View.VISIBLE);
                    }
                }

                //预授权完成需要显示关联的旧订单号
                labelOldOrderNumber.setVisibility(View.VISIBLE);
                tvOldOrderNumber.setVisibility(View.VISIBLE);

                tvOldOrderNumber.setText(String.valueOf(data.getRelevanceTradeId()));
                if (!data.getPayStatus().equals("OPERATE_SETTLING") && data.getIncomeAmount().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                    btnRefund.setVisibility(View.VISIBLE);
                } else {
                    btnRefund.setVisibility(View.INVISIBLE);
                }

                break;
        }

        // Runs after the switch, so for union_offline trades any non-zero posType hides refund,
        // even where case 4 has just shown it.
        if (data.getPosType() != 0) {
            if (data.getPayType().equals("union_offline")) {
                btnRefund.setVisibility(View.INVISIBLE);
            }
        }

        //是否用的油车消费
        int ruleCount = 0;

        // ruleCount counts the visible amount rows and decides below whether lineAmount and spOne
        // show. Gas trades always show the original product amount and count it, skipping
        // initLabelValue's zero check, so a gas trade with no discounts or refunds still ends with
        // ruleCount 1.
        if (data.getModule().equals("gas")) {
            lbGas.setVisibility(View.VISIBLE);
            tvGasName.setVisibility(View.VISIBLE);
            tvGasName.setText(data.getSpuName());
            lbGunName.setVisibility(View.VISIBLE);
            tvGunName.setVisibility(View.VISIBLE);
            tvGunName.setText(data.getGunName() + "号油枪");

            lbIncomeAmount.setText(R.string.income_amount);
            lbOrderAmount.setText(R.string.order_amount_gas);
            tvOrderAmount.setText(String.format(getString(R.string.format_rmb), MXUtilsBigDecimal.bigDecimal2String_2(data.getOriginProductAmount())));

            ruleCount++;
        } else {
            lbGas.setVisibility(View.GONE);
            tvGasName.setVisibility(View.GONE);
            lbGunName.setVisibility(View.GONE);
            tvGunName.setVisibility(View.GONE);

            lbIncomeAmount.setText(R.string.pay_amount);
            lbOrderAmount.setText(R.string.order_amount);

            // Non-gas trades show the calculated order amount only when above zero, so an order of
            // amount 0 with no discounts or refunds ends with ruleCount 0 and no separators.
            ruleCount += initLabelValue(lbOrderAmount, tvOrderAmount, data.calculateOrderAmount(), true);
        }

        // The paid amount, including the wx coupon, is always shown and never counted in
        // ruleCount.
        tvPaidAmount.setText(String.format(getString(R.string.format_rmb), MXUtilsBigDecimal.bigDecimal2String_2(data.getIncomeAmountWithWxCoupon())));

        // Principal cash rows use the plain format; the coupon and deduction rows below use the
        // minus format, and each adds 1 to ruleCount only when positive.
        ruleCount += initLabelValue(lbBaseCash, tvBaseCash, data.getPrincipalBaseCash(), true);

        ruleCount += initLabelValue(lbGiftCash, tvGiftCash, data.getPrincipalGiftCash(), true);

        ruleCount += initLabelValue(lbTimeCoupon, tvTimeCoupon, data.getProductCoupon(), false);

        ruleCount += initLabelValue(tvCouponStart, tvCouponAmount, data.getCardCoupon(), false);

        ruleCount += initLabelValue(tvMemberCouponStart, tvMemberCoupon, data.getMemberCoupon(), false);

        ruleCount += initLabelValue(tvActivityCouponStart, tvActivityCoupon, data.getActivityCoupon(), false);

        ruleCount += initLabelValue(tvPointCouponStart, tvPointCoupon, data.getPointDeduction(), false);

        // A positive wx total coupon counts as a row although no label is set here; its details
        // appear through wxCouponAdapter.
        if (data.getWxTotalCoupon().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            ruleCount++;
        }

        // Promotion rows come from realCouponInfo, and a positive coupon fee adds one extra row
        // named by R.string.wx_coupon. That row is added to the adapter's list directly, so
        // notifyDataSetChanged is needed for it to appear.
        if (data.getRealCouponInfo() != null) {
            if (data.getRealCouponInfo().getRealPromotionDetail() != null && data.getRealCouponInfo().getRealPromotionDetail().getPromotionDetail() != null) {
                wxCouponAdapter.setDataList(data.getRealCouponInfo().getRealPromotionDetail().getPromotionDetail());
            }

            // getCouponFee() is checked for null before getCouponFeeBigDecimal() is compared with
            // zero.
            if (data.getRealCouponInfo().getCouponFee() != null && data.getRealCouponInfo().getCouponFeeBigDecimal().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                PromotionDetail detail = new PromotionDetail();
                detail.setName(getResources().getString(R.string.wx_coupon));
                detail.setAmount(data.getRealCouponInfo().getCouponFee());

                wxCouponAdapter.getDataList().add(detail);
                wxCouponAdapter.notifyDataSetChanged();
            }
        }

        //计算退款金额
        BigDecimal oldRefund = MXUtilsBigDecimal.BIG_DECIMAL_ZERO;
        // Refunded total, recomputed with the same status-1 filter as the refund-button rule
        // above; shown as a minus row and counted only when positive.
        if (data.getRefundList() != null && data.getRefundList().size() > 0) {
            for (RefundData item : data.getRefundList()) {
                if (item.getRefundStatus() == 1) {
                    oldRefund = oldRefund.add(item.getRefundAmount());
                }
            }
        }

        // Refund printing is hidden for every trade by this line.
        btnRefundPrint.setVisibility(View.GONE);

        //       隐藏线条和添加线条
        ruleCount += initLabelValue(tvRefundStart, tvRefundedAmount, oldRefund, false);

        lineAmount.setVisibility(ruleCount > 0 ? View.VISIBLE : View.GONE);

        spOne.setVisibility(ruleCount > 0 ? View.VISIBLE : View.GONE);


        // A star level of 0 means no rating, so tvEmpty takes the rating bar's place.
        if (data.getStarLevel() == 0) {
            ratingBar.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating((float) data.getStarLevel());
        }

        // The comment falls back to the placeholder "无" when null or empty; tvRemark below does
        // the same.
        tvComment.setText(data.getContent()!= null && !data.getContent().isEmpty() ? data.getContent() : "无");

        tvOrderNumber.setText(String.valueOf(data.getTradeId()));

        tvCreateTime.setText(data.getCreateTime());

        tvPayType.setText(data.getPayTypeText());

        tvPayStatus.setText(data.getPayStatusText());

        // Without member info every member and card row is hidden; with it, each card row shows
        // only when its number is non-empty, and the phone row always shows.
        if (data.getMemberInfo() == null) {
            tvPhone.setVisibility(View.GONE);
            tvMember.setVisibility(View.GONE);

            lbCardNumber.setVisibility(View.GONE);
            tvCardNumber.setVisibility(View.GONE);

            lbAliCardNumber.setVisibility(View.GONE);
            tvAliCardNumber.setVisibility(View.GONE);
        } else {
            MemberData memberInfo = data.getMemberInfo();

            if (memberInfo.getCardNumber() != null && !memberInfo.getCardNumber().isEmpty()) {
                lbCardNumber.setVisibility(View.VISIBLE);
                tvCardNumber.setVisibility(View.VISIBLE);

                lbCardNumber.setText("微信会员卡号");
                tvCardNumber.setText(memberInfo.getCardNumber());
            } else {
                lbCardNumber.setVisibility(View.GONE);
                tvCardNumber.setVisibility(View.GONE);
            }

            if (memberInfo.getAliCardNumber() != null && !memberInfo.getAliCardNumber().isEmpty()) {
                lbAliCardNumber.setVisibility(View.VISIBLE);
                tvAliCardNumber.setVisibility(View.VISIBLE);

                lbAliCardNumber.setText("支付宝会员卡号");
                tvAliCardNumber.setText(memberInfo.getAliCardNumber());
            } else {
                lbAliCardNumber.setVisibility(View.GONE);
                tvAliCardNumber.setVisibility(View.GONE);
            }

            tvMember.setVisibility(View.VISIBLE);
            tvPhone.setVisibility(View.VISIBLE);
            String phoneNumber = data.getMemberInfo().getCellphone();
            tvPhone.setText(phoneNumber);
        }

        tvRemark.setText(data.getRemark()!= null && !data.getRemark().isEmpty() ? data.getRemark() : "无");

        // tvOperator gets the name even when it is null or empty; only the label's visibility
        // follows it.
        tvOperator.setText(data.getRealname());
        tvOperator_.setVisibility(data.getRealname()!= null && !data.getRealname().isEmpty() ? View.VISIBLE : View.GONE);

        // Pay type picks the icon and the voucher source: transaction id for ali_pay, wx_pay and
        // union_online, union trade number for union_qrcode and union_offline, none for cash and
        // member_wallet. Any other pay type sets no icon and leaves the voucher row hidden.
        switch (data.getPayType()) {
            case "cash":
                imgPayType.setImageResource(R.mipmap.statement_cash_icon);
                break;
            case "ali_pay":
                imgPayType.setImageResource(R.mipmap.statement_alipay_icon);
                labelUnionVoucher.setVisibility(View.VISIBLE);
                tvUnionVoucher.setVisibility(View.VISIBLE);
                tvUnionVoucher.setText(data.getTransactionId());
                break;
            case "wx_pay":
                imgPayType.setImageResource(R.mipmap.statement_wechat_pay_icon);
                labelUnionVoucher.setVisibility(View.VISIBLE);
                tvUnionVoucher.setVisibility(View.VISIBLE);
                tvUnionVoucher.setText(data.getTransactionId());
                break;
            case "member_wallet":
                imgPayType.setImageResource(R.mipmap.statement_vip_wallet_icon);
                break;
            case "union_qrcode":
                imgPayType.setImageResource(R.mipmap.statement_unionpay_scan_icon);
                labelUnionVoucher.setVisibility(View.VISIBLE);
                tvUnionVoucher.setVisibility(View.VISIBLE);
                tvUnionVoucher.setText(data.getUnionTradeNo());
                break;
            case "union_offline":
                imgPayType.setImageResource(R.mipmap.statement_unionpay_icon);
                labelUnionVoucher.setVisibility(View.VISIBLE);
                tvUnionVoucher.setVisibility(View.VISIBLE);
                tvUnionVoucher.setText(data.getUnionTradeNo());
                break;
            case "union_online":
                imgPayType.setImageResource(R.mipmap.statement_quickpass_icon);
                labelUnionVoucher.setVisibility(View.VISIBLE);
                tvUnionVoucher.setVisibility(View.VISIBLE);
                tvUnionVoucher.setText(data.getTransactionId());
                break;
        }

        if (data.getCustomForm() == null) {
            rvCustom.setVisibility(View.GONE);
        } else {
            rvCustom.setVisibility(View.VISIBLE);
            customAdapter.setDataList(data.getCustomForm());
        }

        // The order-detail entry shows only for the four dining and reserve modules that
        // onOrderDetail_aroundBody2 can query, and never on face devices.
        if (PhoneModelUtil.isFaceDevice()) {
            lbOrderDetail.setVisibility(View.GONE);
            tvOrderDetail.setVisibility(View.GONE);
        } else {
            if (data.getModule().equals("eatIn") || data.getModule().equals("takeOut") || data.getModule().equals("selfTake") || data.getModule().equals("reserve_order")) {
                lbOrderDetail.setVisibility(View.VISIBLE);
                tvOrderDetail.setVisibility(View.VISIBLE);
            } else {
                lbOrderDetail.setVisibility(View.GONE);
                tvOrderDetail.setVisibility(View.GONE);
            }
        }

        // The shop row is hidden for a null or empty shop name.
        if (data.getShopName() == null || data.getShopName().isEmpty()) {
            lbShop.setVisibility(View.GONE);
            tvShop.setVisibility(View.GONE);
        }else{
            lbShop.setVisibility(View.VISIBLE);
            tvShop.setVisibility(View.VISIBLE);
            tvShop.setText(data.getShopName());
        }
    }

    /**
     * Shows one amount row and returns 1 when the amount is above zero, otherwise hides both views
     * and returns 0; null counts as zero. isPlus picks format_rmb over format_rmb_minus: a coupon
     * of 5 with isPlus false uses the minus format, while -5 or null hides the row. Callers add
     * the return value into ruleCount.
     */
    private int initLabelValue(TextView label, TextView value, BigDecimal decimal, boolean isPlus) {
        if (decimal == null || decimal.compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) <= 0) {
            label.setVisibility(View.GONE);
            value.setVisibility(View.GONE);
            return 0;
        } else {
            if (isPlus) {
                value.setText(String.format(getString(R.string.format_rmb), MXUtilsBigDecimal.bigDecimal2String_2(decimal)));
            } else {
                value.setText(String.format(getString(R.string.format_rmb_minus), MXUtilsBigDecimal.bigDecimal2String_2(decimal)));
            }
            label.setVisibility(View.VISIBLE);
            value.setVisibility(View.VISIBLE);
            return 1;
        }
    }

    /**
     * Switches to RefundFragment without passing anything from this fragment.
     */
    @MXBindClick(value = R.id.btnRefund, interval = 1000L)
    public void login() {
        getManager().changeFragment(RefundFragment.class);
    }

    /**
     * Hands the whole trade to PrintController.checkout; ignored when no trade has been loaded.
     */
    @MXBindClick(value = R.id.btnPrint, interval = 1000L)
    public void onPrint() {
        if (data == null) {
            return;
        }

        PrintController.getInstance().checkout(data);
    }

    /**
     * union_offline trades are queried through PosUtils.unionQuery, with the path chosen by the
     * "sp_union_dest_type" preference and the device checks; every other pay type goes to
     * HttpAction.checkPayStatus.
     */
    @MXBindClick(value = R.id.btnCheckPayStatus, interval = 2000L)
    public void onCheckPayStatus() {
        if (data.getPayType().equals("union_offline")) {
            // Devices where canQueryStatus is false end here without any message.
            if (!PhoneModelUtil.canQueryStatus()) {
                return;
            }

            int posType = MXUtilsPreferences.getInt("sp_union_dest_type");

            // Destination 0 tries isContainNLApp, then isSXF, then isContainFYApp and takes the
            // first that holds; destination 1 uses the initLeCard path; any other value does
            // nothing.
            switch (posType) {
                case 0:
                    if (PhoneModelUtil.isContainNLApp()) {
                        UnionQueryData queryData = new UnionQueryData();
                        // Queried by trade id and income amount with no user input.
                        queryData.initNewLand(String.valueOf(data.getTradeId()), MXUtilsBigDecimal.bigDecimal2String_2(data.getIncomeAmount()));
                        doUnionQuery(queryData);
                    } else if (PhoneModelUtil.isSXF()) {
                        InputSXFQueryDialog dialog = showDialog(InputSXFQueryDialog.class);
                        // The show listener removes itself first so the OK listener is attached
                        // once; the dialog supplies reference, batch and operator numbers for
                        // initSXF.
                        dialog.setOnShowListener(fragment -> {
                            dialog.setOnShowListener(null);
                            dialog.setOkListener(new InputSXFQueryDialog.OkListener() {
                                @Override
                                public void onOk(String referenceNo, String batchNo, String operatorNo) {
                                    UnionQueryData queryData = new UnionQueryData();
                                    queryData.initSXF(String.valueOf(data.getTradeId()), referenceNo, batchNo, operatorNo);
                                    doUnionQuery(queryData);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        });
                    } else if (PhoneModelUtil.isContainFYApp()) {
                        // Without a stored union trade number the user must enter it; only input
                        // of exactly 6 characters is queried, and anything else gets a toast. The
                        // value reaches the query only through CashierPool "cur_trace", because
                        // the UnionQueryData is left uninitialised.
                        if (data.getUnionTradeNo() == null || data.getUnionTradeNo().isEmpty()) {
                            InputContentDialog dialog = showDialog(InputContentDialog.class);
                            dialog.setOnShowListener(fragment -> dialog.initData(6, "查询交易状态", "请输入交易凭证号", "", 2, new InputContentDialog.OkListener() {
                                @Override
                                public void onOk(String value) {
                                    if (value.length() == 6) {
                                        CashierPool.put("cur_trace", value);
                                        UnionQueryData queryData = new UnionQueryData();
                                        doUnionQuery(queryData);
                                    } else {
                                        ToastUtil.showToast("请输入6位凭证号");
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            }));
                        } else {
                            // When the trade already has a voucher, it is stored and queried
                            // without asking for it.
                            CashierPool.put("cur_trace", data.getUnionTradeNo());
                            UnionQueryData queryData = new UnionQueryData();
                            doUnionQuery(queryData);
                        }
                    }
                    break;
                case 1:
                    // posType 0 trades are queried by trade id; others by reference number, taken
                    // from the trade or asked for when it is null or empty.
                    if (data.getPosType() == 0) {
                        UnionQueryData queryData = new UnionQueryData();
                        queryData.initLeCard(data, String.valueOf(data.getTradeId()), null);
                        doUnionQuery(queryData);
                    } else {
                        if (data.getUnionReferenceNo() == null || data.getUnionReferenceNo().isEmpty()) {
                            InputContentDialog dialog = showDialog(InputContentDialog.class);
                            dialog.setOnShowListener(fragment -> dialog.initData(16, "请输入签购单的交易参考号", "交易参考号", "", 2, new InputContentDialog.OkListener() {
                                @Override
                                public void onOk(String value) {
                                    UnionQueryData queryData = new UnionQueryData();
                                    queryData.initLeCard(data, null, value);
                                    doUnionQuery(queryData);
                                }

                                @Override
                                public void onCancel() {

                                }
                            }));
                        } else {
                            UnionQueryData queryData = new UnionQueryData();
                            queryData.initLeCard(data, null, data.getUnionReferenceNo());
                            doUnionQuery(queryData);
                        }
                    }
                    break;
            }
        } else {
            HttpAction.checkPayStatus(data.getTradeId(), data.getPayType(), true);
        }
    }


    /**
     * Runs a union query and, on success, records the result as a union_offline payment. The
     * parameter shadows the field, so the trade is read through TradeDetailFragment.this.data.
     */
    final void doUnionQuery(UnionQueryData data) {
        PosUtils.unionQuery(data, new PosManage.PosListener() {
            @Override
            public void success(String result) {
                PosRecordData recordData = new PosRecordData();
                recordData.setTradeId(TradeDetailFragment.this.data.getTradeId());
                recordData.setMemberId(TradeDetailFragment.this.data.getMemberId());
                recordData.setModule("pay");
                recordData.setPayType("union");
                recordData.setPayType2("union_offline");
                recordData.setPosType(TradeDetailFragment.this.data.getPosType());

                // posTypes 0, 2 and 4 parse the result, set the pay status (OPERATE_SUCCESS for 2,
                // SUCCESS otherwise), log it and report it through unionCheckPayCallBack; any
                // other posType skips all of that, yet the record is still stored below.
                switch (TradeDetailFragment.this.data.getPosType()) {
                    case 0:
                        recordData.dealSuccessData(result);
                        recordData.setPayStatus("SUCCESS");
                        PosUtils.addPayLog(recordData);
                        HttpAction.unionCheckPayCallBack(recordData, recordData.getPayType2());
                        break;
                    case 2:
                        recordData.dealSuccessData(result);
                        recordData.setPayStatus("OPERATE_SUCCESS");
                        PosUtils.addPayLog(recordData);
                        HttpAction.unionCheckPayCallBack(recordData, recordData.getPayType2());
                        break;
                    case 4:
                        recordData.setPayStatus("SUCCESS");
                        recordData.dealSuccessData(result);
                        PosUtils.addPayLog(recordData);
                        HttpAction.unionCheckPayCallBack(recordData, recordData.getPayType2());
                        break;
                }

                // Stored for every posType, so findDataByTradeId in the pre-authorisation handlers
                // may find it later.
                PosRecordDAO.getInstance().addData(recordData);
            }

            @Override
            public void fail(String retCode, String info) {
                // retCode is parsed as NewLandResultData whichever device path ran; when parsing
                // yields nothing or no reason, a fixed unfinished-trade toast is shown instead.
                NewLandResultData resultData = (NewLandResultData) MXObjectParsorImpl.parseObject(retCode, NewLandResultData.class);
                if (resultData == null || resultData.getReason() == null) {
                    ToastUtil.showToast("当前订单交易未完成");
                } else {
                    ToastUtil.showToast(resultData.getReason());
                }
            }
        });
    }

    /**
     * Asks for confirmation, then revokes a finished pre-authorisation. Only posType 4 proceeds
     * past the check in onOk, and nothing happens when canPreAuth is false.
     */
    @MXBindClick(value = R.id.btnAuthFinishRevoke, interval = 1000L)
    public void clickAuthFinishRevoke() {
        YesOrNoDialog dialog = showDialog(YesOrNoDialog.class);
        dialog.setOnShowListener(fragment -> dialog.initData("确定操作？", new YesOrNoDialog.OkListener() {
            @Override
            public void onOk() {
                if (data.getPosType() == 4) {
                    // A stored PosRecordData supplies the auth code and voucher; without one the
                    // trade is queried first, unless isContainLdDirectApp holds, in which case the
                    // flow stops with a toast.
                    PosRecordData recordData = PosRecordDAO.getInstance().findDataByTradeId(data.getTradeId());
                    if (PhoneModelUtil.canPreAuth()) {
                        if (recordData == null) {
                            if (PhoneModelUtil.isContainLdDirectApp()) {
                                ToastUtil.showToast("预授权数据丢失，请前往收银台预授权完成撤销");
                                return;
                            }
                            int posType = MXUtilsPreferences.getInt("sp_union_dest_type");
                            String orderId = null;
                            String referenceNo = null;
                            // Destination 1 looks the trade up by reference number, any other
                            // destination by trade id; the field not chosen stays null.
                            if (posType == 1) {
                                referenceNo = data.getUnionReferenceNo();
                            } else {
                                orderId = String.valueOf(data.getTradeId());
                            }

                            UnionQueryData queryData = new UnionQueryData();
                            queryData.setOrderId(orderId);
                            queryData.setReferenceNo(referenceNo);
                            queryData.setAmount(MXUtilsBigDecimal.bigDecimal2String_2(data.getIncomeAmount()));
                            // Transaction type 20 here, while the finish and revoke flows use 10.
                            queryData.setTransactionType(20);
                            PosUtils.unionQuery(queryData, new PosManage.PosListener() {
                                @Override
                                public void success(String result) {
                                    data.setQueryResultData(result);
                                    // Both branches end in unionPreRefund with final argument 5,
                                    // the same value initAuthSuccess handles as finish-revoke.
                                    HttpAction.unionPreRefund(data.getTradeId(), MXUtilsBigDecimal.bigDecimal2String_2(data.getIncomeAmount()), "", 1, 5);
                                }

                                @Override
                                public void fail(String retCode, String info) {
                                    ToastUtil.showToast("没有找到银联订单明细,无法预授权完成撤销");
                                }
                            });
                        } else {
                            // With a stored record, its auth code and its voucher, as flow id, go
                            // onto the trade before the pre-refund request.
                            data.setPosRecordData(recordData);
                            data.setUnionAuthCode(recordData.getAuthcode());
                            data.setFlowId(recordData.getVoucher());
                            HttpAction.unionPreRefund(data.getTradeId(), MXUtilsBigDecimal.bigDecimal2String_2(data.getIncomeAmount()), "", 1, 5);
                        }
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "只有预授权完成的流水才能预授权完成撤销！");
                }
            }

            @Override
            public void onCancel() {

            }
        }));
    }

    // Runs the body through the permission aspect
    @MXCheckPermission(value = "member_detail")
    @MXBindClick(value = R.id.lbPhone, interval = 1000L)
    public void onMemberDetail() {
        // Builds a JoinPoint for this call and a closure holding {this, joinPoint};
        // MXAspectj.checkPermission receives both with the "member_detail" annotation and reaches
        // onMemberDetail_aroundBody0 only by proceeding the closure.
        try {
            JoinPoint joinPoint = Factory.makeJP(memberDetailPart, this, this);
            MXAspectj aspectj = MXAspectj.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new TradeDetailFragment$AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = memberDetailAnnotation;
            // The first click reads the annotation by reflection and caches it in the static field
            // for later clicks.
            if (annotation == null) {
                annotation = TradeDetailFragment.class.getDeclaredMethod("onMemberDetail")
                        .getAnnotation(MXCheckPermission.class);
                memberDetailAnnotation = annotation;
            }
            aspectj.checkPermission(proceedingJoinPoint, (MXCheckPermission) annotation);
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves unchanged through rethrow, including
            // NoSuchMethodException from the reflective lookup.
            throw rethrow(throwable);
        }
    }

    // Runs the body through the permission aspect
    @MXCheckPermission(value = "member_detail")
    @MXBindClick(value = R.id.tvOrderDetail, interval = 1000L)
    public void onOrderDetail() {
        // Same wrapper as onMemberDetail with its own static part, closure class and cached
        // annotation; the body is onOrderDetail_aroundBody2.
        try {
            JoinPoint joinPoint = Factory.makeJP(orderDetailPart, this, this);
            MXAspectj aspectj = MXAspectj.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new TradeDetailFragment$AjcClosure3(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = orderDetailAnnotation;
            if (annotation == null) {
                annotation = TradeDetailFragment.class.getDeclaredMethod("onOrderDetail")
                        .getAnnotation(MXCheckPermission.class);
                orderDetailAnnotation = annotation;
            }
            aspectj.checkPermission(proceedingJoinPoint, (MXCheckPermission) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Also bound to the toolbar's left icon. With no previous fragment tag it goes to MainFragment
     * and returns false; coming from SearchOrderFragment it clears "need_fresh_order_search"
     * before the base behaviour.
     */
    @MXBindClick(value = R.id.fragment_toolbar_iv_left, interval = 1000L)
    @Override
    public boolean onBackPressed() {
        if (getManager().getLastTag() == null) {
            getManager().changeFragment(MainFragment.class);
            return false;
        }

        if (getManager().getLastTag().equals(SearchOrderFragment.class.getName())) {
            CashierPool.put("need_fresh_order_search", false);
        }
        return super.onBackPressed();
    }

    // Runs the body through the permission aspect
    @MXCheckPermission(value = "invoice_open")
    @MXBindClick(value = R.id.tvElectronicInvoice, interval = 1000L)
    public void onEInvoice() {
        // Wrapper for the "invoice_open" permission, built like onMemberDetail; its body is
        // onEInvoice_aroundBody4.
        try {
            JoinPoint joinPoint = Factory.makeJP(eInvoicePart, this, this);
            MXAspectj aspectj = MXAspectj.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new TradeDetailFragment$AjcClosure5(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = eInvoiceAnnotation;
            if (annotation == null) {
                annotation = TradeDetailFragment.class.getDeclaredMethod("onEInvoice")
                        .getAnnotation(MXCheckPermission.class);
                eInvoiceAnnotation = annotation;
            }
            aspectj.checkPermission(proceedingJoinPoint, (MXCheckPermission) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Runs only after the permission advice proceeds; switches to InvoiceFragment.
     */
    static final void onEInvoice_aroundBody4(TradeDetailFragment object, JoinPoint joinPoint) {
        object.getManager().changeFragment(InvoiceFragment.class);
    }

    /**
     * Confirms the cancel with a toast, sets "need_fresh_order" to true and returns to
     * MainFragment.
     */
    @MXBindHandler(value = INIT_SUCCESS)
    public void initSuccess() {
        Toast.makeText(getActivity(), "取消订单成功", Toast.LENGTH_SHORT).show();
        CashierPool.put("need_fresh_order", true);
        getManager().changeFragment(MainFragment.class);
    }

    /**
     * Shows the bundle's "message" string as given.
     */
    @MXBindHandler(value = INIT_FAILURE)
    public void initFailure(Bundle bundle) {
        Toast.makeText(getActivity(), bundle.getString("message"), Toast.LENGTH_SHORT).show();

    }

    @MXBindHandler(value = INIT_UNION_FAILURE)
    public void initUnionFailure() {
        Toast.makeText(getActivity(), "退款失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Ignored while this fragment is not visible; otherwise flags a refresh and opens
     * CheckPayStatusDialog, filling it from the bundle once shown.
     */
    @MXBindHandler(value = CHECK_PAY_STATUS)
    public void initCheckPayStatus(Bundle bundle) {
        if (!isVisible()) {
            return;
        }

        CashierPool.put("need_fresh_order", true);

        CheckPayStatusDialog dialog = showDialog(CheckPayStatusDialog.class);
        dialog.setOnShowListener(fragment -> dialog.initData(bundle));
    }

    /**
     * Flags both "need_fresh_wait_deal" and "need_fresh_order", then redraws from whatever
     * "cur_trade" now holds.
     */
    @MXBindHandler(value = FRESH_DETAIL)
    public void freshDetail() {
        CashierPool.put("need_fresh_wait_deal", true);
        CashierPool.put("need_fresh_order", true);
        initTradeDetail();
    }

    /**
     * Prints every refund with status 1, the same filter used for the refunded total; the refund
     * list must not be null here.
     */
    @MXBindClick(value = R.id.btnRefundPrint, interval = 1000L)
    public void printRefund() {
        for (RefundData item : data.getRefundList()) {
            if (item.getRefundStatus() == 1) {
                PrintController.getInstance().refund(item, data, data.getMemberInfo());
            }
        }
    }

    /**
     * Finishes a pre-authorisation, allowed only for posType 2. Non-union_offline trades open
     * AuthFinishPayDialog straight away; union_offline trades first need a stored record or a
     * successful union query, and do nothing when canPreAuth is false.
     */
    @MXBindClick(value = R.id.btnAuthFinish, interval = 1000L)
    public void clickAuthFinish() {
        if (data.getPosType() == 2) {
            if (data.getPayType().equals("union_offline")) {
                PosRecordData recordData = PosRecordDAO.getInstance().findDataByTradeId(data.getTradeId());
                if (PhoneModelUtil.canPreAuth()) {
                    if (recordData == null) {
                        if (PhoneModelUtil.isContainLdDirectApp()) {
                            ToastUtil.showToast("预授权数据丢失，请前往收银台完成预授权");
                            return;
                        }

                        int posType = MXUtilsPreferences.getInt("sp_union_dest_type");
                        String orderId = null;
                        String referenceNo = null;
                        if (posType == 1) {
                            referenceNo = data.getUnionReferenceNo();
                        } else {
                            orderId = String.valueOf(data.getTradeId());
                        }

                        UnionQueryData queryData = new UnionQueryData();
                        queryData.setOrderId(orderId);
                        queryData.setReferenceNo(referenceNo);
                        queryData.setAmount(MXUtilsBigDecimal.bigDecimal2String_2(data.getIncomeAmount()));
                        queryData.setTransactionType(10);
                        PosUtils.unionQuery(queryData, new PosManage.PosListener() {
                            @Override
                            public void success(String result) {
                                // For destination 1 the auth code is read from the query JSON's
                                // "authorizedResponseCode"; a null parse leaves the code
                                // unchanged.
                                if (MXUtilsPreferences.getInt("sp_union_dest_type") == 1) {
                                    JSONObject resultObj = JSONObject.parseObject(result);
                                    if (resultObj != null) {
                                        data.setUnionAuthCode(resultObj.getString("authorizedResponseCode"));//授权码给到数据data
                                    }
                                }
                                // The raw query result is kept on the trade before the dialog
                                // reads the trade in initData.
                                data.setQueryResultData(result);
                                AuthFinishPayDialog dialog = showDialog(AuthFinishPayDialog.class);
                                dialog.setOnShowListener(fragment -> dialog.initData(data));
                            }

                            @Override
                            public void fail(String retCode, String info) {
                                ToastUtil.showToast("没有找到银联订单明细,无法完成预授权");
                            }
                        });
                    } else {
                        data.setPosRecordData(recordData);
                        data.setUnionAuthCode(recordData.getAuthcode());
                        AuthFinishPayDialog dialog = showDialog(AuthFinishPayDialog.class);
                        dialog.setOnShowListener(fragment -> dialog.initData(data));
                    }
                }
            } else {
                AuthFinishPayDialog dialog = showDialog(AuthFinishPayDialog.class);
                dialog.setOnShowListener(fragment -> dialog.initData(data));
            }
        } else {
            ToastUtil.showToast(getActivity(), "只有预授权状态的流水才能预授权完成！");
        }

    }

    // Runs the body through the permission aspect
    @MXCheckPermission(value = "pay_refund")
    @MXBindClick(value = R.id.btnAuthRevoke, interval = 1000L)
    public void clickAuthRevoke() {
        // Wrapper for the "pay_refund" permission around clickAuthRevoke_aroundBody6, built like
        // onMemberDetail.
        try {
            JoinPoint joinPoint = Factory.makeJP(authRevokePart, this, this);
            MXAspectj aspectj = MXAspectj.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new TradeDetailFragment$AjcClosure7(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = authRevokeAnnotation;
            if (annotation == null) {
                annotation = TradeDetailFragment.class.getDeclaredMethod("clickAuthRevoke")
                        .getAnnotation(MXCheckPermission.class);
                authRevokeAnnotation = annotation;
            }
            aspectj.checkPermission(proceedingJoinPoint, (MXCheckPermission) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Prints the revoke receipt from the parsed "refundResult", then leaves: face devices flag a
     * refresh and go back through super.onBackPressed, which skips this class's override; other
     * devices switch to MainFragment.
     */
    @MXBindHandler(value = INIT_CANCEL_SUCCESS)
    public void initCancelSuccess(Bundle bundle) {
        Toast.makeText(getActivity(), "预授权撤销成功", Toast.LENGTH_SHORT).show();
        RefundResult resultData = (RefundResult) MXObjectParsorImpl.parseObject(bundle.getString("refundResult"), RefundResult.class);

        PrintController.getInstance().refund(resultData.getRefundInfo(), data, resultData.getMemberInfo());
        if (PhoneModelUtil.isFaceDevice()) {
            CashierPool.put("need_fresh_order", true);
            super.onBackPressed();
        } else {
            getManager().changeFragment(MainFragment.class);
        }
    }

    /**
     * Parses "receiveRefundResult", prints its refund info with the current trade's member info,
     * flags a refresh and returns to MainFragment.
     */
    @MXBindHandler(value = INIT_UNION_SUCCESS)
    public void initUnionSuccess(Bundle bundle) {
        ReceiveRefundResult resultData = (ReceiveRefundResult) MXObjectParsorImpl.parseObject(bundle.getString("receiveRefundResult"), ReceiveRefundResult.class);
        ToastUtil.showToast("退款成功");
        PrintController.getInstance().refund(resultData.getRefundInfo(), data, data.getMemberInfo());
        CashierPool.put("need_fresh_order", true);
        getManager().changeFragment(MainFragment.class);
    }

    /**
     * Routes a pre-authorisation result by the bundle's "posType": 4 finishes via
     * UnionPrePayResult, 3 revokes and 5 finish-revokes via UnionPreRefundResult; other values are
     * ignored. 3 and 5 are the final arguments the revoke flows pass to unionPreRefund.
     */
    @MXBindHandler(value = PRE_AUTH_SUCCESS)
    public void initAuthSuccess(Bundle bundle) {
        switch (bundle.getInt("posType")) {
            case 4:
                PosUtils.authPayFinish(JSON.parseObject(bundle.getString("data"), UnionPrePayResult.class), data);
                break;
            case 3:
                //预授权撤销
                UnionPreRefundResult unionPreRefundResult = JSON.parseObject(bundle.getString("data"), UnionPreRefundResult.class);
                PosUtils.authPayRevoke(data, unionPreRefundResult);
                break;
            case 5:
                //预授权完成撤销
                unionPreRefundResult = JSON.parseObject(bundle.getString("data"), UnionPreRefundResult.class);
                PosUtils.authPayFinishRevoke(data, unionPreRefundResult);
                break;
        }
    }

    /**
     * Body behind the "member_detail" check. Does nothing on face devices; if the previous
     * fragment was MemberDetailFragment it goes back instead of opening another; otherwise it
     * queries the member only when the trade has member info.
     */
    final static void onMemberDetail_aroundBody0(TradeDetailFragment object, JoinPoint joinPoint) {
        if (PhoneModelUtil.isFaceDevice()) {
            return;
        }

        if (MemberDetailFragment.class.getName().equals(object.getManager().getLastTag())) {
            object.onBackPressed();
        } else {
            if (object.data.getMemberInfo() != null) {
                HttpAction.queryMemberDetail(object.data.getMemberId());
            }
        }
    }

    /**
     * Body behind onOrderDetail's check: reserve orders are looked up by reserve order id,
     * takeOut, selfTake and eatIn by order id, and other modules send nothing.
     */
    final static void onOrderDetail_aroundBody2(TradeDetailFragment object, JoinPoint joinPoint) {
        switch (object.data.getModule()) {
            case "reserve_order":
                HttpAction.queryAppointmentById(object.data.getReserveOrderId());
                break;
            case "takeOut":
            case "selfTake":
            case "eatIn":
                HttpAction.queryOrderById(object.data.getOrderId());
                break;
            default:
                break;
        }
    }

    /**
     * Ignored when not visible. The listener runs initOrder with this bundle on the first show and
     * then removes itself, so later shows do not reload it.
     */
    @MXBindHandler(value = INIT_ORDER_DETAIL_SUCCESS)
    public void initOrderDetailSuccess(Bundle bundle) {
        if (!isVisible()) {
            return;
        }

        OrderDetailFragment fragment = (OrderDetailFragment) getManager().changeFragment(OrderDetailFragment.class);
        fragment.setOnShowListener(fragmentObj -> {
            fragment.initOrder(bundle);
            fragment.setOnShowListener(null);
        });
    }

    /**
     * Same flow as initOrderDetailSuccess, but fills the detail screen through initAppointment.
     */
    @MXBindHandler(value = INIT_APPOINTMENT_DETAIL_SUCCESS)
    public void initAppointmentDetailSuccess(Bundle bundle) {
        if (!isVisible()) {
            return;
        }

        OrderDetailFragment fragment = (OrderDetailFragment) getManager().changeFragment(OrderDetailFragment.class);
        fragment.setOnShowListener(fragmentObj -> {
            fragment.initAppointment(bundle);
            fragment.setOnShowListener(null);
        });
    }

    /**
     * Body behind the "pay_refund" check: only posType 2 gets the confirmation dialog. After OK,
     * union_offline trades revoke through a stored record or a type-10 union query followed by
     * unionPreRefund with final argument 3; other pay types call cancelAuthorization with source
     * "pos" and the income amount.
     */
    final static void clickAuthRevoke_aroundBody6(TradeDetailFragment object, JoinPoint joinPoint) {
        //预授权状态才能预授权撤销
        if (object.data.getPosType() == 2) {
            YesOrNoDialog dialog = object.showDialog(YesOrNoDialog.class);
            dialog.setOnShowListener(dialogObj -> dialog.initData("确定操作？", new YesOrNoDialog.OkListener() {
                @Override
                public void onOk() {
                    if (object.data.getPayType().equals("union_offline")) {
                        PosRecordData recordData = PosRecordDAO.getInstance().findDataByTradeId(object.data.getTradeId());
                        // When canPreAuth is false nothing happens and no message is shown.
                        if (PhoneModelUtil.canPreAuth()) {
                            if (recordData == null) {
                                if (PhoneModelUtil.isContainLdDirectApp()) {
                                    ToastUtil.showToast("预授权数据丢失，请前往收银台撤销预授权");
                                    return;
                                }
                                int posType = MXUtilsPreferences.getInt("sp_union_dest_type");
                                String orderId = null;
                                String referenceNo = null;
                                if (posType == 1) {
                                    referenceNo = object.data.getUnionReferenceNo();
                                } else {
                                    orderId = String.valueOf(object.data.getTradeId());
                                }

                                UnionQueryData queryData = new UnionQueryData();
                                queryData.setOrderId(orderId);
                                queryData.setReferenceNo(referenceNo);
                                queryData.setAmount(MXUtilsBigDecimal.bigDecimal2String_2(object.data.getIncomeAmount()));
                                queryData.setTransactionType(10);
                                PosUtils.unionQuery(queryData, new PosManage.PosListener() {
                                    @Override
                                    public void success(String result) {
                                        object.data.setQueryResultData(result);
                                        HttpAction.unionPreRefund(object.data.getTradeId(), MXUtilsBigDecimal.bigDecimal2String_2(object.data.getIncomeAmount()), "", 1, 3);
                                    }

                                    @Override
                                    public void fail(String retCode, String info) {
                                        ToastUtil.showToast("没有找到银联订单明细,无法撤销预授权");
                                    }
                                });
                            } else {
                                object.data.setPosRecordData(recordData);
                                object.data.setUnionAuthCode(recordData.getAuthcode());
                                HttpAction.unionPreRefund(object.data.getTradeId(), MXUtilsBigDecimal.bigDecimal2String_2(object.data.getIncomeAmount()), "", 1, 3);
                            }
                        }
                    } else {
                        HttpAction.cancelAuthorization(object.data.getTradeId(), MXUtilsBigDecimal.bigDecimal2String_2(object.data.getIncomeAmount()), "pos", object.data.getPayType(), "", 0);
                    }
                }

                @Override
                public void onCancel() {

                }
            }));
        } else {
            ToastUtil.showToast(object.getActivity(), "只有预授权状态的流水才能预授权撤销！");
        }
    }

    /**
     * Confirms the payment with a toast and asks the server for this trade's detail again.
     */
    @MXBindHandler(value = CHECK_UNION_PAY_SUCCESS_CALLBACK)
    public void checkUnionPaySuccessCallback() {
        ToastUtil.showToast("订单完成支付");
        HttpAction.queryTradeDetail(data.getTradeId(), 3);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, so checked throwables need no throws
        // clause; the cast is erased at runtime, so the original object is thrown unchanged. The
        // declared return type only lets callers write "throw rethrow(...)"; the method never
        // returns.
        throw (T) thrown;
    }

}
