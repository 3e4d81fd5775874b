/*
 * Shows one settings page at a time inside a single reusable fragment. initData(type) hides every
 * panel, then reveals and fills the one for the given numeric type from CashierPool state or
 * preferences, and save() reads the same type to validate the input and send it. User-level values
 * go out as a UserSetting from cloneUserSetting through HttpAction.updateUserSetting, and invoice
 * values through HttpAction.updateInvoiceInfo. The payment route and the print template lists are
 * written straight to MXUtilsPreferences. initData must run before save, because the type field
 * and, for type 13, the printSettingTemp working copy are created only there.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.PrintTemplateAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.InvoiceSettingData;
import io.ixdenor.pos.cashier.dialog.ChangePlayTimes;
import io.ixdenor.pos.cashier.dialog.ChooseProductDialog;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.PrintSetting;
import io.ixdenor.pos.cashier.model.UserSetting;
import io.ixdenor.pos.cashier.view.LabelTextArray;

import java.util.Objects;

/**
 * One layout holds the panels for every setting type. The MXBindView fields below point into it,
 * and initData switches their visibility rather than swapping layouts.
 */
@MXInjectLayout(R.layout.fragment_setting_child)
public class SettingChildFragment extends MXBaseFragment<MXBaseData> {

    /**
     * Despite the field name, this is the tvBack view. initData writes each page's title into it,
     * and onBackPressed is bound to clicks on the same id.
     */
    @MXBindView(R.id.tvBack)
    private TextView tvTitle;

    /**
     * Container of the single text field, shared by the print-count types 1, 2, 17 and 18 and the
     * invoice types 7 to 11.
     */
    @MXBindView(R.id.clInput)
    private ConstraintLayout clInput;

    @MXBindView(R.id.etInput)
    private EditText etInput;

    @MXBindView(R.id.btnSave)
    private Button btnSave;

    @MXBindView(R.id.tvHelp)
    private TextView tvHelp;

    /**
     * New-order sound choice for type 3. rbCycleRing, rbRingOne and rbRingTwice map to codes 1, 2
     * and 3 in both initData and save.
     */
    @MXBindView(R.id.rgRing)
    private RadioGroup rgRing;

    /**
     * Payment broadcast choice for type 12. save maps its buttons to voiceTips codes 0 to 5, which
     * do not follow button order.
     */
    @MXBindView(R.id.rgBroadcastTips)
    private RadioGroup rgBroadcastTips;

    /**
     * Type 20 choice. save maps rbGasTipsTwo, rbGasTipsOne and rbGasNoneTips to gasVoiceTips 2, 1
     * and 0.
     */
    @MXBindView(R.id.rgGasBroadcastTips)
    private RadioGroup rgGasBroadcastTips;

    @MXBindView(R.id.clNewOrderVoice)
    private ConstraintLayout clNewOrderVoice;

    @MXBindView(R.id.clPrintTemplate)
    private ConstraintLayout clPrintTemplate;

    @MXBindView(R.id.rvPrintTemplateSetting)
    private RecyclerView rvPrintTemplateSetting;

    @MXBindView(R.id.clPayBroadcast)
    private ConstraintLayout clPayBroadcast;

    @MXBindView(R.id.clGasBroadcast)
    private ConstraintLayout clGasBroadcast;

    @MXBindView(R.id.rbTipsUserAmount)
    private RadioButton rbTipsUserAmount;

    @MXBindView(R.id.rbTipsAmountCoupon)
    private RadioButton rbTipsAmountCoupon;

    /**
     * Its label carries the loop count from the sp_play_count preference. initData rewrites it for
     * type 3, and onEditCount rewrites it after an edit.
     */
    @MXBindView(R.id.rbCycleRing)
    private RadioButton rbCycleRing;

    @MXBindView(R.id.clPayRoute)
    private ConstraintLayout clPayRoute;

    /**
     * Type 15 choice. Its listener in onViewCreated stores the route as soon as a button is
     * checked, so this page hides the save button.
     */
    @MXBindView(R.id.rgPayRoute)
    private RadioGroup rgPayRoute;

    @MXBindView(R.id.clAutoPrintInvoice)
    private ConstraintLayout clAutoPrintInvoice;

    /**
     * Along with the five checkboxes below, this is read into printSettingTemp by save for type
     * 13.
     */
    @MXBindView(R.id.chbAutoPrintInvoice)
    private CheckBox chbAutoPrintInvoice;

    /**
     * Shows the product name held in printSettingTemp. initData fills it from the invoice data,
     * and onChooseProduct fills it from the chooser.
     */
    @MXBindView(R.id.ltaProduct)
    private LabelTextArray ltaProduct;

    @MXBindView(R.id.chbCheckout)
    private CheckBox chbCheckout;

