/*
 * Shows one member's profile header and six tabbed record lists (points, balance, cards,
 * consumption, timed cards, payment coupons) in one shared recycler, and opens the adjust and gift
 * dialogs for the selected tab. The member is read from CashierPool under "cur_member", and onShow
 * uses two pool flags to choose between a full reload and a plain refresh. Tab changes,
 * pull-to-refresh and load-more all lead to doWithSearch, which sends the HttpAction query for the
 * checked tab. Results come back through the @MXBindHandler methods, which install the matching
 * adapter, replace or append rows, and roll currentPage back when a page is empty or fails.
 */
package io.ixdenor.pos.cashier.fragment.member;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.MeasureCardAdapter;
import io.ixdenor.pos.cashier.adapter.MemberCardAdapter;
import io.ixdenor.pos.cashier.adapter.MemberPointAdapter;
import io.ixdenor.pos.cashier.adapter.MemberTradeAdapter;
import io.ixdenor.pos.cashier.adapter.WalletAdapter;
import io.ixdenor.pos.cashier.adapter.WxCardAdapter;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.MeasuredCardData;
import io.ixdenor.pos.cashier.data.MemberCouponsData;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.data.WxCouponData;
import io.ixdenor.pos.cashier.dialog.ChangeBalanceDialog;
import io.ixdenor.pos.cashier.dialog.ChangePointDialog;
import io.ixdenor.pos.cashier.dialog.ChangeTimesDialog;
import io.ixdenor.pos.cashier.dialog.GiftCardDialog;
import io.ixdenor.pos.cashier.dialog.ShowWxCouponDialog;
import io.ixdenor.pos.cashier.fragment.member.coupons.CouponsDetailFragment;
import io.ixdenor.pos.cashier.fragment.member.verifycation.MemberMCRecordFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.MemberWxCouponResult;
import io.ixdenor.pos.cashier.view.MXRadioTabButton;
import io.ixdenor.pos.cashier.view.MXRecycleView;
import io.ixdenor.pos.cashier.view.MXRefreshLayout;

/**
 * 会员界面
 *
 */
@MXInjectLayout(R.layout.fragment_member_detail)
public class MemberDetailFragment extends MXBaseFragment<MXBaseData> {

