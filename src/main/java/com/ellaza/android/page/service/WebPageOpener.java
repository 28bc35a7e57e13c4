/*
 * Opens a WebPage for a title and a URL. It builds the page, stores the error layout ids and an
 * ActivityConfigurationContent in its page data, and only then hands the page to PageManager.go.
 * One shared instance is created lazily when the holder class is first loaded.
 */
package com.ellaza.android.page.service;

import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.util.service.ActivityConfigurationContent;

public class WebPageOpener {
	private WebPageOpener() {
	}

	public static WebPageOpener getInstance() {
		return InstanceHolder.instance;
	}

	public void openWebPage(String activityTitle, String url) {
		// Stores -1 for both error layout ids. For example, openWebPage(title, url) makes
		// getErrorLayoutId and getErrorLandLayoutId return -1 rather than 0.
		openWebPage(activityTitle, url, -1, -1);
	}
	
	public void openWebPage(String activityTitle, String url, int errorLayoutId,int errorLandLayoutId) {
		// A new page is built on every call, so each open carries its own page data.
		WebPage webPage = new WebPage();
		WebPage.WebPageData pageData = webPage.getPageData();
		pageData.setErrorLayoutId(errorLayoutId);
		pageData.setErrorLandLayoutId(errorLandLayoutId);
		ActivityConfigurationContent configuration = new ActivityConfigurationContent();
		configuration.setActivityTitle(activityTitle);
		configuration.setPageUrl(url);
		pageData.setConfiguration(configuration);
		PageManager.go(webPage);
	}

	private static final class InstanceHolder {
		/**
		 * The JVM initialises this field only when getInstance first touches the holder, and class
		 * initialisation runs once.
		 */
		private static final WebPageOpener instance = new WebPageOpener();
	}
}
