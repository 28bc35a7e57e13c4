/*
 * Page data for favorite pages, extending the search data with an enabled flag that starts false
 * and a text value that starts null.
 */
package com.ellaza.android.page.favorite;

import com.ellaza.android.page.search.SearchPageData;

public class FavoritePageData extends SearchPageData {
	
	private boolean enabled = false;
	private String text;
		
	public boolean getEnabled() {
		return enabled;
	}
		
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	public String getText() {
		return text;
	}
}