    /**
     * One-based page index shared by every tab. Refresh resets it to 1 and load-more advances it.
     * Each result handler rolls it back by one when a later page fails or comes back empty, so the
     * next load-more asks for the same page again.
     */
    private int currentPage = 1;
    /**
     * Rows requested per page for every tab's list query.
     */
    private int pageSize = 20;
    public static final int INIT_POINT_SUCCESS = 1;
    public static final int INIT_POINT_FAILURE = 2;
    public static final int MODIFY_POINT_SUCCESS = 3;
    public static final int MODIFY_POINT_FAILURE = 4;
    public static final int INIT_WALLET_SUCCESS = 5;
    public static final int INIT_WALLET_FAILURE = 6;
    public static final int CONSUME_SELF_SUCCESS = 7;
    public static final int CASH_RECHARGE_SUCCESS = 8;
    public static final int INIT_CARD_SUCCESS = 9;
    public static final int INIT_CARD_FAILURE = 10;
    public static final int INIT_ORDER_SUCCESS = 11;
    public static final int INIT_ORDER_FAILURE = 12;
    public static final int INIT_MEASURED_CARD_SUCCESS = 13;
    public static final int INIT_MEASURED_CARD_FAILURE = 14;
    public static final int MODIFY_TIMES_CARD_SUCCESS = 15;
    public static final int MODIFY_TIMES_CARD = 16;
    public static final int FIND_COUPONS_SUCCESS = 18;
    public static final int UPDATE_MEMBER_DETAIL = 19;
    public static final int FIND_MEASURED_CARD_SUCCESS = 20;
    public static final int INIT_WX_COUPON_SUCCESS = 21;
    public static final int INIT_WX_COUPON_FAILURE = 22;
    /**
     * Action button under the tabs. The tab listener hides it or relabels it, and its click is
     * dispatched by the checked tab in onChangePointOrBalance.
     */
    @MXBindView(R.id.btnOperate)
    private Button btnOperate;
    @MXBindView(R.id.tvLevel)
    private TextView tvLevel;
    @MXBindView(R.id.imgPortrait)
    private ImageView imgPortrait;
    /**
     * Bound to the layout's tvTitle view but used to show the member's nickname.
     */
    @MXBindView(R.id.tvTitle)
    private TextView tvName;
    @MXBindView(R.id.mxRecycleView)
    private MXRecycleView mxRecycleView;
    /**
     * Dialog references are kept so the matching success handler can dismiss the dialog that is
     * still open.
     */
    private ChangePointDialog mdPointDialog;
    private ChangeBalanceDialog mdBalanceDialog;
    private ChangeTimesDialog mdTimesDialog;
    private GiftCardDialog giftCardDialog;
    /**
     * One adapter per tab. They all share mxRecycleView, and a result handler swaps in its own
     * adapter only when it is not already attached.
     */
    private MemberPointAdapter memberPointAdapter;
    private WalletAdapter walletAdapter;
    private MemberCardAdapter memberCardAdapter;
    private MemberTradeAdapter tradeAdapter;
    private MeasureCardAdapter measureCardAdapter;
    private WxCardAdapter wxCardAdapter;
    /**
     * Bound to the layout's tvStatus view but used to show the member's cellphone.
     */
    @MXBindView(R.id.tvStatus)
    private TextView tvPhone;
    @MXBindView(R.id.rbPoint)
    private MXRadioTabButton rbPoint;
    @MXBindView(R.id.rbBalance)
    private MXRadioTabButton rbBalance;
    @MXBindView(R.id.rgMemberProperty)
    private RadioGroup rgMemberProperty;
    @MXBindView(R.id.rbVoucher)
    private MXRadioTabButton rbVoucher;
    @MXBindView(R.id.rbConsumption)
    private MXRadioTabButton rbConsumption;
    @MXBindView(R.id.rbMeasuredCard)
    private MXRadioTabButton rbMeasuredCard;
    @MXBindView(R.id.rbWxCoupon)
    private MXRadioTabButton rbWxCoupon;
    /**
     * Member whose details are shown. It is reloaded from CashierPool by initMemberDetail, and
     * while it is null doWithSearch sends no queries.
     */
    private MemberData curMember;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh restarts at page 1. Load-more asks for the next page, and the result
        // handler undoes the increment if that page fails or is empty.
        mxRecycleView.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean completely) {
                currentPage = 1;
                doWithSearch();
            }

            @Override
            public void onLoadMoreListener() {
                currentPage++;
                doWithSearch();
            }
        });

        // Sets the same text size on five tab labels. rbWxCoupon is not included.
        rbConsumption.setTextSize(14);
        rbVoucher.setTextSize(14);
        rbBalance.setTextSize(14);
        rbPoint.setTextSize(14);
        rbMeasuredCard.setTextSize(14);

        // Reloads the list whenever the checked tab changes, then sets the action button for the
        // new tab.
        rgMemberProperty.setOnCheckedChangeListener((group, checkedId) -> {
            // A load-more may still be running for the previous tab. Finishing it here closes the
            // footer, because that tab's result handler will now skip the update.
            if (currentPage > 1) {
                mxRecycleView.finishLoadMore(true);
            }

            // Falls back to a direct page-1 query when autoRefresh reports that no refresh was
            // started, so the new tab still gets its data.
            if (!mxRecycleView.autoRefresh()) {
                currentPage = 1;
                doWithSearch();
            }

            switch (checkedId) {
                case R.id.rbConsumption:
                // Consumption and payment-coupon tabs have no action, so the button is hidden.
                case R.id.rbWxCoupon:
                    btnOperate.setVisibility(View.GONE);
                    break;
                case R.id.rbVoucher:
                    btnOperate.setVisibility(View.VISIBLE);
                    btnOperate.setText(R.string.gift_coupon_card);
                    break;
                case R.id.rbBalance:
                    btnOperate.setVisibility(View.VISIBLE);
                    btnOperate.setText(R.string.change_balance);
                    break;
                case R.id.rbMeasuredCard:
                    btnOperate.setVisibility(View.VISIBLE);
                    btnOperate.setText(R.string.gift_times_card);
                    break;
                case R.id.rbPoint:
                    btnOperate.setVisibility(View.VISIBLE);
                    btnOperate.setText(R.string.change_point);
                    break;
                default:
                    break;
            }
        });

        memberPointAdapter = new MemberPointAdapter(getActivity());
        walletAdapter = new WalletAdapter(getActivity());
        memberCardAdapter = new MemberCardAdapter(getActivity());
        tradeAdapter = new MemberTradeAdapter(getActivity());
        measureCardAdapter = new MeasureCardAdapter(getActivity());
        wxCardAdapter = new WxCardAdapter(getActivity());
        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Tapping a card stores it in CashierPool under "cur_coupon_card" and opens the coupon
        // detail screen. A row with no tag is ignored.
        memberCardAdapter.setOnItemClickListener(v -> {
            MemberCouponsData item = (MemberCouponsData) v.getTag();
            if (item == null) return;
            CashierPool.put("cur_coupon_card", item);
            getManager().changeFragment(CouponsDetailFragment.class);
        });

        // Requests the trade's detail. The 2 is passed on to HttpAction.queryTradeDetail
        // unchanged.
        tradeAdapter.setOnItemClickListener(v -> {
            TradeData item = (TradeData) v.getTag();
            if (item == null) return;
            HttpAction.queryTradeDetail(item.getTradeId(), 2);
        });

        // The item is put into the pool under "cur_measured_card" before the null check, so a row
        // with no tag also overwrites that entry, but the record screen opens only when an item is
        // present.
        measureCardAdapter.setOnItemClickListener(v -> {
            MeasuredCardData item = (MeasuredCardData) v.getTag();
            CashierPool.put("cur_measured_card", item);
            if (item == null) return;
            getManager().changeFragment(MemberMCRecordFragment.class);
        });

        wxCardAdapter.setOnItemClickListener(v -> {
            WxCouponData item = (WxCouponData) v.getTag();
            // The dialog's data is filled in from its on-show listener. The listener clears itself
            // first, so the item is applied only on the first show.
            ShowWxCouponDialog couponDialog = showDialog(ShowWxCouponDialog.class);

            couponDialog.setOnShowListener(f -> {
                couponDialog.setOnShowListener(null);
                couponDialog.initData(item);
            });
        });
    }

    /**
     * 统一查询
     */
    private void doWithSearch() {

        // Without a member there is nothing to query, so refresh and load-more do nothing.
        if (curMember == null) return;

        // Load-more stays off during a first-page query. The page-1 success handler turns it back
        // on, so a failed first page leaves it off.
        if (currentPage == 1) mxRecycleView.setEnableLoadMore(false);

        // Sends the paged query for the checked tab. Its result arrives later through the matching
        // INIT_*_SUCCESS or INIT_*_FAILURE handler. If no tab is checked, nothing is sent.
        switch (rgMemberProperty.getCheckedRadioButtonId()) {
            case R.id.rbConsumption:
                HttpAction.queryMemberTrade(curMember.getMemberId(), currentPage, pageSize);
                break;
            case R.id.rbVoucher:
                HttpAction.queryMemberCard(curMember.getMemberId(), currentPage, pageSize);
                break;
            case R.id.rbBalance:
                HttpAction.queryWalletRecord(curMember.getMemberId(), currentPage, pageSize);
                break;
            case R.id.rbPoint:
                HttpAction.queryMemberPointRecord(curMember.getMemberId(), currentPage, pageSize);
                break;
            case R.id.rbMeasuredCard:
                HttpAction.queryMemberMeasuredCard(curMember.getMemberId(), currentPage, pageSize);
                break;
            case R.id.rbWxCoupon:
                HttpAction.getWxCouponList(curMember.getMemberId(), currentPage, pageSize);
                break;
        }
    }

    @Override
    protected void onShow() {
        super.onShow();

        // "need_rReset_member_detail" defaults to true, so the first show always does a full
        // reset, and the flag is cleared before the reload so later shows skip it.
        if ((boolean) CashierPool.get("need_rReset_member_detail", true)) {
            CashierPool.put("need_rReset_member_detail", false);
            initMemberDetail();
            // Checking an already checked RadioButton raises no change event, so when the points
            // tab is already selected a refresh is started directly. Otherwise, checking it lets
            // the tab listener do the reload.
            if (rbPoint.isChecked()) {
                mxRecycleView.autoRefresh();
            } else {
                rbPoint.setChecked(true);
            }

        } else if ((boolean) CashierPool.get("need_fresh_member_detail", false)) {
            // Otherwise, only when "need_fresh_member_detail" is set, the header is re-read and
            // the current tab is refreshed, and the flag is cleared.
            CashierPool.put("need_fresh_member_detail", false);

            updateMemberDetail();
        }
    }

    public void initMemberDetail() {
        // Re-reads the member from the pool on every call. If the entry is missing, curMember
        // becomes null and the header views keep their old text.
        curMember = (MemberData) CashierPool.get("cur_member", null);
        if (curMember == null) return;

        tvName.setText(curMember.getNickname());
        tvPhone.setText(curMember.getCellphone());
        tvLevel.setText(curMember.getLevelName());

        // Loads the avatar cropped to a circle. The same placeholder image is shown while loading
        // and when the load fails.
        GlideApp.with(getActivity()).load(curMember.getHeadImg())
                .circleCrop().optionalCircleCrop()
                .placeholder(R.mipmap.vip_no_pic)
                .error(R.mipmap.vip_no_pic)
                .into(imgPortrait);

        // Each tab label is the count or amount, a line break, then the tab name. Amounts are
        // formatted by MXUtilsBigDecimal.bigDecimal2String_2.
        rbPoint.setText(String.format("%s\n积分", curMember.getRemainPoint()));
        rbBalance.setText(String.format("%s\n余额", MXUtilsBigDecimal.bigDecimal2String_2(curMember.getRemainAmount())));
        rbVoucher.setText(String.format("%s\n卡券", curMember.getCardCount()));

        // When consumeAmount is null, the consumption tab keeps its previous label.
        if(curMember.getConsumeAmount() != null){
            rbConsumption.setText(String.format("%s\n消费", MXUtilsBigDecimal.bigDecimal2String_2(curMember.getConsumeAmount())));
        }

        rbMeasuredCard.setText(String.format("%s\n次/月卡", curMember.getTimesCardCount()));
        rbWxCoupon.setText(String.format("%s\n支付券", curMember.getCashCardCount()));
    }


    /**
     * 转换积分，余额操作
     */
    @MXBindClick(interval = 1000, value = R.id.btnOperate)
    public void onChangePointOrBalance() {

        // Runs the action for the checked tab. The consumption case and the payment-coupon tab
        // (which has no case) do nothing, matching the hidden button on those tabs.
        switch (rgMemberProperty.getCheckedRadioButtonId()) {
            case R.id.rbConsumption:
                break;
            case R.id.rbVoucher:
                go2GifCoupon();
                break;
            case R.id.rbBalance:
                go2ChangeBalance();
                break;
            case R.id.rbMeasuredCard:
                go2GiftMeasureCard();
                break;
            case R.id.rbPoint:
                go2ChangePoint();
                break;
        }
    }

    /**
     * 赠送次卡/月卡
     */
    @MXCheckPermission(value = "member_give_member_times_card")
    private void go2GiftMeasureCard() {
        // Only queries page 1 of up to 100 giftable timed or monthly cards. No dialog is opened
        // here.
        HttpAction.queryGiftMeasuredCard(1, 100);
    }

    /**
     * 赠送卡券
     */
    @MXCheckPermission(value = "member_give_member_card")
    private void go2GifCoupon() {
        // Only queries page 1 of up to 100 giftable cards, with a progress indicator. No dialog is
        // opened here.
        HttpAction.queryGiftCardWithProgress(1, 100);
    }


    /**
     * 会员其他操作
     */
    @MXBindClick(interval = 1000, value = R.id.imgHeader)
    public void onMore() {
        getManager().changeFragment(MemberMoreFragment.class);
    }


    /**
     * 编辑会员信息
     */
    @MXBindClick(interval = 1000, value = R.id.tvInfoEdit)
    public void onEdit() {
        // changeFragment returns the shown fragment. Its data is set from an on-show listener, and
        // the lambda reads the curMember field each time it runs.
        MemberInfoFragment fragment = (MemberInfoFragment) getManager().changeFragment(MemberInfoFragment.class);
        fragment.setOnShowListener(f -> fragment.initMemberInfo(curMember));
    }


    /**
     * 转换余额
     */
    private void go2ChangeBalance() {
        mdBalanceDialog = showDialog(ChangeBalanceDialog.class);
    }


    /**
     * 调整计次
     */
    @MXBindHandler(MODIFY_TIMES_CARD)
    private void go2ChangeTimes(Bundle arg) {
        // The card's position in measureCardAdapter comes from the message bundle under "index"
        // and defaults to 0 when absent.
        int index = arg.getInt("index", 0);

        mdTimesDialog = showDialog(ChangeTimesDialog.class);
        // Loads the card at that position into the dialog on its first show, then removes the
        // listener so a later re-show does not reload it.
        mdTimesDialog.setOnShowListener(f -> {
            mdTimesDialog.initData(measureCardAdapter.getItem(index));
            mdTimesDialog.setOnShowListener(null);
        });
    }

    /**
     * Opens the gift dialog for the current member in mode 1. findMeasuredCardSuccess opens the
     * same dialog in mode 2.
     */
    @MXBindHandler(FIND_COUPONS_SUCCESS)
    private void findCouponsSuccess() {
        giftCardDialog = showDialog(GiftCardDialog.class);
        giftCardDialog.setOnShowListener(f -> {
            giftCardDialog.initData(curMember, 1);
            giftCardDialog.setOnShowListener(null);
        });
    }

    @MXBindHandler(FIND_MEASURED_CARD_SUCCESS)
    private void findMeasuredCardSuccess() {
        giftCardDialog = showDialog(GiftCardDialog.class);
        giftCardDialog.setOnShowListener(f -> {
            giftCardDialog.initData(curMember, 2);
            giftCardDialog.setOnShowListener(null);
        });
    }


    /**
     * 转换积分
     */
    @MXCheckPermission(value = "member_point_modify")
    private void go2ChangePoint() {
        // Only opens the dialog. The result comes back through MODIFY_POINT_SUCCESS or
        // MODIFY_POINT_FAILURE.
        mdPointDialog = showDialog(ChangePointDialog.class);
    }

    @Override
    @MXBindClick(interval = 1000, value = 2131363057)
    public boolean onBackPressed() {
        // Defers entirely to the base fragment's back handling.
        return super.onBackPressed();
    }

    @MXBindHandler(INIT_POINT_SUCCESS)
    public void initPointSuccess() {

        // Results are applied only while the points tab is still checked. A reply that arrives
        // after the user has switched tabs is dropped.
        if (rgMemberProperty.getCheckedRadioButtonId() == R.id.rbPoint) {
            if (mxRecycleView.getAdapter() != memberPointAdapter) {
                mxRecycleView.setAdapter(memberPointAdapter);
            }

            // Page 1 replaces the rows and turns load-more back on. A later page appends its extra
            // rows, and an empty page rolls the page back. For example, if page 3 returns nothing,
            // currentPage returns to 2 and the next load-more asks for page 3 again.
            if (currentPage == 1) {
                mxRecycleView.finishRefresh(true);
                memberPointAdapter.setDataList(CashierPool.queryMemberPointResult.getPointList());
                mxRecycleView.setEnableLoadMore(true);
            } else {
                mxRecycleView.finishLoadMore(true);
                if (CashierPool.queryMemberPointResult.getMorePointList().size() > 0) {
                    memberPointAdapter.getDataList().addAll(CashierPool.queryMemberPointResult.getMorePointList());
                    memberPointAdapter.notifyDataSetChanged();
                } else {
                    currentPage--;
                }
            }
        }

    }

    @MXBindHandler(INIT_POINT_FAILURE)
    public void initPointFailure() {

        if (rgMemberProperty.getCheckedRadioButtonId() == R.id.rbPoint) {
            if (mxRecycleView.getAdapter() != memberPointAdapter) {
                mxRecycleView.setAdapter(memberPointAdapter);
            }

            // A failed first page clears the list so rows from an earlier load are not left on
            // screen. A failed later page keeps the rows and undoes the page increment.
            if (currentPage == 1) {
                memberPointAdapter.getDataList().clear();
                memberPointAdapter.notifyDataSetChanged();
                mxRecycleView.finishRefresh(false);
            } else {
                mxRecycleView.finishLoadMore(false);
                currentPage--;
            }
        }

    }

    @MXBindHandler(MODIFY_POINT_SUCCESS)
    public void modifyPointSuccess() {
        Toast.makeText(getActivity(), R.string.point_change_success, Toast.LENGTH_SHORT).show();
        // The dialog is dismissed only when it was created and is still showing as a dialog. Then
        // the member and the current tab are reloaded so the header shows the new point total.
        if (mdPointDialog != null && mdPointDialog.getShowsDialog()) {
            mdPointDialog.dismiss();
        }
        updateMemberDetail();
    }

    @MXBindHandler(MODIFY_POINT_FAILURE)
    public void modifyPointFailure() {
        Toast.makeText(getActivity(), R.string.point_change_failure, Toast.LENGTH_SHORT).show();
    }

    @MXBindHandler(INIT_WALLET_SUCCESS)
    public void initWalletSuccess() {

        // Same page handling as initPointSuccess, but for the balance tab, using the wallet result
        // stored in CashierPool.
        if (rgMemberProperty.getCheckedRadioButtonId() == R.id.rbBalance) {
            if (mxRecycleView.getAdapter() != walletAdapter) {
                mxRecycleView.setAdapter(walletAdapter);
            }

            if (currentPage == 1) {
                mxRecycleView.finishRefresh(true);
                walletAdapter.setDataList(CashierPool.queryWalletResult.getWalletList());
                mxRecycleView.setEnableLoadMore(true);
            } else {
                mxRecycleView.finishLoadMore(true);
                if (CashierPool.queryWalletResult.getMoreWalletList().size() > 0) {
                    walletAdapter.getDataList().addAll(CashierPool.queryWalletResult.getMoreWalletList());
                    walletAdapter.notifyDataSetChanged();
                } else {
                    currentPage--;
                }
            }
        }

    }

    @MXBindHandler(INIT_WALLET_FAILURE)
    public void initWalletFailure() {

        // Same rollback as initPointFailure, applied to the wallet list.
        if (rgMemberProperty.getCheckedRadioButtonId() == R.id.rbBalance) {
            if (mxRecycleView.getAdapter() != walletAdapter) {
                mxRecycleView.setAdapter(walletAdapter);
            }

            if (currentPage == 1) {
                walletAdapter.getDataList().clear();
                walletAdapter.notifyDataSetChanged();
                mxRecycleView.finishRefresh(false);
            } else {
                mxRecycleView.finishLoadMore(false);
                currentPage--;
            }
        }

    }

    /**
     * Closes the balance dialog after a successful balance change and reloads the header and list.
     */
    @MXBindHandler(CONSUME_SELF_SUCCESS)
    public void modifyBalanceSuccess() {
        ToastUtil.showToast(getResources().getString(R.string.remain_change_success));
        if (mdBalanceDialog != null && mdBalanceDialog.getShowsDialog()) {
            mdBalanceDialog.dismiss();
        }
        updateMemberDetail();
    }

    /**
     * Handles a successful cash top-up from the same balance dialog in the same way: it closes the
     * dialog and reloads the member.
     */
    @MXBindHandler(CASH_RECHARGE_SUCCESS)
    public void cashRechargeSuccess() {
        ToastUtil.showToast("现金充值成功");
        if (mdBalanceDialog != null && mdBalanceDialog.getShowsDialog()) {
            mdBalanceDialog.dismiss();
        }
        updateMemberDetail();
    }

    /**
     * Closes the times dialog opened by go2ChangeTimes and reloads the member so the counts and
     * the card list match.
     */
    @MXBindHandler(MODIFY_TIMES_CARD_SUCCESS)
    public void modifyTimesSuccess() {
        ToastUtil.showToast(getString(R.string.modify_times_success));
        if (mdTimesDialog != null && mdTimesDialog.getShowsDialog()) {
            mdTimesDialog.dismiss();
        }
        updateMemberDetail();
    }

    /**
     * Also bound to UPDATE_MEMBER_DETAIL, so other code can ask for a reload. It re-reads the
     * member from the pool, then refreshes whichever tab is checked.
     */
    @MXBindHandler(UPDATE_MEMBER_DETAIL)
    private void updateMemberDetail() {
        initMemberDetail();
        mxRecycleView.autoRefresh();
    }

    @MXBindHandler(INIT_CARD_SUCCESS)
    public void initCardSuccess() {

        // Same page handling for the card tab, reading the card lists from
        // CashierPool.queryMemberCardResult.
        if (rgMemberProperty.getCheckedRadioButtonId() == R.id.rbVoucher) {
            if (mxRecycleView.getAdapter() != memberCardAdapter) {
                mxRecycleView.setAdapter(memberCardAdapter);
            }

            if (currentPage == 1) {
                mxRecycleView.finishRefresh(true);
                memberCardAdapter.setDataList(CashierPool.queryMemberCardResult.getCardList());
                mxRecycleView.setEnableLoadMore(true);
            } else {
                mxRecycleView.finishLoadMore(true);
                if (CashierPool.queryMemberCardResult.getMoreCardList().size() > 0) {
                    memberCardAdapter.getDataList().addAll(CashierPool.queryMemberCardResult.getMoreCardList());
                    memberCardAdapter.notifyDataSetChanged();
                } else {
                    currentPage--;
                }
            }
        }

    }

    @MXBindHandler(INIT_CARD_FAILURE)
    public void initCardFailure() {

        // Same rollback for the card tab.
        if (rgMemberProperty.getCheckedRadioButtonId() == R.id.rbVoucher) {
            if (mxRecycleView.getAdapter() != memberCardAdapter) {
                mxRecycleView.setAdapter(memberCardAdapter);
            }

            if (currentPage == 1) {
                memberCardAdapter.getDataList().clear();
                memberCardAdapter.notifyDataSetChanged();
                mxRecycleView.finishRefresh(false);
            } else {
                mxRecycleView.finishLoadMore(false);
                currentPage--;
            }
        }

    }

    @MXBindHandler(INIT_ORDER_SUCCESS)
    public void initOrderSuccess() {
        // Same page handling for the consumption tab, using the trade lists in
        // CashierPool.memberTradeListResult.
        if (rgMemberProperty.getCheckedRadioButtonId() == R.id.rbConsumption) {
            if (mxRecycleView.getAdapter() != tradeAdapter) {
                mxRecycleView.setAdapter(tradeAdapter);
            }

            if (currentPage == 1) {
                mxRecycleView.finishRefresh(true);
                tradeAdapter.setDataList(CashierPool.memberTradeListResult.getTradeList());
                mxRecycleView.setEnableLoadMore(true);
            } else {
                mxRecycleView.finishLoadMore(true);
                if (CashierPool.memberTradeListResult.getMoreTradeList().size() > 0) {
                    tradeAdapter.getDataList().addAll(CashierPool.memberTradeListResult.getMoreTradeList());
                    tradeAdapter.notifyDataSetChanged();
                } else {
                    currentPage--;
                }
            }
        }

    }

    @MXBindHandler(INIT_ORDER_FAILURE)
    public void initOrderFailure() {
        // Same rollback for the consumption tab.
        if (rgMemberProperty.getCheckedRadioButtonId() == R.id.rbConsumption) {
            if (mxRecycleView.getAdapter() != tradeAdapter) {
                mxRecycleView.setAdapter(tradeAdapter);
            }

            if (currentPage == 1) {
                tradeAdapter.getDataList().clear();
                tradeAdapter.notifyDataSetChanged();
                mxRecycleView.finishRefresh(false);
            } else {
                mxRecycleView.finishLoadMore(false);
                currentPage--;
            }
        }
    }

    @MXBindHandler(INIT_MEASURED_CARD_SUCCESS)
    public void initMeasuredCardSuccess() {
        // Same page handling for the timed-card tab, using CashierPool.memberMeasuredCardResult.
        if (rgMemberProperty.getCheckedRadioButtonId() == R.id.rbMeasuredCard) {
            if (mxRecycleView.getAdapter() != measureCardAdapter) {
                mxRecycleView.setAdapter(measureCardAdapter);
            }

            if (currentPage == 1) {
                mxRecycleView.finishRefresh(true);
                measureCardAdapter.setDataList(CashierPool.memberMeasuredCardResult.getCardList());
                mxRecycleView.setEnableLoadMore(true);
            } else {
                mxRecycleView.finishLoadMore(true);
                if (CashierPool.memberMeasuredCardResult.getMoreCardList().size() > 0) {
                    measureCardAdapter.getDataList().addAll(CashierPool.memberMeasuredCardResult.getMoreCardList());
                    measureCardAdapter.notifyDataSetChanged();
                } else {
                    currentPage--;
                }
            }
        }

    }

    @MXBindHandler(INIT_WX_COUPON_SUCCESS)
    public void initWxCouponSuccess(Bundle arg) {

        // Unlike the other tabs, the result arrives as a JSON string in the bundle under "result"
        // and is parsed here, before the tab check.
        MemberWxCouponResult couponResult = (MemberWxCouponResult) MXObjectParsorImpl.parseObject(arg.getString("result"), MemberWxCouponResult.class);


        if (rgMemberProperty.getCheckedRadioButtonId() == R.id.rbWxCoupon) {
            if (mxRecycleView.getAdapter() != wxCardAdapter) {
                mxRecycleView.setAdapter(wxCardAdapter);
            }

            if (currentPage == 1) {
                mxRecycleView.finishRefresh(true);
                wxCardAdapter.setDataList((couponResult.getCardList()));
                mxRecycleView.setEnableLoadMore(true);
            } else {
                mxRecycleView.finishLoadMore(true);
                // This result has a single card list, so on later pages that same list is checked
                // for emptiness and appended.
                if (couponResult.getCardList().size() > 0) {
                    wxCardAdapter.getDataList().addAll(couponResult.getCardList());
                    wxCardAdapter.notifyDataSetChanged();
                } else {
                    currentPage--;
                }
            }
        }

    }

    @MXBindHandler(INIT_WX_COUPON_FAILURE)
    public void initWxCouponFailure() {
        // Same rollback for the payment-coupon tab.
        if (rgMemberProperty.getCheckedRadioButtonId() == R.id.rbWxCoupon) {
            if (mxRecycleView.getAdapter() != wxCardAdapter) {
                mxRecycleView.setAdapter(wxCardAdapter);
            }

            if (currentPage == 1) {
                wxCardAdapter.getDataList().clear();
                wxCardAdapter.notifyDataSetChanged();
                mxRecycleView.finishRefresh(false);
            } else {
                mxRecycleView.finishLoadMore(false);
                currentPage--;
            }
        }
    }

    @MXBindHandler(INIT_MEASURED_CARD_FAILURE)
    public void initMeasuredCardFailure() {
        // Same rollback for the timed-card tab.
        if (rgMemberProperty.getCheckedRadioButtonId() == R.id.rbMeasuredCard) {
            if (mxRecycleView.getAdapter() != measureCardAdapter) {
                mxRecycleView.setAdapter(measureCardAdapter);
            }

            if (currentPage == 1) {
                measureCardAdapter.getDataList().clear();
                measureCardAdapter.notifyDataSetChanged();
                mxRecycleView.finishRefresh(false);
            } else {
                mxRecycleView.finishLoadMore(false);
                currentPage--;
            }
        }
    }

}
