/*
 * Declares the page that hosts ElectronEyeAddViewer and the typed data that holds its
 * UserCameraData. The getPageData override narrows the base data so callers can read the camera
 * without casting.
 */
package com.ellaza.android.page.electron;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.electron.ElectronEyeAddViewer;
import com.ellaza.navi.UserCameraData;

@PageSetting(value = ElectronEyeAddViewer.class, through = true, transparent = true)
public class ElectronEyeAddPage extends MainContainerPage {
	
	public static class ElectronEyeAddPageData extends PageData {
		private UserCameraData camera;

		public UserCameraData getCamera() {
			return camera;
		}

		public void setCamera(UserCameraData camera) {
			this.camera = camera;
		}
	}
	@Override
	public ElectronEyeAddPageData getPageData() {
		
		// The cast throws ClassCastException if the page was opened with another PageData type. A
		// null result passes through unchanged.
		return (ElectronEyeAddPageData) super.getPageData();
	}
}