    @MXBindView(R.id.chbRecharge)
    private CheckBox chbRecharge;

    @MXBindView(R.id.chbCoupon)
    private CheckBox chbCoupon;

    @MXBindView(R.id.chbMarket)
    private CheckBox chbMarket;

    @MXBindView(R.id.chbTimesCard)
    private CheckBox chbTimesCard;

    /**
     * Message id that MXBindHandler binds to updateSettingSuccess, which leaves the page.
     */
    public final static int UPDATE_SETTING_SUCCESS = 1;

    /**
     * Which settings page is showing. It is written only by initData and read by save and
     * onHiddenChanged to pick their branch. initData handles 1 to 3 and 7 to 20, and save also has
     * a branch for 6.
     */
    private int type;

    /**
     * Working copy of the invoice print settings for type 13, built in initData from
     * CashierPool.invoiceSettingData.getPrintSetting(). onChooseProduct and save edit it, and this
     * file never writes the shared print setting directly; the copy is only handed to
     * updateInvoiceInfo once save's product check passes.
     */
    private PrintSetting printSettingTemp;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ties the soft keyboard to the field's focus. The requestFocus calls in initData open the
        // keyboard, and moving focus away closes it.
        etInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etInput, 0);
            } else {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                Objects.requireNonNull(imm).hideSoftInputFromWindow(etInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // The route is saved locally the moment a button is checked, with no server call, and type
        // 15 has no save branch. initData's rgPayRoute.check also fires this listener whenever the
        // checked button changes, writing back the value it just read.
        rgPayRoute.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbQuick:
                    MXUtilsPreferences.saveBoolean("sp_stable_mode", false);
                    break;
                case R.id.rbStable:
                    MXUtilsPreferences.saveBoolean("sp_stable_mode", true);
                    break;
            }
        });
    }

    /**
     * Dispatches on type. Each branch either shows a toast and returns, leaving the page open, or
     * sends the update. The print-count and voice branches go back right after issuing the
     * request, without waiting for its reply.
     */
    @MXBindClick(interval = 1000L, value = {R.id.btnSave}) // 1s防止用户快速点击两次或者多次
    public void save() {
        switch (type) {
            case 1:
                // The number input type and LengthFilter(1) set in initData limit the text to one
                // digit, 0 to 9. An empty field is caught here before parsing.
                if (etInput.getText().length() == 0) {
                    ToastUtil.showToast(getActivity(), "请输入打印联数");
                    return;
                }

                int payPrintCount = Integer.parseInt(etInput.getText().toString());
                // Zero is the only digit refused, so a count lies from 1 to 9; for example "3"
                // sends printCount 3.
                if (payPrintCount == 0) {
                    ToastUtil.showToast(getActivity(), "打印联数必须大于0");
                    return;
                }

                // Only the print count is set on the object returned by cloneUserSetting before it
                // is sent. Every other field goes out as cloneUserSetting returns it.
                UserSetting payUserSetting = CashierPool.loginResult
                        .cloneUserSetting()
                        .setPrintCount(payPrintCount);
                HttpAction.updateUserSetting(payUserSetting);
                // Leaves the page at once instead of waiting for the update reply.
                onBackPressed();

                break;
            case 2:
                if (etInput.getText().length() == 0) {
                    ToastUtil.showToast(getActivity(), "请输入打印联数");
                    return;
                }
                // Same digit rules as type 1, applied to the accept-order count.
                int receivePrintCount = Integer.parseInt(etInput.getText().toString());
                if (receivePrintCount == 0) {
                    ToastUtil.showToast(getActivity(), "打印联数必须大于0");
                    return;
                }
                UserSetting receiveUserSetting = CashierPool.loginResult
                        .cloneUserSetting()
                        .setAcceptOrderPrintCount(receivePrintCount);
                HttpAction.updateUserSetting(receiveUserSetting);
                onBackPressed();
                break;
            case 3:
                // With nothing checked, getCheckedRadioButtonId returns -1 and falls to the
                // default, which toasts and stays on the page.
                switch (rgRing.getCheckedRadioButtonId()) {
                    case R.id.rbCycleRing:
                        // setting is declared in this first case and reused by the later cases,
                        // because the whole switch body is one scope.
                        UserSetting setting = CashierPool.loginResult
                                .cloneUserSetting()
                                .setNewOrderVoiceTips(1);
                        HttpAction.updateUserSetting(setting);
                        break;
                    case R.id.rbRingOne:
                        setting = CashierPool.loginResult
                                .cloneUserSetting()
                                .setNewOrderVoiceTips(2);
                        HttpAction.updateUserSetting(setting);
                        break;
                    case R.id.rbRingTwice:
                        setting = CashierPool.loginResult
                                .cloneUserSetting()
                                .setNewOrderVoiceTips(3);
                        HttpAction.updateUserSetting(setting);
                        break;
                    default:
                        ToastUtil.showToast(getActivity(), "请选择播放类型！");
                        return;
                }
                onBackPressed();
                break;
            case 6:
                if (etInput.getText().length() == 0) {
                    ToastUtil.showToast(getActivity(), "请输入货物名称");
                    return;
                }
                // The update object is created on first use and kept in CashierPool across saves.
                // Each save refreshes it from invoiceSettingData and then overwrites this one
                // field before sending.
                if (CashierPool.invoiceSettingUpdateData == null)
                    CashierPool.invoiceSettingUpdateData = new InvoiceSettingData();
                CashierPool.invoiceSettingUpdateData.refreshUpdateData(CashierPool.invoiceSettingData);
                CashierPool.invoiceSettingUpdateData.setProductName(etInput.getText().toString());
                // The invoice branches do not call onBackPressed, so the page stays open after
                // sending.
                HttpAction.updateInvoiceInfo(CashierPool.invoiceSettingUpdateData, true, null);
                break;
            case 7:
                if (etInput.getText().length() == 0) {
                    ToastUtil.showToast(getActivity(), "请输入失效时间");
                    return;
                }
                // The two-character filter lets 0 to 99 arrive here.
                int timeOut = Integer.parseInt(etInput.getText().toString());
                // Only 1 to 30 passes. For example, "45" and "0" are refused, while "7" is sent as
                // 7.
                if (timeOut < 1 || timeOut > 30) {
                    ToastUtil.showToast(getActivity(), "失效时间为1-30天");
                    return;
                }
                if (CashierPool.invoiceSettingUpdateData == null)
                    CashierPool.invoiceSettingUpdateData = new InvoiceSettingData();
                CashierPool.invoiceSettingUpdateData.refreshUpdateData(CashierPool.invoiceSettingData);
                CashierPool.invoiceSettingUpdateData.setQrcodeTimeOut(timeOut);
                HttpAction.updateInvoiceInfo(CashierPool.invoiceSettingUpdateData, true, null);
                break;
            case 8:
                // The telephone stays a string. The number input type and the 11-character filter
                // are its limits, and no format check is made here.
                if (etInput.getText().length() == 0) {
                    ToastUtil.showToast(getActivity(), "请输入商家联系电话");
                    return;
                }
                if (CashierPool.invoiceSettingUpdateData == null)
                    CashierPool.invoiceSettingUpdateData = new InvoiceSettingData();
                CashierPool.invoiceSettingUpdateData.refreshUpdateData(CashierPool.invoiceSettingData);
                CashierPool.invoiceSettingUpdateData.setTelephone(etInput.getText().toString());
                HttpAction.updateInvoiceInfo(CashierPool.invoiceSettingUpdateData, true, null);
                break;
            case 9:
                // Only emptiness is checked. Length is already capped by the 32, 64 and 128
                // character filters that initData sets for types 9, 10 and 11.
                if (etInput.getText().length() == 0) {
                    ToastUtil.showToast(getActivity(), "请输入小票标题文字");
                    return;
                }
                if (CashierPool.invoiceSettingUpdateData == null)
                    CashierPool.invoiceSettingUpdateData = new InvoiceSettingData();
                CashierPool.invoiceSettingUpdateData.refreshUpdateData(CashierPool.invoiceSettingData);
                CashierPool.invoiceSettingUpdateData.setReceiptTitle(etInput.getText().toString());
                HttpAction.updateInvoiceInfo(CashierPool.invoiceSettingUpdateData, true, null);
                break;
            case 10:
                if (etInput.getText().length() == 0) {
                    ToastUtil.showToast(getActivity(), "请输入小票票中文字");
                    return;
                }
                if (CashierPool.invoiceSettingUpdateData == null)
                    CashierPool.invoiceSettingUpdateData = new InvoiceSettingData();
                CashierPool.invoiceSettingUpdateData.refreshUpdateData(CashierPool.invoiceSettingData);
                CashierPool.invoiceSettingUpdateData.setReceiptMiddleText(etInput.getText().toString());
                HttpAction.updateInvoiceInfo(CashierPool.invoiceSettingUpdateData, true, null);
                break;
            case 11:
                if (etInput.getText().length() == 0) {
                    ToastUtil.showToast(getActivity(), "请输入小票注脚文字");
                    return;
                }
                if (CashierPool.invoiceSettingUpdateData == null)
                    CashierPool.invoiceSettingUpdateData = new InvoiceSettingData();
                CashierPool.invoiceSettingUpdateData.refreshUpdateData(CashierPool.invoiceSettingData);
                CashierPool.invoiceSettingUpdateData.setReceiptFooterText(etInput.getText().toString());
                HttpAction.updateInvoiceInfo(CashierPool.invoiceSettingUpdateData, true, null);
                break;
            case 12:
                // The map from button to code is rbTipsSuccessAmount 1, rbTipsSuccess 2,
                // rbTipsSuccessOrder 5, rbTipsUserAmount 3, rbTipsAmountCoupon 4 and rbNoneTips 0.
                // If nothing is checked, it toasts and stays.
                switch (rgBroadcastTips.getCheckedRadioButtonId()) {
                    case R.id.rbTipsSuccessAmount:
                        UserSetting setting = CashierPool.loginResult
                                .cloneUserSetting()
                                .setVoiceTips(1);
                        HttpAction.updateUserSetting(setting);
                        break;
                    case R.id.rbTipsSuccess:
                        setting = CashierPool.loginResult
                                .cloneUserSetting()
                                .setVoiceTips(2);
                        HttpAction.updateUserSetting(setting);
                        break;
                    case R.id.rbTipsSuccessOrder:
                        setting = CashierPool.loginResult
                                .cloneUserSetting()
                                .setVoiceTips(5);
                        HttpAction.updateUserSetting(setting);
                        break;
                    case R.id.rbTipsUserAmount:
                        setting = CashierPool.loginResult
                                .cloneUserSetting()
                                .setVoiceTips(3);
                        HttpAction.updateUserSetting(setting);
                        break;
                    case R.id.rbTipsAmountCoupon:
                        setting = CashierPool.loginResult
                                .cloneUserSetting()
                                .setVoiceTips(4);
                        HttpAction.updateUserSetting(setting);
                        break;
                    case R.id.rbNoneTips:
                        setting = CashierPool.loginResult.cloneUserSetting()
                                .setVoiceTips(0);
                        HttpAction.updateUserSetting(setting);
                        break;
                    default:
                        ToastUtil.showToast(getActivity(), "请选择提示类型！");
                        return;
                }
                onBackPressed();
                break;
            case 13:
                // All six checkbox states are copied before validation, so a refused save still
                // leaves printSettingTemp holding them for the next attempt.
                printSettingTemp.setAutoPrint(chbAutoPrintInvoice.isChecked());
                printSettingTemp.setPay(chbCheckout.isChecked());
                printSettingTemp.setRecharge(chbRecharge.isChecked());
                printSettingTemp.setCardCoupon(chbCoupon.isChecked());
                printSettingTemp.setMarket(chbMarket.isChecked());
                printSettingTemp.setTimesCard(chbTimesCard.isChecked());
                // A product is required only when auto print is on, and productId 0 means none is
                // chosen. For example, auto print on with no product picked toasts and keeps the
                // page open.
                if (printSettingTemp.isAutoPrint()) {
                    if (printSettingTemp.getProductId() == 0) {
                        ToastUtil.showToast("请选择货物名称");
                        return;
                    }
                }
                // Sends invoiceSettingData with the working print setting alongside it, unlike
                // types 6 to 11, which send invoiceSettingUpdateData.
                HttpAction.updateInvoiceInfo(CashierPool.invoiceSettingData, true, printSettingTemp);
                break;
            // Template pages hide the save button, so this branch does nothing. Their lists are
            // persisted in onHiddenChanged instead.
            case 14:
                break;
            case 16:
                break;
            case 17:
                if (etInput.getText().length() == 0) {
                    ToastUtil.showToast(getActivity(), "请输入打印联数");
                    return;
                }
                // Same digit rules as type 1, applied to the refund count.
                int refundPrintCount = Integer.parseInt(etInput.getText().toString());
                if (refundPrintCount == 0) {
                    ToastUtil.showToast(getActivity(), "打印联数必须大于0");
                    return;
                }
                UserSetting refundUserSetting = CashierPool.loginResult
                        .cloneUserSetting()
                        .setRefundPrintCount(refundPrintCount);
                HttpAction.updateUserSetting(refundUserSetting);
                onBackPressed();
                break;
            case 18:
                if (etInput.getText().length() == 0) {
                    ToastUtil.showToast(getActivity(), "请输入打印联数");
                    return;
                }
                // Same digit rules as type 1, applied to the consume count.
                int consumePrintCount = Integer.parseInt(etInput.getText().toString());
                if (consumePrintCount == 0) {
                    ToastUtil.showToast(getActivity(), "打印联数必须大于0");
                    return;
                }
                UserSetting consumeUserSetting = CashierPool.loginResult
                        .cloneUserSetting()
                        .setConsumePrintCount(consumePrintCount);
                HttpAction.updateUserSetting(consumeUserSetting);
                onBackPressed();
                break;
            case 20:
                // Nothing checked falls to the default, which toasts and keeps the page open.
                switch (rgGasBroadcastTips.getCheckedRadioButtonId()) {
                    case R.id.rbGasTipsTwo:
                        UserSetting setting = CashierPool.loginResult
                                .cloneUserSetting()
                                .setGasVoiceTips(2);
                        HttpAction.updateUserSetting(setting);
                        break;
                    case R.id.rbGasTipsOne:
                        setting = CashierPool.loginResult
                                .cloneUserSetting()
                                .setGasVoiceTips(1);
                        HttpAction.updateUserSetting(setting);
                        break;
                    case R.id.rbGasNoneTips:
                        setting = CashierPool.loginResult
                                .cloneUserSetting()
                                .setGasVoiceTips(0);
                        HttpAction.updateUserSetting(setting);
                        break;
                    default:
                        ToastUtil.showToast(getActivity(), "请选择提示类型！");
                        return;
                }
                onBackPressed();
                break;
        }

    }

    /**
     * When the fragment is hidden, saves the template list for types 14, 16 and 19 as a fastjson
     * string, one preference key per list. Whatever the list holds at that moment is written, and
     * other types write nothing here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            switch (type) {
                case 14:
                    MXUtilsPreferences.saveString("print_template_setting_checkout", JSONObject.toJSONString(CashierPool.checkPrintTemplateList));
                    break;
                case 16:
                    MXUtilsPreferences.saveString("print_template_setting_order", JSONObject.toJSONString(CashierPool.orderPrintTemplateList));
                    break;
                case 19:
                    MXUtilsPreferences.saveString("print_template_setting_gas", JSONObject.toJSONString(CashierPool.gasPrintTemplateList));
                    break;
            }
        }
    }

    /**
     * Resets shared view state before the switch: all panels are hidden, and the field is enabled
     * and set back to numeric input. This matters because one fragment instance serves every type,
     * and the previous type's panel and input mode would otherwise stay. The save button is shown
     * again because types 14, 15, 16 and 19 hide it.
     */
    @SuppressLint("SetTextI18n")
    public void initData(int type) {
        btnSave.setVisibility(View.VISIBLE);
        // Each use below is guarded for null. When it is null, the field keeps whatever text an
        // earlier page left in it.
        UserSetting userSetting = CashierPool.loginResult.getUserSetting();

        this.type = type;
        clPrintTemplate.setVisibility(View.GONE);
        clNewOrderVoice.setVisibility(View.GONE);
        clPayBroadcast.setVisibility(View.GONE);
        clGasBroadcast.setVisibility(View.GONE);
        clPayRoute.setVisibility(View.GONE);
        clAutoPrintInvoice.setVisibility(View.GONE);
        clPayRoute.setVisibility(View.GONE);
        // The input panel starts hidden too, and only the cases that use etInput show it.
        clInput.setVisibility(View.GONE);
        etInput.setEnabled(true);
        // Default for every type. Types 9 to 11 switch to multi-line text in their own case.
        etInput.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        switch (type) {
            case 1:
                clInput.setVisibility(View.VISIBLE);
                tvTitle.setText(getString(R.string.pay_print_count));
                tvHelp.setText(getString(R.string.print_count_help));
                // Replaces any longer filter left by an earlier type. One digit bounds the count
                // to 0 to 9 before save rejects 0.
                etInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(1), // 最多输入一个字符
                });
                if (userSetting != null) {
                    etInput.setText(String.valueOf(userSetting.getPrintCount()));
                }
                etInput.setHint(getString(R.string.input_print_count));
                // Puts the cursor after the prefilled value, so typing appends and backspace
                // deletes from the end.
                etInput.setSelection(etInput.length(), etInput.length());
                // 强制获取焦点
                etInput.requestFocus();
                btnSave.setText(getString(R.string.save));
                break;
            case 2:
                clInput.setVisibility(View.VISIBLE);
                tvTitle.setText(getString(R.string.receive_print_count));
                tvHelp.setText(getString(R.string.receive_print_count_help));
                etInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(1), // 最多输入一个字符
                });
                if (userSetting != null) {
                    etInput.setText(String.valueOf(userSetting.getAcceptOrderPrintCount()));
                }
                etInput.setHint(getString(R.string.input_print_count));
                etInput.setSelection(etInput.length(), etInput.length());
                // 强制获取焦点
                etInput.requestFocus();
                btnSave.setText(getString(R.string.save));
                break;
            case 3:
                clNewOrderVoice.setVisibility(View.VISIBLE);
                tvTitle.setText("新订单提示音");
                if (userSetting != null) {
                    // Code 1 checks the loop button and 2 checks the once button. Any other value,
                    // such as 0, falls to the twice button.
                    rgRing.check(userSetting.getNewOrderVoiceTips() == 1 ?
                            R.id.rbCycleRing : userSetting.getNewOrderVoiceTips() == 2 ?
                            R.id.rbRingOne : R.id.rbRingTwice);
                }
                btnSave.setText(getString(R.string.save));

                // The label shows the stored loop count, and a stored value of 0 or less shows 10.
                int times = MXUtilsPreferences.getInt("sp_play_count");
                if (times > 0) {
                    rbCycleRing.setText("循环播放（" + times + "次）");
                } else {
                    rbCycleRing.setText("循环播放（10次）");
                }

                break;
            case 7:
                clInput.setVisibility(View.VISIBLE);
                tvTitle.setText(getString(R.string.invoice_scan_out_of_time));
                tvHelp.setText(getString(R.string.invoice_out_of_time_help));
                etInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(2), // 最多输入2个字符
                });
                // When invoice data is missing, the field keeps its earlier text.
                if (CashierPool.invoiceSettingData != null) {
                    etInput.setText(String.valueOf(CashierPool.invoiceSettingData.getQrcodeTimeOut()));
                }
                etInput.setHint(getString(R.string.input_invoice_out_of_time));
                etInput.setSelection(etInput.length(), etInput.length());
                // 强制获取焦点
                etInput.requestFocus();
                btnSave.setText(getString(R.string.save));
                break;
            case 8:
                clInput.setVisibility(View.VISIBLE);
                tvTitle.setText(getString(R.string.invoice_telephone));
                tvHelp.setText(getString(R.string.invoice_telephone_help));
                etInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(11), // 最多输入11个字符
                });
                if (CashierPool.invoiceSettingData != null) {
                    // A null telephone is shown as an empty field.
                    etInput.setText(CashierPool.invoiceSettingData.getTelephone() == null ? "" : CashierPool
                            .invoiceSettingData
                            .getTelephone());
                }
                etInput.setHint(getString(R.string.input_invoice_telephone));
                etInput.setSelection(etInput.length(), etInput.length());
                // 强制获取焦点
                etInput.requestFocus();
                btnSave.setText(getString(R.string.save));
                break;
            case 9:
                // Switches this page to free multi-line text before the filter and text are set.
                // The next initData call resets it to numbers.
                etInput.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
                clInput.setVisibility(View.VISIBLE);
                tvTitle.setText(getString(R.string.invoice_title));
                tvHelp.setText(getString(R.string.invoice_title_help));
                etInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(32), // 最多输入32个字符
                });
                if (CashierPool.invoiceSettingData != null) {
                    // Objects.toString turns a null title into an empty string.
                    etInput.setText(Objects.toString(CashierPool.invoiceSettingData.getReceiptTitle(), ""));
                }
                etInput.setHint(getString(R.string.input_invoice_title));
                etInput.setSelection(etInput.length(), etInput.length());
                // 强制获取焦点
                etInput.requestFocus();
                btnSave.setText(getString(R.string.save));
                break;
            case 10:
                etInput.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
                clInput.setVisibility(View.VISIBLE);
                tvTitle.setText(getString(R.string.invoice_content));
                tvHelp.setText(getString(R.string.invoice_content_help));
                etInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(64), // 最多输入64个字符
                });
                if (CashierPool.invoiceSettingData != null) {
                    etInput.setText(Objects.toString(CashierPool.invoiceSettingData.getReceiptMiddleText(), ""));
                }
                etInput.setHint(getString(R.string.input_invoice_content));
                etInput.setSelection(etInput.length(), etInput.length());
                // 强制获取焦点
                etInput.requestFocus();
                btnSave.setText(getString(R.string.save));
                break;
            case 11:
                etInput.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
                clInput.setVisibility(View.VISIBLE);
                tvTitle.setText(getString(R.string.invoice_footnote));
                tvHelp.setText(getString(R.string.invoice_footnote_help));
                etInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(128), // 最多输入128个字符
                });
                if (CashierPool.invoiceSettingData != null) {
                    etInput.setText(Objects.toString(CashierPool.invoiceSettingData.getReceiptFooterText(), ""));
                }
                etInput.setHint(getString(R.string.input_invoice_footnote));
                etInput.setSelection(etInput.length(), etInput.length());
                // 强制获取焦点
                etInput.requestFocus();
                btnSave.setText(getString(R.string.save));
                break;
            case 12:
                clPayBroadcast.setVisibility(View.VISIBLE);
                tvTitle.setText(getResources().getString(R.string.pay_broadcast));
                // Hidden each time type 12 opens, so a stored code 3 is shown on
                // rbTipsSuccessAmount. Saving from that state sends 1.
                rbTipsUserAmount.setVisibility(View.GONE);
                if (userSetting != null) {
                    // Codes outside 0 to 5 leave the group's earlier check in place.
                    switch (userSetting.getVoiceTips()) {
                        case 0:
                            rgBroadcastTips.check(R.id.rbNoneTips); // 不播报
                            break;
                        case 1:
                            rgBroadcastTips.check(R.id.rbTipsSuccessAmount); // 播报金额
                            break;
                        case 2:
                            rgBroadcastTips.check(R.id.rbTipsSuccess); // 播报成功
                            break;
                        case 3:
                            rgBroadcastTips.check(R.id.rbTipsSuccessAmount); // 会员扣款选项已隐藏，按播报金额显示
                            break;
                        case 4:
                            rgBroadcastTips.check(R.id.rbTipsAmountCoupon); // 金额：XX，会员获得：XX
                            break;
                        case 5:
                            rgBroadcastTips.check(R.id.rbTipsSuccessOrder); // 播放订单号
                            break;
                    }
                }
                btnSave.setText(getString(R.string.save));
                break;
            case 13:
                clAutoPrintInvoice.setVisibility(View.VISIBLE);
                tvTitle.setText(getResources().getString(R.string.auto_print_invoice));

                btnSave.setText(getString(R.string.save));

                // A fresh working copy is built on each opening, field by field from the shared
                // print setting, with each checkbox set to the same value. invoiceSettingData and
                // its print setting must be present, because they are dereferenced without null
                // checks.
                printSettingTemp = new PrintSetting();
                printSettingTemp.setAutoPrint(CashierPool.invoiceSettingData.getPrintSetting().isAutoPrint());
                chbAutoPrintInvoice.setChecked(CashierPool.invoiceSettingData.getPrintSetting().isAutoPrint());
                printSettingTemp.setPay(CashierPool.invoiceSettingData.getPrintSetting().isPay());
                chbCheckout.setChecked(CashierPool.invoiceSettingData.getPrintSetting().isPay());
                printSettingTemp.setRecharge(CashierPool.invoiceSettingData.getPrintSetting().isRecharge());
                chbRecharge.setChecked(CashierPool.invoiceSettingData.getPrintSetting().isRecharge());
                printSettingTemp.setCardCoupon(CashierPool.invoiceSettingData.getPrintSetting().isCardCoupon());
                chbCoupon.setChecked(CashierPool.invoiceSettingData.getPrintSetting().isCardCoupon());
                printSettingTemp.setMarket(CashierPool.invoiceSettingData.getPrintSetting().isMarket());
                chbMarket.setChecked(CashierPool.invoiceSettingData.getPrintSetting().isMarket());
                printSettingTemp.setTimesCard(CashierPool.invoiceSettingData.getPrintSetting().isTimesCard());
                chbTimesCard.setChecked(CashierPool.invoiceSettingData.getPrintSetting().isTimesCard());
                // Carrying the product id over lets save's productId check pass when a product was
                // already chosen earlier.
                printSettingTemp.setProductId(CashierPool.invoiceSettingData.getPrintSetting().getProductId());
                printSettingTemp.setProductName(CashierPool.invoiceSettingData.getPrintSetting().getProductName());
                ltaProduct.setValue(CashierPool.invoiceSettingData.getPrintSetting().getProductName());
                break;
            case 14:
                btnSave.setVisibility(View.GONE);

                // Each template page builds a new adapter over the shared CashierPool list.
                // onHiddenChanged later saves that same list object.
                PrintTemplateAdapter checkoutAdapter = new PrintTemplateAdapter(getActivity());
                rvPrintTemplateSetting.setLayoutManager(new LinearLayoutManager(getActivity()));
                rvPrintTemplateSetting.setAdapter(checkoutAdapter);
                checkoutAdapter.setDataList(CashierPool.checkPrintTemplateList);
                tvTitle.setText(getResources().getString(R.string.print_template_setting));
                clPrintTemplate.setVisibility(View.VISIBLE);
                break;
            case 15:
                tvTitle.setText(getResources().getString(R.string.pay_route));
                btnSave.setVisibility(View.GONE);
                clPayRoute.setVisibility(View.VISIBLE);
                // The stable button is checked when the stored flag is true; otherwise the quick
                // button is checked.
                if (MXUtilsPreferences.getBooleanFalse("sp_stable_mode")) {
                    rgPayRoute.check(R.id.rbStable);
                } else {
                    rgPayRoute.check(R.id.rbQuick);
                }
                break;
            case 16:
                btnSave.setVisibility(View.GONE);
                tvTitle.setText(getResources().getString(R.string.print_order_template_setting));
                clPrintTemplate.setVisibility(View.VISIBLE);

                PrintTemplateAdapter orderAdapter = new PrintTemplateAdapter(getActivity());
                rvPrintTemplateSetting.setLayoutManager(new LinearLayoutManager(getActivity()));
                rvPrintTemplateSetting.setAdapter(orderAdapter);
                orderAdapter.setDataList(CashierPool.orderPrintTemplateList);

                break;
            case 17:
                clInput.setVisibility(View.VISIBLE);
                tvTitle.setText(getString(R.string.refund_print_count));
                tvHelp.setText(getString(R.string.refund_print_count_help));
                etInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(1), // 最多输入一个字符
                });
                if (userSetting != null) {
                    etInput.setText(String.valueOf(userSetting.getRefundPrintCount()));
                }
                etInput.setHint(getString(R.string.input_print_count));
                etInput.setSelection(etInput.length(), etInput.length());
                etInput.requestFocus();
                btnSave.setText(getString(R.string.save));
                break;
            case 18:
                clInput.setVisibility(View.VISIBLE);
                tvTitle.setText(getString(R.string.verify_print_count));
                tvHelp.setText(getString(R.string.verify_print_count_help));
                etInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(1), // 最多输入一个字符
                });
                if (userSetting != null) {
                    etInput.setText(String.valueOf(userSetting.getConsumePrintCount()));
                }
                etInput.setHint(getString(R.string.input_print_count));
                etInput.setSelection(etInput.length(), etInput.length());
                etInput.requestFocus();
                btnSave.setText(getString(R.string.save));
                break;
            case 19:
                btnSave.setVisibility(View.GONE);
                PrintTemplateAdapter gasAdapter = new PrintTemplateAdapter(getActivity());
                rvPrintTemplateSetting.setLayoutManager(new LinearLayoutManager(getActivity()));
                rvPrintTemplateSetting.setAdapter(gasAdapter);
                gasAdapter.setDataList(CashierPool.gasPrintTemplateList);
                tvTitle.setText(getResources().getString(R.string.gas_print_template_setting));
                clPrintTemplate.setVisibility(View.VISIBLE);
                break;
            case 20:
                clGasBroadcast.setVisibility(View.VISIBLE);
                tvTitle.setText(getResources().getString(R.string.gas_broadcast));
                if (userSetting != null) {
                    // Codes other than 0, 1 and 2 leave the group's earlier check in place.
                    switch (userSetting.getGasVoiceTips()) {
                        case 1:
                            rgGasBroadcastTips.check(R.id.rbGasTipsOne);
                            break;
                        case 2:
                            rgGasBroadcastTips.check(R.id.rbGasTipsTwo);
                            break;
                        case 0:
                            rgGasBroadcastTips.check(R.id.rbGasNoneTips);
                            break;
                    }
                }
                btnSave.setText(getString(R.string.save));
                break;
        }
    }

    public void initPrintTemplate(boolean isChecked, final int type, CheckBox checkBox,
                                  RadioGroup radioGroup,
                                  int printTimes, int printMethod) {

    }

    /**
     * Opens the product chooser for type 13, attaching the select listener once the dialog is
     * shown. A chosen product's id and name go into printSettingTemp and the label, and a null
     * selection changes nothing. Nothing is sent until save.
     */
    @MXBindClick(interval = 1000L, value = {R.id.clChooseProduct})
    public void onChooseProduct() {
        final ChooseProductDialog dialog = showDialog(ChooseProductDialog.class);
        dialog.setOnShowListener(fragment -> dialog.setSelectListener(product -> {
            if (product != null) {
                printSettingTemp.setProductId(product.getId());
                printSettingTemp.setProductName(product.getProductName());
                ltaProduct.setValue(printSettingTemp.getProductName());
            }
        }));
    }

    /**
     * Stores the new loop count in sp_play_count and updates the loop label at once. The count is
     * a local preference and is not part of the UserSetting that save sends.
     */
    @MXBindClick(interval = 1000L, value = {R.id.tvEdit})
    @SuppressLint("SetTextI18n")
    public void onEditCount() {
        ChangePlayTimes dialog = showDialog(ChangePlayTimes.class);
        dialog.setOkListener(playTimes -> {
            MXUtilsPreferences.saveInt("sp_play_count", playTimes);
            rbCycleRing.setText("循环播放（" + playTimes + "次）");
        });
    }

    /**
     * Also bound to clicks on the title view. Every save branch that leaves the page, and
     * updateSettingSuccess, go through here.
     */
    @Override
    @MXBindClick(interval = 1000L, value = {R.id.tvBack})
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Runs when the handler receives UPDATE_SETTING_SUCCESS and leaves the page through
     * onBackPressed.
     */
    @MXBindHandler(UPDATE_SETTING_SUCCESS)
    public void updateSettingSuccess() {
        onBackPressed();
    }
}
