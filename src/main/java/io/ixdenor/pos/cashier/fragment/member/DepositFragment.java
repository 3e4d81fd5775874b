/*
 * Tops up a member's stored balance from a cashier screen, either with a preset recharge option
 * picked from a three-column grid or with a typed custom amount. Recharge options are requested
 * through HttpAction.queryRecharge, read back from CashierPool.queryRechargeResult when message
 * INIT_RECHARGE arrives, and filtered by the current member's level. The member comes from the
 * CashierPool entry "cur_member" on INIT_MEMBER. Both pay buttons build a PayData, store it under
 * "cur_pay_data" and open PayMethodDialog. Later handler messages read that same entry to start a
 * union_offline or union_qrcode payment and then open the result screen.
 */
package io.ixdenor.pos.cashier.fragment.member;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.app.MXFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.RechargeAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.app.union.PosUtils;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.data.PayData;
import io.ixdenor.pos.cashier.data.RechargeSettingData;
import io.ixdenor.pos.cashier.dialog.PayMethodDialog;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.cash.PayResultFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.CashDesk;
import io.ixdenor.pos.cashier.model.RechargeCoupon;
import io.ixdenor.pos.cashier.model.UnionPrePayResult;
import io.ixdenor.pos.cashier.view.MoneyEdit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import static com.drasatro.frame.utils.MXUtilsBigDecimal.BIG_DECIMAL_ZERO;
import static com.drasatro.frame.utils.MXUtilsBigDecimal.bigDecimal2String_0;
import static com.drasatro.frame.utils.MXUtilsBigDecimal.bigDecimal2String_2;
import static com.drasatro.frame.utils.MXUtilsBigDecimal.getBigDecimal;

@MXInjectLayout(R.layout.fragment_deposit)
public class DepositFragment extends MXBaseFragment<MXBaseData> {
    public static final int INIT_RECHARGE = 1;
    public static final int INIT_MEMBER = 2;
    public static final int INIT_PRE_PAY_SUCCESS = 3;
    public static final int INIT_UNION_PAY_SUCCESS_CALLBACK = 5;
    public static final int INIT_UNION_PAY_FAILURE_CALLBACK = 6;
    public static final int INIT_RECHARGE_FAILURE = 7;

    /**
     * Field names differ from the view ids: tvName shows the member nickname in R.id.tvTitle, and
     * tvPhone shows the cellphone in R.id.tvStatus.
     */
    @MXBindView(R.id.tvTitle)
    private TextView tvName;
    @MXBindView(R.id.tvStatus)
    private TextView tvPhone;
    @MXBindView(R.id.tvBalance)
    private TextView tvBalance;
    @MXBindView(R.id.tvPoint)
    private TextView tvPoint;
    @MXBindView(R.id.imgAvatar)
    private ImageView imgAvatar;
    @MXBindView(R.id.rvRechargeSetting)
    private RecyclerView rvRechargeSetting;

    @MXBindView(R.id.edtAmount)
    private MoneyEdit edtAmount;

    @MXBindView(R.id.tvRechargeType)
    private TextView tvRechargeType;
    @MXBindView(R.id.scDefault)
    private ScrollView scDefault;
    @MXBindView(R.id.lvCustom)
    private LinearLayout lvCustom;
    @MXBindView(R.id.tvMember)
    private TextView tvMember;
    @MXBindView(R.id.llTips)
    private ConstraintLayout llTips;
    @MXBindView(R.id.tvTipsOne)
    private TextView tvTipsOne;
    @MXBindView(R.id.tvTipsTwo)
    private TextView tvTipsTwo;
    @MXBindView(R.id.tvTipsThree)
    private TextView tvTipsThree;
    @MXBindView(R.id.tvTipsLimitRecharge)
    private TextView tvTipsLimitRecharge;
    @MXBindView(R.id.tvTipsFour)
    private TextView tvTipsFour;
    @MXBindView(R.id.tvTipsFourValue)
    private TextView tvTipsFourValue;
    @MXBindView(R.id.tvTipsFive)
    private TextView tvTipsFive;
    @MXBindView(R.id.tvTipsSix)
    private TextView tvTipsSix;
    @MXBindView(R.id.tvTipsSixValue)
    private TextView tvTipsSixValue;

    /**
     * Null until INIT_MEMBER delivers a member, and reset by clearMember. Both pay buttons refuse
     * to proceed while it is null, and initCurRechargeList uses its level id to filter the
     * options.
     */
    private MemberData curMemberData;

    private RechargeAdapter rechargeAdapter;
    /**
     * Options visible for the current member, sorted and handed to the adapter.
     * initCurRechargeList rebuilds the list in place.
     */
    private ArrayList<RechargeSettingData> curRechargeSettingList;

