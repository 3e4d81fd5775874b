/*
 * Hosts the app's screens in one container view and acts as the hub that fragments and services
 * reach through numbered context messages, each handled by a method marked @MXBindHandler. On face
 * devices it turns number keys, pay-keyboard events, scanner key streams and amounts read from a
 * serial port into a pay amount. That amount is stored in CashierPool under "cur_face_pay_amount",
 * and filterType, which fragments set through FRESH_KEY_FILTER, steers how it is handled.
 * Background work runs as named scheduled tasks, such as serial polling, broadcast checks,
 * pay-status polling and the idle check that shows the advertisement screen, and doLogout cancels
 * them by name. Pay-status polling keeps its progress across calls in checkCount, checkTradeId,
 * checkPayType, isFromFacePay and message.
 */
package io.ixdenor.pos.cashier.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import android_serialport_api.SerialPort;

import cn.weipass.pos.sdk.Scanner;
import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draberia.paykeyboard.DefaultKeyboardListener;
import com.draberia.paykeyboard.ICheckListener;
import com.draberia.paykeyboard.IPayRequest;
import com.draberia.paykeyboard.PayKeyboard;
import com.draberia.paykeyboard.USBDetector;
import com.fenvonix.sublcd.LcdJni;
import com.lorsavo.counter.Counter;
import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.device.UsbHidDevice;
import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;
import com.landicorp.android.eptapi.utils.IntegerBuffer;
import com.lvrenyang.io.base.IOCallBack;
import com.nld.cloudpos.aidl.scan.AidlScanner;
import com.nld.cloudpos.aidl.scan.AidlScannerListener;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;
import com.drasatro.aspectj.annotation.MXRunOnCache;
import com.drasatro.aspectj.annotation.MXRunOnSchedule;
import com.drasatro.aspectj.annotation.MXRunOnSingle;
import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.thread.MXThreadManager;
import com.drasatro.frame.utils.MXUtilsBigDecimal;
import com.wildma.pictureselector.PictureBean;

import info.brilezo.anframe.app.MXApplication;
import info.brilezo.anframe.app.MXBaseContext;
import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.app.MXCompatActivity;
import info.brilezo.anframe.app.MXContextWrapper;
import info.brilezo.anframe.aspectj.MXRunOnUI;
import info.brilezo.anframe.database.MXDatabaseManager;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManager;
import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.aop.MXCheckProgress;
import io.ixdenor.pos.cashier.app.face.FaceAction;
import io.ixdenor.pos.cashier.app.face.qkd.QkdAction;
import io.ixdenor.pos.cashier.app.printer.BluetoothPrint;
import io.ixdenor.pos.cashier.app.printer.FacePrint;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.app.printer.SunMiPrint;
import io.ixdenor.pos.cashier.app.service.ScanService;
import io.ixdenor.pos.cashier.app.speech.LocalSpeechAction;
import io.ixdenor.pos.cashier.app.speech.SpeechData;
import io.ixdenor.pos.cashier.app.union.NewLandServices;
import io.ixdenor.pos.cashier.app.union.PosManage;
import io.ixdenor.pos.cashier.app.union.SXFController;
import io.ixdenor.pos.cashier.app.utils.CameraScannerImpl;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.app.utils.ImageUtil;
import io.ixdenor.pos.cashier.app.utils.ReadCardControl;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.app.utils.nfc.NFCManager;
import io.ixdenor.pos.cashier.data.FYTradeData;
import io.ixdenor.pos.cashier.data.PayData;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.database.DatabaseManage;
import io.ixdenor.pos.cashier.database.data.PosLogData;
import io.ixdenor.pos.cashier.database.data.PosRecordData;
import io.ixdenor.pos.cashier.database.table.PosLogDAO;
import io.ixdenor.pos.cashier.database.table.PosRecordDAO;
import io.ixdenor.pos.cashier.dialog.ChooseDeliverDialog;
import io.ixdenor.pos.cashier.dialog.ChooseNavigationDialog;
import io.ixdenor.pos.cashier.dialog.ConfirmInfoDialog;
import io.ixdenor.pos.cashier.dialog.PermissionDialog;
import io.ixdenor.pos.cashier.dialog.ProgressDialog;
import io.ixdenor.pos.cashier.dialog.ShowInfoDialog;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.SunMiScanFragment;
import io.ixdenor.pos.cashier.fragment.facepos.AdvertisementFragment;
import io.ixdenor.pos.cashier.fragment.facepos.FaceMemberFragment;
import io.ixdenor.pos.cashier.fragment.facepos.FacePayFragment;
import io.ixdenor.pos.cashier.fragment.facepos.FacePaySettingFragment;
import io.ixdenor.pos.cashier.fragment.facepos.NewFaceMemberFragment;
import io.ixdenor.pos.cashier.fragment.login.LoginFragment;
import io.ixdenor.pos.cashier.fragment.member.MemberDetailFragment;
import io.ixdenor.pos.cashier.fragment.member.saveAndTake.NewDepositFragment;
import io.ixdenor.pos.cashier.fragment.member.saveAndTake.UpdateDepositFragment;
import io.ixdenor.pos.cashier.fragment.member.verifycation.VerifyScanFragment;
import io.ixdenor.pos.cashier.fragment.mine.NewCateFragment;
import io.ixdenor.pos.cashier.fragment.mine.NewProductFragment;
import io.ixdenor.pos.cashier.fragment.trade.SearchTradeFragment;
import io.ixdenor.pos.cashier.fragment.trade.TradeFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.BasePrintData;
import io.ixdenor.pos.cashier.model.BroadcastInfo;
import io.ixdenor.pos.cashier.model.CheckoutPayResult;
import io.ixdenor.pos.cashier.update.UpdateManager;
import io.ixdenor.pos.cashier.view.PwTips;
import io.ixdenor.pos.cashier.websocket.SocketAction;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * The layout activity_main is injected by the annotation and containerView is bound from it. The
 * activity implements ICheckListener so the pay-keyboard detector can call onAttach, and
 * IOCallBack, whose three callbacks are left empty.
 */
@MXInjectLayout(R.layout.activity_main)
public class MainActivity extends MXCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        ICheckListener, IOCallBack {
    public static final int UPDATE_FACE_FAIL = 0X01;
    public static final int SHOW_PROGRESS = 0x65;
    public static final int HIDE_PROGRESS = 0x66;
    public static final int NEED_LOGIN = 0X67;
    public static final int SHOW_TOAST = 0X68;
    public static final int BROADCAST = 0X05;
    public static final int CALL = 0X06;
    public static final int NAVIGATION = 0X07;
    public static final int START_CHECK_BROADCAST = 0X08;
    public static final int NEW_ORDER_VOICE = 0X09;
    public static final int SEARCH_MEMBER_SUCCESS = 0X0a;
    public static final int START_LD_SCAN = 0X0b;
    public static final int START_WP_SCAN = 0X0c;
    public static final int START_NL_SCAN = 0X0d;
    public static final int INIT_NL_SCAN = 0X0e;
    public static final int ACTION_LOGOUT = 0X69;
    public static final int ACTION_ALI = 0X6D;
    public static final int GAIN_PERMISSION = 0X6B;
    public static final int SHOW_CONFIRM = 0X6A;
    public static final int SHOW_INFO = 0X6C;
    public static final int DELIVER_ORDER = 0X0f;
    public static final int SCAN_DELIVERY = 0X10;
    public static final int RESUME_DELIVER_ORDER = 0X11;
    public static final int START_CHECK_IS_NEED_ADV = 0X12;
    public static final int UPDATE_KEYBOARD = 0X1d;
    public static final int UPDATE_NORMAL_KEYBOARD = 0X1e;
    public static final int FACE_READY_CHECK_PAY_STATUS = 0X1f;


    /**
     * UPDATE_CHECK_PAY is handled by updateCheckPay, which receives each pay-status answer;
     * UPDATE_DOWNLOAD hands download progress to UpdateManager.
     */
    public static final int UPDATE_CHECK_PAY = 0X20;
    public static final int UPDATE_DOWNLOAD = 0X63;

    /**
     * Hosts every fragment shown through showFragment; onBackPressed consults the back stack kept
     * for it.
     */
    @MXBindView(R.id.containerView)
    private FrameLayout containerView;

    /**
     * External pay keyboard. It stays null until openKeyboard finds one, and the keyboard listener
     * sets it back to null on release or exception so that the next openKeyboard builds a new one.
     */
    private PayKeyboard keyboard;
    private YesOrNoDialog yesOrNoDialog;
    /**
     * Upper bound used by checkMoney for a typed amount: 1000000 itself passes, and anything above
     * is cleared with sound 17.
     */
    public BigDecimal maxValue = MXUtilsBigDecimal.getBigDecimal("1000000");
    /**
     * -1 不过滤；0 只拦截返回键
     * <p>
     * 1、需要直接弹出收款界面
     * <p>
     * 2、面容页
     * <p>
     * 3、设备设置
     * <p>
     * 4、优惠设置
     * <p>
     * 5、查询订单页
     * <p>
     * 11、扫码过滤器
     * <p>
     * 44、扫码主界面
     */
    private int filterType;

    /**
     * Used to read and set the STREAM_ALARM volume; playSound and playNumber stay silent whenever
     * that stream's volume is 0.
     */
    private AudioManager mAudioManager;

    /**
     * Schema version handed to MXDatabaseManager.openDatabase in initDAO, together with
     * DatabaseManage.
     */
    private int newDbVersion = 5;

    /**
     * Created only on face devices where PhoneModelUtil.isHS() is true; onDestroy and
     * sendInfoWithSerialPort use it under the same check.
     */
    private Counter counter;
    /**
     * Trade id and pay type, together with message and isFromFacePay below, are set by
     * checkPayStatus or faceReadyCheckPayStatus and read by each later poll. They describe one pay
     * check at a time, and a new check overwrites the previous one.
     */
    private long checkTradeId;
    private String checkPayType;
    /**
     * Created only on face devices; its sample ids follow the load order in onCreate.
     */
    private SoundPool mSound;

    /**
     * Last pay error text; onCheckPayStatus puts it into the bundle it sends when polling gives
     * up.
     */
    private String message;

    /**
     * Set by START_XP_SCAN from the device service and cleared in onDestroy.
     */
    AidlScanner aidlScanner = null;
    /**
     * USB detector for the pay keyboard, with this activity as its listener; released in
     * onDestroy.
     */
    private USBDetector detector;

    /**
     * Second group of message codes, sharing the numbering of the list above. OPEN_SERIAL_PORT
     * equals 28, the code that openCustomSerial is bound to.
     */
    public static final int INIT_DB = 0x03;
    public static final int HIDE_SOFT_INPUT = 0x04;
    public static final int SEND_INFO_WITH_SERIAL_PORT = 0x19;
    public static final int OPEN_SERIAL_PORT = 0x1c;
    public static final int CLEAR_PAY_AMOUNT = 0X16;
    public static final int CHECK_PAY_STATUS = 0X17;
    public static final int FRESH_KEY_FILTER = 0X13;
    public static final int SYNC_FACE_PAY = 0X14;
    public static final int PLAY_SOUND = 0X15;
    public static final int UPDATE_PAY_STATUS_MESSAGE = 0X18;
    public static final int START_CONNECT_MODEL = 0X1a;
    public static final int PRINT_PLAY_VOICE = 0X1b;

    /**
     * Created lazily by initLDScan and used by startLDScan, so initLDScan must run before a
     * START_LD_SCAN message arrives.
     */
    private CameraScannerImpl cameraScanner;
    /**
     * Time of the last accepted onWifiSetting call, used to ignore repeats within 2000 ms.
     */
    private long curKeyTime;
    /**
     * Time of the last touch, handled key, pay request or serial amount. checkIsNeed2Advertisement
     * compares it with the stay time to decide when to show the advertisement screen.
     */
    private long curTouchTime;
    /**
     * Digits collected from scanner key events until Enter; the ScanService hook and
     * dispatchKeyEvent both append to it and clear it.
     */
    private StringBuilder scanCode;

    /**
     * Serial port and its two streams. They are opened by openSerial or openSerialPort, read by
     * the polling task and written by sendInfoWithSerialPort.
     */
    private SerialPort mSerialPort;
    private InputStream mInputStream;
    private OutputStream mOutputStream;
    /**
     * Carries partial serial data from one poll to the next until a full amount frame has arrived.
     */
    private StringBuilder receiveInfo;
    /**
     * Device paths and baud rates tried by openSerialPort, loaded from resources in onCreate on
     * face devices.
     */
    private String[] devices;
    private int[] baudRates;

    /**
     * Opened in onStart when PhoneModelUtil.isWang3() is true; START_WP_SCAN checks it for null.
     */
    private Scanner scanner;
    /**
     * Secondary LCD handle, set only when PhoneModelUtil.isHDX() is true.
     */
    private LcdJni sublcd;
    /**
     * Key code to character table, filled by initNumPadMapping.
     */
    private SparseArray<String> numPadMapping;
    /**
     * Maps a pressed key code to the key code dispatchKeyEvent should act on; loaded from the
     * "mx_normal_key_map" preference.
     */
    private SparseIntArray customKeyMap;
    /**
     * Number of retries made so far by initLcdIn2Sec.
     */
    private int initLcdCount;

    /**
     * Token for the newest progress dialog. A timeout closes the dialog only if no newer one has
     * been shown since.
     */
    private int progressIndex = 0;

    /**
     * Saved by scanDelivery and completed with the scanned code by resumeDeliverOrder.
     */
    private Bundle deliverBundle;

