/*
 * Finds trades by typed keyword or by a scanned code and opens the matching trade or refund detail
 * screen. Searches and detail queries go through HttpAction, and results come back as handler
 * messages whose ids are the constants below, with data read from shared fields in CashierPool.
 * Scanning depends on the device: face devices use the built-in camera screen, a QKD scan dialog
 * or an external scan gun toggled with the tips panel, while other devices set scan_type and open
 * a camera or SunMi screen or message the manager. The need_fresh_trade_search flag decides
 * whether a show starts a blank search or keeps the previous results.
 */
package io.ixdenor.pos.cashier.fragment.trade;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.TradeAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.app.face.FaceAction;
import io.ixdenor.pos.cashier.app.face.qkd.QkdAction;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.dialog.ScanDialog;
import io.ixdenor.pos.cashier.fragment.SunMiScanFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.CashDesk;
import io.ixdenor.pos.cashier.view.IconTextView;

import java.util.Objects;

@MXInjectLayout(R.layout.fragment_search_trade)
public class SearchTradeFragment extends MXBaseFragment<MXBaseData> {

    /**
     * Message ids handled by the MXBindHandler methods below; FIND_ORDER_SUCCESS is also handed to
     * HttpAction.queryTradeDetail as the message for a single trade lookup.
     */
    public static final int INIT_ORDER_SUCCESS = 1;
    public static final int INIT_ORDER_FAILURE = 2;
    public static final int INIT_TRADE_DETAIL_SUCCESS = 3;
    public static final int INIT_TRADE_DETAIL_FAILURE = 4;
    public static final int FIND_ORDER_SUCCESS = 5;
    public static final int GO_REFUND_DETAIL = 6;
    public static final int GO_ORDER_DETAIL = 7;
    public static final int SCAN_SUCCESS = 8;

