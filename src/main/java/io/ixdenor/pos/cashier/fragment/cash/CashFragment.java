/*
 * Runs a cashier checkout screen. An on-screen keypad fills a payment amount and an amount
 * excluded from discount, and a radio group switches between a plain cash pane and a fuel pane,
 * where a fuel type and a gun must be picked before the amount. The three payment buttons each
 * build a PayData from the fields, the current member, the remark and any SKU items held in
 * CashierPool. Scan and cash payments run goPay, then gasGoPay's pay-type check for fuel, then
 * confirmMemberPay and doPay, while card payments post a pre-pay request through unionPay and
 * continue in initPreSuccess and launchUnionPay. Asynchronous results arrive through the
 * @MXBindHandler methods keyed by the int constants below. onShow either resets the screen or
 * restores it according to isNeedResetCash, which doPay and initPreSuccess set, and it restarts
 * card reading, whose match can start a payment by itself.
 */
package io.ixdenor.pos.cashier.fragment.cash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mars.xlog.Log;
import com.drasatro.aspectj.annotation.MXRunOnCache;
import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.app.MXFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindLongClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.GasGunAdapter;
import io.ixdenor.pos.cashier.adapter.GasNameAdapter;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.aop.MXCheckProgress;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.MXScanAction;
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.app.printer.ChinaUMSDevice;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.app.service.ForegroundService;
import io.ixdenor.pos.cashier.app.speech.LocalSpeechAction;
import io.ixdenor.pos.cashier.app.union.PosUtils;
import io.ixdenor.pos.cashier.app.utils.ReadCardControl;
import io.ixdenor.pos.cashier.app.utils.SoundUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.GoodsDetailData;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.data.PayData;
import io.ixdenor.pos.cashier.data.QueryMemberListData;
import io.ixdenor.pos.cashier.data.SKPData;
import io.ixdenor.pos.cashier.dialog.CheckPwDialog;
import io.ixdenor.pos.cashier.dialog.ChooseOperatorDialog;
import io.ixdenor.pos.cashier.dialog.ClearMemberDialog;
import io.ixdenor.pos.cashier.dialog.ConfirmInfoDialog;
import io.ixdenor.pos.cashier.dialog.PayActionDialog;
import io.ixdenor.pos.cashier.dialog.QuickPointDialog;
import io.ixdenor.pos.cashier.fragment.SunMiScanFragment;
import io.ixdenor.pos.cashier.fragment.member.SearchMemberFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.GasData;
import io.ixdenor.pos.cashier.model.GunData;
import io.ixdenor.pos.cashier.model.PayTypeData;
import io.ixdenor.pos.cashier.model.QueryMemberResult;
import io.ixdenor.pos.cashier.model.SkuProductData;
import io.ixdenor.pos.cashier.model.UnionPrePayResult;
import io.ixdenor.pos.cashier.view.CashEditText;
import io.ixdenor.pos.cashier.view.GridItemDecoration;
import io.ixdenor.pos.cashier.view.IconTextView;
import io.ixdenor.pos.cashier.view.ImageTextVew;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The fields below hold selection, member and remark state. The listeners set up in onViewCreated,
 * the pay builders and the message handlers all share this state, so changing one path usually
 * affects the others.
 */
@MXInjectLayout(R.layout.fragment_cash)
public class CashFragment extends MXBaseFragment<MXBaseData> {

    public static final int INIT_PRE_PAY_SUCCESS = 1;
    public static final int INIT_UNION_PAY_SUCCESS_CALLBACK = 2;
    public static final int INIT_MEMBER = 3;
    public static final int READ_CARD_MEMBER_SUCCESS = 4;
    public static final int READ_CARD_MEMBER_FAIL = 5;

    /**
     * Received by printPoint, which prints a points ticket.
     */
    public static final int PRINT_POINT = 6;

    /**
     * Received by initGas and initGasFail, which fill or empty both fuel lists.
     */
    public static final int INIT_GAS = 7;
    public static final int INIT_GAS_FAIL = 8;


    /**
     * Badge with the summed selectCount of the SKU items in CashierPool. It shows only in cash
     * mode, with sp_product_voucher on and a total above zero.
     */
    @MXBindView(R.id.tvPVCount)
    TextView tvPVCount;

    /**
     * Shown only in the cash pane and only while the shop uses pre-authorisation.
     */
    @MXBindView(R.id.tvWaitDeal)
    private View tvWaitDeal;

    /**
     * Shows the picked gun's name and sets curFocus to 0 on focus. The keypad never types into it,
     * because the keypad edits edtAmount when curFocus is 1 and edtWCAmount otherwise.
     */
    @MXBindView(R.id.edtGun)
    private CashEditText edtGun;

    /**
     * Payment amount. The keypad and the backspace key never leave it empty: they put "0" back
     * instead.
     */
    @MXBindView(R.id.edtAmount)
    private CashEditText edtAmount;

    /**
     * Amount excluded from discount, sent as unDiscountAmount. Every pay path rejects a value
     * larger than edtAmount.
     */
    @MXBindView(R.id.edtWCAmount)
    private CashEditText edtWCAmount;


    /**
     * The labels and divider lines below are switched together with their fields by initCashPane,
     * initGasGunPane and initGasAmountPane.
     */
    @MXBindView(R.id.lbGun)
    private TextView lbGun;

    @MXBindView(R.id.lbWcAmount)
    private TextView lbWcAmount;

    @MXBindView(R.id.lineGetWCAmount)
    private View lineGetWCAmount;

    @MXBindView(R.id.lineGun)
    private View lineGun;


    /**
     * Its visibility marks which fuel pane is up: VISIBLE means the gun picker, GONE means the
     * amount pane. The focus listeners test it to decide whether to swap panes.
     */
    @MXBindView(R.id.bgGun)
    private View bgGun;

    @MXBindView(R.id.lbGunTitle)
    private TextView lbGunTitle;

    /**
     * Horizontal list of fuel types. Tapping one replaces the contents of the gun grid.
     */
    @MXBindView(R.id.rvGasType)
    private RecyclerView rvGasType;

    /**
     * Three-column grid of the guns of the selected fuel type.
     */
    @MXBindView(R.id.rvGun)
    private RecyclerView rvGun;


    /**
     * Labelled "deposit" when the shop uses pre-authorisation and "scan pay" otherwise; itB is
     * then labelled "consume" or "union card". initCashPane and initGasAmountPane set these
     * labels.
     */
    @MXBindView(R.id.itA)
    private ImageTextVew itA;
    @MXBindView(R.id.itB)
    private ImageTextVew itB;
    @MXBindView(R.id.itCash)
    private ImageTextVew itCash;


    /**
     * Opens ProductVoucherFragment. It and its divider are hidden in fuel mode.
     */
    @MXBindView(R.id.tvProductVoucher)
    private TextView tvProductVoucher;

    @MXBindView(R.id.lineProductVoucher)
    private View lineProductVoucher;

    /**
     * In the fuel amount pane, lists the pay types the selected product allows. The other panes
     * clear it.
     */
    @MXBindView(R.id.tvPayTypeTips)
    private TextView tvPayTypeTips;

    /**
     * Which of rbCash and rbGas is checked decides the module ("pay" or "gas") in every pay
     * builder.
     */
    @MXBindView(R.id.rbCash)
    RadioButton rbCash;

    @MXBindView(R.id.rbGas)
    private RadioButton rbGas;

    /**
     * Hidden when the shop's gasSwitch is not 1; the screen is then forced into cash mode.
     */
    @MXBindView(R.id.rgCashType)
    private RadioGroup rgCashType;

    @MXBindView(R.id.spTop)
    private Space spTop;


    /**
     * Visible only while a member is attached.
     */
    @MXBindView(R.id.imgMember)
    private IconTextView imgMember;

    @MXBindView(R.id.tvMember)
    private TextView tvMember;


    /**
     * Shown when sp_point_print is on. It opens QuickPointDialog.
     */
    @MXBindView(R.id.tvPoint)
    private TextView tvPoint;

    @MXBindView(R.id.linePoint)
    private View linePoint;


    /**
     * Clear icon for the remark, visible only while a remark is set.
     */
    @MXBindView(R.id.itRemark)
    IconTextView itRemark;

    @MXBindView(R.id.tvRemark)
    TextView tvRemark;


    /**
     * Remark text copied into each PayData. It mirrors CashierPool key cur_attach: onShow reloads
     * it from there on shows without a reset, and a reset clears both.
     */
    String attach = "";


    /**
     * Quick-amount buttons tv100 to tv500. Clicking one copies its text into edtAmount. Only the
     * fuel amount pane shows them.
     */
    @MXBindView(R.id.tv100)
    private TextView tv100;

    @MXBindView(R.id.tv200)
    private TextView tv200;

    @MXBindView(R.id.tv300)
    private TextView tv300;

    @MXBindView(R.id.tv400)
    private TextView tv400;

    @MXBindView(R.id.tv500)
    private TextView tv500;

