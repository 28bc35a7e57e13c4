package com.ellaza.android.page.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ellaza.android.viewer.user.UserFormViewer;

/**
 * UserAdasSettingPage: the driver-assist warnings and their voice, kept in the
 * "user_adas_setting" preferences.
 */
public class UserAdasSettingPageViewer extends UserFormViewer {
	static final String PREFS = "user_adas_setting";

	private static boolean isEnabled(Context context, String key) {
		return prefs(context).getBoolean(key, true);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	@Override
	protected String getTitle() {
		return "驾驶辅助设置";
	}

	private void toggle(String title, final String key) {
		CheckBox box = addCheck(title, isEnabled(getContext(), key));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton b, boolean on) {
				prefs(getContext()).edit().putBoolean(key, on).apply();
			}
		});
	}

	@Override
	protected void onBuild() {
		toggle("前车碰撞预警", "adas_collision");
		toggle("车道偏离预警", "adas_lane");
		toggle("超速提醒", "adas_speed");
		toggle("预警语音", "adas_voice");
	}
}
