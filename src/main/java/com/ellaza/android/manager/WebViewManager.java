package com.ellaza.android.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ellaza.android.page.service.WebPageOpener;
import com.ellaza.android.util.WebAppInterface;
import com.ellaza.feature_webview_lib.base.BaseWebView;

/**
 * The app's web view: BaseWebView with the app's JS bridge (WebAppInterface, as "mapbar"), a
 * retry of the failed load, and release when its page closes.
 */
public class WebViewManager extends BaseWebView {

	public WebViewManager(Context context) {
		super(context);
		addAppInterface(context);
	}

	public WebViewManager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addAppInterface(context);
	}

	private void addAppInterface(Context context) {
		// replaces the plain JsBridge that BaseWebView adds under the same name
		addJavascriptInterface(new WebAppInterface(this, context), "mapbar");
	}

	/** 重新加载：出错状态时按 BaseWebView 的规则重试，否则直接刷新 */
	public void retry() {
		if (!retryLoad()) {
			reload();
		}
	}

	/** A link that the page opens in a new view (JS bridge openWebPage, mapbar://embeddedWeb/browser) gets a WebPage. */
	@Override
	public void startUrlForNewView(final String url, final String title) {
		post(new Runnable() {
			@Override
			public void run() {
				WebPageOpener.getInstance().openWebPage(title, url);
			}
		});
	}

	/** 页面关闭时释放 */
	public void release() {
		stopLoading();
		setWebLoadStateListener(null);
		clearActivityConfigListener();
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		removeAllViews();
		destroy();
	}
}
