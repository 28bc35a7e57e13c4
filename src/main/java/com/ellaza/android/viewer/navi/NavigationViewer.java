package com.ellaza.android.viewer.navi;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.search.SearchCenterPage;

/** The home page's navi button: it starts by asking where to go. Shared through BasicManager. */
public class NavigationViewer extends BaseViewer {

	@Override
	public void appear() {
	}

	public void onNaviClick() {
		PageManager.go(new SearchCenterPage());
	}
}
