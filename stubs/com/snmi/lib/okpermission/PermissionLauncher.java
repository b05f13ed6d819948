// Stand-in for the maker's permission library, which is not served. It asks with the platform
// request from a headless fragment, so that the answer comes back to it.
package com.snmi.lib.okpermission;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionLauncher extends Fragment {

    public interface Denied {
        void onDenied(List<String> permissions);
    }

    private FragmentActivity activity;
    private int requestCode;
    private Runnable granted;
    private Denied denied;
    private String[] missing;

    public PermissionLauncher with(FragmentActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        return this;
    }

    public PermissionLauncher granted(Runnable granted) {
        this.granted = granted;
        return this;
    }

    public PermissionLauncher denied(Denied denied) {
        this.denied = denied;
        return this;
    }

    /** Runs granted when all are held; else asks for the missing ones. */
    public void request(String[] permissions, String[] titles, String[] descriptions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        if (list.isEmpty()) {
            granted.run();
        } else {
            missing = list.toArray(new String[0]);
            activity.getSupportFragmentManager().beginTransaction().add(this, "permission").commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(missing, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> rejected = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                rejected.add(permissions[i]);
            }
        }
        getParentFragmentManager().beginTransaction().remove(this).commit();
        if (rejected.isEmpty()) {
            granted.run();
        } else {
            denied.onDenied(rejected);
        }
    }
}
