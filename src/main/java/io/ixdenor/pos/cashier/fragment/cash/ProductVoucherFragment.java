/*
 * Lets the cashier pick products for a single-product voucher, from a list loaded 15 rows a page
 * and a search box that adds one product per query. doSearch and startSearch send HttpAction
 * requests, and the replies come back through the MXBindHandler methods keyed by the four int
 * constants. Adapter count changes, clearing, search hits and page loads all end in updateSummary,
 * which rebuilds the total amount and the selectCount field that onBackPressed checks. On leaving,
 * rows with a count above zero are copied into CashierPool.skuProductDataArrayList. A
 * need_clear_sku flag in CashierPool makes the next onShow reload from page one.
 */
package io.ixdenor.pos.cashier.fragment.cash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.ProductVoucherAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.dialog.ConfirmClearDialog;
import io.ixdenor.pos.cashier.fragment.SunMiScanFragment;
import io.ixdenor.pos.cashier.fragment.member.verifycation.VerifyScanFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.SkuProductData;
import io.ixdenor.pos.cashier.view.MXRecycleView;
import io.ixdenor.pos.cashier.view.MXRefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@MXInjectLayout(R.layout.fragment_product_voucher)
public class ProductVoucherFragment extends MXBaseFragment<MXBaseData> {

    /**
     * Handler ids for HttpAction replies: the INIT handlers treat the reply as one page of the
     * list, and the SEARCH handlers treat it as one looked-up product.
     */
    public static final int INIT_SUCCESS = 3;
    public static final int INIT_FAILURE = 4;
    public static final int SEARCH_SUCCESS = 1;
    public static final int SEARCH_FAILURE = 2;
    /**
     * Rows asked for per page. currentPage stays 0 until a first page is requested, and the
     * refresh listener only loads while it is 0.
     */
    int pageSize = 15;
    int currentPage = 0;
    /**
     * Total selected quantity over all rows, recomputed by updateSummary. While it is above zero
     * onBackPressed prompts instead of leaving, and callers set it to 0 to skip that prompt.
     */
    int selectCount;
    private ProductVoucherAdapter adapter;
    /**
     * Read from CashierPool in onShow, default true. When false, onBackPressed clears the
     * selection without showing the dialog.
     */
    private boolean showTips;
    @MXBindView(R.id.etSearch)
    private EditText etSearch;

    @MXBindView(R.id.tvAmount)
    private TextView tvAmount;
    @MXBindView(R.id.tvCount)
    private TextView tvCount;

