/*
 * Shows an in-game update prompt, then downloads either a patch or the full APK and reports the
 * outcome back to the SDK through a static RefreshListener. initData reads the intent extras
 * first. It then backs up the installed APK and hashes that copy to decide between a patch and a
 * full download, before initView and initListener build the prompt. The OK button switches to the
 * progress page and creates a DownloadService. That service posts messages to mDownloadHandler,
 * which drives the progress bar, the error dialogs and the final finish. The back key, the close
 * and cancel buttons, and the dialogs all end in callBackToSdk, which picks onRefresh or
 * onRefreshDone from the mandatory flag.
 */
package com.sdk.plugable.game.ui;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.digital.gamesdk.R;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.sdk.plugable.ability.download.DownloadService;
import com.sdk.plugable.game.callback.RefreshListener;
import com.sdk.plugable.game.model.UpdateUiInfo;
import com.sdk.plugable.game.support.ApkUtil;
import com.sdk.plugable.game.support.DataReportUtils;
import com.sdk.plugable.game.support.FileUtils;
import com.sdk.plugable.game.support.PlatformTools;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class UpdateActivity extends BaseActivity {

    private static final String TAG = "UpdateActivity";

    /**
     * Divisor between size units: convertFileSize treats its input as KB, so 1536 becomes 1536 /
     * 1024 = "1.5" MB.
     */
    private static final double MB_SIZE_IN_DOUBLE = 1024.0;

    private TextView mUpdateTitleTxt;

    private ImageView closeBtn;

    private TextView mUpdateTipsTxt;

    private TextView mUpdateSizeTxt;

    /**
     * Shows the patch size when a patch update is offered; hidden for whole updates, where
     * mUpdateSizeTxt alone shows the full size.
     */
    private TextView mUpdateWholeSizeTxt;

    /**
     * Prompt section; hidden by initDownloadPage when the progress section is shown.
     */
    private RelativeLayout mTipLay;

    private RelativeLayout mDownloadLay;

    private TextView mUpdateOkBtn;

    private TextView mUpdateCancelBtn;

    private TextView mProcessTips;

    private ProgressBar mProcessBar;

    private TextView mDowloadSizeTxt;

    /**
     * Filled from the intent extras in initData; keeps its defaults when the activity was started
     * without extras.
     */
    private UpdateUiInfo mUpdateInfo = new UpdateUiInfo();

    /**
     * Formatted size of whichever package is being downloaded; used as the total in every
     * "downloaded / total" progress text.
     */
    private String mCurrentSize;

    private String mPatchSize;

    private String mWholeSize;

    /**
     * Raw size of the package being downloaded, either the patch size or the app size, in the unit
     * convertFileSize expects. The progress handler scales it by the percentage.
     */
    private long mPackageSize;

    /**
     * True when the full APK must be downloaded; set once in initData and used for both the
     * displayed sizes and the first download request.
     */
    private boolean isWholeUpdate;

    private boolean isFromSetting;

    /**
     * Static, so it has to be set through setNdCommCallback before the activity starts. The
     * mandatory install path calls it without a null check.
     */
    private static RefreshListener mCallback;

    /**
     * True between onPause/onStop and onResume, so onConfigurationChanged skips re-inflating the
     * layout while the activity is not in the foreground.
     */
    private boolean isBack = false;

    /**
     * True only while progress messages are arriving; it makes the back key ask for confirmation
     * instead of closing at once.
     */
    private boolean isBackResponse = false;

    private boolean isDownloadComplete = false;

    /**
     * Set when the user leaves or stops the download, so a later DOWNLOAD_ERROR neither calls the
     * SDK back nor finishes the activity a second time.
     */
    private boolean isCancelDownload = false;

    /**
     * Derived from the "mandatoryUpdate" extra equalling 1; it changes the cancel label and
     * chooses which listener method callBackToSdk invokes.
     */
    private boolean isMandatoryUpdate;

    /**
     * Receives DownloadService's status codes on the main thread; each case updates the UI flags
     * and views or closes the activity.
     */
    private Handler mDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case DownloadService.DOWNLOAD_COMPLETE:// 下载完成
                    // Completion ends the back-key confirmation phase, so back now closes
                    // directly; isDownloadComplete also stops onKeyDown from reporting back to the
                    // SDK.
                    isBackResponse = false;
                    isDownloadComplete = true;
                    mProcessBar.setProgress(100);
                    mDowloadSizeTxt.setText(getString(R.string.tv_update_process_tip, mCurrentSize, mCurrentSize));
                    break;
                case DownloadService.DOWNLOAD_PROCESS:
                    isBackResponse = true;

                    int process = (Integer) msg.obj;
                    // Converts the percentage into an amount; e.g. mPackageSize 20480 at 50% gives
                    // 10240, which formats as "10.0 MB".
                    String downloadSize = convertFileSize((float) (mPackageSize * process / 100.0));

                    Logger.d(TAG, "download Porcess: " + process);
                    Logger.d(TAG, "download size: " + downloadSize);

                    mProcessBar.setProgress(process);
                    mDowloadSizeTxt.setText(getString(R.string.tv_update_process_tip, downloadSize, mCurrentSize));

                    break;
                case DownloadService.DOWNLOAD_PATCH_SUCCESS_HASH_ERROR:
                    // A patch hash error only matters for a patch download; the dialog it opens
                    // offers to retry with the full APK.
                    if (!isWholeUpdate) {
                        showUpdateErrorTipDialog(true);
                        Logger.d(TAG, "DOWNLOAD_SUCCESS_HASH_ERROR");
                    }

                    break;
                case DownloadService.DOWNLOAD_WHOLE_SUCCESS_HASH_ERROR:
                    showUpdateErrorTipDialog(false);
                    Logger.d(TAG, "DOWNLOAD_WHOLE_SUCCESS_HASH_ERROR");
                    break;
                case DownloadService.DOWNLOAD_AND_INSTALL:
                    // For a mandatory update the listener is refreshed before closing; mCallback
                    // is used here without a null check.
                    if (isMandatoryUpdate) {
                        mCallback.onRefresh();
                    }
                    finish();
                    break;
                case DownloadService.DOWNLOAD_PATCH_COMPLETE:
                    // Switches the title and tips text to the patching stage once the patch file
                    // has arrived.
                    setDownloadPage();
                    break;
                case DownloadService.DOWNLOAD_ERROR:
                    Logger.d(TAG, "DOWNLOAD_ERROR | isCancelDownload = " + isCancelDownload);
                    isBackResponse = false;
                    // Errors that follow a user cancel are ignored, because the cancel path has
                    // already called back and finished.
                    if (!isCancelDownload) {
                        callBackToSdk(true);
                        finish();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    private DownloadService mDownloadService;

    public static void setNdCommCallback(RefreshListener callback) {
        mCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (null != savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        // The layout is chosen by the current orientation; onConfigurationChanged repeats this
        // choice when the device rotates.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            super.setContentView(R.layout.activity_update_land);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.setContentView(R.layout.activity_update);
        }

        // initData must run before initView, because initView reads the sizes, the whole/patch
        // choice and the mandatory flag that initData computes.
        initData();
        initView();
        initListener();

        DataReportUtils.trackPage(this,"update");
    }

    /**
     * Looks up every view in the current layout and fills the prompt. It runs again after each
     * re-inflation, so it must only read state and never change the download.
     */
    private void initView() {

        mUpdateTitleTxt = (TextView) findViewById(R.id.iv_update_txt);
        closeBtn = (ImageView) findViewById(R.id.close_dialog_iv);
        mUpdateTipsTxt = (TextView) findViewById(R.id.tx_update_tip);
        mUpdateSizeTxt = (TextView) findViewById(R.id.tx_update_packagesize);
        mUpdateWholeSizeTxt = (TextView) findViewById(R.id.tx_update_patchsize);
        mTipLay = (RelativeLayout) findViewById(R.id.rl_update_tip);
        mDownloadLay = (RelativeLayout) findViewById(R.id.rl_update_download);
        mUpdateOkBtn = (TextView) findViewById(R.id.tv_update_okbtn);
        mUpdateCancelBtn = (TextView) findViewById(R.id.tv_update_cancelbtn);
        mProcessTips = (TextView) findViewById(R.id.tv_progressbar);
        mProcessBar = (ProgressBar) findViewById(R.id.pb_progressbar);
        mDowloadSizeTxt = (TextView) findViewById(R.id.tv_downloadsize);

        // The prompt always starts on the tip section; initDownloadPage reveals the progress
        // section.
        mDownloadLay.setVisibility(View.GONE);

        if (isMandatoryUpdate) {
            mUpdateCancelBtn.setText(getString(R.string.tv_dialog_exit_game));
        }

        if (isWholeUpdate) {
            mUpdateSizeTxt.setText(mWholeSize);
            mUpdateWholeSizeTxt.setVisibility(View.GONE);
        } else {
            mUpdateWholeSizeTxt.setVisibility(View.VISIBLE);
            mUpdateWholeSizeTxt.setText(mPatchSize);

            // For a patch update the full size is struck through, italicised and recoloured, with
            // the smaller patch size shown beside it.
            mUpdateSizeTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            SpannableString styledText = new SpannableString(mWholeSize);
            styledText.setSpan(new StyleSpan(Typeface.ITALIC), 0, mWholeSize.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mUpdateSizeTxt.setText(styledText);
            mUpdateSizeTxt.setTextSize(16);
            mUpdateSizeTxt.setTextColor(getResources().getColor(R.color.tv_update_wholesize));
            Logger.d(TAG, "patch update");
        }

        String tips = getString(R.string.tv_has_update_tip, mUpdateInfo.getVersionDesc());
        SpannableString updateTips = new SpannableString(tips);
        // 取出第一个和最后一个数字的index
        int[] indexArray = getIndex(tips);
        int indexStart = indexArray[0];
        int indexEnd = indexArray[1];
        Logger.d(TAG, "indexStart = " + indexStart + ",indexEnd = " + indexEnd);
        updateTips.setSpan(new StyleSpan(Typeface.BOLD), indexStart, indexEnd + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        updateTips.setSpan(new ForegroundColorSpan(Color.parseColor("#56C9ce")), indexStart, indexEnd + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mUpdateTipsTxt.setText(updateTips);

    }

    private void initListener() {

        Logger.d(TAG, "initListener start");
        // Closing from the settings entry does not notify the SDK; from any other entry the SDK
        // gets a callback with true.
        closeBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
                if (!isFromSetting) {
                    callBackToSdk(true);
                }
            }
        });

        mUpdateOkBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The progress page is set up before the download starts, so the first handler
                // message finds the visible progress views.
                initDownloadPage();
                startUpdate(isWholeUpdate);
            }
        });

        mUpdateCancelBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
                if (!isFromSetting) {
                    callBackToSdk(true);
                }
            }
        });
        Logger.d(TAG, "initListener end");
    }

    /**
     * 读取数据
     */
    private void initData() {

        Bundle data = getExtras();
        if(data != null){
            mUpdateInfo.setMandatoryUpdate(data.getInt("mandatoryUpdate"));
            mUpdateInfo.setFromSetting(data.getBoolean("isFromSetting"));
            mUpdateInfo.setPatchUrl(data.getString("patchURL"));
            mUpdateInfo.setUrl(data.getString("url"));
            mUpdateInfo.setPatchSize(data.getLong("patchSize"));
            mUpdateInfo.setAppSize(data.getLong("appSize"));
            mUpdateInfo.setVersionDesc(data.getString("verCode"));
            mUpdateInfo.setBaseHash(data.getString("baseHash"));
            mUpdateInfo.setNewHash(data.getString("newHash"));
        }
        Logger.d(TAG, "mUpdateInfo:" + mUpdateInfo.toString());

        // Only the value 1 marks a mandatory update; any other value, including a missing extra,
        // means optional.
        if (mUpdateInfo.getMandatoryUpdate() == 1) {
            isMandatoryUpdate = true;
        } else {
            isMandatoryUpdate = false;
        }

        String apkName = PlatformTools.getPackageName(this);
        String copyPath = DownloadService.oldCopyPath;

        // The backup must happen before isOrignalAPKHash, which hashes the copy written to
        // DownloadService.oldCopyPath.
        boolean isSuccess = backupApplication(apkName, copyPath);
        Logger.d(TAG, "isSuccess = " + isSuccess);

        // Falls back to the full APK when the backup failed, no patch URL was given, or the
        // installed APK's hash does not match the patch base.
        if (!isSuccess || StringUtil.isEmpty(mUpdateInfo.getPatchUrl()) || !isOrignalAPKHash()) {
            isWholeUpdate = true;
        } else {
            isWholeUpdate = false;
        }

        if (!isWholeUpdate) {
            mPackageSize = mUpdateInfo.getPatchSize();
        } else {
            mPackageSize = mUpdateInfo.getAppSize();
        }

        // All three display strings are made up front; mCurrentSize follows the chosen package,
        // while mPatchSize and mWholeSize feed the prompt and the error dialog.
        mCurrentSize = convertFileSize(mPackageSize);

        mPatchSize = convertFileSize(mUpdateInfo.getPatchSize());
        mWholeSize = convertFileSize(mUpdateInfo.getAppSize());

        isFromSetting = mUpdateInfo.isFromSetting();

        Logger.d(TAG, "mPackageSize:" + mPackageSize);
    }

    /**
     * 只分发返回键事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the back key is passed on; every other key returns false unhandled and never
        // reaches the views or onKeyDown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        return false;
    }

    /**
     * 横竖屏切换时调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        Logger.d(TAG, "newConfig orientation = " + newConfig.orientation);
        Logger.d(TAG, "mOrientation = " + mOrientation);
        // Re-inflates only when the activity is in the foreground and the orientation really
        // changed; the progress texts and value are captured first because setContentView replaces
        // those views.
        if (!isBack && mOrientation != newConfig.orientation) {
            CharSequence title = mUpdateTitleTxt.getText();
            CharSequence processTips = mProcessTips.getText();
            CharSequence downloadSize = mDowloadSizeTxt.getText();
            int progress = mProcessBar.getProgress();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                super.setContentView(R.layout.activity_update_land);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                super.setContentView(R.layout.activity_update);
            }
            initView();
            initListener();
            // A non-null service means a download was already started, so the progress page and
            // its captured texts and value are restored in the new layout.
            if (mDownloadService != null) {
                initDownloadPage();
                mUpdateTitleTxt.setText(title);
                mProcessTips.setText(processTips);
                mDowloadSizeTxt.setText(downloadSize);
                mProcessBar.setProgress(progress);
            }
            mOrientation = newConfig.orientation;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Logger.d(TAG, "onKeyDown | keyCode = " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                // During the download, back asks for confirmation; otherwise it marks the download
                // as cancelled and closes.
                if (isBackResponse) {
                    showStopUpdateDialog();
                } else {
                    Logger.d(TAG, "isFromSetting = " + isFromSetting + ", isDownloadComplete = " + isDownloadComplete);
                    isCancelDownload = true;
                    // The SDK is not called back when the activity was opened from settings or
                    // when the download already completed.
                    if (!isFromSetting && !isDownloadComplete) {
                        callBackToSdk(true);
                    }

                    finish();
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Notifies the static listener: a mandatory update always triggers onRefresh, an optional one
     * onRefreshDone(result). Nothing happens if no listener is set.
     */
    private void callBackToSdk(boolean result) {

        if (isMandatoryUpdate) { // force
            Logger.d(TAG, "init  initSuccess force update");
            if (mCallback != null) {
                mCallback.onRefresh();// Force update called back
            }
        } else { // The optional update
            Logger.d(TAG, "init  initSuccess not force update");
            if (mCallback != null) {
                mCallback.onRefreshDone(result);
            }
        }
    }

    /**
     * Treats the input as KB with one decimal place: below 1024 it prints the value with the KB
     * unit (512 gives "512.0 KB"); from 1024 on it divides by 1024 and uses the MB unit (2048
     * gives "2.0 MB").
     */
    private String convertFileSize(float byteSize) {

        String unitMB = getString(R.string.tv_has_update_appsize_unit_mb);
        String unitKB = getString(R.string.tv_has_update_appsize_unit_kb);

        DecimalFormat df = new DecimalFormat("0.0");
        if (byteSize >= MB_SIZE_IN_DOUBLE) {
            String fileSizeString = df.format((float) byteSize / MB_SIZE_IN_DOUBLE) + " " + unitMB;
            return fileSizeString;
        } else {
            String fileSizeString = df.format((float) byteSize) + " " + unitKB;
            return fileSizeString;
        }

    }

    /**
     * Resets the progress view to zero out of mCurrentSize, so it must run after mCurrentSize has
     * been set for the package about to download.
     */
    private void initDownloadPage() {

        String unitKB = getString(R.string.tv_has_update_appsize_unit_kb);

        mUpdateTitleTxt.setText(getString(R.string.tv_update_download_title));

        mTipLay.setVisibility(View.GONE);
        mDownloadLay.setVisibility(View.VISIBLE);

        mDowloadSizeTxt.setText(getString(R.string.tv_update_process_tip, "0.0 " + unitKB, mCurrentSize));
        mProcessBar.setProgress(0);

    }

    private void setDownloadPage() {

        mUpdateTitleTxt.setText(getString(R.string.tv_patch_title));

        mProcessTips.setText(getString(R.string.tv_patch_process_tips));

    }

    /**
     * Returns the positions of the first and last ASCII digit (48 to 57 are '0' to '9') in the
     * trimmed text; e.g. "Version 2.1.0 is ready" gives {8, 12}. With no digit both stay 0, so the
     * caller's span covers only the first character.
     */
    private static int[] getIndex(String tips) {

        tips = tips.trim();
        int indexStart = 0;
        int indexEnd = 0;
        boolean flag = true;
        for (int i = 0; i < tips.length(); i++) {
            if (tips.charAt(i) >= 48 && tips.charAt(i) <= 57) {
                if (flag) {
                    indexStart = i;
                    flag = false;
                }
                indexEnd = i;
            }
        }
        int[] indexArray = { indexStart, indexEnd };

        return indexArray;
    }

    private void showStopUpdateDialog() {

        // The dialog style is looked up by name in the given package, and the layout follows the
        // current orientation.
        final Dialog stopDialog = new Dialog(this, getResources().getIdentifier("GameDialog", "style",
                "com.sdk.commplatform.dynamic"));
        stopDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        stopDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            stopDialog.setContentView(R.layout.dialog_stop_update_land);
        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            stopDialog.setContentView(R.layout.dialog_stop_update);
        }

        Logger.d(TAG, "showStopUpdateDialog mOrientation = " + mOrientation);
        Button dialog_button_cancel = (Button) stopDialog.findViewById(R.id.dialog_button_stop_cancel);
        Button dialog_button_ok = (Button) stopDialog.findViewById(R.id.dialog_button_stop_ok);
        dialog_button_cancel.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                stopDialog.dismiss();
            }
        });
        dialog_button_ok.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The flag is set before stopDownload, so any DOWNLOAD_ERROR the stop causes is
                // ignored by the handler.
                isCancelDownload = true;
                stopDialog.dismiss();

                mDownloadService.stopDownload();
                finish();
                if (!isFromSetting) {
                    callBackToSdk(true);
                }
            }
        });

        stopDialog.show();

    }

    /**
     * With true it offers a full-APK retry after a failed patch and keeps Cancel visible. With
     * false it reports an invalid APK and shows only OK, which calls back and closes.
     */
    private void showUpdateErrorTipDialog(final boolean isPatchUpdateFail) {

        final Dialog updateErrorDialog = new Dialog(this, getResources().getIdentifier("GameDialog", "style",
                "com.sdk.commplatform.dynamic"));
        updateErrorDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        updateErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateErrorDialog.setContentView(R.layout.dialog_update_fail_land);
        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            updateErrorDialog.setContentView(R.layout.dialog_update_fail);
        }

        Logger.d(TAG, "showUpdateErrorTipDialog isPatchUpdateFail = " + isPatchUpdateFail + ",mOrientation = "
                + mOrientation);

        final Button cancel = (Button) updateErrorDialog.findViewById(R.id.dialog_button_error_cancel);
        TextView errorTipTxt = (TextView) updateErrorDialog.findViewById(R.id.tx_update_error_tip);
        TextView errorTipUpTxt = (TextView) updateErrorDialog.findViewById(R.id.tx_update_error_tipup);

        cancel.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                updateErrorDialog.dismiss();

                callBackToSdk(true);
                finish();
            }
        });

        final Button ok = (Button) updateErrorDialog.findViewById(R.id.dialog_button_error_ok);

        OnClickListener clickedListener = new OnClickListener() {
            public void onClick(View v) {
                if (isPatchUpdateFail) {
                    updateErrorDialog.dismiss();

                    // The retry switches the size state to the full APK before initDownloadPage,
                    // so the progress total and the handler's scaling use the app size.
                    mPackageSize = mUpdateInfo.getAppSize();
                    mCurrentSize = convertFileSize(mUpdateInfo.getAppSize());

                    initDownloadPage();
                    startUpdate(true);
                } else {
                    updateErrorDialog.dismiss();
                    callBackToSdk(true);

                    finish();
                }
            }
        };
        if (isPatchUpdateFail) {
            errorTipUpTxt.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
            String errorTip = getString(R.string.tv_update_error_tip, mWholeSize);
            SpannableString strSize = new SpannableString(errorTip);
            // Bolds the parenthesised part of the error text, which is expected to hold the full
            // download size.
            int indexStart = errorTip.indexOf("(");
            int indexEnd = errorTip.indexOf(")");
            Logger.d(TAG, "indexStart = " + indexStart + ",indexEnd = " + indexEnd);
            strSize.setSpan(new StyleSpan(Typeface.BOLD), indexStart, indexEnd + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            errorTipTxt.setText(strSize);
        } else {
            errorTipUpTxt.setVisibility(View.GONE);
            ok.setText(getString(R.string.tv_ok));
            cancel.setVisibility(View.GONE);
            errorTipTxt.setText(getString(R.string.tv_update_apk_invalid));
        }

        ok.setOnClickListener(clickedListener);

        updateErrorDialog.show();
    }

    /**
     * Checks whether the backed-up APK matches the patch base hash. If the copy carries command
     * info, that info is first stripped into a temporary file under external storage, which is
     * hashed and then deleted. A missing copy, a failed strip or a null base hash all give false.
     */
    private boolean isOrignalAPKHash() {

        boolean hashCheck = false;

        String oldFile = DownloadService.oldCopyPath;
        String filehash = "";
        File f = new File(oldFile);

        if (f.exists()) {
            // With no command info, the copy itself is hashed; hashing errors are logged and leave
            // filehash unmatched.
            if (ApkUtil.readCommandsFromFile(f).size() == 0) {
                try {
                    filehash = FileUtils.getFileSha256(DownloadService.oldCopyPath);
                } catch (OutOfMemoryError e) {
                    Logger.e(TAG, "getFileSha256 exception", e);
                } catch (IOException e) {
                    Logger.e(TAG, "getFileSha256 exception", e);
                }
                Logger.d(TAG, "filehash = " + filehash);
                if (mUpdateInfo.getBaseHash() != null && mUpdateInfo.getBaseHash().equals(filehash)) {
                    hashCheck = true;
                    Logger.d(TAG, "isOrignalAPKHash = " + hashCheck);
                } else {
                    hashCheck = false;
                    Logger.d(TAG, "isOrignalAPKHash = " + hashCheck);
                }
            } else {
                Logger.d(TAG, "The New apk have commandInfo");
                // When stripping fails, hashCheck stays false and the patch path is not taken.
                if (ApkUtil.stripCommandInfo(f)) {
                    String deleteCommandInfoFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/gamesdk/gameSDKUpdateTemp.apk";

                    try {
                        filehash = FileUtils.getFileSha256(deleteCommandInfoFilePath);
                    } catch (OutOfMemoryError e) {
                        Logger.e(TAG, "getFileSha256 exception", e);
                    } catch (IOException e) {
                        Logger.e(TAG, "getFileSha256 exception", e);
                    }
                    Logger.d(TAG, "filehash = " + filehash);
                    if (mUpdateInfo.getBaseHash() != null && mUpdateInfo.getBaseHash().equals(filehash)) {
                        hashCheck = true;
                    } else {
                        hashCheck = false;
                    }
                    // The temporary stripped copy is removed whatever the hash result.
                    File commandInfoFile = new File(deleteCommandInfoFilePath);
                    if (commandInfoFile.exists()) {
                        boolean isDeleteCommandInfoFilePath = commandInfoFile.delete();
                        Logger.d(TAG, "deleteCommandInfoFilePath delete = " + isDeleteCommandInfoFilePath);
                    }
                    if (hashCheck) {
                        Logger.d(TAG, "isOrignalAPKHash = " + hashCheck);
                    } else {
                        Logger.d(TAG, "isOrignalAPKHash = " + hashCheck);
                    }
                } else {
                    Logger.i(TAG, "deleteApkCommandInfo false");
                }
            }
        } else {
            hashCheck = false;
        }

        return hashCheck;
    }

    /**
     * A true argument selects the full APK size (as in the OK button for whole updates and the
     * patch-failure retry), false selects the patch size. The size, cast to int, is multiplied by
     * 1024 and passed along with the same flag to DownloadService.
     */
    private void startUpdate(boolean isOrignalAPKHash) {

        int minSize;
        if (isOrignalAPKHash) {
            minSize = (int) mUpdateInfo.getAppSize() * 1024;
        } else {
            minSize = (int) mUpdateInfo.getPatchSize() * 1024;
        }
        Logger.d(TAG, "startUpdate size = " + minSize);

        // Each call creates a new service, and that service is the one onConfigurationChanged and
        // the stop dialog use.
        mDownloadService = new DownloadService(mUpdateInfo.getUrl(), mUpdateInfo.getPatchUrl(),
                mUpdateInfo.getNewHash(), minSize,
                this, mDownloadHandler, isOrignalAPKHash);
        mDownloadService.startDownload();
    }

    /**
     * 备份apk
     */

    private boolean backupApplication(String packageName, String newFilePath) {

        // Empty or null arguments return false before any file access, which makes initData choose
        // a full update.
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        if (newFilePath == null || newFilePath.length() == 0) {
            return false;
        }
        File file = null;
        try {
            // Locates the installed APK of the given package through its sourceDir.
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(packageName, 0);
            file = new File(appInfo.sourceDir);
        } catch (PackageManager.NameNotFoundException nof) {
            Logger.e(TAG, "backupApplication error = " + nof.getMessage());
            return false;
        }

        if (file.exists()) {
            FileInputStream is = null;
            String oldPath = file.getPath();
            Logger.d("DownLoadService", oldPath);
            byte[] buffer = new byte[1024];
            FileOutputStream os = null;

            try {
                is = new FileInputStream(oldPath);
            } catch (FileNotFoundException fof) {
                Logger.e(TAG, "backupApplication error = " + fof.getMessage());
                return false;
            }

            // Creates the parent folders of the target path when it has a '/' in it; a false
            // result, for example when the folders already exist, is only logged.
            int index = newFilePath.lastIndexOf('/');
            if (index != -1) {
                File oldCopyPathFile = new File(newFilePath.substring(0, index));
                boolean result = oldCopyPathFile.mkdirs();
                Logger.d(TAG, "dirs.mkdirs = " + result);
            }

            try {
                os = new FileOutputStream(newFilePath);

                int len;
                // Copies in 1024-byte chunks until end of stream; true is returned only after the
                // whole file is written, and both streams are closed in the finally block.
                while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                    os.write(buffer, 0, len);
                }

                return true;

            } catch (IOException ie) {
                Logger.e(TAG, "backupApplication error = " + ie.getMessage());
                return false;
            } finally {
                FileUtils.closeQuietly(os);
                FileUtils.closeQuietly((Closeable) is);

            }

        } else {
            return false;
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Marks the activity as backgrounded so a rotation while paused does not rebuild the
        // layout.
        isBack = true;

        Logger.d(TAG, "onPause isBack = " + isBack);
    }

    @Override
    protected void onResume() {

        super.onResume();
        isBack = false;

        Logger.d(TAG, "onResume isBack = " + isBack);
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Also set on stop, since onResume is what clears it.
        isBack = true;

        Logger.d(TAG, "onStop isBack = " + isBack);
    }

}
