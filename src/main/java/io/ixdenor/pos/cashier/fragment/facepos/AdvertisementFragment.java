/*
 * Shows rotating image and video advertisements from the shared CashierPool.advertisementResult
 * list and routes taps, keys and scanned codes into face or code payment. A one-second check task
 * moves images on after each item's display seconds. Videos cancel that task and restart rotation
 * from the completion listener. A video file missing from external storage is downloaded before it
 * plays, and unused local files are pruned once per created view. Lifecycle callbacks start and
 * stop rotation, playback and the scanner (built-in camera or FaceAction scanner, chosen by
 * preferences), and sp_face_mode decides between a default pay prompt and switching to
 * FacePayFragment.
 */
package io.ixdenor.pos.cashier.fragment.facepos;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.drasatro.aspectj.annotation.MXRunOnCache;
import com.drasatro.aspectj.annotation.MXRunOnSchedule;
import com.drasatro.frame.thread.MXThreadManager;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.aspectj.MXRunOnUI;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.app.face.FaceAction;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.AdvertisementData;
import io.ixdenor.pos.cashier.view.CodeScanner;
import io.ixdenor.pos.cashier.view.IconTextView;
import io.ixdenor.pos.cashier.view.MXScanView;
import io.ixdenor.pos.cashier.view.MXVideoView;

import java.io.File;

@MXInjectLayout(R.layout.fragment_advertisement)
public class AdvertisementFragment extends MXBaseFragment<MXBaseData> implements QRCodeView.Delegate{
    /**
     * Message ids matched by the MXBindHandler annotations below; OPERATE_ERROR and the others
     * arrive as context messages rather than direct calls.
     */
    public static final int GO_SETTING = 1;
    public static final int FRESH_AD = 2;
    public static final int KEY_GO_PAY = 3;
    public static final int RESET_STATUS = 4;
    public static final int GET_FACE_CODE_SUCCESS = 6;
    public static final int OPERATE_ERROR = 7;//操作出错
    public static final int KEY_FACE_PAY = 8;
    @MXBindView(R.id.imgAd)
    private ImageView imgAd;
    @MXBindView(R.id.videoAd)
    private MXVideoView videoAd;
    @MXBindView(R.id.flBottomTips)
    private FrameLayout flBottomTips;
    @MXBindView(R.id.mxScanView)
    private MXScanView mxScanView;
    private CodeScanner codeScanner;
    @MXBindView(R.id.vEmpty)
    private View vEmpty;
    @MXBindView(R.id.tvTop)
    private TextView tvTop;
    @MXBindView(R.id.tvCenter)
    private TextView tvCenter;
    @MXBindView(R.id.imbFacePay)
    private ImageButton imbFacePay;
    @MXBindView(R.id.itvMute)
    private IconTextView itvMute;
    @MXBindView(R.id.pgbLoadingVideo)
    private ProgressBar pgbLoadingVideo;//视频加载进度
    /**
     * Guard read and set by onFacePay and cleared by launchFacePay and by the OPERATE_ERROR
     * handler.
     */
    private boolean canNotOperate = false;

    AudioManager mAudioManager;

