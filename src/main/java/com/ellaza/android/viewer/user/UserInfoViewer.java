package com.ellaza.android.viewer.user;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.navipreview.R;

/**
 * The user centre's head: avatar and nickname; a click on it is reported to the listener.
 */
@ViewerSetting(layoutIds = { R.layout.lay_user_info })
public class UserInfoViewer extends BaseViewer {

	public interface OnUserInfoClickListener {
		void onUserInfoClick();
	}

	private OnUserInfoClickListener listener;
	private int avatarRes = R.drawable.user_default_icon_land;
	private Drawable avatar;
	private String nickName = "";

	public void setOnUserInfoClickListener(OnUserInfoClickListener listener) {
		this.listener = listener;
	}

	public void setDefaultInfo(int avatarRes, String nickName) {
		this.avatarRes = avatarRes;
		this.avatar = null;
		this.nickName = nickName;
		show();
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
		show();
	}

	public void setAvatar(Drawable avatar) {
		this.avatar = avatar;
		show();
	}

	@Override
	public void appear() {
		if (isInitView()) {
			getContentView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onUserInfoClick();
					}
				}
			});
		}
		show();
	}

	private void show() {
		View root = getContentView();
		if (root == null) {
			return;
		}
		ImageView icon = (ImageView) root.findViewById(R.id.iv_user_avatar);
		if (avatar != null) {
			icon.setImageDrawable(avatar);
		} else {
			icon.setImageResource(avatarRes);
		}
		((TextView) root.findViewById(R.id.tv_user_nickname)).setText(
				nickName == null || nickName.length() == 0 ? "点击登录" : nickName);
	}
}
