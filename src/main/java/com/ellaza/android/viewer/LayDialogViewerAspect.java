/*
 * Gives LayDialogViewer its layout setting, a bottom guide sub-viewer and its view bindings
 * through AspectJ mixins and advice, the same pattern as the index viewer aspect but with no event
 * subscriptions. The AnnotationProvider mixin answers lookups through findSetting, which serves
 * one shared ViewerSetting listing two dialog layouts. After construction, configureViewer creates
 * a BottomGuideViewer only when the constructor left that field null. The InjectViewListener mixin
 * binds the title, message, custom and line views, then gives the default button view to that
 * bottom guide viewer.
 */
package com.ellaza.android.viewer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 * 通用弹框,AOP负责页面注入.
 */
@Aspect
public class LayDialogViewerAspect {

	/**
	 * Null only when the static initializer failed; getInstance then throws with initError as the
	 * cause.
	 */
	public static LayDialogViewerAspect instance = null;
	private static Throwable initError;
	public static final ViewerSetting viewerSetting = new ViewerSetting() {

		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}

		@Override
		public int[] layoutIds() {
			return new int[]{
					R.layout.lay_dialog, R.layout.lay_land_dialog,
			};
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[0];
		}

		@Override
		public Layout[] layouts() {
			return new Layout[0];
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
	
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	static {
		try {
			createInstance();
		} catch (Throwable t) {
			initError = t;
		}
	}
	public static LayDialogViewerAspect getInstance() {
		if (instance == null) {
			throw new org.aspectj.lang.NoAspectBoundException(
					"com.ellaza.android.viewer.LayDialogViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new LayDialogViewerAspect();
	}

	/**
	 * Returns viewerSetting only for the annotation class whose name hash matches the single case;
	 * any other class gets null.
	 */
	public static <T extends Annotation> T findSetting(Class<T> clazz) {
		String name = clazz.getName();
		ViewerSetting result = null;
		// only the ViewerSetting annotation is served, matched by its class name hash
		switch (name.hashCode()) {
		case -1698572814:
			result = viewerSetting;
			break;
		}
		return (T) result;
	}


	@DeclareMixin(value = "com.ellaza.android.viewer.LayDialogViewer")
	AnnotationProvider createAnnotationSource(
			final com.ellaza.android.viewer.LayDialogViewer ldv) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return findSetting(clazz);
			}
		};
	}
	
	
	/**
	 * Runs after the constructor completes, so a BottomGuideViewer assigned by the constructor is
	 * kept, and a fresh one is made otherwise; it is never shared through basicManager.
	 */
	@After(value = "initialization(com.ellaza.android.viewer.LayDialogViewer.new(..))")
	public void configureViewer(org.aspectj.lang.JoinPoint joinPoint) {
		LayDialogViewer view = (LayDialogViewer) joinPoint.getThis();
		if (view.bottomGuideViewer == null) {
			view.bottomGuideViewer = new BottomGuideViewer();
		}
	}

	@DeclareMixin(value = "com.ellaza.android.viewer.LayDialogViewer")
	InjectViewListener createInjectListener(
			final com.ellaza.android.viewer.LayDialogViewer ldv) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Every field is assigned without a null guard, so a layout lacking one of these
				// ids leaves that field with whatever findViewById returned, and a mismatched view
				// type makes the cast throw.
				ViewFinder finder = new ViewFinder(ldv.getContentView());
				ldv.titleLayout =(RelativeLayout) finder.findViewById(R.id.lay_dialog_title_layout,	0);
				ldv.titleView =(TextView) finder.findViewById(R.id.lay_dialog_title,	0);
				ldv.messageView =(ScrollView) finder.findViewById(R.id.lay_dialog_message,	0);
				ldv.messageTextView =(TextView) finder.findViewById(R.id.lay_dialog_message_text,	0);
				ldv.customView =(ViewGroup) finder.findViewById(R.id.lay_dialog_custom,	0);
				ldv.contextLineView =finder.findViewById(R.id.lay_dialog_context_line,	0);
			}

			@Override
			public void injectViewToSubViewer() {
				ViewFinder finder = new ViewFinder(ldv.getContentView());
				// Skipped when the field is null, which only happens if something cleared it after
				// configureViewer ran.
				if (ldv.bottomGuideViewer != null) {
					View v = finder.findViewById(R.id.lay_dialog_btn_default,0);
					ldv.bottomGuideViewer.useByAssignment(ldv, v);
				}
			}
		};
	}
}
