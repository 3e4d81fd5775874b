/*
 * Searches members through HttpAction.queryMember and shows the pages of results in a refreshable
 * list, then routes a chosen member by searchFor: detail lookup (1), back to the deposit screen
 * (2) or back to the cash screen (3). Replies arrive asynchronously in the handler methods bound
 * with MXBindHandler, which read CashierPool.queryMemberResult and adjust currentPage. In mode 1 a
 * card read is started on show through SearchMemberFragmentReadListener, and its lookup reply
 * comes back as READ_CARD_MEMBER_SUCCESS or READ_CARD_MEMBER_FAIL. Any detail lookup passes
 * through onMemberDetail, which hands performMemberDetail to MXAspectj's permission check.
 */
package io.ixdenor.pos.cashier.fragment.member;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.MXAspectj;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.MemberAdapter;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.utils.ReadCardControl;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.SunMiScanFragment;
import io.ixdenor.pos.cashier.fragment.cash.CashFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.QueryMemberResult;
import io.ixdenor.pos.cashier.view.IconTextView;
import io.ixdenor.pos.cashier.view.MXRecycleView;
import io.ixdenor.pos.cashier.view.MXRefreshLayout;

import java.lang.annotation.Annotation;
import java.util.Objects;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

@MXInjectLayout(R.layout.fragment_search_member)
public class SearchMemberFragment extends MXBaseFragment<MXBaseData> {
    @MXBindView(R.id.etSearch)
    private EditText etSearch;
    @MXBindView(R.id.mxRecycleView)
    private MXRecycleView mxRecycleView;

    @MXBindView(R.id.imgScan)
    private IconTextView imgScan;

    private MemberAdapter memberAdapter;
    /**
     * Captured from the manager in onViewCreated and put back by the SET_BACK handler.
     */
    private String lastTag;
    /**
     * One-based page of the current query; raised before a load-more and lowered again when that
     * page comes back empty or fails.
     */
    private int currentPage = 1;
    private int pageSize = 15;//默认页容量
    /**
     * Changed only by startSearch and setSearchFor; refresh and load-more reuse it, so text typed
     * without pressing search is not queried.
     */
    private String searchValue = "";
    /**
     * For any other value, taps and scan results only store cur_member and do nothing else.
     */
    private int searchFor = 1;//用于区分 前往不同的界面/1, 查看会员详情, 2,返回到充值界面 3,返回到商品界面

    public final static int READ_CARD_MEMBER_SUCCESS = 5;//刷卡返回成功
    public final static int READ_CARD_MEMBER_FAIL = 6;//刷卡返回失败
    public final static int SEARCH_SUCCESS = 1;
    public final static int SEARCH_FAILURE = 2;
    public final static int SET_BACK = 3;
    public static final int SCAN_FIND_SUCCESS = 4;//扫码查找成功

