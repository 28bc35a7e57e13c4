package com.ellaza.android.viewer.groupnavi;

import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.navipreview.R;
import com.umeng.social.UMengSocialComponent;

import java.util.HashMap;

/**
 * The prompt over the group panel that invites friends to the group: shares the group to WeChat
 * as the group mini program.
 */
public class GroupShareDialog extends BaseViewer {
	private PopupWindow popup;
	private View anchor;

	@Override
	public void appear() {
	}

	public void setAnchorView(View anchor) {
		this.anchor = anchor;
	}

	public boolean isShowing() {
		return popup != null && popup.isShowing();
	}

	public void show() {
		if (anchor == null || anchor.getWindowToken() == null || isShowing()) {
			return;
		}
		Button share = new Button(anchor.getContext());
		share.setText("邀请微信好友加入组队");
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				share();
			}
		});
		popup = new PopupWindow(share, -2, -2, true);
		popup.setOutsideTouchable(true);
		popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, anchor.getHeight());
	}

	public void dismiss() {
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}
	}

	private void share() {
		GroupBean bean = GroupUserController.getInstance().getGroupBean();
		if (bean == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("groupId", bean.getGroupId());
		UMengSocialComponent.getInstance().shareMin(UMengSocialComponent.MINAPP_ID_TONGXING,
				"一起出发：" + bean.getGroupName(), UMengSocialComponent.APP_STORE_URL, "/pages/index/index",
				BitmapFactory.decodeResource(GlobalUtil.getResources(), R.drawable.group_navi), params,
				GlobalUtil.getMainActivity());
	}
}