    @MXBindView(R.id.edtSearch)
    private EditText edtSearch;
    @MXBindView(R.id.imgScan)
    private IconTextView imgScan;
    @MXBindView(R.id.mxRecycleView)
    private RecyclerView mxRecycleView;
    @MXBindView(R.id.tvEmpty)
    private TextView tvEmpty;
    @MXBindView(R.id.clScanTips)
    private ConstraintLayout clScanTips;
    @MXBindView(R.id.imgTips)
    private ImageView imgTips;
    private TradeAdapter tradeAdapter;
    /**
     * Set only on the QKD branch of onScanFind; scanSuccess dismisses it when a code arrives.
     */
    ScanDialog scanDialog;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        tradeAdapter = new TradeAdapter(getActivity());
        mxRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mxRecycleView.setAdapter(tradeAdapter);
        // Each row's view carries its TradeData as its tag; a row without one is ignored.
        tradeAdapter.setOnItemClickListener(v1 -> {
            TradeData tradeInfo = (TradeData) v1.getTag();
            if (tradeInfo == null) {
                return;
            }
            // Type 1 trades are queried with message 2, while other types are first stored as
            // cur_trade and queried with FIND_ORDER_SUCCESS, whose handler replaces cur_trade with
            // the parsed result.
            if (tradeInfo.getType() == 1) {
                HttpAction.queryTradeDetail(tradeInfo.getTradeId(), 2);
            } else {
                CashierPool.put("cur_trade", tradeInfo);
                HttpAction.queryTradeDetail(tradeInfo.getTradeId(), FIND_ORDER_SUCCESS);
            }
        });
        //失去焦点时，关闭键盘
        edtSearch.setOnFocusChangeListener((v1, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // Only face devices load the scan tips image, matching the branch of onScanFind that shows
        // clScanTips.
        if (PhoneModelUtil.isFaceDevice()) {
            GlideApp.with(getActivity()).load(R.mipmap.scan_tips).into(imgTips);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The tips panel starts hidden on every show; onPause and onHiddenChanged have already
        // stopped the external scanner if the panel was visible.
        clScanTips.setVisibility(View.GONE);
        // The flag defaults to true and is cleared here, so only the first show after something
        // sets it again resets the search; later shows keep the typed text and the last result
        // list.
        boolean needFresh = CashierPool.get("need_fresh_trade_search", true);
        if (needFresh) {
            CashierPool.put("need_fresh_trade_search", false);
            edtSearch.getText().clear();
            tradeAdapter.clear();
            edtSearch.requestFocus();
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText("请输入查询流水信息");
            mxRecycleView.setVisibility(View.GONE);
        } else {
            // If the field had focus, clearing it fires the focus listener above, which hides the
            // soft keyboard.
            edtSearch.clearFocus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // A visible tips panel means the external scanner was started in onScanFind, so it is
            // stopped when the fragment is hidden; onPause does the same when the screen pauses.
            if (clScanTips.getVisibility() == View.VISIBLE) {
                FaceAction.stopCodeScanner();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (clScanTips.getVisibility() == View.VISIBLE) {
            FaceAction.stopCodeScanner();
        }
    }

    @MXBindClick(interval = 1000, value = R.id.imgScan)
    public void onScanFind() {
        if (PhoneModelUtil.isFaceDevice()) {//人脸设备
            // Face devices pick a scanner in this order: built-in camera scan, then QKD, then an
            // external scan gun.
            if (PhoneModelUtil.isExistInnerCameraScan()) {
                getManager().changeFragment(ScanTradeFragment.class);
            } else if (PhoneModelUtil.isQKD()) { //扫顶QKD
                // QKD scanning is switched on before the dialog opens and switched off again by
                // the dialog's close listener.
                QkdAction.getInstance().setSwitchQkdScan(true, 1);
                scanDialog = showDialog(ScanDialog.class);
                scanDialog.setOnCloseListener(v -> {
                    QkdAction.getInstance().setSwitchQkdScan(false, 1);
                });
            } else { //外带扫码枪
                Bundle bundle = new Bundle();
                // The button toggles the external scanner, and the tips panel's visibility is the
                // only record of whether it is running. Starting sends filter 5 and stopping sends
                // filter 0 in message 19 to the current activity manager.
                if (clScanTips.getVisibility() == View.GONE) {
                    clScanTips.setVisibility(View.VISIBLE);
                    FaceAction.startTradeCodeScanner();
                    bundle.putInt("filter", 5);
                } else {
                    clScanTips.setVisibility(View.GONE);
                    FaceAction.stopCodeScanner();
                    bundle.putInt("filter", 0);
                }
                MXActivityManagers.getCurrentManager().sendContextMessage(19, bundle);
            }
        } else {
            // Non-face devices set scan_type to 3, which ScanTradeFragment reads to choose its
            // lookup; face devices leave the stored value as it is.
            CashierPool.put("scan_type", 3);
            if (PhoneModelUtil.isSunMi()) {
                getManager().changeFragment(SunMiScanFragment.class);
            } else if (PhoneModelUtil.isNL910()) {
                getManager().sendMessage(13);
            } else {
                getManager().changeFragment(ScanTradeFragment.class);
            }
        }
    }

    @MXBindClick(interval = 1000, value = R.id.btnBack)
    @Override
    public boolean onBackPressed() {
        // Clears need_fresh_order, a different key from the need_fresh_trade_search flag read in
        // onShow, before leaving.
        CashierPool.put("need_fresh_order", false);
        return super.onBackPressed();
    }

    @MXBindClick(interval = 1000, value = R.id.imgSearch)
    public void onSearch() {
        String keyword = edtSearch.getText().toString();
        if (keyword.isEmpty()) {
            Toast.makeText(getActivity(), "请输入查询内容", Toast.LENGTH_SHORT).show();
            return;
        }
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // codeId is taken from the first entry of the cash desk's current code info when that
        // result is loaded and has entries; otherwise it stays 0.
        long codeId = 0L;
        if (CashierPool.cashDeskResult != null) {
            if (CashierPool.cashDeskResult.getCurrentCodeInfo().size() > 0) {
                codeId = ((CashDesk) CashierPool.cashDeskResult.getCurrentCodeInfo().get(0)).getCodeId();
            }
        }
        HttpAction.queryTradeBySearch(keyword, codeId, 1, 20);
    }

    @MXBindHandler(value = INIT_ORDER_SUCCESS)
    public void initOrderSuccess() {
        // Reads the list stored in CashierPool.queryTradeListResult, so that field must be set
        // before this message arrives; an empty list shows the no-data text instead of the list.
        if (CashierPool.queryTradeListResult.getTradeList().size() > 0) {
            tvEmpty.setVisibility(View.GONE);
            mxRecycleView.setVisibility(View.VISIBLE);
            tradeAdapter.setDataList(CashierPool.queryTradeListResult.getTradeList());
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText("查无数据");
            mxRecycleView.setVisibility(View.GONE);
        }
    }

    @MXBindHandler(value = FIND_ORDER_SUCCESS)
    public void findOrderSuccess(Bundle data) {
        // The result key holds a serialized TradeData; a null parse shows a toast and stays on
        // this screen.
        TradeData tradeData = MXObjectParsorImpl.parseObject(data.getString("result"), TradeData.class);
        if (tradeData == null) {
            ToastUtil.showToast("查无数据");
        } else {
            CashierPool.put("cur_trade", tradeData);
            getManager().changeFragment(TradeDetailFragment.class);
        }
    }

    @MXBindHandler(value = INIT_ORDER_FAILURE)
    public void initOrderFailure() {
        tvEmpty.setVisibility(View.VISIBLE);
        tvEmpty.setText("查无数据");
        mxRecycleView.setVisibility(View.GONE);
    }

    @MXBindHandler(value = INIT_TRADE_DETAIL_SUCCESS)
    public void initTradeDetailSuccess() {
        getManager().changeFragment(TradeDetailFragment.class);
    }

    @MXBindHandler(value = INIT_TRADE_DETAIL_FAILURE)
    public void initTradeDetailFailure() {
        Toast.makeText(getActivity(), "查询失败", Toast.LENGTH_SHORT).show();
    }

    @MXBindHandler(value = GO_REFUND_DETAIL) //进入售后详情
    public void goRefundDetail() {
        // Navigation happens only while this fragment is visible, so a message arriving after it
        // is hidden does not switch screens.
        if (isVisible()) {
            getManager().changeFragment(RefundDetailFragment.class);
        }
    }

    @MXBindHandler(value = GO_ORDER_DETAIL) //进入交易详情
    public void goTradeDetail() {
        // Same visibility check as goRefundDetail.
        if (isVisible()) {
            getManager().changeFragment(TradeDetailFragment.class);
        }
    }

    @MXBindHandler(value = SCAN_SUCCESS)
    public void scanSuccess(Bundle bundle) {
        // Closes whichever scan UI is open: the QKD dialog if it is still visible, otherwise the
        // external scanner and its tips panel.
        if (PhoneModelUtil.isQKD()) {
            if (scanDialog != null) {
                if (scanDialog.isVisible()) {
                    scanDialog.dismiss();
                }
            }
        } else {
            if (clScanTips.getVisibility() == View.VISIBLE) {
                FaceAction.stopCodeScanner();
                clScanTips.setVisibility(View.GONE);
            }
        }
        // Unlike onSearch, the scanned code is searched with codeId 0 and without a check for an
        // empty code.
        HttpAction.queryTradeBySearch(bundle.getString("code"), 0L, 1, 20);
    }
}
