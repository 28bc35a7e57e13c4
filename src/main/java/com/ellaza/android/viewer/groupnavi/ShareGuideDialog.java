package com.ellaza.android.viewer.groupnavi;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * A short guide bubble on the route screen (its title); with disappear set it goes away by
 * itself after a few seconds.
 */
public class ShareGuideDialog extends BaseViewer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PopupWindow popup;
	private String title = "";
	private boolean disappear;

	@Override
	public void appear() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDisappear(boolean disappear) {
		this.disappear = disappear;
	}

	public boolean isShowing() {
		return popup != null && popup.isShowing();
	}

	public void show() {
		View root = GlobalUtil.getMainActivity() == null ? null : GlobalUtil.getMainActivity().getWindow().getDecorView();
		if (root == null || root.getWindowToken() == null || isShowing()) {
			return;
		}
		TextView text = new TextView(root.getContext());
		text.setText(title);
		text.setPadding(24, 16, 24, 16);
		text.setBackgroundColor(0xCC000000);
		text.setTextColor(0xFFFFFFFF);
		popup = new PopupWindow(text, -2, -2, false);
		popup.showAtLocation(root, Gravity.CENTER, 0, 0);
		if (disappear) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, 3000);
		}
	}

	public void dismiss() {
		handler.removeCallbacksAndMessages(null);
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}
	}
}
