/*
 * Lets the user pick one service from a paged three-column grid, with an optional category filter
 * set by a spinner. Categories come from CashierPool.reserveCategoryResult and are rebuilt only
 * when its getTime is newer than the last one seen. Each onShow that finds category data then
 * refreshes the grid. Queries go through HttpAction.queryReserveList, and results arrive at the
 * handler methods, which read CashierPool.reserveResult. Saving stores the chosen item under
 * cur_reserve and sends message 8 to NewOrModifyOrderFragment.
 */
package io.ixdenor.pos.cashier.fragment.order;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.ServicesAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.ReserveCategory;
import io.ixdenor.pos.cashier.model.ReserveData;
import io.ixdenor.pos.cashier.view.GridItemDecoration;
import io.ixdenor.pos.cashier.view.MXRecycleView;
import io.ixdenor.pos.cashier.view.MXRefreshLayout;

import java.util.ArrayList;

@MXInjectLayout(R.layout.fragment_choose_serve_content)
public class ChooseServeContentFragment extends MXBaseFragment<MXBaseData> {
    @MXBindView(R.id.rvContent)
    private MXRecycleView rvContent;
    @MXBindView(R.id.spType)
    private Spinner spType;

    /**
     * Spinner labels. Index 0 is the all-categories entry, so label i maps to entry i-1 of the
     * pool's category list.
     */
    ArrayList<String> cateList;
    private ServicesAdapter servicesAdapter;
    private int currentPage = 1;
    /**
     * The one item marked as selected. Every page-1 query resets it to null.
     */
    private ReserveData curSelectedData;
    /**
     * getTime of the category result last copied into cateList. It starts at 0, so the first
     * onShow with data builds the spinner.
     */
    private long getTime;
    /**
     * Category filter sent with each query; 0 is used for the all-categories choice.
     */
    private long categoryId = 0L;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cateList = new ArrayList<>();

        servicesAdapter = new ServicesAdapter(getActivity());
        rvContent.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvContent.setAdapter(servicesAdapter);
        rvContent.addItemDecoration(new GridItemDecoration(8, 3));

        rvContent.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean z) {
                currentPage = 1;
                doWithSearch();
            }

            @Override
            public void onLoadMoreListener() {
                currentPage++;
                doWithSearch();
            }
        });

        // Single selection: the previous item is unmarked before the tapped item's tag is marked,
        // and then the grid redraws.
        servicesAdapter.setOnItemClickListener(item -> {
            if (curSelectedData != null) {
                curSelectedData.setSelected(false);
            }
            curSelectedData = (ReserveData) item.getTag();
            curSelectedData.setSelected(true);
            servicesAdapter.notifyDataSetChanged();
        });
    }

    private void doWithSearch() {
        if (currentPage == 1) {
            curSelectedData = null;
        }

        // The page size is fixed at 12, and the other arguments stay "" and 1.
        HttpAction.queryReserveList(categoryId, "", 1, currentPage, 12);
    }

    @Override
    protected void onShow() {
        super.onShow();

        // With no category result yet, onShow returns before any refresh.
        if (CashierPool.reserveCategoryResult == null) {
            return;
        }

        // Rebuilds only on newer data. For example, a stored 100 and a pool getTime of 150 rebuild
        // the list and store 150, while the same 150 on the next show skips the rebuild.
        if (CashierPool.reserveCategoryResult.getGetTime() > getTime) {
            cateList.clear();
            getTime = CashierPool.reserveCategoryResult.getGetTime();
            if (CashierPool.reserveCategoryResult.getCateList() != null && CashierPool.reserveCategoryResult.getCateList().size() > 0) {
                for (ReserveCategory category : CashierPool.reserveCategoryResult.getCateList()) {
                    cateList.add(category.getCategoryName());
                }
            }
            cateList.add(0, "全部分类");

            ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.spinner_category_item, cateList);
            adapter.setDropDownViewResource(R.layout.spinner_category_down_item);
            spType.setAdapter(adapter);
            // Picking position 3 uses entry 2 of the pool's category list, and position 0 clears
            // the filter. Either way a refresh follows.
            spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        categoryId = 0L;
                    } else {
                        ReserveCategory category = CashierPool.reserveCategoryResult.getCateList().get(position - 1);
                        categoryId = category.getId();
                    }

                    rvContent.autoRefresh();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // Refreshes on every show that has category data, even when the categories did not change.
        rvContent.autoRefresh();
    }

    @MXBindClick(value = R.id.llSearch, interval = 1000)
    public void onSearch() {
        getManager().changeFragment(SearchReserveFragment.class);
    }

    @MXBindClick(value = R.id.btSave, interval = 1000)
    public void onSave() {
        // Saving needs a selection; without one a toast shows and the screen stays open.
        if (curSelectedData == null) {
            ToastUtil.showToast("请选择一个服务");
            return;
        }

        CashierPool.put("cur_reserve", curSelectedData);
        getManager().sendMessage(8, NewOrModifyOrderFragment.class.getName());
        onBackPressed();
    }

    @MXBindClick(value = R.id.layoutTitle, interval = 1000)
    @Override
    public boolean onBackPressed() {
        // Leaving clears the grid's data, so the next show starts empty until its refresh returns.
        servicesAdapter.clear();
        return super.onBackPressed();
    }

    @MXBindHandler(INIT_DATA_SUCCESS)
    public void initOrderSuccess() {
        // Page 1 replaces the grid and reopens load-more. Later pages append getMoreList, and an
        // empty one marks the end and steps currentPage back.
        if (currentPage == 1) {
            rvContent.finishRefresh(true);
            rvContent.setNoMoreData(false);
            rvContent.setEnableLoadMore(true);
            servicesAdapter.setDataList(CashierPool.reserveResult.getList());
        } else {
            if (CashierPool.reserveResult.getMoreList().size() > 0) {
                rvContent.finishLoadMore(true);
                servicesAdapter.getDataList().addAll(CashierPool.reserveResult.getMoreList());
                servicesAdapter.notifyDataSetChanged();
            } else {
                rvContent.finishLoadMoreWithNoMoreData();
                currentPage--;
            }
        }
    }

    @MXBindHandler(INIT_DATA_FAILURE)
    public void initOrderFailure() {
        // A failed page 1 empties the grid and ends the refresh as failed.
        if (currentPage == 1) {
            servicesAdapter.getDataList().clear();
            servicesAdapter.notifyDataSetChanged();
            rvContent.finishRefresh(false);
        } else {
            rvContent.finishLoadMore(false);
            // A failed page is not kept, so the next load-more asks for the same page again.
            currentPage--;
        }
    }

    /**
     * Message codes routed to the handler methods above by value, so each must match what the
     * sender uses.
     */
    public static final int INIT_DATA_SUCCESS = 3;
    public static final int INIT_DATA_FAILURE = 4;
}
