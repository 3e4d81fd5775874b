/*
 * Drives one cashier settings screen. It shows one of seven sections (duty mode, checkout,
 * receive, cloud speaker, invoice, system, print), picked by the "setting_type" value in
 * CashierPool. initData rebuilds the screen when the view is created, when it is shown again and
 * after a setting-update reply. Local switches write straight to MXUtilsPreferences, while
 * server-backed switches call HttpAction.updateUserSetting; those calls are gated by
 * isReadyUpdate, and the replies come back through the @MXBindHandler methods, which refill the
 * UI. The print section also runs Bluetooth discovery, a device picker and pairing, and both the
 * volume observer and the discovery receiver are released in onDestroy.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.thread.MXThreadManager;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.SpeakerAdapter;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.aop.MXCheckProgress;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.FileAction;
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.app.printer.BluetoothPrint;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.app.speech.LocalSpeechAction;
import io.ixdenor.pos.cashier.app.utils.SoundUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.CloudSpeaker;
import io.ixdenor.pos.cashier.data.InvoiceSettingData;
import io.ixdenor.pos.cashier.dialog.BluetoothDeviceChooseDialog;
import io.ixdenor.pos.cashier.dialog.ChooseCashDeskDialog;
import io.ixdenor.pos.cashier.dialog.ConfirmInfoDialog;
import io.ixdenor.pos.cashier.dialog.InvoicePreviewDialog;
import io.ixdenor.pos.cashier.dialog.TimeRangePickDialog;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.CloudSpeakerResult;
import io.ixdenor.pos.cashier.model.UserSetting;
import io.ixdenor.pos.cashier.view.IconTextView;
import io.ixdenor.pos.cashier.view.LabelTextArray;

import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Listeners are attached once in onViewCreated, but widget state is refilled by initData on every
 * show, so each listener must cope with being fired by the setChecked and check calls that
 * initData makes.
 */
@MXInjectLayout(R.layout.fragment_setting_switch)
public class SettingSwitchFragment extends MXBaseFragment<MXBaseData> {

    public static final int UPDATE_SETTING_SUCCESS = 1;
    public static final int UPDATE_SETTING_FAILURE = 2;
    public static final int UPDATE_WORKTIME_SETTING_SUCCESS = 4;
    public static final int FIND_SPEAKER_FAIL = 5;
    public static final int FIND_SPEAKER_SUCCESS = 6;
    public static final int FIND_SPEAKER_ADD_DETAIL = 7;
    public static final int FIND_SPEAKER_INFO_DETAIL = 8;
    public static final int UPDATE_PRINT_STATUS = 9;
    public static final int INIT_ENGINE_NAME = 10;
    @MXBindView(R.id.ltaPayBroadcast)
    private LabelTextArray ltaPayBroadcast;
    @MXBindView(R.id.ltaPayRoute)
    private LabelTextArray ltaPayRoute;
    @MXBindView(R.id.ltaGasBroadcast)
    private LabelTextArray ltaGasBroadcast;
    @MXBindView(R.id.ltaGasPrintTemplate)
    private LabelTextArray ltaGasPrintTemplate;
    @MXBindView(R.id.chbPayThanPrint)
    private CheckBox chbPayThanPrint;
    @MXBindView(R.id.chbShowCoupon)
    private CheckBox chbShowCoupon;
    /**
     * Bound to R.id.chbScan, while the field, its row line and the preference "sp_use_nl_scan" all
     * use the NL name as it stands.
     */
    @MXBindView(R.id.chbScan)
    private CheckBox chbNLScan;
    @MXBindView(R.id.chbFrontScan)
    private CheckBox chbFrontScan;
    @MXBindView(R.id.chbCashPay)
    private CheckBox chbCashPay;
    @MXBindView(R.id.lineCashPay)
    private View lineCashPay;
    @MXBindView(R.id.chbProductVoucher)
    private CheckBox chbProductVoucher;
    @MXBindView(R.id.chbPlayVerify)
    private CheckBox chbPlayVerify;
    @MXBindView(R.id.chbChooseOperator)
    private CheckBox chbChooseOperator;
    @MXBindView(R.id.chbReadCardPay)
    CheckBox chbReadCardPay;
    @MXBindView(R.id.lineReadCard)
    View lineReadCard;
    /**
     * The tag on this box holds a Boolean that the listener casts without a null check. true means
     * a user change asks for confirmation, and false means the next change is only saved. initData
     * sets the tag in every branch that shows the box, before any setChecked call.
     */
    @MXBindView(R.id.chbUseReadCard)
    CheckBox chbUseReadCard;
    @MXBindView(R.id.lineUseReadCard)
    private View lineUseReadCard;
    @MXBindView(R.id.chbPointPrint)
    private CheckBox chbPointPrint;
    @MXBindView(R.id.chbOffDutyPrint)
    private CheckBox chbOffDutyPrint;
    @MXBindView(R.id.chbAutoScale)
    private CheckBox chbAutoScale;
    @MXBindView(R.id.itvScale)
    private IconTextView itvScale;
    @MXBindView(R.id.tvScaleTop)
    private TextView tvScaleTop;
    @MXBindView(R.id.tvScaleDetail)
    private TextView tvScaleDetail;

    @MXBindView(R.id.chbButtonVoice)
    private CheckBox chbButtonVoice;
    @MXBindView(R.id.lineFrontScan)
    private View lineFrontScan;

    @MXBindView(R.id.lineScan)
    private View lineNLScan;
    @MXBindView(R.id.ltaAutoPrint)
    private LabelTextArray ltaAutoPrint;
    @MXBindView(R.id.ltaScanOutOfTime)
    private LabelTextArray ltaScanOutOfTime;

    @MXBindView(R.id.ltaDurationTime)
    private LabelTextArray ltaDurationTime;
    @MXBindView(R.id.ltaPhone)
    private LabelTextArray ltaPhone;
    @MXBindView(R.id.ltaTitle)
    private LabelTextArray ltaTitle;
    @MXBindView(R.id.ltaContent)
    private LabelTextArray ltaContent;
    @MXBindView(R.id.ltaFootnote)
    private LabelTextArray ltaFootnote;
    @MXBindView(R.id.ltaPrintCount)
    private LabelTextArray ltaPrintCount;

    @MXBindView(R.id.ltaRefundPrintCount)
    private LabelTextArray ltaRefundPrintCount;

    @MXBindView(R.id.ltaVerifyPrintCount)
    private LabelTextArray ltaVerifyPrintCount;

    @MXBindView(R.id.tvBack)
    private TextView tvBack;
    @MXBindView(R.id.scPrintSetting)
    private NestedScrollView scPrintSetting;
    @MXBindView(R.id.tvDwellTime)
    private TextView tvDwellTime;
    @MXBindView(R.id.tvTopSpaceLine)
    private TextView tvTopSpaceLine;
    @MXBindView(R.id.tvBottomSpaceLine)
    private TextView tvBottomSpaceLine;

    /**
     * How progress becomes a stored value: the dwell bar shows progress minus 2 seconds and stores
     * progress minus 4. The top and bottom space bars store the progress unchanged as a line
     * count.
     */
    @MXBindView(R.id.vsbDwellTime)
    private SeekBar vsbDwellTime;
    @MXBindView(R.id.vsbTopSpaceLine)
    private SeekBar vsbTopSpaceLine;
    @MXBindView(R.id.vsbBottomSpaceLine)
    private SeekBar vsbBottomSpaceLine;
    @MXBindView(R.id.clReceiveSetting)
    private ConstraintLayout clReceiveSetting;
    @MXBindView(R.id.clCheckoutSetting)
    private ConstraintLayout clCheckoutSetting;
    @MXBindView(R.id.clTrumpetSetting)
    private ConstraintLayout clTrumpetSetting;
    @MXBindView(R.id.chbNotPrintUnion)
    private CheckBox chbNotPrintUnion;
    @MXBindView(R.id.chbAutoPrint)
    private CheckBox chbAutoPrint;
    @MXBindView(R.id.chbAutoReceive)
    private CheckBox chbAutoReceive;
    @MXBindView(R.id.ltaReceivePrintCount)
    private LabelTextArray ltaReceivePrintCount;
    @MXBindView(R.id.ltaNewBroadcast)
    private LabelTextArray ltaNewBroadcast;
    @MXBindView(R.id.rvSpeaker)
    private RecyclerView rvSpeaker;
    @MXBindView(R.id.btnCheckPrintStatus)
    private Button btnCheckPrintStatus;
    @MXBindView(R.id.tvPrintStatus)
    private TextView tvPrintStatus;
    @MXBindView(R.id.tvEngineName)
    private TextView tvEngineName;
    @MXBindView(R.id.rgSpeechType)
    private RadioGroup rgSpeechType;
    @MXBindView(R.id.itvMouth)
    private IconTextView itvMouth;
    @MXBindView(R.id.tvSpeechType)
    private TextView tvSpeechType;
    @MXBindView(R.id.tvSpeechFrom)
    private TextView tvSpeechFrom;
    @MXBindView(R.id.itvSpeechFrom)
    private IconTextView itvSpeechFrom;
    @MXBindView(R.id.rgSpeechFrom)
    private RadioGroup rgSpeechFrom;
    @MXBindView(R.id.vsbSystemVolume)
    private SeekBar vsbSystemVolume;
    @MXBindView(R.id.vsbBrightness)
    private SeekBar vsbBrightness;
    @MXBindView(R.id.clSystemSetting)
    private ConstraintLayout clSystemSetting;
    @MXBindView(R.id.clInvoiceNone)
    private ConstraintLayout clInvoiceNone;
    @MXBindView(R.id.scInvoice)
    private ScrollView scInvoice;
    @MXBindView(R.id.clBluetooth)
    private ConstraintLayout clBluetooth;
    @MXBindView(R.id.chbBluetoothPrint)
    private CheckBox chbBluetoothPrint;

