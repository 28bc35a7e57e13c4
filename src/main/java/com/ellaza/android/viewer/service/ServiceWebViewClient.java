package com.ellaza.android.viewer.service;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellaza.android.util.ToastUtils;

/**
 * Service pages: web links and the page's mapbar: calls (BaseWebView answers them) stay in the web view; other
 * schemes (tel:, mailto:, app links) go to the app that handles them.
 */
public class ServiceWebViewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url == null || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("mapbar:")) {
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showLongToast("没有可以打开该链接的应用");
		}
		return true;
	}
}
