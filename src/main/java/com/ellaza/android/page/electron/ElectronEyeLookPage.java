/*
 * Declares the page that hosts ElectronEyeLookViewer, marked through and transparent. Its data
 * carries the UserCameraData being viewed plus an integer index, and getPageData narrows the base
 * page data to that type for callers.
 */
package com.ellaza.android.page.electron;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.electron.ElectronEyeLookViewer;
import com.ellaza.navi.UserCameraData;

@PageSetting(value = ElectronEyeLookViewer.class, through = true, transparent = true)

public class ElectronEyeLookPage extends MainContainerPage {

	public static class ElectronEyeLookPageData extends PageData {
		private UserCameraData camera;
		/**
		 * Holds 0 when setIndex is never called.
		 */
		private int index ;

		public UserCameraData getCamera() {
			return camera;
		}

		public void setCamera(UserCameraData camera) {
			this.camera = camera;
		}

		public int getIndex() {
			return index;
		}
		public void setIndex(int index) {
			this.index = index;
		}
	}
	@Override
	public ElectronEyeLookPageData getPageData() {
		// Throws ClassCastException when the page was opened with data of another PageData type;
		// null is returned as is.
		return (ElectronEyeLookPageData) super.getPageData();
	}

}
