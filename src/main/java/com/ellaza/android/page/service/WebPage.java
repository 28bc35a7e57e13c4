/*
 * Declares the page that shows WebViewer and defines WebPageData. WebPageData stores an
 * ActivityConfigurationContent and two error layout ids in the page bundle under fixed keys.
 * Annotation lookups go through a mixin from WebPageAspect, created on first use and cached.
 */
package com.ellaza.android.page.service;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.util.service.ActivityConfigurationContent;
import com.ellaza.android.viewer.service.WebViewer;

import java.lang.annotation.Annotation;

@PageSetting(WebViewer.class)
public class WebPage extends MainContainerPage implements AnnotationMixin {
	private AnnotationMixin annotationMixin;

	@Override
	public Annotation getAnnotation(Class annoClass) {
		if (annotationMixin == null) {
			// Built once and reused. aspectOf throws NoAspectBoundException when the aspect failed
			// to initialise.
			annotationMixin = WebPageAspect.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(annoClass);
	}
	
	public static class WebPageData extends PageData {
		/**
		 * Each setter and getter pair shares one of these keys, and other code reading the bundle
		 * must use the same strings.
		 */
		public static final String CONFIGURATION_KEY = "key_page_configuration";
		
		public static final String ERROR_LAYOUT_ID_KEY = "key_page_error_layout_id";
		
		public static final String ERROR_LAND_LAYOUT_ID_KEY = "key_page_error_land_layout_id";
		
		public void setConfiguration(ActivityConfigurationContent content) {
			getBundle().putSerializable(CONFIGURATION_KEY, content);
		}
		
		public ActivityConfigurationContent getConfiguration() {
			// Returns null if no configuration was stored. A different Serializable stored under
			// this key makes the cast throw ClassCastException.
			return (ActivityConfigurationContent) getBundle().getSerializable(CONFIGURATION_KEY);
		}
		
		public void setErrorLayoutId(int errorLayoutId) {
			getBundle().putInt(ERROR_LAYOUT_ID_KEY, errorLayoutId);
		}
		
		public int getErrorLayoutId() {
			// Bundle.getInt yields 0 when the key is absent, so 0 means the id was never set.
			// WebPageOpener's short form stores -1 instead.
			return getBundle().getInt(ERROR_LAYOUT_ID_KEY);
		}
		
		public void setErrorLandLayoutId(int errorLandLayoutId) {
			getBundle().putInt(ERROR_LAND_LAYOUT_ID_KEY, errorLandLayoutId);
		}
		
		public int getErrorLandLayoutId() {
			// Also defaults to 0 when the key is missing.
			return getBundle().getInt(ERROR_LAND_LAYOUT_ID_KEY);
		}
	}
	
	@Override
	public WebPageData getPageData() {
		// The cast holds only when the base page holds a WebPageData. Any other type throws
		// ClassCastException.
		return (WebPageData) super.getPageData();
	}
}
