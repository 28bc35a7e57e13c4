/*
 * Provides TransportPhonePage with a PageSetting through an AspectJ mixin rather than by reading
 * the class annotation. The mixin object's getAnnotation passes the requested type to
 * findAnnotation, which switches on the hash of the type's name and returns the shared setting for
 * PageSetting and null for anything else. The setting names TransportPhoneViewer in sensor
 * portrait, and its other members return constants. The aspect keeps one instance, created during
 * static initialization.
 */
package com.ellaza.android.page.transport;

import android.content.pm.ActivityInfo;

import com.valmetec.android.anno.AnnotationMixin;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class TransportPhonePageAspect {

    /**
     * Holds the aspect object built at class load; null only when the initializer's constructor
     * call threw.
     */
    public static TransportPhonePageAspect instance = null;

    private static Throwable initError;

    /**
     * Rather than returning null, throws NoAspectBoundException with initError attached as its
     * cause.
     */
    public static TransportPhonePageAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.page.transport.TransportPhonePageAspect",
                    initError);
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void initialize() {
        instance = new TransportPhonePageAspect();
    }

    static {
        // Any Throwable from construction is caught so class loading completes; initError records
        // it.
        try {
            initialize();
        } catch (Throwable e) {
            initError = e;
        }
    }

	public static final PageSetting setting = new PageSetting() {

		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}

		public Class<? extends BaseViewer> value() {
			return com.ellaza.android.viewer.transport.TransportPhoneViewer.class;
		}

		public int orientation() {
			// The same value as the annotation on TransportPhonePage.
			return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		}

		public boolean toHistory() {
			return true;
		}

		public int flag() {
			return 0;
		}

		public boolean transparent() {
			return false;
		}

		public boolean through() {
			return false;
		}

		public int[] tags() {
			return new int[] {};
		}

	};

    @DeclareMixin("com.ellaza.android.page.transport.TransportPhonePage")
    AnnotationMixin createAnnotationMixin(final TransportPhonePage target) {
        return new AnnotationMixin() {

            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
                return findAnnotation(annotationType);
            }

        };
    }

    /**
     * An unchecked cast returns setting on the PageSetting hash; all other hashes give null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        T result = null;

        switch (annotationType.getName().hashCode()) {
            case -581106731:
            // com.ellaza.android.mapbarmap.core.inject.anno.PageSetting
                result = (T) setting;
            default:
                break;
        }
        return result;
    }
}
