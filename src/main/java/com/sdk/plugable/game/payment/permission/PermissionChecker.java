/*
 * Checks and requests Android runtime permissions for two fixed request codes, and turns a grant
 * result into a listener call. checkAndRequest maps a request code to its permission set through
 * getPermissionsForRequest, then requestIfNeeded asks the activity for the whole set when any of
 * it is missing on API 23 or later. dispatchResult takes the permissions and grant results of such
 * a request and reports 0 to a PermissionCheckedListener when nothing was denied, or -1 with the
 * denied names otherwise. The class keeps no state and cannot be instantiated.
 */
package com.sdk.plugable.game.payment.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.game.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检测类(5.1.1以上需要在组件运行中检测)
 */
public final class PermissionChecker {

    private static final String TAG = "PermissionChecker";

    /**
     * API level 23 (Android 6.0) is where runtime permission requests begin; below it
     * requestIfNeeded never asks and returns false.
     */
    private static final int MARSHMALLOW_SDK_INT = 23;

    /**
     * 存储及手机状态权限的请求码
     */
    public static final int REQUEST_STORAGE_CODE = 12;

    /**
     * 短信权限的请求码
     */
    public static final int REQUEST_SMS_CODE = 15;

    /**
     * 避免类实例化
     */
    private PermissionChecker() {

    }

    /**
     * 分发结果(permission check result dispatch)
     */
    public static void dispatchResult(PermissionCheckedListener resultListener, int requestCode, String[] permissions,
                                      int[] grantResults) {
        // A null or empty grant array counts as failure: -1 is reported with a null list instead
        // of denied names.
        if (grantResults == null || grantResults.length == 0) {
            // no permission
            resultListener.onPermissionCheckedResult(requestCode, -1, null);
        } else {
            List<String> denyPermissions = new ArrayList<String>();
            int i = 0;
            for (int result : grantResults) {
                // grantResults and permissions are paired by index, so permissions must be at
                // least as long; e.g. results {0, -1, 0} for three names collect only the second
                // name.
                if (result == PackageManager.PERMISSION_DENIED) {
                    denyPermissions.add(permissions[i]);
                }
                i++;
            }
            //没有拒绝的权限,默认成功
            if (denyPermissions.isEmpty()) {
                resultListener.onPermissionCheckedResult(requestCode, 0, null);
            } else {
                resultListener.onPermissionCheckedResult(requestCode, -1, denyPermissions);
            }
        }
    }

    /**
     * 检测并请求权限,只有6.0以上才会执行
     */
    public static boolean checkAndRequest(final BaseActivity basePayActivity,
                                          int requestCode) {

            // A request code other than 12 or 15 yields a null set, and requestIfNeeded then
            // returns false without asking.
            String[] permissions = getPermissionsForRequest(requestCode);
            return requestIfNeeded(permissions, basePayActivity, requestCode);
    }

    /**
     * 请求权限
     */
    private static boolean requestIfNeeded(final String[] permissions,
                                           final BaseActivity basePayActivity,
                                           final int requestCode) {
        if (Build.VERSION.SDK_INT >= MARSHMALLOW_SDK_INT) {
            if (permissions == null || permissions.length == 0) {
                Logger.d(TAG, "requestCode=" + requestCode + " , no match permission check");
                return false;
            }

            boolean needsRequest=false;
            for (String dataStr : permissions) {
                // -1 is the value of PackageManager.PERMISSION_DENIED; one missing permission is
                // enough to send the request.
                if (-1 == basePayActivity.checkSelfPermission(dataStr)) {
                    needsRequest = true;
                    break;
                }
            }

            if (needsRequest) {
                // The whole set is requested, including permissions already granted; true tells
                // the caller a system dialog is pending and the outcome arrives later.
                basePayActivity.requestPermissions(permissions, requestCode);
                return true;
            }
        }
        return false;
    }

    /**
     * 匹配的权限类型
     */
    protected static String[] getPermissionsForRequest(int requestCode) {
        // Code 12 maps to the storage and phone-state set and code 15 to the SMS set; any other
        // code stays null.
        String[] permissions = null;
        if (requestCode == REQUEST_STORAGE_CODE) {
            permissions = new String[] {
                    StoragePermission.READ_EXTERNAL_STORAGE_PERMISSION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
            };
        } else if (requestCode == REQUEST_SMS_CODE) {
            permissions = new String[] {
                    Manifest.permission.SEND_SMS,
                    Manifest.permission.READ_SMS,
                    Manifest.permission.RECEIVE_SMS,
            };

        }

        return permissions;
    }

    /**
     * 外部存储
     */
    public static class StoragePermission {
        public static final String READ_EXTERNAL_STORAGE_PERMISSION= Manifest.permission.READ_EXTERNAL_STORAGE;
    }
}
