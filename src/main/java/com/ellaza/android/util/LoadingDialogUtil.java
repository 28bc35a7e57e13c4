package com.ellaza.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.SparseArray;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/** Cancelable "please wait" dialogs over the main activity, each known by the id show returns. */
public class LoadingDialogUtil {
	public interface OnCancelListener {
		void onCancel();
	}

	private static final SparseArray<ProgressDialog> dialogs = new SparseArray<ProgressDialog>();
	private static int nextId = 1;

	public static int show(final OnCancelListener listener, int messageId) {
		final int id = nextId++;
		Activity activity = GlobalUtil.getMainActivity();
		if (activity != null && !activity.isFinishing()) {
			ProgressDialog dialog = new ProgressDialog(activity);
			dialog.setMessage(activity.getString(messageId));
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					dialogs.remove(id);
					if (listener != null) {
						listener.onCancel();
					}
				}
			});
			dialog.show();
			dialogs.put(id, dialog);
		}
		return id;
	}

	public static void dismiss(int id) {
		ProgressDialog dialog = dialogs.get(id);
		dialogs.remove(id);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
