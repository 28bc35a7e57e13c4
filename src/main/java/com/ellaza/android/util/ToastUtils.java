/*
 * Thin wrappers over ToastHelper that pick a long or short duration. The text variants skip null
 * or empty text. The OnUiThread variants and showShortToast(int) post the call to GlobalUtil's
 * handler instead of showing the toast at once.
 */
package com.ellaza.android.util;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.toast.ToastHelper;

public class ToastUtils {

	public static void showLongToast(CharSequence text) {
		if (!TextUtils.isEmpty(text)) {
			ToastHelper.show(text, Toast.LENGTH_LONG);
		}
	}

	public static void showShortToast(CharSequence text) {
		if (!TextUtils.isEmpty(text)) {
			ToastHelper.show(text, Toast.LENGTH_SHORT);
		}
	}

	public static void showLongToast(int resId) {
		ToastHelper.show(resId, Toast.LENGTH_LONG);
	}

	/**
	 * Unlike showLongToast(int), the short resource variant always posts to the handler rather
	 * than calling ToastHelper directly.
	 */
	public static void showShortToast(final int resId) {
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				ToastHelper.show(resId, Toast.LENGTH_SHORT);
			}
		});

	}

	public static void showLongToastOnUiThread(final CharSequence text) {
		// Empty text is checked before posting, so no runnable is queued for it.
		if (!TextUtils.isEmpty(text)) {
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					showLongToast(text);
				}
			});
		}
	}
	

	public static void showLongToastOnUiThread(final int resId) {
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				showLongToast(resId);
			}
		});
	}

	public static void showDebugToast(final CharSequence text) {
		if (GlobalUtil.isDebugMode()) {
			// Acts only in debug mode. Off the main looper the toast is posted to the handler; on
			// the main looper it is shown directly.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				showLongToastOnUiThread(text);
			} else {
				showLongToast(text);
			}
		}
	}
}
