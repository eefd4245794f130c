/*
 * Receives a permission check's request code, result code and optional list of denied permission
 * names.
 */
package com.sdk.plugable.game.payment.permission;

import java.util.List;

public interface PermissionCheckedListener {
    void onPermissionCheckedResult(int requestCode, int resultCode, List<String> data);
}