    /**
     * Starts true so the first onShow clears everything. doPay and initPreSuccess set it again, so
     * the next show after a payment starts a fresh sale.
     */
    private boolean isNeedResetCash = true;

    private GasNameAdapter gasNameAdapter;
    private GasGunAdapter gasGunAdapter;
    /**
     * Highlighted fuel type whose guns fill gasGunAdapter. The pay-type lookups treat an id of 0
     * as a case to fill in from another entry.
     */
    private GasData selectedGasData;
    /**
     * Stays null until a gun is tapped. In fuel mode the amount field refuses focus while it is
     * null.
     */
    private GunData selectedGunData;

    /**
     * Stream id kept only for sound 13, so the next play call can stop that sound. A value of 0
     * means there is nothing to stop.
     */
    private int playMaxAmountId;

    /**
     * Set by the INIT_MEMBER handler or by a chip-number match. Its memberId goes into each
     * PayData, and a nonzero id makes confirmMemberPay ask for confirmation first.
     */
    private MemberData member;

    //0: 加油枪编号，1：付款金额, 2: 优惠金额
    private int curFocus;
    /**
     * Set once in onViewCreated from the real screen height. It only matters in initGasAmountPane
     * for products with pay-type limits.
     */
    private boolean canShowQuickInput = false;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        // getRealMetrics includes screen decorations, so the height compared below is the full
        // panel height.
        DisplayMetrics dm = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        //getRealMetrics，将包含屏幕装饰（例如状态栏）的完整大小，而 getMetrics 则不会
        int screenHeight = dm.heightPixels;
        // A strict comparison: a 720x1280 panel gives 1280 and leaves quick amounts off, while
        // 1080x1920 gives 1920 and turns them on.
        if(screenHeight>1280) {
            canShowQuickInput = true;
        } else {
            canShowQuickInput = false;
        }

        // Switching mode always starts a fresh entry. Cash mode zeroes both amounts. Fuel mode
        // clears the gun name and deselects any gun, so the amount field stays blocked until a new
        // gun is tapped.
        rgCashType.setOnCheckedChangeListener((group, checkedId) -> {

            switch (checkedId) {
                case R.id.rbCash: {
                    initCashPane();
                    edtAmount.setText("0");
                    edtWCAmount.setText("0");
                    edtAmount.requestFocus();

                    break;
                }
                case R.id.rbGas: {
                    initGasGunPane();
                    // initGasGunPane has just made bgGun VISIBLE, so this focus request does not
                    // make the gun field's listener rebuild the pane.
                    edtGun.requestFocus();
                    edtGun.setText("");
                    edtAmount.setText("0");

                    if (selectedGunData != null) {
                        selectedGunData.setSelected(false);
                        gasGunAdapter.notifyDataSetChanged();
                        selectedGunData = null;
                    }

                    break;
                }
            }

        });


