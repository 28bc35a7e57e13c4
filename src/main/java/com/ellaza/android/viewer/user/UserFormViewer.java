package com.ellaza.android.viewer.user;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.util.ToastUtils;
import com.ellaza.navipreview.R;

/**
 * Base of the plain user pages: a title bar with a back button over a column that the subclass
 * fills once in onBuild (inputs, buttons, lines of text) and refreshes in onShow.
 */
@ViewerSetting(layoutIds = { R.layout.lay_user_form })
public abstract class UserFormViewer extends BaseViewer {
	protected LinearLayout content;

	protected abstract String getTitle();

	protected abstract void onBuild();

	/** Every appearance, after onBuild. */
	protected void onShow() {
	}

	@Override
	public void appear() {
		if (isInitView()) {
			View root = getContentView();
			((TextView) root.findViewById(R.id.user_form_title)).setText(getTitle());
			root.findViewById(R.id.user_form_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PageManager.back();
				}
			});
			content = (LinearLayout) root.findViewById(R.id.user_form_content);
			content.removeAllViews();
			onBuild();
		}
		onShow();
	}

	protected EditText addInput(String hint, int inputType) {
		EditText e = new EditText(getContext());
		e.setHint(hint);
		e.setSingleLine(true);
		e.setInputType(inputType);
		content.addView(e);
		return e;
	}

	protected EditText addPassword(String hint) {
		return addInput(hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	protected Button addButton(String text, View.OnClickListener listener) {
		Button b = new Button(getContext());
		b.setText(text);
		b.setOnClickListener(listener);
		content.addView(b);
		return b;
	}

	protected TextView addText(String text) {
		TextView t = new TextView(getContext());
		t.setText(text);
		t.setPadding(0, 12, 0, 12);
		content.addView(t);
		return t;
	}

	protected CheckBox addCheck(String text, boolean checked) {
		CheckBox c = new CheckBox(getContext());
		c.setText(text);
		c.setChecked(checked);
		content.addView(c);
		return c;
	}

	protected static String text(TextView v) {
		return v.getText().toString().trim();
	}

	/** Toasts the failure message; true when the code is RESPONSE_OK. */
	protected static boolean isOk(EnumResponseCode code) {
		if (code == EnumResponseCode.RESPONSE_OK) {
			return true;
		}
		String msg = code == null ? null : code.getMsg();
		toast(msg == null || msg.length() == 0 ? "操作失败，请稍后再试" : msg);
		return false;
	}

	/** Ends this page with the OK result (the login pages chain it back to their caller). */
	protected void finishOk() {
		getPage().setResult(Activity.RESULT_OK, getPageData());
		PageManager.back();
	}

	protected static void toast(String msg) {
		ToastUtils.showLongToast(msg);
	}
}
