package com.ellaza.android.net;

import android.content.Context;
import android.content.Intent;

/**
 * Intent监听
 * 
 */
public interface IntentListener {
	/**
	 * 接收到Intent
	 * 
	 * @param context
	 * @param intent
	 */
	void onReceive(Context context, Intent intent);
}