    /**
     * The user setting last read from CashierPool.loginResult, or a fresh UserSetting when that
     * has none. The server-backed listeners only act while this is non-null.
     */
    private UserSetting setting;

    /**
     * Registered in registerVolumeChangeReceiver and passed to unregisterVolumeChangeReceiver in
     * onDestroy, so it must stay the one instance that was registered.
     */
    private ContentObserver contentObserver;

    /**
     * Window layout params read once in onViewCreated. The brightness listener changes
     * screenBrightness on this object and writes it back to the window, so the window holds each
     * new value until the next change.
     */
    private WindowManager.LayoutParams lp;

    /**
     * Reset to the current time on every initData, then overwritten from the invoice work time
     * when ltaDurationTime opens its picker and again when a range is picked.
     */
    private Calendar startCalendar, endCalendar;

    private AudioManager mAudioManager;
    @MXBindView(R.id.clDutySetting)
    private ConstraintLayout clDutySetting;
    @MXBindView(R.id.tvDevice)
    private TextView tvDevice;

    @MXBindView(R.id.imgCashDesk)
    private ImageView imgCashDesk;
    @MXBindView(R.id.imgProfessor)
    private ImageView imgProfessor;

    /**
     * Default adapter fetched in onViewCreated. scanBluetoothPrintDevice and connectPrintDevice
     * call enable, isEnabled and discovery methods on it without a null check, so they expect a
     * device with Bluetooth.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Devices found in the current discovery pass, keyed by address. Repeated found broadcasts for
     * one device replace the entry instead of adding a second one. Cleared at the start of each
     * scan, on adapter on or off, and after the picker is filled.
     */
    HashMap<String, BluetoothDevice> selectBluetoothDeviceMap;

    /**
     * Created on the first QR code click and reused for every later click, with a new show
     * listener set each time.
     */
    InvoicePreviewDialog invoicePreviewDialog;

    @MXBindView(R.id.tvPrintName)
    TextView tvPrintName;
    @MXBindView(R.id.tvPrintTest)
    private TextView tvPrintTest;

    /**
     * False while a discovery pass runs and true once the finished broadcast arrives. It is reset
     * on discovery start and when the adapter turns on.
     */
    boolean isFinishDiscovery;

    /**
     * The receiver from the latest scanBluetoothPrintDevice call, or null. discoveryFinish may
     * unregister it without clearing this field, so the field can point at a receiver that is no
     * longer registered.
     */
    private BroadcastReceiver bluetoothReceiver;

    /**
     * Drops the current discovery receiver, if any, and clears the field so a second call does
     * nothing.
     */
    private void unregisterBluetoothReceiver() {
        if (bluetoothReceiver != null) {
            // Android throws IllegalArgumentException for a receiver that is not registered. That
            // case arises after discoveryFinish has already unregistered this same receiver, so
            // the exception is ignored and the field is still cleared.
            try {
                getActivity().unregisterReceiver(bluetoothReceiver);
            } catch (IllegalArgumentException e) {
            }
            bluetoothReceiver = null;
        }
    }


