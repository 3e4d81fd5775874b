/*
 * Shows a pre-payment summary (payable, receivable and discount amounts, member details, usable
 * coupons and point deduction) and lets the cashier switch wallet payment, points and coupons
 * before paying. Every change edits the shared PayData and calls HttpAction.calculatePayCoupon.
 * The handlers keyed by COUPON_PAYING, UPDATE_COUPON_PAYING and UPDATE_COUPON_FAIL parse a
 * PrePayResult and redraw the screen, or restore the previous coupon choice. onShow must run
 * first, because it loads payData from CashierPool and the listeners and handlers use it. The pay
 * button checks the wallet balance and may ask for a wallet password, then goPay starts a micro
 * payment inside a counting PayingDialog.
 */
package io.ixdenor.pos.cashier.fragment.cash;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.CouponAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.CardData;
import io.ixdenor.pos.cashier.data.CardIdData;
import io.ixdenor.pos.cashier.data.PayData;
import io.ixdenor.pos.cashier.dialog.CheckPwDialog;
import io.ixdenor.pos.cashier.dialog.ConfirmInfoDialog;
import io.ixdenor.pos.cashier.dialog.PayingDialog;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.Point;
import io.ixdenor.pos.cashier.model.PointDeductionDetail;
import io.ixdenor.pos.cashier.model.PrePayResult;
import io.ixdenor.pos.cashier.view.IconTextView;

import java.math.BigDecimal;
import java.util.ArrayList;

@MXInjectLayout(R.layout.fragment_pre_pay)
public class PrePayFragment extends MXBaseFragment<MXBaseData> {
    @MXBindView(R.id.tvPayableAmount)
    private TextView tvPayableAmount;
    @MXBindView(R.id.tvMember)
    private TextView tvMember;
    @MXBindView(R.id.tvMemberRemain)
    private TextView tvMemberRemain;
    @MXBindView(R.id.tvSopPayment)
    private TextView tvIncomeAmount;     //应收金额
    @MXBindView(R.id.tvCoupon)
    private TextView tvCoupon;    //优惠金额
    @MXBindView(R.id.lbGun)
    private TextView lbGun;    //油枪
    @MXBindView(R.id.tvGun)
    private TextView tvGun;
    @MXBindView(R.id.ictDown)
    private IconTextView ictDown;
    @MXBindView(R.id.chbUsePoint)
    private CheckBox chbUsePoint;
    @MXBindView(R.id.spPoint)
    private AppCompatSpinner spPoint;         //积分抵扣
    @MXBindView(R.id.lbPointCoupon)
    private TextView lbPointCoupon;
    @MXBindView(R.id.tvPointCoupon)
    private TextView tvPointCoupon;      //积分抵扣额
    @MXBindView(R.id.lbTimeCoupon)
    private TextView lbTimeCoupon;
    @MXBindView(R.id.tvTimeCouponDetail)
    private TextView tvTimeCouponDetail;
    @MXBindView(R.id.tvTimeCoupon)
    private TextView tvTimeCoupon;       // 分时优惠额
    @MXBindView(R.id.lbMemberCoupon)
    private TextView lbMemberCoupon;
    @MXBindView(R.id.tvMemberCouponDetail)
    private TextView tvMemberCouponDetail;
    @MXBindView(R.id.tvMemberCoupon)
    private TextView tvMemberCoupon;     //会员等级优惠额
    @MXBindView(R.id.lbCardCoupon)
    private TextView lbCardCoupon;
    @MXBindView(R.id.tvCardCoupon)
    private TextView tvCardCoupon;      //卡券优惠额

    @MXBindView(R.id.rvCoupons)
    private RecyclerView rvCoupons;
    /**
     * The adapter's data list holds the selected flag of each card; updateSelectCoupon and
     * updateCouponFail rebuild payData's card list from those flags.
     */
    private CouponAdapter couponAdapter;   //卡券adapter

    @MXBindView(R.id.chbWalletPay)
    private CheckBox chbWalletPay;    //会员钱包支付

