package com.ellaza.android.viewer.groupnavi;

import android.view.View;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.groupnavi.GroupChatPage;
import com.ellaza.android.controller.NaviStatus;

/**
 * The voice-chat button on the navigation screen during group navigation: opens GroupChatPage
 * when clickable; shown only while shown is set and group navigation is on.
 */
public class CenterRecordViewer extends BaseViewer {
	private boolean shown;
	private boolean clickable = true;
	private float topOffset;

	public void setShown(boolean shown) {
		this.shown = shown;
		refresh();
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
		refresh();
	}

	public void setTopOffset(float topOffset) {
		this.topOffset = topOffset;
		refresh();
	}

	@Override
	public void appear() {
		if (isInitView() && getContentView() != null) {
			getContentView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickable) {
						PageManager.go(new GroupChatPage());
					}
				}
			});
		}
		refresh();
	}

	public void refresh() {
		View v = getContentView();
		if (v != null) {
			v.setVisibility(shown && NaviStatus.GROUP_NAVI.isActive() ? View.VISIBLE : View.GONE);
			v.setTranslationY(topOffset);
			v.setClickable(clickable);
		}
	}
}