    /**
     * Sets up Bluetooth, audio and window state and attaches every listener. initData runs before
     * the listeners are attached, so the first fill's setChecked and check calls reach none of
     * them and send no server updates.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map and the adapters must exist before initData, because the case 5 branch reads
        // mAudioManager and later scans fill the map.
        selectBluetoothDeviceMap = new HashMap<>();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        initData();
        //收款后是否打印收款凭证
        chbPayThanPrint.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isReadyUpdate && setting != null) {
                HttpAction.updateUserSetting(CashierPool.loginResult.cloneUserSetting().setAutoPrint(isChecked ? 1 : 2));
            }
        });
        //显示可用优惠券
        chbShowCoupon.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isReadyUpdate && setting != null) {
                HttpAction.updateUserSetting(CashierPool.loginResult.cloneUserSetting().setShowMemberCoupon(isChecked ? 1 : 2));
            }
        });
        //打开NL扫描
        chbNLScan.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MXUtilsPreferences.saveBoolean("sp_use_nl_scan", isChecked);
            chbFrontScan.setVisibility((isChecked && PhoneModelUtil.isNL910()) ? View.VISIBLE : View.GONE);
            lineFrontScan.setVisibility((isChecked && PhoneModelUtil.isNL910()) ? View.VISIBLE : View.GONE);
        });

        //打开前置摄像头扫码
        chbFrontScan.setOnCheckedChangeListener((buttonView, isChecked) -> MXUtilsPreferences.saveBoolean("isFrontCamera", isChecked));
        //成功播报密保码
        chbPlayVerify.setOnCheckedChangeListener((buttonView, isChecked) -> MXUtilsPreferences.saveBoolean("sp_voice_verify", isChecked));
        //选择操作员
        chbChooseOperator.setOnCheckedChangeListener((buttonView, isChecked) -> MXUtilsPreferences.saveBoolean("sp_choose_operator", isChecked));

        //读卡支付
        chbReadCardPay.setOnCheckedChangeListener((buttonView, isChecked) -> MXUtilsPreferences.saveBoolean("sp_read_pay", isChecked));
        //产品券支持
        chbProductVoucher.setOnCheckedChangeListener((buttonView, isChecked) -> MXUtilsPreferences.saveBoolean("sp_product_voucher", isChecked));
        //现金支付
        chbCashPay.setOnCheckedChangeListener((buttonView, isChecked) -> MXUtilsPreferences.saveBoolean("sp_cash_pay", isChecked));
        //启用读卡功能
        chbUseReadCard.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // A true tag means the user changed the box, so a confirmation dialog opens before
            // anything is saved. A false tag marks a change made by code, such as onCancel or
            // initData, which is only saved in the else branch.
            if ((boolean) chbUseReadCard.getTag()) {
                YesOrNoDialog dialog = showDialog(YesOrNoDialog.class);
                // The show listener removes itself first, so initData on the dialog runs once per
                // open even if the dialog is shown again.
                dialog.setOnShowListener((fragment) -> {
                    dialog.setOnShowListener(null);
                    // The prompt text depends on whether the feature is being turned on or off and
                    // on isContainNLApp and isRealContainWPApp. Only some of those paths go on to
                    // restart the app in onOk.
                    dialog.initData(isChecked ? (PhoneModelUtil.isContainNLApp() ? "开启读卡功能后部分设备的银联刷卡支付可能无法使用，且开启此功能将重启程序，确定开启并重启？" : (PhoneModelUtil.isRealContainWPApp() ? "开启读卡功能后部分设备的银联刷卡支付可能无法使用，确定开启？" : "开启读卡功能后将无法使用银联刷卡支付，且开启此功能将重启程序，确定开启并重启？")) : (PhoneModelUtil.isRealContainWPApp() ? "确定关闭读卡功能？" : "关闭读卡功能将重启程序，确定重启？"), new YesOrNoDialog.OkListener() {
                        @Override
                        public void onOk() {
                            // On devices with the NL or WP app the choice is saved at once without
                            // a restart, and the pay row follows the new state. The setChecked
                            // here matches the state the user already set, so it does not fire
                            // this listener again.
                            if (PhoneModelUtil.isContainNLApp() || PhoneModelUtil.isRealContainWPApp()) {
                                chbUseReadCard.setChecked(isChecked);
                                MXUtilsPreferences.saveBoolean("sp_use_read_card", isChecked);
                                chbReadCardPay.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                                lineReadCard.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                                chbReadCardPay.setChecked(MXUtilsPreferences.getBooleanFalse("sp_read_pay"));
                            } else {
                                // Other devices first run a read-card print test. The first
                                // callback saves the choice and reboots through FileAction; the
                                // second sets the box from whether the int preference
                                // "sp_lhl_display_mode" equals 0.
                                PrintController.getInstance().printReadCardTest(isChecked, () -> {
                                    chbUseReadCard.setChecked(isChecked);
                                    MXUtilsPreferences.saveBoolean("sp_use_read_card", isChecked);
                                    FileAction.getInstance().reboot();
                                }, () -> {
                                    chbUseReadCard.setChecked(0 == MXUtilsPreferences.getInt("sp_lhl_display_mode"));
                                });
                            }
                        }

                        @Override
                        public void onCancel() {
                            // When the user cancels, the checkbox and the pay row return to the
                            // state before the click. This setChecked fires the listener again,
                            // so the tag is set to false first and the dialog branch is skipped.
                            chbUseReadCard.setTag(false);
                            chbUseReadCard.setChecked(!isChecked);
                            chbReadCardPay.setVisibility(!isChecked ? View.VISIBLE : View.GONE);
                            lineReadCard.setVisibility(!isChecked ? View.VISIBLE : View.GONE);
                        }
                    });
                });
            } else {
                // Reached for changes made by code while the tag is false. Only the preference is
                // written, and no dialog or pay-row change happens here.
                MXUtilsPreferences.saveBoolean("sp_use_read_card", isChecked);
            }
            // Re-arms the dialog path for the next change whichever branch ran. This also undoes
            // the false tag that onCancel sets before its setChecked.
            chbUseReadCard.setTag(true);
        });
        //按键音
        chbButtonVoice.setOnCheckedChangeListener((buttonView, isChecked) -> MXUtilsPreferences.saveBoolean("sp_button_voice", isChecked));
        //启用点单打印
        chbPointPrint.setOnCheckedChangeListener((buttonView, isChecked) -> MXUtilsPreferences.saveBoolean("sp_point_print", isChecked));
        chbOffDutyPrint.setOnCheckedChangeListener((buttonView, isChecked) -> MXUtilsPreferences.saveBoolean("sp_off_duty_print", isChecked));
        chbAutoScale.setOnCheckedChangeListener((buttonView, isChecked) -> MXUtilsPreferences.saveBoolean("sp_scan_auto_scale", isChecked));

        // Auto accept may only be turned on while accept-order auto print is 1 in the current
        // login setting. Otherwise a toast is shown, the box goes back to unchecked and the
        // on-update is not sent.
        chbAutoReceive.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isReadyUpdate && setting != null) {
                if (isChecked && CashierPool.loginResult.getUserSetting().getAcceptOrderAutoPrint() != 1) {
                    ToastUtil.showToast(getActivity(), "请先开启接单自动打印！");
                    chbAutoReceive.setChecked(false);
                    return;
                }
                HttpAction.updateUserSetting(CashierPool.loginResult.cloneUserSetting().setAutoAcceptOrder(isChecked ? 1 : 2));
            }
        });
        // The mirror rule: auto print cannot be turned off while auto accept is 1. The box is
        // forced back to checked and the listener returns before sending an update.
        chbAutoPrint.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isReadyUpdate && setting != null) {
                if (!isChecked && CashierPool.loginResult.getUserSetting().getAutoAcceptOrder() == 1) {
                    ToastUtil.showToast(getActivity(), "请先关闭自动接单！");
                    chbAutoPrint.setChecked(true);
                    return;
                }
                HttpAction.updateUserSetting(CashierPool.loginResult.cloneUserSetting().setAcceptOrderAutoPrint(!isChecked ? 2 : 1));
            }
        });
        //是否合并打印
        chbNotPrintUnion.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isReadyUpdate && setting != null) {
                //1为合并，2为不合并
                HttpAction.updateUserSetting(CashierPool.loginResult.cloneUserSetting().setPrintUnion(isChecked ? 2 : 1));
            }
        });

        //音量变化监听
        vsbSystemVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags act here. The content observer and initData set the progress
                // from the real volume, and checking fromUser keeps those calls from writing the
                // same value back.
                if (fromUser) {
                    if (progress == 0) {
                        mAudioManager.setStreamMute(AudioManager.STREAM_ALARM, true);
                    } else {
                        mAudioManager.setStreamMute(AudioManager.STREAM_ALARM, false);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, AudioManager.FLAG_PLAY_SOUND);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //注册监听系统音量变化广播
        registerVolumeChangeReceiver();

        // Taken once the view exists. The brightness listener edits this object and applies it to
        // the activity window.
        lp = getActivity().getWindow().getAttributes();
        //亮度
        vsbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Maps the 0 to 100 bar to the window's 0 to 1 brightness scale. For example,
                    // progress 35 gives 0.35f, and the string "35" is stored so initData can
                    // restore the bar.
                    lp.screenBrightness = progress / 100F;
                    getActivity().getWindow().setAttributes(lp);
                    MXUtilsPreferences.saveString("mx_brightness", String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Dwell time shown and stored with two different offsets. For example, progress 7 shows
        // "5秒" and stores 3; initData later reads 3, sets the progress to 7 and shows 5 again, so
        // the two places stay in step.
        vsbDwellTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    tvDwellTime.setText((progress - 2) + "秒");
                    MXUtilsPreferences.saveInt("print_dwell_time", progress - 4);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        vsbTopSpaceLine.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    tvTopSpaceLine.setText(progress + "行");
                    // Top space is stored as an int, while bottom space below is stored as a
                    // string and read back with Integer.parseInt and a default of "3".
                    MXUtilsPreferences.saveInt("print_top_space", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        vsbBottomSpaceLine.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    tvBottomSpaceLine.setText(progress + "行");
                    MXUtilsPreferences.saveString("print_bottom_space", String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Saves the switch, shows or hides the Bluetooth block and connects or disconnects.
        // initData's setChecked on the print page also runs this listener whenever it changes the
        // box, so opening that page with the switch saved as on can start a connection.
        chbBluetoothPrint.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MXUtilsPreferences.saveBoolean("sp_user_bt_print", isChecked);
            clBluetooth.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (isChecked) {
                //如果android版本>=6.0则动态获取位置权限
                if (!MXUtils.isContainPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) && android.os.Build.VERSION.SDK_INT >= 23) {
                    // When the system says a rationale should be shown, the user is sent to the
                    // app details settings page instead of a new request.
                    if (getActivity().shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        YesOrNoDialog dialog = showDialog(YesOrNoDialog.class);
                        dialog.setOnShowListener(fragment -> dialog.initData("没有位置信息权限，将无法使用蓝牙打印，点击确定前往开启权限", new YesOrNoDialog.OkListener() {
                            @Override
                            public void onOk() {
                                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                getActivity().startActivity(intent);
                            }

                            @Override
                            public void onCancel() {
                            }
                        }));
                    } else {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 888);
                    }
                }
                // Reconnects only when an address was saved earlier by the device picker and that
                // device is still bonded; an empty address skips the connect.
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                String address = MXUtilsPreferences.getString("sp_bluetooth_address");
                if (!address.isEmpty() && bluetoothAdapter.getRemoteDevice(address).getBondState() == BluetoothDevice.BOND_BONDED) {
                    connectBTPrint();
                }
            } else {
                // Turning the switch off always disconnects the printer, whatever its current
                // state.
                BluetoothPrint.getInstance().disConnectPrinter();
            }
        });
        // Saves the engine choice as 0 for local or 1 for the AI engine and swaps the matching
        // rows. initSpeech runs on every change, including the check calls made by initData,
        // because this group has no tag guard.
        rgSpeechFrom.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbLocalSpeech:
                    MXUtilsPreferences.saveInt("sp_speech_engine", 0);
                    rgSpeechType.setVisibility(View.VISIBLE);
                    itvMouth.setVisibility(View.VISIBLE);
                    tvSpeechType.setVisibility(View.VISIBLE);
                    tvEngineName.setVisibility(View.GONE);
                    LocalSpeechAction.getInstance().initSpeech(getActivity());
                    break;
                case R.id.rbAISpeech:
                    MXUtilsPreferences.saveInt("sp_speech_engine", 1);
                    rgSpeechType.setVisibility(View.GONE);
                    itvMouth.setVisibility(View.GONE);
                    tvSpeechType.setVisibility(View.GONE);
                    tvEngineName.setVisibility(View.VISIBLE);
                    LocalSpeechAction.getInstance().initSpeech(getActivity());
                    break;
            }
        });
        // The Boolean tag starts as true so the first user pick is handled. initData sets it to
        // false right before a check call made by code.
        rgSpeechType.setTag(true);
        rgSpeechType.setOnCheckedChangeListener((group, checkedId) -> {
            // When the tag is false the change came from initData. Nothing is saved and the
            // engines are not re-initialised, and the else branch re-arms the tag for the next
            // user pick.
            if ((boolean) rgSpeechType.getTag()) {
                switch (checkedId) {
                    case R.id.rbSweet:
                        // The two buttons store different values from the ones passed to
                        // switchPlay: rbSweet stores 1 and plays 2, and rbStand stores 0 and plays
                        // 1.
                        MXUtilsPreferences.saveInt("sp_voice_type", 1);
                        SoundUtil.getInstance().switchPlay(2);
                        break;
                    case R.id.rbStand:
                        MXUtilsPreferences.saveInt("sp_voice_type", 0);
                        SoundUtil.getInstance().switchPlay(1);
                        break;
                }
                // Runs after either button so the speech engine and the sound player pick up the
                // new voice type together.
                LocalSpeechAction.getInstance().initSpeech(getActivity());
                SoundUtil.getInstance().switchVoice(getActivity());
            } else {
                rgSpeechType.setTag(true);
            }
        });
    }

    /**
     * False until initData has filled the user settings, and set back to false whenever the
     * fragment is hidden. Every server-backed listener checks it, so programmatic setChecked calls
     * made while it is false send no update.
     */
    private boolean isReadyUpdate = false;

