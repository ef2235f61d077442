// Stand-in for XXPermissions' com.hjq.permissions.permission.dangerous.StandardDangerousPermission
// (XXPermissions is not served here): one runtime permission, known by its Android name.
package com.hjq.permissions.permission.dangerous;

import android.os.Parcel;

import com.hjq.permissions.permission.base.IPermission;

public class StandardDangerousPermission implements IPermission {

    public static final Creator<StandardDangerousPermission> CREATOR = new Creator<StandardDangerousPermission>() {
        @Override
        public StandardDangerousPermission createFromParcel(Parcel source) {
            return new StandardDangerousPermission(source.readString());
        }

        @Override
        public StandardDangerousPermission[] newArray(int size) {
            return new StandardDangerousPermission[size];
        }
    };

    private final String permissionName;

    public StandardDangerousPermission(String permissionName) {
        this.permissionName = permissionName;
    }

    @Override
    public String getPermissionName() {
        return permissionName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(permissionName);
    }
}
