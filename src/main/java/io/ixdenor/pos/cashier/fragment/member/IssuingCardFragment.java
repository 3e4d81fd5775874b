/*
 * Runs the member-card issuing screen, which has two modes picked by a radio group: an electronic
 * card shown as a QR code, and a physical card form. The QR URL is built from login data in
 * CashierPool and encoded in setQr, then shown by the INIT_QR handler. The physical form resets in
 * initEntityCard and starts the card reader, which stores the chip code in chipNumber. An
 * 11-character phone triggers HttpAction.findMember, whose result fills the form through the
 * SEARCH_SUCCESS or SEARCH_FAILURE handler. Confirm validates the input and calls
 * HttpAction.issuingCard, and ISSUE_SUCCESS shows a dialog that closes the screen.
 */
package io.ixdenor.pos.cashier.fragment.member;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.drasatro.aspectj.annotation.MXRunOnCache;
import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.utils.MXUtilsDateTime;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.aspectj.MXRunOnUI;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.utils.MXUtilsDevice;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.app.utils.ReadCardControl;
import io.ixdenor.pos.cashier.app.utils.SoundUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.dialog.ConfirmInfoDialog;
import io.ixdenor.pos.cashier.dialog.MemberLevelChooseDialog;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.MemberLevelData;
import io.ixdenor.pos.cashier.view.LabelTextArray;
import io.ixdenor.pos.cashier.view.MoneyEdit;

import java.util.Calendar;
import java.util.Objects;

/**
 * The fragment is its own DatePickerDialog listener, so a date chosen in the birthday picker
 * arrives in onDateSet.
 */
@MXInjectLayout(R.layout.fragment_issuing_card)
public class IssuingCardFragment extends MXBaseFragment<MXBaseData> implements DatePickerDialog.OnDateSetListener{

    @MXBindView(R.id.rgCardType)
    private RadioGroup rgCardType;

    @MXBindView(R.id.clElectricCard)
    private ConstraintLayout clElectricCard;

    @MXBindView(R.id.imgQr)
    private ImageView imgQr;

    @MXBindView(R.id.scEntityCard)
    private ScrollView scEntityCard;

    @MXBindView(R.id.etPhone)
    private EditText etPhone;

    @MXBindView(R.id.tvPhoneTips)
    private TextView tvPhoneTips;

    @MXBindView(R.id.etCardNumber)
    private EditText etCardNumber;

    @MXBindView(R.id.etName)
    private EditText etName;

    @MXBindView(R.id.rbMale)
    private RadioButton rbMale;

    @MXBindView(R.id.rbFemale)
    private RadioButton rbFemale;

    @MXBindView(R.id.etRemark)
    private EditText etRemark;

    @MXBindView(R.id.spLevel)
    private LabelTextArray ltaLevel;

    @MXBindView(R.id.tvChipNumber)
    TextView tvChipNumber;

    @MXBindView(R.id.lbChipNumber)
    private TextView lbChipNumber;

    @MXBindView(R.id.rgIssuingFee)
    private RadioGroup rgIssuingFee;

    @MXBindView(R.id.etFee)
    private MoneyEdit etFee;

    @MXBindView(R.id.tvFeeTips)
    private TextView tvFeeTips;

    @MXBindView(R.id.lbFeeType)
    private TextView lbFeeType;

    @MXBindView(R.id.rbElectricCard)
    private RadioButton rbElectricCard;

    @MXBindView(R.id.rbEntityCard)
    private RadioButton rbEntityCard;

    @MXBindView(R.id.rbFee)
    private RadioButton rbFee;

    @MXBindView(R.id.rbDeposit)
    private RadioButton rbDeposit;

    @MXBindView(R.id.rbNone)
    private RadioButton rbNone;

    @MXBindView(R.id.lbPw)
    private TextView lbPw;

    @MXBindView(R.id.tvPwTips)
    private TextView tvPwTips;

    @MXBindView(R.id.etPw)
    private EditText etPw;

    @MXBindView(R.id.tvBirthday)
    private TextView tvBirthday;

