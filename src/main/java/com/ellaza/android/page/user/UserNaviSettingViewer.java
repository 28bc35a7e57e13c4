package com.ellaza.android.page.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ellaza.android.controller.UserSettingController;
import com.ellaza.android.viewer.user.UserFormViewer;

/**
 * UserNaviSettingPage: main-menu voice, navigation voice and speed-camera alerts; kept in the
 * "user_navi_setting" preferences and applied through UserSettingController.
 */
public class UserNaviSettingViewer extends UserFormViewer {
	static final String PREFS = "user_navi_setting";

	@Override
	protected String getTitle() {
		return "导航设置";
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private void toggle(String title, final String key, final int which) {
		CheckBox box = addCheck(title, prefs(getContext()).getBoolean(key, true));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton b, boolean on) {
				prefs(getContext()).edit().putBoolean(key, on).apply();
				UserSettingController c = UserSettingController.getInstance();
				if (which == 0) {
					c.setMainVoicePlayState(on);
				} else if (which == 1) {
					c.setNaviVoicePlayState(on);
				} else {
					c.setElectronIconState(on);
				}
			}
		});
	}

	@Override
	protected void onBuild() {
		toggle("主菜单语音", "main_voice", 0);
		toggle("导航语音播报", "navi_voice", 1);
		toggle("电子眼及测速提醒", "electron_eye", 2);
	}
}
