/*
 * Runs a runtime permission check in a blank activity and reports the outcome through a static
 * StateCallback that setCallback installs before launch. onCreate asks PermissionChecker to check
 * and request. When that returns false, the activity finishes and calls notifyFinished at once.
 * Otherwise it waits for onRequestPermissionsResult, which passes the raw answer to
 * PermissionChecker.dispatchResult and acts on the decoded result. The back key closes the
 * activity without touching the callback.
 */
package com.sdk.plugable.game.ui;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.KeyEvent;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.game.payment.permission.PermissionCheckedListener;
import com.sdk.plugable.game.payment.permission.PermissionChecker;
import com.sdk.plugable.game.payment.permission.StateCallback;

import java.util.List;

public class EmptyActivity extends BaseActivity {
    private static final String TAG = "EmptyActivity";

    /**
     * Static, so one callback serves every launch and remains until setCallback replaces it.
     */
    private static StateCallback mCallback = null;

    /**
     * finish() only schedules the close, so the callback below still runs.
     */
    private void onCreateContinue() {
        finish();
        if(mCallback != null) {
            Logger.d(TAG, "confirmPermission");
            mCallback.notifyFinished();
        }
    }

    public static void setCallback(StateCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent paramKeyEvent) {
        // Only the back key is passed on to super, which calls onKeyDown.
        if (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(paramKeyEvent);
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // 12 is the request code used for the initial permission check
            if(PermissionChecker.checkAndRequest(this, 12)) {
                Logger.d(TAG, "PERMISSION_REQ_CODE_INIT refusePermission");
            } else {
                onCreateContinue();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first back press (ACTION_DOWN, repeat count 0) finishes the activity, and mCallback
     * is not notified on this path.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        int action = event.getAction();
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (action == KeyEvent.ACTION_DOWN)
                && (event.getRepeatCount() == 0)) {
            finish();
            result = true;
        }

        return result;
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        try {
            Logger.d(TAG, "onRequestPermissionsResult");
            PermissionChecker.dispatchResult(new PermissionCheckedListener() {
                @Override
                public void onPermissionCheckedResult(int requestCode, int result, List<String> deniedPermissions) {
                    Logger.d(TAG, "onPermissionCheckedResult requestCode = " + requestCode + " result = " + result);
                    // A result of 0 follows the same path as a check that needed no request.
                    if(result == 0) {
                        onCreateContinue();
                    } else {
                        if(mCallback != null) {
                            // Any non-zero result reports false when READ_PHONE_STATE is among the
                            // denied permissions and true otherwise; the activity finishes even
                            // with no callback set.
                            if(deniedPermissions != null && deniedPermissions.contains("android.permission.READ_PHONE_STATE"))
                                mCallback.notifyFinishedWithResult(false);
                            else
                                mCallback.notifyFinishedWithResult(true);
                        }
                        finish();
                    }
                }
            }, requestCode, permissions, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
