package com.ellaza.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 导航设置的相关数据保存在此
 * 
 */
public class NaviConfig2 {
	public static String configFileName = "navi_config";// 配置文件名
	public static SharedPreferences prefs;

	// 城市名
	public static String cityNameKey = "city_name";
	// 实时道路信息
	public static String realTrafficKey = "real_traffic";
	// 实时天气
	public static String realWeatherKey = "real_weater";
	// 全程语音开关
	public static String voiceSwitchKey = "voice_switch";
	// 电子眼
	public static String speedCameraKey = "speed_camera";
	// 默认路线方案
	public static String routePlanKey = "route_plan";
	/** 导航视图模式 */
	public static String displayModeKey = "display_mode";
	/** 导航视图模式（新） */
	public static String displayModeNewKey = "display_mode_new";
	/** 默认打开的布尔设置项 */
	public static String interEnlargeKey = "inter_enlarge";

	/**
	 * 从配置文件读取user数据
	 * 
	 * @名字 getValue
	 * @功能 读取配置文件中的值
	 * @param mContext
	 * @param key
	 * @return 值的字符串形式
	 */
	public static String getValue(Context mContext, String key) {

		// The static prefs field is reassigned to the private navi_config file on every call.
		prefs = mContext.getSharedPreferences(configFileName,
				Context.MODE_PRIVATE);

		// The non-short-circuit | evaluates every equals call. A null key throws
		// NullPointerException. These keys default to false when unset and come back as "true" or
		// "false".
		if (key.equals(realTrafficKey) | key.equals(realWeatherKey)
				| key.equals(voiceSwitchKey)) {// 布尔的导航功能
			boolean isRealTraffic = prefs.getBoolean(key, false);
			return isRealTraffic + "";
		} else if (key.equals(interEnlargeKey)|key.equals(speedCameraKey)) {// 默认打开的导航功能
			boolean isOpen = prefs.getBoolean(key, true);
			return isOpen + "";
		} else {// 其余的导航功能
			// Any other key is read as a string and returns "" when unset.
			return prefs.getString(key, "");
		}
	}

	/**
	 * 保存到配置文件user数据
	 * 
	 * @名字 saveValue
	 * @功能 将指定的值保存到配置文件
	 * @param mContext
	 * @param Key
	 * @param isReset
	 *            布尔值，非空时保存此值
	 * @param stringValue
	 *            字符串值，isReset为空时保存此值
	 */
	public static void saveValue(Context mContext, String Key,
			Boolean isReset, String stringValue) {
		prefs = mContext.getSharedPreferences(configFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit(); // 获取编辑器
		// A null Key writes nothing. A non-null isReset takes precedence over stringValue. If both
		// are null, commit runs with no changes.
		if (Key != null) {
			if (isReset != null) {// 布尔类型的导航设置功能存储
				editor.putBoolean(Key, isReset);
			} else if (stringValue != null) {// 其余导航设置功能的存储
				editor.putString(Key, stringValue);
			}
			// 提交修改
			editor.commit();
		}
	}

	/**
	 * 
	 * @名字 toSwitchText
	 * @功能 开关的文字转化
	 * @param isOpen
	 * @return "开"或"关"
	 */
	public static String toSwitchText(Boolean isOpen) {
		// A null isOpen throws NullPointerException on unboxing.
		return (isOpen ? "开" : "关");
	}
}
