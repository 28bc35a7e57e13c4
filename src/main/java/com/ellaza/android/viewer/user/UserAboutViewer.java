package com.ellaza.android.viewer.user;

/**
 * UserAboutPage: the app's name and version.
 */
public class UserAboutViewer extends UserFormViewer {

	@Override
	protected String getTitle() {
		return "关于";
	}

	@Override
	protected void onBuild() {
		String version = "";
		try {
			version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
		} catch (Exception e) {
			// no package information
		}
		addText(getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()) + "  版本 " + version);
		addText("车载导航，提供地图、路线规划、导航与在线服务。");
	}
}
