package com.ellaza.android.util.dialog;

import android.app.AlertDialog;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.navipreview.R;

/** Tells the user that a place is already home or company (one OK button). */
public class RepeatTipDialog {
	private final BaseViewer viewer;
	private AlertDialog dialog;

	public RepeatTipDialog(BaseViewer viewer) {
		this.viewer = viewer;
	}

	public void showTip(int messageRes) {
		dismiss();
		dialog = new AlertDialog.Builder(viewer.getContext()).setMessage(messageRes)
				.setPositiveButton(R.string.Ensure, null).create();
		dialog.show();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
