/*
 * Declares a transparent, through page for area restriction rules shown by AreaRuleViewer,
 * answering annotation lookups through a mixin from AreaRulePageAspect, and defines
 * AreaRulePageData, which carries a CityLimit and a list of CityRestriction values that the page
 * reads back through getPageData.
 */
package com.ellaza.android.page.cityrestriction;

import com.ellaza.android.bean.restriction.CityLimit;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.page.MainContainerPage;
import com.ellaza.android.viewer.cityrestriction.AreaRuleViewer;
import com.ellaza.navi.CityRestriction;
import com.valmetec.android.anno.AnnotationMixin;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * 区域内限行规则
 */
@PageSetting(value=AreaRuleViewer.class,through=true, transparent=true)
public class AreaRulePage extends MainContainerPage implements AnnotationMixin {
	private AnnotationMixin annotationMixin;

	// The mixin is created on first use and supplies this page's PageSetting.
	@Override
	public Annotation getAnnotation(Class cls) {
		if (annotationMixin == null) {
			annotationMixin = AreaRulePageAspect.getInstance().createMixin(this);
		}
		return annotationMixin.getAnnotation(cls);
	}
	
	public static class AreaRulePageData extends PageData {
		private CityLimit cityLimit;
		private List<CityRestriction> restrictions;
		
		public void setCityLimit(CityLimit cityLimit) {
			this.cityLimit = cityLimit;
		}
		public CityLimit getCityLimit() {
			return cityLimit;
		}
		
		public List<CityRestriction> getRestrictions() {
			return restrictions;
		}
		
		/**
		 * Stores the caller's list itself, not a copy, so later changes to that list show through
		 * getRestrictions.
		 */
		public void setRestrictions(ArrayList<CityRestriction> restrictions) {
			this.restrictions = restrictions;
        }
	}
	
	@Override
	public AreaRulePageData getPageData() {
		// The cast assumes the page was given an AreaRulePageData; any other PageData type throws
		// ClassCastException, while null passes through.
		return (AreaRulePageData) super.getPageData();
	}
}
