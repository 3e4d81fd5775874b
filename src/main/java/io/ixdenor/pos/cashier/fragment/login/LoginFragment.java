/*
 * Drives the cashier login screen with three modes on one radio group: account and password with a
 * merchant either picked from a saved shop list or typed as an ID, SMS phone login with a
 * 60-second resend countdown, and QR scan login that polls once per scheduled tick until the code
 * expires. Saved shops and accounts are held in CashierPool lists, parsed from preference JSON
 * when the pool is empty and written back after every row deletion. Outcomes such as login
 * success, QR code data, scan progress and mode availability arrive at methods bound to the
 * numbered message constants, which update views or switch fragments. Two named scheduled tasks,
 * count_down and check_login_status, drive the countdown and the polling and are stopped by
 * cancelling that name.
 */
package io.ixdenor.pos.cashier.fragment.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.bugly.crashreport.CrashReport;
import com.drasatro.aspectj.annotation.MXRunOnSchedule;
import com.drasatro.aspectj.core.MXSchedule;
import com.drasatro.frame.thread.MXThreadManager;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.aspectj.MXRunOnUI;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectData;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.inject.MXPermission;
import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsDevice;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.LoginAccountAdapter;
import io.ixdenor.pos.cashier.adapter.LoginShopAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.app.IxdenorConfig;
import io.ixdenor.pos.cashier.app.OemHelper;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.LoginData;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.facepos.AdvertisementFragment;
import io.ixdenor.pos.cashier.fragment.merchant.CheckAccountFragment;
import io.ixdenor.pos.cashier.fragment.mine.AgreementFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.LoginShopInfo;
import io.ixdenor.pos.cashier.update.UpdateManager;
import io.ixdenor.pos.cashier.view.IconTextView;
import io.ixdenor.pos.cashier.view.MXRadioTabButton;
import io.ixdenor.pos.cashier.view.MxSpinner;
import io.ixdenor.pos.cashier.websocket.SocketAction;

@MXInjectLayout(R.layout.fragment_login)
@MXInjectData(LoginData.class)
public class LoginFragment extends MXBaseFragment<LoginData> {

    @MXBindView(R.id.btnLogin)
    private Button btnLogin;
    @MXBindView(R.id.chbAutoLogin)
    private CheckBox chbAutoLogin;
    @MXBindView(R.id.edtAccount)
    private EditText edtAccount;
    @MXBindView(R.id.edtPassword)
    private EditText edtPassword;
    @MXBindView(R.id.icShowPW)
    private IconTextView icShowPW;
    @MXBindView(R.id.itvSetting)
    private IconTextView itvSetting;
    @MXBindView(R.id.chbRemember)
    private CheckBox chbRemember;
    @MXBindView(R.id.edtMerchantId)
    private EditText edtMerchantId;
    @MXBindView(R.id.spAccount)
    private MxSpinner spAccount;
    @MXBindView(R.id.rgLoginType)
    private RadioGroup rgLoginType;
    @MXBindView(R.id.rbMessageLogin)
    private MXRadioTabButton rbMessageLogin;
    @MXBindView(R.id.rbScanLogin)
    private MXRadioTabButton rbScanLogin;
    @MXBindView(R.id.clMessageLogin)
    private ConstraintLayout clMessageLogin;
    @MXBindView(R.id.clScanLogin)
    private ConstraintLayout clScanLogin;
    @MXBindView(R.id.edtPhone)
    private EditText edtPhone;
    @MXBindView(R.id.edtVerification)
    private EditText edtVerification;
    @MXBindView(R.id.imgLoginQr)
    private ImageView imgLoginQr;
    @MXBindView(R.id.tvGetVerification)
    private TextView tvGetVerification;
    @MXBindView(R.id.tvQrStatus)
    private TextView tvQrStatus;

