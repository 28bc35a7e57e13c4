/*
 * Page data for user pages that tracks whether it has been changed directly. Until then, change
 * metrics come from the previous page's data, so a run of unchanged user pages reports the metrics
 * of the nearest changed one.
 */
package com.ellaza.android.page.user;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.ChangeMetrics;
import com.ellaza.android.mapbarmap.core.page.PageData;

public class UserPageData extends PageData {
	private static final String modeReturnKey = "user_mode_return";

	private boolean changed = false;

	@Override
	public void change() {
		changed = true;
		super.change();
	}

	@Override
	public void partChange(int part) {
		changed = true;
		super.partChange(part);
	}

	/**
	 * Until this data has changed itself, the change metrics of the previous page's user data are reported.
	 */
	@Override
	public ChangeMetrics getChangeMetrics() {
		if (changed)
			return super.getChangeMetrics();
		UserPageData pageData = getPrevPageData();
		return pageData == null ? super.getChangeMetrics() : pageData.getChangeMetrics();
	}

	/**
	 * Returns null when there is no previous page or its data is not user page data;
	 * getChangeMetrics then falls back to its own metrics.
	 */
	public UserPageData getPrevPageData() {
		BasePage prevPage = getPage().getPrev();
		if (prevPage != null) {
			PageData pageData = prevPage.getPageData();
			return pageData instanceof UserPageData ? (UserPageData) pageData : null;
		}
		return null;
	}
}
