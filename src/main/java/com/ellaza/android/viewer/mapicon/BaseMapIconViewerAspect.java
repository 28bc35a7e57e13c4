/*
 * Supplies the view settings and the event wiring for BaseMapIconViewer through AspectJ. The
 * static initializer fetches the core manager singletons and then creates the single aspect
 * instance that getInstance returns. Viewers read their settings through the mixin provider from
 * getAnnotationHolder, which always answers from findAnnotation and the fixed viewerSetting
 * object. After each BaseMapIconViewer constructor finishes, registerEvents stores a receiver with
 * the event manager so that panel events reach that viewer's onPanelChanged.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.View;
import android.view.ViewStub;

import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.MethodHook;
import com.valmetec.android.anno.ProcessWith;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.MapIconView;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class BaseMapIconViewerAspect {
	private static final BasicManager basicManager;
	private static final EventManager eventManager;
	private static final BackStackManager backStackManager;
	/**
	 * A hand-built ViewerSetting with flag 1, cacheData 0, no layout ids or classes, and two named
	 * layouts, so it can be returned wherever a ViewerSetting is asked for.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}

		public int[] layoutIds() {
			return new int[0];
		}

		public Class[] layoutClasses() {
			return new Class[0];
		}

		// Each call builds a new array of fresh Layout objects. Portrait uses MapIconView as
		// content and "layout_self" in useView. Landscape uses ViewStub as content and names
		// "layout_portrait" in useView. Both set cacheLayout.
		public Layout[] layouts() {
			return new Layout[] {
					(Layout) new Layout() {
						public Class<? extends Annotation> annotationType() {
							return Layout.class;
						}

						public int layoutId() {
							return 0;
						}

						public Class<? extends View> contentViewClass() {
							return MapIconView.class;
						}

						public String name() {
							return "layout_portrait";
						}

                        public String useView() {
                            return "layout_self";
                        }

						public boolean cacheLayout() {
							return true;
						}
					},
					(Layout) new Layout() {
						public Class<? extends Annotation> annotationType() {
							return Layout.class;
						}

						public int layoutId() {
							return 0;
						}

						public Class<? extends View> contentViewClass() {
							return ViewStub.class;
						}

						public String name() {
							return "layout_landscape";
						}

                        public String useView() {
                            return "layout_portrait";
                        }

						public boolean cacheLayout() {
							return true;
						}
					} };
		}

		public int flag() {
			return 1;
		}

		public int cacheData() {
			return 0;
		}
	};
	/**
	 * Set once by createInstance during class initialization. It stays null if that call threw.
	 */
	public static BaseMapIconViewerAspect instance;

	private static Throwable initError;

	static {
		basicManager = BasicManager.getInstance();
		eventManager = EventManager.getInstance();
		backStackManager = BackStackManager.getInstance();
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}

	/**
	 * When creation failed, this throws NoAspectBoundException with initError as the cause instead
	 * of returning null.
	 */
	public static BaseMapIconViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException(
					"com.ellaza.android.viewer.mapicon.BaseMapIconViewerAspect",
					initError);
		}
		return instance;
	}

	public static boolean isBound() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new BaseMapIconViewerAspect();

	}

	/**
	 * Selects a value by the hash of the class name. One constant yields viewerSetting and every
	 * other class yields null. The cast to T is unchecked.
	 */
	public static <T extends Annotation> T findAnnotation(
			Class<T> joinPointErrorAnnotationClass) {
		ViewerSetting viewerSettingAnnotation = null;
		switch (joinPointErrorAnnotationClass.getName().hashCode()) {

		case -1698572814:
			viewerSettingAnnotation = viewerSetting;
			break;
		}
		return (T) viewerSettingAnnotation;
	}

	/**
	 * The returned provider ignores target, so every viewer of this type sees the same static
	 * settings.
	 */
	@org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.mapicon.BaseMapIconViewer")
	AnnotationProvider getAnnotationHolder(final BaseMapIconViewer target) {
		return new AnnotationProvider() {
			public <T extends Annotation> T getAnnotation(
					Class<T> annotation) {
				return BaseMapIconViewerAspect.findAnnotation(annotation);
			}
		};
	}

	/**
	 * Runs after the constructor returns, so the receiver is bound to a fully built viewer.
	 */
	@org.aspectj.lang.annotation.After(value = "initialization(com.ellaza.android.viewer.mapicon.BaseMapIconViewer.new(..))")
	public void registerEvents(JoinPoint joinPoint) {
		final BaseMapIconViewer viewer = (BaseMapIconViewer) joinPoint
				.getTarget();

		// 注册地图面板相关事件
		ViewerEventReceiver viewerEventReceiver = new ViewerEventReceiver(
				((BaseMapIconViewer) joinPoint.getThis())) {

			// Casts the dispatched object and calls its onPanelChanged. An object of any other
			// type would throw ClassCastException.
			@Override
			protected void doInvoke(Object t) {
				handle((BaseMapIconViewer) t);
			}

			protected void handle(BaseMapIconViewer t) {
				t.onPanelChanged();
			}
		};
		// Fires for the annotation-panel operation and bubble-panel state events, with no page
		// processes and priority 0.
		MethodHook methodHook = new MethodHook() {

			public Class<? extends Annotation> annotationType() {
			return MethodHook.class;
			}

			public int[] ids() {
				return new int[] { R.id.event_map_annotation_panel_operation, R.id.bubble_panel_state_changed };
			}

			public ProcessWith[] processes() {
				return new ProcessWith[0];
			}

			public int priority() {
				return 0;
			}

		};
		// Each constructed viewer adds its own receiver and hook pair to the shared event manager.
		eventManager.storeMonitorEvent(viewerEventReceiver, methodHook);
		
	}

}