    @MXBindView(R.id.mxRecycleView)
    private MXRecycleView mxRecycleView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etSearch.requestFocus();
        // Passing updateSummary lets the adapter refresh the totals whenever a row's count
        // changes.
        adapter = new ProductVoucherAdapter(getActivity(), this::updateSummary);
        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mxRecycleView.setAdapter(adapter);
        // Hides the soft keyboard whenever the search box loses focus.
        etSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        mxRecycleView.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean isForce) {
                // Only a first load goes through. Once a page has been requested, a
                // pull-to-refresh just ends unsuccessfully until onShow or setInitFailure sets
                // currentPage back to 0.
                if (currentPage == 0) {
                    currentPage = 1;
                    // Load-more stays off while page 1 is pending; initSuccess turns it back on.
                    mxRecycleView.setEnableLoadMore(false);
                    doSearch();
                } else {
                    mxRecycleView.finishRefresh(false);
                }
            }

            @Override
            public void onLoadMoreListener() {
                // The page number is advanced before the request, and initSuccess steps it back if
                // that page comes back empty.
                currentPage++;
                doSearch();
            }
        });

    }

    private void doSearch() {
        HttpAction.querySku(currentPage, pageSize);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Re-read on every show, because the dialog's no-tips choice writes false into the pool.
        showTips = (boolean) CashierPool.get("need_show_tips", true);
        if ((boolean) CashierPool.get("need_clear_sku", false)) {
            // The flag is reset first so the reload happens once. currentPage 0 lets the refresh
            // listener accept the auto refresh.
            CashierPool.put("need_clear_sku", false);
            currentPage = 0;
            mxRecycleView.autoRefresh();
        } else {
            updateSummary();
        }
    }

    @MXBindClick(value = R.id.tvScanFindMember, interval = 1000)
    private void scanFindMember() {
        // The device model decides which scanner screen opens; both are reached after scan_type is
        // stored in the pool.
        CashierPool.put("scan_type", 10);
        if (PhoneModelUtil.isSunMi()) {
            getManager().changeFragment(SunMiScanFragment.class);
        } else {
            getManager().changeFragment(VerifyScanFragment.class);
        }
    }

    @MXBindClick(value = R.id.btnSearch, interval = 1000)
    public void startSearch() {
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        String cardId = etSearch.getText().toString();
        // Empty input only shows a toast. Otherwise the query asks for page 1 with size 1, and
        // searchSuccess uses only the first entry.
        if (cardId.length() == 0) {
            ToastUtil.showToast("请输入搜索内容");
            return;
        }
        HttpAction.querySku(cardId, 1, 1);
    }

    @MXBindClick(value = R.id.tvClear, interval = 1000)
    public void tvClear() {
        // Zeroes every row's count, then redraws and recomputes, which also brings selectCount
        // back to 0.
        for (SkuProductData data : adapter.getDataList()) {
            data.setSelectCount(0);
        }
        adapter.notifyDataSetChanged();
        updateSummary();
    }

    @MXBindClick(value = R.id.btnOk, interval = 1000)
    public void btnOk() {
        // Zeroing selectCount skips the confirm dialog, so onBackPressed keeps the current
        // selection and saves it.
        selectCount = 0;
        onBackPressed();
    }

    @MXBindClick(value = R.id.ibBack, interval = 1000)
    @Override
    public boolean onBackPressed() {
        // With a selection, leaving is deferred. Each dialog choice, and the no-tips path, zeroes
        // selectCount and calls onBackPressed again; that call takes the else branch and saves
        // whatever is still selected. onNoClear keeps the counts, while onClear and onClearNoTips
        // drop them. The first call returns false so it does not leave.
        if (selectCount > 0) {
            if (showTips) {
                ConfirmClearDialog dialog = showDialog(ConfirmClearDialog.class);
                // initData runs from the show listener, after the dialog is on screen.
                dialog.setOnShowListener(dialog1 -> dialog.initData("单品券提示", "是否清空已选的单品券商品？", new ConfirmClearDialog.ClearListener() {
                    @Override
                    public void onNoClear() {
                        selectCount = 0;
                        onBackPressed();
                    }

                    @Override
                    public void onClear() {
                        tvClear();
                        selectCount = 0;
                        onBackPressed();
                    }

                    @Override
                    public void onClearNoTips() {
                        CashierPool.put("need_show_tips", false);
                        tvClear();
                        selectCount = 0;
                        onBackPressed();
                    }
                }));
            } else {
                tvClear();
                selectCount = 0;
                onBackPressed();
            }
            return false;
        } else {
            // Rebuilds the shared list in place from the rows whose count is above zero. Counts 2,
            // 0 and 1 store two entries, each the row object itself carrying its count.
            if (CashierPool.skuProductDataArrayList == null) {
                CashierPool.skuProductDataArrayList = new ArrayList<>();
            } else {
                CashierPool.skuProductDataArrayList.clear();
            }
            for (SkuProductData data : adapter.getDataList()) {
                if (data.getSelectCount() > 0) {
                    CashierPool.skuProductDataArrayList.add(data);
                }
            }
            return super.onBackPressed();
        }
    }

    @MXBindHandler(INIT_SUCCESS)
    public void initSuccess(Bundle bundle) {
        JSONObject object = JSONObject.parseObject(bundle.getString("result"));
        // A reply without a list key is ignored entirely.
        if (object.getString("list") != null) {
            List<SkuProductData> list = JSON.parseArray(object.getString("list"), SkuProductData.class);
            // 当前页是第一页，清空原来列表数据
            if (currentPage == 1) {
                // Page 1 replaces the rows and re-enables the load-more that the refresh listener
                // disabled.
                adapter.getDataList().clear();
                mxRecycleView.finishRefresh(true);
                mxRecycleView.setNoMoreData(false);
                mxRecycleView.setEnableLoadMore(true);
            } else {
                if (list.size() > 0) {
                    mxRecycleView.finishLoadMore(true);
                } else {
                    // An empty later page marks the end and steps currentPage back. If page 3
                    // comes back empty, currentPage returns to 2, so the next load-more asks for
                    // page 3 again.
                    mxRecycleView.finishLoadMoreWithNoMoreData();
                    currentPage--;
                }
            }
            if (list.size() > 0) {
                adapter.getDataList().addAll(list);
                adapter.notifyDataSetChanged();
            }
            updateSummary();
        }
    }

    @MXBindHandler(SEARCH_SUCCESS)
    public void searchSuccess(Bundle bundle) {
        JSONObject object = JSONObject.parseObject(bundle.getString("result"));
        if (object.getJSONArray("list") != null) {
            JSONArray array = object.getJSONArray("list");
            if (array.size() > 0) {
                // Only the first entry is used. A row with a matching id gets its count raised
                // through plusCount; a new product goes to the top with count 1.
                SkuProductData data = JSONObject.parseObject(array.get(0).toString(), SkuProductData.class);
                boolean isContained = false;
                for (SkuProductData productData : adapter.getDataList()) {
                    if (productData.getId() == data.getId()) {
                        productData.plusCount();
                        isContained = true;
                        break;
                    }
                }
                if (!isContained) {
                    data.setSelectCount(1);
                    adapter.getDataList().add(0, data);
                }
                adapter.notifyDataSetChanged();
                // The box is cleared so the next scan or typed entry starts fresh.
                etSearch.getText().clear();
                updateSummary();
            } else {
                ToastUtil.showToast("查无商品");
            }
        } else {
            ToastUtil.showToast("查无商品");
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateSummary() {
        // Sums price times count over all rows and adds up the units. For example, 12.50 x 2 plus
        // 3.00 x 1 gives 28.00 and a selectCount of 3; rows with count 0 add nothing.
        BigDecimal summary = MXUtilsBigDecimal.BIG_DECIMAL_ZERO;
        selectCount = 0;
        for (SkuProductData data : adapter.getDataList()) {
            summary = summary.add(data.getPrice().multiply(MXUtilsBigDecimal.getBigDecimal(data.getSelectCount() + "")));
            selectCount += data.getSelectCount();
        }
        tvAmount.setText(getString(R.string.rmb) + MXUtilsBigDecimal.bigDecimal2String_2(summary));
        tvCount.setText("共" + selectCount + "个");
    }

    @MXBindHandler(SEARCH_FAILURE)
    public void searchFailure() {
        ToastUtil.showToast("查无商品");
    }

    @MXBindHandler(INIT_FAILURE)
    public void setInitFailure() {
        // Drops all rows on a failed page load, including pages that loaded earlier.
        adapter.clear();
        // With the rows gone the counter starts again from 0, so a refresh reloads the first page.
        if (currentPage > 1) {
            // A page above 1 means a load-more was pending; otherwise the initial refresh was.
            mxRecycleView.finishLoadMore(false);
        } else {
            mxRecycleView.finishRefresh(false);
        }
        currentPage = 0;
    }
}
