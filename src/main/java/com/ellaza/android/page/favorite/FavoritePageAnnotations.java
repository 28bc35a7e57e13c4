/*
 * Provides FavoritePage's PageSetting at runtime by mixing an AnnotationMixin into the page with
 * AspectJ. Lookups go from the mixin to the static findAnnotation, which knows one annotation type
 * and returns the shared pageSetting constant for it. The constant's viewer and flag equal those
 * on FavoritePage's own @PageSetting. The aspect's singleton is created once in the static block,
 * and any construction failure is saved in initError for getInstance to report.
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
 * 为 FavoritePage 提供运行时的 PageSetting 注解
 * 
 */
@Aspect
public class FavoritePageAnnotations {
    /**
     * The page argument is unused, so all FavoritePage objects share identical annotation answers.
     */
    @DeclareMixin("com.ellaza.android.page.favorite.FavoritePage")
    AnnotationMixin createAnnotationMixin(final FavoritePage factory) {
        return new AnnotationMixin() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoType) {
                return findAnnotation(annoType);
            }
        };
    }

    /**
     * Any type whose name hash differs from the single case returns null, so callers must handle a
     * missing annotation.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
        switch (annoType.getName().hashCode()) {
            case -581106731:
		        return (T) pageSetting;
        }
        return null;
    }

	/**
	 * Besides value and flag, every member is a constant here: empty tags, toHistory true, and
	 * transparent and through both false.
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


    public static FavoritePageAnnotations instance = null;

    /**
     * Throws NoAspectBoundException with the saved initError as cause while instance is null.
     */
    public static FavoritePageAnnotations getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.favorite.FavoritePageAspect", initError);
        }
        return instance;
    }
   
    public static boolean hasInstance() {
        return instance != null;
    }
    
    /**
     * Holds the constructor's Throwable when the static block fails; null otherwise.
     */
    private static Throwable initError;
    static {
        try {
            instance = new FavoritePageAnnotations(); 
        } catch (Throwable initError) {
            FavoritePageAnnotations.initError = initError;
        }
    }
}
