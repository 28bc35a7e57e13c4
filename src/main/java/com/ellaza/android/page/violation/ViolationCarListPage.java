/*
 * Declares the portrait, phone-only page for ViolationCarListViewer, flagged with
 * BasePage.FLAG_SINGLE_TOP. ViolationCarListPageData keeps one car in the page bundle and signals
 * a change when it is set. Annotation lookups go through a mixin fetched once from
 * ViolationCarListPageAspect, which answers from its constant objects.
 */
package com.ellaza.android.page.violation;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.violation.ViolationCarListViewer;
import com.ellaza.violation.bean.CarInfoBean;

import java.lang.annotation.Annotation;
import com.ellaza.android.mapbarmap.core.page.BasePage;

@PageSetting(
		value = ViolationCarListViewer.class,
		flag = BasePage.FLAG_SINGLE_TOP, 
		orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT // 只适于竖屏
)
@SceneSetting(supportScenes = Scene.PHONE)
public class ViolationCarListPage extends MainContainerPage implements AnnotationMixin {
	
	public static class ViolationCarListPageData extends PageData {
	
		public CarInfoBean getCar() {
			// Returns null when no car has been stored under KEY_FOR_SHOW_CAR_NUMBER.
			return (CarInfoBean) getBundle().getSerializable(KEY_FOR_SHOW_CAR_NUMBER);
		}

		public void setCar(CarInfoBean carBean) {
			// Logging runs only when the PUSH tag is loggable at level 2. The message then goes
			// both to the log and to the console through LogUtil.
			if (Log.isLoggable(LogTag.PUSH, 2)) {
				String msg = " -->> CarInfoBean = " + carBean;
				Log.d(LogTag.PUSH, msg);
				LogUtil.printConsole(msg);
			}
			getBundle().putSerializable(KEY_FOR_SHOW_CAR_NUMBER, carBean);
			// Calls change() with no flag, whereas AddCarPageData reports a partial change with
			// its own flag.
			change();
		}
		
	}
	
	/**
	 * 提供PageSetting与SceneSetting注解，首次使用时创建。
	 */
	private AnnotationMixin annotationMixin;

	@Override
	public ViolationCarListPageData getPageData() {
		return (ViolationCarListPageData) super.getPageData();
	}

	@Override
	public <T extends Annotation> T getAnnotation(Class<T> annoType) {
		// Cached after the first lookup. getInstance throws NoAspectBoundException here if the
		// aspect's static setup failed.
		if (annotationMixin == null) {
			annotationMixin = ViolationCarListPageAspect.getInstance()
					.createAnnotationMixin(this);
		}
		return annotationMixin.getAnnotation(annoType);
	}

	public static final String KEY_FOR_SHOW_CAR_NUMBER = "key_for_show_car_info";
}
