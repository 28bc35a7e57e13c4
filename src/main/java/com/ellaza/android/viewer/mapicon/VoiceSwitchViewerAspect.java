package com.ellaza.android.viewer.mapicon;

import android.view.ViewStub;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.view.MapIconView;
import com.ellaza.navipreview.R;
import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.MethodHook;
import com.valmetec.android.anno.ProcessWith;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

/**
 * Aspect for VoiceSwitchViewer: its settings (a MapIconView in portrait, a ViewStub in
 * landscape), and its updateVisibility hooked to the panel events on construction.
 */
@Aspect
public class VoiceSwitchViewerAspect {
	private static final EventManager eventManager = EventManager.getInstance();

	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}

		public int[] layoutIds() {
			return new int[0];
		}

		public Class[] layoutClasses() {
			return new Class[] {MapIconView.class, ViewStub.class};
		}

		public Layout[] layouts() {
			return new Layout[0];
		}

		public int flag() {
			return 1;
		}

		public int cacheData() {
			return 0;
		}
	};

	private static VoiceSwitchViewerAspect instance;
	private static Throwable initError;

	static {
		try {
			instance = new VoiceSwitchViewerAspect();
		} catch (Throwable e) {
			initError = e;
		}
	}

	public static VoiceSwitchViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.VoiceSwitchViewerAspect", initError);
		}
		return instance;
	}

	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.mapicon.VoiceSwitchViewer")
	AnnotationProvider getAnnotationHolder(final VoiceSwitchViewer target) {
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(Class<T> annotation) {
				return annotation == ViewerSetting.class ? (T) viewerSetting : null;
			}
		};
	}

	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.mapicon.VoiceSwitchViewer.new(..))")
	public void registerEvents(JoinPoint joinPoint) {
		ViewerEventReceiver receiver = new ViewerEventReceiver((VoiceSwitchViewer) joinPoint.getThis()) {
			@Override
			protected void doInvoke(Object t) {
				((VoiceSwitchViewer) t).updateVisibility();
			}
		};
		MethodHook hook = new MethodHook() {
			public Class<? extends Annotation> annotationType() {
				return MethodHook.class;
			}

			public int[] ids() {
				return new int[] {R.id.bubble_panel_state_changed, R.id.event_map_annotation_panel_operation};
			}

			public ProcessWith[] processes() {
				return new ProcessWith[0];
			}

			public int priority() {
				return 0;
			}
		};
		eventManager.storeMonitorEvent(receiver, hook);
	}
}