    /**
     * Reused list: updateCouponPaying clears it and refills it with the usable cards each time a
     * result arrives.
     */
    private ArrayList<CardData> cardDataArrayList;
    /**
     * Copy of payData's card IDs taken just before a coupon change; updateCouponFail restores the
     * selection from it.
     */
    private ArrayList<CardIdData> oldCardList;

    /**
     * Latest parsed result. The listeners below read it without a null check, so they depend on a
     * result having been parsed first.
     */
    private PrePayResult prePayResult;
    PayData payData;

    /**
     * Pay type reported in the result; the wallet checkbox restores it when unchecked.
     */
    private String basePayType;
    /**
     * Handler keys matched by the MXBindHandler annotations below.
     */
    public static final int COUPON_PAYING=1;
    public static final int UPDATE_COUPON_PAYING=2;
    public static final int UPDATE_COUPON_FAIL=3;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created here so updateCouponFail can iterate it even before any coupon has been clicked.
        oldCardList=new ArrayList<>();
        couponAdapter=new CouponAdapter(getActivity());
        rvCoupons.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvCoupons.setAdapter(couponAdapter);
        couponAdapter.setOnItemClickListener(view1 -> {
            CardData cardData= (CardData) view1.getTag();
                // Clicks on cards whose canUse is not 1 are ignored; updateCouponPaying already
                // lists only cards with canUse 1.
                if (cardData.getCanUse()==1){
                    // A visible time-discount amount means a time discount above zero is applied,
                    // because initCoupons shows that view only in that case.
                    if (cardData.getIsTimeDiscountSuperpose()==0 && tvTimeCoupon.getVisibility()==View.VISIBLE){
                        //如果当前优惠券不允许叠加分时优惠并且有分时优惠，提示
                        ConfirmInfoDialog dialog=showDialog(ConfirmInfoDialog.class);
                        // The show listener is removed on first call so the dialog text and
                        // callback are set once; the selection is applied only from the dialog's
                        // confirm callback.
                        dialog.setOnShowListener(fragment -> {
                            dialog.setOnShowListener(null);
                                    String text="当前优惠券不能与分时优惠叠加使用，" +
                                            "如需使用分时优惠，请勿使用此券。";
                            dialog.initData(text, () -> {
                                updateSelectCoupon(cardData);
                            });

                        });
                    }else {
                        updateSelectCoupon(cardData);

                    }
          }
        });