    /**
     * Seconds left before another SMS code may be requested; set to 60 when a code is requested
     * and lowered once per tick by freshCount, and any value above zero blocks tvGetVerification.
     */
    private int countDown;
    /**
     * Private message id for the countdown tick, kept apart from the public ids 1 to 10.
     */
    private static final int FRESH_COUNT = 11;
    /**
     * Lifetime read from the QR code reply; checkLogin compares it with checkCount, so it counts
     * polls rather than wall time.
     */
    private int expireIn;
    /**
     * Identifier of the QR code currently shown, sent with every status poll.
     */
    private String codeNum;
    private Bitmap qrBitmap;
    /**
     * Permits auto-login only on the first onShow after the view is created; it is cleared only in
     * the face-device branch of onShow.
     */
    private boolean isFirstShow;
    @MXBindView(R.id.tvScanTips)
    private TextView tvScanTips;
    @MXBindView(R.id.spShop)
    private MxSpinner spShop;
    @MXBindView(R.id.clAccountLogin)
    private ConstraintLayout clAccountLogin;
    @MXBindView(R.id.lineRg)
    private View lineRg;
    @MXBindView(R.id.lbMerchant)
    private TextView lbMerchant;
    /**
     * 是否是刚加载完spinner数据时，因为selection变化而导致的自动选第一项
     */
    private boolean isAfterSpinnerInit;
    /**
     * Both adapters are rebuilt on each onShow, and their delete callbacks edit the shared
     * CashierPool lists.
     */
    private LoginAccountAdapter loginAccountAdapter;
    private LoginShopAdapter loginShopAdapter;
    /**
     * Number of status polls sent for the current QR code; reset to 0 whenever a new code arrives.
     */
    private int checkCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags crash reports raised from this screen with a scene id.
        CrashReport.setUserSceneTag(getActivity(), 76333);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HttpAction.checkLoginCode(true);
        isFirstShow = true;
        // The same preference key is read in onShow to decide whether face devices log in
        // automatically.
        chbAutoLogin.setOnCheckedChangeListener((p, show) -> {
            // 保存自动登录开关状态
            MXUtilsPreferences.saveBoolean("sp_auto_login", show);
        });

        // Returning false leaves the long press unconsumed.
        itvSetting.setOnLongClickListener(v -> {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
            return false;
        });

