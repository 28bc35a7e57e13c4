/*
 * Declares the group destination-change page. When a search returns a POI for request 2, the page
 * stores the POI and its purpose in its data. It then writes the POI's name, longitude and
 * latitude into the controller's shared group bean, marks the page enabled and asks the controller
 * to update the group.
 */
package com.ellaza.android.page.groupnavi;

import android.app.Activity;

import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.bean.groupnavi.GroupBean;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.search.AbsSearchPage;
import com.ellaza.android.page.search.SearchPageData;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.viewer.groupnavi.GroupSettingViewer;

/**
 * <p>Title: GroupSettingPage.java</p>
 * <p>Description: 编组导航:目的地变更</p>
 */
@PageSetting(value = GroupSettingViewer.class, tags = { 17, 18 })   
public class GroupSettingPage extends AbsSearchPage {

	// Request 2 with RESULT_OK is handled here and skips super. Every other result goes to
	// super.
	@Override
	public void onPageResult(int requestCode, int resultCode, PageData data) {
		
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			// The cast and later poi calls require SearchPageData with a non-null POI. Other data
			// throws ClassCastException, and a null POI throws NullPointerException at getName.
			SearchPageData searchData = (SearchPageData) data;
			Poi poi = searchData.getPoiReturn();
			SpecifyPoiPurpose specifyPoiPurpose = searchData.getSpecifyPoiPurpose();
			
			getPageData().setPoiReturn(poi);
			getPageData().setSpecifyPoiPurpose(specifyPoiPurpose);
			
			// The controller's bean is changed in place before updateGroup runs, so the bean
			// already holds the new destination when the update is sent.
			GroupBean bean = GroupUserController.getInstance().getGroupBean();
			bean.setDestName(poi.getName());
			bean.setLon(poi.getLon());
			bean.setLat(poi.getLat());
			
			// Enabled is set before updateGroup is called, so it is already true whatever the
			// update does.
			getPageData().setEnabled(true);
			GroupUserController.getInstance().updateGroup(bean, true, false);
		} else {
			super.onPageResult(requestCode, resultCode, data);
		}

	}
	
	@Override
	public GroupSettingPageData getPageData() {
		return (GroupSettingPageData) super.getPageData();
	}
	
	// Adds an enabled flag that starts false and becomes true only once request 2 returns a
	// destination.
	public static class GroupSettingPageData extends SearchPageData {
		private boolean enabled;

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public boolean getEnabled() {
			return enabled;
		}
		
	}
}
