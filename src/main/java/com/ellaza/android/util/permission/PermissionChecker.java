package com.ellaza.android.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * The permissions that navigation needs.
 */
public class PermissionChecker {
    public static final class InstanceHolder {
        public static final PermissionChecker INSTANCE = new PermissionChecker();
    }

    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

    /** Asks for the location permission when it is not granted. */
    public boolean check() {
        Activity activity = GlobalUtil.getMainActivity();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, 1);
                return false;
            }
        }
        return true;
    }
}