        // Row 0 of the shop spinner means no saved shop, so the merchant field becomes an editable
        // ID box; any other row locks the field and shows that shop's name.
        spShop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    loginShopInfo = null;
                    lbMerchant.setText(R.string.merchant_id_);
                    edtMerchantId.setEnabled(true);
                    edtMerchantId.getText().clear();
                    clearAccount();
                } else {
                    lbMerchant.setText(R.string.merchant_name_);
                    edtMerchantId.setEnabled(false);
                    // Credentials are cleared only when the shop changes: with the previous shop
                    // at index 2, picking row 3 gives indexOf 2, which differs from 3, so the
                    // fields clear; picking row 2 again keeps them.
                    if (loginShopInfo == null) {
                        clearAccount();
                    } else if (CashierPool.loginShopList.indexOf(loginShopInfo) != i) {
                        clearAccount();
                    }
                    loginShopInfo = CashierPool.loginShopList.get(i);
                    edtMerchantId.setText(loginShopInfo.getShopName());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                loginShopInfo = null;
                lbMerchant.setText(R.string.merchant_id_);
                edtMerchantId.setEnabled(true);
                edtMerchantId.getText().clear();
            }
        });
        //选中账户和密码
        spAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // onShow sets this flag before attaching the adapter, so the first automatic
                // selection is swallowed and does not overwrite fields restored from remembered
                // data.
                if (isAfterSpinnerInit) {
                    isAfterSpinnerInit = false;
                    return;
                }
                if (position == 0) {
                    clearAccount();
                } else {
                    // position indexes loginAccountList directly, so row 0 is treated as the empty
                    // choice and never fills the account field.
                    edtAccount.setText(CashierPool.loginAccountList.get(position));
                    edtPassword.getText().clear();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                clearAccount();
            }
        });
        //切换页面
        rgLoginType.setOnCheckedChangeListener((radioGroup, id) -> {
            switch (id) {
                case R.id.rbScanLogin:
                    //扫码登入
                    clAccountLogin.setVisibility(View.INVISIBLE);
                    clMessageLogin.setVisibility(View.GONE);
                    clScanLogin.setVisibility(View.VISIBLE);
                    btnLogin.setVisibility(View.INVISIBLE);
                    HttpAction.getLoginCode(false);
                    break;
                case R.id.rbInputLogin:
                    //输入密码登入
                    clAccountLogin.setVisibility(View.VISIBLE);
                    clMessageLogin.setVisibility(View.GONE);
                    clScanLogin.setVisibility(View.GONE);
                    btnLogin.setVisibility(View.VISIBLE);
                    MXThreadManager.cancelScheduledTask("check_login_status");
                    break;
                case R.id.rbMessageLogin:
                    //短信登入
                    clAccountLogin.setVisibility(View.INVISIBLE);
                    clMessageLogin.setVisibility(View.VISIBLE);
                    clScanLogin.setVisibility(View.GONE);
                    btnLogin.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        });
        // The background update check runs only in release builds.
        if (IxdenorConfig.isRelease) {
            //在后台检查更新
            UpdateManager.init(getActivity()).checkInBackground(false);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Reset before searching, so a shop found on an earlier show is not kept when none is
        // currently marked as logged in.
        loginShopInfo = null;
        isAfterSpinnerInit = true;
        // The in-memory pool list takes precedence; the stored SHOP_LIST JSON is parsed only when
        // the pool is null and the string is non-empty, and the first shop with isLogin set
        // becomes the selection.
        if (CashierPool.loginShopList != null) {
            for (LoginShopInfo shopInfo : CashierPool.loginShopList) {
                if (shopInfo.isLogin()) {
                    loginShopInfo = shopInfo;
                    break;
                }
            }
        } else if (!MXUtilsPreferences.getString("SHOP_LIST").isEmpty()) {
            CashierPool.loginShopList = JSONObject.parseArray(MXUtilsPreferences.getString("SHOP_LIST"), LoginShopInfo.class);
            for (LoginShopInfo shopInfo : CashierPool.loginShopList) {
                if (shopInfo.isLogin()) {
                    loginShopInfo = shopInfo;
                    break;
                }
            }
        }
        // With no logged-in shop, no new shop adapter is attached on this pass and the field stays
        // editable for a typed merchant ID.
        if (loginShopInfo == null) {
            lbMerchant.setText(R.string.merchant_id_);
            edtMerchantId.setEnabled(true);
        } else {
            lbMerchant.setText(R.string.merchant_name_);
            edtMerchantId.setEnabled(false);
            edtMerchantId.setText(loginShopInfo.getShopName());
            loginShopAdapter = new LoginShopAdapter(getActivity(), position -> {
                // The selected index is captured before removal because removal shifts later rows.
                // For example, with row 3 selected and row 1 deleted, the shop moves to index 2
                // and is reselected there. Deleting the selected row resets to row 0, and a
                // selection of 0 leaves the spinner alone.
                int selection = 0;
                if (loginShopInfo != null) {
                    selection = CashierPool.loginShopList.indexOf(loginShopInfo);
                }
                CashierPool.loginShopList.remove(position);
                loginShopAdapter.notifyDataSetChanged();
                // Each deletion is saved at once, so SHOP_LIST matches the pool list.
                MXUtilsPreferences.saveString("SHOP_LIST", JSONObject.toJSONString(CashierPool.loginShopList));
                if (selection > 0) {
                    if (selection == position) {
                        spShop.setSelection(0);
                    } else {
                        spShop.setSelection(CashierPool.loginShopList.indexOf(loginShopInfo));
                    }
                }
            });
            loginShopAdapter.setDataList(CashierPool.loginShopList);
            spShop.setAdapter(loginShopAdapter);
            spShop.setSelection(CashierPool.loginShopList.indexOf(loginShopInfo));
        }
        //初始化账户名密码下拉
        if (CashierPool.loginAccountList == null && !MXUtilsPreferences.getString("ACCOUNT_LIST").isEmpty()) {
            CashierPool.loginAccountList = JSONObject.parseArray(MXUtilsPreferences.getString("ACCOUNT_LIST"), String.class);
        }
        if (CashierPool.loginAccountList != null) {
            loginAccountAdapter = new LoginAccountAdapter(getActivity(), position -> {
                String account = CashierPool.loginAccountList.get(position);
                CashierPool.loginAccountList.remove(position);
                loginAccountAdapter.notifyDataSetChanged();
                MXUtilsPreferences.saveString("ACCOUNT_LIST", JSONObject.toJSONString(CashierPool.loginAccountList));
                // If the deleted account is the one in the account box, both credential fields are
                // emptied.
                if (edtAccount.getText().toString().equals(account)) {
                    clearAccount();
                }
            });
            loginAccountAdapter.setDataList(CashierPool.loginAccountList);
            spAccount.setAdapter(loginAccountAdapter);
        }
        // 144 is InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, the type icShowPwd sets when the
        // password is shown, so the eye icon follows the field's current state.
        if (edtPassword.getInputType() == 144) {
            icShowPW.setText(getString(R.string.ic_eye_on));
        } else {
            icShowPW.setText(getString(R.string.ic_eye_off));
        }
        // The panels are set again for whichever tab is checked, because returning to the fragment
        // does not fire the radio listener. In scan mode the previous code's polling is cancelled
        // before a new code is requested.
        switch (rgLoginType.getCheckedRadioButtonId()) {
            case R.id.rbScanLogin:
                clAccountLogin.setVisibility(View.INVISIBLE);
                clMessageLogin.setVisibility(View.GONE);
                clScanLogin.setVisibility(View.VISIBLE);
                btnLogin.setVisibility(View.INVISIBLE);
                MXThreadManager.cancelScheduledTask("check_login_status");
                HttpAction.getLoginCode(false);
                break;
            case R.id.rbInputLogin:
                clAccountLogin.setVisibility(View.VISIBLE);
                clMessageLogin.setVisibility(View.GONE);
                clScanLogin.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
                break;
            case R.id.rbMessageLogin:
                clAccountLogin.setVisibility(View.INVISIBLE);
                clMessageLogin.setVisibility(View.VISIBLE);
                clScanLogin.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
                // Clears any SMS code left over from an earlier visit.
                edtVerification.getText().clear();
                break;
            default:
                break;
        }
        HttpAction.getIp();
        // Only face devices show the auto-login box and send the context message carrying filter
        // 3.
        if (PhoneModelUtil.isFaceDevice()) {
            Bundle bundle = new Bundle();
            bundle.putInt("filter", 3);
            MXActivityManagers.getCurrentManager().sendContextMessage(19, bundle);
            chbAutoLogin.setVisibility(View.VISIBLE);
            chbAutoLogin.setChecked(MXUtilsPreferences.getBooleanFalse("sp_auto_login"));
            // Auto-login runs only on the first show, with the switch on and with both the saved
            // username and password non-empty.
            if (isFirstShow && MXUtilsPreferences.getBooleanFalse("sp_auto_login")
                    && getData().getUsername() != null
                    && !getData().getUsername().isEmpty()
                    && getData().getPassword() != null
                    && !getData().getPassword().isEmpty()) {
                login();
            }
            isFirstShow = false;
        } else {
            chbAutoLogin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Masks the password again each time the fragment becomes visible.
            edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // The remember box decides whether credentials are refilled from the injected
            // LoginData or cleared.
            if (chbRemember.isChecked()) {
                edtAccount.setText(getData().getUsername());
                edtPassword.setText(getData().getPassword());
            } else {
                clearAccount();
            }
        }
    }

    /**
     * Reached from the button, from keyLogin and from face-device auto-login. Each mode checks its
     * own fields and stops at the first empty or invalid one with a toast.
     */
    @MXBindClick(value = R.id.btnLogin, interval = 1000)
    public void login() {
        switch (rgLoginType.getCheckedRadioButtonId()) {
            // Scan mode has nothing to submit here; that mode goes through the QR status polling.
            case R.id.rbScanLogin:
                break;
            case R.id.rbInputLogin:
                if (edtAccount.getText().length() == 0) {
                    ToastUtil.showToast("用户名不能为空");
                    return;
                }
                if (edtPassword.getText().length() == 0) {
                    ToastUtil.showToast("密码不能为空");
                    return;
                }
                // Without a saved shop, the typed merchant ID must have at least 6 characters:
                // "12345" is rejected and "123456" is sent. The credentials are taken from the
                // injected LoginData, not read from the edit fields.
                if (loginShopInfo == null) {
                    //输入商家编号登入
                    if (edtMerchantId.length() == 0) {
                        ToastUtil.showToast("商家编号不能为空");
                        return;
                    }
                    if (edtMerchantId.length() < 6) {
                        ToastUtil.showToast("请输入正确的商家编号");
                        return;
                    }
                    HttpAction.login(getData().getUsername(), getData().getPassword(), edtMerchantId.getText().toString(), OemHelper.getAppId(getResources()));
                } else {
                    //选择商家登入
                    HttpAction.login(getData().getUsername(), getData().getPassword(), String.valueOf(loginShopInfo.getShopId()), OemHelper.getAppId(getResources()));
                }
                break;
            case R.id.rbMessageLogin:
                if (edtPhone.getText().length() == 0) {
                    ToastUtil.showToast("请输入手机号码");
                    return;
                }
                if (!MXUtils.isMobileNum(edtPhone.getText().toString())) {
                    ToastUtil.showToast("请正确的输入手机号码");
                    return;
                }
                if (edtVerification.getText().length() == 0) {
                    ToastUtil.showToast("请输入验证码");
                    return;
                }
                HttpAction.messageLogin(edtPhone.getText().toString(), edtVerification.getText().toString(), OemHelper.getAppId(getResources()));
                break;
            default:
                break;
        }
    }

    /**
     * The KEY_LOGIN message takes the same validation path as the login button.
     */
    @MXBindHandler(value = KEY_LOGIN)
    public void keyLogin() {
        login();
    }

    /**
     * Message ids that select the MXBindHandler method run on this fragment.
     */
    public static final int INIT_EXPERIENCE_SUCCESS = 1;
    public static final int KEY_LOGIN = 2;
    public static final int LOGIN_SUCCESS = 3;
    public static final int MERCHANT_LOGIN_SUCCESS = 4;
    public static final int FACE_LOGIN_SUCCESS = 5;
    public static final int FACE_LOGIN_FAIL = 6;
    public static final int GET_LOGIN_CODE_SUCCESS = 7;
    public static final int GET_LOGIN_CODE_FAIL = 8;
    public static final int AFTER_SCAN_SUCCESS = 9;
    public static final int CHECK_STATUS = 10;
    /**
     * Saved shop currently chosen, or null when a merchant ID is typed; set by onShow and by the
     * shop spinner.
     */
    private LoginShopInfo loginShopInfo;

    @MXBindClick(value = R.id.tvGetVerification, interval = 1000)
    public void tvGetVerification() {
        // Ignores taps while the countdown is still running.
        if (countDown > 0) {
            return;
        }
        if (edtPhone.getText().length() == 0) {
            ToastUtil.showToast("请输入手机号码");
            return;
        }
        if (!MXUtils.isMobileNum(edtPhone.getText().toString())) {
            ToastUtil.showToast("请正确的输入手机号码");
            return;
        }
        // Requests the code, moves focus to the code field, then starts the countdown at 60.
        HttpAction.getSmsCode(edtPhone.getText().toString(), null, null);
        edtVerification.requestFocus();
        countDown = 60;
        gettingSmsCode();
    }

    /**
     * Runs every 1000 ms under the name count_down until freshCount cancels it. It only posts
     * FRESH_COUNT, so the view changes happen in the handler.
     */
    @MXRunOnSchedule(period = 1000, type = MXSchedule.TYPE_AT, value = "count_down")
    private void gettingSmsCode() {
        getManager().sendContextMessage(FRESH_COUNT);
    }

    @MXBindHandler(value = FRESH_COUNT)
    @SuppressLint("SetTextI18n")
    public void freshCount() {
        // Starting from 60, the label shows 60, 59 and so on down to 1 over 60 ticks. The 61st
        // tick finds 0, restores the label, clears the typed code and cancels the task, and
        // countDown left at 0 allows a new request.
        if (countDown == 0) {
            edtVerification.getText().clear();
            tvGetVerification.setText(R.string.get_sms_cod);
            MXThreadManager.cancelScheduledTask("count_down");
        } else {
            tvGetVerification.setText(countDown + "秒后\n重新获取");
            countDown--;
        }
    }

    @MXBindHandler(value = AFTER_SCAN_SUCCESS)
    public void scanSuccess() {
        tvQrStatus.setVisibility(View.VISIBLE);
        tvQrStatus.setBackground(getResources().getDrawable(R.drawable.pane_background_corners_white_90));
        tvQrStatus.setTextColor(getResources().getColor(R.color.color_text3));
        tvQrStatus.setText(R.string.scan_success);
        tvScanTips.setVisibility(View.VISIBLE);
        tvScanTips.setTextColor(getResources().getColor(R.color.mx_color_blue_light));
        tvScanTips.setText(R.string.back_to_scan_login);
    }

    @MXBindHandler(value = GET_LOGIN_CODE_SUCCESS)
    public void getLoginCodeSuccess(final Bundle bundle) {
        // The result JSON supplies expireIn, codeNum and the url that is encoded into the image.
        JSONObject data = JSONObject.parseObject(bundle.getString("result"));
        expireIn = data.getInteger("expireIn");
        codeNum = data.getString("codeNum");
        //生成二维码
        int w = MXUtilsDevice.dip2px(getActivity(), 160);
        int h = w;
        // The old bitmap is recycled before it is replaced; a null from createQRImage leaves the
        // image empty.
        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
        qrBitmap = MXUtils.createQRImage(data.getString("url"), w, h);
        if (qrBitmap != null) {
            imgLoginQr.setImageBitmap(qrBitmap);
        } else {
            imgLoginQr.setImageDrawable(null);
        }
        // Resets the poll counter and starts polling for the new code.
        checkCount = 0;
        checkLogin();
    }

    @MXBindHandler(value = GET_LOGIN_CODE_FAIL)
    public void getLoginCodeFail(Bundle bundle) {
        tvQrStatus.setVisibility(View.VISIBLE);
        tvQrStatus.setBackground(getResources().getDrawable(R.drawable.pane_background_corners_black_50));
        tvQrStatus.setTextColor(getResources().getColor(R.color.white));
        tvQrStatus.setText(bundle.getString("msg"));
    }

    /**
     * Each tick sends one poll with the current count. With expireIn of 120, polls go out with
     * counts 0 through 120; checkCount then reaches 121, which exceeds 120, and doExpire runs.
     */
    @MXRunOnSchedule(period = 1000, type = MXSchedule.TYPE_AT, value = "check_login_status")
    private void checkLogin() {
        HttpAction.checkLogin(codeNum, checkCount);
        checkCount++;
        if (checkCount > expireIn) {
            doExpire();
        }
    }

    /**
     * Runs on the UI thread because checkLogin runs on the schedule. It stops polling and overlays
     * the expiry text, and a tap on that overlay requests a new code.
     */
    @MXRunOnUI
    private void doExpire() {
        MXThreadManager.cancelScheduledTask("check_login_status");
        tvQrStatus.setVisibility(View.VISIBLE);
        tvQrStatus.setBackground(getResources().getDrawable(R.drawable.pane_background_corners_black_50));
        tvQrStatus.setTextColor(getResources().getColor(R.color.white));
        tvQrStatus.setText(R.string.qr_code_expire);
    }

    @MXBindClick(value = R.id.tvQrStatus, interval = 1000)
    public void tvQrStatus() {
        // Hides the overlay and asks for a fresh code; that code's success handler restarts
        // polling.
        tvQrStatus.setVisibility(View.GONE);
        HttpAction.getLoginCode(false);
    }

    @MXBindHandler(value = CHECK_STATUS)
    public void checkStatus(Bundle bundle) {
        // If neither flag is set, the mode tabs are hidden. If mobileLoginAuth is set, the SMS tab
        // wins over the scan tab, even when both flags are set.
        boolean authByApp = bundle.getBoolean("state", false);
        boolean authByMobile = bundle.getBoolean("mobileLoginAuth", false);
        if (!authByApp && !authByMobile) {
            rgLoginType.setVisibility(View.GONE);
            lineRg.setVisibility(View.GONE);
        } else {
            rgLoginType.setVisibility(View.VISIBLE);
            lineRg.setVisibility(View.VISIBLE);
            if (authByMobile) {
                rbScanLogin.setVisibility(View.GONE);
                rbMessageLogin.setVisibility(View.VISIBLE);
            } else {
                rbScanLogin.setVisibility(View.VISIBLE);
                rbMessageLogin.setVisibility(View.GONE);
            }
        }
    }

    @MXBindClick(value = R.id.icShowPW, interval = 200)
    public void icShowPwd() {
        // Switches between the visible-password type 144 and masked text, then puts the cursor
        // back at the end of the text.
        if (edtPassword.getInputType() == 144) {
            icShowPW.setText(getString(R.string.ic_eye_off));
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            icShowPW.setText(getString(R.string.ic_eye_on));
            edtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        edtPassword.setSelection(edtPassword.length(), edtPassword.length());
    }

    @MXBindHandler(value = INIT_EXPERIENCE_SUCCESS)
    public void initExperienceSuccess() {
        // Fills the fields with the experience account held in CashierPool.
        edtAccount.setText(CashierPool.experienceAccountResult.getAccount());
        edtPassword.setText(CashierPool.experienceAccountResult.getPwd());
    }

    @MXBindHandler(LOGIN_SUCCESS)
    public void loginSuccess() {
        // Message 3 is sent only on the first success of this fragment instance. Face devices then
        // get message 20, and other devices switch to MainFragment.
        MXUtilsPreferences.saveBoolean("autoLogin", true);
        CashierPool.put("need_show_tips", true);
        if (loginSuccessTimes == 0) {
            getManager().sendMessage(3);
        }
        loginSuccessTimes++;
        if (PhoneModelUtil.isFaceDevice()) {
            getManager().sendMessage(20);
        } else {
            getManager().changeFragment(MainFragment.class);
        }
    }

    /**
     * Counts successful logins over this fragment instance's lifetime.
     */
    private int loginSuccessTimes = 0;

    @MXBindHandler(FACE_LOGIN_SUCCESS)
    private void faceDeviceLoginSuccess() {
        // Sends context message 102, then moves to the advertisement screen.
        MXActivityManagers.getCurrentManager().sendContextMessage(102);
        ToastUtil.showToast("刷脸数据同步成功");
        getManager().changeFragment(AdvertisementFragment.class);
    }

    @MXBindHandler(FACE_LOGIN_FAIL)
    private void faceDeviceLoginFail(final Bundle bundle) {
        MXActivityManagers.getCurrentManager().sendContextMessage(102);
        // The dialog content is filled in its show listener. Ignore and continue goes to the
        // advertisement screen, while log in again clears the login result and disconnects the
        // socket.
        final YesOrNoDialog dialog = showDialog(YesOrNoDialog.class);
        dialog.setOnShowListener(dialog1 ->
                dialog.initData(bundle.getString("message", ""), new YesOrNoDialog.OkListener() {
                    @Override
                    public void onOk() {
                        getManager().changeFragment(AdvertisementFragment.class);
                    }

                    @Override
                    public void onCancel() {
                        CashierPool.loginResult = null;
                        SocketAction.getInstance().disConnect(true);
                    }
                }, "忽略并继续使用", "重新登录"));
    }

    @MXBindHandler(MERCHANT_LOGIN_SUCCESS)
    public void merchantLoginSuccess() {
        getManager().changeFragment(CheckAccountFragment.class);
    }

    @MXBindClick(value = R.id.tvScanTips, interval = 1000)
    public void tvScanTips() {
        // Acts only while the tip shows the back-to-scan text set by scanSuccess. It restores the
        // hint, hides the overlay, stops polling and requests a new code.
        if (tvScanTips.getText().toString().equals(getString(R.string.back_to_scan_login))) {
            tvScanTips.setVisibility(View.VISIBLE);
            tvScanTips.setText(R.string.please_use_scan);
            tvScanTips.setTextColor(getResources().getColor(R.color.color_text6));
            tvQrStatus.setVisibility(View.GONE);
            MXThreadManager.cancelScheduledTask("check_login_status");
            HttpAction.getLoginCode(false);
        }
    }

    @MXPermission(Manifest.permission.CAMERA)
    public boolean cameraP(boolean isAllow) {
        return true;
    }

    @MXBindClick(value = R.id.itShopList, interval = 1000)
    public void itShopList() {
        // Opens the drop-down only when an adapter with at least one row is attached.
        if (spShop.getAdapter() == null || spShop.getAdapter().getCount() == 0) {
            return;
        }
        spShop.performClick();
    }

    @MXBindClick(value = R.id.itAccountList, interval = 1000)
    public void itAccountList() {
        if (spAccount.getAdapter() == null || spAccount.getAdapter().getCount() == 0) {
            return;
        }
        spAccount.performClick();
    }

    @MXBindClick(value = R.id.tvAgreement, interval = 1000)
    public void onAgreement() {
        getManager().changeFragment(AgreementFragment.class);
    }

    @MXBindClick(value = R.id.tvWifi, interval = 1000)
    public void onWifiSetting() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Shared by the spinners, the delete callbacks and onHiddenChanged to empty both credential
     * fields.
     */
    public void clearAccount() {
        edtAccount.getText().clear();
        edtPassword.getText().clear();
    }

    @MXPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public boolean readStorage(boolean isAllow) {
        return true;
    }

    @MXPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public boolean writeStorage(boolean isAllow) {
        return true;
    }
}