    /**
     * Starts the printer connection through BluetoothPrint.init with the host activity. The
     * progress annotation wraps the call with the given text.
     */
    @MXCheckProgress(value = "连接打印机中")
    public void connectBTPrint() {
        BluetoothPrint.getInstance().init(getActivity());
    }


    /**
     * On the system settings page with the AI engine selected, the speech engine is asked to
     * re-initialise if it needs to. Other pages and the local engine skip this.
     */
    @Override
    protected void onShow() {
        super.onShow();
        //系统设置页使用智能语音时，按需重新初始化语音
        if ((int) CashierPool.get("setting_type", 0) == 5) {
            if (MXUtilsPreferences.getInt("sp_speech_engine") == 1) {
                LocalSpeechAction.getInstance().isNeedReInitSpeech(getActivity());
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Hiding stops server updates at once; showing again rebuilds the whole screen through
     * initData, which sets isReadyUpdate back to true.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isReadyUpdate = false;
        } else {
            initData();
        }
    }

    /**
     * Hides every section, shows the one chosen by "setting_type" and fills it, then fills the
     * server-backed user settings whatever the type. Type 0 or any unknown value leaves all
     * sections hidden, but the settings fill below still runs.
     */
    @SuppressLint("SetTextI18n")
    public void initData() {
        // Both calendars are reset to the current time, so an empty invoice work time opens the
        // range picker at now for both ends.
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        int type = (int) CashierPool.get("setting_type", 0);
        // Every section is hidden first so that only the case below shows one. A new section must
        // be added both to this list and to the switch.
        clCheckoutSetting.setVisibility(View.GONE);
        clReceiveSetting.setVisibility(View.GONE);
        clTrumpetSetting.setVisibility(View.GONE);
        scPrintSetting.setVisibility(View.GONE);
        scInvoice.setVisibility(View.GONE);
        clInvoiceNone.setVisibility(View.GONE);
        clSystemSetting.setVisibility(View.GONE);
        clDutySetting.setVisibility(View.GONE);
        switch (type) {
            case 7:
                tvBack.setText(R.string.duty_method);
                clDutySetting.setVisibility(View.VISIBLE);
                tvDevice.setText("设备编号:" + MXUtils.getDeviceSN());
                // A non-empty current code list means the device is bound to a cash desk. The tag
                // value 1 marks the selected mode, and a null tag marks the other one.
                if (CashierPool.cashDeskResult != null && CashierPool.cashDeskResult.getCurrentCodeInfo().size() > 0) {
                    imgCashDesk.setTag(1);
                    imgProfessor.setTag(null);
                } else {
                    imgCashDesk.setTag(null);
                    imgProfessor.setTag(1);
                }
                // Each image picks its selected or normal drawable from its tag alone, so these
                // calls must come after the tags are set.
                imgProfessor.setImageResource(imgProfessor.getTag() == null ? R.mipmap.professor : R.mipmap.professor_selected);
                imgCashDesk.setImageResource(imgCashDesk.getTag() == null ? R.mipmap.cash_desk : R.mipmap.cash_desk_selected);
                break;
            case 1:
                tvBack.setText(R.string.cash_setting);
                clCheckoutSetting.setVisibility(View.VISIBLE);
                // The NL scan row is only offered on Wang3 devices, and the front camera row only
                // on NL910 devices, each loaded from its saved preference.
                if (PhoneModelUtil.isWang3()) {
                    chbNLScan.setChecked(MXUtilsPreferences.getBooleanFalse("sp_use_nl_scan"));
                    chbNLScan.setVisibility(View.VISIBLE);
                    lineNLScan.setVisibility(View.VISIBLE);
                } else {
                    chbNLScan.setVisibility(View.GONE);
                    lineNLScan.setVisibility(View.GONE);
                }
                if (PhoneModelUtil.isNL910()) {
                    chbFrontScan.setChecked(MXUtilsPreferences.getBooleanFalse("isFrontCamera"));
                    chbFrontScan.setVisibility(View.VISIBLE);
                    lineFrontScan.setVisibility(View.VISIBLE);
                } else {
                    chbFrontScan.setVisibility(View.GONE);
                    lineFrontScan.setVisibility(View.GONE);
                }
                chbPlayVerify.setChecked(MXUtilsPreferences.getBooleanTrue("sp_voice_verify"));
                chbChooseOperator.setChecked(MXUtilsPreferences.getBooleanFalse("sp_choose_operator"));
                chbUseReadCard.setText(PhoneModelUtil.isRealContainWPApp() ? R.string.use_read_card : R.string.use_read_card_restart);
                // P1, P1 without 4G and P2 devices always show the read-card switch. Other devices
                // show it only when the NL or WP app is present.
                if (PhoneModelUtil.isP1() || PhoneModelUtil.isP1Nor4G() || PhoneModelUtil.isP2()) {
                    chbUseReadCard.setVisibility(View.VISIBLE);
                    lineUseReadCard.setVisibility(View.VISIBLE);
                    // The tag is set to false around setChecked so that restoring the saved state
                    // does not open the confirmation dialog, and then set back to true for user
                    // clicks.
                    chbUseReadCard.setTag(false);
                    chbUseReadCard.setChecked(MXUtilsPreferences.getBooleanFalse("sp_use_read_card"));
                    chbUseReadCard.setTag(true);
                    // The read-card pay row is visible only while read card is saved as on, and
                    // its box is loaded from "sp_read_pay" at that point.
                    if (MXUtilsPreferences.getBooleanFalse("sp_use_read_card")) {
                        chbReadCardPay.setVisibility(View.VISIBLE);
                        lineReadCard.setVisibility(View.VISIBLE);
                        chbReadCardPay.setChecked(MXUtilsPreferences.getBooleanFalse("sp_read_pay"));
                    } else {
                        chbReadCardPay.setVisibility(View.GONE);
                        lineReadCard.setVisibility(View.GONE);
                    }
                } else {
                    if (!PhoneModelUtil.isContainNLApp() && !PhoneModelUtil.isRealContainWPApp()) {
                        chbUseReadCard.setVisibility(View.GONE);
                        lineUseReadCard.setVisibility(View.GONE);
                        chbReadCardPay.setVisibility(View.GONE);
                        lineReadCard.setVisibility(View.GONE);
                    } else {
                        chbUseReadCard.setVisibility(View.VISIBLE);
                        lineUseReadCard.setVisibility(View.VISIBLE);
                        chbUseReadCard.setTag(false);
                        chbUseReadCard.setChecked(MXUtilsPreferences.getBooleanFalse("sp_use_read_card"));
                        chbUseReadCard.setTag(true);
                        if (MXUtilsPreferences.getBooleanFalse("sp_use_read_card")) {
                            chbReadCardPay.setVisibility(View.VISIBLE);
                            lineReadCard.setVisibility(View.VISIBLE);
                            chbReadCardPay.setChecked(MXUtilsPreferences.getBooleanFalse("sp_read_pay"));
                        } else {
                            chbReadCardPay.setVisibility(View.GONE);
                            lineReadCard.setVisibility(View.GONE);
                        }
                    }
                }

                // The cash pay row exists only when the agent's cash status is 1. Its preference
                // defaults to true through getBooleanTrue.
                if (CashierPool.loginResult.getAgentInfo().getCashStatus() == 1) {
                    chbCashPay.setVisibility(View.VISIBLE);
                    lineCashPay.setVisibility(View.VISIBLE);
                    chbCashPay.setChecked(MXUtilsPreferences.getBooleanTrue("sp_cash_pay"));
                } else {
                    chbCashPay.setVisibility(View.GONE);
                    lineCashPay.setVisibility(View.GONE);
                }
                chbProductVoucher.setChecked(MXUtilsPreferences.getBooleanFalse("sp_product_voucher"));
                chbButtonVoice.setChecked(MXUtilsPreferences.getBooleanFalse("sp_button_voice"));
                // The route label shows stable mode when "sp_stable_mode" is true and fast mode
                // otherwise, which includes an unset preference.
                ltaPayRoute.setValue(MXUtilsPreferences.getBooleanFalse("sp_stable_mode") ? "稳定模式" : "极速模式");
                break;
            case 2:
                tvBack.setText(R.string.receive_setting);
                clReceiveSetting.setVisibility(View.VISIBLE);
                break;
            case 3:
                clTrumpetSetting.setVisibility(View.VISIBLE);
                tvBack.setText(R.string.cloud_trumpet_setting);
                // The adapter, layout manager and click handler are created only once. Later shows
                // reuse them and only request a fresh speaker list.
                if (rvSpeaker.getAdapter() == null) {
                    speakerAdapter = new SpeakerAdapter(getActivity());
                    rvSpeaker.setAdapter(speakerAdapter);
                    rvSpeaker.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // Each item view carries its CloudSpeaker as its tag, which doEditCloudSpeaker
                    // reads after the cast.
                    speakerAdapter.setOnItemClickListener(v -> {
                        doEditCloudSpeaker((CloudSpeaker) v.getTag());
                    });
                }
                // The list is filled or cleared later by the FIND_SPEAKER_SUCCESS and
                // FIND_SPEAKER_FAIL handlers.
                HttpAction.getCouldSpeaker();
                break;
            case 5:
                tvBack.setText(R.string.system_setting);
                //亮度
                vsbBrightness.setMax(100);
                // The stored string "-1" means brightness was never set by this screen, so the bar
                // keeps its current progress. Any other value is parsed and applied, for example
                // "60" gives progress 60.
                int brightValue = Integer.parseInt(MXUtilsPreferences.getString("mx_brightness", "-1"));
                if (brightValue != -1) {
                    vsbBrightness.setProgress(brightValue);
                }
                // The volume bar's max and progress come from the alarm stream so that they match
                // the steps the listener writes.
                if (mAudioManager != null) {
                    //音量
                    vsbSystemVolume.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
                    vsbSystemVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM));
                }
                // The guard compares the current button before calling check, because the tag is
                // set back to true only by the listener. A false tag left behind by an unchanged
                // check would swallow the next user pick.
                if (MXUtilsPreferences.getInt("sp_voice_type") == 0) {
                    if (rgSpeechType.getCheckedRadioButtonId() != R.id.rbStand) {
                        rgSpeechType.setTag(false);
                        rgSpeechType.check(R.id.rbStand);
                    }
                } else {
                    if (rgSpeechType.getCheckedRadioButtonId() != R.id.rbSweet) {
                        rgSpeechType.setTag(false);
                        rgSpeechType.check(R.id.rbSweet);
                    }
                }
                //5.0及以上才提供语音来源选择
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rgSpeechFrom.setVisibility(View.VISIBLE);
                    tvSpeechFrom.setVisibility(View.VISIBLE);
                    itvSpeechFrom.setVisibility(View.VISIBLE);
                    // Engine 0 selects local speech and any other value selects the AI engine.
                    // check is called only when the selection differs, and it fires the group
                    // listener, which saves the same value again and re-initialises speech.
                    if (MXUtilsPreferences.getInt("sp_speech_engine") == 0) {
                        if (rgSpeechFrom.getCheckedRadioButtonId() != R.id.rbLocalSpeech) {
                            rgSpeechFrom.check(R.id.rbLocalSpeech);
                            rgSpeechType.setVisibility(View.VISIBLE);
                            itvMouth.setVisibility(View.VISIBLE);
                            tvSpeechType.setVisibility(View.VISIBLE);
                            tvEngineName.setVisibility(View.GONE);
                        }
                    } else {
                        // The AI branch also refreshes the engine label straight away through
                        // initEngineName, which does nothing while the fragment is not visible.
                        if (rgSpeechFrom.getCheckedRadioButtonId() != R.id.rbAISpeech) {
                            rgSpeechFrom.check(R.id.rbAISpeech);
                            rgSpeechType.setVisibility(View.GONE);
                            itvMouth.setVisibility(View.GONE);
                            tvSpeechType.setVisibility(View.GONE);
                            tvEngineName.setVisibility(View.VISIBLE);
                            initEngineName();
                        }
                    }
                } else {
                    tvSpeechFrom.setVisibility(View.GONE);
                    itvSpeechFrom.setVisibility(View.GONE);
                    rgSpeechFrom.setVisibility(View.GONE);
                    tvEngineName.setVisibility(View.GONE);
                }

