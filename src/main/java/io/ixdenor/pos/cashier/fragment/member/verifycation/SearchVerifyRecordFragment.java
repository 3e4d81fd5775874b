/*
 * Searches verification records by the text typed in edtSearch and shows the results in a paged
 * list with pull-to-refresh and load-more. onSearch copies the input into searchValue and starts a
 * refresh. Both listeners send HttpAction.queryVerifyRecord only when searchValue is not empty;
 * otherwise they just end the spinner. belongType, set in onShow from the "scan_type" role, goes
 * with every query. The handlers read CashierPool.verifyRecordResult, and tapping a row stores it
 * as "cur_verify_record" and opens VerificationDetailFragment.
 */
package io.ixdenor.pos.cashier.fragment.member.verifycation;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.VerifyRecordAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.data.MemberCouponsData;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.MXRecycleView;
import io.ixdenor.pos.cashier.view.MXRefreshLayout;

import java.util.Objects;

@MXInjectLayout(R.layout.fragment_search_verify_record)
public class SearchVerifyRecordFragment extends MXBaseFragment<MXBaseData> {
    public static final int INIT_RECORD_SUCCESS = 1;
    public static final int INIT_RECORD_FAILURE = 2;

    @MXBindView(R.id.ibBack)
    private TextView ibBack;

    @MXBindView(R.id.mxRecycleView)
    private MXRecycleView mxRecycleView;

    @MXBindView(R.id.edtSearch)
    private EditText edtSearch;

    private VerifyRecordAdapter verifyRecordAdapter;

    /**
     * An empty value means no search has been run, and both listeners check for that.
     */
    private String searchValue = "";
    /**
     * This follows the same paging rule as the record list: it is raised before a load-more and
     * lowered when that page fails or is empty.
     */
    private int currentPage = 1;
    private int pageCount = 15;
    /**
     * This stays null until onShow sees role 1 or 4, and any other role keeps whatever value was
     * set before.
     */
    private String belongType;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        verifyRecordAdapter = new VerifyRecordAdapter(getActivity());
        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mxRecycleView.setAdapter(verifyRecordAdapter);
        mxRecycleView.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean isManualRefresh) {
                // Pulling to refresh before any search only ends the refresh animation and sends
                // no request.
                if (!searchValue.isEmpty()) {
                    currentPage = 1;
                    mxRecycleView.setEnableLoadMore(false);
                    // The three id arguments are 0 and the fourth is fixed at 1; only the search
                    // text, belongType and paging change between calls.
                    HttpAction.queryVerifyRecord(0l,
                            0l,
                            0l,
                            1,
                            searchValue,
                            "",
                            "",
                            belongType,
                            currentPage,
                            pageCount);
                }
                else
                    mxRecycleView.finishRefresh();
            }

            @Override
            public void onLoadMoreListener() {
                // This is the same guard for load-more, so the footer spinner is closed without a
                // request.
                if (!searchValue.isEmpty()) {
                    currentPage++;
                    HttpAction.queryVerifyRecord(0l,
                            0l,
                            0l,
                            1,
                            searchValue,
                            "",
                            "",
                            belongType,
                            currentPage,
                            pageCount);
                }
                else
                    mxRecycleView.finishLoadMore();
            }
        });
        verifyRecordAdapter.setOnItemClickListener(view1 -> {
            MemberCouponsData data = (MemberCouponsData)view1.getTag();
            if (data == null)
                return;

            CashierPool.put("cur_verify_record", data);
            getManager().changeFragment(VerificationDetailFragment.class);
        });
        // Gaining focus opens the soft keyboard and losing it closes the keyboard for this field.
        edtSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtSearch, 0);
            }
            else {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(edtSearch.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS );
            }
        });
        // Requesting focus here runs the focus listener, so the keyboard is already open on the
        // first showing.
        edtSearch.requestFocus();
        mxRecycleView.initTips(0, "请输入查询核销信息");
    }


    @Override
    protected void onShow() {
        super.onShow();
        // Every showing clears the text, the rows and the tip. searchValue is not reset, so a
        // refresh pulled before the next search repeats the previous query.
        edtSearch.getText().clear();
        verifyRecordAdapter.clear();
        edtSearch.requestFocus();
        mxRecycleView.initTips(0, "请输入查询核销信息");

        int curRole = (int)CashierPool.get("scan_type", 0);
        // There is no default case, so a role other than 1 or 4 leaves the title and belongType
        // unchanged.
        switch (curRole) {
            case 1:
                ibBack.setText(R.string.search_verify_record);
                belongType = "merchant";
                break;

            case 4:
                ibBack.setText(R.string.search_verify_record_yx);
                belongType = "agent";
                break;
        }
    }

    /**
     * 返回操作(包括右上角的返回按钮)
     */
    @MXBindClick(value = R.id.ibBack, interval = 1000)
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @MXBindClick(value = R.id.btnSearch, interval = 1000)
    public void onSearch() {
        // This local value shadows the field. Empty input shows a toast and leaves the previous
        // search value in place.
        String searchValue = edtSearch.getText().toString();
        if (searchValue.isEmpty()) {
            Toast.makeText(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // The field must be set before autoRefresh, because the refresh listener reads it and
        // resets the page to 1.
        this.searchValue = searchValue;
        mxRecycleView.autoRefresh();
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS );
    }


    /**
     * Page 1 replaces the rows and turns load-more back on, and later pages are appended. An empty
     * later page ends the list, and the counter drops so it still names the last page shown.
     */
    @MXBindHandler(INIT_RECORD_SUCCESS)
    public void initCardSuccess() {
        if (currentPage == 1) {
            mxRecycleView.finishRefresh(true);
            mxRecycleView.setNoMoreData(false);
            mxRecycleView.setEnableLoadMore(true);

            verifyRecordAdapter.setDataList(CashierPool.verifyRecordResult.getRecordList());
        }
        else {
            if (CashierPool.verifyRecordResult.getMoreRecordList().size() > 0) {
                mxRecycleView.finishLoadMore(true);
                verifyRecordAdapter.getDataList().addAll(CashierPool.verifyRecordResult.getMoreRecordList());
                verifyRecordAdapter.notifyDataSetChanged();
            }
            else {
                mxRecycleView.finishLoadMoreWithNoMoreData();
                currentPage--;
            }
        }
        // The tip is 0 while no rows exist, whether or not a search has run, and 4 once rows
        // exist.
        mxRecycleView.initTips(verifyRecordAdapter.getDataList().size() != 0 ? 4 : 0);
    }

    @MXBindHandler(INIT_RECORD_FAILURE)
    public void initCardFailure() {
        // If page 1 fails, rows from an earlier search are cleared; if a later page fails, the
        // rows are kept and the counter drops back.
        if (currentPage == 1) {
            verifyRecordAdapter.getDataList().clear();
            verifyRecordAdapter.notifyDataSetChanged();
            mxRecycleView.finishRefresh(false);
        }
        else {
            mxRecycleView.finishLoadMore(false);
            currentPage--;
        }
    }

}
