package com.ellaza.android.util.permission;

/** Answer to a runtime permission request made through PermissionManager. */
public interface PermissionCallback {

	void onGranted();

	void onDenied(String... deniedPermissions);
}
