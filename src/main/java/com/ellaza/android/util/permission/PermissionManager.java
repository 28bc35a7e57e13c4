package com.ellaza.android.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions and answers the callback once MainActivity hands on the result.
 * Reached as InstanceHolder.INSTANCE; SingletonHolder and requestPermission are older names.
 */
public class PermissionManager {

	/** Request code used for each permission the app asks for. */
	public final Map<String, Integer> requestCodes;
	/** Older name of requestCodes. */
	public final Map<String, Integer> permissionCodes;

	private final SparseArray<PermissionCallback> pending = new SparseArray<PermissionCallback>();

	private PermissionManager() {
		Map<String, Integer> codes = new HashMap<String, Integer>();
		codes.put(Manifest.permission.CAMERA, 101);
		codes.put(Manifest.permission.ACCESS_FINE_LOCATION, 102);
		codes.put(Manifest.permission.RECORD_AUDIO, 103);
		codes.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 104);
		codes.put(Manifest.permission.READ_PHONE_STATE, 105);
		requestCodes = Collections.unmodifiableMap(codes);
		permissionCodes = requestCodes;
	}

	public static final class InstanceHolder {
		public static final PermissionManager INSTANCE = new PermissionManager();
	}

	/** Older name of InstanceHolder. */
	public static final class SingletonHolder {
		public static final PermissionManager INSTANCE = InstanceHolder.INSTANCE;
	}

	/** Answers at once when everything is granted, else asks the user and answers later. */
	public void requestPermissions(Activity activity, PermissionCallback callback, Integer requestCode,
			String... permissions) {
		List<String> missing = new ArrayList<String>();
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
				missing.add(p);
			}
		}
		if (missing.isEmpty() || Build.VERSION.SDK_INT < 23) {
			callback.onGranted();
			return;
		}
		int code = requestCode != null ? requestCode : 100;
		pending.put(code, callback);
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), code);
	}

	public void requestPermission(Activity activity, PermissionCallback callback, Integer requestCode,
			String... permissions) {
		requestPermissions(activity, callback, requestCode, permissions);
	}

	/** Called from MainActivity.onRequestPermissionsResult. */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionCallback callback = pending.get(requestCode);
		if (callback == null) {
			return;
		}
		pending.remove(requestCode);
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				denied.add(permissions[i]);
			}
		}
		if (denied.isEmpty() && permissions.length > 0 && grantResults.length > 0) {
			callback.onGranted();
		} else {
			callback.onDenied(denied.toArray(new String[denied.size()]));
		}
	}
}
