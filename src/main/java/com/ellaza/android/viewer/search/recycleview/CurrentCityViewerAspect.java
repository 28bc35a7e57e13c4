/*
 * Holds a single instance, created in a static initializer, that gives CurrentCityViewer an
 * AnnotationProvider; every lookup is answered from a fixed ViewerSetting. A failure during
 * construction is stored and surfaces later as the cause of the NoAspectBoundException thrown by
 * getInstance.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.view.View;
import android.view.ViewStub;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;

@org.aspectj.lang.annotation.Aspect
public class CurrentCityViewerAspect {
	/**
	 * Stays null when initInstance throws; isAspectBound reports that state.
	 */
	public static CurrentCityViewerAspect instance = null;
	private static Throwable initError;

	public static CurrentCityViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.search.recycleview.CurrentCityViewerAspect",
					initError);
		} else {
			return instance;
		}
	}

	public static boolean isAspectBound() {
		return instance != null;
	}

	static {
		// The catch lets class loading finish even if initInstance throws.
		try {
			initInstance();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	private static void initInstance() {
		instance = new CurrentCityViewerAspect();
	}

	/**
	 * Portrait uses its own view with the item_search_result layout and a ViewStub content class;
	 * landscape points back to portrait through useView, has layoutId 0 and also declares
	 * ViewStub. Both cache their layout, and cacheData and flag are 0.
	 */
	public static final ViewerSetting defaultSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}

		@Override
		public Layout[] layouts() {
			// Returns a new array on every call.
			return new Layout[] {
				new Layout() {
					@Override
					public String useView() {
						return "layout_self";
					}
					
					@Override
					public Class<? extends Annotation> annotationType() {
						return Layout.class;
					}

					@Override
					public int layoutId() {
						return R.layout.item_search_result;
					}

					@Override
					public String name() {
						return "layout_portrait";
					}

					@Override
					public boolean cacheLayout() {
						return true;
					}

					@Override
					public Class<? extends View> contentViewClass() {
						return ViewStub.class;
					}
				},
				new Layout() {
					@Override
					public String useView() {
						return "layout_portrait";
					}
					
					@Override
					public Class<? extends Annotation> annotationType() {
						return Layout.class;
					}

					@Override
					public int layoutId() {
						return 0;
					}

					@Override
					public String name() {
						return "layout_landscape";
					}

					@Override
					public boolean cacheLayout() {
						return true;
					}

					@Override
					public Class<? extends View> contentViewClass() {
						return ViewStub.class;
					}
				}
			};
		}

		@Override
		public int[] layoutIds() {
			return new int[0];
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0;
		}
	};

	/**
	 * Only the class-name hash is compared; on a match the one shared defaultSetting is returned
	 * via an unchecked cast, otherwise null.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> clz) {
		switch (clz.getName().hashCode()) {
		case -1698572814:
			return (T) defaultSetting;
		default:
			return null;
		}
	}

	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.search.recycleview.CurrentCityViewer")
	AnnotationProvider createViewerAnnotation(final CurrentCityViewer viewer) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clz) {
				return findAnnotation(clz);
			}
		};
	}

}