    // AspectJ join point and cached annotation for the permission check around onMemberDetail
    private static Annotation memberDetailAnnotation;
    private static JoinPoint.StaticPart memberDetailJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SearchMemberFragment.java", SearchMemberFragment.class);
        // Static part describing onMemberDetail(MemberData data) returning void; it is built once
        // here and joined with each call's arguments in onMemberDetail.
        memberDetailJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onMemberDetail",
                        "io.ixdenor.pos.cashier.fragment.member.SearchMemberFragment", "io.ixdenor.pos.cashier.data.MemberData",
                        "data", "", "void"), 210);
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        lastTag = manager.getLastTag();
        memberAdapter = new MemberAdapter(getActivity());


        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mxRecycleView.setAdapter(memberAdapter);
        mxRecycleView.setMxListener(new MXRefreshLayout.MXListener() {
            @Override
            public void onRefreshListener(boolean withAnimation) {
                // A refresh always restarts from page 1 and turns load-more off until
                // searchSuccess decides from the size of the first page.
                currentPage = 1;
                mxRecycleView.setEnableLoadMore(false);
                doWithSearch(searchValue, currentPage, pageSize);
            }

            @Override
            public void onLoadMoreListener() {
                // With no result held yet, load-more asks for page 1 instead of moving to the next
                // page.
                if (CashierPool.queryMemberResult == null) {
                    currentPage = 1;
                    doWithSearch(searchValue, currentPage, pageSize);
                } else {
                    currentPage++;
                    doWithSearch(searchValue, currentPage, pageSize);
                }

            }
        });
        memberAdapter.setOnItemClickListener(view -> {
            MemberData data = (MemberData) view.getTag();
            //查看会员信息

            if (data != null) {
                // The member is stored in CashierPool before routing, so it is set in every mode.
                CashierPool.put("cur_member", data);
                // For example, with searchFor 3 this fragment is left first, then SET_BACK carries
                // the member as JSON under the "member" key to MainFragment and CashFragment.
                switch (searchFor) {
                    case 1:
                        onMemberDetail(data);
                        break;
                    case 2:
                        CashierPool.put("need_deposit", false);
                        onBackPressed();
                        getManager().sendMessage(2, DepositFragment.class.getName());
                        break;
                    case 3:
                        onBackPressed();
                        Bundle bundle = new Bundle();
                        bundle.putString("member", JSON.toJSONString(data));
                        getManager().sendMessage(SET_BACK, bundle, MainFragment.class.getName(), CashFragment.class.getName());
                        break;
                    default:
                        break;
                }
            }


        });
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etSearch, 0);
                } else {
                    // requireNonNull throws if the activity returns no input method service.
                    InputMethodManager imm = ((InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)));
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        etSearch.requestFocus();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Card reading is started only in detail mode.
        if (searchFor == 1) {
            startReadCard();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (ReadCardControl.getInstance().canReadCard()) {
                ReadCardControl.getInstance().pauseReadeCard();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reading is paused on pause except where isRealContainWPApp holds; onHiddenChanged pauses
        // it when the fragment is hidden.
        if (!PhoneModelUtil.isRealContainWPApp() && ReadCardControl.getInstance().canReadCard()) {
            ReadCardControl.getInstance().pauseReadeCard();
        }
    }

    private void startReadCard() {
        if (ReadCardControl.getInstance().canReadCard()) {
            // On SunMi devices a running read is paused first, then a new read starts with a fresh
            // listener bound to this fragment.
            if (PhoneModelUtil.isSunMi()) {
                ReadCardControl.getInstance().pauseReadeCard();
            }
            ReadCardControl.getInstance().startReadCard(new SearchMemberFragmentReadListener(this));
        }
    }

    private void doWithSearch(String searchValue, int currentPage, int pageSize) {
        // In cash mode an empty query is refused and the refresh is ended; the other modes send
        // the query even when it is empty.
        if (searchFor == 3) {
            if (searchValue.length() == 0) {
                ToastUtil.showToast("请输入搜索内容");
                mxRecycleView.finishRefresh(true);
            } else {
                HttpAction.queryMember(searchValue, null, currentPage, pageSize);
            }
        } else {
            HttpAction.queryMember(searchValue, null, currentPage, pageSize);
        }
    }

    /**
     * Runs only when the permission check proceeds; members whose id is zero or negative are not
     * looked up.
     */
    static final void performMemberDetail(SearchMemberFragment fragment, MemberData data, JoinPoint point) {
        if (data.getMemberId() > 0) {
            HttpAction.queryMemberDetail(data.getMemberId());
        }
    }

    // Hands performMemberDetail to MXAspectj's "member_detail" permission check
    @MXCheckPermission("member_detail")
    public void onMemberDetail(MemberData data) {
        try {
            // A join point is built from this fragment and the member on each call.
            JoinPoint point = Factory.makeJP(memberDetailJoinPoint, this, this, data);
            MXAspectj aspectj = MXAspectj.aspectOf();
            Object[] state = {this, data, point};
            ProceedingJoinPoint closurePoint = new SearchMemberFragmentMemberDetailClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = memberDetailAnnotation;
            // The annotation is looked up by reflection on the first call and kept in the static
            // field afterwards.
            if (annotation == null) {
                annotation = SearchMemberFragment.class.getDeclaredMethod("onMemberDetail", MemberData.class)
                        .getAnnotation(MXCheckPermission.class);
                memberDetailAnnotation = annotation;
            }
            // Whether performMemberDetail runs is decided by checkPermission, through the closure
            // linked above.
            aspectj.checkPermission(closurePoint, (MXCheckPermission) annotation);
        } catch (Throwable thrown) {
            // rethrow lets any checked exception leave this method unwrapped.
            throw rethrow(thrown);
        }
    }

    @MXBindClick(value = R.id.imgScan, interval = 1000)
    private void scanFindMember() {
        // Records the scan type in CashierPool, then opens the SunMi scanner or ScanMemberFragment
        // depending on the device.
        CashierPool.put("scan_type", 6);
        if (PhoneModelUtil.isSunMi()) {
            getManager().changeFragment(SunMiScanFragment.class);
        } else {
            getManager().changeFragment(ScanMemberFragment.class);
        }
    }


    @MXBindClick(value = R.id.ivSearch, interval = 1000)
    public void startSearch() {
        ((InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)))
                .hideSoftInputFromWindow(etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The box text becomes searchValue only here; the refresh started next searches with it.
        searchValue = etSearch.getText().toString();
        if (searchFor == 3) {
            if (searchValue.length() == 0) {
                ToastUtil.showToast("请输入搜索内容");
                return;
            } else {
                mxRecycleView.autoRefresh();
            }
        } else {
            mxRecycleView.autoRefresh();
        }

    }

    @MXBindHandler(SCAN_FIND_SUCCESS)
    public void scanFindSuccess(Bundle bundle) {
        // The result must carry a non-empty memberInfo string; otherwise a toast is shown and the
        // screen is left.
        JSONObject jsonObject = JSONObject.parseObject(bundle.getString("result"));
        if (jsonObject.getString("memberInfo") == null || jsonObject.getString("memberInfo").isEmpty()) {
            ToastUtil.showToast("会员查找异常");
            onBackPressed();
        } else {
            MemberData data = MXObjectParsorImpl.parseObject(jsonObject.getString("memberInfo"), MemberData.class);
            if (data != null) {
                CashierPool.put("cur_member", data);
                switch (searchFor) {
                    case 1:
                        onMemberDetail(data);
                        break;
                    case 2:
                        CashierPool.put("need_deposit", false);
                        onBackPressed();
                        getManager().sendMessage(2, DepositFragment.class.getName());
                        break;
                    case 3:
                        onBackPressed();
                        // The incoming bundle is reused, so its "result" entry travels with the
                        // member in SET_BACK.
                        bundle.putString("member", JSON.toJSONString(data));
                        getManager().sendMessage(SET_BACK, bundle, MainFragment.class.getName(), CashFragment.class.getName());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    @MXBindClick(value = 2131363057, interval = 1000)
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @MXBindHandler(READ_CARD_MEMBER_SUCCESS)
    @SuppressLint("SetTextI18n")
    public void readCardMemberSuccess(Bundle bundle) {
        // A reply that fails to parse or has no members is ignored without a message.
        QueryMemberResult result = MXObjectParsorImpl.parseObject(bundle.getString("result"), QueryMemberResult.class);
        if (result == null || result.getMemberList().size() == 0) {
            return;
        }
        String searchChipNumber = bundle.getString("search");
        MemberData memberData = null;
        for (MemberData member : result.getMemberList()) {
            // The first member whose chip number equals the searched one is taken; with no match
            // nothing happens.
            if (member.getChipNumber().equals(searchChipNumber)) {
                memberData = member;
                break;
            }
        }

        if (memberData == null) {
            return;
        }
        // A matched card always leads to the detail lookup, whatever searchFor holds.
        onMemberDetail(memberData);


    }

    @MXBindHandler(SEARCH_SUCCESS)
    public void searchSuccess() {
        // Page 1 replaces the list and enables load-more only if it is non-empty; later pages
        // append getMoreMemberList, and an empty one steps currentPage back, so if page 3 returns
        // nothing currentPage returns to 2 and the next load-more asks for page 3 again.
        if (currentPage == 1) {
            mxRecycleView.finishRefresh(true);
            memberAdapter.setDataList(CashierPool.queryMemberResult.getMemberList());
            mxRecycleView.setEnableLoadMore(CashierPool.queryMemberResult.getMemberList().size() > 0);
        } else {
            mxRecycleView.finishLoadMore(true);
            if (CashierPool.queryMemberResult.getMoreMemberList().size() > 0) {
                memberAdapter.getDataList().addAll(CashierPool.queryMemberResult.getMoreMemberList());
                memberAdapter.notifyDataSetChanged();
            } else {
                currentPage--;
            }
        }

        // initTips gets 0 when the list is empty and 4 otherwise.
        mxRecycleView.initTips(memberAdapter.getDataList().size() == 0 ? 0 : 4);
    }

    @MXBindHandler(SET_BACK)
    public void setBack() {
        // Restores the tag taken from the manager when the view was created.
        getManager().setLastTag(lastTag);
    }

    @MXBindHandler(SEARCH_FAILURE)
    public void searchFailure() {
        // Failure on page 1 only ends the refresh; on a later page the page number is rolled back
        // so the same page is requested next time.
        if (currentPage == 1) {
            mxRecycleView.finishRefresh(false);
        } else {
            mxRecycleView.finishLoadMore(false);
            currentPage--;
        }
    }

    /**
     * Touches the views, so it needs onViewCreated to have run; modes 1 and 2 clear and refresh at
     * once, while mode 3 clears and waits for an explicit search.
     */
    public void setSearchFor(int searchFor) {
        this.searchFor = searchFor;

        mxRecycleView.setEnableLoadMore(false);
        switch (searchFor) {
            case 1:
                etSearch.getText().clear();
                searchValue = "";
                memberAdapter.clear();
                mxRecycleView.autoRefresh();
                break;
            case 2:
                etSearch.getText().clear();
                searchValue = "";
                memberAdapter.clear();
                mxRecycleView.autoRefresh();
                break;
            case 3:
                etSearch.getText().clear();
                searchValue = "";
                memberAdapter.clear();
                break;
            default:
                break;
        }
    }

    /**
     * Set to true by the read listener on success, failure and timeout.
     */
    boolean isAfterReadCard;

    @MXBindHandler(READ_CARD_MEMBER_FAIL)
    public void readCardMemberFail() {
        ToastUtil.showToast("刷卡没找到会员");
        // Reading is restarted so the next card can be tried.
        startReadCard();
    }

    /**
     * The generic cast is erased, so any Throwable, checked or not, is thrown as is; the method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
