package com.ellaza.android.widget;

/** Keeps the dialog that is showing now (CustomDialog sets it on show and clears it on dismiss). */
public class DialogManager {
	private static final DialogManager INSTANCE = new DialogManager();
	private BaseDialog currentDialog;

	public static DialogManager getInstance() {
		return INSTANCE;
	}

	public void setCurrentDialog(BaseDialog dialog) {
		currentDialog = dialog;
	}

	public BaseDialog getCurrentDialog() {
		return currentDialog;
	}
}
