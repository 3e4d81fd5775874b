/*
 * Settings page for a face-payment cashier screen that ties check boxes, seek bars and label rows
 * to values kept in MXUtilsPreferences. onViewCreated attaches listeners that write each user
 * change straight back to preferences; the volume and brightness listeners also apply it to the
 * audio stream or the window. onShow then re-reads those preferences every time the page appears,
 * refreshing widget values and choosing which rows are visible. Buttons open child fragments
 * through getManager().changeFragment. The speech-engine row either opens the system
 * text-to-speech settings or offers to install an engine, and initEngineName is also bound to
 * handler message INIT_ENGINE_NAME.
 */
package io.ixdenor.pos.cashier.fragment.facepos;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.FileAction;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.speech.LocalSpeechAction;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.dialog.ConfirmInfoDialog;
import io.ixdenor.pos.cashier.view.IconTextView;
import io.ixdenor.pos.cashier.view.LabelTextArray;

@MXInjectLayout(R.layout.fragment_face_setting_detail)
public class FacePaySettingDetailFragment extends MXBaseFragment<MXBaseData> {
    @MXBindView(R.id.chbUseScan)
    private CheckBox chbUseScan;
    @MXBindView(R.id.chbUseScanMember)
    private CheckBox chbUseScanMember;
    @MXBindView(R.id.chbInnerScan)
    private CheckBox chbInnerScan;
    @MXBindView(R.id.chbAdClickable)
    private CheckBox chbAdClickable;
    @MXBindView(R.id.chbBannerState)
    private CheckBox chbBannerState;
    @MXBindView(R.id.vsbSystemVolume)
    private SeekBar vsbSystemVolume;
    @MXBindView(R.id.vsbAdVolume)
    private SeekBar vsbAdVolume;
    @MXBindView(R.id.vsbBrightness)
    private SeekBar vsbBrightness;
    @MXBindView(R.id.ltaAdvTime)
    private LabelTextArray ltaAdvTime;
    @MXBindView(R.id.ltaSerialPort)
    private LabelTextArray ltaSerialPort;
    @MXBindView(R.id.ltaBroadcast)
    private LabelTextArray ltaBroadcast;
    @MXBindView(R.id.lbInnerScan)
    private TextView lbInnerScan;
    @MXBindView(R.id.lineInner)
    private View lineInner;
    @MXBindView(R.id.lineOne)
    private View lineOne;
    @MXBindView(R.id.lineTwo)
    private View lineTwo;
    @MXBindView(R.id.lbAdClickable)
    private TextView lbAdClickable;
    @MXBindView(R.id.lineAdClickable)
    private View lineAdClickable;
    @MXBindView(R.id.rgSpeechFrom)
    private RadioGroup rgSpeechFrom;
    @MXBindView(R.id.tvSpeechFrom)
    private TextView tvSpeechFrom;
    @MXBindView(R.id.tvEngineName)
    private TextView tvEngineName;
    @MXBindView(R.id.itvSpeechFrom)
    private IconTextView itvSpeechFrom;
    /**
     * Fetched in onViewCreated; onShow skips all volume setup while this is still null, so the
     * volume bars are refreshed only once the view exists.
     */
    private AudioManager mAudioManager;
    /**
     * Window attributes of the host activity, captured once in onViewCreated, changed in place by
     * the brightness listener and then written back with setAttributes.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Message code that MXBindHandler maps to initEngineName, so a handler message can refresh the
     * engine label.
     */
    public static final int INIT_ENGINE_NAME = 1;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onViewCreated(View itemView, Bundle bundle) {
        super.onViewCreated(itemView, bundle);
        // Must be assigned before onShow runs, since onShow guards every volume step on this field
        // being non-null.
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // 是否开启扫码支付
        chbUseScan.setOnCheckedChangeListener((buttonView, isChecked) -> MXUtilsPreferences.saveBoolean("sp_use_scan_pay", isChecked));
        // 是否开启扫码会员
        chbUseScanMember.setOnCheckedChangeListener((buttonView, isChecked) -> MXUtilsPreferences.saveBoolean("sp_use_scan_member", isChecked));
        //是否开启广告点击功能
        chbAdClickable.setOnCheckedChangeListener((buttonView, isChecked) -> MXUtilsPreferences.saveBoolean("sp_ad_clickable", isChecked));
        //是否使用Banner
        chbBannerState.setOnCheckedChangeListener((buttonView, isChecked) -> MXUtilsPreferences.saveBoolean("sp_use_banner", isChecked));
        // 是否使用本地相机
        chbInnerScan.setOnCheckedChangeListener((buttonView, isChecked) -> MXUtilsPreferences.saveBoolean("sp_use_inner_scan", isChecked));
        // 系统、广播音量
        vsbSystemVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are saved; the setProgress calls in onShow also reach this
                // listener with fromUser false, so restoring a value neither rewrites it nor
                // changes the stream.
                if (fromUser) {
                    // Stored as a string; onShow parses it back with Integer.valueOf.
                    MXUtilsPreferences.saveString("sp_broadcast_volume", String.valueOf(progress));
                    // Progress 0 mutes the alarm stream and any other value unmutes it before the
                    // level is set; dragging to 0 then to 3 mutes first, then unmutes and sets
                    // level 3.
                    if (progress == 0) {
                        mAudioManager.setStreamMute(AudioManager.STREAM_ALARM, true);
                    } else {
                        mAudioManager.setStreamMute(AudioManager.STREAM_ALARM, false);
                    }
                    // The bar's max is the alarm stream's max volume, set in onShow, so progress
                    // maps one-to-one onto stream levels.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, AudioManager.FLAG_PLAY_SOUND);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // 广告音量
        vsbAdVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the preference is written here; unlike the system bar, no stream volume is
                // changed.
                if (fromUser) {
                    MXUtilsPreferences.saveString("sp_ad_volume", String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // 亮度
        lp = getActivity().getWindow().getAttributes();
        vsbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar's max is 100 (set in onShow), so progress is scaled to
                // screenBrightness's 0.0–1.0 range; for example, progress 40 gives 0.4f.
                if (fromUser) {
                    //				screenBrightness=0.0f 将屏幕调整至最暗
                    //				screenBrightness=1.0f 将屏幕调整至最亮
                    //				screenBrightness=-1.0f 屏幕亮度维持系统默认值
                    lp.screenBrightness = (progress / 100.0f);
                    // Changing lp alone has no effect until the attributes are set back on the
                    // window.
                    getActivity().getWindow().setAttributes(lp);
                    // onShow treats the default -1 as nothing saved and then leaves the bar where
                    // it is.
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
        // Stores 0 for the local engine and 1 for the other choice, then reinitialises speech; the
        // engine-name row shows only for choice 1. The check() calls below also fire this
        // listener.
        rgSpeechFrom.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbLocalSpeech:
                    tvEngineName.setVisibility(View.GONE);
                    MXUtilsPreferences.saveInt("sp_speech_engine", 0);
                    LocalSpeechAction.getInstance().initSpeech(getActivity());
                    break;
                case R.id.rbAISpeech:
                    tvEngineName.setVisibility(View.VISIBLE);
                    MXUtilsPreferences.saveInt("sp_speech_engine", 1);
                    LocalSpeechAction.getInstance().initSpeech(getActivity());
                    break;
            }
        });
        // Speech-source controls appear only on API 21 and above; below that, all four related
        // views are hidden and the stored engine is left untouched.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            rgSpeechFrom.setVisibility(View.VISIBLE);
            tvSpeechFrom.setVisibility(View.VISIBLE);
            itvSpeechFrom.setVisibility(View.VISIBLE);
            if (MXUtilsPreferences.getInt("sp_speech_engine") == 0) {
                // check() would fire the listener above, which re-saves the same value and calls
                // initSpeech again; this guard skips that when the right button is already
                // checked.
                if (rgSpeechFrom.getCheckedRadioButtonId() != R.id.rbLocalSpeech) {
                    rgSpeechFrom.check(R.id.rbLocalSpeech);
                    tvEngineName.setVisibility(View.GONE);
                }
            } else {
                if (rgSpeechFrom.getCheckedRadioButtonId() != R.id.rbAISpeech) {
                    rgSpeechFrom.check(R.id.rbAISpeech);
                    tvEngineName.setVisibility(View.VISIBLE);
                    // initEngineName sets text only while the fragment is visible, so at this
                    // point it may leave the label unset.
                    initEngineName();
                }
            }
        } else {
            tvSpeechFrom.setVisibility(View.GONE);
            itvSpeechFrom.setVisibility(View.GONE);
            rgSpeechFrom.setVisibility(View.GONE);
            tvEngineName.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    protected void onShow() {
        super.onShow();
        Bundle bundle = new Bundle();
        bundle.putInt("filter", 0);
        // Posts message 19 with a bundle holding filter 0 to the current activity manager before
        // the controls are refreshed.
        MXActivityManagers.getCurrentManager().sendContextMessage(19, bundle);
        // 系统、广播音量
        if (mAudioManager != null) {
            int systemMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            int adMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Bar maxima follow the device's stream ranges, and the defaults are half of each
            // range by integer division; for example, max 7 gives default 3.
            vsbSystemVolume.setMax(systemMax);
            vsbAdVolume.setMax(adMax);
            int defaultSystem = systemMax / 2, defaultAd = adMax / 2;
            // Integer.valueOf throws NumberFormatException if the stored string is not a number; a
            // saved value above the current max is clamped by SeekBar.
            int systemPrgress = Integer.valueOf(MXUtilsPreferences.getString("sp_broadcast_volume", String.valueOf(defaultSystem)));
            vsbSystemVolume.setProgress(systemPrgress);
            int adPrgress = Integer.valueOf(MXUtilsPreferences.getString("sp_ad_volume", String.valueOf(defaultAd)));
            vsbAdVolume.setProgress(adPrgress);
        }
        vsbBrightness.setMax(100);
        // -1 means no brightness was saved; the bar then keeps its current position and the window
        // brightness is not touched.
        int lightPrgress = Integer.valueOf(MXUtilsPreferences.getString("mx_brightness", "-1"));
        if (lightPrgress != -1)
            vsbBrightness.setProgress(lightPrgress);
        // Stay time defaults to 10; 0 shows the fixed no-jump label and any other value shows that
        // many seconds, so 15 becomes 15秒.
        int timeStay = Integer.valueOf(MXUtilsPreferences.getString("sp_stay_time", "10"));
        ltaAdvTime.setValue(timeStay == 0 ? "不跳转" : String.format("%s秒", timeStay));
        // Only the presence of a serial port name matters: null shows the closed label and any
        // name shows the open label.
        String serialPort = MXUtilsPreferences.getString("sp_serial_name", null);
        ltaSerialPort.setValue(serialPort == null ? "已关闭" : "已开启");
        // setChecked notifies the listeners from onViewCreated only when the state actually
        // changes, and they then save the value that was just read.
        chbUseScan.setChecked(MXUtilsPreferences.getBooleanTrue("sp_use_scan_pay"));
        chbUseScanMember.setChecked(MXUtilsPreferences.getBooleanTrue("sp_use_scan_member"));
        chbAdClickable.setChecked(MXUtilsPreferences.getBooleanTrue("sp_ad_clickable"));
        chbBannerState.setChecked(MXUtilsPreferences.getBooleanTrue("sp_use_banner"));
        // Both loginResult and its user setting must be non-null; otherwise the broadcast row
        // keeps its previous text. Voice-tip codes 0 to 4 map to string resources, and any other
        // code also leaves the row unchanged.
        if (CashierPool.loginResult != null && CashierPool.loginResult.getUserSetting() != null) {
            int boradCastType = CashierPool.loginResult.getUserSetting().getVoiceTips();
            switch (boradCastType) {
                case 0:
                    ltaBroadcast.setValue(getResources().getString(R.string.none_tips));
                    break;
                case 1:
                    ltaBroadcast.setValue(getResources().getString(R.string.tips_success_amount));
                    break;
                case 2:
                    ltaBroadcast.setValue(getResources().getString(R.string.tips_success));
                    break;
                case 3:
                    ltaBroadcast.setValue(getResources().getString(R.string.tips_user_amount));
                    break;
                case 4:
                    ltaBroadcast.setValue(getResources().getString(R.string.tips_success_amount_coupon));
                    break;
            }
        }
        // The inner-camera row and its divider show only when PhoneModelUtil reports such a
        // camera, and only then is its check box restored from preferences.
        if (PhoneModelUtil.isExistInnerCameraScan()) {
            lbInnerScan.setVisibility(View.VISIBLE);
            chbInnerScan.setVisibility(View.VISIBLE);
            lineInner.setVisibility(View.VISIBLE);
            chbInnerScan.setChecked(MXUtilsPreferences.getBooleanTrue("sp_use_inner_scan"));
        } else {
            lbInnerScan.setVisibility(View.GONE);
            chbInnerScan.setVisibility(View.GONE);
            lineInner.setVisibility(View.GONE);
        }
        // Face mode 0 shows the stay-time row and hides the serial-port and ad-click rows; mode 1
        // does the reverse; any other value leaves visibility as it was.
        switch (MXUtilsPreferences.getInt("sp_face_mode")) {
            case 0:
                ltaAdvTime.setVisibility(View.VISIBLE);
                lineOne.setVisibility(View.VISIBLE);
                ltaSerialPort.setVisibility(View.GONE);
                lineTwo.setVisibility(View.GONE);
                lbAdClickable.setVisibility(View.GONE);
                chbAdClickable.setVisibility(View.GONE);
                lineAdClickable.setVisibility(View.GONE);
                break;
            case 1:
                ltaAdvTime.setVisibility(View.GONE);
                lineOne.setVisibility(View.GONE);
                ltaSerialPort.setVisibility(View.VISIBLE);
                lineTwo.setVisibility(View.VISIBLE);
                lbAdClickable.setVisibility(View.VISIBLE);
                chbAdClickable.setVisibility(View.VISIBLE);
                lineAdClickable.setVisibility(View.VISIBLE);
                break;
        }
        // With engine 1 selected, LocalSpeechAction checks, each time the page appears, whether
        // speech needs reinitialising.
        if (MXUtilsPreferences.getInt("sp_speech_engine") == 1) {
            LocalSpeechAction.getInstance().isNeedReInitSpeech(getActivity());
        }
    }

    @MXBindClick(value = R.id.btnAdvTime, interval = 1000L)
    public void onEditTime() {
        // Each button handler below swaps in a child settings fragment through the fragment
        // manager.
        getManager().changeFragment(EditTimeFragment.class);
    }

    @MXBindClick(value = R.id.btnSerialPort, interval = 1000L)
    public void onSerialPort() {
        getManager().changeFragment(EditSerialPortFragment.class);
    }

    @MXBindClick(value = R.id.btnChooseBroadcast, interval = 1000L)
    public void onBroadcastType() {
        getManager().changeFragment(ChooseBroadcastTypeFragment.class);
    }

    @MXBindClick(value = R.id.btnBluetoothKeyboard, interval = 1000L)
    public void onEditKeyboard() {
        getManager().changeFragment(EditKeyboardFragment.class);
    }

    @MXBindClick(value = R.id.btnNormalKeyboardSetting, interval = 1000L)
    public void onEditNormalKeyboard() {
        getManager().changeFragment(EditNormalKeyboardFragment.class);
    }

    @MXBindClick(value = R.id.title_back, interval = 1000L)
    public void onBack() {
        // Routes the title back button through the same onBackPressed path as the hardware back
        // key.
        onBackPressed();
    }

    @MXBindClick(value = R.id.tvEngineName, interval = 1000L)
    public void tvEngineName() {
        // With a usable engine present, the system TTS settings screen is opened in a new task; if
        // no activity handles that action, a toast is shown instead of letting the exception
        // escape.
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
            // Without an engine, a confirmation dialog is shown. Its text is filled on the first
            // show, and the listener clears itself so later shows do not repeat it; confirming
            // starts engine installation through FileAction.
            final ConfirmInfoDialog dialog = showDialog(ConfirmInfoDialog.class);
            dialog.setOnShowListener(fragment -> {
                dialog.setOnShowListener(null);
                dialog.initData("即将前往安装语音引擎，安装完成后，需要在当前页面选择语音引擎，选中【度秘语音引擎】。", () -> FileAction.getInstance().installEngine());
            });
        }
    }

    @MXBindHandler(INIT_ENGINE_NAME)
    public void initEngineName() {
        // Does nothing while the fragment is not visible, so a handler message arriving then
        // leaves the label as it was.
        if (this.isVisible()) {
            // Without a TTS instance there is no engine to name, so the install prompt is shown.
            if (LocalSpeechAction.getInstance().getTts() == null) {
                tvEngineName.setText(R.string.install_speech_engine);
                return;
            }
            // Two specific engine packages get their own labels; for any other default engine, the
            // label asks the user to choose an engine when a work engine exists, and to install
            // one otherwise.
            switch (LocalSpeechAction.getInstance().getDefaultEngine()) {
                case "com.baidu.duersdk.opensdk":
                    tvEngineName.setText(R.string.dumi_engine);
                    break;
                case "com.iflytek.speechcloud":
                    tvEngineName.setText(R.string.xunfei_engine);
                    break;
                default:
                    if (LocalSpeechAction.getInstance().isContainWorkEngine()) {
                        tvEngineName.setText(R.string.choose_speech_engine);
                    } else {
                        tvEngineName.setText(R.string.install_speech_engine);
                    }
                    break;
            }
        }
    }
}
