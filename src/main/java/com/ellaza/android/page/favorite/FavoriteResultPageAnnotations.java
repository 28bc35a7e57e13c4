/*
 * Answers PageSetting lookups for FavoriteResultPage at runtime through an AspectJ mixin instead
 * of class-annotation reflection. The mixin forwards every query to findAnnotation, which returns
 * one shared pageSetting constant for the single recognised type and null for all others. The
 * constant's value and flag reproduce the page's @PageSetting, naming FavoritesViewer and
 * single-top. The aspect instance is created in the static block, and getInstance either returns
 * it or throws with the stored initError.
 */
package com.ellaza.android.page.favorite;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import com.ellaza.android.mapbarmap.core.page.BasePage;

/**
 * 为 FavoriteResultPage 提供运行时的 PageSetting 注解
 */
@Aspect
public class FavoriteResultPageAnnotations {
    /**
     * A mixin is created per FavoriteResultPage, but it ignores the page, so the result never
     * depends on which page asks.
     */
    @DeclareMixin("com.ellaza.android.page.favorite.FavoriteResultPage")
    AnnotationMixin createAnnotationMixin(final FavoriteResultPage factory) {
        return new AnnotationMixin() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoType) {
                return findAnnotation(annoType);
            }
        };
    }

    /**
     * Dispatch is by the hash of annoType's name. The listed hash yields pageSetting,
     * unchecked-cast to T, and every other hash falls through to null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
        switch (annoType.getName().hashCode()) {
            case -581106731:
		        return (T) pageSetting;
        }
        return null;
    }

	/**
	 * The members not written on the page's annotation are fixed constants: no tags, kept in
	 * history, opaque, and not pass-through.
	 */
	public static final PageSetting pageSetting = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return com.ellaza.android.viewer.favorite.FavoritesViewer.class;
		}

		@Override
		public int flag() {
			return BasePage.FLAG_SINGLE_TOP;
		}

		@Override
		public int[] tags() {
			return new int[] {};
		}

		@Override
		public boolean toHistory() {
			return true;
		}

		@Override
		public int orientation() {
			return -1900;
		}

		@Override
		public boolean transparent() {
			return false;
		}

		@Override
		public boolean through() {
			return false;
		}
	};


    public static FavoriteResultPageAnnotations instance = null;

    /**
     * Callers that need the aspect get NoAspectBoundException, caused by initError, if the static
     * setup failed.
     */
    public static FavoriteResultPageAnnotations getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.favorite.FavoriteResultPageAspect", initError);
        }
        return instance;
    }
   
    public static boolean hasInstance() {
        return instance != null;
    }
    
    /**
     * Filled only by the catch in the static block; it remains null when construction succeeds.
     */
    private static Throwable initError;
    static {
        try {
            instance = new FavoriteResultPageAnnotations(); 
        } catch (Throwable initError) {
            FavoriteResultPageAnnotations.initError = initError;
        }
    }
}
