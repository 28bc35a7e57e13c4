package com.ellaza.android.util;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.SparseArray;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/** Modal progress dialogs by id: show() answers the id that dismiss() takes; back cancels. */
public class ProgressUtil {
	public interface OnCancelListener {
		void onCancel();
	}

	private static final SparseArray<ProgressDialog> dialogs = new SparseArray<ProgressDialog>();
	private static int nextId = 1;

	public static int show(OnCancelListener listener) {
		return show(listener, 0);
	}

	public static int show(final OnCancelListener listener, int messageRes) {
		final int id = nextId++;
		if (GlobalUtil.getMainActivity() == null) {
			return id;
		}
		ProgressDialog dialog = new ProgressDialog(GlobalUtil.getMainActivity());
		dialog.setIndeterminate(true);
		if (messageRes != 0) {
			dialog.setMessage(GlobalUtil.getResources().getString(messageRes));
		}
		dialog.setCancelable(listener != null);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				dialogs.remove(id);
				listener.onCancel();
			}
		});
		dialogs.put(id, dialog);
		dialog.show();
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
