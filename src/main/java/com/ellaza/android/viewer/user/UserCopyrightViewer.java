package com.ellaza.android.viewer.user;

/**
 * UserCopyrightPage: the copyright and data-source notice.
 */
public class UserCopyrightViewer extends UserFormViewer {

	@Override
	protected String getTitle() {
		return "版权信息";
	}

	@Override
	protected void onBuild() {
		addText("本软件及其地图数据受著作权法保护，未经许可不得复制、修改或传播。");
		addText("地图数据、路况与在线服务由各数据提供方授权使用。");
	}
}