    /**
     * Message codes, each paired with an MXBindHandler method below: SEARCH_FAILURE with
     * searchFailure, SEARCH_SUCCESS with searchSuccess, INIT_QR with initQr and ISSUE_SUCCESS with
     * issueSuccess.
     */
    public static final int SEARCH_FAILURE = 1;
    public static final int SEARCH_SUCCESS = 2;
    public static final int INIT_QR = 3;
    public static final int ISSUE_SUCCESS = 4;

    /**
     * Member found by the phone lookup, or null when none is loaded. onConfirm uses it to choose
     * between a plain confirm, a permission-checked confirm, or refusal.
     */
    private MemberData memberData;
    /**
     * Level that is submitted. It defaults to the first entry of CashierPool.memberLevelList and
     * can be replaced by the lookup or the level dialog. doConfirm stops while it is null.
     */
    private MemberLevelData memberLevelData;

    /**
     * Bitmap built in setQr and shown by initQr. onShow sets it to null before a rebuild, and
     * onBackPressed recycles it.
     */
    private Bitmap qrBitmap;
    /**
     * Reset in initEntityCard and searchFailure and set from a loaded member's birthday. The
     * submitted birthday is the text of tvBirthday, not this field.
     */
    private Calendar birthday;
    /**
     * Date the picker starts from. It begins at today and is moved by onDateSet and by a loaded
     * member's birthday.
     */
    private Calendar calendar;
    private DatePickerDialog datePickerDialog;
    /**
     * Set by every card-read callback. onShow clears it on WP devices and skips its usual reset
     * that one time.
     */
    boolean isAfterReadCard;