    /**
     * The chosen preset option, or null for none. The click listener clears the old item's
     * selected flag before flagging the new one, so at most one item is drawn as selected.
     */
    private RechargeSettingData curRechargeSettingData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests options before the view exists. The answer is handled by initRecharge, which
        // ignores it unless the fragment is visible.
        freshRecharge();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        curRechargeSettingList = new ArrayList<>();

        rechargeAdapter = new RechargeAdapter(getActivity());
        // Vertical scrolling is turned off so the grid lays out at full height inside the
        // scDefault ScrollView, which does the scrolling and is reset by scrollTo in
        // initCurRechargeList.
        rvRechargeSetting.setLayoutManager(new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rvRechargeSetting.setAdapter(rechargeAdapter);
        // Each item view's tag carries its RechargeSettingData. A full notifyDataSetChanged
        // redraws both the old and the new selection, and the tips panel is then rebuilt for the
        // new choice.
        rechargeAdapter.setOnItemClickListener(v -> {
            if (curRechargeSettingData != null) {
                curRechargeSettingData.setSelected(false);
            }
            curRechargeSettingData = (RechargeSettingData) v.getTag();
            curRechargeSettingData.setSelected(true);
            rechargeAdapter.notifyDataSetChanged();
            initCurRecharge();
        });

        // The keyboard follows focus. switchRechargeType requests focus on entering custom mode,
        // so the keyboard opens at the same time.
        edtAmount.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(edtAmount, 0);
            } else {
                InputMethodManager manager = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(edtAmount.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void initCurRecharge() {
        boolean showTips = false;
        int tipIndex = 0;
        if (curRechargeSettingData != null) {
            // compareTo is used rather than equals so that a BigDecimal such as 0.00 still counts
            // as zero whatever its scale.
            if (curRechargeSettingData.getGiftCash().compareTo(BIG_DECIMAL_ZERO) > 0) {
                showTips = true;
                tipIndex++;
                tvTipsOne.setVisibility(View.VISIBLE);
                tvTipsOne.setText(String.format(tipIndex + "、充值%s元送%s元",
                        bigDecimal2String_2(curRechargeSettingData.getBaseCash()),
                        bigDecimal2String_2(curRechargeSettingData.getGiftCash())));
            } else {
                tvTipsOne.setVisibility(View.GONE);
            }

            if (curRechargeSettingData.getGiftPoint().compareTo(BIG_DECIMAL_ZERO) > 0) {
                showTips = true;
                tipIndex++;
                tvTipsTwo.setVisibility(View.VISIBLE);
                tvTipsTwo.setText(String.format(tipIndex + "、充值赠送积分%s",
                        curRechargeSettingData.getGiftPoint()));
            } else {
                tvTipsTwo.setVisibility(View.GONE);
            }

            // A level id of 0 means the option grants no upgrade.
            if (curRechargeSettingData.getUpgradeMemberLevelId() == 0) {
                tvTipsThree.setVisibility(View.GONE);
            } else {
                showTips = true;
                tipIndex++;
                tvTipsThree.setVisibility(View.VISIBLE);
                tvTipsThree.setText(tipIndex + "、升级至" + curRechargeSettingData.getLevelName());
            }

            // A limit of 0 means the option can be bought any number of times.
            if (curRechargeSettingData.getLimitRecharge() == 0) {
                tvTipsLimitRecharge.setVisibility(View.GONE);
            } else {
                showTips = true;
                tipIndex++;
                tvTipsLimitRecharge.setVisibility(View.VISIBLE);
                tvTipsLimitRecharge.setText(tipIndex + "、每个会员仅可充值" + curRechargeSettingData.getLimitRecharge() + "次");
            }

            // Gift coupons come from three sources: two JSON strings parsed into RechargeCoupon
            // lists and one list the option already holds. A null or empty result from any source
            // is skipped.
            ArrayList<RechargeCoupon> coupons = new ArrayList<>();
            ArrayList<RechargeCoupon> giftCash = (ArrayList<RechargeCoupon>) JSONArray.parseArray(curRechargeSettingData.getRechargeGiftCard(), RechargeCoupon.class);
            if (giftCash != null && giftCash.size() > 0) {
                coupons.addAll(giftCash);
            }
            ArrayList<RechargeCoupon> giftTimes = (ArrayList<RechargeCoupon>) JSONArray.parseArray(curRechargeSettingData.getGiftTimesCard(), RechargeCoupon.class);
            if (giftTimes != null && giftTimes.size() > 0) {
                coupons.addAll(giftTimes);
            }

            if (curRechargeSettingData.getRechargeGiftCashCard() != null && curRechargeSettingData.getRechargeGiftCashCard().size() > 0) {
                coupons.addAll(curRechargeSettingData.getRechargeGiftCashCard());
            }

            if (coupons.size() > 0) {
                showTips = true;
                tipIndex++;
                tvTipsFour.setVisibility(View.VISIBLE);
                tvTipsFourValue.setVisibility(View.VISIBLE);
                tvTipsFour.setText(tipIndex + "、");
                StringBuilder couponsText = new StringBuilder();
                // A coupon with num above 0 is a times card, shown as "充值赠送【title─num次】1张".
                // Otherwise it is shown with its count, as "充值赠送【title】count张".
                for (RechargeCoupon coupon : coupons) {
                    couponsText.append("充值赠送【").append(coupon.getTitle());
                    if (coupon.getNum() > 0) {
                        couponsText.append("─").append(coupon.getNum()).append("次】1张\n");
                    } else {
                        couponsText.append("】").append(coupon.getCount()).append("张\n");
                    }
                }
                // Every coupon line ends in a newline, so the last one is cut to avoid a blank
                // final line in tvTipsFourValue.
                if (couponsText.toString().endsWith("\n")) {
                    couponsText.delete(couponsText.length() - 1, couponsText.length());
                }
                tvTipsFourValue.setText(couponsText.toString());
            } else {
                tvTipsFour.setVisibility(View.GONE);
                tvTipsFourValue.setVisibility(View.GONE);
            }

            // A nonzero level id restricts the option to that member level. initCurRechargeList
            // and depositDefault apply the same rule.
            if (curRechargeSettingData.getRechargeLevelId() == 0) {
                tvTipsFive.setVisibility(View.GONE);
            } else {
                showTips = true;
                tipIndex++;
                tvTipsFive.setVisibility(View.VISIBLE);
                tvTipsFive.setText(tipIndex + "、只允许【" + curRechargeSettingData.getRechargeLevelName() + "】会员等级充值");
            }

            if (curRechargeSettingData.getIntroduce() == null || curRechargeSettingData.getIntroduce().isEmpty()) {
                tvTipsSix.setVisibility(View.GONE);
                tvTipsSixValue.setVisibility(View.GONE);
            } else {
                showTips = true;
                tipIndex++;
                tvTipsSix.setVisibility(View.VISIBLE);
                tvTipsSixValue.setVisibility(View.VISIBLE);
                tvTipsSix.setText(tipIndex + "、");
                tvTipsSixValue.setText("说明：" + curRechargeSettingData.getIntroduce());
            }
        }

        // INVISIBLE rather than GONE keeps the panel's space in the layout, so the views below do
        // not shift when tips appear.
        llTips.setVisibility(showTips ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The "need_deposit" flag is read with a false default, so the cast never sees null. It is
        // reset before the reset work so the next show does not repeat it; the screen then drops
        // the member and selection and queries the options again.
        if (!hidden && (boolean) CashierPool.get("need_deposit", false)) {
            CashierPool.put("need_deposit", false);
            llTips.setVisibility(View.INVISIBLE);
            clearMember();
            freshRecharge();
        }
    }

    /**
     * Drops the current selection and queries the options again. The new list arrives later
     * through INIT_RECHARGE.
     */
    public void freshRecharge() {
        if (curRechargeSettingData != null) {
            curRechargeSettingData.setSelected(false);
            curRechargeSettingData = null;
        }
        HttpAction.queryRecharge();
    }

    /**
     * Resets the member header to the no-member state. The option list is not filtered again here,
     * so options limited to the old member's level stay listed until the next initCurRechargeList.
     */
    public void clearMember() {
        curMemberData = null;
        tvMember.setText(R.string.please_choose_member);
        tvName.setText("");
        tvPhone.setText("");
        tvPoint.setText("");
        tvBalance.setText("");
        imgAvatar.setImageResource(R.mipmap.vip_no_pic);
    }

    @Override
    @MXBindClick(value = R.id.imgBack, interval = 1000)
    public boolean onBackPressed() {
        // Leaving while in custom-amount mode switches back to the preset view first, when the
        // toggle is available, so the fragment reopens in preset mode.
        if (lvCustom.getVisibility() == View.VISIBLE && tvRechargeType.getVisibility() == View.VISIBLE) {
            // Leaving custom mode here means the fragment reopens in preset mode when the toggle
            // is offered.
            switchRechargeType();
        }
        getManager().changeFragment(MainFragment.class);
        return false;
    }

    /**
     * Checks run in order: member, then option, then level. Example: an option limited to level 2
     * with a member at level 3 is refused with a toast. payFor 2 makes initPreSuccess send
     * "recharge" rather than "pay".
     */
    @MXBindClick(value = R.id.btnDefaultPay, interval = 1000)
    public void depositDefault() {
        if (curMemberData == null) {
            Toast.makeText(getActivity(), "请选择会员", Toast.LENGTH_SHORT).show();
            return;
        }
        if (curRechargeSettingData == null) {
            Toast.makeText(getActivity(), "请选择充值面额", Toast.LENGTH_SHORT).show();
            return;
        }
        if (curRechargeSettingData.getRechargeLevelId() != 0 && curRechargeSettingData.getRechargeLevelId() != curMemberData.getLevelId()) {
            Toast.makeText(getActivity(), "请选择符合当前会员等级的充值面额", Toast.LENGTH_SHORT).show();
            return;
        }

        PayData payData = new PayData();
        payData.setModule("recharge");
        payData.setPayFor(2);
        payData.setPayAmount(bigDecimal2String_2(curRechargeSettingData.getBaseCash()));
        payData.setAmount(payData.getPayAmount());
        payData.setGiftAmount(bigDecimal2String_2(curRechargeSettingData.getGiftCash()));
        payData.setMemberId(curMemberData.getMemberId());
        payData.setRechargeId(curRechargeSettingData.getRechargeId());
        // codeId is the first code of the current cash desk info, or 0 when there is no desk
        // result or its list is empty.
        payData.setCodeId(CashierPool.cashDeskResult != null && CashierPool.cashDeskResult.getCurrentCodeInfo().size() > 0 ? ((CashDesk) CashierPool.cashDeskResult.getCurrentCodeInfo().get(0)).getCodeId() : 0);
        CashierPool.put("cur_pay_data", payData);
        showDialog(PayMethodDialog.class);
    }

    @MXBindClick(value = R.id.btnCustomPay, interval = 1000)
    public void depositCustom() {
        if (curMemberData == null) {
            Toast.makeText(getActivity(), "请选择会员", Toast.LENGTH_SHORT).show();
            return;
        }
        String amount = edtAmount.getText().toString();
        if (amount.isEmpty()) {
            Toast.makeText(getActivity(), "请输入充值金额", Toast.LENGTH_SHORT).show();
            return;
        }

        if (getBigDecimal(amount).compareTo(BIG_DECIMAL_ZERO) == 0) {
            Toast.makeText(getActivity(), "请输入大于0的支付金额", Toast.LENGTH_SHORT).show();
            return;
        }

        PayData payData = new PayData();
        payData.setModule("recharge");
        payData.setPayFor(2);
        payData.setCodeId(CashierPool.cashDeskResult != null && CashierPool.cashDeskResult.getCurrentCodeInfo().size() > 0 ? ((CashDesk) CashierPool.cashDeskResult.getCurrentCodeInfo().get(0)).getCodeId() : 0);
        payData.setMemberId(curMemberData.getMemberId());
        payData.setPayAmount(amount);
        payData.setAmount(amount);
        CashierPool.put("cur_pay_data", payData);
        showDialog(PayMethodDialog.class);
    }

    @MXBindClick(value = R.id.tvRechargeType, interval = 1000)
    public void switchRechargeType() {
        if (scDefault.getVisibility() == View.VISIBLE) {
            scDefault.setVisibility(View.GONE);
            lvCustom.setVisibility(View.VISIBLE);
            tvRechargeType.setText(getString(R.string.default_amount));
            edtAmount.requestFocus();
        } else {
            tvRechargeType.setText(getString(R.string.custom_amount));
            scDefault.setVisibility(View.VISIBLE);
            lvCustom.setVisibility(View.GONE);
        }
    }

    @MXBindClick(value = R.id.llMember, interval = 1000)
    public void chooseMember() {
        SearchMemberFragment searchMemberFragment = (SearchMemberFragment) getManager().changeFragment(SearchMemberFragment.class);
        searchMemberFragment.setOnShowListener(fragment -> {
            searchMemberFragment.setSearchFor(2);
            searchMemberFragment.setOnShowListener(null);
        });
    }

    @MXBindHandler(INIT_RECHARGE)
    public void initRecharge() {
        if (isVisible()) {
            if (CashierPool.queryRechargeResult == null) return;

            if (CashierPool.queryRechargeResult.getRechargeList().size() > 0) {
                initCurRechargeList();

                tvRechargeType.setVisibility(View.VISIBLE);
                if (lvCustom.getVisibility() == View.VISIBLE) {
                    switchRechargeType();
                }
            } else {
                if (scDefault.getVisibility() == View.VISIBLE) {
                    switchRechargeType();
                }
                tvRechargeType.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * With no member, every option is listed. With a member, options with level id 0 or the
     * member's own level are kept. Example: options at levels 0, 2 and 3 with a member at level 2
     * leave levels 0 and 2. A selection that no longer appears is dropped, and initCurRecharge
     * then hides the tips panel.
     */
    private void initCurRechargeList() {
        curRechargeSettingList.clear();
        if (curMemberData == null) {
            if (CashierPool.queryRechargeResult != null)
                curRechargeSettingList.addAll(CashierPool.queryRechargeResult.getRechargeList());
        } else {
            if (CashierPool.queryRechargeResult != null) {
                for (RechargeSettingData recharge : CashierPool.queryRechargeResult.getRechargeList()) {
                    if (recharge.getRechargeLevelId() != 0 && recharge.getRechargeLevelId() != curMemberData.getLevelId())
                        continue;
                    curRechargeSettingList.add(recharge);
                }
            }
        }
        if (curRechargeSettingData != null && !curRechargeSettingList.contains(curRechargeSettingData)) {
            curRechargeSettingData.setSelected(false);
            curRechargeSettingData = null;
            initCurRecharge();
        }
        // Sorting uses RechargeSettingData's own ordering; the list is then handed to the adapter
        // and the scroll view returns to the top.
        Collections.sort(curRechargeSettingList);
        rechargeAdapter.setDataList(curRechargeSettingList);
        scDefault.scrollTo(0, 0);
    }

    @MXBindHandler(INIT_RECHARGE_FAILURE)
    public void initRechargeFailure() {
        rechargeAdapter.getDataList().clear();
        rechargeAdapter.notifyDataSetChanged();
        if (scDefault.getVisibility() == View.VISIBLE) {
            switchRechargeType();
        }
        tvRechargeType.setVisibility(View.INVISIBLE);
    }

    @MXBindHandler(INIT_MEMBER)
    public void initMember() {
        curMemberData = (MemberData) CashierPool.get("cur_member", null);
        if (curMemberData == null) {
            return;
        }
        tvName.setText(curMemberData.getNickname());
        tvPhone.setText(curMemberData.getCellphone());
        GlideApp.with(getActivity())
                .load(curMemberData.getHeadImg())
                .circleCrop()
                .placeholder(R.mipmap.vip_no_pic)
                .error(R.mipmap.vip_no_pic)
                .into(imgAvatar);

        // Balance is shown with two decimals and points with none.
        tvBalance.setText(String.format(getString(R.string.format_balance_rmb), bigDecimal2String_2(curMemberData.getRemainAmount())));
        tvPoint.setText(String.format(getString(R.string.format_point), bigDecimal2String_0(curMemberData.getRemainPoint())));
        tvMember.setText("");
        edtAmount.getText().clear();
        initCurRechargeList();

    }

    @MXBindHandler(INIT_PRE_PAY_SUCCESS)
    public void initPreSuccess(Bundle bundle) {
        UnionPrePayResult unionPrePayResult = (UnionPrePayResult) MXObjectParsorImpl.parseObject(bundle.getString("result"), UnionPrePayResult.class);
        PayData payData = (PayData) CashierPool.get("cur_pay_data", null);
        if (payData.getPayType().equals("union_offline")) {
            PosUtils.unionPay(unionPrePayResult, payData.getPayFor() == 1 ? "pay" : "recharge");
        } else if (payData.getPayType().equals("union_qrcode")) {
            PosUtils.unionScanPay(MXActivityManagers.getCurrentActivity(), unionPrePayResult, payData.getAuthCode(), payData.getPayFor() == 1 ? "pay" : "recharge");
        }
    }

    @MXBindHandler(INIT_UNION_PAY_SUCCESS_CALLBACK)
    public void initUnionPaySuccess(Bundle bundle) {
        // The bundle is forwarded as context message 2 only once the result fragment is shown, and
        // the listener removes itself so it is sent once.
        MXFragment payResultFragment = getManager().changeFragment(PayResultFragment.class);
        payResultFragment.setOnShowListener(fragment -> {
            payResultFragment.getManager().sendContextMessage(2, bundle);
            payResultFragment.setOnShowListener(null);
        });
    }

    @MXBindHandler(INIT_UNION_PAY_FAILURE_CALLBACK)
    public void initUnionPayFailureCallback() {
        // Only a toast is shown; "cur_pay_data" stays in CashierPool and the screen keeps its
        // member and selection.
        ToastUtil.showToast(getActivity(), "银联支付失败");
    }
}
