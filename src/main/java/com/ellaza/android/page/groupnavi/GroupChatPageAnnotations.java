/*
 * Supplies GroupChatPage's PageSetting at runtime through an AspectJ mixin. The mixin delegates to
 * findAnnotation, which returns the shared pageSetting constant for the one recognised type and
 * null otherwise. That constant mirrors the page's own @PageSetting: viewer GroupChatViewer, tags
 * 17 and 18, and flag 0 because the page sets no flag. The aspect singleton comes from the static
 * block, with any failure kept for getInstance.
 */
package com.ellaza.android.page.groupnavi;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 为 GroupChatPage 提供运行时的 PageSetting 注解
 */

@Aspect
public class GroupChatPageAnnotations {
    /**
     * The page parameter is never read, so every chat page shares one set of answers.
     */
    @DeclareMixin("com.ellaza.android.page.groupnavi.GroupChatPage")
    AnnotationMixin createAnnotationMixin(final GroupChatPage page) {
        return new AnnotationMixin() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoType) {
                return findAnnotation(annoType);
            }
        };
    }

    /**
     * Only a name hash equal to the single case returns pageSetting; every other annotation type
     * returns null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
        switch (annoType.getName().hashCode()) {
            case -581106731:
		        return (T) pageSetting;
        }
        return null;
    }

	public static final PageSetting pageSetting = new PageSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}

		@Override
		public Class<? extends BaseViewer> value() {
			return com.ellaza.android.viewer.groupnavi.GroupChatViewer.class;
		}

		@Override
		public int flag() {
			// Zero here matches the absence of a flag attribute on GroupChatPage's @PageSetting.
			return 0;
		}

		@Override
		public int[] tags() {
			// A new array on each call, holding the same two tags as the page's annotation.
			return new int[] {17, 18};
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


    public static GroupChatPageAnnotations instance = null;

    /**
     * Throws NoAspectBoundException, with initError as cause, when instance was never created.
     */
    public static GroupChatPageAnnotations getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.groupnavi.GroupChatPageAspect", initError);
        }
        return instance;
    }
   
    public static boolean hasInstance() {
        return instance != null;
    }
    
    /**
     * Set only if the constructor in the static block throws.
     */
    private static Throwable initError;
    static {
        try {
            instance = new GroupChatPageAnnotations(); 
        } catch (Throwable initError) {
            GroupChatPageAnnotations.initError = initError;
        }
    }
}