    /**
     * QR target URL, set by setQr and passed to the printer by print. It stays null until setQr
     * has run.
     */
    private String url;
    /**
     * Chip code from the last successful read. It is null until one succeeds and is cleared by
     * initEntityCard.
     */
    String chipNumber;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Closes the soft keyboard as soon as the fee field loses focus.
        etFee.setOnFocusChangeListener((view1, b) -> {
            if (!b) {
                ((InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(etFee.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // Switching mode shows one panel and hides the other. Picking the physical card always
        // resets the whole form and restarts card reading. Picking the electronic card pauses
        // reading and rebuilds the QR code.
        rgCardType.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.rbEntityCard:
                    clElectricCard.setVisibility(View.GONE);
                    scEntityCard.setVisibility(View.VISIBLE);
                    scEntityCard.scrollTo(0, 0);
                    initEntityCard();
                    break;
                case R.id.rbElectricCard:
                    if (ReadCardControl.getInstance().canReadCard()) {
                        ReadCardControl.getInstance().pauseReadeCard();
                    }
                    clElectricCard.setVisibility(View.VISIBLE);
                    scEntityCard.setVisibility(View.GONE);
                    setQr();
                    break;
            }
        });
        // Deposit and fee share the etFee input and differ only in labels. doConfirm decides
        // whether the amount is sent as fee or as deposit from which button is checked. "None"
        // hides the input, so both are sent as null.
        rgIssuingFee.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.rbDeposit:
                    lbFeeType.setVisibility(View.VISIBLE);
                    etFee.setVisibility(View.VISIBLE);
                    tvFeeTips.setVisibility(View.VISIBLE);
                    lbFeeType.setText("开卡押金：");
                    etFee.setHint("请输入开卡押金");
                    tvFeeTips.setText("*押金默认在退卡后，会退还给顾客。");
                    break;
                case R.id.rbFee:
                    lbFeeType.setVisibility(View.VISIBLE);
                    etFee.setVisibility(View.VISIBLE);
                    tvFeeTips.setVisibility(View.VISIBLE);
                    lbFeeType.setText("工本费：");
                    etFee.setHint("请输入工本费");
                    tvFeeTips.setText("*工本费默认不退还给顾客。");
                    break;
                case R.id.rbNone:
                    lbFeeType.setVisibility(View.GONE);
                    etFee.setVisibility(View.GONE);
                    tvFeeTips.setVisibility(View.GONE);
                    break;
            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A lookup starts only when the raw text is exactly 11 characters long. Typing the
                // 11th digit fires it, while deleting back to 10 does not, but the tip is hidden
                // on every change.
                if (charSequence.length() == 11) {
                    HttpAction.findMember(charSequence.toString().trim());
                }
                tvPhoneTips.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        calendar = Calendar.getInstance();
        // Midnight of today, got by formatting the current date as yyyy-MM-dd and parsing that
        // string back to milliseconds.
        calendar.setTimeInMillis(MXUtilsDateTime.string2LongDate(MXUtilsDateTime.getCurrentDate("yyyy-MM-dd")));

        // The dialog exists only after the first creation of the view. If the field outlives a
        // view rebuild, the dialog is moved back to today instead of being built again.
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * Clears every field and result of the physical card form, including the loaded member and the
     * chip code, so nothing carries over between visits.
     */
    private void initEntityCard() {
        chipNumber = null;
        memberData = null;
        memberLevelData = null;
        tvPhoneTips.setTextColor(getResources().getColor(R.color.color_text3));

        // With a null or empty level list, memberLevelData stays null and doConfirm later stops
        // with "please choose a level".
        if (CashierPool.memberLevelList != null && CashierPool.memberLevelList.size() > 0) {
            memberLevelData = CashierPool.memberLevelList.get(0);
            ltaLevel.setLabel(memberLevelData.getLevelName());
        }
        birthday = Calendar.getInstance();
        etPhone.getText().clear();
        tvBirthday.setText("");
        tvPhoneTips.setVisibility(View.GONE);
        etCardNumber.getText().clear();
        etName.getText().clear();
        rbMale.setChecked(true);
        etRemark.getText().clear();
        tvChipNumber.setText(R.string.read_chip_number);
        tvChipNumber.setBackground(getResources().getDrawable(R.drawable.pane_background_un_activated));
        etFee.getText().clear();
        rbNone.setChecked(true);
        etPw.getText().clear();
        // On SunMi devices the reader is paused before a new read starts. Other devices start
        // reading directly.
        if (ReadCardControl.getInstance().canReadCard()) {
            if (PhoneModelUtil.isSunMi()) {
                ReadCardControl.getInstance().pauseReadeCard();
            }
            ReadCardControl.getInstance().startReadCard(new ReadCardControl.ReadListener() {
                @MXRunOnUI
                @Override
                public void readSuccess(String code) {
                    // A sound plays only on NL, WP or P2 devices, and never on WISENET5.
                    if ((PhoneModelUtil.isContainNLApp() || PhoneModelUtil.isRealContainWPApp() || PhoneModelUtil.isP2()) && !PhoneModelUtil.isWISENET5()) {
                        SoundUtil.getInstance().play(15);
                    }
                    isAfterReadCard = true;
                    chipNumber = code;
                    tvChipNumber.setTag(true);
                    tvChipNumber.setText(R.string.read_chip_number_success);
                    tvChipNumber.setBackground(getResources().getDrawable(R.drawable.pane_background_activated));
                }

                @Override
                public void readFail(int error) {
                    isAfterReadCard = true;
                    tvChipNumber.setText(R.string.read_chip_number_failure);
                }

                @Override
                public void timeOut(int timeout) {
                    isAfterReadCard = true;
                    tvChipNumber.setText(R.string.read_chip_number_timeout);
                }
            });
        }

        // The payment password fields appear only when the shop's walletUsePwd setting equals 1.
        if (CashierPool.loginResult.getShopInfo().getWalletUsePwd() == 1) {//使用支付密码
            lbPw.setVisibility(View.VISIBLE);
            tvPwTips.setVisibility(View.VISIBLE);
            etPw.setVisibility(View.VISIBLE);
        } else {
            lbPw.setVisibility(View.GONE);
            tvPwTips.setVisibility(View.GONE);
            etPw.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Pauses the reader whenever the fragment is hidden, so reads do not arrive for a form
        // that is not visible.
        if (hidden) {
            if (ReadCardControl.getInstance().canReadCard()) {
                ReadCardControl.getInstance().pauseReadeCard();
            }
        }
    }

    @Override
    protected void onShow() {
        super.onShow();

        //读卡后重新显示时不重置界面
        if(PhoneModelUtil.isRealContainWPApp() && isAfterReadCard) {
            isAfterReadCard = false;
            return;
        }

        qrBitmap = null;

        // A RadioGroup fires its listener only when the checked button changes. If the electronic
        // card is already checked, setQr must be called directly. Otherwise checking it fires the
        // listener, which calls setQr.
        if (rbElectricCard.isChecked()) {
            setQr();
        } else {
            rbElectricCard.setChecked(true);
        }
        // The chip row is shown only when the device can read cards.
        if (ReadCardControl.getInstance().canReadCard()) {
            lbChipNumber.setVisibility(View.VISIBLE);
            tvChipNumber.setVisibility(View.VISIBLE);
        } else {
            lbChipNumber.setVisibility(View.GONE);
            tvChipNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the URL from the OEM domain, the user id and the merchant id, then encodes it as a QR
     * code 160 dp wide, converted to pixels. An encoding error is passed to ExceptionUtil and
     * leaves qrBitmap as it was, null after onShow.
     */
    @MXRunOnCache
    private void setQr() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(CashierPool.loginResult.getOemInfo().getDomain());
        stringBuilder.append("/mobile/Card/getMemberCard?merchantUserId=");
        stringBuilder.append(CashierPool.loginResult.getUserInfo().getUserId());
        stringBuilder.append("&mId=");
        stringBuilder.append(CashierPool.loginResult.getMerchantInfo().getMerchantId());
        url = stringBuilder.toString();
        try {
            qrBitmap = QRCodeEncoder.syncEncodeQRCode(url, MXUtilsDevice.dip2px(getActivity(), 160));
        } catch (Exception e) {
            ExceptionUtil.doException("", e);
        }
        // INIT_QR is sent even after a failed encoding, so initQr may set a null image.
        getManager().sendContextMessage(INIT_QR);
    }

    @MXBindHandler(INIT_QR)
    private void initQr() {
        imgQr.setImageBitmap(qrBitmap);
    }

    @MXBindClick(value = R.id.tvBirthday, interval = 1000)
    public void onBirthday() {
        datePickerDialog.show();
    }

    @MXBindClick(value = R.id.btnPrint, interval = 1000)
    public void print() {
        // Prints the same URL the QR code encodes. It is null if setQr has not run yet.
        PrintController.getInstance().giveCard(url);
    }

    /**
     * Reached only from onConfirm when a loaded member's phone, sex or birthday was edited. The
     * permission annotation guards that path before doConfirm runs.
     */
    @MXCheckPermission("member_modify")
    public void checkInfo(String phone, int sex, String birthday) {
        doConfirm(phone, sex, birthday);
    }

    /**
     * Checks run in this order and the first failure shows a toast and stops. The card number must
     * be non-empty and not "0". A chip code may be null but not longer than 20 characters. A level
     * must be chosen. The fee or deposit must be present when its option is checked.
     */
    public void doConfirm(String phone, int sex, String birthday) {
        String cardNumber = etCardNumber.getText().toString().trim();
        if (cardNumber.length() == 0 || cardNumber.equals("0")) {
            ToastUtil.showToast("请输入实体卡号");
            return;
        }
        if (chipNumber != null && chipNumber.length() > 20) {
            ToastUtil.showToast("芯片卡内码不能超过20位");
            return;
        }
        if (memberLevelData == null) {
            ToastUtil.showToast("请选择会员等级");
            return;
        }

        String level = memberLevelData.getLevelName();

        String fee = null;
        if (rbFee.isChecked()) {
            fee = etFee.getText().toString().trim();
            if (fee.isEmpty()) {
                ToastUtil.showToast("请输入工本费");
                return;
            }
        }

        String deposit = null;
        if (rbDeposit.isChecked()) {
            deposit = etFee.getText().toString().trim();
            if (deposit.isEmpty()) {
                ToastUtil.showToast("请输入押金");
                return;
            }
        }

        // An empty password passes, for example when the field is hidden. Otherwise it must be 6
        // to 16 characters long, so "12345" is rejected and "123456" passes.
        if (etPw.getText().length() > 0 && (etPw.getText().length() < 6 || etPw.getText().length() > 16)) {
            ToastUtil.showToast(getActivity(), "请输入6-16位支付密码");
            return;
        }

        // At most one of fee and deposit is non-null. Name and remark are sent untrimmed.
        HttpAction.issuingCard(phone, cardNumber, chipNumber, level, birthday, etName.getText().toString(), sex, fee, deposit, etRemark.getText().toString(), etPw.getText().toString());
    }

    @MXBindClick(value = R.id.tvConfirm, interval = 1000)
    public void onConfirm() {
        String birthday = tvBirthday.getText().toString();
        String phone = etPhone.getText().toString().trim();
        // Sex is coded as 1 for male and 2 for female, the same codes searchSuccess reads back.
        int sex = rbMale.isChecked() ? 1 : 2;

        if (phone.length() == 0) {
            ToastUtil.showToast("请输入手机号");
            return;
        }
        if (!MXUtils.isMobileNum(phone)) {
            ToastUtil.showToast("请输入正确的手机号");
            return;
        }
        // The chosen birthday parses to midnight, so today passes and any later date is rejected.
        if (MXUtilsDateTime.string2LongDate(birthday, "yyyy-MM-dd") > System.currentTimeMillis()) {
            ToastUtil.showToast(getActivity(),"生日不能超过当天");
            return;
        }

        // A member who already has a chip gets only a toast and nothing is issued. Otherwise the
        // permission-checked route is taken only if member data was edited. A new phone number
        // goes straight to doConfirm.
        if (memberData != null) {
            if (memberData.getChipNumber() != null && !memberData.getChipNumber().isEmpty()) {
                ToastUtil.showToast("当前手机号已绑定实体卡");
            } else {
                // Cellphone is compared with equals on the member's value, so it must be non-null
                // once a member is loaded. A missing birthday counts as blank.
                if(!Objects.equals(memberData.getBirthday() == null ? "" : memberData.getBirthday(), birthday) || !memberData.getCellphone().equals(phone) || memberData.getSex() != sex) {
                    checkInfo(phone, sex, birthday);
                } else {
                    doConfirm(phone,sex,birthday);
                }
            }
        } else {
            doConfirm(phone, sex, birthday);
        }
    }

    @Override
    @MXBindClick(value = R.id.tvCancel, interval = 1000)
    public boolean onBackPressed() {
        // The image is removed from the ImageView before recycling, because the view must not draw
        // a recycled bitmap.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            imgQr.setImageBitmap(null);
            qrBitmap.recycle();
        }

        return super.onBackPressed();
    }

    /**
     * Opens the level picker behind the member_level_change permission. The show listener passes
     * the selection callback once and then removes itself, so a later show does not set it again.
     * The lambda parameter shadows the field, hence the explicit this.
     */
    @MXBindClick(value = R.id.ltaLevel, interval = 1000)
    @MXCheckPermission("member_level_change")
    public void llLevel() {
        MemberLevelChooseDialog dialog = showDialog(MemberLevelChooseDialog.class);

        dialog.setOnShowListener(fragment -> {
            dialog.initData(memberLevelData -> {
                this.memberLevelData = memberLevelData;
                ltaLevel.setLabel(this.memberLevelData.getLevelName());
            });
            dialog.setOnShowListener(null);
        });
    }

    /**
     * Parses the "result" JSON into memberData and fills the form from it. A member that is found
     * always hides the password fields. A null parse instead uses the shop setting and shows the
     * first-issue tip.
     */
    @MXBindHandler(SEARCH_SUCCESS)
    public void searchSuccess(Bundle bundle) {
        tvPhoneTips.setVisibility(View.VISIBLE);
        memberData = MXObjectParsorImpl.parseObject(bundle.getString("result"), MemberData.class);
        if (memberData != null) {
            if (memberData.getChipNumber() != null && !memberData.getChipNumber().isEmpty()) {
                tvPhoneTips.setText("*当前手机号已绑定实体卡");
                tvPhoneTips.setTextColor(getResources().getColor(R.color.mx_color_red));
            } else {
                tvPhoneTips.setText("*成功载入电子会员信息，请核实信息是否正确。");
                tvPhoneTips.setTextColor(getResources().getColor(R.color.mx_color_blue_light));
            }

            etName.setText(memberData.getNickname());
            // Birthdays that are empty or end in "00-00" are ignored. Otherwise the first 10
            // characters are used, so "1990-05-12 00:00:00" becomes "1990-05-12".
            if (memberData.getBirthday() != null && !memberData.getBirthday().isEmpty() && !memberData.getBirthday().endsWith("00-00")) {
                birthday.setTimeInMillis(MXUtilsDateTime.string2LongDate(memberData.getBirthday(), "yyyy-MM-dd"));
                String today = memberData.getBirthday().substring(0, 10);
                tvBirthday.setText(today);
                calendar.setTimeInMillis(MXUtilsDateTime.string2LongDate(today, "yyyy-MM-dd"));
            }

            // Any sex code other than 1 selects female.
            if (memberData.getSex() == 1) {
                rbMale.setChecked(true);
            } else {
                rbFemale.setChecked(true);
            }
            if (CashierPool.memberLevelList != null) {
                // Picks the level with the member's id. If there is no match, the current level
                // stays.
                for (MemberLevelData member : CashierPool.memberLevelList) {
                    if (member.getLevelId() == memberData.getLevelId()) {
                        memberLevelData = member;
                        ltaLevel.setLabel(memberLevelData.getLevelName());
                        break;
                    }
                }
            }
            lbPw.setVisibility(View.GONE);
            tvPwTips.setVisibility(View.GONE);
            etPw.setVisibility(View.GONE);
        } else {
            if (CashierPool.loginResult.getShopInfo().getWalletUsePwd() == 1) {//使用支付密码
                lbPw.setVisibility(View.VISIBLE);
                tvPwTips.setVisibility(View.VISIBLE);
                etPw.setVisibility(View.VISIBLE);
            } else {
                lbPw.setVisibility(View.GONE);
                tvPwTips.setVisibility(View.GONE);
                etPw.setVisibility(View.GONE);
            }
            tvPhoneTips.setText("*此手机号码没有领取电子卡，首次开卡请填写如下信息。");
        }
    }

    /**
     * Clears only the member-derived fields. Phone, card number, chip code and fee remain. The
     * password fields are shown here regardless of the shop setting.
     */
    @MXBindHandler(SEARCH_FAILURE)
    public void searchFailure() {
        memberData = null;
        if (CashierPool.memberLevelList != null && CashierPool.memberLevelList.size() > 0) {
            memberLevelData = CashierPool.memberLevelList.get(0);
            ltaLevel.setLabel(memberLevelData.getLevelName());
        }
        birthday = Calendar.getInstance();
        tvBirthday.setText("");
        etName.getText().clear();
        rbMale.setChecked(true);
        etRemark.getText().clear();
        tvPhoneTips.setVisibility(View.VISIBLE);
        tvPhoneTips.setText("*此手机号码没有领取电子卡，首次开卡请填写如下信息。");
        lbPw.setVisibility(View.VISIBLE);
        tvPwTips.setVisibility(View.VISIBLE);
        etPw.setVisibility(View.VISIBLE);
    }

    @MXBindHandler(ISSUE_SUCCESS)
    public void issueSuccess() {
        ConfirmInfoDialog dialog = showDialog(ConfirmInfoDialog.class);
        dialog.setOnShowListener(fragment -> {
            // Confirming the dialog calls onBackPressed, which also recycles the QR bitmap.
            dialog.initData("发卡成功", () -> onBackPressed());
            dialog.setOnShowListener(null);
        });
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // DatePicker months start at 0, so year 1990, month 4 and day 12 become "1990-05-12". That
        // is the yyyy-MM-dd form onConfirm parses.
        calendar.set(year, month, day);
        tvBirthday.setText(String.format("%d-%02d-%02d", year, month + 1, day));
    }
}
