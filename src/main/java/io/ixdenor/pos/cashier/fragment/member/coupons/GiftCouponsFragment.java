/*
 * Shows a paged list of gift coupons, with pull-to-refresh and load-more. Both gestures call
 * HttpAction.queryGiftCard with the current page, and the handlers bound to INIT_CARD_SUCCESS and
 * INIT_CARD_FAILURE read CashierPool.giftCardResult to replace or extend the list. Those handlers
 * also undo page advances that returned nothing or failed. Tapping a row stores the item in
 * CashierPool and switches to GiftCouponsDetailFragment.
 */
package io.ixdenor.pos.cashier.fragment.member.coupons;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.GiftCardAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.data.MemberCouponsData;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.MXRecycleView;
import io.ixdenor.pos.cashier.view.MXRefreshLayout;

@MXInjectLayout(R.layout.fragment_gift_coupons)
public class GiftCouponsFragment extends MXBaseFragment<MXBaseData> {

    public static final int INIT_CARD_SUCCESS = 1;
    public static final int INIT_CARD_FAILURE = 2;

    @MXBindView(R.id.mxRecycleView)
    private MXRecycleView mxRecycleView;

    private GiftCardAdapter giftCardAdapter;

    /**
     * Pages are 1-based, and page 1 means a full refresh rather than an append; pageCount is the
     * page size sent with every query.
     */
    private int currentPage = 1;
    private int pageCount = 20;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        giftCardAdapter = new GiftCardAdapter(getActivity());
        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mxRecycleView.setAdapter(giftCardAdapter);

        mxRecycleView.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean needRefresh) {
                currentPage = 1;
                // Load-more stays off during a refresh until initCardSuccess turns it back on for
                // page 1.
                mxRecycleView.setEnableLoadMore(false);
                HttpAction.queryGiftCard(currentPage, pageCount);
            }

            @Override
            public void onLoadMoreListener() {
                // The page is advanced before the request and rolled back by the handlers: if page
                // 3 comes back empty or fails, currentPage returns to 2, so the next load-more
                // asks for page 3 again.
                currentPage += 1;
                HttpAction.queryGiftCard(currentPage, pageCount);
            }
        });

        giftCardAdapter.setOnItemClickListener(view1 -> {
            // The adapter puts the row's item in the view tag, and a row without one is ignored.
            MemberCouponsData data = (MemberCouponsData) view1.getTag();
            if (data == null) {
                return;
            }
            CashierPool.put("cur_coupon_card", data);
            getManager().changeFragment(GiftCouponsDetailFragment.class);
        });

        mxRecycleView.autoRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Refresh the list when the fragment becomes visible again
        if (hidden) {
            CashierPool.put("need_fresh_gift_card", true);
        } else {
            // The flag defaults to true, so the first time the fragment is shown again it always
            // refreshes.
            if((Boolean) CashierPool.get("need_fresh_gift_card", true)) {
                mxRecycleView.autoRefresh();
            }
        }
    }

    @Override
    @MXBindClick(interval = 1000, value = R.id.lbBack)
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @MXBindHandler(INIT_CARD_SUCCESS)
    public void initCardSuccess() {
        // Page 1 replaces the whole list and resets the no-more-data state left by earlier paging.
        if (currentPage == 1) {
            mxRecycleView.finishRefresh(true);
            mxRecycleView.setNoMoreData(false);
            mxRecycleView.setEnableLoadMore(true);
            giftCardAdapter.setDataList(CashierPool.giftCardResult.getCardList());
        } else {
            // An empty extra page ends paging, and it is never counted as a loaded page.
            if (CashierPool.giftCardResult.getMoreCardList().size() > 0) {
                mxRecycleView.finishLoadMore(true);
                giftCardAdapter.getDataList().addAll(CashierPool.giftCardResult.getMoreCardList());
                giftCardAdapter.notifyDataSetChanged();
            } else {
                mxRecycleView.finishLoadMoreWithNoMoreData();
                currentPage -= 1;
            }
        }
    }

    @MXBindHandler(INIT_CARD_FAILURE)
    public void initCardFailure() {
        if (currentPage == 1) {
            // A failed refresh empties the list rather than keeping stale rows.
            giftCardAdapter.getDataList().clear();
            giftCardAdapter.notifyDataSetChanged();
            mxRecycleView.finishRefresh(false);
        } else {
            mxRecycleView.finishLoadMore(false);
            currentPage -= 1;
        }
    }
}
