/*
 * Searches deposit orders by a typed key and opens the detail of a chosen order or trade. onSearch
 * sends the key through HttpAction, and the methods bound to the handler codes below show the rows
 * or an empty message, or switch screens. A row tap goes through the permission-annotated
 * onProductDetail, which starts a detail query; GO_DETAIL then switches to DepositDetailFragment
 * and hands over the bundle. The pool flag need_fresh_deposit_search decides whether onShow wipes
 * the key and list or keeps them.
 */
package io.ixdenor.pos.cashier.fragment.member.saveAndTake;

import android.content.Context;
import android.os.Bundle;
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
import io.ixdenor.pos.cashier.adapter.SaveTakeAdapter;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.fragment.trade.TradeDetailFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.DepositOrderData;
import io.ixdenor.pos.cashier.model.DepositOrderResult;

import java.util.Objects;

@MXInjectLayout(R.layout.fragment_search_deposit)
public class SearchSaveTakeFragment extends MXBaseFragment<MXBaseData> {
    @MXBindView(R.id.tvEmpty)
    private TextView tvEmpty;
    @MXBindView(R.id.edtSearch)
    private EditText edtSearch;
    @MXBindView(R.id.mxRecycleView)
    private RecyclerView mxRecycleView;

    /**
     * Created in onViewCreated; onShow and initOrderSuccess use it, so they rely on the view
     * having been created first.
     */
    private SaveTakeAdapter dataAdapter;

    /**
     * Message codes given to MXBindHandler to route each outcome to one of the handler methods in
     * this class.
     */
    public final static int INIT_SEARCH_SUCCESS = 1;
    public final static int INIT_SEARCH_FAILURE = 2;
    public final static int FIND_ORDER_SUCCESS = 3;
    public final static int OPERATE_SUCCESS = 4;
    public final static int GO_DETAIL = 5;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataAdapter = new SaveTakeAdapter(getActivity());

        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mxRecycleView.setAdapter(dataAdapter);
        // Each row's tag is read as a DepositOrderData, and the tap is routed through
        // onProductDetail so that method's permission annotation covers it.
        dataAdapter.setOnItemClickListener(view1 -> {
            onProductDetail((DepositOrderData) view1.getTag());
        });

        // Hides the soft keyboard once the search box loses focus, including when onShow calls
        // clearFocus on a return visit.
        edtSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager test = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                test.hideSoftInputFromWindow(edtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * A null row is ignored; otherwise only the order id is sent, and the detail screen opens
     * later through goDetail.
     */
    @MXCheckPermission("deposit_product_detail")
    public void onProductDetail(DepositOrderData data) {
        if (data == null) return;
        HttpAction.queryDepositDetail(data.getId());
    }

    @MXBindHandler(OPERATE_SUCCESS)
    public void operateSuccess(){
        // The search is re-run only while this screen is visible; onSearch still stops with a
        // toast if the box is empty.
        if(isVisible()){
            onSearch();
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The flag defaults to true, so the first show resets the screen; it is then set to false,
        // so later shows keep the typed key and rows until true is put back into the pool.
        if ((boolean) CashierPool.get("need_fresh_deposit_search", true)) {
            CashierPool.put("need_fresh_deposit_search", false);
            edtSearch.getText().clear();
            dataAdapter.clear();
            edtSearch.requestFocus();
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText("请输入查询信息");
            mxRecycleView.setVisibility(View.GONE);
        } else {
            // Clearing focus fires the focus listener, which hides the keyboard.
            edtSearch.clearFocus();
        }
    }

    @MXBindClick(value = R.id.cllBack, interval = 1000)
    @Override
    public boolean onBackPressed() {
        // Clears the pool's need_fresh_order flag before the default back handling; the same
        // method is bound to the cllBack click with interval 1000.
        CashierPool.put("need_fresh_order", false);
        return super.onBackPressed();
    }

    //搜索
    @MXBindClick(value = R.id.cllSearch, interval = 1000)
    public void onSearch() {
        String key = edtSearch.getText().toString();
        // The key is not trimmed, so only a truly empty box is rejected; a key of spaces is sent
        // as typed.
        if (key.isEmpty()) {
            Toast.makeText(getActivity(), "请输入查询内容", Toast.LENGTH_SHORT).show();
            return;
        } else {
            InputMethodManager test = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
            test.hideSoftInputFromWindow(edtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Always asks for page 1 with 20 rows; no later page is requested in this fragment.
        HttpAction.queryDepositProductListBySearch(key, 1, 20);
    }

    //请求搜索成功
    @MXBindHandler(INIT_SEARCH_SUCCESS)
    public void initOrderSuccess(Bundle bundle) {
        // Parses the bundle's result string; a non-empty list replaces the adapter's rows, and an
        // empty one shows the no-data label in place of the list.
        DepositOrderResult result = MXObjectParsorImpl.parseObject(bundle.getString("result"), DepositOrderResult.class);
        if (result.getList().size() > 0) {
            tvEmpty.setVisibility(View.GONE);
            mxRecycleView.setVisibility(View.VISIBLE);
            dataAdapter.setDataList(result.getList());
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText("查无数据");
            mxRecycleView.setVisibility(View.GONE);
        }
    }


    //查找order成功
    @MXBindHandler(FIND_ORDER_SUCCESS)
    public void findOrderSuccess(Bundle bundle) {
        TradeData order = MXObjectParsorImpl.parseObject(bundle.getString("result"), TradeData.class);
        // A null parse only shows a toast; otherwise the trade is stored under cur_trade before
        // the switch to TradeDetailFragment.
        if (order == null) {
            ToastUtil.showToast("查无数据");
            return;
        }
        CashierPool.put("cur_trade", order);
        getManager().changeFragment(TradeDetailFragment.class);
    }

    //请求搜索失败
    @MXBindHandler(INIT_SEARCH_FAILURE)
    public void initOrderFailure() {
        // Failure gives the same empty view as a search with no rows.
        tvEmpty.setVisibility(View.VISIBLE);
        tvEmpty.setText("查无数据");
        mxRecycleView.setVisibility(View.GONE);
    }

    //跳转寄存详情
    @MXBindHandler(GO_DETAIL)
    public void goDetail(Bundle bundle) {
        // Ignored while hidden, so a late reply cannot switch screens from the background.
        if (!isVisible()) return;

        // changeFragment returns the shown instance; the bundle is handed over in a show listener
        // that removes itself, so initData runs on the next show only.
        DepositDetailFragment f = getManager().changeFragment(DepositDetailFragment.class);
        f.setOnShowListener((fragment) -> {
            f.initData(bundle);
            f.setOnShowListener(null);
        });
    }
}
