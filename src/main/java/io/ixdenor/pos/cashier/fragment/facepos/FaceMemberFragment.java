/*
 * Shows a member's account and order totals on the face-payment terminal. It lets the user pick
 * coupons, a recharge offer, and wallet or wx_pay payment, then submits the payment. initData must
 * run first with the lookup bundle: it builds payData and asks for a coupon calculation, whose
 * result arrives in updateCoupon. updateCoupon fills the coupon list and, once after each reset,
 * the recharge offers. Clicks on coupons, offers or the pay-type radio edit payData and request a
 * new calculation, and the success and failure handlers switch to the result fragments. A
 * countdown started in onShow returns to FacePayFragment if nothing happens.
 */
package io.ixdenor.pos.cashier.fragment.facepos;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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
import io.ixdenor.pos.cashier.adapter.CardCouponAdapter;
import io.ixdenor.pos.cashier.adapter.PayTypeAdapter;
import io.ixdenor.pos.cashier.aop.MXCheckProgress;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.app.face.FaceAction;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.CardData;
import io.ixdenor.pos.cashier.data.CardIdData;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.data.PayData;
import io.ixdenor.pos.cashier.data.PaySettingData;
import io.ixdenor.pos.cashier.data.RechargeSettingData;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.PrePayResult;
import io.ixdenor.pos.cashier.view.LinearHorizontalDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The layout is injected by MXInjectLayout and each view field by MXBindView, so the views are
 * usable from onViewCreated on. Methods marked MXBindHandler receive bundles under the integer
 * message codes declared below.
 */