        chbWalletPay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Toggles on a hidden checkbox are ignored. Unchecking falls back to basePayType, and
            // selected cards are dropped so the recalculation starts with no coupons.
            if (chbWalletPay.getVisibility()==View.VISIBLE){
                payData.setPayType(isChecked?"member_wallet":basePayType);
                payData.getCardList().clear();
                HttpAction.calculatePayCoupon(payData);
            }

        });

        spPoint.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The request is sent only when points are on and the chosen amount differs from
                // the one already applied. As a result, the programmatic setSelection in
                // updateCouponPaying, which picks the applied amount, does not trigger another
                // request.
                if (chbUsePoint.isChecked()){
                    Point p=(Point)spPoint.getSelectedItem();
                    if (prePayResult.getDiscountParams().getPointDeductionDetail()
                            .getSpentPoint()!=p.getSpentPoint()){
                        payData.setPoint(p.getSpentPoint());
                        HttpAction.calculatePayCoupon(payData);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        chbUsePoint.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Both branches compare the new state with the applied state. The setChecked(point>0)
            // in updateCouponPaying therefore sends nothing: with point 5 the box is checked and
            // spentPoint is not 0, and with point 0 the unchecked branch needs spentPoint above 0.
            if (isChecked){
                if (prePayResult.getDiscountParams().getPointDeduction()==null ||
                        prePayResult.getDiscountParams().getPointDeductionDetail()
                                .getSpentPoint()==0){
                    payData.setUsePoint(true);
                    HttpAction.calculatePayCoupon(payData);
                }
            }else {
                if (prePayResult.getDiscountParams().getPointDeduction()!=null &&
                        prePayResult.getDiscountParams().getPointDeductionDetail()
                                .getSpentPoint()>0){
                    payData.setUsePoint(false);
                    HttpAction.calculatePayCoupon(payData);
                }
            }

        });


    }



    /**
     * Toggles one card under stacking rules, then rebuilds payData's card list and recalculates.
     * Example: A has limit_superposed 1, B and C have 0. Clicking A clears every card and selects
     * A. Clicking B next clears A but keeps C if C was selected. Clicking a selected card only
     * deselects it.
     */
    public void updateSelectCoupon(CardData cardData){
        // The copy is taken before any flag changes, so it holds the last state the server
        // accepted.
        oldCardList.clear();
        oldCardList.addAll(payData.getCardList());

        if (cardData.isSelected()){
            cardData.setSelected(false);
        }else {
            if (cardData.getLimit_superposed()==1){//如果选中的卡券不允许叠加使用
                for (CardData card:couponAdapter.getDataList())
                    card.setSelected(false);
                cardData.setSelected(true);
            }else {//如果选中的卡券允许叠加使用
                for (CardData card:couponAdapter.getDataList()){
                    if (card.getLimit_superposed()==1)
                        card.setSelected(false);
                }
                cardData.setSelected(true);
            }
        }
        // Rebuilding from the adapter flags, rather than patching the list, keeps the IDs sent
        // equal to the cards shown as selected.
        payData.getCardList().clear();

        for (CardData card:couponAdapter.getDataList()){
            if (card.isSelected())
                payData.getCardList().add(new CardIdData(card.getCardMemberRelationId()));
        }
        HttpAction.calculatePayCoupon(payData);

    }

    @Override
    protected void onShow() {
        super.onShow();
        // Read again on every show; null when the pool has no entry, which onPay checks.
        payData = CashierPool.get("cur_pay_data",null);
    }

    @MXBindClick(value = R.id.tvSubmit,interval = 1000)
    public void onPay(){

        if (payData==null){
            ToastUtil.showToast("支付数据丢失");
            return;
        }
        // BigDecimal compareTo ignores scale. With income 120.00 and remainAmount 100.00 the
        // result is positive, so wallet payment is refused; 100.0 against 100.00 is allowed.
        if (payData.getPayType().equals("member_wallet") && prePayResult.getDiscountParams()
                .getIncomeAmount().compareTo(prePayResult.getMemberInfo().getRemainAmount())>0){
            ToastUtil.showToast("会员钱包余额不足");
            return;
        }

        if (payData.getPayType().equals("member_wallet")){
            // A password is asked for only when the shop sets walletUsePwd to 1 and the payment is
            // not a DiCard payment; goPay then runs only from the dialog's callback.
            if (CashierPool.loginResult.getShopInfo().getWalletUsePwd()==1
                    && !payData.isDiCardPay()){   //会员钱包需要支付密码时先校验密码

                CheckPwDialog checkPwDialog=showDialog(CheckPwDialog.class);
                checkPwDialog.setOnShowListener(fragment -> {
                    checkPwDialog.initData(payData.getMemberId(),
                            () -> goPay());
                });

            }else
                goPay();

        }else {
            goPay();
        }

    }

    /**
     * Sets checkMember to 0 and sends the payment inside a PayingDialog. The first attempt returns
     * to MainFragment before showing the dialog; a retry (repay set) does not navigate. The
     * dialog's stop-count callback shows where to check the payment status. Its disconnect
     * callback offers a retry that marks the payment as a repay and runs onPay again, so the
     * balance and password checks repeat.
     */
    private void goPay() {
        payData.setCheckMember(0);
        if (!payData.isRepay()){
            onBackPressed();
        }
        PayingDialog payingDialog=showDialog(PayingDialog.class);
        payingDialog.setOnShowListener(fragment -> {
            payingDialog.setActionListener(new PayingDialog.ActionListener() {
                @Override
                public void onStopCount() {
                    ConfirmInfoDialog confirmInfoDialog=showDialog(
                            ConfirmInfoDialog.class);
                    confirmInfoDialog.setOnShowListener(fragment -> {
                        confirmInfoDialog.initData("您可以前往流水界面查看流水" +
                                "【支付状态】和【打印支付凭证】",null);
                    });
                }

                @Override
                public void onDisConnect() {
                    YesOrNoDialog yesOrNoDialog=showDialog(
                            YesOrNoDialog.class);
                    yesOrNoDialog.setOnShowListener(fragment -> {
                        yesOrNoDialog.initData("支付时发生网络波动，请校验客户是否扣款成功或前往流水界面查看流水【支付状态】。" +
                                        "若未扣款成功，请点击【确定】重新支付。",
                                new YesOrNoDialog.OkListener() {
                                    @Override
                                    public void onOk() {
                                        // Setting repay first makes the next goPay skip navigation
                                        // back to MainFragment.
                                        payData.setRepay(true);
                                        onPay();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                        yesOrNoDialog.setOnShowListener(null);
                    });
                }
            });

            // The isCounting guard keeps a repeated show from sending a second microPay; the
            // dialog keeps the UUID that microPay returns.
            if (!payingDialog.isCounting()){
                payingDialog.doCounting(60);
                payingDialog.setUUID(HttpAction
                        .microPay(payData));
            }
            // Cleared after the first show, so showing the dialog again does not rewire the
            // listeners or restart the count.
            payingDialog.setOnShowListener(null);
        });

    }

    @MXBindClick(value = R.id.tvBack,interval = 1000)
    @Override
    public boolean onBackPressed() {
        // Also bound to the back view; navigation is done by changeFragment, and false is always
        // returned.
        getManager().changeFragment(MainFragment.class);
        return false;
    }

    /**
     * Handles the first result. It stores the income amount, member ID and basePayType, fills the
     * member line, and sends exactly one recalculation. Example for a member with basePayType
     * cash: a checked wallet box is unchecked, and its listener sets the pay type to cash and
     * sends the request; an unchecked box sends the request directly. Any other type defaults to
     * wallet payment, either by checking the box, whose listener sends the request, or by setting
     * member_wallet directly.
     */
    @MXBindHandler(COUPON_PAYING)
    @SuppressLint("SetTextI18n")
    public void initCouponPaying(Bundle param) {
        prePayResult=null;
        prePayResult= MXObjectParsorImpl
                .parseObject(param.getString("pre_pay_result"),PrePayResult.class);
        // An unparsable payload leaves the screen and payData unchanged.
        if (prePayResult==null) return;
        payData.setIncomeAmount(MXUtilsBigDecimal.bigDecimal2String_2(prePayResult.getDiscountParams().getIncomeAmount()));
        if (prePayResult.getMemberInfo()!=null)
            payData.setMemberId(prePayResult.getMemberInfo().getId());

        basePayType=prePayResult.getPayType();

        // A member with an empty card number is treated like no member, so the wallet option is
        // hidden.
        if (prePayResult.getMemberInfo()!=null
                && !prePayResult.getMemberInfo().getCardNumber().isEmpty()){
            tvMember.setText(prePayResult.getMemberInfo().getNickname()+" ("
                    +prePayResult.getMemberInfo().getCardNumber()+")" +
                    "会员");
            // No wallet toggle is shown when the base type is already member_wallet.
            if (basePayType.equals("member_wallet"))
                chbWalletPay.setVisibility(View.GONE);
            else
                chbWalletPay.setVisibility(View.VISIBLE);
            payData.setPayType(basePayType);

            tvMemberRemain.setText("("+"¥"+MXUtilsBigDecimal.bigDecimal2String_2(prePayResult.getMemberInfo().getRemainAmount())
                    +")");
        }else {

            tvMember.setText("");
            chbWalletPay.setVisibility(View.GONE);

            // Copies GONE, so the balance is hidden together with the wallet checkbox.
            tvMemberRemain.setVisibility(chbWalletPay.getVisibility());
        }
        if (chbWalletPay.getVisibility()==View.VISIBLE){
            //如果支付方式是现金
            if (basePayType.equals("cash"))
            {
                if (chbWalletPay.isChecked())
                    chbWalletPay.setChecked(false);
                else
                    HttpAction.calculatePayCoupon(payData);
            }else {
                if (chbWalletPay.isChecked()){
                    payData.setPayType("member_wallet");
                    HttpAction.calculatePayCoupon(payData);
                }
                else {
                    chbWalletPay.setChecked(true);
                }

            }
        }else {
            payData.setPayType(basePayType);
            HttpAction.calculatePayCoupon(payData);
        }

    }

    @MXBindHandler(UPDATE_COUPON_FAIL)
    public void updateCouponFail(Bundle bundle) {


        // Runs only while the fragment is visible; otherwise the message and the rollback are both
        // skipped.
        if (isVisible()){
            ToastUtil.showToast(bundle.getString("message"));

            // Each card is reselected only if its relation ID is in oldCardList, then payData gets
            // the same IDs back. With an empty adapter list nothing is restored, not even
            // payData's card list.
            if (couponAdapter.getDataList().size()>0){
                for (CardData cardData:couponAdapter.getDataList()){
                    cardData.setSelected(false);
                    for (CardIdData cardIdData:oldCardList){
                        if (cardIdData.getCardMemberRelationId()==cardData.getCardMemberRelationId()){
                            cardData.setSelected(true);
                            break;
                        }
                    }
                }
                payData.getCardList().clear();
                payData.getCardList().addAll(oldCardList);
                couponAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Shows a discount row when amount is above zero, formatted with format_rmb_minus; null, zero
     * or negative hides it. Which extra detail view to fill is chosen by comparing label identity:
     * member rows show the discount text, time rows show "（优惠" plus couponPer, "/", unit and "）".
     */
    @SuppressLint("SetTextI18n")
    private void initCoupons(TextView label,TextView value,BigDecimal amount){
        if (amount!=null && amount.compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO)>0){
            if (lbMemberCoupon==label){
                tvMemberCouponDetail.setText("（"+ prePayResult
                        .getDiscountParams().getMemberCouponDetail()
                        .getDiscountText()+"）");
                tvMemberCouponDetail.setVisibility(View.VISIBLE);
            }

            if (lbTimeCoupon==label){
                tvTimeCouponDetail.setText("（优惠"+
                        String.valueOf(prePayResult
                                .getDiscountParams().getProductCoupon().getCouponPer())
                +"/"+prePayResult.getDiscountParams().getProductCoupon().getUnit()+"）");
                tvTimeCouponDetail.setVisibility(View.VISIBLE);
            }

            label.setVisibility(View.VISIBLE);
            value.setVisibility(View.VISIBLE);
            value.setText(String.format(getString(R.string.format_rmb_minus),MXUtilsBigDecimal.bigDecimal2String_2(amount)));
        }else {
            if (lbMemberCoupon==label)
                tvMemberCouponDetail.setVisibility(View.GONE);
            if (lbTimeCoupon==label)
                tvTimeCouponDetail.setVisibility(View.GONE);
            label.setVisibility(View.GONE);
            value.setVisibility(View.GONE);
        }

    }

    /**
     * Redraws the whole summary from a recalculated result. A null bundle keeps the current
     * prePayResult and only redraws.
     */
    @MXBindHandler(UPDATE_COUPON_PAYING)
    @SuppressLint("SetTextI18n")
    public void updateCouponPaying(Bundle param) {

        if (param!=null)
            prePayResult= MXObjectParsorImpl
                    .parseObject(param.getString("pre_pay_result"),
                            PrePayResult.class);
        payData.setIncomeAmount(MXUtilsBigDecimal.bigDecimal2String_2(prePayResult
                .getDiscountParams().getIncomeAmount()));
        PointDeductionDetail pointDeductionDetail=prePayResult
                .getDiscountParams().getPointDeductionDetail();

        tvIncomeAmount.setText(String.format(
                getString(R.string.format_rmb),MXUtilsBigDecimal.bigDecimal2String_2(prePayResult
                        .getDiscountParams().getIncomeAmount())));

        tvPayableAmount.setText(String.format(getString(R.string.format_rmb),
                MXUtilsBigDecimal.bigDecimal2String_2(prePayResult
                        .getDiscountParams().getPayableAmount())));

        tvCoupon.setText(String.format(getString(R.string.format_rmb_minus),
                MXUtilsBigDecimal.bigDecimal2String_2(prePayResult
                        .getDiscountParams().getCouponAmount())));

        // For gas the point widgets are hidden first; the points block below can show them again,
        // since it runs afterwards.
        if (payData.getModule().equals("gas")){
            lbGun.setVisibility(View.VISIBLE);
            tvGun.setVisibility(View.VISIBLE);
            ictDown.setVisibility(View.GONE);
            chbUsePoint.setVisibility(View.GONE);
            spPoint.setVisibility(View.GONE);
            lbPointCoupon.setVisibility(View.GONE);
            tvPointCoupon.setVisibility(View.GONE);
            tvGun.setText(payData.getGunData().getGunName()+"号枪"+"/"+
                    payData.getGunData().getProductName()+
                    payData.getGunData().getCategoryName());
        }else {
            lbGun.setVisibility(View.GONE);
            tvGun.setVisibility(View.GONE);
        }

        // Points are offered only when the detail allows them and wipeZero is 0.
        if (pointDeductionDetail!=null && pointDeductionDetail.isCanUsePoint()
                && pointDeductionDetail.getWipeZero()==0){
            ictDown.setVisibility(View.VISIBLE);
            chbUsePoint.setVisibility(View.VISIBLE);
            int point=pointDeductionDetail.getSpentPoint();
            // The checkbox mirrors the points the server applied; the listener's state comparison
            // keeps this from sending a request.
            chbUsePoint.setChecked(point>0);
            spPoint.setVisibility(View.VISIBLE);
            lbPointCoupon.setVisibility(View.VISIBLE);
            tvPointCoupon.setVisibility(View.VISIBLE);
            tvPointCoupon.setText(String.format(getString(R.string.format_rmb_minus),MXUtilsBigDecimal.bigDecimal2String_2(prePayResult
                    .getDiscountParams().getPointDeduction())));

            // A new adapter is built every time from the current point list.
            ArrayAdapter<Point> arrayAdapter=new
                    ArrayAdapter(getActivity(),
                    R.layout.spinner_point_item, pointDeductionDetail.getPointList());
            arrayAdapter.setDropDownViewResource(R.layout.spinner_user_down_item);
            spPoint.setAdapter(arrayAdapter);
            // Selects the entry whose spentPoint equals the applied amount; with no points
            // applied, the spinner's default selection is left as it is.
            if (point>0){
                for (Point p:pointDeductionDetail.getPointList()){
                    if (p.getSpentPoint()==point){

                        spPoint.setSelection(pointDeductionDetail
                                .getPointList().indexOf(p));
                        break;
                    }
                }
            }

        }else {
            ictDown.setVisibility(View.GONE);
            chbUsePoint.setVisibility(View.GONE);
            spPoint.setVisibility(View.GONE);
            lbPointCoupon.setVisibility(View.GONE);
            tvPointCoupon.setVisibility(View.GONE);
        }

        // No product coupon means no time discount, so the row is hidden through a null amount.
        if (prePayResult.getDiscountParams().getProductCoupon()==null){ //无分时优惠
            initCoupons(lbTimeCoupon, tvTimeCoupon, null);
        }else{
            initCoupons(lbTimeCoupon, tvTimeCoupon, prePayResult
                    .getDiscountParams().getProductCoupon().getCoupon());
        }
        initCoupons(lbMemberCoupon,tvMemberCoupon,prePayResult
                .getDiscountParams().getMemberCoupon());
        initCoupons(lbCardCoupon,tvCardCoupon,prePayResult
                .getDiscountParams().getCardCoupon());

        // Created on first use; clearing it keeps cards from an earlier result from staying in the
        // list.
        if (cardDataArrayList==null){
            cardDataArrayList=new ArrayList<>();
        }
            cardDataArrayList.clear();

        if (prePayResult.getCardData().getCardList().size()>0){

            for (CardData card:prePayResult.getCardData().getCardList()){
                // Only usable cards are listed. Their selected flags are restored from payData's
                // card list by relation ID, so choices survive recalculation.
                if (card.getCanUse()==1){
                    for (CardIdData cardIdData:payData.getCardList()){
                        if (cardIdData.getCardMemberRelationId()==card.getCardMemberRelationId()){
                            card.setSelected(true);
                            break;
                        }
                    }
                    cardDataArrayList.add(card);
                }

            }
        }

        // The same list instance is handed to the adapter each time.
        couponAdapter.setDataList(cardDataArrayList);




    }
}
