// Stand-in for XXPermissions' com.hjq.permissions.permission.PermissionLists (XXPermissions is not
// served here).
package com.hjq.permissions.permission;

import android.Manifest;

import com.hjq.permissions.permission.base.IPermission;
import com.hjq.permissions.permission.dangerous.StandardDangerousPermission;

public final class PermissionLists {

    private PermissionLists() {
    }

    public static IPermission getReadPhoneStatePermission() {
        return new StandardDangerousPermission(Manifest.permission.READ_PHONE_STATE);
    }
}
