package com.ellaza.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

/** The app's dialog: title, icon, message or custom view, and one or two buttons, laid out for the orientation. */
public abstract class BaseDialog extends Dialog {

	public BaseDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@SuppressWarnings("deprecation")
	protected int getColorById(int id) {
		return getContext().getResources().getColor(id);
	}

	public abstract void setIcon(int drawableId);

	public abstract void setIcon(Drawable drawable);

	public abstract void setMessage(int messageId);

	public abstract void setMessage(CharSequence message);

	public abstract void setCustomView(View customView);

	public abstract void setRightButtonText(int resId);

	public abstract void setRightButtonText(CharSequence text);

	public abstract void setRightButtonListener(DialogInterface.OnClickListener listener);

	public abstract void setLeftButtonText(int resId);

	public abstract void setLeftButtonText(CharSequence text);

	public abstract void setLeftButtonListener(DialogInterface.OnClickListener listener);

	public abstract void setSingleButtonText(int resId);

	public abstract void setSingleButtonText(CharSequence text);

	public abstract void setSingleButtonListener(DialogInterface.OnClickListener listener);

	public abstract void hideButtons();

	/** Re-lays the dialog out when the screen turned between portrait and landscape. */
	public abstract void updateOrientation();
}
