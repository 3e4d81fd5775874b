/*
 * Speaks cashier announcements on Android, either through the system text-to-speech engine or by
 * chaining short recorded clips from a SoundPool. Which one is used depends on the stored
 * sp_speech_engine preference at the time initSpeech runs. Requests enter startSpeaking and wait
 * in curSpeechList, whose head is the entry now being played. dpSpeaking renders that head, and
 * onSpeechFinish removes it (or replays it while it cycles) and starts the next. In clip mode,
 * dpSpeaking matches known phrases and amounts in the text, pushes clip sections onto
 * contentPlayStack in reverse order, and doPlaySection pops and plays them with a sleep after
 * each; translateNum2Raw turns an amount string into digit and unit clips.
 */
package io.ixdenor.pos.cashier.app.speech;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.SparseIntArray;

import com.drasatro.aspectj.annotation.MXRunOnCache;
import com.drasatro.aspectj.annotation.MXRunOnSingle;

import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.facepos.FacePaySettingDetailFragment;
import io.ixdenor.pos.cashier.fragment.mine.SettingSwitchFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 本地服务于APP的语音播报接口；
 */
public class LocalSpeechAction implements TextToSpeech.OnInitListener {

    private final String TAG = LocalSpeechAction.class.getSimpleName();

    /**
     * Created only by initSpeech when the engine type is 1; null until then, which
     * getDefaultEngine and isContainWorkEngine check before using it.
     */
    private TextToSpeech tts;
    /**
     * Reset to false on each type-1 init and set true by onInit only after the Chinese locale is
     * accepted; while it is false and clip mode is off, dpSpeaking discards the queue instead of
     * speaking.
     */
    private boolean aiSpeechStatus; // true 初始化就绪 false 初始化失败
    /**
     * Passed to every tts.speak call; the utterance ID entry is what makes the engine report
     * onDone or onError to the progress listener, which drives the queue forward.
     */
    private final HashMap<String, String> ttsOptions = new HashMap<>();

    /**
     * Pending requests in arrival order; index 0 is the one now playing, so an empty list means
     * idle and startSpeaking plays the new entry at once.
     */
    private ArrayList<SpeechData> curSpeechList = new ArrayList<>();
    /**
     * The entry last handed to dpSpeaking; onSpeechFinish reads it, so it must be set before any
     * finish callback arrives.
     */
    private SpeechData curSpeechData;

    //传统语音播报对象
    private int speechType;
    /**
     * Engine name the TTS was built with, recorded in onInit or set from outside;
     * isNeedReInitSpeech compares it with the current system default.
     */
    private String curEngine;
    private SoundPool soundPool;//语音播放池
    /**
     * Keys are the digit characters '0' to '9', stored by their char codes 48 to 57, plus 10, 100,
     * 1000 and 10000 for the unit words and 999 for the decimal point; the char codes never clash
     * with the unit keys.
     */
    private SparseIntArray priceVoiceMap;//数字词的map
    /**
     * Values are SoundPool sound IDs; a phrase gets a clip only if the text matches a key
     * character for character.
     */
    private HashMap<String, Integer> contentVoiceMap; // 内容词的map
    /**
     * Sections are pushed in reverse speaking order, because pop returns the last one added;
     * doPlaySection empties it.
     */
    private Stack<SpeechSectionData> contentPlayStack; // 分段播放栈

    /**
     * Holder-class idiom: the instance is created when getInstance first touches this class, under
     * the JVM's class-initialization lock.
     */
    private static class LocalSpeechActionHolder {
        private final static LocalSpeechAction instance = new LocalSpeechAction();
    }

    /**
     * Only the clip maps and the stack are allocated here; the TTS and SoundPool wait for
     * initSpeech, which needs a Context.
     */
    private LocalSpeechAction() {
        priceVoiceMap = new SparseIntArray();
        contentVoiceMap = new HashMap<>();
        contentPlayStack = new Stack<>();
    }

    public synchronized static LocalSpeechAction getInstance() {
        return LocalSpeechActionHolder.instance;
    }

    /**
     * Lets callers record the engine they selected, so the next isNeedReInitSpeech compares
     * against it.
     */
    public void setCurEngine(String curEngine) {
        this.curEngine = curEngine;
    }

