/*
 * Downloads an installer package to one fixed file on external storage and shows its progress. It
 * installs the package only when the file's signature hash matches one of two configured hashes. A
 * tap on the button or on the progress text calls startDownload, which installs a finished file,
 * pauses a running task, or starts or resumes one. Download callbacks post messages to
 * mDownloadHandler, which updates the bar, the status flags and the saved resume sizes on the main
 * thread. The static callback gets onAttach when the configured store package is added, and gets
 * onDetach when the user leaves, no URL is configured, or the user taps again after a failed
 * check.
 */
package com.sdk.plugable.game.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.digital.gamesdk.R;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.sdk.plugable.ability.download.DownLoadListener;
import com.sdk.plugable.ability.download.DownLoadManager;
import com.sdk.plugable.ability.download.DownLoadTask;
import com.sdk.plugable.game.callback.AttachListener;
import com.sdk.plugable.game.support.AppUtils;
import com.sdk.plugable.game.support.DataReportUtils;
import com.sdk.plugable.game.support.ChannelConfig;

import java.io.File;

public class DownloadAppActivity extends BaseActivity {
    private static final String TAG = "DownloadAppActivity";

    /**
     * Message codes for mDownloadHandler. The download listener posts COMPLETE, PROCESS, PAUSE and
     * ERROR, and installApk posts INSTALL_ERROR.
     */
    private static final int DOWNLOAD_COMPLETE = 100000;

    private static final int DOWNLOAD_PROCESS = 100001;

    private static final int DOWNLOAD_CANCEL = 100002;

    private static final int DOWNLOAD_ERROR = 100003;

    private static final int DOWNLOAD_PAUSE = 100004;

    private static final int INSTALL_ERROR = 100005;

    /**
     * Set by each progress message and cleared on completion or pause. While it is set, onKeyDown
     * swallows the back key instead of closing the screen.
     */
    private boolean isBackResponse = false;

    /**
     * Set when a task is queued or reports start or progress. Cleared on completion, pause, error,
     * stop or install. startDownload reads it to choose between pausing and starting, and it
     * creates no new task while the flag is set.
     */
    private boolean isDownloading = false;

    private LinearLayout mDownloadLayout;

    private RelativeLayout mProgressLayout;

    private TextView mDownloadTv;

    private TextView mProgressDesTv;

    private ProgressBar mProcessBar;

    private DownLoadTask mDownloadTask;

    /**
     * The last whole percentage posted to the handler. It resets to 0 on a fresh start or when the
     * file is gone.
     */
    private int progress;

    /**
     * Sizes captured from onPause and passed to the next DownLoadTask when a paused download
     * resumes. Both are reset to zero for a fresh start.
     */
    private int mTotalSize = 0;

    private int mCurrentSize = 0;

    private AppInstallReceiver mReceiver;

    private static final String PACKAGE_ADD_ACTION = "android.intent.action.PACKAGE_ADDED";

    /**
     * Static, so the caller can set it before launching the activity. Every use checks it for null
     * first.
     */
    private static AttachListener mCallback;

    /**
     * Armed by INSTALL_ERROR. The next call to startDownload then reports onDetach and closes the
     * screen instead of downloading again.
     */
    private boolean isNotFullPackage = false;

    private static final String ROOT_PATH = Environment.getExternalStorageDirectory()
        .getAbsolutePath();

    private static final String SAVE_PATH = "/gamesdk/";

    /**
     * A single fixed target shared by download, install and cleanup. It is deleted on failure,
     * after the store package installs, and in onDestroy.
     */
    private static final String SAVE_FILE_NAME = ROOT_PATH + SAVE_PATH + "storeApp.apk";

