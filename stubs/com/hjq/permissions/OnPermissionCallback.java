// Stand-in for XXPermissions' com.hjq.permissions.OnPermissionCallback (XXPermissions is not
// served here).
package com.hjq.permissions;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

public interface OnPermissionCallback {

    void onResult(List<IPermission> grantedList, List<IPermission> deniedList);
}