    /**
     * Builds the back end picked by sp_speech_engine: 1 creates a TextToSpeech whose readiness
     * arrives later in onInit, 0 rebuilds the SoundPool and loads every clip, and any other value
     * leaves speechType and both back ends unchanged. A repeated type-0 call releases the old pool
     * first, so both maps are cleared to drop its sound IDs.
     */
    @MXRunOnCache
    public void initSpeech(Context context) {
        int type = MXUtilsPreferences.getInt("sp_speech_engine");
        switch (type) {
            case 1:
                //系统TTS语音引擎
                speechType = 1;
                aiSpeechStatus = false;
                // Without an utterance ID the progress listener receives no callbacks and the
                // queue would not advance.
                ttsOptions.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utterance");
                // Construction is asynchronous; aiSpeechStatus stays false until onInit accepts
                // the Chinese locale.
                tts = new TextToSpeech(context, this);
                tts.setPitch(1.0f);//设置音调,值越大声音越尖（女生），值越小则变成男声,1.0是常规
                tts.setSpeechRate(1.0f);//设置语速
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String s) {

                    }

                    // Completion and error both advance the queue, so a failing utterance does not
                    // hold back later announcements.
                    @Override
                    public void onDone(String s) {
                        onSpeechFinish();
                    }

                    @Override
                    public void onError(String s) {
                        onSpeechFinish();
                    }
                });
                break;
            case 0:
                //本地录音分段播报
                speechType = 0;
                priceVoiceMap.clear();
                contentVoiceMap.clear();
                if (soundPool != null) {
                    soundPool.release();
                }
                // SoundPool.Builder exists from API 21; older devices use the constructor with the
                // same 50-stream limit on the music stream.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    SoundPool.Builder builder = new SoundPool.Builder();
                    builder.setMaxStreams(50);
                    AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                    attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                    builder.setAudioAttributes(attrBuilder.build());
                    soundPool = builder.build();
                } else {
                    soundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);
                }
                // A value of 0 loads the plain clip resources and any other value loads the _xm
                // variants under identical keys, so the rest of the class never needs to know
                // which set is active.
                if (MXUtilsPreferences.getInt("sp_voice_type") == 0) {//生纯国语音
                    //构建从数字到语音的map
                    priceVoiceMap.put('0', soundPool.load(context, R.raw.zero, 1));
                    priceVoiceMap.put('1', soundPool.load(context, R.raw.one, 1));
                    priceVoiceMap.put('2', soundPool.load(context, R.raw.two, 1));
                    priceVoiceMap.put('3', soundPool.load(context, R.raw.three, 1));
                    priceVoiceMap.put('4', soundPool.load(context, R.raw.four, 1));
                    priceVoiceMap.put('5', soundPool.load(context, R.raw.five, 1));
                    priceVoiceMap.put('6', soundPool.load(context, R.raw.six, 1));
                    priceVoiceMap.put('7', soundPool.load(context, R.raw.seven, 1));
                    priceVoiceMap.put('8', soundPool.load(context, R.raw.eight, 1));
                    priceVoiceMap.put('9', soundPool.load(context, R.raw.nine, 1));
                    // 999 holds the decimal-point clip, apart from the unit keys 10 to 10000 and
                    // the char-code digit keys.
                    priceVoiceMap.put(999, soundPool.load(context, R.raw.dot, 1));
                    priceVoiceMap.put(10, soundPool.load(context, R.raw.shi, 1));
                    priceVoiceMap.put(100, soundPool.load(context, R.raw.hundred, 1));
                    priceVoiceMap.put(1000, soundPool.load(context, R.raw.thounds, 1));
                    priceVoiceMap.put(10000, soundPool.load(context, R.raw.wan, 1));
                    //构建从支付方式名词到语音的map
                    contentVoiceMap.put("现金", soundPool.load(context, R.raw.cash, 1));
                    contentVoiceMap.put("微信支付", soundPool.load(context, R.raw.wx_pay, 1));
                    contentVoiceMap.put("支付宝", soundPool.load(context, R.raw.ali_pay, 1));
                    contentVoiceMap.put("银联钱包", soundPool.load(context, R.raw.union_wallet, 1));
                    contentVoiceMap.put("会员钱包", soundPool.load(context, R.raw.member_wallet, 1));
                    contentVoiceMap.put("银联刷卡", soundPool.load(context, R.raw.union_pay, 1));
                    contentVoiceMap.put("银联扫码", soundPool.load(context, R.raw.union_scan, 1));
                    contentVoiceMap.put("收款", soundPool.load(context, R.raw.collection, 1));
                    contentVoiceMap.put("充值", soundPool.load(context, R.raw.recharge, 1));
                    contentVoiceMap.put("成功", soundPool.load(context, R.raw.success, 1));
                    contentVoiceMap.put("核销卡券成功", soundPool.load(context, R.raw.verify_success, 1));
                    contentVoiceMap.put("押金收款请支付", soundPool.load(context, R.raw.deposit_pay, 1));
                    contentVoiceMap.put("请支付", soundPool.load(context, R.raw.pay_please, 1));
                    contentVoiceMap.put("您有新的订单，请及时处理！", soundPool.load(context, R.raw.new_order, 1));
                    //取消支付
                    contentVoiceMap.put("顾客取消支付", soundPool.load(context, R.raw.customer_cancel, 1));
                    contentVoiceMap.put("号枪支付", soundPool.load(context, R.raw.gun_pay, 1));
                    // The key includes the leading comma because dpSpeaking searches for exactly
                    // ",优惠" in the message text.
                    contentVoiceMap.put(",优惠", soundPool.load(context, R.raw.coupon, 1));
                    contentVoiceMap.put("元", soundPool.load(context, R.raw.yuan, 1));
                } else {//生闽南语音
                    //构建从数字到语音的map
                    priceVoiceMap.put('0', soundPool.load(context, R.raw.zero_xm, 1));
                    priceVoiceMap.put('1', soundPool.load(context, R.raw.one_xm, 1));
                    priceVoiceMap.put('2', soundPool.load(context, R.raw.two_xm, 1));
                    priceVoiceMap.put('3', soundPool.load(context, R.raw.three_xm, 1));
                    priceVoiceMap.put('4', soundPool.load(context, R.raw.four_xm, 1));
                    priceVoiceMap.put('5', soundPool.load(context, R.raw.five_xm, 1));
                    priceVoiceMap.put('6', soundPool.load(context, R.raw.six_xm, 1));
                    priceVoiceMap.put('7', soundPool.load(context, R.raw.seven_xm, 1));
                    priceVoiceMap.put('8', soundPool.load(context, R.raw.eight_xm, 1));
                    priceVoiceMap.put('9', soundPool.load(context, R.raw.nine_xm, 1));
                    priceVoiceMap.put(999, soundPool.load(context, R.raw.dot_xm, 1));
                    priceVoiceMap.put(10, soundPool.load(context, R.raw.shi_xm, 1));
                    priceVoiceMap.put(100, soundPool.load(context, R.raw.hundred_xm, 1));
                    priceVoiceMap.put(1000, soundPool.load(context, R.raw.thounds_xm, 1));
                    priceVoiceMap.put(10000, soundPool.load(context, R.raw.wan_xm, 1));
                    //构建从支付方式名词到语音的map
                    contentVoiceMap.put("现金", soundPool.load(context, R.raw.cash_xm, 1));
                    contentVoiceMap.put("微信支付", soundPool.load(context, R.raw.wx_pay_xm, 1));
                    contentVoiceMap.put("支付宝", soundPool.load(context, R.raw.ali_pay_xm, 1));
                    contentVoiceMap.put("银联钱包", soundPool.load(context, R.raw.union_wallet_xm, 1));
                    contentVoiceMap.put("会员钱包", soundPool.load(context, R.raw.member_wallet_xm, 1));
                    contentVoiceMap.put("银联刷卡", soundPool.load(context, R.raw.union_pay_xm, 1));
                    contentVoiceMap.put("银联扫码", soundPool.load(context, R.raw.union_scan_xm, 1));
                    contentVoiceMap.put("收款", soundPool.load(context, R.raw.collection_xm, 1));
                    contentVoiceMap.put("充值", soundPool.load(context, R.raw.recharge_xm, 1));
                    contentVoiceMap.put("成功", soundPool.load(context, R.raw.success_xm, 1));
                    contentVoiceMap.put("核销卡券成功", soundPool.load(context, R.raw.verify_success_xm, 1));
                    contentVoiceMap.put("押金收款请支付", soundPool.load(context, R.raw.deposit_pay_xm, 1));
                    contentVoiceMap.put("请支付", soundPool.load(context, R.raw.pay_please_xm, 1));
                    contentVoiceMap.put("您有新的订单，请及时处理！", soundPool.load(context, R.raw.new_order_xm, 1));
                    //取消支付
                    contentVoiceMap.put("顾客取消支付", soundPool.load(context, R.raw.customer_cancel_xm, 1));
                    contentVoiceMap.put("号枪支付", soundPool.load(context, R.raw.gun_pay_xm, 1));
                    contentVoiceMap.put(",优惠", soundPool.load(context, R.raw.coupon_xm, 1));
                    contentVoiceMap.put("元", soundPool.load(context, R.raw.yuan_xm, 1));
                }
                break;
        }
    }

    /**
     * 字符串语音播放;
     *
     * @param content 播放内容
     */
    public void startSpeaking(String content) {
        // Convenience overload that wraps the text in a new SpeechData and queues it like any
        // other request.
        startSpeaking(new SpeechData(content, null, false));
    }

    /**
     * Always appends; playback starts here only when the queue was empty beforehand, otherwise
     * onSpeechFinish reaches this entry after those ahead of it finish.
     */
    @MXRunOnSingle("LocalSpeechAction")
    public void startSpeaking(SpeechData speechData) {
        if (curSpeechList.size() > 0) {
            //当前有语音在播放，推入待播队列
            curSpeechList.add(speechData);
        } else {
            //当前没有语音等待播放，直接播放
            curSpeechList.add(speechData);
            dpSpeaking(speechData);
        }
    }

    /**
     * In clip mode the branches test, in order, the deposit prompt, the payment prompt, 收款, 充值,
     * 号枪支付 and finally an exact phrase key; the first match wins, so text containing both 收款 and
     * 充值 is voiced as 收款.
     */
    private void dpSpeaking(SpeechData speechData) {
        // Kept so onSpeechFinish knows which entry just ended, including a cycling entry that is
        // being replayed.
        curSpeechData = speechData;
        if (speechType == 0) {
            //传统语音播放
            contentPlayStack.clear();
            String tmp = speechData.getContent();
            // Must come before the 收款 branch because this phrase also contains 收款; e.g.
            // '押金收款请支付35.8' plays 押金收款请支付 with a 2100 ms gap, then 三十五点八, then 元.
            if (tmp.startsWith("押金收款请支付")) {
                //押金收款语音播放；
                contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get("元")));
                translateNum2Raw(getMoneyString(speechData.getContent()), contentPlayStack);
                contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get("押金收款请支付"), 2100));
            } else if (tmp.startsWith("请支付")) {
                //收银开台语音播放；
                contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get("元")));
                translateNum2Raw(getMoneyString(speechData.getContent()), contentPlayStack);
                contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get("请支付"), 900));
            } else if (tmp.contains("收款")) {
                //收款语音播放；
                int idxEnd = tmp.indexOf("收款");
                if (idxEnd + 2 < tmp.length() && tmp.substring(idxEnd + 2).equals("成功")) {
                    contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get("成功"), 600));
                } else {
                    // With a discount the stack gets, bottom to top, 元, the discount amount,
                    // ',优惠', 元, then the first number after the keyword, so '微信支付收款100,优惠5' plays
                    // 微信支付, 收款, 一百, 元, 优惠, 五, 元.
                    if (tmp.contains(",优惠")) {
                        int discount = tmp.indexOf(",优惠");
                        contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get("元")));
                        translateNum2Raw(getMoneyString(tmp.substring(discount)), contentPlayStack);
                        contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get(",优惠"), 1100));
                        contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get("元")));
                        translateNum2Raw(getMoneyString(tmp.substring(idxEnd, discount)), contentPlayStack);
                    } else {
                        contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get("元")));
                        // getMoneyString takes the first number in the whole message, so
                        // '微信支付收款12.50' plays 微信支付, 收款, 十二点五, 元; the trailing fractional zero
                        // stays silent.
                        translateNum2Raw(getMoneyString(speechData.getContent()), contentPlayStack);
                    }
                }
                contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get("收款"), 900));
                // The text before the keyword is voiced only if it is itself a key, with a gap of
                // 300 ms per character, and it is pushed last so it plays first.
                tmp = tmp.substring(0, idxEnd);
                if (contentVoiceMap.containsKey(tmp)) {
                    contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get(tmp), 300 * tmp.length()));
                }
            } else if (tmp.contains("充值")) {
                //充值语音播放；
                int idxEnd = tmp.indexOf("充值");
                if (idxEnd + 2 < tmp.length() && tmp.substring(idxEnd + 2).equals("成功")) {
                    contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get("成功"), 600));
                } else {
                    if (tmp.contains(",优惠")) {
                        int discount = tmp.indexOf(",优惠");
                        contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get("元")));
                        translateNum2Raw(getMoneyString(tmp.substring(discount)), contentPlayStack);
                        contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get(",优惠"), 1100));
                        contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get("元")));
                        translateNum2Raw(getMoneyString(tmp.substring(idxEnd, discount)), contentPlayStack);
                    } else {
                        contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get("元")));
                        translateNum2Raw(getMoneyString(speechData.getContent()), contentPlayStack);
                    }
                }
                contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get("充值"), 900));
                tmp = tmp.substring(0, idxEnd);
                if (contentVoiceMap.containsKey(tmp)) {
                    contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get(tmp), 300 * tmp.length()));
                }
            } else if (tmp.contains("号枪支付")) {
                //号枪支付语音播放；
                int idxEnd = tmp.indexOf("号枪支付");
                if (tmp.contains(",优惠")) {
                    int discount = tmp.indexOf(",优惠");
                    contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get("元")));
                    translateNum2Raw(getMoneyString(tmp.substring(discount)), contentPlayStack);
                    contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get(",优惠"), 1100));
                    contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get("元")));
                    translateNum2Raw(getMoneyString(tmp.substring(idxEnd, discount)), contentPlayStack);
                } else {
                    contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get("元")));
                    translateNum2Raw(getMoneyString(speechData.getContent().substring(idxEnd)), contentPlayStack);
                }
                contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get("号枪支付"), 1200));
                translateNum2Raw(getMoneyString(speechData.getContent().substring(0, idxEnd)), contentPlayStack);
            } else if (contentVoiceMap.containsKey(tmp)) {
                // Fallback for a message that is exactly one stored phrase, timed at 300 ms per
                // character.
                contentPlayStack.add(new SpeechSectionData(contentVoiceMap.get(tmp), 300 * tmp.length()));
            }
            // When nothing matched, no clip plays and no finish callback follows, so the head
            // entry is removed here directly.
            if (contentPlayStack.size() > 0) {
                doPlaySection();
            } else {
                curSpeechList.remove(0);
            }
        } else if (aiSpeechStatus) {
            // QUEUE_FLUSH cuts off anything the engine is still saying; the local list already
            // serialises requests, and the listener calls onSpeechFinish when this utterance ends.
            tts.speak(speechData.getContent(), TextToSpeech.QUEUE_FLUSH, ttsOptions);
        } else {
            // With neither clip mode nor a ready engine, every pending request is discarded rather
            // than left waiting for a callback that cannot come.
            curSpeechList.clear();
            ToastUtil.showToast("无法播放，请先下载/选择语音引擎");
        }
    }

    /**
     * SoundPool.play returns without waiting for the clip, so sleeping for the section's duration
     * is what spaces clips apart, blocking the calling thread for the whole announcement.
     * Recursion depth equals the number of sections; the last one hands over to onSpeechFinish.
     */
    private void doPlaySection() {
        SpeechSectionData playSection = contentPlayStack.pop();
        soundPool.play(playSection.getStreamId(), 1, 1, 0, 0, 1);
        try {
            Thread.sleep(playSection.getDuration());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (contentPlayStack.size() > 0) {
            doPlaySection();
        } else {
            onSpeechFinish();
        }
    }

    /**
     * curEngine is recorded whatever the status. Only SUCCESS, followed by a setLanguage result
     * that is neither missing-data nor not-supported, sets aiSpeechStatus true. Both settings
     * fragments are messaged by class name with fixed codes on every outcome, so they can refresh.
     */
    @Override
    public void onInit(int status) {
        curEngine = getDefaultEngine();
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.CHINA);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                //数据丢失或不支持
                ToastUtil.showToast("当前引擎不支持中文语音播报");
                aiSpeechStatus = false;
            } else {
                //初始化ok
                aiSpeechStatus = true;
            }
        }
        // 通知相关页面刷新
        MXActivityManagers.getCurrentManager().sendContextMessage(
                10,
                SettingSwitchFragment.class.getName()
        );

        MXActivityManagers.getCurrentManager().sendContextMessage(1, FacePaySettingDetailFragment.class.getName());
    }

    public TextToSpeech getTts() {
        return tts;
    }

    /**
     * Returns an empty string rather than null before any TTS exists, so callers can call equals
     * on the result.
     */
    public String getDefaultEngine() {
        if (tts != null) {
            return tts.getDefaultEngine();
        }
        return "";
    }

    //判断人工语音是否存在
    public boolean isContainWorkEngine() {
        // True only when a TTS exists and one installed engine's package name equals one of the
        // two hard-coded names; false before initSpeech has created a TTS.
        if (tts != null) {
            if (tts.getEngines() != null) {
                for (TextToSpeech.EngineInfo strEngine : tts.getEngines()) {
                    if (strEngine.name.equals("com.baidu.duersdk.opensdk") || strEngine.name.equals("com.iflytek.speechcloud")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds the back end when no engine has been recorded or the recorded one differs from the
     * system default, stopping current speech first; because initSpeech rereads sp_speech_engine,
     * a changed preference also takes effect in those cases.
     */
    public void isNeedReInitSpeech(Context context) {
        if (null == curEngine) {
            if (null != tts) {
                tts.stop();
            }
            initSpeech(context);
        } else {
            if (!curEngine.equals(getDefaultEngine())) {
                if (null != tts) {
                    tts.stop();
                }
                initSpeech(context);
            }
        }
    }

    /**
     * Runs when a request ends, from the TTS listener or doPlaySection. A cycling entry runs its
     * runnable first, which can turn cycling off; while it stays on, the same entry is rendered
     * again and keeps the head, otherwise the head is removed and the next entry, if any, starts.
     * Needs curSpeechData, which dpSpeaking sets before any callback.
     */
    final void onSpeechFinish() {
        if (curSpeechData.isCycle()) {
            curSpeechData.getRunnable().run();
            if (curSpeechData.isCycle()) {
                //循环继续
                dpSpeaking(curSpeechData);
            } else {
                curSpeechList.remove(0);
                //检查是否有语音要播放
                if (curSpeechList.size() > 0) {
                    dpSpeaking(curSpeechList.get(0));
                }
            }
        } else {
            curSpeechList.remove(0);
            if (curSpeechList.size() > 0) {
                dpSpeaking(curSpeechList.get(0));
            }
        }
    }

    /**
     * Returns the first run of digits with an optional fractional part, or "0" when there are
     * none; e.g. '押金收款请支付35.8元' gives '35.8', while in '微信支付收款100,优惠5' only 100 is found, so
     * callers pass substrings to reach the discount.
     */
    private String getMoneyString(String str) {
        Pattern p = Pattern.compile("(\\d+(\\.\\d+)?)");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return m.group(1);
        }
        return "0";
    }

    /**
     * Pushes clips from the lowest digit upward, so the highest-order word ends on top and plays
     * first. digCnt counts digits already voiced; a zero is voiced only after a voiced lower digit
     * and when the top is not already a zero clip, which silences trailing zeros and collapses
     * runs, so 1005 reads 一千零五.
     */
    private void translateNum2Raw(String num, Stack<SpeechSectionData> strSection) {
        int digCnt = 0;//数字播放个数
        if (num.contains(".")) {
            // The switch handles positions 1 and 2 counted from the right of decPart; for '12.50'
            // position 1 is the silent 0 and position 2 pushes 5, and the point clip follows only
            // if a fractional digit was voiced.
            String[] tmps = num.split("\\.");
            String intPart = tmps[0];
            String decPart = tmps[1];
            int len = decPart.length();
            for (int i = 1; i <= len; i++) {
                char t = decPart.charAt(len - i);
                switch (i) {
                    case 1:
                        if (t != '0') {
                            strSection.push(new SpeechSectionData(priceVoiceMap.get(t)));
                            digCnt++;
                        }
                        break;
                    case 2:
                        if (t == '0') {
                            if (digCnt > 0 && strSection.peek().getStreamId() != priceVoiceMap.get('0')) {
                                //不是末位零，并且前面有非零数字;
                                strSection.push(new SpeechSectionData(priceVoiceMap.get(t)));
                                digCnt++;
                            }
                        } else {
                            strSection.push(new SpeechSectionData(priceVoiceMap.get(t)));
                            digCnt++;
                        }
                        break;
                }
            }
            if (digCnt > 0) {
                strSection.push(new SpeechSectionData(priceVoiceMap.get(999)));
            }
            num = intPart;
            //整数部分重新计数
            digCnt = 0;
        }
        int len = num.length();

        // i counts positions from the right: 1 units, 2 tens, 3 hundreds, 4 thousands, 5
        // ten-thousands, with 6 and 7 reusing the tens and hundreds words below that 万; positions
        // above 7 reach default and push nothing.
        for (int i = 1; i <= len; i++) {
            char t = num.charAt(len - i);
            switch (i) {
                case 1:
                    if (t != '0') {
                        strSection.push(new SpeechSectionData(priceVoiceMap.get(t)));
                        digCnt++;
                    } else {
                        // A lone zero, such as the integer part of '0.5', is still voiced, so 0.5
                        // reads 零点五.
                        if (i == len) {
                            strSection.push(new SpeechSectionData(priceVoiceMap.get(t)));
                        }
                    }
                    break;
                case 2:
                case 6:
                    if (t == '0') {
                        if (digCnt > 0 && strSection.peek().getStreamId() != priceVoiceMap.get('0')) {
                            //不是末位零，并且前面有非零数字;
                            strSection.push(new SpeechSectionData(priceVoiceMap.get(t)));
                            digCnt++;
                        }
                    } else {
                        // 十 goes below the digit so the digit plays first; a leading 1 in this
                        // position is dropped, so 12 reads 十二 while 112 reads 一百一十二.
                        strSection.push(new SpeechSectionData(priceVoiceMap.get(10)));
                        digCnt++;
                        if (t == '1') {
                            if (i < len) {
                                strSection.push(new SpeechSectionData(priceVoiceMap.get(t)));
                            }
                        } else {
                            strSection.push(new SpeechSectionData(priceVoiceMap.get(t)));
                        }
                    }
                    break;
                case 3:
                case 7:
                    if (t == '0') {
                        if (digCnt > 0 && strSection.peek().getStreamId() != priceVoiceMap.get('0')) {
                            //不是末位零，并且前面有非零数字;
                            strSection.push(new SpeechSectionData(priceVoiceMap.get(t)));
                            digCnt++;
                        }
                    } else {
                        strSection.push(new SpeechSectionData(priceVoiceMap.get(100)));
                        strSection.push(new SpeechSectionData(priceVoiceMap.get(t)));
                        digCnt++;
                    }
                    break;
                case 4:
                    if (t == '0') {
                        if (digCnt > 0 && strSection.peek().getStreamId() != priceVoiceMap.get('0')) {
                            //不是末位零，并且前面有非零数字;
                            strSection.push(new SpeechSectionData(priceVoiceMap.get(t)));
                            digCnt++;
                        }
                    } else {
                        strSection.push(new SpeechSectionData(priceVoiceMap.get(1000)));
                        strSection.push(new SpeechSectionData(priceVoiceMap.get(t)));
                        digCnt++;
                    }
                    break;
                // 万 is pushed even when this digit is 0 because higher positions still need it;
                // for 100000 positions 1 to 5 leave only 万, then position 6 adds 十 without its
                // leading 1, giving 十万.
                case 5:
                    //万位
                    strSection.push(new SpeechSectionData(priceVoiceMap.get(10000)));
                    if (t != '0') {
                        strSection.push(new SpeechSectionData(priceVoiceMap.get(t)));
                        digCnt++;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
