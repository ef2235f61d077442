// Stand-in for XXPermissions' request fragment (XXPermissions is not served here): a fragment with
// no view that asks the system for the permissions and removes itself when the answer comes.
package com.hjq.permissions;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.List;

public final class PermissionFragment extends Fragment {

    private List<IPermission> permissions;
    private OnPermissionCallback callback;
    private boolean requested;

    private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                List<IPermission> granted = new ArrayList<>();
                List<IPermission> denied = new ArrayList<>();
                for (IPermission permission : permissions) {
                    if (XXPermissions.isGrantedPermission(requireContext(), permission)) {
                        granted.add(permission);
                    } else {
                        denied.add(permission);
                    }
                }
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                callback.onResult(granted, denied);
            });

    static void request(FragmentActivity activity, List<IPermission> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (permissions == null) {
            // Made again by the system after the process died: the request and its callback are gone.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        if (!requested) {
            requested = true;
            String[] names = new String[permissions.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = permissions.get(i).getPermissionName();
            }
            launcher.launch(names);
        }
    }
}
