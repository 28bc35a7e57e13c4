/*
 * Declares the portrait, phone-only page that shows ServiceViewer and defines ServicePageData,
 * which exposes the page bundle for bulk copying and for reading single Serializable values.
 * Annotation lookups go through a mixin from ServicePageAspect, built on the first call and
 * cached.
 */
package com.ellaza.android.page.service;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.service.ServiceViewer;

import java.io.Serializable;
import java.lang.annotation.Annotation;

@PageSetting(value = ServiceViewer.class, orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
@SceneSetting(supportScenes = Scene.PHONE)
public class ServicePage extends MainContainerPage implements AnnotationMixin {
	private AnnotationMixin annotationMixin;

	@Override
	public Annotation getAnnotation(Class annoClass) {
		if (annotationMixin == null) {
			// If the aspect's static setup failed, aspectOf throws NoAspectBoundException, and it
			// propagates out of getAnnotation.
			annotationMixin = ServicePageAspect.aspectOf().createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(annoClass);
	}

	/**
	 * Adds no fields and keeps everything in the inherited bundle, so data copied in by putBundle
	 * is what getSerializableValue reads back.
	 */
	public static class ServicePageData extends PageData {
		
		/**
		 * 将 bundle 中的全部数据存入页面数据<br>
		 * 
		 * @param bundle
		 */
		public void putBundle(Bundle bundle){
			// Bundle.putAll copies every mapping from the given bundle, replacing any existing
			// value stored under the same key.
			this.getBundle().putAll(bundle);
			
		}

		/**
		 * 按 key 获取页面数据中的序列化值<br>
		 * 
		 */
		public Serializable getSerializableValue(String key) {
			// Returns null when the key is absent or its value is not Serializable.
			return getBundle().getSerializable(key);
		}
	}
	
	@Override
	public ServicePageData getPageData() {
		// Works only when the inherited page data really is a ServicePageData. Otherwise the cast
		// throws ClassCastException.
		return (ServicePageData) super.getPageData();
	}
}