        // Sets curFocus and brings the gun picker back when the fuel amount pane is showing.
        edtGun.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {

                curFocus = 0;

                if (rbGas.isChecked() && bgGun.getVisibility() == View.GONE) {
                    initGasGunPane();
                }
            }
        });


        // Sets curFocus to 1 and prepares the pane for entering the amount.
        edtAmount.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {

                curFocus = 1;

                // Without a gun in fuel mode, focus is bounced back to the gun field with a toast,
                // so no fuel amount can be typed for a missing gun.
                if (rbGas.isChecked()) {
                    if (selectedGunData == null) {
                        ToastUtil.showToast("请先选择油枪号");
                        edtAmount.clearFocus();
                        edtGun.requestFocus();

                    } else {

                        // The first focus after a gun is tapped swaps the picker for the amount
                        // pane. Later focuses leave the pane as it is.
                        if (bgGun.getVisibility() == View.VISIBLE) {
                            initGasAmountPane();
                        }
                    }
                } else {
                    // In cash mode a hidden lbWcAmount means a fuel layout is still on screen, so
                    // the cash pane is rebuilt.
                    if (lbWcAmount.getVisibility() == View.GONE) {
                        initCashPane();
                    }
                }
            }
        });


        // Any curFocus other than 1 sends keypad input to edtWCAmount.
        edtWCAmount.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {
                curFocus = 2;
            }
        });

        gasNameAdapter = new GasNameAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvGasType.setLayoutManager(linearLayoutManager);
        rvGasType.setAdapter(gasNameAdapter);
        // Moves the highlight to the tapped fuel type and refills the gun grid with its guns.
        // selectedGunData is left as it is.
        gasNameAdapter.setOnItemClickListener(v -> {

            GasData gasData = (GasData) v.getTag();

            if (selectedGasData == null) {
                selectedGasData = gasData;
            } else {
                selectedGasData.setSelected(false);
                selectedGasData = gasData;
            }

            selectedGasData.setSelected(true);
            gasNameAdapter.notifyDataSetChanged();

            gasGunAdapter.getDataList().clear();

            if (selectedGasData.getGunList() != null) {
                gasGunAdapter.getDataList().addAll(selectedGasData.getGunList());
            }

            gasGunAdapter.notifyDataSetChanged();

        });


        gasGunAdapter = new GasGunAdapter(getActivity());
        // Guns are laid out three per row. The same column count is given to GridItemDecoration.
        rvGun.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvGun.addItemDecoration(new GridItemDecoration(10, 3));
        rvGun.setAdapter(gasGunAdapter);
        // Moves the gun highlight and writes the gun name into edtGun. The focus request then runs
        // the amount listener, which shows the amount pane because bgGun is still VISIBLE.
        gasGunAdapter.setOnItemClickListener(v -> {

            GunData gunData = (GunData) v.getTag();

            if (selectedGunData == null) {
                selectedGunData = gunData;
            } else {
                selectedGunData.setSelected(false);
                selectedGunData = gunData;
            }

            selectedGunData.setSelected(true);
            edtGun.setText(selectedGunData.getGunName());
            gasGunAdapter.notifyDataSetChanged();

            edtAmount.requestFocus();

        });

        doInThread();
    }

    /**
     * Starts ForegroundService and initialises SoundUtil, which the keypad sounds in play use.
     */
    @MXRunOnCache
    void doInThread() {
        getActivity().startService(new Intent(getActivity(), ForegroundService.class));
        SoundUtil.getInstance().init(getActivity());
    }

    /**
     * Plays only when sp_button_voice is on. Any kept sound 13 is stopped first, so pressing a key
     * after hitting the limit cuts off the limit sound.
     */
    @MXRunOnCache
    private void play(int id) {


        if (MXUtilsPreferences.getBooleanFalse("sp_button_voice")) {

            if (playMaxAmountId > 0)
                SoundUtil.getInstance().stop(playMaxAmountId);

            if (id == 13) {
                playMaxAmountId = SoundUtil.getInstance().play(id);
            } else {
                playMaxAmountId = 0;
                SoundUtil.getInstance().play(id);
            }
        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void onShow() {
        super.onShow();

        // On devices where isRealContainWPApp holds, the first show after a card read is skipped
        // completely. The flag is cleared here, so only one show is skipped.
        if (PhoneModelUtil.isRealContainWPApp() && isAfterReadCard) {
            isAfterReadCard = false;
            return;
        }

        // The first show after login sets the mode from the shop's gasSwitch. Later shows only
        // restore focus.
        if (CashierPool.loginResult != null && CashierPool.loginResult.getShopInfo() != null) {
            if (CashierPool.loginResult.isFirstShowCashView()) {
                CashierPool.loginResult.setFirstShowCashView(false);

                isNeedResetCash = true;

                if (CashierPool.loginResult.getShopInfo().getGasSwitch() == 1) {

                    rgCashType.setVisibility(View.VISIBLE);
                    spTop.setVisibility(View.VISIBLE);

                    // setChecked(true) on a button that is already checked does not fire the group
                    // listener, so the pane is built by hand in that case. Otherwise checking
                    // rbGas runs the listener's fuel branch.
                    if (rbGas.isChecked()) {
                        initGasGunPane();

                        edtGun.requestFocus();

                    } else {
                        rbGas.setChecked(true);
                    }

                    // Requests the fuel list each time the first show happens in fuel mode.
                    HttpAction.getGas();

                } else {
                    rgCashType.setVisibility(View.GONE);
                    spTop.setVisibility(View.GONE);

                    // Same reasoning as the fuel branch: only an unchecked rbCash fires the
                    // listener when checked.
                    if (rbCash.isChecked()) {
                        initCashPane();

                        edtAmount.requestFocus();

                    } else {
                        rbCash.setChecked(true);
                    }
                }

                selectedGunData = null;


            } else {

                // Puts focus back on the field used last. Gaining focus re-runs that field's pane
                // logic.
                if (rbGas.isChecked()) {


                    if (curFocus == 1) {
                        edtAmount.requestFocus();
                    } else {
                        edtGun.requestFocus();
                    }
                } else {

                    if (curFocus == 1) {
                        edtAmount.requestFocus();
                    } else {
                        edtWCAmount.requestFocus();
                    }
                }
            }
        }

        // The points button and its divider share one visibility.
        tvPoint.setVisibility(MXUtilsPreferences.getBooleanFalse("sp_point_print") ? View.VISIBLE : View.GONE);
        linePoint.setVisibility(tvPoint.getVisibility());


        // Fresh sale. Clears the amounts, the member and the remark. In fuel mode it also selects
        // the first fuel type again and refills its guns.
        if (isNeedResetCash) {
            isNeedResetCash = false;

            edtAmount.setText("0");
            edtWCAmount.setText("");
            clearMember();

            if (rbGas.isChecked()) {
                edtGun.getText().clear();
                initGasGunPane();

                edtGun.requestFocus();

                if (selectedGasData != null)
                    selectedGasData.setSelected(false);

                // An empty fuel list leaves selectedGasData pointing at the type deselected above.
                if (gasNameAdapter.getDataList() != null && gasNameAdapter.getDataList().size() > 0) {
                    selectedGasData = gasNameAdapter.getDataList().get(0);
                    selectedGasData.setSelected(true);
                }

                gasNameAdapter.notifyDataSetChanged();

                if (selectedGunData != null) {
                    selectedGunData.setSelected(false);
                    selectedGunData = null;
                }

                gasGunAdapter.getDataList().clear();


                if (selectedGasData != null) {
                    // As in the item click listener, a missing gun list adds nothing.
                    if (selectedGasData.getGunList() != null)
                        gasGunAdapter.getDataList().addAll(selectedGasData.getGunList());
                }

                gasGunAdapter.notifyDataSetChanged();

                tvProductVoucher.setVisibility(View.GONE);
                lineProductVoucher.setVisibility(View.GONE);
                tvPVCount.setVisibility(View.GONE);
            } else {

                if (MXUtilsPreferences.getBooleanFalse("sp_product_voucher")) {
                    tvProductVoucher.setVisibility(View.VISIBLE);
                    lineProductVoucher.setVisibility(View.VISIBLE);
                } else {
                    tvProductVoucher.setVisibility(View.GONE);
                    lineProductVoucher.setVisibility(View.GONE);
                }

                tvPVCount.setVisibility(View.GONE);
            }

            CashierPool.put("cur_attach", "");
            attach = "";
            tvRemark.setText(R.string.add_remark);
            itRemark.setVisibility(View.GONE);

        } else {


            // Show without a reset. Re-reads the cash button setting and the SKU badge from
            // preferences and CashierPool each time, then restores the remark.
            if (rbGas.isChecked()) {
                tvProductVoucher.setVisibility(View.GONE);
                lineProductVoucher.setVisibility(View.GONE);
                tvPVCount.setVisibility(View.GONE);



                if (CashierPool.loginResult.getAgentInfo().getCashStatus() == 1 && MXUtilsPreferences.getBooleanTrue("sp_cash_pay")) {
                    itCash.setVisibility(View.VISIBLE);
                } else {
                    itCash.setVisibility(View.GONE);
                }


            } else {

                // With pre-authorisation on, itCash keeps the GONE that initCashPane gave it.
                if (CashierPool.loginResult.getShopInfo().getUsePreAuth() != 1) {

                    if (CashierPool.loginResult.getAgentInfo().getCashStatus() == 1 && MXUtilsPreferences.getBooleanTrue("sp_cash_pay")) {
                        itCash.setVisibility(View.VISIBLE);
                    } else {
                        itCash.setVisibility(View.GONE);
                    }

                }

                if (MXUtilsPreferences.getBooleanFalse("sp_product_voucher")) {
                    tvProductVoucher.setVisibility(View.VISIBLE);
                    lineProductVoucher.setVisibility(View.VISIBLE);

                    // Example: two SKUs with selectCount 2 and 3 show the badge "5". A total of 0
                    // hides it.
                    if (CashierPool.skuProductDataArrayList == null || CashierPool.skuProductDataArrayList.size() == 0) {
                        tvPVCount.setVisibility(View.GONE);
                    } else {

                        int selectCount = 0;
                        for (SkuProductData skuProductData : CashierPool.skuProductDataArrayList) {
                            selectCount = selectCount + skuProductData.getSelectCount();
                        }

                        if (selectCount > 0) {
                            tvPVCount.setText("" + selectCount);
                            tvPVCount.setVisibility(View.VISIBLE);
                        } else {
                            tvPVCount.setVisibility(View.GONE);
                        }
                    }

                } else {
                    tvProductVoucher.setVisibility(View.GONE);
                    lineProductVoucher.setVisibility(View.GONE);
                    tvPVCount.setVisibility(View.GONE);
                }

            }


            attach = (String) CashierPool.get("cur_attach", "");

            if (attach.isEmpty()) {
                tvRemark.setText(R.string.add_remark);
                itRemark.setVisibility(View.GONE);
            } else {
                tvRemark.setText(attach);
                itRemark.setVisibility(View.VISIBLE);
            }
        }


        // Reached on every show except the skipped one, so card reading resumes after
        // onHiddenChanged or onPause paused it.
        startReadCard();
    }


    @MXBindClick(value = R.id.tvPoint, interval = 1000)
    @MXCheckPermission("member_point_modify")
    void tvPoint() {
        showDialog(QuickPointDialog.class);
    }

    @MXBindClick(value = R.id.tvProductVoucher, interval = 1000)
    void tvProductVoucher() {

        // With no SKU list in the pool, need_clear_sku is flagged before the voucher screen opens.
        if (CashierPool.skuProductDataArrayList == null || CashierPool.skuProductDataArrayList.size() == 0) {
            CashierPool.put("need_clear_sku", true);
        }

        getManager().parentChangeFragment(ProductVoucherFragment.class);
    }

    @MXBindClick(value = R.id.itA, interval = 1000)
    void itA() {

        // Nothing happens until login data with shop info exists.
        if (CashierPool.loginResult == null || CashierPool.loginResult.getShopInfo() == null)
            return;

        // Only cash mode with pre-authorisation on (itA is then "deposit") asks scan or card;
        // gas mode always scans directly.
        if (rbCash.isChecked() && CashierPool.loginResult.getShopInfo().getUsePreAuth() == 1) { //选择预授权开关打开时，弹出选择框

            // The show listener removes itself after its first run, so the dialog is set up once.
            // initData(true) selects its deposit variant.
            PayActionDialog payActionDialog = showDialog(PayActionDialog.class);
            payActionDialog.setOnShowListener(fragment -> {
                payActionDialog.initData(true);

                payActionDialog.setActionListener(new PayActionDialog.ActionListener() {
                    @Override
                    public void onScanPay() {
                        onScan(true, false);
                    }

                    @Override
                    public void onUnionPay() {
                        unionPay(true);
                    }

                    @Override
                    public void onCashPay() {
                        // Not offered: the dialog hides cash in pre-auth mode.
                    }
                });
                payActionDialog.setOnShowListener(null);
            });



        } else { //其他情况都是扫码

            onScan(false, false);
        }
    }

    /**
     * Same setup as itA, except initData(false) and the cash choice goes to itC.
     */
    @MXBindClick(value = R.id.itB, interval = 1000)
    void itB() {

        if (CashierPool.loginResult == null || CashierPool.loginResult.getShopInfo() == null)
            return;

        // With pre-authorisation on, itB is "consume": the dialog's scan, card and cash choices
        // pay without deposit.
        if (rbCash.isChecked() && CashierPool.loginResult.getShopInfo().getUsePreAuth() == 1) { //选择预授权开关打开时，弹出选择框

            PayActionDialog payActionDialog = showDialog(PayActionDialog.class);
            payActionDialog.setOnShowListener(fragment -> {
                payActionDialog.initData(false);

                payActionDialog.setActionListener(new PayActionDialog.ActionListener() {
                    @Override
                    public void onScanPay() {
                        onScan(false, false);
                    }

                    @Override
                    public void onUnionPay() {
                        unionPay(false);
                    }

                    @Override
                    public void onCashPay() {
                        itC();
                    }
                });
                payActionDialog.setOnShowListener(null);
            });



        } else { //其他情况都是刷卡

            unionPay(false);
        }
    }


    /**
     * Cash payment. Validates like onScan, builds a "cash" PayData and goes to goPay with
     * isCashPay true.
     */
    @MXBindClick(value = R.id.itC, interval = 1000)
    void itC() {

        String strWCAmount = edtWCAmount.getText().toString();
        String amount = edtAmount.getText().toString();

        // Empty or whitespace-only input is rejected before BigDecimal parsing.
        if (amount.trim().isEmpty()) {
            ToastUtil.showToast(getActivity(), "请输入支付金额");
            return;
        }

        // BigDecimal.compareTo ignores scale, so "0", "0." and "0.00" are all rejected here.
        if (MXUtilsBigDecimal.getBigDecimal(amount).compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) == 0) {
            ToastUtil.showToast(getActivity(), "请输入大于0的支付金额");
            return;
        }

        // Example: an amount of 50 with 60 excluded is rejected, while 50 with 50 is accepted.
        if (MXUtilsBigDecimal.getBigDecimal(amount).compareTo(MXUtilsBigDecimal.getBigDecimal(strWCAmount)) < 0) {
            ToastUtil.showToast(getActivity(), "不参与优惠金额不能大于支付金额");
            return;
        }


        PayData payData = new PayData();

        if (member != null) {
            payData.setMemberId(member.getMemberId());
        }

        if (rbGas.isChecked()) {
            payData.setModule("gas");
            payData.setGunData(selectedGunData);
            payData.setGunId(selectedGunData.getGunId());
        } else {
            payData.setModule("pay");
        }

        // amount and payAmount get the same value; no discount is worked out on this screen.
        payData.setAmount(amount);
        payData.setPayAmount(amount);
        payData.setPayType("cash");
        payData.setUnDiscountAmount(strWCAmount);
        payData.setRemark(attach);

        // Each SKU price is multiplied by 100, formatted by bigDecimal2String_0 and parsed as an
        // int, so the detail carries hundredths. For example, 12.50 gives 1250.00 before
        // formatting.
        if (CashierPool.skuProductDataArrayList != null && CashierPool.skuProductDataArrayList.size() > 0) {

            ArrayList<SKPData> skuProductDataList = new ArrayList<>();

            for (SkuProductData skuProductData : CashierPool.skuProductDataArrayList) {

                BigDecimal amountBigDecimal = skuProductData.getPrice().multiply(MXUtilsBigDecimal.getBigDecimal("100"));
                int amountInt = Integer.parseInt(MXUtilsBigDecimal.bigDecimal2String_0(amountBigDecimal));


                skuProductDataList.add(new SKPData(skuProductData.getBarcode(), skuProductData.getSelectCount(), amountInt));
            }

            GoodsDetailData goodsDetailData = new GoodsDetailData();
            goodsDetailData.setGoods_detail(skuProductDataList);

            payData.setDetail(goodsDetailData);

        }

        if (MXUtilsPreferences.getBooleanFalse("sp_button_voice")) {
            LocalSpeechAction.getInstance().startSpeaking("请支付" + MXUtils.removeTrim(amount) + "元");
        }


        // When sp_choose_operator is on, the payment waits for an operator to be picked and
        // carries that user id. If the dialog is left without a pick, no payment starts.
        if (MXUtilsPreferences.getBooleanFalse("sp_choose_operator")) {
            ChooseOperatorDialog chooseOperatorDialog = showDialog(ChooseOperatorDialog.class);
            chooseOperatorDialog.setOnShowListener(fragment -> {
                chooseOperatorDialog.initData(null, userInfo -> {
                    payData.setOperateUserId(userInfo.getUserId());
                    goPay(payData, true);
                });
                chooseOperatorDialog.setOnShowListener(null);
            });
        } else {
            goPay(payData, true);
        }
    }


    /**
     * Works only when the reader reports that it can read. On devices where isSunMi holds, the
     * reader is paused before it is started again with no delay.
     */
    private void startReadCard() {

        if (ReadCardControl.getInstance().canReadCard()) {

            if (PhoneModelUtil.isSunMi()) {
                ReadCardControl.getInstance().pauseReadeCard();
            }

            doReadCard(0);
        }
    }

    /**
     * A successful read queries members using the read text as the search. The same text goes into
     * the bundle as "search", so the success handler can require an exact chip match.
     */
    final void doReadCard(int delay) {
        ReadCardControl.getInstance().startReadCard(new ReadCardControl.OnReadCardListener() {

            @Override
            public void onSuccess(String data) {

                QueryMemberListData queryMemberListData = new QueryMemberListData();
                queryMemberListData.setSearch(data);
                Bundle bundle = new Bundle();
                bundle.putString("search", data);
                HttpAction.getMemberList(CashFragment.this, queryMemberListData, READ_CARD_MEMBER_SUCCESS, READ_CARD_MEMBER_FAIL, bundle);
            }

            @Override
            public void onFail(String error) {
                ToastUtil.showToast(error);

                // Each failure schedules a new read with delay 5, so reading keeps retrying while
                // the screen is up.
                doReadCard(5);
            }
        }, 24 * 60 * 60, delay);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only pauses; reading resumes through startReadCard in onShow.
        if (hidden) {

            if (ReadCardControl.getInstance().canReadCard()) {
                ReadCardControl.getInstance().pauseReadeCard();
            }

        }
    }

    /**
     * Checked and cleared by onShow to skip one show.
     */
    boolean isAfterReadCard;

    /**
     * Scan payment. isDeposit marks it as a deposit; isDiCard marks a payment started by a card
     * read, which doPay turns into a member_wallet payment.
     */
    final void onScan(boolean isDeposit, boolean isDiCard) {
        String strWCAmount = edtWCAmount.getText().toString();
        String amount = edtAmount.getText().toString();

        if (amount.trim().isEmpty()) {
            ToastUtil.showToast(getActivity(), "请输入支付金额");

            // A card-started payment stops here, so reading is restarted on each rejection.
            // Otherwise the reader would stay idle.
            if (isDiCard)
                startReadCard();

            return;
        }

        if (MXUtilsBigDecimal.getBigDecimal(amount).compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) == 0) {
            ToastUtil.showToast(getActivity(), "请输入大于0的支付金额");

            if (isDiCard)
                startReadCard();

            return;
        }

        if (MXUtilsBigDecimal.getBigDecimal(amount).compareTo(MXUtilsBigDecimal.getBigDecimal(strWCAmount)) < 0) {
            ToastUtil.showToast(getActivity(), "不参与优惠金额不能大于支付金额");

            if (isDiCard)
                startReadCard();

            return;
        }

        PayData payData = new PayData();

        if (member != null) {
            payData.setMemberId(member.getMemberId());
        }

        payData.setDiCardPay(isDiCard);

        if (rbGas.isChecked()) {
            payData.setModule("gas");
            payData.setGunData(selectedGunData);
            payData.setGunId(selectedGunData.getGunId());

        } else {
            payData.setModule("pay");
        }


        payData.setAmount(amount);
        payData.setPayAmount(amount);
        // The "wx_pay" set here is overwritten with "member_wallet" in doPay when isDiCard is set.
        payData.setPayType("wx_pay");
        payData.setUnDiscountAmount(strWCAmount);
        payData.setRemark(attach);

        if (CashierPool.skuProductDataArrayList != null && CashierPool.skuProductDataArrayList.size() > 0) {

            ArrayList<SKPData> skuProductDataList = new ArrayList<>();

            for (SkuProductData skuProductData : CashierPool.skuProductDataArrayList) {

                BigDecimal amountBigDecimal = skuProductData.getPrice().multiply(MXUtilsBigDecimal.getBigDecimal("100"));
                int amountInt = Integer.parseInt(MXUtilsBigDecimal.bigDecimal2String_0(amountBigDecimal));


                skuProductDataList.add(new SKPData(skuProductData.getBarcode(), skuProductData.getSelectCount(), amountInt));
            }

            GoodsDetailData goodsDetailData = new GoodsDetailData();
            goodsDetailData.setGoods_detail(skuProductDataList);

            payData.setDetail(goodsDetailData);

        }


        // Deposits get posType 2 and a different spoken prompt.
        if (isDeposit) {
            payData.setPosType(2);

            if (MXUtilsPreferences.getBooleanFalse("sp_button_voice")) {
                LocalSpeechAction.getInstance().startSpeaking("押金收款请支付" + MXUtils.removeTrim(amount) + "元");
            }
        } else {

            if (MXUtilsPreferences.getBooleanFalse("sp_button_voice")) {
                LocalSpeechAction.getInstance().startSpeaking("请支付" + MXUtils.removeTrim(amount) + "元");
            }
        }


        if (MXUtilsPreferences.getBooleanFalse("sp_choose_operator")) {
            ChooseOperatorDialog chooseOperatorDialog = showDialog(ChooseOperatorDialog.class);
            chooseOperatorDialog.setOnShowListener(fragment -> {
                chooseOperatorDialog.initData(null, userInfo -> {
                    payData.setOperateUserId(userInfo.getUserId());
                    goPay(payData, false);
                });
                chooseOperatorDialog.setOnShowListener(null);
            });

        } else {
            goPay(payData, false);
        }
    }

    /**
     * Only fuel payments go through the pay-type check; other payments go straight to member
     * confirmation.
     */
    private void goPay(PayData payData, boolean isCashPay) {

        if (payData.getModule().equals("gas")) {
            gasGoPay(payData, isCashPay);
        } else {
            confirmMemberPay(payData, isCashPay);
        }
    }

    /**
     * Checks whether the selected fuel product allows this payment before confirming the member.
     * Scan payments without isDiCard are not checked against the list.
     */
    @MXCheckPermission("gas_pay_amount")
    private void gasGoPay(PayData payData, boolean isCashPay) {


        StringBuilder payTypeStr = new StringBuilder();

        // Runs only when the selected type has id 0. It then copies the payTypeList of the first
        // type with a nonzero id equal to the selected gun's getId. For example, type 0 with gun
        // id 7 takes the list of type 7. With a nonzero selected id the loop changes nothing.
        for (GasData gasData : gasNameAdapter.getDataList()) {

            if (selectedGasData.getId() == 0) {
                if (gasData.getId() != 0 && selectedGunData.getId() == gasData.getId()) {
                    selectedGasData.setPayTypeList(gasData.getPayTypeList());
                    break;
                }
            }
        }

        payData.setGasData(selectedGasData);


        // An empty or missing list allows every payment.
        if (selectedGasData.getPayTypeList() == null || selectedGasData.getPayTypeList().size() == 0) { //未设置默认支持所有支付方式
            payData.setCouldGasPay(true);
        }


        if (payData.isCouldGasPay()) { //支持一切付款
            confirmMemberPay(payData, isCashPay);

        } else if (payData.isDiCardPay() || isCashPay) { //支持付款方式中可能包含会员钱包或现金

            String alertText = "";

            // Joins the allowed type names with "、" and allows the payment only if "member_wallet"
            // is among their keys. Cash payments do the same with "cash".
            if (payData.isDiCardPay()) {
                for (PayTypeData payTypeData : selectedGasData.getPayTypeList()) {
                    payTypeStr.append(payTypeData.getPayTypeText());
                    payTypeStr.append("、");

                    if (payTypeData.getKey().equals("member_wallet")) {
                        payData.setCouldGasPay(true);
                    }
                }

                alertText = "会员钱包";
            } else if (isCashPay) {
                for (PayTypeData payTypeData : selectedGasData.getPayTypeList()) {
                    payTypeStr.append(payTypeData.getPayTypeText());
                    payTypeStr.append("、");

                    if (payTypeData.getKey().equals("cash")) {
                        payData.setCouldGasPay(true);
                    }
                }

                alertText = "现金支付";
            }


            if (payData.isCouldGasPay()) {
                confirmMemberPay(payData, isCashPay);
            } else {

                // "、" is one char, so this drops only the trailing separator; "A、B、" becomes
                // "A、B".
                if (payTypeStr.length() > 0) {
                    payTypeStr.delete(payTypeStr.length() - 1, payTypeStr.length());
                }

                String finalAlertText = alertText;

                // The dialog names the product and the allowed types, and the payment stops there.
                ConfirmInfoDialog confirmInfoDialog = showDialog(ConfirmInfoDialog.class);
                confirmInfoDialog.setOnShowListener(mxFragment -> {
                    confirmInfoDialog.setOnShowListener(null);
                    confirmInfoDialog.initData("当前【" + selectedGunData.getProductName() + "】油品不支持" + finalAlertText + "购买，仅支持" + payTypeStr.toString() + "购买。", null);
                });
            }

        } else {
            confirmMemberPay(payData, isCashPay);
        }
    }


    /**
     * No confirmation is asked when there is no member (memberId 0) or for a card payment.
     * Otherwise the member dialog must call proceedPay before doPay runs.
     */
    private void confirmMemberPay(PayData payData, boolean isCashPay) {

        if (payData.getMemberId() == 0 || payData.isDiCardPay()) { //非会员或刷卡
            doPay(payData, isCashPay);

        } else { //会员收款

            ClearMemberDialog clearMemberDialog = showDialog(ClearMemberDialog.class);
            clearMemberDialog.setOnShowListener(fragment -> {
                clearMemberDialog.setOnShowListener(null);
                clearMemberDialog.initData(member, new ClearMemberDialog.ConfirmMemberListener() {
                    @Override
                    public void proceedPay() {
                        doPay(payData, isCashPay);
                    }
                });
            });
        }

    }

    /**
     * Final step for scan, cash and card-read payments. It marks the next show for a reset and
     * stores the PayData in CashierPool as cur_pay_data before handing it on.
     */
    final void doPay(PayData payData, boolean isCashPay) {

        isNeedResetCash = true;

        CashierPool.put("cur_pay_data", payData);

        if (payData.isDiCardPay()) { //刷卡

            payData.setPayType("member_wallet");

            // When the shop's walletUsePwd is 1, the member's wallet password must be checked
            // before the online payment starts.
            if (CashierPool.loginResult.getShopInfo().getWalletUsePwd() == 1) {
                CheckPwDialog checkPwDialog = showDialog(CheckPwDialog.class);
                checkPwDialog.setOnShowListener(fragment1 -> {
                    checkPwDialog.initData(payData.getMemberId(), () -> {
                        MXScanAction.getInstance().scan2OnlinePayOrRecharge(payData, null);
                    });

                });
            } else {
                MXScanAction.getInstance().scan2OnlinePayOrRecharge(payData, null);
            }


        } else { //现金或扫码

            if (isCashPay) {
                payData.setPayType("cash");

                MXScanAction.getInstance().onCashPay(payData);

            } else {

                // Scanner choice goes by device checks in order; the first match wins, and
                // WXPayScanFragment is the fallback.
                CashierPool.put("scan_type", 0);

                if (PhoneModelUtil.isSunMi()) {
                    getManager().parentChangeFragment(SunMiScanFragment.class);
                } else if (MXUtilsPreferences.getBooleanFalse("sp_use_nl_scan") && PhoneModelUtil.isWang3()) {
                    getManager().sendMessage(12);
                } else if (PhoneModelUtil.isNL910()) {
                    getManager().sendMessage(13);
                } else if (PhoneModelUtil.isChinaUMS()) {

                    // Only a successful scan continues with the code. A failed scan does nothing
                    // further.
                    ChinaUMSDevice.getInstance().starScan((success, code) -> {

                        if (success) {
                            MXScanAction.getInstance().scan2OnlinePayOrRecharge(payData, code);

                        }
                    });

                } else {
                    getManager().parentChangeFragment(WXPayScanFragment.class);
                }
            }
        }
    }


    /**
     * Card payment. Checks device support first, builds a "union_offline" PayData and posts the
     * pre-pay request. The card app is started later from initPreSuccess.
     */
    public void unionPay(boolean isDeposit) {

        if (!PhoneModelUtil.isCanPos()) {
            ToastUtil.showToast("该机具暂不支持银联刷卡、或未下载相关刷卡应用");
            return;
        }

        if (isDeposit && !PhoneModelUtil.canPreAuth()) {
            ToastUtil.showToast("该机具暂不支持银联预授权");
            return;
        }

        String amount = edtAmount.getText().toString();
        String strWCAmount = edtWCAmount.getText().toString();

        if (amount.isEmpty()) {
            ToastUtil.showToast(getActivity(), "请输入支付金额");
            return;
        }

        if (MXUtilsBigDecimal.getBigDecimal(amount).compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) == 0) {
            ToastUtil.showToast(getActivity(), "请输入大于0的支付金额");
            return;
        }

        if (MXUtilsBigDecimal.getBigDecimal(amount).compareTo(MXUtilsBigDecimal.getBigDecimal(strWCAmount)) < 0) {
            ToastUtil.showToast(getActivity(), "不参与优惠金额不能大于支付金额");
            return;
        }

        PayData payData = new PayData();

        if (member != null) {
            payData.setMemberId(member.getMemberId());
        }

        // Fuel pre-check: the gun is allowed when the product has no pay-type list or the list
        // contains "union_offline". Otherwise a dialog is shown and nothing is stored or sent.
        if (rbGas.isChecked()) {
            payData.setGunId(selectedGunData.getGunId());
            payData.setModule("gas");
            payData.setGunData(selectedGunData);

            StringBuilder payTypeStr = new StringBuilder();

            //查看当前加油枪对应的支付方式
            for (GasData gasData : gasNameAdapter.getDataList()) {

                // Same id-0 lookup as in gasGoPay.
                if (selectedGasData.getId() == 0) {
                    if (gasData.getId() != 0 && selectedGunData.getId() == gasData.getId()) {
                        selectedGasData.setPayTypeList(gasData.getPayTypeList());
                        break;
                    }
                }
            }


            if (selectedGasData.getPayTypeList() == null || selectedGasData.getPayTypeList().size() == 0) { //未设置默认支持所有支付方式
                payData.setCouldGasPay(true);
            }


            if (!payData.isCouldGasPay()) {
                for (PayTypeData payTypeData : selectedGasData.getPayTypeList()) {
                    payTypeStr.append(payTypeData.getPayTypeText());
                    payTypeStr.append("、");

                    if (payTypeData.getKey().equals("union_offline")) {
                        payData.setCouldGasPay(true);
                    }
                }


                if (payTypeStr.length() > 0) {
                    payTypeStr.delete(payTypeStr.length() - 1, payTypeStr.length());
                }
            }


            if (!payData.isCouldGasPay()) {
                ConfirmInfoDialog confirmInfoDialog = showDialog(ConfirmInfoDialog.class);
                confirmInfoDialog.setOnShowListener(fragment -> {
                    confirmInfoDialog.setOnShowListener(null);
                    confirmInfoDialog.initData("当前【" + selectedGunData.getProductName() + "】油品不支持银联刷卡购买，仅支持" + payTypeStr.toString() + "购买。", null);
                });

                return;
            }


        } else {
            payData.setModule("pay");
        }


        payData.setPayAmount(amount);
        payData.setAmount(amount);
        payData.setPayType("union_offline");
        payData.setUnDiscountAmount(strWCAmount);
        payData.setRemark(attach);

        if (CashierPool.skuProductDataArrayList != null && CashierPool.skuProductDataArrayList.size() > 0) {

            ArrayList<SKPData> skuProductDataList = new ArrayList<>();

            for (SkuProductData skuProductData : CashierPool.skuProductDataArrayList) {

                BigDecimal amountBigDecimal = skuProductData.getPrice().multiply(MXUtilsBigDecimal.getBigDecimal("100"));
                int amountInt = Integer.parseInt(MXUtilsBigDecimal.bigDecimal2String_0(amountBigDecimal));


                skuProductDataList.add(new SKPData(skuProductData.getBarcode(), skuProductData.getSelectCount(), amountInt));
            }

            GoodsDetailData goodsDetailData = new GoodsDetailData();
            goodsDetailData.setGoods_detail(skuProductDataList);

            payData.setDetail(goodsDetailData);

        }

        // Stored before the operator dialog and the request. Unlike doPay, this path leaves
        // isNeedResetCash to initPreSuccess.
        CashierPool.put("cur_pay_data", payData);


        if (isDeposit) {
            payData.setPosType(2);

            if (MXUtilsPreferences.getBooleanFalse("sp_button_voice")) {
                LocalSpeechAction.getInstance().startSpeaking("押金收款请支付" + MXUtils.removeTrim(amount) + "元");
            }
        } else {

            if (MXUtilsPreferences.getBooleanFalse("sp_button_voice")) {

                LocalSpeechAction.getInstance().startSpeaking("请支付" + MXUtils.removeTrim(amount) + "元");
            }
        }


        if (PhoneModelUtil.isP2()) {
            Log.e("商米P2", "发起银联预支付");
        }


        // As in itC, an operator pick must come before the request is sent.
        if (MXUtilsPreferences.getBooleanFalse("sp_choose_operator")) {
            ChooseOperatorDialog chooseOperatorDialog = showDialog(ChooseOperatorDialog.class);
            chooseOperatorDialog.setOnShowListener(fragment -> {
                chooseOperatorDialog.initData(null, userInfo -> {
                    payData.setOperateUserId(userInfo.getUserId());
                    HttpAction.unionPrePay(payData);

                });
                chooseOperatorDialog.setOnShowListener(null);
            });

        } else {
            HttpAction.unionPrePay(payData);
        }
    }


    @MXBindClick(R.id.tvRemark)
    public void goNote() {
        getManager().parentChangeFragment(NoteFragment.class);
    }

    /**
     * Same reset of the remark as the fresh-sale branch of onShow.
     */
    private void clearRemark() {
        attach = "";
        CashierPool.put("cur_attach", "");
        tvRemark.setText(R.string.add_remark);
        itRemark.setVisibility(View.GONE);
    }


    /**
     * Time of the last card app launch. initPreSuccess ignores pre-pay results that arrive within
     * 2000 ms of it.
     */
    private long lastUnionTime;

    @MXCheckPermission("member_search")
    @MXBindClick(value = R.id.itD, interval = 1000)
    public void goFindMember() {

        // Once shown, the search screen gets setSearchFor(3), and the listener then removes
        // itself.
        SearchMemberFragment targetFragment = (SearchMemberFragment) getManager().parentChangeFragment(SearchMemberFragment.class);

        targetFragment.setOnShowListener(fragment -> {
            targetFragment.setSearchFor(3);
            targetFragment.setOnShowListener(null);
        });
    }

    /**
     * Backspace for the focused amount field. With a selection it deletes the selected text;
     * otherwise it deletes the char before the caret, and nothing at position 0.
     */
    @MXBindClick(value = R.id.clearKeyboard, interval = 50)
    public void clearKeyboard() {

        play(14);


        if (curFocus == 1) {

            int start = edtAmount.getSelectionStart();
            int end = edtAmount.getSelectionEnd();

            if (start == end) {
                if (start > 0) {
                    edtAmount.getText().delete(start - 1, start);


                }
            } else {
                edtAmount.getText().delete(start, end);
            }

            // Keeps the amount from going empty: backspacing "5" leaves "0" with the caret at the
            // end. edtWCAmount may end up empty.
            if (edtAmount.getText().length() == 0) {
                edtAmount.setText("0");
                edtAmount.setSelection(edtAmount.length(), edtAmount.length());
            }

        } else {

            int start = edtWCAmount.getSelectionStart();
            int end = edtWCAmount.getSelectionEnd();

            if (start == end) {
                if (start > 0) {
                    edtWCAmount.getText().delete(start - 1, start);
                }
            } else {
                edtWCAmount.getText().delete(start, end);
            }
        }
    }


    @MXBindClick(value = R.id.tvWaitDeal, interval = 1000)
    public void tvWaitDeal() {

        // The flag is cleared before the list screen opens, and initShowData runs once after it is
        // shown.
        CashierPool.put("need_fresh_wait_deal", false);

        WaitDealTradeFragment waitDealTradeFragment = (WaitDealTradeFragment) getManager().parentChangeFragment(WaitDealTradeFragment.class);
        waitDealTradeFragment.setOnShowListener(fragment -> {
            waitDealTradeFragment.setOnShowListener(null);
            waitDealTradeFragment.initShowData();
        });
    }

    /**
     * Long press on backspace. Resets the amount to "0" or empties edtWCAmount, depending on
     * curFocus.
     */
    @MXBindLongClick(value = R.id.clearKeyboard, interval = 1000)
    public boolean onWholeClear() {
        play(12);

        if (curFocus == 1) {
            edtAmount.setText("0");
            edtAmount.setSelection(edtAmount.length(), edtAmount.length());
        } else {
            edtWCAmount.getText().clear();
        }

        ToastUtil.showToast(getActivity(), getString(R.string.tips_whole_clear));
        return true;
    }


    /**
     * Digit and point keys. The button tag holds the text to insert. Sound ids are the digit plus
     * 1, so 0 to 9 map to 1 to 10, and the point uses 11.
     */
    @MXBindClick(value = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9, R.id.btn0, R.id.btnPoint}, interval = 10)
    public void clickKeyboard(Button view) {

        String key = view.getTag().toString();

        if (view.getId() == R.id.btnPoint) {
            play(11);
        } else {
            play(Integer.parseInt(key) + 1);
        }


        if (curFocus == 1) {

            String preAmount = edtAmount.getText().toString();
            int start = edtAmount.getSelectionStart();

            // Inserts at the caret, or appends when the caret is at the end. Each correction below
            // moves the caret to the end.
            if (start == edtAmount.getText().length()) {
                edtAmount.getText().append(key);
            } else {
                edtAmount.getText().insert(start, key);
            }


            String amountStr = edtAmount.getText().toString();

            // Drops one leading zero: "0" then 5 gives "05" and becomes "5", while "0." then 5 is
            // kept as "0.5".
            if (amountStr.length() > 1 && amountStr.startsWith("0") && !amountStr.startsWith("0.")) { //以0开头不允许
                edtAmount.setText(amountStr.substring(1));
                edtAmount.setSelection(edtAmount.length(), edtAmount.length());
            }

            // A lone point turns into "0.".
            if (edtAmount.getText().toString().equals(".")) {
                edtAmount.setText("0.");
                edtAmount.setSelection(edtAmount.length(), edtAmount.length());
            }

            // Any text MXUtils.isNotMoney flags is rolled back to the text before the key.
            if (MXUtils.isNotMoney(edtAmount.getText().toString())) {
                edtAmount.setText(preAmount);
                edtAmount.setSelection(edtAmount.length(), edtAmount.length());
            }

            // Above 1000000 the key is undone and sound 13 plays; exactly 1000000 is accepted.
            if (MXUtilsBigDecimal.getBigDecimal(edtAmount.getText().toString()).compareTo(MXUtilsBigDecimal.getBigDecimal("1000000")) > 0) {
                ToastUtil.showToast(getActivity(), "单笔金额上限一百万元");

                play(13);

                edtAmount.setText(preAmount);
                edtAmount.setSelection(edtAmount.length(), edtAmount.length());
            }

        } else {

            // Same steps applied to edtWCAmount.
            String preAmount = edtWCAmount.getText().toString();
            int start = edtWCAmount.getSelectionStart();

            if (start == edtWCAmount.getText().length()) {
                edtWCAmount.getText().append(key);
            } else {
                edtWCAmount.getText().insert(start, key);
            }

            String amountStr = edtWCAmount.getText().toString();

            if (amountStr.length() > 1 && amountStr.startsWith("0") && !amountStr.startsWith("0.")) { //以0开头不允许
                edtWCAmount.setText(amountStr.substring(1));
                edtWCAmount.setSelection(edtWCAmount.length(), edtWCAmount.length());
            }

            if (edtWCAmount.getText().toString().equals(".")) {
                edtWCAmount.setText("0.");
                edtWCAmount.setSelection(edtWCAmount.length(), edtWCAmount.length());
            }

            if (MXUtils.isNotMoney(edtWCAmount.getText().toString())) {
                edtWCAmount.setText(preAmount);
                edtWCAmount.setSelection(edtWCAmount.length(), edtWCAmount.length());
            }


            if (MXUtilsBigDecimal.getBigDecimal(edtWCAmount.getText().toString()).compareTo(MXUtilsBigDecimal.getBigDecimal("1000000")) > 0) {
                ToastUtil.showToast(getActivity(), "单笔金额上限一百万元");

                play(13);

                edtWCAmount.setText(preAmount);
                edtWCAmount.setSelection(edtWCAmount.length(), edtWCAmount.length());
            }
        }
    }


    /**
     * Pre-pay accepted. Marks the next show for a reset and then starts the card app.
     */
    @MXBindHandler(INIT_PRE_PAY_SUCCESS)
    public void initPreSuccess(Bundle extras) {
        isNeedResetCash = true;

        // lastUnionTime is not updated here, so the window counts from the last launch. A launch
        // at t followed by a result at t+1500 is dropped; a result at t+2500 goes ahead.
        if (System.currentTimeMillis() - lastUnionTime < 2000) { //重复刷卡

            ToastUtil.showToast(getActivity(), "2次刷卡间隔过短，可能导致刷卡金额异常，请确认刷卡金额是否正确！", 1);


            return;
        }


        // When sp_union_dest_type is 1, the launch goes through launchLeShuaUnion, which adds only
        // the progress annotation.
        if (MXUtilsPreferences.getInt("sp_union_dest_type") == 1) {
            launchLeShuaUnion(extras);
        } else {
            launchUnionPay(extras);
        }
    }

    @MXCheckProgress("启动乐刷刷卡程序中")
    private void launchLeShuaUnion(Bundle extras) {

        launchUnionPay(extras);
    }


    /**
     * Records the launch time first, even if no branch below matches. It then rebuilds the pre-pay
     * result and the PayData from the bundle's JSON strings.
     */
    private void launchUnionPay(Bundle extras) {

        lastUnionTime = System.currentTimeMillis();

        UnionPrePayResult result = MXObjectParsorImpl.parseObject(extras.getString("data"), UnionPrePayResult.class);

        PayData payData = MXObjectParsorImpl.parseObject(extras.getString("payData"), PayData.class);

        // union_offline with posType 0 is a sale or a recharge ("pay" when payFor is 1), posType 2
        // goes to authPay, and other posTypes start nothing. union_qrcode also passes the auth
        // code.
        if (payData.getPayType().equals("union_offline")) {

            switch (payData.getPosType()) {
                case 0: {
                    PosUtils.unionPay(result, payData.getPayFor() == 1 ? "pay" : "recharge");
                    break;
                }
                case 2: {
                    PosUtils.authPay(result);
                    break;
                }
            }

        } else if (payData.getPayType().equals("union_qrcode")) {
            PosUtils.unionScanPay(MXActivityManagers.getCurrentActivity(), result, payData.getAuthCode(), payData.getPayFor() == 1 ? "pay" : "recharge");
        }

    }

    /**
     * Opens the result screen and forwards the extras as context message 2 once it is shown.
     */
    @MXBindHandler(INIT_UNION_PAY_SUCCESS_CALLBACK)
    public void initUnionPaySuccess(Bundle extras) {
        MXFragment targetFragment = getManager().parentChangeFragment(PayResultFragment.class);
        targetFragment.setOnShowListener(fragment -> {
            targetFragment.getManager().sendContextMessage(2, extras);
            targetFragment.setOnShowListener(null);
        });
    }


    public long getLastUnionTime() {
        return lastUnionTime;
    }


    /**
     * Drops the member and starts listening for a new card.
     */
    @MXBindClick(value = R.id.itMember, interval = 1000)
    public void memberAction() {
        clearMember();
        startReadCard();
    }

    public void clearMember() {

        member = null;
        tvMember.setText(R.string.search_member);
        imgMember.setVisibility(View.GONE);
    }

    @MXBindHandler(INIT_MEMBER)
    @SuppressLint("SetTextI18n")
    public void setInitMember(Bundle extras) {

        // A null parse leaves member null and returns.
        member = JSONObject.parseObject(extras.getString("member"), MemberData.class);

        if (member == null)
            return;

        // Without a nickname, the phone number is masked to its first 3 and last 4 digits, so
        // 12345678901 shows as "123....8901".
        if (member.getNickname() == null || member.getNickname().isEmpty()) {
            tvMember.setText(member.getCellphone().substring(0, 3) + "...." + member.getCellphone().substring(member.getCellphone().length() - 4));
        } else {
            tvMember.setText(member.getNickname());
        }

        imgMember.setVisibility(View.VISIBLE);
    }

    /**
     * Reading restarts so the next card can be tried.
     */
    @MXBindHandler(READ_CARD_MEMBER_FAIL)
    public void readCardMemberFail() {
        ToastUtil.showToast("刷卡没找到会员");
        startReadCard();
    }

    @MXBindHandler(READ_CARD_MEMBER_SUCCESS)
    @SuppressLint("SetTextI18n")
    public void readCardMemberSuccess(Bundle extras) {
        // An empty member list returns without attaching anyone.
        QueryMemberResult result = MXObjectParsorImpl.parseObject(extras.getString("result"), QueryMemberResult.class);

        if (result == null || result.getMemberList().size() == 0)
            return;

        String chipNumber = extras.getString("search");

        MemberData matched = null;
        for (MemberData data : result.getMemberList()) {
            // Only an exact chip-number match is accepted. member is not cleared first, so an
            // earlier member stays if nothing matches, and no payment is started.
            if (data.getChipNumber().equals(chipNumber)) {
                matched = data;
                break;
            }
        }

        if (matched == null)
            return;

        member = matched;

        if (member.getNickname() == null || member.getNickname().isEmpty()) {
            tvMember.setText(member.getCellphone().substring(0, 3) + "...." + member.getCellphone().substring(member.getCellphone().length() - 4));
        } else {
            tvMember.setText(member.getNickname());
        }

        imgMember.setVisibility(View.VISIBLE);

        // With sp_read_pay on, a matched card starts a card payment right away through onScan with
        // isDiCard true.
        if (MXUtilsPreferences.getBooleanFalse("sp_read_pay")) { //直接跳转付款
            onScan(false, true);
        }
    }

    @MXBindHandler(PRINT_POINT)
    public void printPoint(Bundle extras) {

        // Takes ticketUrl from the JSON in "result" and passes it with the "point" text to the
        // printer.
        String ticketUrl = JSON.parseObject(extras.getString("result")).getString("ticketUrl");

        String point = extras.getString("point");

        PrintController.getInstance().printPoint(ticketUrl, point);

        ToastUtil.showToast("操作成功，正在打印积分小票");
    }


    @MXBindClick(value = R.id.itRemark, interval = 1000)
    public void itRemark() {
        clearRemark();
    }


    //================================================加油==========================================

    @MXBindHandler(INIT_GAS)
    public void initGas(Bundle extras) {

        gasNameAdapter.getDataList().clear();
        gasNameAdapter.getDataList().addAll(JSONObject.parseArray(extras.getString("gasList"), GasData.class));
        gasNameAdapter.notifyDataSetChanged();

        if (gasNameAdapter.getDataList().size() > 0) {
            selectedGasData = gasNameAdapter.getDataList().get(0);
            selectedGasData.setSelected(true);
        } else {
            selectedGasData = null;
        }

        gasGunAdapter.getDataList().clear();

        if (selectedGasData != null && selectedGasData.getGunList() != null) {
            gasGunAdapter.getDataList().addAll(selectedGasData.getGunList());
        }

        gasGunAdapter.notifyDataSetChanged();

    }

    /**
     * Clears both selections and both lists, so fuel mode needs a new load before a gun can be
     * picked.
     */
    @MXBindHandler(INIT_GAS_FAIL)
    public void initGasFail() {


        selectedGasData = null;
        selectedGunData = null;

        gasNameAdapter.getDataList().clear();
        gasNameAdapter.notifyDataSetChanged();

        gasGunAdapter.getDataList().clear();
        gasGunAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();

        // On devices where isRealContainWPApp holds, reading is not paused here; the matching skip
        // in onShow handles those devices.
        if (!PhoneModelUtil.isRealContainWPApp() && ReadCardControl.getInstance().canReadCard()) {
            ReadCardControl.getInstance().pauseReadeCard();
        }
    }


    /**
     * Cash layout. Shows the discount-excluded field, hides the fuel views and quick amounts, and
     * sets the button labels and the voucher badge from the pre-auth setting and the pool.
     */
    private void initCashPane() {
        lbWcAmount.setVisibility(View.VISIBLE);
        edtWCAmount.setVisibility(View.VISIBLE);
        lineGetWCAmount.setVisibility(View.VISIBLE);

        edtGun.setVisibility(View.GONE);
        lbGun.setVisibility(View.GONE);
        lineGun.setVisibility(View.GONE);

        bgGun.setVisibility(View.GONE);
        lbGunTitle.setVisibility(View.GONE);
        rvGasType.setVisibility(View.GONE);
        rvGun.setVisibility(View.GONE);

        tv100.setVisibility(View.GONE);
        tv200.setVisibility(View.GONE);
        tv300.setVisibility(View.GONE);
        tv400.setVisibility(View.GONE);
        tv500.setVisibility(View.GONE);

        tvPayTypeTips.setText("");


        if (CashierPool.loginResult != null && CashierPool.loginResult.getShopInfo() != null)
            tvWaitDeal.setVisibility(CashierPool.loginResult.getShopInfo().getUsePreAuth() == 1 ? View.VISIBLE : View.GONE);


        // The dp_40 dimension in pixels, rounded, used as the icon size for the payment buttons.
        int imageSize = Math.round(getResources().getDimension(R.dimen.dp_40));

        if (CashierPool.loginResult.getShopInfo().getUsePreAuth() == 1) {
            itA.setData(MXUtils.getBitmap(getActivity(), R.mipmap.line_deposit_cash_colorful_icon), getString(R.string.deposit_pay), imageSize);
            itB.setData(MXUtils.getBitmap(getActivity(), R.mipmap.line_consume_cash_colorful_icon), getString(R.string.consume_pay), imageSize);
            itCash.setVisibility(View.GONE);
        } else {
            itA.setData(MXUtils.getBitmap(getActivity(), R.mipmap.cashier_scan_pay_colorful_icon), getString(R.string.scan_pay), imageSize);
            itB.setData(MXUtils.getBitmap(getActivity(), R.mipmap.cashier_unionpay_colorful_icon), getString(R.string.union_card), imageSize);

            // Cash is offered only when the agent's cashStatus is 1 and sp_cash_pay is on.
            if (CashierPool.loginResult.getAgentInfo().getCashStatus() == 1 && MXUtilsPreferences.getBooleanTrue("sp_cash_pay")) {
                itCash.setVisibility(View.VISIBLE);
                itCash.setData(MXUtils.getBitmap(getActivity(), R.mipmap.cash_big), getString(R.string.cash_pay), imageSize);
            } else {
                itCash.setVisibility(View.GONE);
            }
        }


        if (MXUtilsPreferences.getBooleanFalse("sp_product_voucher")) {
            tvProductVoucher.setVisibility(View.VISIBLE);
            lineProductVoucher.setVisibility(View.VISIBLE);


            if (CashierPool.skuProductDataArrayList == null || CashierPool.skuProductDataArrayList.size() == 0) {
                tvPVCount.setVisibility(View.GONE);
            } else {

                int selectCount = 0;
                for (SkuProductData skuProductData : CashierPool.skuProductDataArrayList) {
                    selectCount = selectCount + skuProductData.getSelectCount();
                }

                if (selectCount > 0) {
                    tvPVCount.setText("" + selectCount);
                    tvPVCount.setVisibility(View.VISIBLE);
                } else {
                    tvPVCount.setVisibility(View.GONE);
                }
            }
        } else {
            tvProductVoucher.setVisibility(View.GONE);
            lineProductVoucher.setVisibility(View.GONE);
            tvPVCount.setVisibility(View.GONE);
        }
    }

    /**
     * Gun picker layout. Making bgGun VISIBLE is what the amount field's focus listener checks
     * before switching to the amount pane.
     */
    private void initGasGunPane() {
        lbWcAmount.setVisibility(View.GONE);
        edtWCAmount.setVisibility(View.GONE);
        lineGetWCAmount.setVisibility(View.GONE);

        edtGun.setVisibility(View.VISIBLE);
        lbGun.setVisibility(View.VISIBLE);
        lineGun.setVisibility(View.VISIBLE);

        tv100.setVisibility(View.GONE);
        tv200.setVisibility(View.GONE);
        tv300.setVisibility(View.GONE);
        tv400.setVisibility(View.GONE);
        tv500.setVisibility(View.GONE);

        tvWaitDeal.setVisibility(View.GONE);

        bgGun.setVisibility(View.VISIBLE);
        lbGunTitle.setVisibility(View.VISIBLE);
        rvGasType.setVisibility(View.VISIBLE);
        rvGun.setVisibility(View.VISIBLE);

        tvPayTypeTips.setText("");
    }

    /**
     * Fuel amount layout. Hides the picker and sets the payment buttons to scan, card and optional
     * cash. The quick amounts and the tip then depend on the selected product's pay types.
     */
    @SuppressLint("SetTextI18n")
    private void initGasAmountPane() {
        lbWcAmount.setVisibility(View.GONE);
        edtWCAmount.setVisibility(View.GONE);
        lineGetWCAmount.setVisibility(View.GONE);

        edtGun.setVisibility(View.VISIBLE);
        lbGun.setVisibility(View.VISIBLE);
        lineGun.setVisibility(View.VISIBLE);

        tv100.setVisibility(View.VISIBLE);
        tv200.setVisibility(View.VISIBLE);
        tv300.setVisibility(View.VISIBLE);
        tv400.setVisibility(View.VISIBLE);
        tv500.setVisibility(View.VISIBLE);

        tvWaitDeal.setVisibility(View.GONE);

        bgGun.setVisibility(View.GONE);
        lbGunTitle.setVisibility(View.GONE);
        rvGasType.setVisibility(View.GONE);
        rvGun.setVisibility(View.GONE);


        int imageSize = Math.round(getResources().getDimension(R.dimen.dp_40));
        itA.setData(MXUtils.getBitmap(getActivity(), R.mipmap.cashier_scan_pay_colorful_icon), getString(R.string.scan_pay), imageSize);
        itB.setData(MXUtils.getBitmap(getActivity(), R.mipmap.cashier_unionpay_colorful_icon), getString(R.string.union_card), imageSize);

        if (CashierPool.loginResult.getAgentInfo().getCashStatus() == 1 && MXUtilsPreferences.getBooleanTrue("sp_cash_pay")) {
            itCash.setVisibility(View.VISIBLE);
            itCash.setData(MXUtils.getBitmap(getActivity(), R.mipmap.cash_big), getString(R.string.cash_pay), imageSize);
        } else {
            itCash.setVisibility(View.GONE);
        }

        tvProductVoucher.setVisibility(View.GONE);
        lineProductVoucher.setVisibility(View.GONE);
        tvPVCount.setVisibility(View.GONE);


        // Same id-0 lookup as in gasGoPay.
        for (GasData gasData : gasNameAdapter.getDataList()) {

            if (selectedGasData.getId() == 0) {
                if (gasData.getId() != 0 && selectedGunData.getId() == gasData.getId()) {
                    selectedGasData.setPayTypeList(gasData.getPayTypeList());
                    break;
                }
            }
        }

        // Products without limits always get the quick amounts and no tip.
        if (selectedGasData.getPayTypeList() == null || selectedGasData.getPayTypeList().size() == 0) { //未设置默认支持所有支付方式
            tv100.setVisibility(View.VISIBLE);
            tv200.setVisibility(View.VISIBLE);
            tv300.setVisibility(View.VISIBLE);
            tv400.setVisibility(View.VISIBLE);
            tv500.setVisibility(View.VISIBLE);

            tvPayTypeTips.setText("");
        } else {

            // Products with limits show quick amounts only on tall screens, because the tip below
            // takes space.
            if (canShowQuickInput){
                tv100.setVisibility(View.VISIBLE);
                tv200.setVisibility(View.VISIBLE);
                tv300.setVisibility(View.VISIBLE);
                tv400.setVisibility(View.VISIBLE);
                tv500.setVisibility(View.VISIBLE);
            } else {
                tv100.setVisibility(View.GONE);
                tv200.setVisibility(View.GONE);
                tv300.setVisibility(View.GONE);
                tv400.setVisibility(View.GONE);
                tv500.setVisibility(View.GONE);
            }

            StringBuilder payTypeStr = new StringBuilder();

            for (PayTypeData payTypeData : selectedGasData.getPayTypeList()) {
                payTypeStr.append(payTypeData.getPayTypeText());
                payTypeStr.append("、");
            }

            if (payTypeStr.length() > 0) {
                payTypeStr.delete(payTypeStr.length() - 1, payTypeStr.length());
            }

            tvPayTypeTips.setText("*【" + selectedGunData.getProductName() + "】仅支持" + payTypeStr.toString() + "购买。");
        }
    }


    /**
     * Replaces the whole amount with the button's text; it does not append. The keypad's format
     * and limit checks are skipped, and curFocus is left unchanged.
     */
    @MXBindClick(value = {R.id.tv100, R.id.tv200, R.id.tv300, R.id.tv400, R.id.tv500}, interval = 10)
    public void clickKeyboard(TextView view) {
        edtAmount.setText(view.getText().toString());
    }
}
