/*
 * Bottom sheet that lets a cashier choose how many coupons or count-based cards to gift a member,
 * then submits the choice. initData stores the member and the mode, builds the adapter for that
 * mode and fills it from lists cached in CashierPool. The OK handler reads the selection back from
 * that same adapter, checks it, closes the dialog and passes the member and the selection to
 * HttpAction.giftCard. initData must run after the views are bound, since it writes to tvTitle and
 * rvMain, and before OK is pressed, since OK needs curMember and the matching adapter.
 */
package io.ixdenor.pos.cashier.dialog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.GiftCouponAdapter;
import io.ixdenor.pos.cashier.adapter.GiftMeasuredCardAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.MeasuredCardData;
import io.ixdenor.pos.cashier.data.MemberCouponsData;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.http.HttpAction;

import java.util.ArrayList;
import java.util.Objects;

@MXInjectLayout(R.layout.dialog_gift_card)
public class GiftCardDialog extends BottomDialog {
    @MXBindView(R.id.tvTitle)
    private TextView tvTitle;
    @MXBindView(R.id.rvMain)
    private RecyclerView rvMain;

    /**
     * Only the adapter for the current curType is created and the other stays null, so the OK
     * handler reads only the one for that mode.
     */
    private GiftCouponAdapter giftCouponAdapter;
    private GiftMeasuredCardAdapter giftMeasuredCardAdapter;

    private MemberData curMember;
    /**
     * 1 means coupons and 2 means count-based cards; only initData sets it.
     */
    private int curType;

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvMain.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void onShow() {
        super.onShow();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full screen width and 70% of screen height, so a 1080x1920 display gives a 1080x1344
        // window.
        Objects.requireNonNull(getDialog().getWindow()).setLayout(dm.widthPixels, (int) (dm.heightPixels * 0.7));
    }

    @Override
    @MXBindClick(interval = 1000, value = R.id.btnCancel)
    public void dismiss() {
        super.dismiss();
    }

    @MXBindClick(interval = 1000, value = R.id.btnOk)
    public void onViewClicked() {
        // curMember is null until initData has run, and in that case OK does nothing.
        if (curMember == null) {
            return;
        }
        ArrayList<MemberCouponsData> couponsDatas = null;
        ArrayList<MeasuredCardData> measuredCardDatas = null;
        switch (curType) {
            case 1:
                couponsDatas = new ArrayList<>();
                int counts = 0;
                // Only entries with a positive selected count are sent. counts sums those counts
                // across coupon types, so three types chosen 4, 4 and 3 times total 11 and are
                // refused below.
                for (MemberCouponsData data : giftCouponAdapter.getDataList()) {
                    if (data.getSelectCount() > 0) {
                        counts += data.getSelectCount();
                        couponsDatas.add(data);
                    }
                }
                if (couponsDatas.size() == 0) {
                    ToastUtil.showToast("请添加赠送卡券数量");
                    return;
                }
                if (counts > 10) {
                    ToastUtil.showToast("优惠券总数量不能超过10张");
                    return;
                }
                break;
            case 2:
                measuredCardDatas = new ArrayList<>();
                for (MeasuredCardData data : giftMeasuredCardAdapter.getDataList()) {
                    if (data.getSelectCount() > 0) {
                        measuredCardDatas.add(data);
                    }
                }
                if (measuredCardDatas.size() == 0) {
                    ToastUtil.showToast("请添加赠送次卡次数");
                    return;
                }
                // This limit counts distinct cards chosen, not the sum of their selected counts.
                if (measuredCardDatas.size() > 10) {
                    ToastUtil.showToast("次卡总数量不能超过10张");
                    return;
                }
                break;
        }
        // Any curType other than 1 or 2 skips validation and sends both lists as null. The dialog
        // closes only once the selection has passed, so a refused one can be corrected.
        dismiss();
        HttpAction.giftCard(curMember, couponsDatas, measuredCardDatas);
    }

    public void initData(MemberData data, int type) {
        curMember = data;
        curType = type;
        // For types 1 and 2 the switch below sets the title again. Any other type keeps this one,
        // which is the count-card title.
        tvTitle.setText(curType == 1 ? getResources().getString(R.string.gift_coupon_card) : getResources().getString(R.string.gift_times_card));

        switch (curType) {
            case 1:
                tvTitle.setText(getResources().getString(R.string.gift_coupon_card));
                giftCouponAdapter = new GiftCouponAdapter(getActivity());
                rvMain.setAdapter(giftCouponAdapter);
                // The selected counts are stored on the list items themselves, which is where the
                // OK handler reads them.
                giftCouponAdapter.setDataList(CashierPool.giftCardResult.getCardList());
                break;
            case 2:
                tvTitle.setText(getResources().getString(R.string.gift_times_card));
                giftMeasuredCardAdapter = new GiftMeasuredCardAdapter(getActivity());
                rvMain.setAdapter(giftMeasuredCardAdapter);
                giftMeasuredCardAdapter.setDataList(CashierPool.giftMeasuredCardResult.getCardList());
                break;

        }
    }
}
