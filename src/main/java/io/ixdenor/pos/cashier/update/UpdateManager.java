/*
 * Runs the update flow from check to install. The check goes to HttpAction.checkUpdate, which
 * calls showUpdate with a newer build; offer shows the dialog on the UI thread, and download
 * starts the transfer. The download listener never touches the UI itself: it sends message 99
 * bundles, and MainActivity passes them back to downloading, which shows progress, closes the
 * dialog and starts install. The isDownloading flag, shared across these steps, blocks a second
 * check or download until downloading sees a completed or failed status. A single static instance
 * keeps that flag and a fallback activity alive across screens.
 */
package io.ixdenor.pos.cashier.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import info.brilezo.anframe.app.MXCompatActivity;
import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.dialog.ConfirmInfoDialog;
import io.ixdenor.pos.cashier.dialog.ProgressDialog;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.http.HttpAction;

import java.io.File;

/**
 * Checks the update server for a newer build, asks the user, downloads the apk and opens the
 * system installer.
 * <p>
 * The check is HttpAction.checkUpdate, which tells the user when the app is up to date and hands
 * a newer build to showUpdate as a JSON object: versionCode (int), versionName, url (the apk),
 * content (what changed) and force (1 when the old build may no longer be used).
 * <p>
 * Download progress travels as MainActivity message 99 (UPDATE_DOWNLOAD), which hands the bundle
 * back to downloading: "status" is one of the DOWNLOAD_* values, with "soFar" and "total" in
 * bytes while running and "path" when complete.
 */
public class UpdateManager {

    /**
     * Values of the bundle's "status" key; downloading treats any value other than the first two
     * as a failure.
     */
    public static final int DOWNLOAD_PROGRESS = 0;
    public static final int DOWNLOAD_COMPLETED = 1;
    public static final int DOWNLOAD_ERROR = 2;

    private static final int UPDATE_DOWNLOAD = 99;

    /**
     * The one shared manager; init and getInstance are synchronized so that two threads cannot
     * each create one.
     */
    private static UpdateManager instance;

    /**
     * Fallback used by currentActivity when no activity is in front; init replaces it, and it may
     * be null when getInstance built the manager with no current activity.
     */
    private Activity activity;
    /**
     * Set when a download starts and cleared only in downloading on the completed or failed
     * status, so if those messages never arrive it stays set and check keeps refusing.
     */
    private boolean isDownloading;

    private UpdateManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates the manager, or points the existing one at the given activity.
     */
    public static synchronized UpdateManager init(Activity activity) {
        if (instance == null) {
            instance = new UpdateManager(activity);
        } else {
            instance.activity = activity;
        }
        return instance;
    }

