package com.ellaza.android.util.toast;

import android.widget.Toast;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/** Shows one toast at a time: a new text replaces the one on screen. */
public class ToastHelper {

	private static Toast toast;

	public static void show(CharSequence text, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(GlobalUtil.getContext(), text, duration);
		toast.show();
	}

	public static void show(int resId, int duration) {
		show(GlobalUtil.getContext().getText(resId), duration);
	}
}
