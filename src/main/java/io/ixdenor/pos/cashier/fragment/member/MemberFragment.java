/*
 * Member menu screen whose buttons each switch the parent container to another member screen.
 * Every click handler is debounced to one call per 1000 ms, and most also carry a permission key.
 * Before switching, some handlers store a value in the shared CashierPool: a "scan_type" code for
 * the scan screens, a deposit flag, or a cleared current card. The scan actions pick a scan screen
 * by device model. A handler message with code FIND_MEASURED_CARD_SUCCESS opens the measured-card
 * confirmation screen.
 */
package io.ixdenor.pos.cashier.fragment.member;

import android.os.Bundle;
import android.view.View;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.app.MXFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.fragment.SunMiScanFragment;
import io.ixdenor.pos.cashier.fragment.member.coupons.GiftCouponsFragment;
import io.ixdenor.pos.cashier.fragment.member.saveAndTake.SaveTakeManageFragment;
import io.ixdenor.pos.cashier.fragment.member.verifycation.ConfirmVerifyMeasureCardFragment;
import io.ixdenor.pos.cashier.fragment.member.verifycation.MeasuredCardRecordFragment;
import io.ixdenor.pos.cashier.fragment.member.verifycation.VerificationFragment;
import io.ixdenor.pos.cashier.fragment.member.verifycation.VerifyScanFragment;

@MXInjectLayout(R.layout.fragment_member)
public class MemberFragment extends MXBaseFragment<MXBaseData> {
    public static final int FIND_MEASURED_CARD_SUCCESS = 1;

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
    }

    // 查找会员
    @MXBindClick(interval = 1000L, value = R.id.go_search)
    @MXCheckPermission("member_view")
    private void go2Search() {
        // The cast assumes parentChangeFragment returns an instance of the class it was asked for.
        SearchMemberFragment fragment = (SearchMemberFragment) getManager().parentChangeFragment(SearchMemberFragment.class);
        // The listener is attached after the switch and applies the search mode once the screen is
        // actually shown.
        fragment.setOnShowListener(new MXFragment.OnShowListener() {
            @Override
            public void onShow(MXFragment shownFragment) {
                fragment.setSearchFor(1);
                // Removing the listener makes it one-shot, so later shows of the same fragment do
                // not set the search mode again.
                fragment.setOnShowListener(null);
            }
        });
    }

    // 扫码
    @MXBindClick(interval = 1000L, value = R.id.verify_scan)
    @MXCheckPermission("member_consume")
    private void verifyScan() {
        // The scan type is stored before the switch, so it is already in the pool when the scan
        // screen opens; this screen and verification use 1, measured cards use 2 and taking
        // deposited items uses 7.
        CashierPool.put("scan_type", 1);
        // SunMi devices get their own scan screen and all other models get VerifyScanFragment; the
        // same branch is repeated in go2MeasuredCard and onTake.
        if (PhoneModelUtil.isSunMi()) {
            getManager().parentChangeFragment(SunMiScanFragment.class);
        } else {
            getManager().parentChangeFragment(VerifyScanFragment.class);
        }
    }

    // 充值
    @MXBindClick(interval = 1000L, value = R.id.go_deposit)
    @MXCheckPermission("member_recharge")
    private void go2Deposit() {
        // Sets the deposit flag in the shared pool before the deposit screen is opened.
        CashierPool.put("need_deposit", true);
        getManager().parentChangeFragment(DepositFragment.class);
    }

    // 发卡
    @MXBindClick(interval = 1000L, value = R.id.go_card)
    @MXCheckPermission("member_distribute_card")
    private void go2Card() {
        getManager().parentChangeFragment(IssuingCardFragment.class);
    }

    // 赠送礼券（卡券）
    @MXBindClick(interval = 1000L, value = R.id.go_give)
    @MXCheckPermission("member_give_card")
    private void go2Give() {
        getManager().parentChangeFragment(GiftCouponsFragment.class);
    }

    // 核销
    @MXBindClick(interval = 1000L, value = R.id.go_verification)
    private void go2Verification() {
        CashierPool.put("scan_type", 1);
        getManager().parentChangeFragment(VerificationFragment.class);
    }

    // 计次卡核销
    @MXBindClick(interval = 1000L, value = R.id.measured_card)
    @MXCheckPermission("member_consume_times_card")
    private void go2MeasuredCard() {
        CashierPool.put("scan_type", 2);
        if (PhoneModelUtil.isSunMi()) {
            getManager().parentChangeFragment(SunMiScanFragment.class);
        } else {
            getManager().parentChangeFragment(VerifyScanFragment.class);
        }
    }

    // 计次卡记录
    @MXBindClick(interval = 1000L, value = R.id.measured_card_record)
    private void go2MeasuredCardRecord() {
        // Putting null under this key replaces any card stored earlier, so the record screen opens
        // with no current card set.
        CashierPool.put("cur_measured_card", null);
        getManager().parentChangeFragment(MeasuredCardRecordFragment.class);
    }

    // 寄存品管理
    @MXBindClick(interval = 1000L, value = R.id.save_take_manage)
    @MXCheckPermission("deposit_view")
    private void onSaveTakeManage(){
        getManager().parentChangeFragment(SaveTakeManageFragment.class);
    }
    // 取寄存品
    @MXBindClick(interval = 1000L, value = R.id.take)
    @MXCheckPermission("deposit_product_take")
    private void onTake() {
        // Code 7 marks this scan as taking a deposited item, as opposed to 1 or 2.
        CashierPool.put("scan_type", 7);
        if (PhoneModelUtil.isSunMi()) {
            getManager().parentChangeFragment(SunMiScanFragment.class);
        } else {
            getManager().parentChangeFragment(VerifyScanFragment.class);
        }
    }

    /**
     * Runs when the handler delivers message 1 and switches the parent to the confirmation screen
     * for a found measured card.
     */
    @MXBindHandler(FIND_MEASURED_CARD_SUCCESS)
    public void findMeasuredCardSuccess() {
        getManager().parentChangeFragment(ConfirmVerifyMeasureCardFragment.class);
    }
}
