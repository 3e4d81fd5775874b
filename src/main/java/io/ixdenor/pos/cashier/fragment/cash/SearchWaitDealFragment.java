/*
 * Searches trades awaiting handling by free text and requests one page of 20 results, showing a
 * text placeholder when there is nothing to list. onSearch sends the query with fixed pay-status
 * and POS-type filters, and the reply reaches initOrderSuccess or initOrderFailure through their
 * handler ids. Tapping a row requests that trade's detail, and GO_ORDER_DETAIL then opens the
 * detail screen. A need_fresh_wait_deal flag in CashierPool, set when leaving, makes the next
 * onShow repeat the search.
 */
package io.ixdenor.pos.cashier.fragment.cash;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.WaitDealTradeAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.fragment.trade.TradeDetailFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.QueryTradeListResult;

import java.util.ArrayList;
import java.util.Objects;

@MXInjectLayout(R.layout.fragment_search_wait_deal)
public class SearchWaitDealFragment extends MXBaseFragment<MXBaseData> {
    /**
     * Handler ids for the search reply (success or failure) and for the detail reply that opens
     * the detail screen.
     */
    public static final int INIT_ORDER_FAILURE = 1;
    public static final int INIT_ORDER_SUCCESS = 2;
    public static final int GO_ORDER_DETAIL = 3;
    @MXBindView(R.id.mxRecycleView)
    private RecyclerView mxRecycleView;
    @MXBindView(R.id.edtSearch)
    private EditText edtSearch;
    @MXBindView(R.id.tvEmpty)
    private TextView tvEmpty;
    private WaitDealTradeAdapter tradeAdapter;
    private ArrayList<String> posTypeList;
    private ArrayList<String> payStatusList;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fixed filters sent with every search: one pay status value and one POS type value.
        payStatusList = new ArrayList<>();
        payStatusList.add("OPERATE_SUCCESS");
        posTypeList = new ArrayList<>();
        posTypeList.add("2");
        tradeAdapter = new WaitDealTradeAdapter(getActivity());
        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mxRecycleView.setAdapter(tradeAdapter);
        // Each row's view carries its TradeData as its tag; a tap on a row without one is ignored.
        tradeAdapter.setOnItemClickListener((View v) -> {
            TradeData tradeData = (TradeData) v.getTag();
            if (tradeData == null) return;
            HttpAction.queryTradeDetail(tradeData.getTradeId(), 6);
        });
        edtSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The flag is cleared before searching so the repeat runs once. With an empty box,
        // onSearch only shows its prompt toast.
        if ((boolean) CashierPool.get("need_fresh_wait_deal", false)) {
            CashierPool.put("need_fresh_wait_deal", false);
            onSearch();
        }
    }

    /**
     * Returns the screen to its idle state: an empty box, no rows, and the placeholder asking for
     * input.
     */
    public void initData() {
        edtSearch.getText().clear();
        tradeAdapter.clear();
        edtSearch.requestFocus();
        tvEmpty.setVisibility(View.VISIBLE);
        tvEmpty.setText("请输入查询信息");
        mxRecycleView.setVisibility(View.GONE);
    }

    @MXBindClick(value = R.id.ivMenu, interval = 1000)
    @Override
    public boolean onBackPressed() {
        // Set on every exit, so the next onShow re-runs the search with whatever text is still in
        // the box.
        CashierPool.put("need_fresh_wait_deal", true);
        return super.onBackPressed();
    }

    @MXBindClick(value = R.id.btnSearch, interval = 1000)
    public void onSearch() {
        String searchInfo = edtSearch.getText().toString();
        // The keyboard is hidden only once there is text to search.
        if (searchInfo.isEmpty()) {
            Toast.makeText(getActivity(), "请输入查询内容", Toast.LENGTH_SHORT).show();
            return;
        }
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Always asks for page 1 with 20 rows; this screen has no paging.
        HttpAction.queryWaitDealTradeBySearch(searchInfo, payStatusList, posTypeList, 1, 20);
    }

    @MXBindHandler(INIT_ORDER_SUCCESS)
    public void initOrderSuccess(Bundle bundle) {
        QueryTradeListResult result = (QueryTradeListResult) MXObjectParsorImpl.parseObject(bundle.getString("result"), QueryTradeListResult.class);
        // A non-empty list swaps the placeholder for the list; an empty one shows the no-data text
        // instead.
        if (result.getTradeList().size() > 0) {
            tvEmpty.setVisibility(View.GONE);
            mxRecycleView.setVisibility(View.VISIBLE);
            tradeAdapter.setDataList(result.getTradeList());
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText("查无数据");
            mxRecycleView.setVisibility(View.GONE);
        }
    }

    @MXBindHandler(INIT_ORDER_FAILURE)
    public void initOrderFailure() {
        // A failed query shows the same no-data state as an empty result.
        tvEmpty.setVisibility(View.VISIBLE);
        tvEmpty.setText("查无数据");
        mxRecycleView.setVisibility(View.GONE);
    }

    @MXBindHandler(GO_ORDER_DETAIL)
    public void goOrderDetail() {
        // Navigates only while visible, so a detail reply arriving after the user has left does
        // not change screens.
        if (isVisible()) {
            getManager().changeFragment(TradeDetailFragment.class);
        }
    }
}
