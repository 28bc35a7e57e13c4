package com.ellaza.android.page.cityrestriction;

import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.cityrestriction.AreaRuleViewer;
import com.valmetec.android.anno.AnnotationMixin;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class AreaRulePageAspect {

	/**
	 * The single instance of the aspect, created when the aspect class is loaded.
	 */
	public static AreaRulePageAspect instance = null;

	/**
	 * The cause of a failure to create an instance of the aspect.
	 */
	private static Throwable initError;

	public static final PageSetting pageSetting  =new PageSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return PageSetting.class;
		}
		
		@Override
		public Class<? extends BaseViewer> value() {
			return AreaRuleViewer.class;
		}
		
		@Override
		public boolean transparent() {
			return true;
		}
		
		@Override
		public boolean through() {
			return true;
		}
		
		@Override
		public boolean toHistory() {
			return true;
		}
		
		@Override
		public int[] tags() {
			// Fresh empty array per call, so no caller can change what the next one sees.
			return new int[0] ;
		}
		
		@Override
		public int orientation() {
			return -1900;
		}
		
		@Override
		public int flag() {
			return 0;
		}
	};


	/**
	 * Returns the single instance of the aspect class. If the instance could not be created,
	 * NoAspectBoundException is thrown.
	 * 
	 * @return Returns the aspect instance.
	 */
	public static AreaRulePageAspect getInstance() {
		// Null only if initAspect threw; the exception carries that cause.
		if (AreaRulePageAspect.instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.page.cityrestriction.AreaRulePageAspect",
					AreaRulePageAspect.initError);
		}
		return AreaRulePageAspect.instance;
	}

	/**
	 * Test if the instance of the aspect class was created.
	 * 
	 * @return true if the aspect instance is valid.
	 */
	public static boolean hasAspect() {
		return (AreaRulePageAspect.instance != null);
	}

	/**
	 * Create the instance of the aspect class.
	 */
	private static void initAspect() {
		com.ellaza.android.page.cityrestriction.AreaRulePageAspect.instance = new AreaRulePageAspect();
	}
	
	public static <T extends Annotation> T findAnnotation(Class<T> cls) {
		// Compares hashes of class names, not classes; any name without this hash gets null.
		switch (cls.getName().hashCode()) {
		case -581106731:
			return (T) pageSetting;
		default:
			return null;
		}
	}
	
	/**
	 * Supplies the annotation mixin for the page.
	 */
	@DeclareMixin(value = "com.ellaza.android.page.cityrestriction.AreaRulePage")
	AnnotationMixin createMixin(AreaRulePage page) {
		// Ignores the page; the returned mixin is stateless and only delegates to findAnnotation.
		return new AnnotationMixin() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> cls) {
				return findAnnotation(cls);
			}
		};
	}

	/**
	 * Creates the aspect instance, keeping any failure for getInstance.
	 */
	static {
		// Must stay below the instance = null declaration: static initializers run in textual
		// order, so an earlier block would have its instance reset.
		try {
			AreaRulePageAspect.initAspect();
		} catch (Throwable t) {
			AreaRulePageAspect.initError = t;
		}
	}
}