    /**
     * Time at which the current image started showing; doDisplayAD measures its display seconds
     * from here.
     */
    private long lastTime;
    private AdvertisementData curAd;
    /**
     * Set by the video error listener and read when a download completes, so a video that failed
     * to play re-enters rotation once its file arrives.
     */
    private boolean isVideoPlayError;
    /**
     * Generation counter for downloads: each new request increments it, and a completion only
     * displays if its captured value still matches, so a slow earlier download cannot replace a
     * newer advertisement.
     */
    private int downLoadIndex;
    /**
     * Player handed over by the prepared listener; mute() changes its volume directly, so it is
     * null until the first video is prepared.
     */
    private MediaPlayer curMediaPlayer;
    private boolean isMute;//音量是否静音
    private boolean isNeed2DeleteAdv = true;//是否需要删除本地未使用的广告文件
    private boolean isNeedShowAdTips = true;//是否需要显示无广告时的不可用小提示
    private long keyTime;//上次的按键时间


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileDownloader.setup(getActivity());
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset on each new view so deleteUnusedAdv prunes the cache once for this view.
        isNeed2DeleteAdv = true;
        videoAd.setOnCompletionListener(mediaPlayer -> videoPlayFinish());
        // Returning true marks the error as handled; rotation waits for a download completion or
        // other trigger instead of a completion callback.
        videoAd.setOnErrorListener((mp, what, extra) -> {
            isVideoPlayError = true;
            return true;
        });
        videoAd.setOnPreparedListener(mp -> {
            videoAd.setVideoMeasure(mp.getVideoWidth(), mp.getVideoHeight());
            curMediaPlayer = mp;
            // New players take the current mute state here, because the mute toggle only reaches
            // the player that existed when it was pressed.
            if (isMute) {
                curMediaPlayer.setVolume(0, 0);
            } else {
                curMediaPlayer.setVolume(1, 1);
            }
        });
        // The scanner delegate and CodeScanner exist only on devices with an inner camera;
        // startCameraUIThread relies on codeScanner, so it is only reached on that branch.
        if (PhoneModelUtil.isExistInnerCameraScan()) {
            mxScanView.setDelegate(this);
            codeScanner = new CodeScanner(getActivity());
            codeScanner.setScannerListener(this::onScanQRCodeSuccess);
        }
    }

    //region 生命周期
    @Override
    protected void onShow() {
        super.onShow();
        Bundle bundle = new Bundle();
        // Filter is 1 by default and 11 when sp_face_mode is 1, sent in a bundle with context
        // message 19.
        int filter = 1;
        if (MXUtilsPreferences.getInt("sp_face_mode") == 1) {
            filter = 11;
        }
        bundle.putInt("filter", filter);
        MXActivityManagers.getCurrentManager().sendContextMessage(19, bundle);
        if (MXUtilsPreferences.getBooleanTrue("sp_use_banner")) {
            FaceAction.updateBannerState(2);
        }
        getManager().setLastTag(null);
        isMute = MXUtilsPreferences.getBooleanFalse("sp_ad_mute");
        // Volume is stored as a string and parsed, with "7" used when no value has been saved,
        // then applied to the music stream the video plays on.
        curVolume = Integer.parseInt(MXUtilsPreferences.getString("sp_ad_volume", "7"));
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_PLAY_SOUND);
        if (isMute) {
            itvMute.setText(getResources().getString(R.string.adv_volume_mute));
        } else {
            itvMute.setText(getResources().getString(R.string.adv_volume));
        }
        // The hasScheduledTask check stops a second refresh schedule from starting each time the
        // fragment is shown again.
        if (isVisible() && !MXThreadManager.hasScheduledTask(FRESH_ADVERTISEMENT_TASK)) {
            updateAdvertisement();
        }
        pgbLoadingVideo.setVisibility(View.GONE);
        if (MXUtilsPreferences.getInt("sp_face_mode") == 1) {
            flBottomTips.setVisibility(View.VISIBLE);
            // With face mode 1, an empty or missing list shows the default prompt instead of
            // advertisements; otherwise the prompt is hidden and rotation starts.
            if (CashierPool.advertisementResult != null && CashierPool.advertisementResult.getBeforePay().size() != 0) {
                updateDefaultUIShowStatus(View.GONE);
                displayAD();
            } else {
                updateDefaultUIShowStatus(View.VISIBLE);
            }
            if (MXUtilsPreferences.getBooleanTrue("sp_use_scan_pay")) {
                // Inner camera scanning needs both the device check and the preference; if either
                // fails, the FaceAction code scanner is used instead.
                if (PhoneModelUtil.isExistInnerCameraScan() && MXUtilsPreferences.getBooleanTrue("sp_use_inner_scan")) {
                    //延迟500毫秒打开软件内置摄像头扫码功能
                    startCameraInHalfSec();
                } else {
                    FaceAction.startCodeScanner();
                }
            }
        } else {
            updateDefaultUIShowStatus(View.GONE);
            flBottomTips.setVisibility(View.GONE);
            if (CashierPool.advertisementResult != null && CashierPool.advertisementResult.getBeforePay().size() != 0) {
                displayAD();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVisible()) {
            // Cancelling the check task stops image rotation while paused; onResume calls
            // displayAD to schedule it again.
            MXThreadManager.cancelScheduledTask(FRESH_CHECK_ADVERTISEMENT_TASK);
            videoAd.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting keyTime here means the payment key is ignored for 2000 ms after resuming,
        // through the check in onKeyMainPay.
        keyTime = System.currentTimeMillis();
        if (isVisible() && CashierPool.advertisementResult != null && CashierPool.advertisementResult.getBeforePay().size() != 0) {
            displayAD();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops rotation, playback and the same scanner that onShow chose, so nothing keeps
        // running behind another fragment.
        if (hidden) {
            MXThreadManager.cancelScheduledTask(FRESH_CHECK_ADVERTISEMENT_TASK);
            videoAd.stopPlayback();
            videoAd.setVisibility(View.GONE);
            pgbLoadingVideo.setVisibility(View.GONE);

            if (MXUtilsPreferences.getInt("sp_face_mode") == 1) {
                if (PhoneModelUtil.isExistInnerCameraScan() && MXUtilsPreferences.getBooleanTrue("sp_use_inner_scan")) {
                    mxScanView.stopCamera();
                } else {
                    FaceAction.stopCodeScanner();
                }
            }
        }
    }
    //endregion

    //region 刷新广告相关
    private static final String FRESH_ADVERTISEMENT_TASK = "fresh_advertisement";
    private static final String FRESH_CHECK_ADVERTISEMENT_TASK = "fresh_check_advertisement";

    /**
     * The annotation value is the key that onShow passes to hasScheduledTask; the period is 3 * 60
     * * 1000 ms, which is three minutes.
     */
    @MXRunOnSchedule(period = 3 * 60 * 1000, value = FRESH_ADVERTISEMENT_TASK)
    public void updateAdvertisement() {
        HttpAction.getAdvertisement();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @MXBindHandler(GO_SETTING)
    public void go2Setting() {
        getManager().changeFragment(FacePaySettingFragment.class);
    }

    @MXBindHandler(RESET_STATUS)
    public void resetStatus() {
        // Clearing the shared list makes later onShow, onResume and freshAD calls treat the screen
        // as having no advertisements.
        CashierPool.advertisementResult = null;
        isNeedShowAdTips = true;
        curAd = null;
        MXThreadManager.cancelScheduledTask(FRESH_CHECK_ADVERTISEMENT_TASK);
        imgAd.setImageResource(R.color.black);
        videoAd.stopPlayback();
    }

    /**
     * Shop name is filled in only when the prompt is being shown and a login result exists; hiding
     * just changes visibility.
     */
    public void updateDefaultUIShowStatus(int showStatus) {
        if (showStatus == View.VISIBLE && CashierPool.loginResult != null) {
            tvTop.setText(CashierPool.loginResult.getShopInfo().getShopName());
        }
        vEmpty.setVisibility(showStatus);
        tvTop.setVisibility(showStatus);
        tvCenter.setVisibility(showStatus);
        imbFacePay.setVisibility(showStatus);
    }

    @MXBindHandler(FRESH_AD)
    public void freshAD() {
        // isNeedShowAdTips makes the empty-list handling run once: the toast and the switch away
        // run on the first empty refresh, and repeat empty refreshes do nothing until
        // advertisements return.
        if (CashierPool.advertisementResult == null || CashierPool.advertisementResult.getBeforePay().size() == 0) {
            if (isNeedShowAdTips) {
                ToastUtil.showToast("没有可播放的广告，可前往后台设置");
                videoAd.setVisibility(View.GONE);
                itvMute.setVisibility(View.GONE);
                imgAd.setVisibility(View.GONE);
                if (MXUtilsPreferences.getInt("sp_face_mode") == 1) {
                    updateDefaultUIShowStatus(View.VISIBLE);
                } else {
                    updateDefaultUIShowStatus(View.GONE);
                    getManager().changeFragment(FacePayFragment.class);
                }
                isNeedShowAdTips = false;
            }
        } else {
            // Coming back from the empty state posts GET_FACE_CODE_SUCCESS addressed by
            // FacePayFragment's class name and re-arms the empty-state handling.
            if (!isNeedShowAdTips) {
                MXActivityManagers.getCurrentManager().sendContextMessage(GET_FACE_CODE_SUCCESS, FacePayFragment.class.getName());
                isNeedShowAdTips = true;
            }
            if (MXUtilsPreferences.getInt("sp_face_mode") == 0) {
                imgAd.setVisibility(View.VISIBLE);
                videoAd.setVisibility(View.VISIBLE);
            } else if (MXUtilsPreferences.getInt("sp_face_mode") == 1) {
                updateDefaultUIShowStatus(View.GONE);
            }
            // Runs only when the list is non-empty, which deleteUnusedAdv needs because it reads
            // getBeforePay() without a null check.
            deleteUnusedAdv();
            if (isVisible()) {
                // Clearing curAd makes doDisplayAD restart at the first item of the refreshed list
                // rather than look up an item from the old one.
                curAd = null;
                displayAD();
            }
        }
    }

    public void deleteUnusedAdv() {
        // The flag is dropped before the scan, so the directory is cleaned once per created view
        // even when listFiles returns null.
        if (isNeed2DeleteAdv) {
            isNeed2DeleteAdv = false;
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/brilezo/mxPos/adv/");
            if (file.isDirectory()) {//更新广告后 删除本地无用的文件
                File[] files = file.listFiles();
                if (files == null) {
                    return;
                }
                for (File curFile : files) {
                    boolean isNeedDelete = true;
                    for (AdvertisementData data : CashierPool.advertisementResult.getBeforePay()) {
                        // A file is kept only if some video entry (material type 2) has a URL
                        // ending in its name; for example "clip.mp4" survives while any video URL
                        // ends with "clip.mp4", and image entries never protect a file.
                        if (data.getMaterialType() == 2 && data.getUrl().endsWith(curFile.getName())) {
                            isNeedDelete = false;
                            break;
                        }
                    }
                    if (isNeedDelete) {
                        curFile.delete();
                    }
                }
            }
        }
    }

    @MXBindHandler(KEY_GO_PAY)
    public void keyGoPay() {
        if (isVisible()) {
            onMainPay();
        }
    }

    //endregion

    //region 广告展示相关

    public void displayAD() {
        // Returning while the check task exists stops repeated displayAD calls from starting
        // overlapping schedules.
        if (MXThreadManager.hasScheduledTask(FRESH_CHECK_ADVERTISEMENT_TASK)) {
            return;
        }
        doDisplayAD();
    }

    /**
     * The key string is the same as FRESH_CHECK_ADVERTISEMENT_TASK, so cancelScheduledTask with
     * that constant stops this method.
     */
    @MXRunOnSchedule(period = 1000, value = "fresh_check_advertisement")
    public void doDisplayAD() {
        // With no current item the first entry is shown; the list must be non-empty here, which
        // every caller checks except videoPlayFinish.
        if (curAd == null) {
            lastTime = System.currentTimeMillis();
            curAd = CashierPool.advertisementResult.getBeforePay().get(0);
            onDisplay();
        } else if (curAd.getMaterialType() == 2) {//视频播放 可以播放完整个视频
            curAd = getNextAdv();
            onDisplay();
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            // The 200 ms slack allows for the one-second tick: with getDisplaySecond() = 5 the
            // image changes once 4800 ms have elapsed, so a tick at 4900 ms changes it instead of
            // waiting for the next one near 5900 ms.
            if (currentTimeMillis - lastTime - curAd.getDisplaySecond() * 1000 >= -200) {
                lastTime = currentTimeMillis;
                curAd = getNextAdv();
                onDisplay();
            }
        }
    }

    private AdvertisementData getNextAdv() {
        int size = CashierPool.advertisementResult.getBeforePay().size();
        // Wraps from the last entry to index 0; if curAd is not in the list, indexOf gives -1,
        // which increments to 0, so rotation restarts at the first item.
        int index = CashierPool.advertisementResult.getBeforePay().indexOf(curAd);
        if (index == size - 1) {
            index = 0;
        } else {
            index++;
        }
        return CashierPool.advertisementResult.getBeforePay().get(index);
    }

    @MXRunOnUI
    public void onDisplay() {
        if (curAd == null) {
            return;
        }
        // Material type 1 is handled as an image and every other type as a video; a failed image
        // load shows the launcher_page mipmap.
        if (curAd.getMaterialType() == 1) {
            GlideApp.with(getActivity()).load(curAd.getUrl()).fitCenter().error(R.mipmap.launcher_page).into(imgAd);
            imgAd.setVisibility(View.VISIBLE);
            videoAd.setVisibility(View.GONE);
            itvMute.setVisibility(View.GONE);
        } else {
            // Video items stop the check task so rotation waits for playback to end instead of
            // timing the video out.
            MXThreadManager.cancelScheduledTask(FRESH_CHECK_ADVERTISEMENT_TASK);
            if (curAd.getUrl() == null || curAd.getUrl().isEmpty()) {
                return;
            }
            // The file name is the URL's last path segment with its leading slash, so
            // "…/ads/clip.mp4" is cached as the adv directory plus "/clip.mp4".
            String videoName = curAd.getUrl().substring(curAd.getUrl().lastIndexOf("/"));
            String videoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/brilezo/mxPos/adv/";
            String fullFileName = videoPath + videoName;
            imgAd.setVisibility(View.GONE);
            videoAd.setVisibility(View.VISIBLE);
            itvMute.setVisibility(View.VISIBLE);
            File file = new File(fullFileName);
            if (file.exists()) {
                videoAd.setVideoPath(fullFileName);
                videoAd.start();
            } else {
                // The counter wraps from 101 to 0, keeping it small while still differing from the
                // value captured by the previous request.
                downLoadIndex++;
                if (downLoadIndex > 100) {
                    downLoadIndex = 0;
                }
                downloadVideo(curAd.getUrl(), fullFileName, downLoadIndex);
            }
        }
    }

    private void videoPlayFinish() {
        isVideoPlayError = false;
        AdvertisementData advData = getNextAdv();
        // The completed video is still curAd here; for an image, displayAD runs doDisplayAD, whose
        // video branch advances to that image and restarts the one-second check task, with
        // lastTime freshly set.
        if (advData.getMaterialType() == 1) {
            lastTime = System.currentTimeMillis();
            displayAD();
        } else {
            curAd = advData;
            onDisplay();
        }
    }

    private void downloadVideo(String videoUrl, final String fullFileName, final int downLoadIndex) {
        pgbLoadingVideo.setVisibility(View.VISIBLE);
        FileDownloader.getImpl().create(videoUrl).setPath(fullFileName).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                pgbLoadingVideo.setVisibility(View.GONE);
                // Only the most recent download request may display; an older one just leaves its
                // file in the cache for later playback.
                if (isVisible() && AdvertisementFragment.this.downLoadIndex == downLoadIndex) {
                    onDisplay();
                }
                // A video that failed to play is retried through displayAD once any download
                // finishes.
                if (isVideoPlayError && isVisible()) {
                    displayAD();
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // A failed download skips on to the next advertisement.
                pgbLoadingVideo.setVisibility(View.GONE);
                if (isVisible()) {
                    ToastUtil.showToast("广告视频下载 error");
                    videoPlayFinish();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                // The warn callback is treated the same as a failed download.
                pgbLoadingVideo.setVisibility(View.GONE);
                if (isVisible()) {
                    ToastUtil.showToast("广告视频下载 warn");
                    videoPlayFinish();
                }
            }
        }).start();

    }

    //endregion

    //region 点击事件区

    @MXBindHandler(KEY_FACE_PAY)
    public synchronized void onKeyMainPay() {
        // Key presses less than 2000 ms apart are dropped, and synchronized keeps two racing
        // presses from both passing the check.
        if (System.currentTimeMillis() - keyTime < 2000) {
            return;
        }
        keyTime = System.currentTimeMillis();
        onMainPay();
    }

    @MXBindClick(value = R.id.imgAd, interval = 2000)
    public void onMainPay() {
        // In face mode 1 a tap pays only when sp_ad_clickable allows it; in any other mode it
        // switches to FacePayFragment.
        if (MXUtilsPreferences.getInt("sp_face_mode") == 1) {
            if (MXUtilsPreferences.getBooleanTrue("sp_ad_clickable")) {
                onFacePay();
            }
        } else {
            getManager().changeFragment(FacePayFragment.class);
        }
    }

    @MXBindClick(value = R.id.flBottomTips, interval = 2000)
    public void flBottomTips() {
        onFacePay();
    }

    @MXBindClick(value = R.id.imbFacePay, interval = 2000)
    public void onDefaultFacePay() {
        onFacePay();
    }

    public void onFacePay() {
        // Payment needs face auth info from FaceAction; without it the toast is shown and
        // canNotOperate is left unchanged.
        if (FaceAction.getAuthInfoData() == null) {
            ToastUtil.showToast("门店未配置刷脸支付设置");
            return;
        }
        if (canNotOperate) {
            return;
        }
        canNotOperate = true;
        launchFacePay();
    }

    public void launchFacePay() {
        canNotOperate = false;
        FaceAction.launchFacePay();
    }

    @MXBindHandler(GET_FACE_CODE_SUCCESS)
    public void getFaceCodeSuccess(Bundle bundle) {
        // A missing faceCode arrives as an empty string and is uploaded with type 1; scanned codes
        // use type 2.
        String faceCode = bundle.getString("faceCode", "");
        HttpAction.uploadAuthCode(faceCode, 1);
    }

    //endregion

    //region 音量控制及音频播放控制
    private int curVolume;
    @MXBindClick(value = R.id.itvMute, interval = 200)
    public void mute() {
        // IllegalStateException from the player is caught, so a player in a bad state cannot crash
        // the toggle; the new state is saved only when no exception occurs.
        try {
            if (isMute) {
                itvMute.setText(getResources().getString(R.string.adv_volume));
                AdvertisementFragment.this.isMute = false;
                if (curMediaPlayer != null) {
                    curMediaPlayer.setVolume(1, 1);
                }
            } else {
                AdvertisementFragment.this.isMute = true;
                itvMute.setText(getResources().getString(R.string.adv_volume_mute));
                if (curMediaPlayer != null) {
                    curMediaPlayer.setVolume(0, 0);
                }
            }
            // Saving here lets onShow restore the mute state the next time the fragment appears.
            MXUtilsPreferences.saveBoolean("sp_ad_mute", isMute);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    //endregion

    @MXBindHandler(OPERATE_ERROR)
    public void onNetError() {
        canNotOperate = false;
    }

    //region 扫码枪和内置摄像头扫码
    @Override
    public void onStop() {
        super.onStop();
        // Stops whichever scanner onShow started in face mode 1, using the same device and
        // preference test.
        if (MXUtilsPreferences.getInt("sp_face_mode") == 1) {
            if (PhoneModelUtil.isExistInnerCameraScan() && MXUtilsPreferences.getBooleanTrue("sp_use_inner_scan")) {
                mxScanView.stopCamera();
            } else {
                FaceAction.stopCodeScanner();
            }
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Bundle bundle = new Bundle();
        // Sound id 18 is sent in a bundle with context message 21 for every scan, before the
        // result is checked.
        bundle.putInt("soundID", 18);
        MXActivityManagers.getCurrentManager().sendContextMessage(21, bundle);
        // The camera is stopped at once and restarted after 2000 ms whatever the result, so the
        // same code is not read again right away.
        mxScanView.stopCamera();
        startCameraIn2Sec();
        if (result.isEmpty()) {
            ToastUtil.showToast("扫码异常，请重试");
        } else {
            // Only numeric codes of 16 to 24 characters are uploaded: an 18-digit code passes,
            // while 12 digits or any letter shows the rescan toast.
            if (result.length() < 16 || result.length() > 24 || MXUtils.isNotNumber(result)) {
                ToastUtil.showToast("请扫正确的付款码");
                return;
            }
            HttpAction.uploadAuthCode(result, 2);
        }
    }

    /**
     * Called from onShow so the inner camera starts 500 ms after the fragment is shown.
     */
    @MXRunOnCache(500)
    public void startCameraInHalfSec() {
        startCameraUIThread();
    }

    @MXRunOnCache(2000)
    public void startCameraIn2Sec() {
        startCameraUIThread();
    }

    @MXRunOnUI
    private void startCameraUIThread() {
        mxScanView.startCamera();
        mxScanView.startSpotAndShowRect();
        codeScanner.requestFocus();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtil.showToast("扫码摄像头打开异常");
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }
    //endregion
}
