/*
 * Declares the portrait, phone-only page for AddCarViewer, whose AddCarPageData keeps a car and an
 * edit-type flag in the page bundle. Annotation lookups on the page go through a mixin fetched
 * once from AddCarPageAspect. The settings it reports therefore come from that aspect's constant
 * objects rather than from reflection on this class.
 */
package com.ellaza.android.page.violation;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.violation.AddCarViewer;
import com.ellaza.violation.bean.CarInfoBean;

import java.lang.annotation.Annotation;

@PageSetting(
		value = AddCarViewer.class, 
		flag = AddCarPage.AddCarPageData.FLAG, 
		orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT // 只适于竖屏
)
@SceneSetting(supportScenes = Scene.PHONE)
public class AddCarPage extends MainContainerPage implements AnnotationMixin {

	public static class AddCarPageData extends PageData {
		/**
		 * The same 0x01 appears as the flag in the PageSetting annotation above and in the value
		 * AddCarPageAspect returns.
		 */
		public static final int FLAG = 0x01;

		/**
		 * Returns null when no car has been stored under KEY_FOR_EDIT_CAR.
		 */
		public CarInfoBean getCar() {
			return (CarInfoBean) getBundle().getSerializable(KEY_FOR_EDIT_CAR);
		}

		public void setCar(CarInfoBean carBean) {
			getBundle().putSerializable(KEY_FOR_EDIT_CAR, carBean);
			// Reports a partial change tagged with FLAG, unlike setEditType, which only writes the
			// bundle.
			partChange(FLAG);
		}
		
		public boolean isEditType() {
			// Bundle.getBoolean gives false for a missing key, so a page never given an edit type
			// reads as not in edit mode.
			return getBundle().getBoolean(KEY_FOR_EDIT_TYPE);
		}
		
		public void setEditType(boolean isEdit) {
			getBundle().putBoolean(KEY_FOR_EDIT_TYPE, isEdit);
		}
		
	}
	
	/**
	 * 提供PageSetting与SceneSetting注解，首次使用时创建。
	 */
	private AnnotationMixin annotationMixin;

	@Override
	public AddCarPageData getPageData() {
		return (AddCarPageData) super.getPageData();
	}

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annoType) {
		// The mixin is built on first lookup and cached. If the aspect's static setup failed,
		// getInstance throws NoAspectBoundException here instead of returning null.
		if (annotationMixin == null) {
			annotationMixin = AddCarPageAspect.getInstance()
					.createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(annoType);
	}

	public static final String KEY_FOR_EDIT_CAR = "key_for_edit_car";
	public static final String KEY_FOR_EDIT_TYPE = "key_for_edit_type";
}