    public static void setNdCommCallback(AttachListener callBack) {
        mCallback = callBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");

        // Chooses the layout from the current orientation. initView looks up the same view ids in
        // both layouts, so both must define them.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            super.setContentView(R.layout.activity_download_app_land);
        }
        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.setContentView(R.layout.activity_download_app);
        }

        initView();

        DataReportUtils.trackPage(DownloadAppActivity.this, "download_higame_client_app");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key goes through normal dispatch and reaches onKeyDown. Every other key
        // event is reported as unhandled and is never passed to views.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy");
        // Removes the task from the shared manager and drops queued messages, so no late download
        // event updates views of the finished activity.
        if (mDownloadTask != null) {
            DownLoadManager.getinstance().removeTask(mDownloadTask);
        }
        mDownloadHandler.removeCallbacksAndMessages(null);
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

        // The download, partial or complete, is deleted whenever the screen is destroyed, so a
        // later visit downloads from the start.
        File saveFile = new File(SAVE_FILE_NAME);
        if (saveFile.exists()) {
            Logger.d(TAG, "onDestroy, delete saveFile:" + saveFile.delete());
        }
    }

    /**
     * 操作下载
     */
    private void startDownload() {
        // 安装校验失败后再次点击，通知回调并关闭页面
        if (isNotFullPackage) {
            if (mCallback != null) {
                mCallback.onDetach();
            }
            finish();
            return;
        }

        Logger.d(TAG, "startDownload");

        final File saveFile = new File(SAVE_FILE_NAME);
        // Three cases. If the download is idle, the bar is at 100 and the file exists, the package
        // is installed. If a task is running and not paused, it is asked to pause. Otherwise a
        // download is started or resumed.
        if (!isDownloading && mProcessBar.getProgress() == 100 && saveFile.exists()) {
            Logger.d(TAG, "app is exist start to install");
            installApk();
        }
        else if (isDownloading && mDownloadTask != null && !mDownloadTask.pause) {
            // Only the shared flag is set here. When the task reports onPause, the handler stores
            // the sizes and clears isDownloading.
            mDownloadTask.pause = true;
        }
        else {
            mDownloadLayout.setVisibility(View.GONE);
            mProgressLayout.setVisibility(View.VISIBLE);
            // A paused task keeps its progress and sizes for resuming. Any other case starts from
            // zero.
            if (mDownloadTask != null && mDownloadTask.pause) {
                Logger.d(TAG, "reStart download");
                mDownloadTask.pause = false;
            }
            else {
                Logger.d(TAG, "start download");
                progress = 0;
                mTotalSize = 0;
                mCurrentSize = 0;
            }

            // If the file is missing there is nothing to resume, so the counters are reset even
            // after a pause.
            if (!saveFile.exists()) {
                progress = 0;
                mTotalSize = 0;
                mCurrentSize = 0;
            }

            mProcessBar.setProgress(progress);
            mProgressDesTv.setText(progress + "%");
            // After a handled pause or error, isDownloading is false, so both resume and fresh
            // start reach this point and build a new task with the saved sizes.
            if (!isDownloading) {
                File dir = new File(ROOT_PATH + SAVE_PATH);
                if (!dir.exists()) {
                    boolean isSuccess = dir.mkdirs();
                    Logger.d(TAG, "startDownload," + SAVE_PATH + " mkDirs:" + isSuccess);
                }
                downloadApk();
            }
        }

    }

    /**
     * 安装APK
     */
    private void installApk() {
        Logger.d(TAG, "installApk");
        File saveFile = new File(SAVE_FILE_NAME);
        if (saveFile.exists()) {
            // The signature hash must be non-empty and equal to either configured key hash. An
            // empty hash or a mismatch posts INSTALL_ERROR, which deletes the file and arms
            // isNotFullPackage.
            String apkHash = AppUtils.getSignatureHash(saveFile);
            if (StringUtil.isEmpty(apkHash)) {
                mDownloadHandler.sendEmptyMessage(INSTALL_ERROR);
                return;
            }
            Logger.d(TAG, "installApk | apkHash = " + apkHash + ", SDKChannelConfig.KHash = "
                + ChannelConfig.getInstance().getKeyHash());
            if (apkHash.equals(ChannelConfig.getInstance().getKeyHash())
                || apkHash.equals(ChannelConfig.getInstance().getHwidKHash())) {
                // The receiver is registered before the installer opens, so the package-added
                // broadcast is not missed.
                registerReceiver();

                Intent installintent = new Intent(Intent.ACTION_VIEW);
                installintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installintent.setAction("android.intent.action.INSTALL_PACKAGE");
                // version stays 0 if the lookup throws, which forces the plain file URI branch
                // below.
                int version = 0;
                // Android7.0以上通过provider获取安装路径的uri进行安装
                // 但是当应用的targetSdkVersion低于24时就算手机是7.0以上系统，也走原来的老流程
                try {
                    ApplicationInfo info;
                    info = getPackageManager().getApplicationInfo(getPackageName(), 0);
                    if (info != null) {
                        version = info.targetSdkVersion;
                    }
                }
                catch (Exception e) {
                    Logger.e(TAG, "installApk | Get targetSdkVersion excepiton ", e);
                }
                Logger.d(TAG, "installApk | version = " + version);
                // A FileProvider content URI with authority "<package>.fileProvider" is used only
                // when both the device and this app's targetSdkVersion are API 24 or higher. That
                // provider must be declared and must cover the gamesdk folder, or getUriForFile
                // throws. In every other case a file URI is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && version >= Build.VERSION_CODES.N) {
                    installintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(DownloadAppActivity.this,
                        getPackageName() + ".fileProvider",
                        new File(SAVE_FILE_NAME));

                    installintent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                }
                else {
                    installintent.setDataAndType(Uri.fromFile(new File(SAVE_FILE_NAME)),
                        "application/vnd.android.package-archive");
                }
                startActivity(installintent);
            }
            else {
                Logger.d(TAG, "installApk | apkKeyHash != SDKChannelConfig.KeyHash");
                mDownloadHandler.sendEmptyMessage(INSTALL_ERROR);
            }
        }
    }

    /**
     * 停止下载
     */
    public void stopDownload() {
        // Reached from INSTALL_ERROR. It removes the task and deletes the file, leaving the
        // install failure text in the progress label.
        Logger.d(TAG, "stopDownload");
        isDownloading = false;
        DownLoadManager.getinstance().removeTask(mDownloadTask);
        downloadFailuredeleteDownloadFile(R.string.install_app_failed_text);

    }

    /**
     * 下载失败是删除下载文件，显示操作提示
     */
    private void downloadFailuredeleteDownloadFile(int msgID) {
        Logger.d(TAG, "downloadFailuredeleteDownloadFile");
        final File saveFile = new File(SAVE_FILE_NAME);
        if (saveFile.exists()) {
            boolean isSuccess = saveFile.delete();
            Logger.d(TAG, "downloadFailuredeleteDownloadFile(), newFile.delete:" + isSuccess);
        }
        // The progress label also calls startDownload when tapped, so the text shown here is what
        // the user taps next to retry or leave.
        mProgressDesTv.setText(msgID);
    }

    /**
     * 下载逻辑
     */
    public void downloadApk() {
        Logger.d(TAG, "downloadApk");

        String url = getDownloadUrl();
        Logger.d(TAG, "downloadApk : url = " + url);

        // Without a URL nothing can be downloaded, so the caller gets onDetach and the screen
        // closes.
        if (StringUtil.isEmpty(url)) {
            Logger.d(TAG, "downloadApk url is null");
            if (mCallback != null) {
                mCallback.onDetach();
            }

            finish();
            return;
        }

        // The listener never touches views. It only updates the two fields and forwards each event
        // as a message to mDownloadHandler.
        mDownloadTask = new DownLoadTask(url, new DownLoadListener() {

            @Override
            public void onStart() {
                Logger.i(TAG, "down  onStart ");
                isDownloading = true;
            }

            @Override
            public void onProgress(Object filePath, int percent) {
                Logger.i(TAG, "down  onProgress percent = " + percent);
                isDownloading = true;
                // A message is posted only when the percent is at least one above the last one
                // posted. For example, 37 after 36 posts, while a repeated 37 does not.
                if (percent >= progress + 1) {
                    progress = percent;
                    Message.obtain(mDownloadHandler, DOWNLOAD_PROCESS, progress).sendToTarget();
                }
            }

            @Override
            public void onFinish(Object filePath, byte[] data, int numRead) {
                Logger.i(TAG, "down  onFinish ");
                mDownloadHandler.sendEmptyMessage(DOWNLOAD_COMPLETE);
            }

            @Override
            public void onError(Object filePath, int code, String msg) {
                Logger.i(TAG, "down  onError code = " + code + " message " + msg);
                mDownloadHandler.sendEmptyMessage(DOWNLOAD_ERROR);

            }

            @Override
            public void onPause(Object filePath, int currentSize, int totalSize) {
                Logger.i(TAG, "down onPause currentSize = " + currentSize + ", totalSize = " + totalSize);
                // The current and total sizes travel in msg.obj as a two-element array. The
                // handler reads index 0 as current and index 1 as total.
                int[] process = {currentSize, totalSize};
                Message msg = new Message();
                msg.what = DOWNLOAD_PAUSE;
                msg.obj = process;
                mDownloadHandler.sendMessage(msg);
            }
        }, SAVE_FILE_NAME, mCurrentSize, mTotalSize, null);

        // Set before the task is queued, so a quick second tap pauses this task instead of
        // starting another.
        isDownloading = true;
        DownLoadManager.getinstance().addTask(mDownloadTask);
    }

    /**
     * Created in a field initializer, so it uses the activity's main looper, and each case runs on
     * the UI thread in the order posted.
     */
    private Handler mDownloadHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    Logger.d(TAG, "mHandler download app complete");
                    isBackResponse = false;
                    isDownloading = false;
                    // Forcing the bar to 100 lets startDownload install the existing file on a
                    // later tap without downloading again.
                    mProcessBar.setProgress(100);
                    mProgressDesTv.setText(String.valueOf(100) + "%");
                    installApk();
                    break;
                case DOWNLOAD_PROCESS:
                    isBackResponse = true;
                    // obj holds the Integer boxed by Message.obtain in onProgress.
                    int downloadProcess = (Integer) msg.obj;
                    Logger.d(TAG, "mHandler downloadProcess = " + downloadProcess);
                    mProcessBar.setProgress(downloadProcess);
                    mProgressDesTv.setText(downloadProcess + "%");
                    break;
                case DOWNLOAD_CANCEL:
                    Logger.d(TAG, "mHandler download cancel");
                    isDownloading = false;
                    downloadFailuredeleteDownloadFile(R.string.download_app_failed_text);
                    break;
                case DOWNLOAD_PAUSE:
                    int[] process = (int[]) msg.obj;
                    mCurrentSize = process[0];
                    mTotalSize = process[1];
                    isDownloading = false;
                    isBackResponse = false;
                    mProgressDesTv.setText(R.string.download_app_continue_text);
                    break;
                // Marks the package unusable and stops the download. The next tap on the button or
                // label closes the screen with onDetach.
                case INSTALL_ERROR:
                    Logger.d(TAG, "mHandler install error");
                    isNotFullPackage = true;
                    stopDownload();
                    break;
                // The task is flagged as paused rather than removed, and the file is kept. The
                // next tap therefore takes the resume branch in startDownload with the last saved
                // sizes.
                case DOWNLOAD_ERROR:
                    Logger.d(TAG, "mHandler download error");
                    isDownloading = false;
                    mDownloadTask.pause = true;
                    mProgressDesTv.setText(R.string.download_app_failed_text);
                    break;
                default:
                    isDownloading = false;
                    downloadFailuredeleteDownloadFile(R.string.download_app_failed_text);
            }
        }
    };

    /**
     * 注册安装广播
     */
    private void registerReceiver() {
        Logger.d(TAG, "registerReceiver");
        // Unregistering the previous receiver first means no more than one is registered when
        // installApk runs again.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        mReceiver = new AppInstallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PACKAGE_ADD_ACTION);
        filter.addDataScheme("package");
        registerReceiver(mReceiver, filter);
    }

    /**
     * 安装广播监听
     */
    private class AppInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (PACKAGE_ADD_ACTION.equals(intent.getAction())) {
                    Logger.d(TAG, "onReceive : PACKAGE_ADD_ACTION");
                    String packageName = intent.getDataString();
                    Logger.d(TAG, "packageName = " + packageName);
                    if (!StringUtil.isEmpty(packageName)) {
                        // The data string has the form package:<name>, and the text after the
                        // first colon is compared with the configured store package. Other
                        // installs are ignored. If there is no colon, indexOf returns -1 and the
                        // whole string is compared.
                        String name = packageName.substring(packageName.indexOf(":") + 1, packageName.length());
                        if (ChannelConfig.getInstance().getStorePackageName().equals(name)) {
                            Logger.d(TAG, "download and install store app success");
                            DownloadAppActivity.this.isDownloading = false;
                            File saveFile = new File(SAVE_FILE_NAME);
                            if (saveFile.exists()) {
                                boolean isSuccess = saveFile.delete();
                                Logger.d(TAG, "saveFile delete:" + isSuccess);
                            }

                            if (mCallback != null) {
                                // The only path that reports onAttach. The store package is
                                // installed, so the file has been deleted and the screen closes.
                                mCallback.onAttach();
                            }
                            DownloadAppActivity.this.finish();
                        }
                    }

                }
            }
        }
    };

    /**
     * 获取下载地址
     */
    private String getDownloadUrl() {
        return ChannelConfig.getInstance().getClientUrl();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mDownloadLayout = findViewById(R.id.lr_download_app_btn);
        mDownloadTv = findViewById(R.id.tv_download_app_okbtn);
        mProgressDesTv = findViewById(R.id.tv_download_app_progress);
        mProcessBar = findViewById(R.id.pb_download_app_progressbar);
        mProgressLayout = findViewById(R.id.rl_download_app_processing);

        // Both the button and the progress label call startDownload. Only the button submits the
        // tap event.
        mDownloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击下载
                DataReportUtils.submitButtonEvent("downloadapp_btn_download");
                startDownload();
            }
        });

        mProgressDesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int processcode = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_BACK && processcode == KeyEvent.ACTION_DOWN) {

            if (event.getRepeatCount() == 0) {

                // Back is swallowed while progress messages are arriving. Otherwise it reports
                // onDetach and closes. Repeats from a held key are not handled here.
                if (isBackResponse) {
                    return true;
                }
                else {
                    if (mCallback != null) {
                        mCallback.onDetach();
                    }
                    finish();
                    return true;
                }

            }
        }

        return false;
    }

}
