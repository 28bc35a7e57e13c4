/*
 * Declares the add-plate page shown through UserAddCarPageViewer, with page data carrying a plate,
 * its type, a dynamic type, the original plate data and a common-plate flag. Each value lives in
 * the data's bundle under a fixed key, so a caller fills it before opening the page and the viewer
 * reads it back. Annotation lookups go to a provider built on first request.
 */
package com.ellaza.android.page.user;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;

import java.lang.annotation.Annotation;

/**
 * 类描述: 添加车牌页面 
 */
@PageSetting(UserAddCarPageViewer.class)
public class UserAddCarPage extends MainContainerPage implements AnnotationProvider {

	private AnnotationProvider annotationProvider;

	@Override
	public Annotation getAnnotation(Class clz) {
		if (annotationProvider == null) {
			annotationProvider = UserAddCarAnnotationFactory.aspectOf().createMixin(this);
		}
		return annotationProvider.getAnnotation(clz);
	}

	@Override
	public UserAddCarData getPageData() {
		// The cast fails with ClassCastException if the page was opened with data of another type.
		return (UserAddCarData) super.getPageData();
	}

	/**
	 * These setters write the bundle without calling change(), unlike the data classes of the
	 * login pages.
	 */
	public static class UserAddCarData extends PageData {
		public static final String KEY_CAR_PLATE = "user_car_data_car_plate";
		public static final String KEY_CAR_TYPE = "user_car_data_car_type";
		public static final String KEY_CAR_DYNAMIC_TYPE = "user_car_data_car_dynamic_type";
		// 车牌原始数据
		public static final String KEY_CAR_ORIGINAL = "user_car_data_car_original";
		// 常用车牌号
		public static final String KEY_CAR_COMMON = "user_car_data_car_common";

		public void setOriginal(String carId) {
			getBundle().putString(KEY_CAR_ORIGINAL, carId);
		}

		public void setPlate(String carPlate) {
			getBundle().putString(KEY_CAR_PLATE, carPlate);
		}

		public void setType(String carType) {
			getBundle().putString(KEY_CAR_TYPE, carType);
		}
		
		public void setDynamicType(String carDynamicType) {
			getBundle().putString(KEY_CAR_DYNAMIC_TYPE, carDynamicType);
		}

		public void setCommon(boolean isCommon) {
			getBundle().putBoolean(KEY_CAR_COMMON, isCommon);
		}

		/**
		 * Returns false when the flag was never set, as Bundle.getBoolean does for a missing key.
		 */
		public boolean getCommon() {
			return getBundle().getBoolean(KEY_CAR_COMMON);
		}

		/**
		 * The string getters return null for keys that were never written.
		 */
		public String getOriginal() {
			return getBundle().getString(KEY_CAR_ORIGINAL);
		}

		public String getPlate() {
			return getBundle().getString(KEY_CAR_PLATE);
		}

		public String getType() {
			return getBundle().getString(KEY_CAR_TYPE);
		}
		
		public String getDynamicType() {
			return getBundle().getString(KEY_CAR_DYNAMIC_TYPE);
		}
	}
}
