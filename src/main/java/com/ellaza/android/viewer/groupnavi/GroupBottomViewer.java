package com.ellaza.android.viewer.groupnavi;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.groupnavi.GroupChatPage;
import com.ellaza.android.page.groupnavi.GroupEndPage;
import com.ellaza.android.page.groupnavi.GroupSettingPage;
import com.ellaza.android.page.groupnavi.GroupUserListPage;

/**
 * The group bar at the bottom of the navigation screen: members, voice chat, destination and
 * end of the group.
 */
@ViewerSetting(layoutClasses = { LinearLayout.class })
public class GroupBottomViewer extends BaseViewer {
	private Button members;

	/** The bar's view id, for the layout rules of the views placed beside it. */
	public int getViewId() {
		View v = getContentView();
		if (v == null) {
			return View.NO_ID;
		}
		if (v.getId() == View.NO_ID) {
			v.setId(View.generateViewId());
		}
		return v.getId();
	}

	private Button add(LinearLayout bar, String title, final Class<? extends BasePage> page) {
		Button b = new Button(getContext());
		b.setText(title);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					PageManager.go(page.newInstance());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		bar.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return b;
	}

	@Override
	public void appear() {
		if (isInitView()) {
			LinearLayout bar = (LinearLayout) getContentView();
			bar.setBackgroundColor(0xEEFFFFFF);
			getViewId();
			members = add(bar, "组员", GroupUserListPage.class);
			add(bar, "语音", GroupChatPage.class);
			add(bar, "目的地", GroupSettingPage.class);
			add(bar, "结束", GroupEndPage.class);
		}
		int n = GroupUserController.getInstance().getUsers() == null ? 0 : GroupUserController.getInstance().getUsers().size();
		members.setText("组员 " + n);
	}
}
