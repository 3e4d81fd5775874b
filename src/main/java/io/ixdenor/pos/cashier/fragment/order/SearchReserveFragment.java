/*
 * Lets the user search reservable services by keyword in a paged three-column grid, pick one, and
 * pass it on to NewOrModifyOrderFragment. A refresh sets currentPage to 1 and a load-more raises
 * it, and both call doWithSearch, which sends HttpAction.queryReserveList. The handlers then read
 * CashierPool.reserveResult and replace or append the adapter list, stepping the page back when a
 * later page is empty or a request fails. A click marks one item as selected, and onSave stores it
 * in the pool under "cur_reserve" before switching fragments.
 */
package io.ixdenor.pos.cashier.fragment.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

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
import io.ixdenor.pos.cashier.model.ReserveData;
import io.ixdenor.pos.cashier.view.GridItemDecoration;
import io.ixdenor.pos.cashier.view.MXRecycleView;
import io.ixdenor.pos.cashier.view.MXRefreshLayout;

import java.util.Objects;

/**
 * 搜索预约
 */
@MXInjectLayout(R.layout.fragment_search_reserve)
public class SearchReserveFragment extends MXBaseFragment<MXBaseData> {
    public static final int INIT_DATA_SUCCESS = 1;
    public static final int INIT_DATA_FAILURE = 2;
    public static final int OPERATE_ORDER_SUCCESS = 3;

    @MXBindView(R.id.edtSearch)
    private EditText edtSearch;
    @MXBindView(R.id.rvContent)
    private MXRecycleView rvContent;
    private ServicesAdapter servicesAdapter;
    /**
     * The item currently flagged as selected; the click listener keeps at most one item flagged,
     * and a first-page search sets this back to null.
     */
    private ReserveData curSelectedData;

    private String searchValue = "";
    //paging
    private int currentPage = 1;
    /**
     * Twelve rows per page fill four rows of the three-column grid.
     */
    private int pageCount = 12;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        servicesAdapter = new ServicesAdapter(getActivity());
        rvContent.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvContent.setAdapter(servicesAdapter);
        rvContent.addItemDecoration(new GridItemDecoration(8, 3));
        rvContent.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean isPassive) {
                currentPage = 1;
                doWithSearch();
            }

            @Override
            public void onLoadMoreListener() {
                currentPage++;
                doWithSearch();
            }
        });
        servicesAdapter.setOnItemClickListener(itemView -> {
            // Unflags the previous item before flagging the new one, so only one item shows as
            // selected; this relies on each item view's tag being a ReserveData.
            if (curSelectedData != null) {
                curSelectedData.setSelected(false);
            }
            curSelectedData = (ReserveData) itemView.getTag();
            curSelectedData.setSelected(true);
            servicesAdapter.notifyDataSetChanged();
        });
        edtSearch.setOnFocusChangeListener((focusTab, hasFocus) -> {
            if (hasFocus) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtSearch, 0);
            } else {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Each show clears the keyword and the list but starts no query; the grid stays empty
        // until the user searches.
        searchValue = "";
        edtSearch.getText().clear();
        servicesAdapter.clear();
        edtSearch.requestFocus();
        rvContent.initTips(0, "请输入查询信息");
    }

    private void doWithSearch() {
        // A new first-page search takes the keyword and drops the selection, since the selected
        // item may not be in the new list; later pages keep the keyword of the first.
        if (currentPage == 1) {
            searchValue = edtSearch.getText().toString();
            curSelectedData = null;
        }
        // Sent with the keyword and paging; the other arguments are passed unchanged on every
        // call.
        HttpAction.queryReserveList(0L, searchValue, 1, currentPage, pageCount);
    }

    @Override
    @MXBindClick(interval = 1000, value = R.id.imgBack)
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @MXBindClick(interval = 1000, value = R.id.imgSearch)
    public void onSearch() {
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        rvContent.autoRefresh();
    }

    @MXBindHandler(INIT_DATA_SUCCESS)
    public void initOrderSuccess() {
        // Page 1 replaces the list and clears the no-more-data state, so load-more works again.
        if (currentPage == 1) {
            rvContent.finishRefresh(true);
            rvContent.setNoMoreData(false);
            servicesAdapter.setDataList(CashierPool.reserveResult.getList());
        } else {
            // An empty later page ends the list and undoes the increment; for example, an empty
            // page 2 sets currentPage back to 1.
            if (CashierPool.reserveResult.getMoreList().size() > 0) {
                rvContent.finishLoadMore(true);
                servicesAdapter.getDataList().addAll(CashierPool.reserveResult.getMoreList());
                servicesAdapter.notifyDataSetChanged();
            } else {
                rvContent.finishLoadMoreWithNoMoreData();
                currentPage--;
            }
        }
        rvContent.initTips(servicesAdapter.getDataList().size() != 0 ? 4 : 0);
    }

    @MXBindHandler(INIT_DATA_FAILURE)
    public void initOrderFailure() {
        // A failed first page clears the list; a failed later page keeps the rows and steps the
        // page back.
        if (currentPage == 1) {
            servicesAdapter.getDataList().clear();
            servicesAdapter.notifyDataSetChanged();
            rvContent.finishRefresh(false);
        } else {
            rvContent.finishLoadMore(false);
            currentPage--;
        }
    }

    @MXBindHandler(OPERATE_ORDER_SUCCESS)
    public void initOrderOperatorSuccess() {
        // Acts only while visible, so a hidden screen shows no toast and starts no refresh.
        if (!isVisible()) {
            return;
        }
        ToastUtil.showToast(getActivity(), "操作成功");
        rvContent.autoRefresh();
    }

    @MXBindClick(interval = 1000, value = R.id.tvPublishOrder)
    public void onSave() {
        // Needs a selection; without one it only shows a toast. Otherwise it stores the item under
        // "cur_reserve", switches to NewOrModifyOrderFragment, and then sends it message 3,
        // addressed by its class name.
        if (curSelectedData == null) {
            ToastUtil.showToast("请选择一个服务");
            return;
        }
        CashierPool.put("cur_reserve", curSelectedData);
        getManager().changeFragment(NewOrModifyOrderFragment.class);
        getManager().sendMessage(3, NewOrModifyOrderFragment.class.getName());
    }
}
