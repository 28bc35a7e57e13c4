package com.ellaza.android.viewer.groupnavi;

import com.ellaza.android.viewer.user.UserFormViewer;

/**
 * GroupNaviHelpPage: how group navigation works.
 */
public class GroupNaviHelpViewer extends UserFormViewer {

	@Override
	protected String getTitle() {
		return "组队出行帮助";
	}

	@Override
	protected void onBuild() {
		addText("1. 选择目的地后创建组队，把组队口令分享给同行的朋友。");
		addText("2. 朋友输入口令即可加入，所有成员共享同一个目的地。");
		addText("3. 导航中可在地图上看到各成员的位置、车速和路况。");
		addText("4. 在语音聊天中按住按钮说话，松开即发送给全部成员。");
		addText("5. 队长可以修改目的地，任何成员都可以随时退出组队。");
	}
}
