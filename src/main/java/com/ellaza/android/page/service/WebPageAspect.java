/*
 * Supplies WebPage with a fixed PageSetting object through an annotation mixin. The static block
 * creates the one instance or records the error, and aspectOf returns the instance or throws
 * NoAspectBoundException with that error. The mixin forwards each query to findAnnotation, which
 * switches on the hash of the requested annotation's class name.
 */
package com.ellaza.android.page.service;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.service.WebViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class WebPageAspect {
    private static Throwable initError;

    public static final PageSetting pageSetting=new PageSetting() {
        public boolean transparent(){return false;}
        public boolean through(){return false;}
        public int[] tags(){return new int[]{};}
        public boolean toHistory(){return true;}
        public Class<? extends BaseViewer> value(){return WebViewer.class;}
        public int flag(){return 0;}
        public int orientation(){return -1900;}
        public Class<? extends Annotation> annotationType(){return PageSetting.class;}
    };

    
    public static WebPageAspect instance;
    
    @DeclareMixin("com.ellaza.android.page.service.WebPage")
    AnnotationMixin createAnnotationMixin(WebPage host) {
        return new AnnotationMixin() {
            public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
                return findAnnotation(annoClass);
            }
        };
    }

    public static WebPageAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException(
                    "com.ellaza.android.page.service.WebPageAspect",
                    initError);
        } else {
            return instance;
        }
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annoClass) {
        // One case returns pageSetting. Other name hashes give null, and a null annoClass throws
        // NullPointerException.
        switch(annoClass.getName().hashCode()) {
            case -581106731:return (T) pageSetting;
            default:return null;
        }
    }

    private static void createInstance() {
        instance = new WebPageAspect();
    }

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }
}
