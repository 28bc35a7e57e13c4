/*
 * Serves FavoriteEditPage's PageSetting at runtime through an AspectJ mixin rather than by reading
 * the class annotation. The mixin's getAnnotation delegates to findAnnotation, which hands back
 * one shared pageSetting constant. That constant's viewer and flag match the page's own
 * @PageSetting. A static initializer builds the single aspect instance, which getInstance and
 * hasInstance expose. If construction fails, the Throwable is kept in initError for the exception
 * that getInstance throws.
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
 * 为 FavoriteEditPage 提供运行时的 PageSetting 注解
 * 
 */
@Aspect
public class FavoriteEditPageAnnotations {
    /**
     * Each FavoriteEditPage receives an AnnotationMixin. The page argument is never read, so every
     * page gets the same answers.
     */
    @DeclareMixin("com.ellaza.android.page.favorite.FavoriteEditPage")
    AnnotationMixin createAnnotationMixin(final FavoriteEditPage factory) {
        return new AnnotationMixin() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoType) {
                return findAnnotation(annoType);
            }
        };
    }

    /**
     * Matches on the hash of the requested type's name. The one known hash returns pageSetting,
     * unchecked-cast to T, and any other type yields null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
        switch (annoType.getName().hashCode()) {
            case -581106731:
		        return (T) pageSetting;
        }
        return null;
    }

	/**
	 * Only value and flag mirror the page's annotation. The other members are fixed here: no tags,
	 * toHistory true, not transparent and not pass-through.
	 */
	public static final PageSetting pageSetting = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return com.ellaza.android.viewer.favorite.FavoriteEditViewer.class;
		}

		@Override
		public int flag() {
			return BasePage.FLAG_SINGLE_TOP;
		}

		@Override
		public int[] tags() {
			// A fresh empty array is built on every call, so no caller shares the array with
			// another.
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


    public static FavoriteEditPageAnnotations instance = null;

    /**
     * Fails with NoAspectBoundException carrying initError when the static block could not create
     * the instance.
     */
    public static FavoriteEditPageAnnotations getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.favorite.FavoriteEditPageAspect", initError);
        }
        return instance;
    }
   
    public static boolean hasInstance() {
        return instance != null;
    }
    
    /**
     * Stays null unless the constructor throws in the static block below.
     */
    private static Throwable initError;
    static {
        try {
            instance = new FavoriteEditPageAnnotations(); 
        } catch (Throwable initError) {
            FavoriteEditPageAnnotations.initError = initError;
        }
    }
}
