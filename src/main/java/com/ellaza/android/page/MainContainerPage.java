package com.ellaza.android.page;

import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.core.page.ViewPage;
import com.ellaza.navipreview.R;

/** A page of the main activity: its viewer goes into the activity's page container, over the map. */
public class MainContainerPage extends ViewPage {

	public MainContainerPage() {
		super(MainActivity.getInstance());
	}

	@Override
	protected int getContainerViewId() {
		return R.id.main_page_container;
	}
}