    /**
     * Amount typed on a face device, one character per key; created only on face devices.
     */
    private StringBuilder payAmount;
    /**
     * Set by faceReadyCheckPayStatus and consumed once by onResume, which then runs a single pay
     * check.
     */
    private boolean isReadyCheckFacePay;
    /**
     * Poll counter for onCheckPayStatus; the value 111 marks the single check started from
     * onResume.
     */
    private int checkCount = 0;
    /**
     * A value of 1 or 2 selects which message FacePayFragment gets when polling ends; onResume
     * only runs its check for 1.
     */
    private int isFromFacePay;

    /**
     * This polls every 200 ms and reads at most 64 bytes per tick. A frame split across ticks is
     * joined in receiveInfo. It is started where a serial port is opened and mInputStream
     * set.
     */
    @MXRunOnSchedule(period = 200, value = "task_receive_serial_port_data")
    public void receiveSerialPortData() {
        try {
            // Returns quietly until a port has been opened and its stream set.
            if (mInputStream == null) return;

            byte[] buffer = new byte[64];

            // size is the number of bytes read, at most 64; a value of 0 or -1 leaves the buffer
            // untouched.
            int size = mInputStream.read(buffer);
            if (size > 0) {
                // The bytes are decoded with the platform default charset.
                String result = new String(buffer, 0, size);

                receiveInfo.append(result);

                // A frame is recognised only once the buffer holds "QA". Everything up to and
                // including the first 'A' is dropped, and then everything from the first character
                // that is neither a digit nor '.' is cut off. For example "QA12.50\r" leaves
                // "12.50". Until such a character follows the amount, or while the buffer ends in
                // a bare "Q" or holds only "QA", the buffer is kept for the next read.
                if (receiveInfo.length() > 2 && receiveInfo.toString().contains("QA")) {
                    // aIndex points just past the first 'A' in the whole buffer; for "QA12.50\r"
                    // it is 2.
                    int aIndex = receiveInfo.toString().indexOf("A") + 1;
                    // Without a terminating character after the amount the buffer is kept, so
                    // "QA12.5" waits for the next read.
                    if (!hasFrameEnd(receiveInfo, aIndex)) return;
                    receiveInfo.delete(0, aIndex);
                    for (int i = 0; i < receiveInfo.length(); i++) {
                        char c = receiveInfo.charAt(i);
                        if (!Character.isDigit(c) && c != '.') {
                            receiveInfo.delete(i, receiveInfo.length());
                            break;
                        }
                    }
                } else if (receiveInfo.toString().endsWith("Q") || receiveInfo.toString().equals("QA")) {
                    return;
                }

                // Reached either with the extracted amount or with the raw buffer when it neither
                // contains "QA" nor ends in "Q". In both cases the buffer is emptied before the
                // amount is used.
                if (receiveInfo.length() > 0) {
                    String amount = receiveInfo.toString();
                    receiveInfo.delete(0, receiveInfo.length());

                    // A serial amount counts as activity for the advertisement idle check.
                    curTouchTime = System.currentTimeMillis();
                    // Compares against 1000000: 1000000 passes, while 1000000.01 is refused with
                    // sound 17 and not stored.
                    int mbueger = MXUtilsBigDecimal.getBigDecimal(amount).compareTo(MXUtilsBigDecimal.getBigDecimal("1000000"));
                    if (mbueger > 0) {
                        playSound(17);
                        return;
                    }
                    // The amount is stored as the received text before FacePayFragment is
                    // messaged.
                    CashierPool.put("cur_face_pay_amount", amount);
                    // Only filterType 1, which first shows FacePayFragment, and filterType 2
                    // forward the amount. In other modes the amount is stored but nothing else
                    // happens.
                    switch (filterType) {
                        case 1:
                            showFragment(FacePayFragment.class);
                            getManager().sendContextMessage(7, FacePayFragment.class.getName());
                            break;
                        case 2:
                            getManager().sendContextMessage(7, FacePayFragment.class.getName());
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (IOException e) {
            // A read failure is only logged, and receiveInfo keeps whatever it held.
            e.printStackTrace();
        }
    }

    /**
     * Returns true when some character from start onward is neither a digit nor '.', meaning the
     * amount is terminated. With start 2, "QA12.5" gives false and "QA12.5\r" gives true.
     */
    private boolean hasFrameEnd(StringBuilder info, int start) {
        for (int i = start; i < info.length(); i++) {
            char c = info.charAt(i);
            if (!Character.isDigit(c) && c != '.') return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Always shows LoginFragment and sets up printing, speech, card reading, logging and the key
     * tables. The face-device branch adds the pay keyboard, sounds, scanner hook, serial port and
     * LCD. payAmount, mSound and receiveInfo are created only in that branch, and customKeyMap is
     * filled at startup only there, so code that uses them assumes a face device.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any key handling, because both the scanner hook and dispatchKeyEvent
        // append to it.
        scanCode = new StringBuilder();
        showFragment(LoginFragment.class);

        PrintController.getInstance().initPrinter();
        // The Bluetooth printer is set up only when "sp_user_bt_print" reads true.
        if (MXUtilsPreferences.getBooleanFalse("sp_user_bt_print"))
            BluetoothPrint.getInstance().init(this);
        LocalSpeechAction.getInstance().initSpeech(this);
        FileAction.getInstance().init(this);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        ReadCardControl.getInstance().initReadCard(this, this);

        // Removes log files older than 15 days from the folder that initXlog writes to, before
        // logging starts.
        deleteLogBefore(15);

        initXlog();

        // When this flag reads false, the payment preferences "sp_sm_l3_pay" and
        // "sp_union_dest_type" are forced to true and 1 on every start.
        if (!MXUtilsPreferences.getBooleanTrue("CashierPool.SP_SM_OR_LD_PAY")) {
            MXUtilsPreferences.saveBoolean("sp_sm_l3_pay", true);
            MXUtilsPreferences.saveInt("sp_union_dest_type", 1);
        }

        if (PhoneModelUtil.isSXF()) {
            SXFController.getInstance().bindService(this);
        }

        // Must run before the face setup, because the scanner hook and dispatchKeyEvent look
        // digits up in numPadMapping.
        initNumPadMapping();

        if (PhoneModelUtil.isFaceDevice()) {
            // Face devices start by blocking only the back key; fragments change the mode later
            // through FRESH_KEY_FILTER.
            filterType = 0;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Whatever was stored before, "sp_use_face_delay" is false after startup.
            if (MXUtilsPreferences.getBooleanFalse("sp_use_face_delay")) {
                MXUtilsPreferences.saveBoolean("sp_use_face_delay", false);
            }

            /**隐藏导航栏*/
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Hides the navigation bar. The immersive flag keeps it hidden on ordinary touches,
            // while a swipe from the screen edge still reveals it.
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            getWindow().setAttributes(params);

            // 设置按键映射
            initNormalKeyboardMap();

            // The detector reports keyboard attach events to onAttach, which reopens the keyboard;
            // the first open is attempted right away.
            detector = PayKeyboard.getDetector(this);
            detector.setListener(this);
            openKeyboard();

            // Each default is half the stream's maximum by integer division, so a maximum of 7
            // gives 3. The defaults are saved only on the first start.
            int broadcastValues = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM) / 2;
            int adVolumValues = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
            if (MXUtilsPreferences.getBooleanTrue("is_first_ad_volume")) {
                MXUtilsPreferences.saveBoolean("is_first_ad_volume", false);
                MXUtilsPreferences.saveString("sp_broadcast_volume", String.valueOf(broadcastValues));
                MXUtilsPreferences.saveString("sp_ad_volume", String.valueOf(adVolumValues));
            }

            //广播音量
            int broadcast = Integer.parseInt(MXUtilsPreferences.getString("sp_broadcast_volume", String.valueOf(broadcastValues)));
            // A stored volume of 0 mutes the alarm stream. playSound and playNumber also return
            // early while that stream's volume is 0.
            if (broadcast == 0) {
                mAudioManager.setStreamMute(AudioManager.STREAM_ALARM, true);
            } else {
                mAudioManager.setStreamMute(AudioManager.STREAM_ALARM, false);
            }
            //设置STREAM_ALARM类型的音量
            mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, broadcast, AudioManager.FLAG_PLAY_SOUND);

            // Both branches give a pool of 20 streams using the music stream type.
            if (Build.VERSION.SDK_INT >= 21) {
                // SoundPool.Builder 是 API 21 添加的
                SoundPool.Builder builder = new SoundPool.Builder();
                // 传入最多流数目
                builder.setMaxStreams(20);

                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                // 设置音频流的合适的属性
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                // 加载一个AudioAttributes
                builder.setAudioAttributes(attrBuilder.build());
                mSound = builder.build();
            } else {
                mSound = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
            }
            // 音效ID按加载顺序从1开始编号，播放时直接使用这些编号
            mSound.load(this, R.raw.zero, 1);
            mSound.load(this, R.raw.one, 1);
            mSound.load(this, R.raw.two, 1);
            mSound.load(this, R.raw.three, 1);
            mSound.load(this, R.raw.four, 1);
            mSound.load(this, R.raw.five, 1);
            mSound.load(this, R.raw.six, 1);
            mSound.load(this, R.raw.seven, 1);
            mSound.load(this, R.raw.eight, 1);
            mSound.load(this, R.raw.nine, 1);
            mSound.load(this, R.raw.dot, 1);
            mSound.load(this, R.raw.to_zero, 1);
            mSound.load(this, R.raw.cancel_pay, 1);
            mSound.load(this, R.raw.input_amount, 1);
            mSound.load(this, R.raw.input_order_amount, 1);
            mSound.load(this, R.raw.input_right_amount, 1);
            mSound.load(this, R.raw.max_million_mp3, 1);
            mSound.load(this, R.raw.zxbeep, 1);
            mSound.load(this, R.raw.pay_failure, 1);

            // Created only here, so the amount-typing paths work only on face devices.
            payAmount = new StringBuilder();

            // Hook for key events seen by ScanService; returning true consumes the event. It acts
            // only in filterType 2 or 11, and only on events that isInputFromScanner accepts.
            ScanService.setOnKeyEvent(event -> {
                isInputFromScanner(getApplication(), event);
                if ((filterType == 2 || filterType == 11) && isInputFromScanner(getApplication(), event)) {
                    int keyCode = event.getKeyCode();
                    // Number-row digits are collected on key-down, and the matching key-up is
                    // consumed too.
                    if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            scanCode.append(numPadMapping.get(keyCode));
                        }
                        return true;
                    } else {
                        // Enter ends a code of 18 to 30 characters. With 17 or fewer, or 31 or
                        // more, the event is not consumed and scanCode keeps its digits.
                        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) && scanCode.length() > 17 && scanCode.length() < 31) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                Bundle scanBundle = new Bundle();
                                // In filterType 11 the code is uploaded as an auth code when
                                // "sp_use_scan_pay" is on. In filterType 2 it goes to
                                // FacePayFragment as message 8.
                                if (filterType == 11) {
                                    if (MXUtilsPreferences.getBooleanFalse("sp_use_scan_pay")) {
                                        HttpAction.uploadAuthCode(scanCode.toString(), 2);
                                    } else {
                                        ToastUtil.showToast("您还未开启扫码支付开关");
                                    }
                                } else {
                                    scanBundle.putString("code", scanCode.toString());
                                    MXActivityManagers.getCurrentManager().sendContextMessage(8, scanBundle, FacePayFragment.class.getName());
                                }
                                // Cleared on key-down only, so the following key-up is consumed
                                // without side effects.
                                scanCode.delete(0, scanCode.length());
                            }
                            return true;
                        }
                    }
                }
                return false;
            });

            // Where PhoneModelUtil.isHS() is true, the counter is switched to keyboard mode, and
            // sendInfoWithSerialPort later sends through it.
            if (PhoneModelUtil.isHS()) {
                counter = new Counter(this);
                counter.switchToKBMode();
            }

            // Must exist before a serial port is opened, because each poll appends to it.
            receiveInfo = new StringBuilder();
            devices = getResources().getStringArray(R.array.devices);
            // Swaps entries 0 and 4 so that openSerialPort(0, 0) tries the fifth listed device
            // first. On these devices R.array.devices needs at least five entries.
            if (PhoneModelUtil.isHDX()) {
                String temp = devices[0];
                devices[0] = devices[4];
                devices[4] = temp;
            }
            baudRates = getResources().getIntArray(R.array.baudRate);
            // 0 means unset: it becomes 1 where isHDX(), 3 where isQKD(), and stays 0 otherwise.
            // The result is saved, so this block runs again on each start until a non-zero type is
            // stored.
            int printDeviceType = MXUtilsPreferences.getInt("sp_print_device_type");
            if (printDeviceType == 0) {
                if (PhoneModelUtil.isHDX()) {
                    printDeviceType = 1;
                } else if (PhoneModelUtil.isQKD()) {
                    printDeviceType = 3;
                }
                MXUtilsPreferences.saveInt("sp_print_device_type", printDeviceType);
            }
            // In face mode 1 the serial port is opened, probing if no port was saved. FacePrint is
            // then set up unless the device isHDX() or the type is 3. In other modes only type 3
            // skips FacePrint.
            if (MXUtilsPreferences.getInt("sp_face_mode") == 1) {
                openSerialPort(0, 0);
                if (!PhoneModelUtil.isHDX() && printDeviceType != 3) {
                    FacePrint.getInstance().init(this, printDeviceType);
                }
            } else {
                if (printDeviceType != 3) {
                    FacePrint.getInstance().init(this, printDeviceType);
                }
            }

            if (PhoneModelUtil.isHDX()) {
                // If sublcd_init returns -1, the retry chain in initLcdIn2Sec starts; on success
                // the title is drawn at once.
                sublcd = LcdJni.getSubLcd();
                if (sublcd.sublcd_init() == -1) {
                    initLcdCount = 0;
                    initLcdIn2Sec();
                } else
                    drawTitle("订单应付金额:");
            }

            if (PhoneModelUtil.isQKD()) {
                QkdAction.getInstance().init(this);
            }

        } else {
            // Other devices let every key pass through dispatchKeyEvent.
            filterType = -1;
            // On the first start the alarm stream is raised to its maximum; flag 4 is
            // AudioManager.FLAG_PLAY_SOUND.
            if (MXUtilsPreferences.getBooleanTrue("is_first_system_volume")) {
                MXUtilsPreferences.saveBoolean("is_first_system_volume", false);
                mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 4);//设置最大音量
            }
        }
    }

    /**
     * Deletes files whose last modification, as reported by File.lastModified, is more than day
     * days before now. If the folder is missing, listFiles returns null and nothing happens.
     */
    @MXRunOnCache
    private void deleteLogBefore(int day) {
        // 24L keeps the product in long arithmetic. 15 days gives 1,296,000,000 ms, and from 25
        // days on an int product would overflow.
        long delTimeMills = day * 24L * 60 * 60 * 1000;
        long curTimeMills = System.currentTimeMillis();
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/brilezo/mxPos/log");
        File[] logs = file.listFiles();
        if (logs == null) return;
        for (File log : logs) {
            long timeMills = curTimeMills - log.lastModified();
            // Files exactly at the limit are kept.
            if (timeMills > delTimeMills) {
                log.delete();
            }
        }
    }

    /**
     * Retries sublcd_init and counts the retries in initLcdCount. After the failure in onCreate it
     * runs at most 10 times, so the LCD is tried 11 times in all before the retries stop without
     * notice.
     */
    @MXRunOnCache(value = 2000)
    private void initLcdIn2Sec() {
        initLcdCount++;
        if (sublcd.sublcd_init() == -1) {
            if (initLcdCount < 10)
                initLcdIn2Sec();
        } else {
            drawTitle("订单应付金额:");
        }
    }

    /**
     * 设置支付键盘映射
     */
    @SuppressWarnings("unchecked")
    private void initKeyboardMap(PayKeyboard keyboard) {
        // The default layout is used only while "mx_key_map" has never been saved, and
        // saveKeyboard replaces it. Its labels include OPT, ESC and PAY, which onKeyUp in
        // openKeyboard switches on.
        String localJsonKeys = MXUtilsPreferences.getString("mx_key_map", "{1:\"5\",2:\"4\",3:\"9\",4:\"8\",5:\"7\",6:\"-\",7:\"/\",8:\"*\",9:\"0\",12:\"REFUND\",13:\"=\",14:\"3\",15:\"2\",16:\"6\",19:\".\",20:\"+\",21:\"ESC\",23:\"PAY\",28:\"Backspace\",29:\"OPT\",30:\"LIST\",31:\"1\"}");
        Map<String, Object> requestJsonKeys = JSONObject.parseObject(localJsonKeys);
        Map<Integer, String> KeyMap = new HashMap<>();
        // Unquoted keys such as {1:"5"} parse as Integer keys, so each key is read as an Object.
        for (Map.Entry<?, Object> entry : requestJsonKeys.entrySet()) {
            // A key that is not a decimal number makes Integer.valueOf throw
            // NumberFormatException, and setLayout is then never reached.
            KeyMap.put(Integer.valueOf(entry.getKey().toString()), entry.getValue().toString());
        }
        keyboard.setLayout(KeyMap);
    }

    /**
     * Rebuilds customKeyMap from "mx_normal_key_map", both at startup and on
     * UPDATE_NORMAL_KEYBOARD. Clearing the map rather than replacing it keeps the same instance
     * that dispatchKeyEvent reads. An empty stored string leaves the map empty, so no key is
     * remapped.
     */
    @MXBindHandler(UPDATE_NORMAL_KEYBOARD)
    private void initNormalKeyboardMap() {
        if (customKeyMap == null) {
            customKeyMap = new SparseIntArray();
        } else {
            customKeyMap.clear();
        }
        String localJssonKeys = MXUtilsPreferences.getString("mx_normal_key_map");
        if (!localJssonKeys.isEmpty()) {
            JSONObject requestJsonKeys = JSONObject.parseObject(localJssonKeys);
            for (Map.Entry<?, Object> entry : requestJsonKeys.entrySet()) {
                // Stored values must be JSON integers, since they are cast straight to Integer.
                // Keys are decimal key codes, unquoted as EditNormalKeyboardFragment saves them.
                customKeyMap.put(Integer.parseInt(entry.getKey().toString()), (Integer) entry.getValue());
            }
        }
    }

    /**
     * Saves the new layout first, so a keyboard opened later loads it through initKeyboardMap. A
     * keyboard that is already open gets the layout at once, parsed the same way.
     */
    @SuppressWarnings("unchecked")
    @MXBindHandler(MainActivity.UPDATE_KEYBOARD)
    private void saveKeyboard(Bundle bundle) {
        String keyMap = bundle.getString("keyboard_map");
        MXUtilsPreferences.saveString("mx_key_map", keyMap);
        if (keyboard != null) {
            Map<String, Object> requestJsonKeys = JSONObject.parseObject(keyMap);
            Map<Integer, String> KeyMap = new HashMap<>();
            for (Map.Entry<?, Object> entry : requestJsonKeys.entrySet()) {
                KeyMap.put(Integer.valueOf(entry.getKey().toString()), entry.getValue().toString());
            }
            keyboard.setLayout(KeyMap);
        }
    }

    /**
     * Clears the 128 by 16 area at the top of the secondary LCD, draws the title and refreshes the
     * screen; sublcd must already be initialised.
     */
    private void drawTitle(String title) {
        try {
            sublcd.sublcd_clearBlock(0, 0, 128, 16, 0);
            sublcd.sublcd_drawText(title, 0, 0, 128, 16, 0);
            sublcd.sublcd_refreshScreen();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Where isQKD(), the amount goes to QkdAction. Otherwise it replaces the 16-high area starting
     * at y 32 on the secondary LCD, which leaves the title drawn by drawTitle in place.
     */
    @MXRunOnCache
    private void drawAmount(String amount) {
        if (PhoneModelUtil.isQKD()) {
            QkdAction.getInstance().drawAmount(amount);
        } else
            try {
                sublcd.sublcd_clearBlock(0, 32, 128, 16, 0);
                sublcd.sublcd_drawText(amount, 0, 32, 128, 16, 2);
                sublcd.sublcd_refreshScreen();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
    }

    /**
     * Maps both number-row and keypad digit keys, plus period and keypad dot, to their characters.
     * Callers look up only codes they have range-checked, because SparseArray.get returns null for
     * any other code.
     */
    private void initNumPadMapping() {
        numPadMapping = new SparseArray<>();
        numPadMapping.put(KeyEvent.KEYCODE_PERIOD, ".");
        numPadMapping.put(KeyEvent.KEYCODE_NUMPAD_DOT, ".");
        numPadMapping.put(KeyEvent.KEYCODE_NUMPAD_0, "0");
        numPadMapping.put(KeyEvent.KEYCODE_NUMPAD_1, "1");
        numPadMapping.put(KeyEvent.KEYCODE_NUMPAD_2, "2");
        numPadMapping.put(KeyEvent.KEYCODE_NUMPAD_3, "3");
        numPadMapping.put(KeyEvent.KEYCODE_NUMPAD_4, "4");
        numPadMapping.put(KeyEvent.KEYCODE_NUMPAD_5, "5");
        numPadMapping.put(KeyEvent.KEYCODE_NUMPAD_6, "6");
        numPadMapping.put(KeyEvent.KEYCODE_NUMPAD_7, "7");
        numPadMapping.put(KeyEvent.KEYCODE_NUMPAD_8, "8");
        numPadMapping.put(KeyEvent.KEYCODE_NUMPAD_9, "9");
        numPadMapping.put(KeyEvent.KEYCODE_0, "0");
        numPadMapping.put(KeyEvent.KEYCODE_1, "1");
        numPadMapping.put(KeyEvent.KEYCODE_2, "2");
        numPadMapping.put(KeyEvent.KEYCODE_3, "3");
        numPadMapping.put(KeyEvent.KEYCODE_4, "4");
        numPadMapping.put(KeyEvent.KEYCODE_5, "5");
        numPadMapping.put(KeyEvent.KEYCODE_6, "6");
        numPadMapping.put(KeyEvent.KEYCODE_7, "7");
        numPadMapping.put(KeyEvent.KEYCODE_8, "8");
        numPadMapping.put(KeyEvent.KEYCODE_9, "9");
    }

    /**
     * Bound to 28, the value of OPEN_SERIAL_PORT. It expects the device path in "name" and the
     * baud rate as text in "bau", and on success saves both as the port to reopen at startup.
     */
    @MXBindHandler(28)
    private void openCustomSerial(Bundle bundle) {
        String name = bundle.getString("name");
        int baud = Integer.parseInt(bundle.getString("bau"));
        if (name == null) return;
        openSerial(name, baud, true);
    }

    /**
     * Opens one given port with flags 0, wires both streams and starts polling. When isShowInfo is
     * true, the result is toasted and the choice saved; the silent reopen at startup passes false.
     */
    private void openSerial(String name, int baud, boolean isShowInfo) {
        try {
            mSerialPort = new SerialPort(new File(name), baud, 0);
            mInputStream = mSerialPort.getInputStream();
            mOutputStream = mSerialPort.getOutputStream();
            // Starts polling the opened port for amounts.
            receiveSerialPortData();

            if (isShowInfo) {
                ToastUtil.showToast("串口已打开，已保存当前设置");
                MXUtilsPreferences.saveString("sp_serial_name", name);
                MXUtilsPreferences.saveInt("sp_serial_bau", baud);
            }

        } catch (SecurityException | IOException e) {
            // The failure toast appears only for opens that asked for feedback; the startup reopen
            // leaves only the stack trace.
            if (isShowInfo)
                ToastUtil.showToast("串口打开失败");
            e.printStackTrace();
        }
    }

    /**
     * With no saved port it probes devices[devIndex] at baudRates[bauIndex], and on
     * SecurityException moves to the next device, wrapping to device 0 with the next baud rate
     * once the devices run out. With 5 devices and 3 rates the order is (0,0) to (4,0), then
     * (0,1), and so on up to (4,2). An IOException ends the probing. The first port that opens
     * without an exception is saved. A saved port is reopened directly, without toasts.
     */
    @MXRunOnCache
    private void openSerialPort(int devIndex, int bauIndex) {
        if (MXUtilsPreferences.getString("sp_serial_name", null) == null) {
            try {
                mSerialPort = new SerialPort(new File(devices[devIndex]), baudRates[bauIndex], 0);
                mInputStream = mSerialPort.getInputStream();
                mOutputStream = mSerialPort.getOutputStream();
                receiveSerialPortData();

                MXUtilsPreferences.saveString("sp_serial_name", devices[devIndex]);
                MXUtilsPreferences.saveInt("sp_serial_bau", baudRates[bauIndex]);
            } catch (SecurityException e) {
                if (devIndex < devices.length - 1) {
                    openSerialPort(++devIndex, bauIndex);
                } else if (bauIndex < baudRates.length - 1) {
                    openSerialPort(0, ++bauIndex);
                }
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else
            openSerial(MXUtilsPreferences.getString("sp_serial_name"), MXUtilsPreferences.getInt("sp_serial_bau"), false);
    }

    /**
     * Loads the two native libraries first, because Xlog calls into them. It then opens the
     * appender on the same folder that deleteLogBefore prunes and routes Log through it with
     * console output off. The device and version lines are written once per call.
     */
    @MXRunOnCache
    void initXlog() {
        System.loadLibrary("c++_shared");
        System.loadLibrary("marsxlog");
        String logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/brilezo/mxPos/log";
        Xlog.appenderOpen(4, 0, getFilesDir() + "/xlog", logPath, "Ixdenor", 0, "");
        Xlog.setConsoleLogOpen(false);
        Log.setLogImp(new Xlog());
        Log.e("系统信息", Log.getSysInfo());
        Log.e("系统版本号", "安卓" + Build.VERSION.RELEASE);
        Log.e("软件版本号", CashierApplication.getVersionName(this));
        Log.e("设备品牌", Build.BRAND);
        Log.e("设备型号", Build.MODEL);
        Log.e("设备SN", MXUtils.getDeviceSN());
    }

    /**
     * Creates the camera scanner only once; later calls keep the existing instance.
     */
    public void initLDScan() {
        if (cameraScanner == null) {
            cameraScanner = new CameraScannerImpl(this);
        }
    }

    /**
     * 解绑设备服务
     */
    public void unbindDeviceService() {
        DeviceService.logout();
    }

    /**
     * The device service is logged out on every pause, and sendInfoWithSerialPort logs in again
     * for each send.
     */
    @Override
    protected void onPause() {
        super.onPause();

        unbindDeviceService();
    }

    /**
     * On face devices the pay keyboard is reopened on return; openKeyboard does nothing if the
     * keyboard is still open.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (PhoneModelUtil.isFaceDevice()) {
            openKeyboard();
        }
    }

    /**
     * getManager().backFragment handles the back stack of containerView. Only when it returns true
     * is the close confirmation shown, and confirming calls finish(). The text is set from the
     * show listener, after the dialog is on screen.
     */
    @Override
    public void onBackPressed() {
        if (getManager().backFragment(R.id.containerView)) {
            YesOrNoDialog dialog = (YesOrNoDialog) showDialog(YesOrNoDialog.class);
            dialog.setOnShowListener(listener -> {
                dialog.initData("确定关闭程序？", () -> finish());
            });
        }
    }

    /**
     * Forces a font scale of 1 so that the system font size does not enlarge the layout. When the
     * scale differs, resources come from a context built with the corrected configuration, and
     * scaledDensity is set equal to density. This also applies to the arrays read in onCreate.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources = createConfigurationContext(configuration).getResources();
            displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale;
        }
        return resources;
    }

    /**
     * Unbinds services, releases the pay keyboard and detector, and disconnects printers.
     * Device-specific steps use the same PhoneModelUtil checks that created their objects; for
     * example, counter is released only where isHS(). CashierApplication.exitApp runs last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (NewLandServices.getInstance().getAidlDeviceService() != null) {
            NewLandServices.getInstance().unbindService();
        }
        if (SunMiPrint.getInstance() != null) {
            SunMiPrint.getInstance().unbindService();
        }
        if (aidlScanner != null) {
            aidlScanner = null;
        }
        ReadCardControl.getInstance().onDestroy(this);

        if (keyboard != null) {
            keyboard.release();
            keyboard = null;
        }

        BluetoothPrint.getInstance().disConnectPrinter();

        if (detector != null) {
            detector.release();
            detector = null;
        }

        if (PhoneModelUtil.isFaceDevice()) {
            FacePrint.getInstance().disConnectPrinter();
            if (PhoneModelUtil.isLDF8()) {
                unbindDeviceService();
            }

            if (PhoneModelUtil.isHS()) {
                counter.releaseCounterService();
            }

            if (PhoneModelUtil.isQKD()) {
                QkdAction.getInstance().onDestroy();
            }
        }
        //释放资源
        CashierApplication.exitApp();
    }

    /**
     * The "proceed_index" key names a ProceedingJoinPoint in CashierPool, which runs only after
     * the dialog shows. progressIndex then advances modulo 10000, so 9999 becomes 0. That value
     * goes to the timeout chosen by "long_overtime", so the timeout closes the dialog only if no
     * newer progress dialog was shown in between.
     */
    @MXBindHandler(SHOW_PROGRESS)
    public synchronized void showProgress(Bundle bundle) {

        String proceedPJPKey = bundle.getString("proceed_index");
        String message = bundle.getString("message");
        boolean isOvertimeLong = bundle.getBoolean("long_overtime");

        ((ProgressDialog) showDialog(ProgressDialog.class)).setOnShowListener(fragment -> {
            ((ProgressDialog) fragment).setText(message);

            doAfterShowProgress(proceedPJPKey);

            progressIndex++;
            progressIndex %= 10000;

            if (isOvertimeLong) {
                progressOverTimeLong(progressIndex);
            } else {
                progressOverTime(progressIndex);
            }
        });
    }

    /**
     * Finds the dialog by its class-name tag. dismissAllowingStateLoss lets it close even after
     * the activity state has been saved, where dismiss would throw.
     */
    @MXBindHandler(HIDE_PROGRESS)
    public synchronized void hideProgress() {
        ProgressDialog dialog = (ProgressDialog) getFragmentManager().findFragmentByTag(ProgressDialog.class.getName());
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Runs the stored join point with its original arguments and removes it from CashierPool only
     * on success. A call that throws is passed to ExceptionUtil and its entry stays; a missing key
     * does nothing.
     */
    private void doAfterShowProgress(String proceedPJPKey) {
        ProceedingJoinPoint point = (ProceedingJoinPoint) CashierPool.get(proceedPJPKey, null);
        if (point != null) {
            try {
                point.proceed(point.getArgs());
                CashierPool.remove(proceedPJPKey);
            } catch (Throwable e) {
                ExceptionUtil.doException("", e);
            }
        }
    }

    @MXRunOnUI(value = 60000)
    public void progressOverTimeLong(int progress) {
        if (progressIndex == progress)
            hideProgress();
    }

    @MXRunOnUI(value = 15000)
    public void progressOverTime(int progress) {
        if (progressIndex == progress)
            hideProgress();
    }

    @MXBindHandler(SHOW_TOAST)
    public void showToast(Bundle bundle) {
        ToastUtil.showToast(this, bundle.getString("msg"));
    }

    /**
     * Toasts the expired-login notice and returns to LoginFragment without resetting the session
     * state that doLogout clears.
     */
    @MXBindHandler(NEED_LOGIN)
    public void needLogin() {
        Toast.makeText(getApplication(), "登录信息过期，请重新登录", Toast.LENGTH_SHORT).show();
        showFragment(LoginFragment.class);
    }

    /**
     * Opens the dialer with the number from "phone". PwTips is dismissed only if the dialer
     * starts; a device without one shows a long toast instead.
     */
    @MXBindHandler(CALL)
    public void onCall(Bundle bundle) {

        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bundle.getString("phone")));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            PwTips.getInstance().dismiss();
        } catch (ActivityNotFoundException | NullPointerException e) {
            ToastUtil.showToast(this, String.format("当前设备无法拨号：%s", bundle.getString("phone")), Toast.LENGTH_LONG);
        }
    }

    /**
     * Passes latitude and longitude, as received, to the chooser once it is shown.
     */
    @MXBindHandler(NAVIGATION)
    public void onNavigation(Bundle bundle) {
        ChooseNavigationDialog dialog = (ChooseNavigationDialog) showDialog(ChooseNavigationDialog.class);
        dialog.setOnShowListener(listener -> {
            dialog.initData(bundle.getString("latitude"), bundle.getString("longitude"));
        });
    }

    /**
     * initDAO must run first, because checkPosRecordInDB uses the DAO instances it creates.
     */
    @MXBindHandler(INIT_DB)
    public void initDB() {
        initDAO();
        checkPosRecordInDB();
        //保存图片到磁盘，用以直接打印图案
        ImageUtil.saveImageToDisk(getApplication(), R.mipmap.print_wetchat, "print_wetchat");
        ImageUtil.saveImageToDisk(getApplication(), R.mipmap.print_union, "print_union");
        ImageUtil.saveImageToDisk(getApplication(), R.mipmap.print_ali, "print_ali");
        ImageUtil.saveImageToDisk(getApplication(), R.mipmap.print_vip_pay_icon, "print_vip_pay_icon");
    }

    /**
     * Acts only when isSoftShowing finds the visible frame shorter than the screen minus the
     * navigation bar; Objects.requireNonNull throws if no view has focus.
     */
    @MXBindHandler(HIDE_SOFT_INPUT)
    public void hideSoftInput() {
        if (isSoftShowing()) {
            InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(this.getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(Objects.requireNonNull(this.getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏键盘
        }
    }

    /**
     * Broadcast polling starts only while the socket is not connected.
     */
    @MXBindHandler(START_CHECK_BROADCAST)
    public void startCheckBroadcast() {
        if (!SocketAction.getInstance().connectStatus)//未连接上socket就去请求广播
            checkBroadcast();
    }

    /**
     * Scheduled as "check_broadcast" with delay and period 180000, and cancelled by doLogout. A
     * null or empty broadcastInfoMap triggers a fetch over HTTP; otherwise the pending entries are
     * spoken, so one tick never does both.
     */
    @MXRunOnSchedule(delay = 180000, period = 180000, value = "check_broadcast")
    public void checkBroadcast() {
        if (CashierPool.broadcastInfoMap == null) {
            HttpAction.getBroadcast();
        } else if (CashierPool.broadcastInfoMap.size() == 0) {
            HttpAction.getBroadcast();
        } else {
            broadcast();
        }
    }

    /**
     * Prunes the three history maps in CashierPool with one rule: an entry is removed when its
     * value minus the current time exceeds 240000. For example, a value 300000 ms ahead of now is
     * removed, and any past value is kept. Keys are collected first and removed after the loop,
     * since removing while iterating entrySet of a fail-fast map throws
     * ConcurrentModificationException. onStart also calls this method.
     */
    @MXRunOnSchedule(period = 120000, value = "clear_history_id")
    public void clearHistoryId() {
        if (CashierPool.broadcastHistoryID != null) {
            long currentTime = System.currentTimeMillis();
            ArrayList<Long> deleteKeys = null;
            for (Map.Entry<Long, Long> entry : CashierPool.broadcastHistoryID.entrySet()) {
                if (entry.getValue() - currentTime > 240000) {
                    if (deleteKeys == null) {
                        deleteKeys = new ArrayList<>();
                    }
                    deleteKeys.add(entry.getKey());
                }
            }
            if (deleteKeys != null) {
                for (Long key : deleteKeys) {
                    CashierPool.broadcastHistoryID.remove(key);
                }
            }
        }
        if (CashierPool.orderHistoryID != null) {
            long currentTime = System.currentTimeMillis();
            ArrayList<Long> deleteKeys = null;
            for (Map.Entry<Long, Long> entry : CashierPool.orderHistoryID.entrySet()) {
                if (entry.getValue() - currentTime > 240000) {
                    if (deleteKeys == null) {
                        deleteKeys = new ArrayList<>();
                    }
                    deleteKeys.add(entry.getKey());
                }
            }
            if (deleteKeys != null) {
                for (Long key : deleteKeys) {
                    CashierPool.orderHistoryID.remove(key);
                }
            }
        }
        if (CashierPool.gasOrderHistoryID != null) {
            long currentTime = System.currentTimeMillis();
            ArrayList<Long> deleteKeys = null;
            for (Map.Entry<Long, Long> entry : CashierPool.gasOrderHistoryID.entrySet()) {
                if (entry.getValue() - currentTime > 240000) {
                    if (deleteKeys == null) {
                        deleteKeys = new ArrayList<>();
                    }
                    deleteKeys.add(entry.getKey());
                }
            }
            if (deleteKeys != null) {
                for (Long key : deleteKeys) {
                    CashierPool.gasOrderHistoryID.remove(key);
                }
            }
        }
    }

    /**
     * Speaks one text for each pending BroadcastInfo, built from pay type, module and the
     * voiceTips setting. It then empties broadcastInfoMap, so the next checkBroadcast tick fetches
     * again. An unknown pay type or module adds nothing to the text. Settings 1 and 3 speak the
     * income amount, 4 the order amount plus any coupon, 5 the order amount only, and 2 just a
     * success word.
     */
    @MXRunOnSingle
    @MXBindHandler(BROADCAST)
    public void broadcast() {
        if (CashierPool.loginResult.getUserSetting().getVoiceTips() == 0) {
            return;
        }
        if (CashierPool.broadcastInfoMap != null && CashierPool.broadcastInfoMap.size() != 0) {
            for (BroadcastInfo info : CashierPool.broadcastInfoMap.values()) {
                // Each payment is spoken on its own text.
                speechContent.delete(0, speechContent.length());
                //1、类型
                switch (info.getData().getPayType()) {
                    case "cash"://现金
                        speechContent.append("现金");
                        break;
                    case "wx_pay"://微信
                        speechContent.append("微信支付");
                        break;
                    case "ali_pay"://支付宝
                        speechContent.append("支付宝");
                        break;
                    case "member_wallet"://会员钱包
                        speechContent.append("会员钱包");
                        break;
                    case "union_qrcode"://银联二维码
                        speechContent.append("银联扫码");
                        break;
                    case "union_online"://银联在线
                        speechContent.append("银联钱包");
                        break;
                    case "union_offline"://银联离线
                        speechContent.append("银联刷卡");
                        break;
                }
                //2、收款/充值
                switch (info.getData().getModule()) {
                    case "pay":
                        speechContent.append("收款");
                        break;
                    case "recharge":
                        speechContent.append("充值");
                        break;
                }
                //3、金额/成功
                switch (CashierPool.loginResult.getUserSetting().getVoiceTips()) {
                    case 0://0 关
                        break;
                    case 1:
                        // The two replacements strip trailing zeros and then a bare dot, so
                        // "12.50" becomes "12.5" and "10.00" becomes "10".
                        String incomeAmount = MXUtilsBigDecimal.bigDecimal2String_2(info.getData().getIncomeAmount()).replaceAll("0+?$", "").replaceAll("[.]$", "");
                        speechContent.append(incomeAmount);
                        speechContent.append("元");
                        break;
                    case 2:
                        speechContent.append("成功");
                        break;
                    case 3:
                        String incomeAmount2 = MXUtilsBigDecimal.bigDecimal2String_2(info.getData().getIncomeAmount()).replaceAll("0+?$", "").replaceAll("[.]$", "");
                        speechContent.append(incomeAmount2);
                        speechContent.append("元");
                        break;
                    case 4:
                        String amount = MXUtilsBigDecimal.bigDecimal2String_2(info.getData().calculateOrderAmount()).replaceAll("0+?$", "").replaceAll("[.]$", "");
                        speechContent.append(amount);
                        speechContent.append("元");
                        if (info.getData().calculateCouponAmount().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                            speechContent.append(",优惠");
                            // The coupon amount is spoken without the trimming applied to the
                            // amounts above.
                            speechContent.append(MXUtilsBigDecimal.bigDecimal2String_2(info.getData().calculateCouponAmount()));
                            speechContent.append("元");
                        }
                        break;
                    case 5:
                        String lastAmount = MXUtilsBigDecimal.bigDecimal2String_2(info.getData().calculateOrderAmount()).replaceAll("0+?$", "").replaceAll("[.]$", "");
                        speechContent.append(lastAmount);
                        speechContent.append("元");
                        break;
                }
                LocalSpeechAction.getInstance().startSpeaking(speechContent.toString());
            }
            CashierPool.broadcastInfoMap.clear();
        }
    }

    /**
     * Buffer reused by broadcast and cleared before each payment's text.
     */
    private StringBuilder speechContent = new StringBuilder();

    /**
     * Setting 1 repeats the announcement at most "sp_play_count" times, or 10 when that is 0. The
     * runnable handed to SpeechData increments its count and ends the cycle once
     * cacheWaitAcceptOrderList is empty or the count is over the maximum. Setting 2 speaks once,
     * setting 3 twice, and 0 or any other value not at all.
     */
    @MXBindHandler(NEW_ORDER_VOICE)
    public void PlayNewOrderVoice() {
        switch (CashierPool.loginResult.getUserSetting().getNewOrderVoiceTips()) {
            case 0://0 关
                break;
            case 1:// 1 循环播放
                SpeechData speechData = new SpeechData();
                speechData.setCycle(true);
                speechData.setContent("您有新的订单，请及时处理！");
                int maxCount = MXUtilsPreferences.getInt("sp_play_count");
                speechData.setMaxCount(maxCount == 0 ? 10 : maxCount);
                speechData.setRunnable(() -> {
                    speechData.plusCount();
                    if (CashierPool.cacheWaitAcceptOrderList.size() == 0 || speechData.isOverMaxCount()) {
                        speechData.setCycle(false);
                    }
                });
                LocalSpeechAction.getInstance().startSpeaking(speechData);
                break;
            case 2:
                LocalSpeechAction.getInstance().startSpeaking("您有新的订单，请及时处理！");
                break;
            case 3:
                LocalSpeechAction.getInstance().startSpeaking("您有新的订单，请及时处理！");
                LocalSpeechAction.getInstance().startSpeaking("您有新的订单，请及时处理！");
                break;
        }

    }

    /**
     * 软件盘是否显示
     *
     * @return 显示返回 ture,反之 false
     */
    private boolean isSoftShowing() {
        //获取当前屏幕的大小
        int screenHeight = this.getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //考虑到虚拟导航栏的情况（虚拟导航栏情况下：screenHeight = rect.bottom + 虚拟导航栏高度）
        return screenHeight - rect.bottom - getSoftButtonsBarHeight() != 0;
    }

    /**
     * 底部虚拟按钮栏的高度
     */
    private int getSoftButtonsBarHeight() {
        // getMetrics may leave out the navigation bar, while getRealMetrics includes it. The
        // difference is the bar height: 1920 real and 1800 usable give 120, and no bar gives 0.
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        this.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    //初始化数据库(建数据表)
    private void initDAO() {
        // The database lives on external storage under brilezo/mxPos/database as mxPos_id1001.db,
        // opened at version newDbVersion with DatabaseManage.
        MXDatabaseManager.openDatabase(new MXContextWrapper(this, Environment.getExternalStorageDirectory().getAbsolutePath() + "/brilezo/mxPos/database"), "mxPos_id1001.db", newDbVersion, DatabaseManage.class);
        init();
    }

    /**
     * Creates both DAOs. On SQLiteException it deletes the database folder path and retries only
     * if File.delete reports success; otherwise it stops without notice.
     */
    private void init() {
        try {
            new PosRecordDAO();
            new PosLogDAO();
        } catch (SQLiteException e) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/brilezo/mxPos/database");
            if (file.delete()) {
                init();
            }
        }
    }

    /**
     * Runs for each INIT_DB. It deletes records through deleteCallBakSuccessOrFailureRecord(50),
     * resets the callback counters, pushes unsent records at once and drops uploaded logs.
     */
    @MXRunOnCache
    private void checkPosRecordInDB() {
        PosRecordDAO.getInstance().deleteCallBakSuccessOrFailureRecord(50);
        PosRecordDAO.getInstance().resetCallBackTimes(); //重置推送次数
        checkNotCallBack(); //继续推送未回调的记录
        PosLogDAO.getInstance().deleteUploadedLog();
    }

    /**
     * Sends the pending callback for every record not yet acknowledged, then uploads, in one
     * batch, all logs whose isUpload column is "0". An empty list sends nothing.
     */
    @MXRunOnSchedule(period = 60000, value = "isCallBack")
    public void checkNotCallBack() {
        for (PosRecordData recordData : PosRecordDAO.getInstance().findNotCallbackDataList()) {
            HttpAction.unionPrePayCallBack(recordData);
        }

        ArrayList<PosLogData> uploadList = PosLogDAO.getInstance().findDataListByKey("isUpload", "0");
        if (uploadList.size() > 0) {
            HttpAction.uploadOfflinePayLog(uploadList);
        }
    }

    /**
     * Results without data are ignored. Pay results (2000, 3000, 4000, 2002, 2003) go to the
     * PosManage listener as JSON. Codes 5001 to 5004 send the chosen picture path, as message 2,
     * to the fragment that asked for it. Other request codes do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle bundle = data.getExtras();
            Map<String, Object> result;
            switch (requestCode) {
                case 2000:
                    result = new HashMap<>();
                    if (bundle != null) {
                        // Bundle.getString returns null for non-string extras, so such values
                        // appear as null in the JSON.
                        for (String key : bundle.keySet()) {
                            result.put(key, bundle.getString(key));
                        }
                    }
                    if (resultCode == Activity.RESULT_OK) {
                        if (bundle != null) {
                            for (String key : bundle.keySet()) {
                                result.put(key, bundle.getString(key));
                            }
                            PosManage.getInstance().getPosListener().success(JSON.toJSONString(result));
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        // A canceled result toasts the reason, or empty text when there is no
                        // bundle, and reports failure.
                        String reason = "";
                        if (bundle != null)
                            reason = bundle.getString("reason");
                        ToastUtil.showToast(reason);
                        PosManage.getInstance().getPosListener().fail(JSON.toJSONString(result), reason);
                    }
                    break;
                case 3000:
                    result = new HashMap<>();
                    if (bundle != null) {
                        for (String key : bundle.keySet()) {
                            result.put(key, bundle.getString(key));
                        }
                    }
                    // Only the strings "true" and "false" lead to a report; any other or missing
                    // value leaves the listener uncalled.
                    String success = (String) result.get("success");
                    if ("true".equals(success)) {
                        PosManage.getInstance().getPosListener().success(JSON.toJSONString(result));
                    } else if ("false".equals(success)) {
                        PosManage.getInstance().getPosListener().fail(JSON.toJSONString(result), null);
                    }
                    break;
                case 4000:
                    result = new HashMap<>();
                    if (bundle != null) {
                        for (String key : bundle.keySet()) {
                            result.put(key, bundle.getString(key));
                        }
                    }
                    // A missing reason counts as success; this branch serialises with
                    // MXObjectParsorImpl rather than JSON.
                    if (result.get("reason") == null) {
                        PosManage.getInstance().getPosListener().success(MXObjectParsorImpl.toJSONString(result));
                    } else {
                        PosManage.getInstance().getPosListener().fail(MXObjectParsorImpl.toJSONString(result), null);
                    }
                    break;
                case 2003:
                    if (bundle != null) {
                        // The trace stored under "cur_trace" selects the trade, and it is cleared
                        // after every lookup that returns JSON, whether a match is found or not.
                        String curTrace = (String) CashierPool.get("cur_trace", null);
                        if (curTrace != null) {
                            if (bundle.getString("json") != null) {
                                List<FYTradeData> list = JSONObject.parseArray(bundle.getString("json"), FYTradeData.class);
                                if (list != null) {
                                    FYTradeData matchedTrade = null;
                                    // The first trade with the same trace and the status "交易成功"
                                    // wins. Its pan and trace are copied into cardNo and traceNo
                                    // before it is reported.
                                    for (FYTradeData tradeData : list) {
                                        if (tradeData.getTrace().equals(curTrace)) {
                                            if (tradeData.getStatus().equals("交易成功")) {
                                                matchedTrade = tradeData;
                                                matchedTrade.setCardNo(matchedTrade.getPan());
                                                matchedTrade.setTraceNo(matchedTrade.getTrace());
                                                break;
                                            }
                                        }
                                    }
                                    if (matchedTrade == null) {
                                        ToastUtil.showToast("未查询到交易记录");
                                    } else
                                        PosManage.getInstance().getPosListener().success(JSON.toJSONString(matchedTrade));
                                }
                            }
                            CashierPool.put("cur_trace", null);
                        } else {
                            ToastUtil.showToast("查询异常");
                        }
                    }
                    break;
                case 2002:
                    result = new HashMap<>();
                    if (bundle != null) {
                        for (String key : bundle.keySet()) {
                            result.put(key, bundle.getString(key));
                        }
                    }
                    // Like 4000, but the reason is passed on with the failure.
                    if (result.get("reason") == null) {
                        PosManage.getInstance().getPosListener().success(JSON.toJSONString(result));
                    } else {
                        PosManage.getInstance().getPosListener().fail(JSON.toJSONString(result), (String) result.get("reason"));
                    }
                    break;
                case 5001: {
                    PictureBean pictureBean = (PictureBean) data.getParcelableExtra("picture_result");
                    Bundle pictureBundle = new Bundle();
                    pictureBundle.putString("picturePath", pictureBean.getPath());
                    manager.sendContextMessage(2, pictureBundle, NewDepositFragment.class.getName());
                    break;
                }
                case 5002: {
                    PictureBean pictureBean = (PictureBean) data.getParcelableExtra("picture_result");
                    Bundle pictureBundle = new Bundle();
                    pictureBundle.putString("picturePath", pictureBean.getPath());
                    manager.sendContextMessage(2, pictureBundle, UpdateDepositFragment.class.getName());
                    break;
                }
                case 5003: {
                    PictureBean pictureBean = (PictureBean) data.getParcelableExtra("picture_result");
                    Bundle pictureBundle = new Bundle();
                    pictureBundle.putString("picturePath", pictureBean.getPath());
                    manager.sendContextMessage(2, pictureBundle, NewCateFragment.class.getName());
                    break;
                }
                case 5004: {
                    PictureBean pictureBean = (PictureBean) data.getParcelableExtra("picture_result");
                    Bundle pictureBundle = new Bundle();
                    pictureBundle.putString("picturePath", pictureBean.getPath());
                    manager.sendContextMessage(2, pictureBundle, NewProductFragment.class.getName());
                    break;
                }
                default:
                    break;
            }
        }
    }

    public void showFragment(Class<? extends MXBaseFragment> fragmentClass) {
        getManager().showFragment(R.id.containerView, fragmentClass);
    }

    /**
     * NFC data is handled before the default processing, and setIntent makes onStart read the
     * "fragment" extra of this newest intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        NFCManager.getInstance().procNFCIntent(intent);
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * A "fragment" extra opens MainFragment at a tab: checkout 0, trade 1, order 2, member 3, mine
     * 4. An unknown name still shows MainFragment but sends message 5 with an empty bundle.
     * Without a login the method only toasts and returns, which also skips every later step.
     */
    @Override
    protected void onStart() {
        super.onStart();
        String fragment = getIntent().getStringExtra("fragment");
        if (fragment != null) {
            if (CashierPool.loginResult == null) {
                ToastUtil.showToast("请先登录帐号！");
                return;
            }
            showFragment(MainFragment.class);
            Bundle bundle = new Bundle();
            int index = -1;
            switch (fragment) {
                case "checkout":
                    index = 0;
                    break;
                case "trade":
                    index = 1;
                    break;
                case "order":
                    index = 2;
                    break;
                case "member":
                    index = 3;
                    break;
                case "mine":
                    index = 4;
                    break;
            }
            switch (index) {
                case 0:
                    bundle.putInt("index", 0);
                    break;
                case 1:
                    bundle.putInt("index", 1);
                    break;
                case 2:
                    bundle.putInt("index", 2);
                    break;
                case 3:
                    bundle.putInt("index", 3);
                    break;
                case 4:
                    bundle.putInt("index", 4);
                    break;
            }
            manager.sendContextMessage(5, bundle, MainFragment.class.getName());
        }
        clearHistoryId();
        if (PhoneModelUtil.isWang3()) {
            scanner = WeiposImpl.as().openScanner();
        }

        // -1 keeps the system brightness. Otherwise the stored percentage becomes the window
        // brightness, so 60 gives 0.6.
        int value = Integer.parseInt(MXUtilsPreferences.getString("mx_brightness", "-1"));
        if (value != -1) {
            getWindow().getAttributes().screenBrightness = value / 100f;
            getWindow().setAttributes(getWindow().getAttributes());
        }
    }

    @MXBindHandler(SEARCH_MEMBER_SUCCESS)
    public void searchMemberSuccess() {
        CashierPool.put("need_rReset_member_detail", true);
        showFragment(MemberDetailFragment.class);
    }

    /**
     * Resets session state in CashierPool and stops the named scheduled tasks, then returns to
     * LoginFragment. The stopped tasks include serial polling, so serial amounts are not read
     * again until a port is reopened. A bundle with "isPassive" true sets loginStatus to 2 and
     * shows the logged-in-elsewhere notice; otherwise loginStatus becomes 0.
     */
    @MXBindHandler(ACTION_LOGOUT)
    public void doLogout(Bundle bundle) {
        CashierPool.put("need_fresh_cate", true);
        CashierPool.put("cur_attach", "");
        if (CashierPool.skuProductDataArrayList != null) {
            CashierPool.skuProductDataArrayList.clear();
        }
        getManager().sendContextMessage(4, MainFragment.class.getName(), TradeFragment.class.getName());
        MXThreadManager.cancelScheduledTask("check_broadcast");
        MXThreadManager.cancelScheduledTask("check_new_order");
        MXThreadManager.cancelScheduledTask("fresh_token");
        MXThreadManager.cancelScheduledTask("check_pay_status");
        MXThreadManager.cancelScheduledTask("check_login_status");
        MXThreadManager.cancelScheduledTask("check_deposit");
        MXThreadManager.cancelScheduledTask("fresh_advertisement");
        MXThreadManager.cancelScheduledTask("fresh_check_advertisement");
        MXThreadManager.cancelScheduledTask("fresh_check_need_to_advertisement");
        MXThreadManager.cancelScheduledTask("task_close_face_member");
        MXThreadManager.cancelScheduledTask("task_close_new_face_member");
        MXThreadManager.cancelScheduledTask("task_close_face_pay_result");
        MXThreadManager.cancelScheduledTask("task_receive_serial_port_data");
        getManager().sendContextMessage(4, AdvertisementFragment.class.getName());

        if (MXUtilsPreferences.getBooleanTrue("sp_use_banner"))
            FaceAction.updateBannerState(1);

        CashierPool.loginResult = null;
        SocketAction.getInstance().disConnect(true);
        showFragment(LoginFragment.class);
        if (bundle != null && bundle.getBoolean("isPassive", false)) {
            if (CashierPool.loginStatus != null)
                CashierPool.loginStatus.setStatus(2);
            ConfirmInfoDialog dialog = ((ConfirmInfoDialog) showDialog(ConfirmInfoDialog.class));
            dialog.setOnShowListener(listener -> dialog.initData("您的账号已经在其他设备登录，当前设备自动退出登录", null));
        } else {
            if (CashierPool.loginStatus != null)
                CashierPool.loginStatus.setStatus(0);
        }
    }

    /**
     * isDismiss selects initDataInFewSec over initData; a null bundle shows nothing.
     */
    @MXBindHandler(SHOW_CONFIRM)
    public void showConfirmDialog(Bundle bundle) {
        if (bundle != null) {
            String message = bundle.getString("message", "");
            boolean isDismiss = bundle.getBoolean("isDismiss", false);
            ((ConfirmInfoDialog) showDialog(ConfirmInfoDialog.class)).setOnShowListener(listener -> {
                ConfirmInfoDialog infoDialog = (ConfirmInfoDialog) listener;
                if (isDismiss) {
                    infoDialog.initDataInFewSec(message, null);
                } else {
                    infoDialog.initData(message, null);
                }
            });
        }
    }

    /**
     * The retry button calls FaceAction.getRawData(null) again.
     */
    @MXBindHandler(UPDATE_FACE_FAIL)
    public void updateFaceFail(Bundle bundle) {
        if (bundle != null) {
            String message = bundle.getString("message", "");
            ((YesOrNoDialog) showDialog(YesOrNoDialog.class)).setOnShowListener(listener -> {
                YesOrNoDialog infoDialog = (YesOrNoDialog) listener;
                infoDialog.initData(message, () -> FaceAction.getRawData(null), "再试一次", "联系管理员");
            });
        }
    }

    @MXBindHandler(SHOW_INFO)
    public void showInfoDialog(Bundle bundle) {
        if (bundle != null) {
            String title = bundle.getString("title", "");
            String message = bundle.getString("message", "");
            ((ShowInfoDialog) showDialog(ShowInfoDialog.class)).setOnShowListener(listener -> {
                ShowInfoDialog infoDialog = (ShowInfoDialog) listener;
                infoDialog.initData(title, message, null);
            });
        }
    }

    /**
     * cameraScanner must already have been created by initLDScan. A decoded code goes to
     * onMicroPayOrRecharge, and a failure reason is toasted.
     */
    @MXBindHandler(START_LD_SCAN)
    public void startLDScan() {
        cameraScanner.startScan(this, new CameraScannerImpl.ScanerListener() {
            @Override
            public void Success(String code) {
                onMicroPayOrRecharge(code);
            }

            @Override
            public void Fail(String reason) {
                ToastUtil.showToast(reason);
            }
        });
    }

    /**
     * scanner is opened in onStart only where isWang3(). A "user cancel" result is ignored, and
     * any other text is treated as a code.
     */
    @MXBindHandler(START_WP_SCAN)
    public void START_WP_SCAN() {
        if (scanner == null) {
            ToastUtil.showToast("扫码初始化失败，请重试");
        } else {
            scanner.scan(1, (i, s) -> {
                if (s.equals("user cancel")) {
                    return;
                }
                onMicroPayOrRecharge(s);
            });
        }
    }

    /**
     * Gets the scanner from the bound device service on each call, using the front camera when
     * "isFrontCamera" is set. The result is routed by "scan_type" in CashierPool: 0 pays or
     * recharges, and 3 and 9 look a trade up with false and true. Any other value, such as the 8
     * set by scanDelivery, is ignored. Any exception, including one from an unbound service, goes
     * to ExceptionUtil.
     */
    @MXBindHandler(START_NL_SCAN)
    public void START_XP_SCAN() {
        try {
            aidlScanner = AidlScanner.Stub.asInterface(NewLandServices.getInstance().getAidlDeviceService().getScanner());
            aidlScanner.startScan(MXUtilsPreferences.getBooleanFalse("isFrontCamera") ? 1 : 0, 30, new AidlScannerListener.Stub() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onScanResult(String[] result) {
                    // This local variable shadows the scanCode field.
                    int scanCode = (int) CashierPool.get("scan_type", 0);
                    switch (scanCode) {
                        case 0:
                            onMicroPayOrRecharge(result[0]);
                            break;
                        case 3:
                            HttpAction.findTradeByPaidCode(result[0], false);
                            break;
                        case 9:
                            HttpAction.findTradeByPaidCode(result[0], true);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onError(int errorCode, String message) {

                }
            });
        } catch (Exception e) {
            ExceptionUtil.doException("", e);
        }
    }

    @MXBindHandler(SYNC_FACE_PAY)
    @MXCheckProgress(value = "刷脸数据同步中", longOvertime = true)
    public void syncFacePay() {
        FaceAction.getRawData(null);
    }

    /**
     * Silent while the alarm stream volume is 0. Where isQKD(), id 13, the cancel_pay sample by
     * load order, also resets the amount and the LCD.
     */
    @MXBindHandler(PLAY_SOUND)
    public void playSound(Bundle bundle) {
        int soundID = bundle.getInt("soundID");
        if (mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM) == 0)
            return;
        if (soundID == 13) {//取消支付时重置金额
            if (PhoneModelUtil.isQKD()) {
                drawAmount("0");
                clearPayAmount();
            }
        }
        mSound.play(soundID, 1, 1, 0, 0, 1);
    }

    /**
     * Same volume gate, without the reset. Callers pass load-order ids; 17, for example, is the
     * max_million_mp3 sample.
     */
    @MXRunOnCache
    public void playSound(int soundID) {
        if (mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM) == 0)
            return;
        mSound.play(soundID, 1, 1, 0, 0, 1);
    }

    /**
     * An empty code is rejected with a toast. Otherwise the code goes to MXScanAction with the
     * PayData from CashierPool, which may be null.
     */
    private void onMicroPayOrRecharge(String code) {
        if (code.isEmpty()) {
            ToastUtil.showToast("扫码异常，请重试");
        } else {
            PayData payData = (PayData) CashierPool.get("cur_pay_data", null);
            MXScanAction.getInstance().scan2OnlinePayOrRecharge(payData, code);
        }
    }

    /**
     * The show listener removes itself before filling the dialog, so initData runs once even if
     * the dialog is shown again.
     */
    @MXBindHandler(DELIVER_ORDER)
    public void deliverOrder(final Bundle bundle) {
        ChooseDeliverDialog dialog = (ChooseDeliverDialog) showDialog(ChooseDeliverDialog.class);
        dialog.setOnShowListener(listener -> {
            dialog.setOnShowListener(null);
            dialog.initData(bundle);
        });
    }

    /**
     * Adds the scanned code to the bundle saved by scanDelivery, so scanDelivery must have run
     * first, then refills the dialog once through resumeData.
     */
    @MXBindHandler(RESUME_DELIVER_ORDER)
    public void resumeDeliverOrder(final Bundle bundle) {
        deliverBundle.putString("code", bundle.getString("code"));
        ChooseDeliverDialog dialog = (ChooseDeliverDialog) showDialog(ChooseDeliverDialog.class);
        dialog.setOnShowListener(listener -> {
            dialog.setOnShowListener(null);
            dialog.resumeData(deliverBundle);
        });
    }

    /**
     * Saves the delivery bundle and sets "scan_type" to 8 before opening a scan screen:
     * SunMiScanFragment where isSunMi(), VerifyScanFragment elsewhere.
     */
    @MXBindHandler(SCAN_DELIVERY)
    public void scanDelivery(Bundle bundle) {
        deliverBundle = bundle;
        CashierPool.put("scan_type", 8);
        if (PhoneModelUtil.isSunMi()) {
            showFragment(SunMiScanFragment.class);
        } else {
            showFragment(VerifyScanFragment.class);
        }
    }

    /**
     * The volume keys adjust the alarm stream, the one the sounds are gated on, and show the
     * volume panel; the event still reaches the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN://音量减小
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP://音量增大
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every touch resets the idle timer used by checkIsNeed2Advertisement.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        curTouchTime = System.currentTimeMillis();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The timer is reset first, so the advertisement check does not fire on its first run.
     */
    @MXBindHandler(START_CHECK_IS_NEED_ADV)
    public void startCheckNeedAdv() {
        curTouchTime = System.currentTimeMillis();
        checkIsNeed2Advertisement();
    }

    /**
     * Runs with period 1000 under "fresh_check_need_to_advertisement" and compares idle time with
     * "sp_stay_time" seconds (default 10), allowing 100 ms of slack. With a 10 s limit, an idle
     * time of 9950 ms gives -50, which already counts. Once idle, it shows AdvertisementFragment
     * on every run until curTouchTime is refreshed.
     */
    @MXRunOnSchedule(period = 1000, value = "fresh_check_need_to_advertisement")
    public void checkIsNeed2Advertisement() {
        long curTime = System.currentTimeMillis();
        int maxTime = Integer.parseInt(MXUtilsPreferences.getString("sp_stay_time", "10"));
        if (curTime - curTouchTime - maxTime * 1000 >= -100) {
            showFragment(AdvertisementFragment.class);
        }
    }

    /**
     * Fragments set the key mode here. Where isQKD(), modes 1, 44 and 11 also put QkdAction on
     * standby.
     */
    @MXBindHandler(FRESH_KEY_FILTER)
    public void freshKeyFilter(Bundle bundle) {
        filterType = bundle.getInt("filter");
        if (PhoneModelUtil.isQKD()) {
            switch (filterType) {
                case 1:
                case 44:
                case 11:
                    QkdAction.getInstance().standBy();
                    break;
            }
        }
    }

    /**
     * Filters keys by filterType: -1 passes everything, 0 swallows only back, and any other mode
     * handles key-down events after remapping them through customKeyMap. Key-up events and
     * NUM_LOCK skip the filtering and reach the default dispatch. Consumed keys return true, and
     * the rest fall through to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        if (filterType == -1) {/* 无过滤*/
            return super.dispatchKeyEvent(event);
        }

        if (filterType == 0) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Both the down and the up event of back are swallowed.
                return true;
            }
            return super.dispatchKeyEvent(event);
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_NUM_LOCK) {

            // With a mapping from A to B, pressing A acts as B, while pressing B itself is dropped
            // unless B is also mapped from.
            if (customKeyMap.indexOfKey(keyCode) >= 0) {
                keyCode = customKeyMap.get(keyCode);
            } else if (customKeyMap.indexOfValue(keyCode) >= 0) {
                return true;
            }

            // F12 is swallowed in every filtering mode, after remapping.
            if (keyCode == KeyEvent.KEYCODE_F12) {
                return true;
            }

            switch (filterType) {
                case 1:// 优先级过滤器

                    // In mode 1 a digit starts a payment. Where isQKD(), the number row and period
                    // type the amount; elsewhere the keypad digits and dot do. Each key is voiced,
                    // appended and checked by checkMoney, the amount is stored, and
                    // FacePayFragment is shown with message 7.
                    if (PhoneModelUtil.isQKD()) {
                        if (keyCode == KeyEvent.KEYCODE_PERIOD || (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)) {
                            String amount = numPadMapping.get(keyCode);
                            playNumber(amount);
                            payAmount.append(amount);
                            // Typing 0 and then 5 leaves "5", because checkMoney drops the leading
                            // zero of a two-character amount.
                            checkMoney(payAmount);
                            if (PhoneModelUtil.isQKD()) {
                                drawAmount(payAmount.toString());
                            }
                            CashierPool.put("cur_face_pay_amount", payAmount.toString());
                            showFragment(FacePayFragment.class);
                            getManager().sendContextMessage(7, FacePayFragment.class.getName());
                            return true;
                        }
                    } else {
                        if (keyCode == KeyEvent.KEYCODE_NUMPAD_DOT || (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9)) {
                            String amount = numPadMapping.get(keyCode);
                            playNumber(amount);
                            payAmount.append(amount);
                            this.checkMoney(payAmount);
                            if (PhoneModelUtil.isHDX()) {
                                drawAmount(payAmount.toString());
                            }
                            CashierPool.put("cur_face_pay_amount", payAmount.toString());
                            showFragment(FacePayFragment.class);
                            getManager().sendContextMessage(7, FacePayFragment.class.getName());
                            return true;
                        }
                    }


                    // Any other key-down in mode 1 is swallowed after these actions.
                    if (keyCode == KeyEvent.KEYCODE_TAB || keyCode == KeyEvent.KEYCODE_F1 || keyCode == KeyEvent.KEYCODE_NUMPAD_MULTIPLY) {
                        showFragment(FacePaySettingFragment.class);
                    } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                        onClearAmount();
                    } else if (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        showFragment(FacePayFragment.class);
                    }
                    return true;
                // Mode 2 types the amount in the same way, but without showing the fragment again.
                // On devices other than QKD, number-row digits go to scanCode instead.
                case 2://键盘输入
                    curTouchTime = System.currentTimeMillis();

                    if (PhoneModelUtil.isQKD()) {
                        if (keyCode == KeyEvent.KEYCODE_PERIOD || (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)) {
                            String amount = numPadMapping.get(keyCode);
                            playNumber(amount);
                            payAmount.append(amount);
                            checkMoney(payAmount);//校验金额合法性
                            drawAmount(payAmount.toString());
                            CashierPool.put("cur_face_pay_amount", payAmount.toString());
                            getManager().sendContextMessage(7, FacePayFragment.class.getName());
                            return true;
                        }
                    } else {
                        if (keyCode == KeyEvent.KEYCODE_NUMPAD_DOT || (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9)) {
                            String amount = numPadMapping.get(keyCode);
                            playNumber(amount);
                            payAmount.append(amount);
                            this.checkMoney(payAmount);
                            if (PhoneModelUtil.isHDX()) {
                                drawAmount(payAmount.toString());
                            }
                            CashierPool.put("cur_face_pay_amount", payAmount.toString());
                            getManager().sendContextMessage(7, FacePayFragment.class.getName());
                            return true;
                        }

                        // These digits build a code in scanCode, not the amount.
                        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                            scanCode.append(numPadMapping.get(keyCode));
                            return true;
                        }
                    }

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        onClearAmount();
                        return true;
                    }

                    // Reached only where isQKD() is false, because the QKD branch already consumed
                    // the period.
                    if (keyCode == KeyEvent.KEYCODE_PERIOD) {
                        playNumber(".");
                        payAmount.append(".");
                        this.checkMoney(payAmount);
                        if (PhoneModelUtil.isSerialPrintDevices()) {
                            drawAmount(payAmount.toString());
                        }
                        CashierPool.put("cur_face_pay_amount", payAmount.toString());
                        getManager().sendContextMessage(7, FacePayFragment.class.getName());
                        return true;
                    }

                    if (keyCode == KeyEvent.KEYCODE_TAB || keyCode == KeyEvent.KEYCODE_F1 || keyCode == KeyEvent.KEYCODE_NUMPAD_DIVIDE) {
                        getManager().sendContextMessage(18, FacePayFragment.class.getName());
                        return true;
                    }

                    if (keyCode == KeyEvent.KEYCODE_NUMPAD_ADD) {
                        return true;
                    }

                    // Enter sends a gathered code of 18 to 30 characters as message 8. Otherwise
                    // it clears a typed amount and sends message 16, or, when nothing was typed or
                    // scanned, plays sound 14, input_amount by load order. scanCode is emptied in
                    // every case.
                    if (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (scanCode.length() > 17 && scanCode.length() < 31) {
                            Bundle bundle = new Bundle();
                            bundle.putString("code", scanCode.toString());
                            MXActivityManagers.getCurrentManager().sendContextMessage(8, bundle, FacePayFragment.class.getName());
                        } else {
                            if (payAmount.length() > 0) {
                                clearPayAmount();
                                MXActivityManagers.getCurrentManager().sendContextMessage(16, FacePayFragment.class.getName());
                            } else if (scanCode.length() == 0) {
                                playSound(14);
                            }
                        }
                        scanCode.delete(0, scanCode.length());
                        return true;
                    }

                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        onClearAmount();
                        return true;
                    }
                    // Keys that mode 2 does not handle fall through to the default dispatch.
                    break;
                case 3:
                    // In mode 3 the settings keys open Wi-Fi settings through onWifiSetting, which
                    // ignores repeats.
                    if (keyCode == KeyEvent.KEYCODE_TAB || keyCode == KeyEvent.KEYCODE_F1 || keyCode == KeyEvent.KEYCODE_NUMPAD_DIVIDE) {
                        onWifiSetting();
                        return true;
                    }
                    break;
                case 5://搜索订单过滤

                    // Digits build a code that Enter sends to SearchTradeFragment at any length,
                    // even empty; back is swallowed.
                    if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                        scanCode.append(numPadMapping.get(keyCode));
                        return true;
                    }

                    if (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        Bundle bundle = new Bundle();
                        bundle.putString("code", scanCode.toString());
                        MXActivityManagers.getCurrentManager().sendContextMessage(8, bundle, SearchTradeFragment.class.getName());
                        scanCode.delete(0, scanCode.length());
                        return true;
                    }

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    break;
                // Mode 11 consumes every key-down. On Enter, a code of another length sends
                // message 8 to AdvertisementFragment, and scanCode is emptied either way.
                case 11:

                    if (!PhoneModelUtil.isQKD() && keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                        scanCode.append(numPadMapping.get(keyCode));
                        return true;
                    }

                    if (keyCode == KeyEvent.KEYCODE_TAB || keyCode == KeyEvent.KEYCODE_F1 || keyCode == KeyEvent.KEYCODE_NUMPAD_DIVIDE) {
                        showFragment(FacePaySettingFragment.class);
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {//授权码为18、19位时上传
                        if (scanCode.length() > 17 && scanCode.length() < 20) {
                            if (MXUtilsPreferences.getBooleanFalse("sp_use_scan_pay")) {
                                HttpAction.uploadAuthCode(scanCode.toString(), 2);
                            } else {
                                ToastUtil.showToast("您还未开启扫码支付开关");
                            }
                        } else {
                            getManager().sendContextMessage(8, AdvertisementFragment.class.getName());
                        }
                        scanCode.delete(0, scanCode.length());
                    }
                    return true;
                // Mode 4 swallows every key-down; only the settings keys also send message 1 to
                // FacePaySettingFragment.
                case 4:
                    if (keyCode == KeyEvent.KEYCODE_TAB || keyCode == KeyEvent.KEYCODE_F1 || keyCode == KeyEvent.KEYCODE_NUMPAD_DIVIDE) {
                        getManager().sendContextMessage(1, FacePaySettingFragment.class.getName());
                        return true;
                    }
                    return true;
                // Other modes, 44 included, swallow only back.
                default:
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    break;
            }
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Sends a message to the fragment found under fragmentTag in the current activity. It does
     * nothing when there is no current manager, the app is in the background, or no such fragment
     * exists.
     */
    private void sendMessage2Dialog(int action, Bundle bundle, String fragmentTag) {
        MXActivityManager manager = MXActivityManagers.getCurrentManager();
        if (manager == null || MXApplication.isBackground()) return;
        MXBaseContext context = manager.getMXActivity().findFragmentByTag(fragmentTag);
        if (context != null) {
            context.getManager().sendContextMessage(action, bundle);
        }
    }

    /**
     * Builds a keyboard only when none exists or the old one is released; if PayKeyboard.get
     * returns null, nothing else happens. The layout and listener are set before open(), so the
     * first events already use them.
     */
    private void openKeyboard() {
        if (keyboard == null || keyboard.isReleased()) {
            keyboard = PayKeyboard.get(this);

            if (keyboard != null) {
                initKeyboardMap(keyboard);
                keyboard.setListener(new DefaultKeyboardListener() {

                    @Override
                    public void onRelease() {
                        super.onRelease();

                        // Dropping the reference lets the next openKeyboard, from onRestart or
                        // onAttach, create a fresh keyboard.
                        keyboard = null;
                    }

                    @Override
                    public void onAvailable() {
                        super.onAvailable();

                        if (keyboard != null) {
                            keyboard.updateSign(4, 1);
                            keyboard.showTip("");
                        }
                    }

                    @Override
                    public void onException(Exception exception) {
                        keyboard = null;

                        super.onException(exception);
                    }

                    /**
                     * 当按下左下角的PAY按钮时，收到这个事件，必须设置返回结果
                     */
                    @Override
                    public void onPay(IPayRequest request) {
                        // A pay request counts as activity for the idle check.
                        curTouchTime = System.currentTimeMillis();

                        String amount = String.valueOf(request.getMoney());
                        BigDecimal temp = MXUtilsBigDecimal.getBigDecimal(amount);
                        // Amounts over 1000000 are refused with sound 17 and result false; 1000000
                        // itself is accepted.
                        int result = temp.compareTo(MXUtilsBigDecimal.getBigDecimal("1000000"));
                        if (result > 0) {
                            playSound(17);
                            request.setResult(false);
                            return;
                        }

                        CashierPool.put("cur_face_pay_amount", amount);

                        // An accepted amount is stored before setResult(true); only modes 1 and 2
                        // then send message 17 to FacePayFragment.
                        request.setResult(true);

                        switch (filterType) {
                            case 1:
                                showFragment(FacePayFragment.class);
                                getManager().sendContextMessage(17, FacePayFragment.class.getName());
                                break;
                            case 2:
                                getManager().sendContextMessage(17, FacePayFragment.class.getName());
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onKeyDown(int keyCode, String key) {
                        super.onKeyDown(keyCode, key);
                    }

                    @Override
                    public void onDisplayUpdate(String displayamount) {
                        super.onDisplayUpdate(displayamount);
                    }

                    @Override
                    public void onKeyUp(int keyCode, String key) {
                        super.onKeyUp(keyCode, key);

                        // Key labels come from the layout set by initKeyboardMap. OPT acts in
                        // modes 1, 2, 3, 4 and 11, each in its own way; ESC acts in mode 2; and
                        // PAY in mode 11 messages AdvertisementFragment.
                        switch (filterType) {
                            case 1:
                                if (key.equals("OPT")) {// 设置
                                    showFragment(FacePaySettingFragment.class);
                                }
                                break;
                            case 2:

                                curTouchTime = System.currentTimeMillis();
                                switch (key) {
                                    case "ESC":
                                        getManager().sendContextMessage(11, FacePayFragment.class.getName());
                                        return;
                                    case "OPT":
                                        getManager().sendContextMessage(18, FacePayFragment.class.getName());
                                        return;
                                }
                                break;
                            case 3:
                                if (key.equals("OPT")) {//设置
                                    onWifiSetting();
                                }
                                break;
                            case 4:
                                if (key.equals("OPT")) {//设置
                                    getManager().sendContextMessage(1, FacePaySettingFragment.class.getName());
                                }
                                break;
                            case 11:
                                if (key.equals("OPT")) {//设置
                                    showFragment(FacePaySettingFragment.class);
                                    return;
                                }
                                if (key.equals("PAY")) {
                                    getManager().sendContextMessage(8, AdvertisementFragment.class.getName());
                                    return;
                                }
                                break;
                        }

                    }
                });
                keyboard.open();
            }
        }
    }

    /**
     * Ignores calls within 2000 ms of the last accepted one, so a second press 1500 ms later does
     * nothing.
     */
    public void onWifiSetting() {
        if (System.currentTimeMillis() - curKeyTime < 2000) {
            return;
        }
        curKeyTime = System.currentTimeMillis();
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    @Override
    public void OnOpen() {
    }

    @Override
    public void OnOpenFailed() {
    }

    @Override
    public void OnClose() {
    }

    /**
     * Called by the keyboard detector. It reopens the pay keyboard and, when FacePrint is
     * connected with print type 0, disconnects and reconnects the printer.
     */
    @Override
    public void onAttach() {
        openKeyboard();
        if (FacePrint.getInstance().isConnected() && FacePrint.getInstance().getPrintType() == 0) {
            FacePrint.getInstance().disConnectPrinter();
            FacePrint.getInstance().connectPrinterDevice();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Accepts an optional sign, an integer part without leading zeros or a single 0, and at most
     * two decimals. "12.5", "0.05" and "1." match; "012" and "1.234" do not.
     */
    public boolean isMoney(String text) {
        String moneyRegex = "^([-+])?(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$";
        Pattern pattern = Pattern.compile(moneyRegex);
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    /**
     * Maps "." to id 11 and a digit d to d+1, so "7" gives 8; by load order these are the dot and
     * seven samples. Non-numeric text is only logged, and nothing plays while the alarm stream
     * volume is 0.
     */
    @MXRunOnCache
    public void playNumber(String number) {
        if (mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM) == 0)
            return;
        if (number.equals(".")) {
            mSound.play(11, 1, 1, 0, 0, 1);
        } else {
            try {
                int id = Integer.parseInt(number) + 1;
                mSound.play(id, 1, 1, 0, 0, 1);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empties the typed amount, shows 0 on devices where isSerialPrintDevices(), sends message 11
     * to FacePayFragment and plays id 12, to_zero by load order.
     */
    public void onClearAmount() {
        clearPayAmount();
        if (PhoneModelUtil.isSerialPrintDevices()) {
            drawAmount("0");
        }
        getManager().sendContextMessage(11, FacePayFragment.class.getName());
        playSound(12);
    }

    /**
     * Handler for CLEAR_PAY_AMOUNT and a helper for onClearAmount; payAmount exists only on face
     * devices.
     */
    @MXBindHandler(CLEAR_PAY_AMOUNT)
    public void clearPayAmount() {
        if (payAmount.length() > 0) {
            payAmount.delete(0, payAmount.length());
        }
    }

    /**
     * Rejects an event that has no device, is back or a volume key, or comes from a device whose
     * sources are exactly DPAD plus KEYBOARD. Any other event counts as scanner input whenever the
     * configuration reports a keyboard type. The sources test is an equality, so a device with
     * extra source bits passes it.
     */
    public boolean isInputFromScanner(Context context, KeyEvent event) {
        boolean result = false;
        InputDevice device = event.getDevice();
        if (device == null) return result;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            return result;
        }
        if (event.getDevice().getSources() == (InputDevice.SOURCE_DPAD | InputDevice.SOURCE_KEYBOARD)) {
            return result;
        }
        result = context.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_UNDEFINED;

        return result;
    }

    /**
     * Stores the text that onCheckPayStatus reports when polling gives up.
     */
    @MXBindHandler(UPDATE_PAY_STATUS_MESSAGE)
    public void updateMessage(Bundle bundle) {
        message = bundle.getString("message");
    }

    /**
     * Follows the startup path: it probes when no port is saved and otherwise reopens the saved
     * one.
     */
    @MXBindHandler(START_CONNECT_MODEL)
    public void startConnectModel() {
        openSerialPort(0, 0);
    }

    /**
     * Appends a carriage return to "content" and sends it by the route the device offers. Where
     * isLDF8(), that is a USB HID device opened between a DeviceService login and logout; where
     * isHS(), the counter; otherwise the serial output stream, and sending is skipped if no port
     * is open.
     */
    @MXBindHandler(SEND_INFO_WITH_SERIAL_PORT)
    public void sendInfoWithSerialPort(Bundle bundle) {
        String message = bundle.getString("content") + "\r";
        if (PhoneModelUtil.isLDF8()) {
            try {
                DeviceService.login(this);

                UsbHidDevice device = UsbHidDevice.getInstance();
                int ret = device.open(0);
                // Only a return value of 0 counts as opened; any other value leaves device null,
                // and nothing is written.
                if (ret == 0) {
                    device.setMode(UsbHidDevice.ModeType.HID_SEND_MODE, UsbHidDevice.ModeValue.CHINSE_MODE_ORIGIN);
                } else {
                    // open device fail，should check the device full name
                    device = null;
                }
                if (device != null) {
                    IntegerBuffer len = new IntegerBuffer();
                    len.setData(message.length());
                    device.write(message.getBytes(), len, 0);
                }

                DeviceService.logout();
            } catch (ServiceOccupiedException | ReloginException | UnsupportMultiProcess | RequestException e) {
                e.printStackTrace();
            }
        } else if (PhoneModelUtil.isHS()) {
            counter.send(message);
        } else {
            if (mOutputStream == null) return;
            try {
                mOutputStream.write(message.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the single pay check armed by faceReadyCheckPayStatus, only when isFromFacePay is 1.
     * The flag is cleared first, so later resumes do not repeat the check.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (isFromFacePay == 1 && isReadyCheckFacePay) {
            isReadyCheckFacePay = false;
            doCheckFacePayStatus();
        }
    }

    /**
     * Handles each pay-status answer. SUCCESS, OPERATE_SUCCESS, DEPOSIT_SUCCESS and CONSUMED stop
     * polling and notify three fragments with isFromCheck true. For other statuses, a bundle
     * checkCount of 111 (the single check from onResume) reports the error at once. A checkCount
     * of 10 (the last regular poll) saves the error, so that onCheckPayStatus sends it when it
     * gives up on its next run.
     */
    @MXBindHandler(UPDATE_CHECK_PAY)
    public void updateCheckPay(Bundle bundle) {
        int checkCount = bundle.getInt("checkCount");
        CheckoutPayResult payResult = MXObjectParsorImpl.parseObject(bundle.getString("check_pay_result_data"), CheckoutPayResult.class);
        if (payResult.getPayStatus().equals("SUCCESS") || payResult.getPayStatus().equals("OPERATE_SUCCESS") || payResult.getPayStatus().equals("DEPOSIT_SUCCESS") || payResult.getPayStatus().equals("CONSUMED")) {
            MXThreadManager.cancelScheduledTask("check_pay_status");
            bundle.putBoolean("isFromCheck", true);
            MXActivityManagers.getCurrentManager().sendContextMessage(10, bundle, FacePayFragment.class.getName());
            MXActivityManagers.getCurrentManager().sendContextMessage(3, bundle, FaceMemberFragment.class.getName());
            MXActivityManagers.getCurrentManager().sendContextMessage(5, bundle, NewFaceMemberFragment.class.getName());
        } else {
            if (checkCount == 111) {
                bundle.putString("message", payResult.getPayError());
                bundle.putInt("isFromFacePay", 1);
                MXActivityManagers.getCurrentManager().sendContextMessage(4, bundle, FacePayFragment.class.getName());
                MXActivityManagers.getCurrentManager().sendContextMessage(4, bundle, FaceMemberFragment.class.getName());
            } else if (checkCount == 10) {
                message = payResult.getPayError();
            }
        }
    }

    /**
     * Arms the single check that onResume runs; the value 111 marks it as that check.
     */
    @MXBindHandler(FACE_READY_CHECK_PAY_STATUS)
    public void faceReadyCheckPayStatus(Bundle bundle) {
        isReadyCheckFacePay = true;

        checkCount = 111;
        checkTradeId = bundle.getLong("tradeId");
        checkPayType = bundle.getString("payType");
        isFromFacePay = bundle.getInt("isFromFacePay");
        this.message = bundle.getString("message");
    }

    /**
     * Queries once with the stored trade, pay type and checkCount, using a fresh bundle.
     */
    @MXCheckProgress(value = "查询支付结果中")
    private void doCheckFacePayStatus() {
        HttpAction.checkPayingStatus(new Bundle(), checkTradeId, checkPayType, true, checkCount, null);
    }

    /**
     * Resets checkCount to 0, stores the trade to check, and starts polling with the first query.
     */
    @MXBindHandler(CHECK_PAY_STATUS)
    public void checkPayStatus(Bundle args) {
        checkCount = 0;
        checkTradeId = args.getLong("tradeId");
        checkPayType = args.getString("payType");
        isFromFacePay = args.getInt("isFromFacePay");
        message = args.getString("message");

        onCheckPayStatus(args);
    }

    @MXBindHandler(UPDATE_DOWNLOAD)
    public void updateDownload(Bundle bundle) {
        UpdateManager.getInstance().downloading(bundle);
    }

    /**
     * Each run increments checkCount. Runs 1 to 10 query the status, and run 11 cancels
     * "check_pay_status" and reports the stored message, so at period 3000 there are ten queries
     * at most.
     */
    @MXRunOnSchedule(period = 3000, value = "check_pay_status")
    public void onCheckPayStatus(Bundle args) {
        checkCount++;
        if (checkCount > 10) {
            MXThreadManager.cancelScheduledTask("check_pay_status");
            Bundle bundle = new Bundle();
            bundle.putString("message", message);
            bundle.putInt("isFromFacePay", isFromFacePay);
            // isFromFacePay 1 sends message 4 and isFromFacePay 2 sends message 9 to
            // FacePayFragment; FaceMemberFragment always gets message 4.
            if (isFromFacePay == 1) {
                getManager().sendContextMessage(4, bundle, FacePayFragment.class.getName());
            } else if (isFromFacePay == 2) {
                getManager().sendContextMessage(9, bundle, FacePayFragment.class.getName());
            }
            getManager().sendContextMessage(4, bundle, FaceMemberFragment.class.getName());

        } else {
            HttpAction.checkPayingStatus(args, checkTradeId, checkPayType, true, checkCount, null);
        }
    }

    /**
     * Normalises a typed amount in place. A two-character value that starts with 0 and is not "0."
     * loses the zero, so "05" becomes "5" and "00" becomes "0". Text that MXUtils.isNotMoney
     * rejects loses its last character. A value above maxValue is cleared with sound 17, so
     * "1000000" stays and "1000001" is emptied.
     */
    public void checkMoney(StringBuilder builder) {
        if (builder.length() == 2 && builder.toString().startsWith("0") && !builder.toString().equals("0.")) {
            builder.deleteCharAt(0);
        }
        if (MXUtils.isNotMoney(builder.toString())) {
            builder.deleteCharAt(builder.length() - 1);
        }
        if (MXUtilsBigDecimal.getBigDecimal(builder.toString()).compareTo(maxValue) > 0) {
            playSound(17);
            builder.delete(0, builder.length());
        }
    }

    @MXBindHandler(GAIN_PERMISSION)
    public void gainPermission() {
        showDialog(PermissionDialog.class);
    }

    /**
     * Needs a TradeData under "cur_trade". With "isPrint" it prints the trade, or applies for an
     * invoice when "need_print_invoice" is set; with "isPlayVoice" it speaks the trade. Gas trades
     * use the gas voice setting, and other trades use voiceTips, where settings 1 to 4 add an
     * amount or a success word. A union_offline or union_qrcode trade is not spoken at all when
     * isContainWPApp() or isContainYzApp().
     */
    @MXBindHandler(PRINT_PLAY_VOICE)
    public void go2Print(Bundle bundle) {
        TradeData tradeData = (TradeData) CashierPool.get("cur_trade", null);
        if (tradeData == null) return;
        if (bundle.getBoolean("isPrint")) {
            if ((Boolean) CashierPool.get("need_print_invoice", false)) {
                // The flag is cleared before the request, so one set of the flag leads to at most
                // one invoice application.
                CashierPool.put("need_print_invoice", false);
                CashierPool.put("cur_print_data", new BasePrintData(1, tradeData));
                HttpAction.applyInvoice(MXUtilsBigDecimal.bigDecimal2String_2(tradeData.getIncomeAmount()), tradeData.getTradeId(), CashierPool.invoiceSettingData.getPrintSetting().getProductId(), true);
            } else {
                PrintController.getInstance().checkout(tradeData);
            }
        }
        if (bundle.getBoolean("isPlayVoice")) {
            if (tradeData.getModule().equals("gas")) {
                switch (CashierPool.loginResult.getUserSetting().getGasVoiceTips()) {
                    case 0://0 关
                        break;
                    case 1:
                        // Setting 1 speaks the raw origin product amount; setting 2 trims trailing
                        // zeros and adds any coupon.
                        LocalSpeechAction.getInstance().startSpeaking(tradeData.getGunName() + "号枪支付" + tradeData.getOriginProductAmount() + "元");
                        break;
                    case 2:
                        StringBuilder gasContent = new StringBuilder();
                        gasContent.append(tradeData.getGunName());
                        gasContent.append("号枪支付");
                        gasContent.append(MXUtilsBigDecimal.bigDecimal2String_2(tradeData.getOriginProductAmount()).replaceAll("0+?$", "").replaceAll("[.]$", ""));
                        gasContent.append("元");
                        if (tradeData.calculateCouponAmount().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                            gasContent.append(",优惠");
                            gasContent.append(MXUtilsBigDecimal.bigDecimal2String_2(tradeData.calculateCouponAmount()));
                            gasContent.append("元");
                        }
                        LocalSpeechAction.getInstance().startSpeaking(gasContent.toString());
                        break;
                }
            } else if (CashierPool.loginResult.getUserSetting().getVoiceTips() > 0) {
                StringBuilder content = new StringBuilder();
                //1、类型
                switch (tradeData.getPayType()) {
                    case "cash":
                        content.append("现金");
                        break;
                    case "wx_pay":
                        content.append("微信支付");
                        break;
                    case "ali_pay":
                        content.append("支付宝");
                        break;
                    case "member_wallet":
                        content.append("会员钱包");
                        break;
                    case "union_offline":
                        if (PhoneModelUtil.isContainWPApp() || PhoneModelUtil.isContainYzApp()) {
                            return;
                        }
                        content.append("银联刷卡");
                        break;
                    case "union_online":
                        content.append("银联钱包");
                        break;
                    case "union_qrcode":
                        if (PhoneModelUtil.isContainWPApp() || PhoneModelUtil.isContainYzApp()) {
                            return;
                        }
                        content.append("银联扫码");
                        break;
                }
                //2、收款/充值
                if (tradeData.getModule().equals("pay")) {
                    content.append("收款");
                } else if (tradeData.getModule().equals("recharge")) {
                    content.append("充值");
                }
                //3、金额/成功
                switch (CashierPool.loginResult.getUserSetting().getVoiceTips()) {
                    case 1:
                        content.append(MXUtils.removeTrim(MXUtilsBigDecimal.bigDecimal2String_2(tradeData.getIncomeAmount())));
                        content.append("元");
                        break;
                    case 2:
                        content.append("成功");
                        break;
                    case 3:
                        content.append(MXUtils.removeTrim(MXUtilsBigDecimal.bigDecimal2String_2(tradeData.getIncomeAmount())));
                        content.append("元");
                        break;
                    case 4:
                        content.append(MXUtils.removeTrim(MXUtilsBigDecimal.bigDecimal2String_2(tradeData.calculateOrderAmount())));
                        content.append("元");
                        if (tradeData.calculateCouponAmount().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                            content.append(",优惠");
                            content.append(MXUtils.removeTrim(MXUtilsBigDecimal.bigDecimal2String_2(tradeData.calculateCouponAmount())));
                            content.append("元");
                        }
                        break;
                }
                LocalSpeechAction.getInstance().startSpeaking(content.toString());
            }
        }
    }
}
