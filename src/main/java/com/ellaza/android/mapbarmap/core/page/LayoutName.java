/*
 * Picks one of three layout names (portrait, landscape or square) from the current screen shape,
 * and maps a numeric index to the same names. It also names the layout each one can fall back on
 * and reuse. createLayout builds Layout annotation instances at runtime, so a layout can be
 * described without a declared annotation.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.view.View;

import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** 
 * layout名字
* @notbyproguard
 */
public class LayoutName {

	/**
	 * Holds the same value as LAYOUT_PORTRAIT, so a name comparison cannot tell a default from an
	 * explicit portrait layout.
	 */
	public static final String LAYOUT_DEFAULT = "layout_portrait";
	public static final String LAYOUT_PORTRAIT = "layout_portrait";
	public static final String LAYOUT_LANDSCAPE = "layout_landscape";
	public static final String LAYOUT_SELF = "layout_self";
	public static final String LAYOUT_SQUARE = "layout_square";

	
	
	/** 获取可重用的布局名，竖屏没有可重用的布局*/
	static String getReuseLayoutName(String name) {
			String reuseLayoutName = null;
			// The fallback chain is square → landscape → portrait. Portrait, and any unlisted name
			// such as LAYOUT_SELF, yield null. A null name throws NullPointerException, because a
			// switch on a String calls hashCode.
			switch (name) {
				case LayoutName.LAYOUT_PORTRAIT: //竖屏
					break;
				case LayoutName.LAYOUT_LANDSCAPE: //横屏
					reuseLayoutName = LayoutName.LAYOUT_PORTRAIT;
					break; 
				case LayoutName.LAYOUT_SQUARE: //方屏
					reuseLayoutName = LayoutName.LAYOUT_LANDSCAPE;
				
			}
			
			return reuseLayoutName;
			
	}
	
	/**
	 * <p>Title: getLayoutName</p>
	 * <p>Description: 根据屏幕方向，获取layout的名称</p>
	 */
	static String getLayoutName() {
		String tag = LayoutName.LAYOUT_PORTRAIT;
		// Square is tested before landscape, so if both checks hold, square wins. Anything that is
		// neither counts as portrait.
		if (LayoutUtils.isSquare()) {
			tag = LayoutName.LAYOUT_SQUARE;
		} else if (LayoutUtils.isRealLandscape()) {
			tag = LayoutName.LAYOUT_LANDSCAPE;
		} else {
			tag = LayoutName.LAYOUT_PORTRAIT;
		}
		return tag;
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface Name{}
	
	
	/**
	 * Returns an anonymous Layout whose getters hand back the captured arguments. useView is fixed
	 * to LAYOUT_SELF, and annotationType reports Layout.class, as any annotation instance must.
	 */
	protected static Layout createLayout(
			final String name,
			final int layoutId,
			final Class<? extends View> contentViewClass,
			final boolean cacheLayout
			) {
		Layout layout = new Layout() {
			@Override
			public Class<? extends Annotation> annotationType() {
				return Layout.class;
			}

			@Override
			public String name() {
				return name;
			}

			@Override
			public int layoutId() {
				return layoutId;
			}

			@Override
			public Class<? extends View> contentViewClass() {
				return contentViewClass;
			}
			

			@Override
	        public String useView() {
	            return LayoutName.LAYOUT_SELF;
	        }
			
			@Override
			public boolean cacheLayout() {
				return cacheLayout;
			}


		};
		return layout;
	}

	/** 根据序号获取layout名称：0竖屏，1横屏，2方屏*/
	protected static String getLayoutNameByIndex(int index) {
		String result;
		// The index order matches the fallback list; for example, 1 gives LAYOUT_LANDSCAPE. Any
		// index outside 0–2 throws IllegalArgumentException.
		switch (index) {
			case 0:
				result = LayoutName.LAYOUT_PORTRAIT;
				break;
			case 1:
				result = LayoutName.LAYOUT_LANDSCAPE;
				break;
			case 2:
				result = LayoutName.LAYOUT_SQUARE;
				break;
			default:
				throw new IllegalArgumentException("ViewerSetting \u83b7\u53d6 LayoutName \u51fa\u9519!!!");				

		}
		return result;
	}
	
	
}
