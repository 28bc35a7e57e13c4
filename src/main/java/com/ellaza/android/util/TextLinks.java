/*
 * Helpers for a TextView with tappable phrases and for a hint about location accuracy.
 * setClickableSpans marks each phrase through applySpan and turns on link handling; getLocationTip
 * refreshes NetStatusManager, then reads the Wi-Fi and GPS state from it.
 */
package com.ellaza.android.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.ellaza.android.manager.NetStatusManager;

public class TextLinks {
	
	/**
	 * 该方法用于为匹配的字符加入span
	 * @param tips : 完整的字符
	 * @param matchTips : 需要匹配的字符
	 * @param clickableSpans : span设置
	 * @param textView : 显示的textView
	 */
	public static void setClickableSpans(String tips,String[] matchTips,ClickableSpan[] clickableSpans,TextView textView) {
		SpannableString spannableString = new SpannableString(tips);
		// Tips and spans are paired by index, so clickableSpans needs at least as many entries as
		// matchTips.
		for (int i = 0; i < matchTips.length; i++) {
			applySpan(tips,matchTips[i],clickableSpans[i],spannableString);
		}

		// LinkMovementMethod is what routes taps to the ClickableSpans, and the transparent
		// highlight hides the selection colour on press.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setHighlightColor(Color.TRANSPARENT);
		textView.setText(spannableString);
	}
	
	public static void applySpan(String tips,String matchTip, ClickableSpan clickableSpan,SpannableString spannableString) {
		// Only the first occurrence of matchTip is marked, and matchTip must occur in tips.
		int indexStart = tips.indexOf(matchTip);
		int indexEnd = indexStart + matchTip.length();
		spannableString.setSpan(clickableSpan, indexStart, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	/**
	 * 该方法用于提高定位精度的提示
	 * @param resources : 获取Resources对象
	 * @return : 提示语，Wi-Fi和GPS都已打开时为null
	 */
	public static String getLocationTip(Resources resources) {
		// Refreshed first so that the state read below is current.
		NetStatusManager.getInstance().refresh();
		NetStatusManager.NetworkState networkState = NetStatusManager.getInstance().getNetworkState();
		boolean isGPSEnable = networkState.isGpsEnabled();
		boolean isWifiEnable = networkState.isWifiEnabled();
		String tip = null;
		if (!isWifiEnable && !isGPSEnable) {
			tip = "提高定位精确度建议打开Wi-Fi和GPS";
		} else if (!isWifiEnable) {
			tip = "提高定位精确度建议打开Wi-Fi";
		} else if (!isGPSEnable) {
			tip = "提高定位精确度建议打开GPS";
		}
		return tip;
	}
}