    /**
     * The manager, made on first use for the activity in front.
     */
    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager(MXActivityManagers.getCurrentActivity());
        }
        return instance;
    }

    /**
     * Asks the server for the latest build. With isShowTips the user is told when there is no
     * newer build; without it only a newer build is shown.
     */
    public void check(boolean isShowTips) {
        // While a download runs no new check is sent, so a second dialog cannot start a second
        // download; the toast appears only when the user asked.
        if (isDownloading) {
            if (isShowTips) {
                ToastUtil.showToast("新版本正在下载中");
            }
            return;
        }
        HttpAction.checkUpdate(isShowTips);
    }

    /**
     * The check made without the user asking, at the login screen.
     */
    public void checkInBackground(boolean isShowTips) {
        check(isShowTips);
    }

    /**
     * Offers the newer build that HttpAction.checkUpdate found: info is the server's answer
     * (versionCode, versionName, url, content, force). It may be called from any thread.
     */
    public void showUpdate(JSONObject info) {
        // A null answer is dropped before any thread switch.
        if (info == null)
            return;
        // Dialogs must be created on the UI thread, and the HTTP answer may arrive on another one.
        MXActivityManagers.runOnUiThread(() -> offer(info));
    }

    private void offer(JSONObject info) {
        // The version is compared again here, so an answer that is not newer, or has no apk url,
        // shows nothing. Example: server versionCode 12 against an installed 12 returns at once,
        // while 13 goes on to the dialog.
        Activity current = currentActivity();
        String url = info.getString("url");
        if (current == null || url == null || url.isEmpty()
                || info.getIntValue("versionCode") <= CashierApplication.getVersionCode(current)) {
            return;
        }
        String versionName = info.getString("versionName");
        String content = info.getString("content");
        // A missing version name or empty content is left out of the text rather than shown as
        // "null".
        String text = "发现新版本" + (versionName == null ? "" : "V" + versionName)
                + (content == null || content.isEmpty() ? "" : "\n" + content);
        if (info.getIntValue("force") == 1) {
            // A forced update offers only the download.
            ConfirmInfoDialog dialog = (ConfirmInfoDialog) ((MXCompatActivity) current).showDialog(ConfirmInfoDialog.class);
            // initData waits for the first show, when the dialog's views exist; the listener
            // removes itself so that a later re-show does not set the text again.
            dialog.setOnShowListener(f -> {
                dialog.setOnShowListener(null);
                dialog.initData(text, () -> download(url));
            });
        } else {
            YesOrNoDialog dialog = (YesOrNoDialog) ((MXCompatActivity) current).showDialog(YesOrNoDialog.class);
            dialog.setOnShowListener(f -> {
                dialog.setOnShowListener(null);
                // A non-forced update leaves the choice to the user: OK downloads and cancel does
                // nothing, so the next check offers it again.
                dialog.initData(text, new YesOrNoDialog.OkListener() {
                    @Override
                    public void onOk() {
                        download(url);
                    }

                    @Override
                    public void onCancel() {
                    }
                }, "立即更新", "以后再说");
            });
        }
    }

    /**
     * Downloads the apk into brilezo/mxPos/update; progress goes out as message 99.
     */
    private void download(String url) {
        // This second flag check also guards against two taps on the same dialog each starting a
        // transfer.
        Activity current = currentActivity();
        if (current == null || isDownloading)
            return;
        isDownloading = true;
        // The fixed file name means each download overwrites the last apk in that folder.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/brilezo/mxPos/update/cashier.apk";
        // FileDownloader is set up here with the current activity before each use, not once at
        // application start.
        FileDownloader.setup(current);
        FileDownloader.getImpl().create(url).setPath(path).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                sendProgress(soFarBytes, totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                sendProgress(soFarBytes, totalBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Bundle bundle = new Bundle();
                bundle.putInt("status", DOWNLOAD_COMPLETED);
                // The listener's own target path is sent, so install opens the file the library
                // actually wrote.
                bundle.putString("path", task.getTargetFilePath());
                MXActivityManagers.sendContextMessage(UPDATE_DOWNLOAD, bundle);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // A pause is reported as a failure, which clears isDownloading so that the user
                // can start again.
                sendError();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                ExceptionUtil.doException("", e);
                sendError();
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                // The same file is already being downloaded; its own messages follow.
            }
        }).start();
    }

    /**
     * Builds a progress bundle; the byte counts are ints as the listener gives them.
     */
    private void sendProgress(int soFar, int total) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", DOWNLOAD_PROGRESS);
        bundle.putInt("soFar", soFar);
        bundle.putInt("total", total);
        MXActivityManagers.sendContextMessage(UPDATE_DOWNLOAD, bundle);
    }

    private void sendError() {
        Bundle bundle = new Bundle();
        bundle.putInt("status", DOWNLOAD_ERROR);
        MXActivityManagers.sendContextMessage(UPDATE_DOWNLOAD, bundle);
    }

    /**
     * Shows the download's state: a progress dialog with the percentage while it runs, then the
     * installer, or a toast when it failed.
     */
    public void downloading(Bundle bundle) {
        Activity current = currentActivity();
        if (bundle == null || current == null)
            return;
        MXCompatActivity compatActivity = (MXCompatActivity) current;
        // The bundle only comes back through MainActivity's message handler, on that activity's
        // thread.
        switch (bundle.getInt("status")) {
            case DOWNLOAD_PROGRESS: {
                int total = bundle.getInt("total");
                // The product is taken in long so that byte counts above about 21 MB cannot
                // overflow an int when multiplied by 100. Example: soFar 5,242,880 of total
                // 20,971,520 gives 25. A total of zero or less, which pending may report, shows
                // 0%.
                int percent = total > 0 ? (int) (bundle.getInt("soFar") * 100L / total) : 0;
                String text = "正在下载新版本 " + percent + "%";
                // showDialog is called on every progress update and returns the dialog to update.
                ProgressDialog dialog = (ProgressDialog) compatActivity.showDialog(ProgressDialog.class);
                // The text view exists only once the dialog is shown the first time.
                if (dialog.textView != null) {
                    dialog.setText(text);
                } else {
                    dialog.setOnShowListener(f -> {
                        dialog.setOnShowListener(null);
                        dialog.setText(text);
                    });
                }
                break;
            }
            case DOWNLOAD_COMPLETED:
                // The flag is cleared before install, so a failed install still lets the user
                // download again.
                isDownloading = false;
                compatActivity.closeDialog(ProgressDialog.class);
                // A missing path becomes an empty File, which does not exist, so install shows its
                // toast instead of throwing.
                install(current, new File(bundle.getString("path", "")));
                break;
            default:
                isDownloading = false;
                compatActivity.closeDialog(ProgressDialog.class);
                ToastUtil.showToast("新版本下载失败，请稍后重试");
                break;
        }
    }

    /**
     * Opens the system installer for the apk, through the app's FileProvider from Android 7 on.
     */
    private void install(Activity current, File apk) {
        // The check catches a file deleted between the download and this call.
        if (!apk.exists()) {
            ToastUtil.showToast("安装包不存在，请重新下载");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The flag is needed because the installer runs as a separate task from this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N on, file URIs cannot leave the app, so the apk goes out as a
                // content URI through the provider registered under the package name plus
                // ".fileprovider". Read permission is granted on the intent.
                uri = FileProvider.getUriForFile(current, current.getPackageName() + ".fileprovider", apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            current.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            ToastUtil.showToast("无法打开安装程序");
        }
    }

    /**
     * Prefers the activity in front, so dialogs land on the visible screen, and falls back to the
     * stored one.
     */
    private Activity currentActivity() {
        Activity current = MXActivityManagers.getCurrentActivity();
        return current != null ? current : activity;
    }
}
