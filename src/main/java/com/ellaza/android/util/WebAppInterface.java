/*
 * Exposes app functions to JavaScript in a web view. getApp hands the page an AppInterface, which
 * can start web-page sharing. Its getPageManager hands back a PageManager2 that reports screen
 * orientation. Each getter builds a new object on every call. Both inner classes are non-static,
 * so each keeps a reference to the WebAppInterface that created it.
 */
package com.ellaza.android.util;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.feature_webview_lib.base.BaseWebView;
import com.ellaza.feature_webview_lib.base.JsBridge;

public class WebAppInterface extends JsBridge {
	private Context context2;

	public WebAppInterface(Context context) {
		super(context);
		this.context2 = context;
	}

	public WebAppInterface(BaseWebView webview, Context context) {
		super(webview, context);
		this.context2 = context;

	}

	/**
	 * The annotation is repeated on the override because web view script access is granted per
	 * method.
	 */
	@Override
	@JavascriptInterface
	public AppInterface getApp() {
		if (Log.isLoggable(LogTag.WEBVIEW, 2)) {
			Log.d(LogTag.WEBVIEW, " -->> " + "getApp");
			LogUtil.printConsole(" -->> " + "getApp");
		}
		return new AppInterface();
	}

	/** 页面控制类 */
	public class PageManager2 extends JsBridge.PageManager2 {

		public PageManager2() {
			super();
		}

		@JavascriptInterface
		public boolean isLandscape() {
			boolean isNotPortrait = PageOrientation.isScreenLandscape();
			if (Log.isLoggable(LogTag.WEBVIEW, 2)) {
				String string2 = " -->> " + "isNotPortrait = " + isNotPortrait;
				Log.d(LogTag.WEBVIEW, string2);
				LogUtil.printConsole(string2);
			}
			return isNotPortrait;
		}
	}

	/** 应用控制类 */
	public class AppInterface extends AppBridge {

		public AppInterface() {
			super();
		}

		@JavascriptInterface
		public void shareUMeng(final String pageTitle, final String subject,
				final String url, final String preview) {
			// Script calls arrive on a web view thread, so the share is posted to the handler from
			// GlobalUtil and runs there later, not inside the JavaScript call.
			GlobalUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					ShareHelper.shareWebPage(pageTitle, subject, url, preview,
							GlobalUtil.getMainActivity());
				}
			});

		}
		
		@JavascriptInterface
		@Override
		public PageManager2 getPageManager() {
			if (Log.isLoggable(LogTag.WEBVIEW, 2)) {
				Log.d(LogTag.WEBVIEW, " -->> " + "getPageManager");
				LogUtil.printConsole(" -->> " + "getPageManager");
			}
			return new PageManager2();
		}

	}
}
