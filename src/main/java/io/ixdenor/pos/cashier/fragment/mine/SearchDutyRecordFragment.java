/*
 * Searches records by a numeric value and shows them in a refreshable, paged list backed by
 * RechargeAdapter. onSearch turns the input into the long searchValue and starts the list's
 * refresh. The refresh and load-more listeners only act when searchValue is positive, and they
 * track the page in currentPage. Handler messages then end the refresh or load-more, choosing
 * between them by whether currentPage is 1.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.RechargeAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.view.MXRecycleView;
import io.ixdenor.pos.cashier.view.MXRefreshLayout;

@MXInjectLayout(R.layout.fragment_search_duty_record)
public class SearchDutyRecordFragment extends MXBaseFragment<MXBaseData> {
    public static final int INIT_ORDER_SUCCESS = 1;
    public static final int INIT_ORDER_FAILURE = 2;
    public static final int INIT_RECORD_DETAIL_SUCCESS = 3;
    public static final int INIT_RECORD_DETAIL_FAILURE = 4;

    @MXBindView(R.id.edtSearch)
    private EditText edtSearch;

    @MXBindView(R.id.mxRecycleView)
    private MXRecycleView mxRecycleView;

    private RechargeAdapter rechargeAdapter;

    /**
     * Stays 0 until a search parses. A zero or negative value makes refresh and load-more end at
     * once.
     */
    private long searchValue;//搜索值

    /**
     * Page 1 means the reply belongs to a refresh; any higher page means it belongs to a
     * load-more.
     */
    private int currentPage = 1;//当前页数

    private int pageCount = 20;//每页总数

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rechargeAdapter = new RechargeAdapter(getActivity());

        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mxRecycleView.setAdapter(rechargeAdapter);


        mxRecycleView.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean loadMore) {
                // For example, after searching 1024, a pull resets the page to 1; with no search,
                // the spinner is closed at once.
                if (searchValue>0) {
                    currentPage = 1;
                } else {
                    mxRecycleView.finishRefresh();
                }
            }

            @Override
            public void onLoadMoreListener() {
                if (searchValue>0) {
                    // The page moves ahead before the reply arrives, and initOrderSuccess steps it
                    // back if that page comes back empty.
                    currentPage++;
                } else {
                    mxRecycleView.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the fragment is shown, the text box and the list are cleared. searchValue
            // is kept, so a pull refresh still uses the last search.
            edtSearch.getText().clear();
            rechargeAdapter.clear();
        }
    }

    @Override
    @MXBindClick(value = R.id.tvBack,interval = 1000)
    public boolean onBackPressed(){
        return super.onBackPressed();
    }

    @MXBindClick(value = R.id.tvSearch,interval = 1000)
    public void onSearch() {
        // This local variable shadows the field, which is set only after parsing succeeds.
        String searchValue = edtSearch.getText().toString();
        if (searchValue.isEmpty()) {
            Toast.makeText(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Input such as "12a", or a number beyond the long range, throws here. The user sees a
            // toast and the field keeps its previous value.
            this.searchValue = Long.valueOf(searchValue);
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), "搜索内容格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        mxRecycleView.autoRefresh();
    }

    @MXBindHandler(INIT_ORDER_SUCCESS)
    public void initOrderSuccess() {
        if (currentPage == 1) {
            // A successful first page lets load-more run again after an earlier no-more-data
            // state.
            mxRecycleView.finishRefresh(true);
            mxRecycleView.setNoMoreData(false);
        } else {
            // The page size is read from the shared CashierPool result. An empty page on page 3
            // marks no more data and sets the page back to 2, so the next load-more asks for 3
            // again.
            if (CashierPool.queryTradeListResult.getMoreTradeList().size() > 0) {
                mxRecycleView.finishLoadMore(true);
            } else {
                mxRecycleView.finishLoadMoreWithNoMoreData();
                currentPage--;
            }
        }
    }

    @MXBindHandler(INIT_ORDER_FAILURE)
    public void initOrderFailure() {
        // A failure ends whichever action is running, chosen by the current page.
        if (currentPage == 1) {
            mxRecycleView.finishRefresh(false);
        } else {
            mxRecycleView.finishLoadMore(false);
        }
    }

    @MXBindHandler(INIT_RECORD_DETAIL_SUCCESS)
    public void initRecordDetailSuccess(){
    }

    @MXBindHandler(INIT_RECORD_DETAIL_FAILURE)
    public void initRecordDetailFailure(){
        Toast.makeText(getActivity(), "查询失败", Toast.LENGTH_SHORT).show();
    }
}