@MXInjectLayout(R.layout.fragment_face_member)
public class FaceMemberFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.tvPoint)
    private TextView tvPoint;
    @MXBindView(R.id.tvWallet)
    private TextView tvWallet;
    @MXBindView(R.id.rvCoupon)
    private RecyclerView rvCoupon;
    @MXBindView(R.id.tvTotalCoupon)
    private TextView tvTotalCoupon;
    @MXBindView(R.id.tvCoupon)
    private TextView tvCoupon;
    @MXBindView(R.id.tvPointCoupon)
    private TextView tvPointCoupon;
    @MXBindView(R.id.tvBack)
    private TextView tvBack;
    @MXBindView(R.id.tvOrderAmount)
    private TextView tvOrderAmount;
    @MXBindView(R.id.tvRealAmount)
    private TextView tvRealAmount;
    @MXBindView(R.id.tvName)
    private TextView tvName;
    @MXBindView(R.id.scContent)
    private HorizontalScrollView scContent;
    @MXBindView(R.id.rvPaySetting)
    private RecyclerView rvPaySetting;
    @MXBindView(R.id.tvMemberLevel)
    private TextView tvMemberLevel;

    @MXBindView(R.id.lbPoint)
    private TextView lbPoint;
    @MXBindView(R.id.lbWallet)
    private TextView lbWallet;
    @MXBindView(R.id.lineCenter)
    private View lineCenter;
    @MXBindView(R.id.lbCoupon)
    private TextView lbCoupon;
    @MXBindView(R.id.lbPointCoupon)
    private TextView lbPointCoupon;
    @MXBindView(R.id.lbDiscount)
    private TextView lbDiscount;
    @MXBindView(R.id.tvDiscount)
    private TextView tvDiscount;
    @MXBindView(R.id.tvContent)
    private TextView tvContent;
    @MXBindView(R.id.tvBottom)
    private TextView tvBottom;
    @MXBindView(R.id.tvDiscountText)
    private TextView tvDiscountText;
    @MXBindView(R.id.tvPayTitle)
    private TextView tvPayTitle;

    @MXBindView(R.id.rgPayType)
    private RadioGroup rgPayType;
    @MXBindView(R.id.rbWxPay)
    private RadioButton rbWxPay;
    @MXBindView(R.id.rbWalletPay)
    private RadioButton rbWalletPay;

    /**
     * When true, the next updateCoupon result also clears and rebuilds the recharge offer list.
     * initData and every pay-type switch set it, and updateCoupon clears it after one rebuild.
     */
    private boolean isInitData;
    private CardCouponAdapter couponAdapter;
    private PayTypeAdapter payTypeAdapter;
    /**
     * The recharge offer the user picked, or null for a plain payment; doWxPay maps its pay type
     * 1, 2 or 3 to the rechargeType sent with the payment.
     */
    private PaySettingData curPaySettingData;
    private MemberData memberData;
    private String openId;
    /**
     * payAmount comes from the "showAmount" key and amount from "amount"; both are handed to
     * launchFacePay, while payAmount alone goes into payData.
     */
    private String payAmount;
    private String amount;
    private int payType;
    private ArrayList<CardData> cardDataArrayList;
    private PayData payData;
    /**
     * The face code from the lookup bundle; when it is non-null, doWxPay pays with it directly
     * instead of opening the face scan again.
     */
    private String authCode;
    /**
     * Amount still to pay after discounts, taken from the latest calculation and formatted to two
     * decimals. The zero check, the wallet balance check and the type-3 gift amount all read it.
     */
    private String incomeAmount;
    /**
     * Seconds left before the screen returns on its own; onShow resets it to 45 and each scheduled
     * tick lowers it by one.
     */
    private int timeCount;
    private StringBuilder stringBuilder;
    /**
     * Message codes matched by the MXBindHandler annotations on the handler methods below.
     */
    public static final int UPDATE_COUPON_PAYING = 1;
    public static final int GET_FACE_CODE_SUCCESS = 2;
    public static final int INIT_PAY_SUCCESS = 3;
    public static final int INIT_PAY_FAILURE = 4;
    public static final int UPDATE_COUPON_FAIL = 5;
    /**
     * Snapshot of payData's selected card ids, taken before each coupon click, so updateCouponFail
     * can put the previous selection back.
     */
    private ArrayList<CardIdData> oldCardList;
    /**
     * The bundle passed to initData, kept so doWxPay can add a rechargeType to it and pass it to
     * payWithFaceCode.
     */
    private Bundle bundle;
    /**
     * Taken from the "pt" key, defaulting to wx_pay; any other value hides the wx_pay option and
     * the recharge offers in initData.
     */
    private String basePayType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before the coupon listener is set up, because that listener and updateCouponFail
        // both use it.
        oldCardList = new ArrayList<>();
        couponAdapter = new CardCouponAdapter(getActivity());
        rvCoupon.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvCoupon.addItemDecoration(new LinearHorizontalDecoration(5));
        rvCoupon.setAdapter(couponAdapter);
        // Only usable cards (canUse 1) react to a click. A card with limit_superposed 1 cannot be
        // combined: selecting it clears every other card, while selecting a normal card clears
        // only such exclusive cards. Example: with normal A and B selected, clicking exclusive C
        // leaves only C; clicking A next deselects C and selects A.
        couponAdapter.setOnItemClickListener(v -> {
            CardData cardData = (CardData) v.getTag();
            if (cardData.getCanUse() == 1) {
                oldCardList.clear();
                // Copies the current ids before any change, so a failed recalculation can restore
                // exactly this set.
                oldCardList.addAll(payData.getCardList());
                if (cardData.isSelected()) {
                    cardData.setSelected(false);
                } else {
                    if (cardData.getLimit_superposed() == 1) {
                        for (CardData temp : couponAdapter.getDataList()) {
                            temp.setSelected(false);
                        }
                        cardData.setSelected(true);
                    } else {
                        for (CardData temp : couponAdapter.getDataList()) {
                            if (temp.getLimit_superposed() == 1) {
                                temp.setSelected(false);
                            }
                        }
                        cardData.setSelected(true);
                    }
                }
                // payData's card list is rebuilt from every card still marked selected, and then
                // the discounts are recalculated from that list.
                payData.getCardList().clear();
                for (CardData temp : couponAdapter.getDataList()) {
                    if (temp.isSelected()) {
                        payData.getCardList().add(new CardIdData(temp.getCardMemberRelationId()));
                    }
                }
                HttpAction.calculatePayCoupon(payData);
            }
        });
        payTypeAdapter = new PayTypeAdapter(getActivity());
        rvPaySetting.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvPaySetting.addItemDecoration(new LinearHorizontalDecoration(20));
        rvPaySetting.setAdapter(payTypeAdapter);
        // Toggles a recharge offer. Offers are refused while the pay type is member_wallet. With
        // no current offer the clicked one is selected; clicking the current one deselects it and
        // clears the description; clicking another moves the selection to it. Offers with recharge
        // settings also fill the description text.
        payTypeAdapter.setOnItemClickListener(v -> {
            PaySettingData paySettingData = (PaySettingData) v.getTag();
            if (paySettingData == null) {
                return;
            }
            if (payData.getPayType().equals("member_wallet")) {
                ToastUtil.showToast("不能使用【会员钱包】充值");
                return;
            }
            if (curPaySettingData == null) {
                curPaySettingData = paySettingData;
                curPaySettingData.setSelected(true);
                payTypeAdapter.notifyDataSetChanged();
                if (curPaySettingData.getRechargeSettingData() != null) {
                    initRechargeSetting(curPaySettingData.getRechargeSettingData());
                }
            } else if (curPaySettingData == paySettingData) {
                curPaySettingData.setSelected(false);
                payTypeAdapter.notifyDataSetChanged();
                curPaySettingData = null;
                tvContent.setText("");
            } else {
                curPaySettingData.setSelected(false);
                curPaySettingData = paySettingData;
                curPaySettingData.setSelected(true);
                payTypeAdapter.notifyDataSetChanged();
                if (curPaySettingData.getRechargeSettingData() != null) {
                    initRechargeSetting(curPaySettingData.getRechargeSettingData());
                }
            }
        });

        // Any switch between wallet and wx_pay drops the chosen offer and all coupons and sets
        // isInitData, so the recalculated result rebuilds the offers for the new pay type.
        rgPayType.setOnCheckedChangeListener((group, checkedId) -> {
            isInitData = true;
            curPaySettingData = null;
            payData.getCardList().clear();
            switch (checkedId) {
                case R.id.rbWalletPay:
                    payData.setPayType("member_wallet");
                    break;
                case R.id.rbWxPay:
                    payData.setPayType("wx_pay");
                    break;
            }
            HttpAction.calculatePayCoupon(payData);
        });
    }


    /**
     * Builds a numbered description of a recharge offer. The counter i grows only for parts that
     * are present. Example: gift cash 50 on base 500, no gift points and a level name gives
     * "1.…500…50…;  2.…level…". getGiftCash and getGiftPoint are compared without a null check, so
     * both must be set.
     */
    private void initRechargeSetting(RechargeSettingData data) {
        if (data != null) {
            if (stringBuilder == null) {
                stringBuilder = new StringBuilder();
            } else {
                // The builder is reused between offers, so it is emptied first; otherwise the
                // previous offer's text would run ahead of the new one.
                stringBuilder.delete(0, stringBuilder.length());
            }
            int i = 0;
            if (data.getGiftCash().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                stringBuilder.append(String.format(++i + ".充值%s元送%s元;  ", MXUtilsBigDecimal.bigDecimal2String_2(data.getBaseCash()), MXUtilsBigDecimal.bigDecimal2String_2(data.getGiftCash())));
            }
            if (data.getGiftPoint().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                stringBuilder.append(String.format(++i + ".充值赠送积分%s;  ", data.getGiftPoint()));
            }
            if (data.getGiftExp() != null && data.getGiftExp().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                stringBuilder.append(String.format(++i + ".充值赠送经验%s;  ", data.getGiftExp()));
            }
            if (data.getLevelName() != null && !data.getLevelName().isEmpty()) {
                stringBuilder.append(++i).append(".可以升级至").append(data.getLevelName()).append(";  ");
            }
            // A non-zero limitRecharge adds a line giving how many times each member may use this
            // recharge.
            if (data.getLimitRecharge() != 0) {
                stringBuilder.append(++i).append(".每个会员仅可充值").append(data.getLimitRecharge()).append("次;  ");
            }
            // Each gift card text and each gift times-card text gets its own number, continuing
            // the same counter.
            if (data.getGiftCardText() != null) {
                for (String text : data.getGiftCardText()) {
                    stringBuilder.append(++i).append(".").append(text).append("  ");
                }
            }
            if (data.getGiftTimesCardText() != null) {
                for (String text : data.getGiftTimesCardText()) {
                    stringBuilder.append(++i).append(".").append(text).append("  ");
                }
            }
            if (data.getIntroduce() != null && !data.getIntroduce().isEmpty()) {
                stringBuilder.append(++i).append(".说明：").append(MXUtils.replaceEnter(data.getIntroduce())).append(";");
            }
            tvContent.setText(stringBuilder.toString());
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onShow() {
        super.onShow();
        Bundle bundle = new Bundle();
        bundle.putInt("filter", 0);
        MXActivityManagers.getCurrentManager().sendContextMessage(19, bundle);
        timeCount = 45;
        finishingFaceMember();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The countdown task is cancelled by the same name used in the MXRunOnSchedule annotation,
        // so it does not tick while the fragment is paused.
        MXThreadManager.cancelScheduledTask("task_close_face_member");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, the coupon list is emptied, the countdown is stopped and the face code
        // capture is stopped, so none of them carry over to the next member.
        if (hidden) {
            couponAdapter.clear();
            MXThreadManager.cancelScheduledTask("task_close_face_member");
            FaceAction.stopWxpayfaceCode();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returns to FacePayFragment and reports the key as handled.
        getManager().changeFragment(FacePayFragment.class);
        return true;
    }

    @MXBindClick(value = R.id.tvBack, interval = 1000)
    public void onBack() {
        // Sends context message 21 with soundID 13 before going back. The countdown also ends here
        // when it runs out.
        Bundle bundle = new Bundle();
        bundle.putInt("soundID", 13);
        MXActivityManagers.getCurrentManager().sendContextMessage(21, bundle);
        onBackPressed();
    }

    // 每秒倒计时一次，倒计时结束后返回
    @MXRunOnSchedule(value = "task_close_face_member", period = 1000)
    public void finishingFaceMember() {
        // A tick does nothing while the fragment is not visible. Trace: starting at 45, the label
        // shows 45 down to 1 over 45 ticks, timeCount reaches 0, and the next tick calls onBack.
        if (isVisible()) {
            if (timeCount > 0) {
                updateTvCount(timeCount);
                timeCount--;
            } else {
                onBack();
            }
        }
    }

    @MXRunOnUI
    public void updateTvCount(int count) {
        tvBack.setText(String.format("返回 %s", count));
    }

    @SuppressLint("SetTextI18n")
    public void initData(Bundle bundle) {
        isInitData = true;
        rvPaySetting.scrollToPosition(0);
        rvCoupon.scrollToPosition(0);
        scContent.scrollTo(0, 0);
        this.bundle = bundle;
        authCode = bundle.getString("faceCode", null);
        tvPayTitle.setText("付款给" + CashierPool.loginResult.getShopInfo().getShopName());
        JSONObject temp = JSONObject.parseObject(bundle.getString("member"));
        // An empty or missing memberInfo shows an error toast and returns to FacePayFragment
        // without building payData.
        if (temp.getString("memberInfo") != null && !temp.getString("memberInfo").isEmpty()) {
            memberData = (MemberData) MXObjectParsorImpl.parseObject(temp.getString("memberInfo"), MemberData.class);
            memberData.setActivatedStatus(bundle.getInt("memberStatus"));
            initMember(memberData);
            openId = bundle.getString("openid");
            amount = bundle.getString("amount");
            payAmount = bundle.getString("showAmount");
            payTypeAdapter.setPayAmount(payAmount);
            tvOrderAmount.setText(String.format(getString(R.string.format_rmb), payAmount));
            payData = new PayData();
            payType = bundle.getInt("payType");
            basePayType = bundle.getString("pt", "wx_pay");
            // payType 2 and 1 set isFromFacePay and the label of the wx button; any other value
            // leaves both unchanged.
            switch (payType) {
                case 2:
                    payData.setIsFromFacePay(2);
                    rbWxPay.setText(R.string.wx_pay);
                    break;
                case 1:
                    payData.setIsFromFacePay(1);
                    rbWxPay.setText(R.string.face_pay);
                    break;
            }
            payData.setPayAmount(payAmount);
            payData.setMemberId(memberData.getMemberId());
            scContent.setVisibility(View.VISIBLE);
            payData.setGetRechargeActivity(1);
            // When the base pay type is not wx_pay, only the wallet option remains, because the wx
            // button, the offer list and its scroll area are hidden.
            if (basePayType.equals("wx_pay")) {
                rbWxPay.setVisibility(View.VISIBLE);
                rvPaySetting.setVisibility(View.VISIBLE);
                scContent.setVisibility(View.VISIBLE);
            } else {
                rbWxPay.setVisibility(View.GONE);
                rvPaySetting.setVisibility(View.GONE);
                scContent.setVisibility(View.GONE);
            }
            // Payment always starts in wallet mode. If the wallet button is already checked,
            // RadioGroup will not fire its listener, so the calculation is requested directly.
            // Otherwise setChecked fires the listener, which does the same work.
            payData.setPayType("member_wallet");
            if (rbWalletPay.isChecked()) {
                payData.getCardList().clear();
                payData.setPayType("member_wallet");
                HttpAction.calculatePayCoupon(payData);
            } else {
                rbWalletPay.setChecked(true);
            }
            // Without face settings, the bottom text is the saved preference, falling back to the
            // agent name and phone. With face settings, the custom bottom text is used.
            if (CashierPool.loginResult.getFaceSettingInfo() == null) {
                String bottomTxt = CashierPool.loginResult.getAgentInfo().getAgentName() + "提供技术支持," + CashierPool.loginResult.getAgentInfo().getPhone();
                tvBottom.setText(MXUtilsPreferences.getString("sp_face_bottom_text", bottomTxt));
            } else {
                tvBottom.setText(CashierPool.loginResult.getFaceSettingInfo().getCustomBottomText());
            }
        } else {
            ToastUtil.showToast("会员查找异常");
            onBackPressed();
        }
    }

    private void initMember(MemberData memberData) {
        // An activatedStatus of 0 hides the name, level, wallet and point rows instead of showing
        // empty values.
        if (memberData.getActivatedStatus() == 0) {
            tvName.setVisibility(View.GONE);
            tvMemberLevel.setVisibility(View.GONE);
            tvWallet.setVisibility(View.GONE);
            tvPoint.setVisibility(View.GONE);
            lbPoint.setVisibility(View.GONE);
            lbWallet.setVisibility(View.GONE);
            lineCenter.setVisibility(View.GONE);
        } else {
            tvName.setText(memberData.getNickname());
            tvMemberLevel.setText(memberData.getLevelName());
            tvWallet.setText(MXUtilsBigDecimal.bigDecimal2String_2(memberData.getRemainAmount()));
            tvPoint.setText(MXUtilsBigDecimal.bigDecimal2String_0(memberData.getRemainPoint()));
            tvName.setVisibility(View.VISIBLE);
            tvMemberLevel.setVisibility(View.VISIBLE);
            tvWallet.setVisibility(View.VISIBLE);
            tvPoint.setVisibility(View.VISIBLE);
            lbPoint.setVisibility(View.VISIBLE);
            lbWallet.setVisibility(View.VISIBLE);
            lineCenter.setVisibility(View.VISIBLE);
        }
    }

    @MXBindHandler(UPDATE_COUPON_FAIL)
    public void updateCouponFail(Bundle bundle) {
        ToastUtil.showToast(bundle.getString("message"));
        if (couponAdapter.getDataList().size() > 0) {
            for (CardData temp : couponAdapter.getDataList()) {
                temp.setSelected(false);
                for (CardIdData temp1 : oldCardList) {
                    if (temp1.getCardMemberRelationId() == temp.getCardMemberRelationId()) {
                        temp.setSelected(true);
                        break;
                    }
                }
            }
            payData.getCardList().clear();
            payData.getCardList().addAll(oldCardList);
            couponAdapter.notifyDataSetChanged();
        }

    }

    @MXBindHandler(UPDATE_COUPON_PAYING)
    public void updateCoupon(Bundle bundle) {
        // Results that arrive while the fragment is hidden are dropped. The shown amounts come
        // from the discountParams of the parsed pre_pay_result.
        if (isVisible()) {
            PrePayResult prePayResult = (PrePayResult) MXObjectParsorImpl.parseObject(bundle.getString("pre_pay_result"), PrePayResult.class);
            incomeAmount = MXUtilsBigDecimal.bigDecimal2String_2(prePayResult.getDiscountParams().getIncomeAmount());
            tvRealAmount.setText(String.format(getString(R.string.format_rmb), incomeAmount));
            tvOrderAmount.setText(String.format(getString(R.string.format_rmb), MXUtilsBigDecimal.bigDecimal2String_2(prePayResult.getDiscountParams().getPayableAmount())));
            tvTotalCoupon.setText(String.format(getString(R.string.format_rmb), MXUtilsBigDecimal.bigDecimal2String_2(prePayResult.getDiscountParams().getCouponAmount())));
            initCoupons(lbPointCoupon, tvPointCoupon, prePayResult.getDiscountParams().getPointDeduction(), prePayResult);
            initCoupons(lbDiscount, tvDiscount, prePayResult.getDiscountParams().getMemberCoupon(), prePayResult);
            // The card coupon total is shown with a minus sign only when positive; otherwise the
            // text is cleared.
            if (prePayResult.getDiscountParams().getCardCoupon().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                tvCoupon.setText(String.format(getString(R.string.format_rmb_minus), MXUtilsBigDecimal.bigDecimal2String_2(prePayResult.getDiscountParams().getCardCoupon())));
            } else {
                tvCoupon.setText("");
            }
            if (cardDataArrayList == null) {
                cardDataArrayList = new ArrayList<>();
            } else {
                cardDataArrayList.clear();
            }
            // Only usable cards are listed. The cards in the result are marked selected again by
            // matching their ids against payData's card list.
            if (prePayResult.getCardData().getCardList().size() > 0) {
                for (CardData temp : prePayResult.getCardData().getCardList()) {
                    if (temp.getCanUse() == 1) {
                        for (CardIdData temp1 : payData.getCardList()) {
                            if (temp1.getCardMemberRelationId() == temp.getCardMemberRelationId()) {
                                temp.setSelected(true);
                                break;
                            }
                        }
                        cardDataArrayList.add(temp);
                    }
                }
            }
            couponAdapter.setDataList(cardDataArrayList);
            // With no usable cards, the whole coupon section is hidden.
            if (cardDataArrayList.size() == 0) {
                rvCoupon.setVisibility(View.GONE);
                lbCoupon.setVisibility(View.GONE);
                tvCoupon.setVisibility(View.GONE);
            } else {
                rvCoupon.setVisibility(View.VISIBLE);
                lbCoupon.setVisibility(View.VISIBLE);
                tvCoupon.setVisibility(View.VISIBLE);
            }
            // Runs once after initData or a pay-type switch, so a later coupon click does not
            // reset the offer the user chose.
            if (isInitData) {
                isInitData = false;
                curPaySettingData = null;
                tvContent.setText("");
                payTypeAdapter.clear();
                if (prePayResult.getRechargeActivity() != null) {
                    // Recharge type 2 adds one offer per recharge setting. Type 1 adds a single
                    // offer with the consume times. Type 3 adds a single offer whose gift is
                    // incomeAmount × ratio / 100, rounded half-up to 2 places; for example, income
                    // 88.00 at ratio 5 gives 4.40. Any other type leaves the list empty.
                    switch (prePayResult.getRechargeActivity().getRechargeType()) {
                        case 2:
                            for (RechargeSettingData rechargeSettingData : prePayResult.getRechargeActivity().getRechargeList()) {
                                PaySettingData temp = new PaySettingData();
                                temp.setPayType(2);
                                temp.setRechargeSettingData(rechargeSettingData);
                                payTypeAdapter.getDataList().add(temp);
                            }
                            break;
                        case 1:
                            PaySettingData paySettingData = new PaySettingData();
                            paySettingData.setTimes(prePayResult.getRechargeActivity().getConsumeTimes());
                            paySettingData.setPayType(1);
                            payTypeAdapter.getDataList().add(paySettingData);
                            break;
                        case 3:
                            paySettingData = new PaySettingData();
                            paySettingData.setTimes(prePayResult.getRechargeActivity().getRechargeMultiple());
                            paySettingData.setRatio(prePayResult.getRechargeActivity().getDonateRatio());
                            paySettingData.setPayType(3);
                            paySettingData.setGitAmount(MXUtilsBigDecimal.bigDecimal2String_2(MXUtilsBigDecimal.getBigDecimal(incomeAmount).multiply(MXUtilsBigDecimal.getBigDecimal(paySettingData.getRatio())).divide(MXUtilsBigDecimal.getBigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP)));
                            payTypeAdapter.getDataList().add(paySettingData);
                            break;
                    }
                }
                payTypeAdapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void initCoupons(TextView label, TextView textView, BigDecimal amount, PrePayResult result) {
        if (amount != null && amount.compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
            if (label == lbDiscount) {
                tvDiscountText.setVisibility(View.VISIBLE);
                tvDiscountText.setText("(" + result.getDiscountParams().getMemberCouponDetail().getText() + ")");
            }
            label.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.format(getString(R.string.format_rmb_minus), MXUtilsBigDecimal.bigDecimal2String_2(amount)));
        } else {
            if (label == lbDiscount) {
                tvDiscountText.setVisibility(View.GONE);
            }
            label.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
    }

    @MXBindHandler(value = GET_FACE_CODE_SUCCESS)
    public void getFaceCodeSuccess(Bundle bundle) {
        if (isVisible()) {
            int rechargeType = bundle.getInt("rechargeType", 0);
            if (rechargeType == 2) {
                payData.setRechargeId(curPaySettingData.getRechargeSettingData().getId());
            }
            payData.setRechargeType(rechargeType);
            payData.setPayType("wx_pay");
            payData.setPayAmount(bundle.getString("showAmount"));
            payData.setReturnCode(bundle.getString("returnCode", ""));
            payData.setOpenid(bundle.getString("openid", ""));
            payData.setSubOpenid(bundle.getString("subOpenid", ""));
            payData.setAuthCode(bundle.getString("faceCode", ""));
            if (rechargeType > 0) {
                HttpAction.smartRecharge(payData);
            } else {
                HttpAction.microPay(payData);
            }
        }
    }


    @MXBindHandler(value = INIT_PAY_FAILURE)
    public void initPayFailure(final Bundle bundle) {
        if (isVisible()) {
            MXActivityManagers.getCurrentManager().sendContextMessage(102);
            FacePayFailureFragment fragment = (FacePayFailureFragment) getManager().changeFragment(FacePayFailureFragment.class);
            fragment.setOnShowListener(fragment1 -> {
                fragment.initFailure(bundle);
                fragment.setOnShowListener(null);
            });
        }
    }

    @MXBindHandler(value = INIT_PAY_SUCCESS)
    @SuppressLint("SetTextI18n")
    public void initPaySuccess(Bundle bundle) {
        if (isVisible()) {
            MXActivityManagers.getCurrentManager().sendContextMessage(102);
            FacePaySuccessFragment fragment = (FacePaySuccessFragment) getManager().changeFragment(FacePaySuccessFragment.class);
            fragment.setOnShowListener(fragment1 -> {
                fragment.initPaySuccess(bundle);
                fragment.setOnShowListener(null);
            });
        }
    }

    /**
     * A zero amount to pay is refused unless a recharge offer is chosen, since there would be
     * nothing to charge. After the check the countdown stops. Without a face code, the face scan
     * opens with the offer's pay type, or 0 for none. With a code, the stored bundle gets that
     * rechargeType and is paid directly.
     */
    public void doWxPay() {
        if (MXUtilsBigDecimal.getBigDecimal(incomeAmount).compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) == 0) {
            if (curPaySettingData == null) {
                ToastUtil.showToast("实付金额为0，请点击【会员钱包支付】");
                return;
            }
        }
        MXThreadManager.cancelScheduledTask("task_close_face_member");
        payData.setCheckMember(0);
        if (curPaySettingData == null) {
            if (authCode == null) {
                // 打开刷脸界面
                FaceAction.launchFacePay(amount, payAmount, openId, false, 0, 0);
            } else {
                payWithFaceCode(bundle);
            }
        } else {
            switch (curPaySettingData.getPayType()) {
                case 1:
                    if (authCode == null) {
                        // 打开刷脸界面
                        FaceAction.launchFacePay(amount, payAmount, openId, false, 1, 0);
                    } else {
                        bundle.putInt("rechargeType", 1);
                        payWithFaceCode(bundle);
                    }
                    break;
                case 2:
                    if (authCode == null) {
                        // 打开刷脸界面
                        FaceAction.launchFacePay(amount, payAmount, openId, false, 2, 0);
                    } else {
                        bundle.putInt("rechargeType", 2);
                        payWithFaceCode(bundle);
                    }
                    break;
                case 3:
                    if (authCode == null) {
                        // 打开刷脸界面
                        FaceAction.launchFacePay(amount, payAmount, openId, false, 3, 0);
                    } else {
                        bundle.putInt("rechargeType", 3);
                        payWithFaceCode(bundle);
                    }
                    break;
            }
        }
    }

    @MXBindClick(value = R.id.tvWalletPay, interval = 1000)
    public void doWalletPay() {
        switch (payData.getPayType()) {
            case "member_wallet":
                if (memberData.getRemainAmount().compareTo(MXUtilsBigDecimal.getBigDecimal(incomeAmount)) < 0) {
                    ToastUtil.showToast("会员钱包余额不足");
                    return;
                }
                MXThreadManager.cancelScheduledTask("task_close_face_member");
                payData.setCheckMember(0);
                payData.setIsFromFacePay(3);
                HttpAction.scanPay(payData);
                break;
            case "wx_pay":
                doWxPay();
                break;
        }
    }

    @MXCheckProgress(value = "支付中", longOvertime = true)
    private void payWithFaceCode(Bundle bundle) {
        getFaceCodeSuccess(bundle);
    }
}
