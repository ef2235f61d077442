// Stand-in for XXPermissions' com.hjq.permissions.permission.base.IPermission (XXPermissions is
// not served here). A permission travels in an Intent, so it is Parcelable.
package com.hjq.permissions.permission.base;

import android.os.Parcelable;

public interface IPermission extends Parcelable {

    String getPermissionName();
}