                chbAutoScale.setChecked(MXUtilsPreferences.getBooleanTrue("sp_scan_auto_scale"));
                clSystemSetting.setVisibility(View.VISIBLE);
                // The auto-scale rows are hidden on SunMi devices and on NL910 devices with NL
                // scan on. All other devices show them.
                if (PhoneModelUtil.isSunMi() || (MXUtilsPreferences.getBooleanFalse("sp_use_nl_scan") && PhoneModelUtil.isNL910())) {
                    itvScale.setVisibility(View.GONE);
                    tvScaleTop.setVisibility(View.GONE);
                    tvScaleDetail.setVisibility(View.GONE);
                    chbAutoScale.setVisibility(View.GONE);
                } else {
                    itvScale.setVisibility(View.VISIBLE);
                    tvScaleTop.setVisibility(View.VISIBLE);
                    tvScaleDetail.setVisibility(View.VISIBLE);
                    chbAutoScale.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                tvBack.setText(R.string.incoice_setting);
                // Invoice fields appear only when invoice data exists and its hasDetail is not 0;
                // otherwise the empty-state layout is shown instead.
                if (CashierPool.invoiceSettingData != null && CashierPool.invoiceSettingData.getHasDetail() != 0) {
                    scInvoice.setVisibility(View.VISIBLE);

                    if (CashierPool.invoiceSettingData != null) {
                        // The auto print row shows one of two fixed labels, and the QR timeout
                        // shows the day count followed by the day unit.
                        ltaAutoPrint.setValue(CashierPool.invoiceSettingData.getPrintSetting().isAutoPrint() ? "已开启" : "未开启");
                        ltaScanOutOfTime.setValue(CashierPool.invoiceSettingData.getQrcodeTimeOut() + "天");
                        ltaDurationTime.setValue(CashierPool.invoiceSettingData.getWorkTime());
                        ltaPhone.setValue(CashierPool.invoiceSettingData.getTelephone() == null ? "" : CashierPool.invoiceSettingData.getTelephone());
                        ltaTitle.setValue(CashierPool.invoiceSettingData.getReceiptTitle());
                        ltaContent.setValue(CashierPool.invoiceSettingData.getReceiptMiddleText());
                        ltaFootnote.setValue(CashierPool.invoiceSettingData.getReceiptFooterText());
                    }
                } else {
                    clInvoiceNone.setVisibility(View.VISIBLE);
                }

                break;
            case 6:
                tvBack.setText(R.string.print_setting);
                scPrintSetting.setVisibility(View.VISIBLE);
                // The print page scrolls back to the top on every show.
                scPrintSetting.scrollTo(0,0);
                // Dwell is stored with an offset of 4 from the bar. For example, a stored 1 gives
                // progress 5 and the text "3秒"; dwell+2 is added as an int before being joined to
                // the string, because + evaluates left to right.
                int dwell = MXUtilsPreferences.getInt("print_dwell_time");
                vsbDwellTime.setProgress(dwell+4);
                tvDwellTime.setText(dwell+2 + "秒");

                int topSpace = MXUtilsPreferences.getInt("print_top_space");
                vsbTopSpaceLine.setProgress(topSpace);
                tvTopSpaceLine.setText(topSpace + "行");

                int bottomSpace = Integer.parseInt(MXUtilsPreferences.getString("print_bottom_space", "3"));
                vsbBottomSpaceLine.setProgress(bottomSpace);
                tvBottomSpaceLine.setText(bottomSpace + "行");
                // setChecked here can fire the Bluetooth listener, which may connect, before
                // initPrintStatus updates the status text below.
                chbBluetoothPrint.setChecked(MXUtilsPreferences.getBooleanFalse("sp_user_bt_print"));
                clBluetooth.setVisibility(MXUtilsPreferences.getBooleanFalse("sp_user_bt_print") ? View.VISIBLE : View.GONE);
                chbPointPrint.setChecked(MXUtilsPreferences.getBooleanFalse("sp_point_print"));
                chbOffDutyPrint.setChecked(MXUtilsPreferences.getBooleanTrue("sp_off_duty_print"));
                initPrintStatus();
                break;
        }
        // Runs for every section type. The server-backed boxes below only send updates once
        // isReadyUpdate becomes true at the end of this block.
        if (CashierPool.loginResult != null) {
            setting = CashierPool.loginResult.getUserSetting();
            if (setting == null) {
                // A login without a user setting falls back to a new UserSetting, so the getters
                // below work on its default values.
                setting = new UserSetting();
            }

            //收款播报方式
            switch (setting.getVoiceTips()) {
                // Voice tips 1 and 3 share one label. Values outside 0 to 5 leave the label at
                // whatever it showed before.
                case 0:
                    ltaPayBroadcast.setValue(getResources().getString(R.string.none_tips));
                    break;
                case 3:
                case 1:
                    ltaPayBroadcast.setValue(getResources().getString(R.string.tips_success_amount));
                    break;
                case 2:
                    ltaPayBroadcast.setValue(getResources().getString(R.string.tips_success));
                    break;
                case 5:
                    ltaPayBroadcast.setValue(getResources().getString(R.string.tips_success_order));
                    break;
                case 4:
                    ltaPayBroadcast.setValue(getResources().getString(R.string.tips_success_amount_coupon));
                    break;
            }

            // Only 0, 1 and 2 are mapped for gas voice tips; other values leave the previous
            // label.
            switch (setting.getGasVoiceTips()) {
                case 0:
                    ltaGasBroadcast.setValue(getResources().getString(R.string.none_tips));
                    break;
                case 1:
                    ltaGasBroadcast.setValue(getResources().getString(R.string.gas_tips_one));
                    break;
                case 2:
                    ltaGasBroadcast.setValue(getResources().getString(R.string.gas_tips_two));
                    break;
            }
            // Boxes are checked only for the exact value 1, so 2 or any other value shows them
            // unchecked.
            chbPayThanPrint.setChecked(setting.getAutoPrint() == 1);
            ltaPrintCount.setValue(String.valueOf(setting.getPrintCount()));
            ltaRefundPrintCount.setValue(String.valueOf(setting.getRefundPrintCount()));
            ltaVerifyPrintCount.setValue(String.valueOf(setting.getConsumePrintCount()));
            //是否合并打印 1为合并，2为不合并
            chbNotPrintUnion.setChecked(!(setting.getPrintUnion() == 1));
            chbShowCoupon.setChecked(setting.getShowMemberCoupon() == 1);
            chbAutoPrint.setChecked(setting.getAcceptOrderAutoPrint() == 1);
            chbAutoReceive.setChecked(setting.getAutoAcceptOrder() == 1);
            ltaReceivePrintCount.setValue(String.valueOf(setting.getAcceptOrderPrintCount()));
            // Values 1, 2 and 3 map to three fixed labels, while 0 and any other value give an
            // empty label.
            ltaNewBroadcast.setValue(setting.getNewOrderVoiceTips() == 0 ? "" : setting.getNewOrderVoiceTips() == 1 ? "循环播放" : setting.getNewOrderVoiceTips() == 2 ? "提示1次" : setting.getNewOrderVoiceTips() == 3 ? "提示2次" : "");
            // Set last so that the setChecked calls above do not send updates on a fill where it
            // was false.
            isReadyUpdate = true;
        }

    }

    /**
     * Requests the chosen speaker's details by device id. FIND_SPEAKER_INFO_DETAIL then opens the
     * edit page.
     */
    @MXCheckPermission(value = "update_device")
    private void doEditCloudSpeaker(CloudSpeaker cloudSpeaker) {
        HttpAction.getCloudSpeakerInfo(cloudSpeaker.getDeviceId());
    }


    /**
     * Each row handler in this group opens SettingChildFragment and, once it is shown, calls its
     * initData with the row's own code; this row uses 1. Codes are not shared between rows, so a
     * new row needs a code the child fragment handles.
     */
    @MXBindClick(value = R.id.ltaPrintCount, interval = 1000)
    public void onEditPrintCount() {
        getManager().<SettingChildFragment>changeFragment(SettingChildFragment.class)
                .setOnShowListener((SettingChildFragment fragment) -> fragment.initData(1));
    }


    @MXBindClick(value = R.id.ltaRefundPrintCount, interval = 1000)
    public void ltaRefundPrintCount() {
        getManager().<SettingChildFragment>changeFragment(SettingChildFragment.class)
                .setOnShowListener((SettingChildFragment fragment) -> fragment.initData(17));
    }


    @MXBindClick(value = R.id.ltaVerifyPrintCount, interval = 1000)
    public void ltaVerifyPrintCount() {
        getManager().<SettingChildFragment>changeFragment(SettingChildFragment.class)
                .setOnShowListener((SettingChildFragment fragment) -> fragment.initData(18));
    }

    @MXBindClick(value = R.id.ltaPayBroadcast, interval = 1000)
    public void ltaPayBroadcast() {
        getManager().<SettingChildFragment>changeFragment(SettingChildFragment.class)
                .setOnShowListener((SettingChildFragment fragment) -> fragment.initData(12));
    }

    @MXBindClick(value = R.id.ltaGasBroadcast, interval = 1000)
    public void ltaGasBroadcast() {
        getManager().<SettingChildFragment>changeFragment(SettingChildFragment.class)
                .setOnShowListener((SettingChildFragment fragment) -> fragment.initData(20));
    }

    @MXBindClick(value = R.id.ltaReceivePrintCount, interval = 1000)
    public void onEditReceivePrintCount() {
        getManager().<SettingChildFragment>changeFragment(SettingChildFragment.class)
                .setOnShowListener((SettingChildFragment fragment) -> fragment.initData(2));
    }

    @MXBindClick(value = R.id.ltaNewBroadcast, interval = 1000)
    public void onNewOrderRingType() {
        getManager().<SettingChildFragment>changeFragment(SettingChildFragment.class)
                .setOnShowListener((SettingChildFragment fragment) -> fragment.initData(3));
    }

    @MXBindClick(value = R.id.ltaPayRoute, interval = 1000)
    public void ltaPayRoute() {
        getManager().<SettingChildFragment>changeFragment(SettingChildFragment.class)
                .setOnShowListener((SettingChildFragment fragment) -> fragment.initData(15));
    }

    @MXCheckPermission(value = "invoice_update")
    @MXBindClick(value = R.id.ltaAutoPrint, interval = 1000)
    public void ltaAutoPrintInvoice() {
        getManager().<SettingChildFragment>changeFragment(SettingChildFragment.class)
                .setOnShowListener((SettingChildFragment fragment) -> fragment.initData(13));
    }

    @MXCheckPermission(value = "invoice_update")
    @MXBindClick(value = R.id.ltaScanOutOfTime, interval = 1000)
    public void ltaScanOutOfTime() {
        getManager().<SettingChildFragment>changeFragment(SettingChildFragment.class)
                .setOnShowListener((SettingChildFragment fragment) -> fragment.initData(7));
    }

    @MXCheckPermission(value = "invoice_update")
    @MXBindClick(value = R.id.ltaPhone, interval = 1000)
    public void ltaPhone() {
        getManager().<SettingChildFragment>changeFragment(SettingChildFragment.class)
                .setOnShowListener((SettingChildFragment fragment) -> fragment.initData(8));
    }

    @MXCheckPermission(value = "invoice_update")
    @MXBindClick(value = R.id.ltaTitle, interval = 1000)
    public void ltaTitle() {
        getManager().<SettingChildFragment>changeFragment(SettingChildFragment.class)
                .setOnShowListener((SettingChildFragment fragment) -> fragment.initData(9));
    }

    @MXCheckPermission(value = "invoice_update")
    @MXBindClick(value = R.id.ltaContent, interval = 1000)
    public void ltaContent() {
        getManager().<SettingChildFragment>changeFragment(SettingChildFragment.class)
                .setOnShowListener((SettingChildFragment fragment) -> fragment.initData(10));
    }

    @MXCheckPermission(value = "invoice_update")
    @MXBindClick(value = R.id.ltaFootnote, interval = 1000)
    public void ltaFootnote() {
        getManager().<SettingChildFragment>changeFragment(SettingChildFragment.class)
                .setOnShowListener((SettingChildFragment fragment) -> fragment.initData(11));
    }

    /**
     * Reuses one preview dialog and calls its initData each time it is shown.
     */
    @MXBindClick(value = R.id.ltaQRCode, interval = 1000)
    public void ltaQRCode() {
        if (invoicePreviewDialog == null) {
            invoicePreviewDialog = new InvoicePreviewDialog();
        }
        invoicePreviewDialog.setOnShowListener(fragment -> {
            invoicePreviewDialog.initData();
        });
        invoicePreviewDialog.show(getFragmentManager(), null);
    }


    /**
     * Opens a time range picker prefilled from the invoice work time. A pick rebuilds the update
     * data from the current invoice data and sends only the new work time.
     */
    @MXCheckPermission(value = "invoice_update")
    @MXBindClick(value = R.id.ltaDurationTime, interval = 1000)
    @SuppressLint("DefaultLocale")
    public void ltaDurationTime() {
        TimeRangePickDialog dialog = showDialog(TimeRangePickDialog.class);
        // The work time is read from CashierPool.invoiceSettingData without a null check. This row
        // sits in the invoice section, which initData shows only when that data exists.
        String times = CashierPool.invoiceSettingData.getWorkTime();
        if (!times.isEmpty()) {
            // Parses "HH:mm-HH:mm". For "08:30-17:45" the first colon is at 2 and the dash at 5,
            // so the start is 8 and 30.
            startCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times.substring(0, times.indexOf(':'))));
            startCalendar.set(Calendar.MINUTE, Integer.parseInt(times.substring(times.indexOf(':') + 1, times.indexOf('-'))));
            // Searching for ':' from index 4 skips the first colon. For "08:30-17:45" this finds
            // index 8, giving end hour "17" and end minute "45".
            endCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times.substring(times.indexOf('-') + 1, times.indexOf(':', 4))));
            endCalendar.set(Calendar.MINUTE, Integer.parseInt(times.substring(times.indexOf(':', 4) + 1)));
        }
        // The picker returns new calendars, which replace the fields so the next open starts from
        // the chosen range.
        dialog.setOnShowListener(fragment -> dialog.setStartAndEndCalendar(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis(), "HH:mm", (start, end) -> {
            startCalendar = start;
            endCalendar = end;
            if (CashierPool.invoiceSettingUpdateData == null) {
                CashierPool.invoiceSettingUpdateData = new InvoiceSettingData();
            }
            CashierPool.invoiceSettingUpdateData.refreshUpdateData(CashierPool.invoiceSettingData);
            // Each part is zero-padded to two digits. For example, 9:05 to 18:00 becomes
            // "09:05-18:00", the same shape the parser above reads.
            CashierPool.invoiceSettingUpdateData.setWorkTime(String.format("%02d", startCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", startCalendar.get(Calendar.MINUTE)) + "-" + String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
            HttpAction.updateInvoiceInfo(CashierPool.invoiceSettingUpdateData, false, null);
        }));
    }

    /**
     * Runs after a user setting update succeeds. It stops side work that the new setting no longer
     * needs, then redraws the screen from the updated login setting.
     */
    @MXBindHandler(UPDATE_SETTING_SUCCESS)
    public void updateSettingSuccess() {
        //外部按钮播放策略被取消
        if (CashierPool.loginResult.getUserSetting().getVoiceTips() == 0) {
            // Voice tips 0 means no payment broadcast, so the scheduled task "check_broadcast" is
            // cancelled.
            MXThreadManager.cancelScheduledTask("check_broadcast");
        }
        // Any new-order mode other than 1 drops the cached list of orders waiting to be accepted.
        if (CashierPool.loginResult.getUserSetting().getNewOrderVoiceTips() != 1 && CashierPool.cacheWaitAcceptOrderList != null) {
            CashierPool.cacheWaitAcceptOrderList.clear();
        }
        initData();
    }

    @MXBindHandler(UPDATE_WORKTIME_SETTING_SUCCESS)
    public void updateWorkTimeSettingSuccess() {
        initData();
    }

    /**
     * A failed update shows a toast, then initData redraws from the stored setting, so a box the
     * user toggled is set back to the last stored value.
     */
    @MXBindHandler(UPDATE_SETTING_FAILURE)
    public void updateSettingFailure() {
        Toast.makeText(getActivity(), "设置失败", Toast.LENGTH_SHORT).show();
        initData();
    }

    /**
     * Created once in the cloud speaker case of initData. The handlers below check it for null
     * because a reply can arrive before that section has ever been shown.
     */
    private SpeakerAdapter speakerAdapter;

    @MXBindHandler(FIND_SPEAKER_FAIL)
    public void findSpeakerFail() {
        ToastUtil.showToast("刷新失败");
        if (speakerAdapter != null) {
            speakerAdapter.clear();
        }
    }

    /**
     * Parses the JSON under "result" into CloudSpeakerResult and replaces the adapter's list with
     * its devices.
     */
    @MXBindHandler(FIND_SPEAKER_SUCCESS)
    public void findSpeakerSuccess(Bundle bundle) {
        CloudSpeakerResult cloudSpeakerResult = MXObjectParsorImpl.parseObject(bundle.getString("result"), CloudSpeakerResult.class);
        if (speakerAdapter != null) {
            speakerAdapter.setDataList(cloudSpeakerResult.getDeviceList());
        }
    }

    /**
     * Opens the speaker page in add mode, action type 1, passing on the bundle from the reply. The
     * show listener clears itself so the action type is set only on the first show.
     */
    @MXBindHandler(FIND_SPEAKER_ADD_DETAIL)
    public void findSpeakerAddDetail(Bundle bundle) {
        NewOrModifySpeakerFragment fragment = getManager().<NewOrModifySpeakerFragment>changeFragment(NewOrModifySpeakerFragment.class);
        fragment.setOnShowListener(fragment2 -> {
            fragment.setActionType(1, bundle);
            fragment.setOnShowListener(null);
        });
    }

    /**
     * Same as the add handler, but with action type 2, the edit mode opened from a speaker row.
     */
    @MXBindHandler(FIND_SPEAKER_INFO_DETAIL)
    public void findSpeakerInfoDetail(Bundle bundle) {
        NewOrModifySpeakerFragment fragment = getManager().<NewOrModifySpeakerFragment>changeFragment(NewOrModifySpeakerFragment.class);
        fragment.setOnShowListener(fragment2 -> {
            fragment.setActionType(2, bundle);
            fragment.setOnShowListener(null);
        });
    }

    /**
     * Reacts to a connection attempt only while this fragment is visible. On success it prints a
     * test page; on failure it shows a dialog. The status text is refreshed in both cases.
     */
    @MXBindHandler(UPDATE_PRINT_STATUS)
    public void updatePrintStatus() {
        if (isVisible()) {
            if (BluetoothPrint.getInstance().isConnected()) {
                ToastUtil.showToast("打印机连接成功");
                PrintController.getInstance().printTest();
            } else {
                ConfirmInfoDialog dialog = showDialog(ConfirmInfoDialog.class);
                dialog.setOnShowListener(fragment -> dialog.initData("打印机连接失败", null));
            }
            initPrintStatus();
        }
    }

    /**
     * Also called directly from initData. No TTS instance means an install prompt; otherwise the
     * default engine package picks the label.
     */
    @MXBindHandler(INIT_ENGINE_NAME)
    public void initEngineName() {
        if (isVisible()) {
            if (LocalSpeechAction.getInstance().getTts() == null) {
                tvEngineName.setText(R.string.install_speech_engine);
            } else {
                switch (LocalSpeechAction.getInstance().getDefaultEngine()) {
                    case "com.baidu.duersdk.opensdk":
                        tvEngineName.setText(R.string.dumi_engine);
                        break;
                    case "com.iflytek.speechcloud":
                        tvEngineName.setText(R.string.xunfei_engine);
                        break;
                    default:
                        // An unknown default engine shows a choose prompt when a working engine
                        // exists and an install prompt when none does.
                        if (LocalSpeechAction.getInstance().isContainWorkEngine()) {
                            tvEngineName.setText(R.string.choose_speech_engine);
                        } else {
                            tvEngineName.setText(R.string.install_speech_engine);
                        }
                }
            }
        }
    }

    /**
     * 初始化打印状态文本
     */
    public void initPrintStatus() {
        // Does nothing while the fragment is hidden. Shows the connected or disconnected state,
        // toggles the connect button and the test print link, and shows the saved printer's name
        // if it is still bonded.
        if (isVisible()) {
            // Sends message 102 through the manager, the same message discoveryFinish sends.
            getManager().sendMessage(102);
            if (BluetoothPrint.getInstance().isConnected()) {
                tvPrintStatus.setText(R.string.print_device_connected);
                tvPrintStatus.setTextColor(getResources().getColor(R.color.mx_color_blue));
                btnCheckPrintStatus.setVisibility(View.GONE);
                tvPrintTest.setVisibility(View.VISIBLE);
            } else {
                tvPrintStatus.setText(R.string.print_device_dis_connected);
                tvPrintStatus.setTextColor(getResources().getColor(R.color.mx_color_red));
                btnCheckPrintStatus.setVisibility(View.VISIBLE);
                tvPrintTest.setVisibility(View.GONE);
            }
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            String address = MXUtilsPreferences.getString("sp_bluetooth_address");
            // An empty saved address skips this block, so the name label keeps its earlier text.
            if (!address.isEmpty() && bluetoothAdapter.getRemoteDevice(address).getBondState() == BluetoothDevice.BOND_BONDED) {
                tvPrintName.setText(bluetoothAdapter.getRemoteDevice(address).getName());
            }
        }
    }

    /**
     * With a working engine installed this opens the system TTS settings, and a toast covers
     * devices that lack that screen. Without one, a dialog leads to installing an engine through
     * FileAction.
     */
    @MXBindClick(value = R.id.tvEngineName, interval = 1000)
    public void tvEngineName() {
        if (LocalSpeechAction.getInstance().isContainWorkEngine()) {
            Intent intent = new Intent();
            intent.setAction("com.android.settings.TTS_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToast("当前设备无法切换智能语音引擎");
            }
        } else {
            ConfirmInfoDialog dialog = showDialog(ConfirmInfoDialog.class);
            dialog.setOnShowListener(fragment -> {
                dialog.setOnShowListener(null);
                dialog.initData("即将前往安装语音引擎，安装完成后，需要在当前页面选择语音引擎，选中【度秘语音引擎】。", () -> {
                    FileAction.getInstance().installEngine();
                });
            });

        }
    }

    /**
     * Template rows use child codes 14, 19 and 16 in the same pattern as the rows above.
     */
    @MXBindClick(interval = 1000, value = R.id.ltaPrintTemplate)
    public void ltaPrintTemplate() {
        getManager().<SettingChildFragment>changeFragment(SettingChildFragment.class)
                .setOnShowListener((SettingChildFragment fragment) -> fragment.initData(14));
    }

    @MXBindClick(interval = 1000, value = R.id.ltaGasPrintTemplate)
    public void ltaGasPrintTemplate() {
        getManager().<SettingChildFragment>changeFragment(SettingChildFragment.class)
                .setOnShowListener((SettingChildFragment fragment) -> fragment.initData(19));
    }

    @MXBindClick(interval = 1000, value = R.id.ltaOrderPrintTemplate)
    public void ltaOrderPrintTemplate() {
        getManager().<SettingChildFragment>changeFragment(SettingChildFragment.class)
                .setOnShowListener((SettingChildFragment fragment) -> fragment.initData(16));
    }

    /**
     * Acts only when professor mode is not selected. It unbinds the first current cash desk code
     * from this device's SN, which is what moves the device back to professor mode.
     */
    @MXBindClick(interval = 500, value = R.id.imgProfessor)
    public void onProfessorType() {
        if (imgProfessor.getTag() == null) {
            if (CashierPool.cashDeskResult != null && CashierPool.cashDeskResult.getCurrentCodeInfo().size() > 0) {
                HttpAction.unbindCashDeck(CashierPool.cashDeskResult.getCurrentCodeInfo().get(0), MXUtils.getDeviceSN());
            }
        }
    }

    /**
     * Opens the cash desk picker only when the desk list has entries; otherwise a toast asks for
     * desks to be added in the back office.
     */
    @MXBindClick(interval = 500, value = R.id.imgCashDesk)
    public void onCashDeskType() {
        if (CashierPool.cashDeskResult != null && CashierPool.cashDeskResult.getCodeList().size() != 0) {
            showDialog(ChooseCashDeskDialog.class);
        } else {
            ToastUtil.showToast("请前往后台添加款台");
        }
    }

    /**
     * Requests the add details. FIND_SPEAKER_ADD_DETAIL then opens the speaker page in add mode.
     */
    @MXCheckPermission(value = "add_sound_detail")
    @MXBindClick(interval = 500, value = R.id.btnAddSpeaker)
    public void onAddSpeaker() {
        HttpAction.getSpeakerAddDetail();
    }

    @MXBindClick(interval = 1000, value = R.id.tvBack)
    public void clickBack() {
        onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Watches all of Settings.System so that changes made with the hardware keys move the volume
     * bar.
     */
    private void registerVolumeChangeReceiver() {
        // new Handler() uses the looper of the calling thread. It is created during onViewCreated,
        // so onChange runs on that thread and can update the seek bar.
        contentObserver = new ContentObserver(new Handler()) {
            @Override
            public boolean deliverSelfNotifications() {
                return super.deliverSelfNotifications();
            }

            @Override
            public void onChange(boolean selfChange) {
                // setProgress made by code reaches the seek bar listener with fromUser false, so
                // the observed volume is not written back to the stream.
                super.onChange(selfChange);
                //获得当前音量
                vsbSystemVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM));
            }
        };
        getActivity().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, contentObserver);
    }

    /**
     * Receives the field as a parameter, so a null observer is skipped.
     */
    private void unregisterVolumeChangeReceiver(ContentObserver contentObserver) {
        if (contentObserver != null)
            getActivity().getContentResolver().unregisterContentObserver(contentObserver);
    }

    /**
     * Both the observer and the discovery receiver are released before the base class tears down,
     * while getActivity() is still available for the unregister calls.
     */
    @Override
    public void onDestroy() {
        unregisterVolumeChangeReceiver(contentObserver);
        unregisterBluetoothReceiver();
        super.onDestroy();
    }

    @MXBindClick(interval = 1000, value = R.id.reSearch)
    public void reSearch() {
        scanBluetoothPrintDevice();
    }

    /**
     * Each call removes the previous receiver and registers a new anonymous one. Any receiver
     * still registered is removed when the fragment is destroyed. Registration failures are
     * swallowed by the empty catch, and discovery is still started afterwards.
     */
    @MXCheckProgress(longOvertime = true, value = "搜索蓝牙打印机中")
    private void scanBluetoothPrintDevice() {
        // Listens for adapter on/off, found devices, discovery start and finish, bond changes and
        // ACL connect/disconnect. Only the first four actions are handled in onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//蓝牙开关
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED); // 已经搜素完成
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED); // 开始搜索
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);//配对状态
        // 连接状态
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);//已连接
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED); //断开连接
        try {
            // The map is cleared so the picker only lists devices from this pass.
            selectBluetoothDeviceMap.clear();
            // The old receiver is dropped before a new one is registered, so repeated searches
            // keep only one registered at a time.
            unregisterBluetoothReceiver();
            //注册广播
            bluetoothReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                        //重置搜索状态
                        isFinishDiscovery = false;
                    } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                        BluetoothDevice device = intent
                                .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // Only unbonded devices with a name longer than one character are kept.
                        // Bonded printers are connected through the saved address instead of this
                        // list.
                        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                            if (device.getName() == null) {
                                return;
                            }
                            if (device.getName().length() > 1) {
                                //过滤无效蓝牙，只添加设备名长度大于1的蓝牙
                                selectBluetoothDeviceMap.put(device.getAddress(), device);
                            }
                        }
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                        isFinishDiscovery = true;
                        // The receiver passes itself so discoveryFinish can unregister exactly
                        // this instance.
                        discoveryFinish(this);
                    } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                        // STATE_ON clears the list and starts discovery; this is where a scan that
                        // had to enable the adapter continues. STATE_OFF only clears the list.
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                        switch (state) {
                            case BluetoothAdapter.STATE_ON:  //代表着蓝牙是是开启状态
                                selectBluetoothDeviceMap.clear();
                                //初始化扫描状态
                                isFinishDiscovery = false;
                                bluetoothAdapter.startDiscovery();
                                break;
                            case BluetoothAdapter.STATE_OFF:
                                selectBluetoothDeviceMap.clear();
                                break;
                        }
                    }
                }

            };
            getActivity().registerReceiver(bluetoothReceiver, filter);
        } catch (Throwable e) {
        }
        // When the adapter is off, discovery is started from the STATE_ON broadcast once the
        // adapter has finished turning on.
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
            return;
        }
        // A running discovery is cancelled first so a new full pass starts and its finished
        // broadcast opens the picker.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
    }

    /**
     * Runs when a discovery pass ends. The receiver passed in stays registered while the picker is
     * open so bond-state broadcasts keep arriving. It is unregistered only when no device was
     * found or when a device is chosen. Choosing an unbonded device unregisters it and starts
     * pairing.
     */
    final synchronized void discoveryFinish(BroadcastReceiver thiz) {
        // Sends the same message 102 that initPrintStatus sends, before either branch runs.
        getManager().sendMessage(102);
        if (selectBluetoothDeviceMap.size() > 0) {
            BluetoothDeviceChooseDialog dialog = showDialog(BluetoothDeviceChooseDialog.class);
            dialog.setOnShowListener(fragment -> {
                dialog.initData(selectBluetoothDeviceMap.values(), device -> {
                    // The chosen address is saved before connecting or pairing, so later connect
                    // checks use it once the device is bonded.
                    MXUtilsPreferences.saveString("sp_bluetooth_address", device.getAddress());
                    // The bond state is read again from the adapter rather than from the found
                    // entry, since it can change while the picker is open.
                    if (BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getAddress()).getBondState() == BluetoothDevice.BOND_BONDED) {
                        getActivity().unregisterReceiver(thiz);
                        connectBTPrint();
                    } else {
                        // createBond is called through reflection; any of the three listed
                        // failures is only printed and pairing does not start.
                        getActivity().unregisterReceiver(thiz);
                        try {
                            //这里会根据系统弹出选择
                            BluetoothDevice.class.getMethod("createBond").invoke(device);
                        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }

                });
                dialog.setOnShowListener(null);
                // Runs right after the dialog's initData, while the dialog is showing; the next
                // scan refills the map from scratch.
                selectBluetoothDeviceMap.clear();
            });
        } else {
            ToastUtil.showToast("没有搜索到蓝牙打印机");
            // With no devices found, the receiver is unregistered here and no picker is shown.
            getActivity().unregisterReceiver(thiz);

        }
    }

    /**
     * Turns the adapter on if needed, then connects only to a saved, bonded printer; otherwise a
     * toast asks the user to search and pair first.
     */
    @MXBindClick(interval = 1000, value = R.id.btnCheckPrintStatus)
    public void connectPrintDevice() {
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
        // This local shadows the field, and both come from getDefaultAdapter, so the bond check
        // below uses the same adapter.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        String address = MXUtilsPreferences.getString("sp_bluetooth_address");
        if (!address.isEmpty() && bluetoothAdapter.getRemoteDevice(address).getBondState() == BluetoothDevice.BOND_BONDED) {
            startConnect();
        } else {
            ToastUtil.showToast("请先搜索并配对蓝牙打印机");
        }
    }

    /**
     * Connects to the saved printer through BluetoothPrint, with a progress wrapper around the
     * call.
     */
    @MXCheckProgress(value = "连接打印机中")
    private void startConnect() {
        BluetoothPrint.getInstance().connectPrinterDevice();
    }

    /**
     * Prints a test page through PrintController; this link is visible only while initPrintStatus
     * reports a connected printer.
     */
    @MXBindClick(value = R.id.tvPrintTest, interval = 1000)
    public void onPrintTest() {
        PrintController.getInstance().printTest();
    }
}
