/*
 * Declares a phone-only, portrait page shown through MakeSureLoginCarViewer whose page data
 * carries a user id. Annotation lookups go to a provider that is created on the first request and
 * then reused.
 */
package com.ellaza.android.page.user;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.user.MakeSureLoginCarViewer;

import java.lang.annotation.Annotation;

@SceneSetting(supportScenes = Scene.PHONE)
@PageSetting(
		value = MakeSureLoginCarViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
public class MakeSureLoginCarPage extends MainContainerPage implements AnnotationProvider {
	
	private AnnotationProvider annotationProvider;

	@Override
	public Annotation getAnnotation(Class clzz) {
		// Created lazily on the first lookup, so every later call on this page reuses the same
		// provider.
		if (annotationProvider == null) {
			annotationProvider = MakeSureLoginCarAnnotationFactory.aspectOf().createMixin(this);
		}
		return annotationProvider.getAnnotation(clzz);
	}

	@Override
	public MakeSureLoginCarData getPageData() {
		return (MakeSureLoginCarData) super.getPageData();
	}

	public static class MakeSureLoginCarData extends PageData {
		public static final String KEY_FOR_UID = "key_for_uid";
		/**
		 * Held in a plain field rather than in the page bundle, unlike the bundle-backed data
		 * classes of the other user pages.
		 */
		private String uid;

		public void setUid(final String uid) {
			this.uid = uid;
		}

		public String getUid() {
			return this.uid;
		}

	}
}
