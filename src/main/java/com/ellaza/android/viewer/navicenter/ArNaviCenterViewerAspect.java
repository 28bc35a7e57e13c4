/*
 * Singleton aspect that supplies ArNaviCenterViewer's annotation answers, its view injection and
 * its default sub viewers. The static initializer creates the single instance; if that fails, the
 * error is kept and getInstance throws NoAspectBoundException with it as the cause. After each
 * viewer constructor, initViewerFields fills any null sub viewer fields. The two mixin factory
 * methods build the delegates that the viewer caches for getAnnotation and injectView.
 */
package com.ellaza.android.viewer.navicenter;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.mapicon.BottomSubViewer;
import com.ellaza.android.viewer.mapicon.MapArNaviChangeViewer;
import com.ellaza.android.viewer.mapicon.TopSubViewer;
import com.ellaza.enavi.ar.ui.view.NewArLayoutView;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class ArNaviCenterViewerAspect {
	
	public static ArNaviCenterViewerAspect instance;
	
	/**
	 * Keeps the static-initialization failure so getInstance can report it as the cause.
	 */
	private static Throwable initError;

	static {
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}
	
	public static ArNaviCenterViewerAspect getInstance() {
		if(instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.navi.ArNaviCenterViewerAspect", initError);
		}
		return instance;
	}
	
	public static boolean isInstanceCreated() {
		return instance != null;
	}
	
	private static void createInstance() {
		instance = new ArNaviCenterViewerAspect();
	}
	
	/**
	 * Fixed setting matching the viewer's class annotation: flag 1, layout ids 0 and lay_ar_navi,
	 * no layout classes or layouts, cacheData 0.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
	
		@Override
		public int[] layoutIds() {
			return new int[]{0,R.layout.lay_ar_navi};
		}
	
		@Override
		public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
		}
	
		@Override
		public int flag() {
			return 1;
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
	
	};
	
	public static <T extends Annotation> T getViewerSetting(Class<T> annoClass) {
		// Matches on the hash code of the requested class name: one case returns viewerSetting and
		// every other class gets null.
		switch (annoClass.getName().hashCode()) {
		case -1698572814: return (T) viewerSetting;
		}
		return null;
	}
	
	@DeclareMixin(value = "com.ellaza.android.viewer.navi.ArNaviCenterViewer")
	AnnotationProvider createAnnotationDelegate(final ArNaviCenterViewer viewer) {
		return new AnnotationProvider() {
	
				@SuppressWarnings("unchecked")
				@Override
				public <T extends Annotation> T getAnnotation(
						Class<T> annoClass) {
					return ArNaviCenterViewerAspect.getViewerSetting(annoClass);
				}
		};
	}
		
	/**
	 * Shared managers, fetched once when this class loads.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();
	
	@After(value = "initialization(com.ellaza.android.viewer.navi.ArNaviCenterViewer.new(..))")
	public void initViewerFields(JoinPoint joinPoint) {
		// Fills only fields that are still null. The top and bottom viewers are looked up in the
		// basic manager by class and, if absent, created and registered there, so later instances
		// reuse them; the map and walk viewers are new each time.
		ArNaviCenterViewer viewer = (ArNaviCenterViewer) joinPoint.getThis();
        if (viewer.mapSubViewer == null) {
            viewer.mapSubViewer = new MapArNaviChangeViewer();
        }
        if (viewer.topSubViewer == null) {
	        TopSubViewer tsv = basicManager.getViewer(TopSubViewer.class);
            if (tsv == null) {
                tsv = new TopSubViewer();
                basicManager.putViewer(tsv);
            }
            viewer.topSubViewer = tsv;
        }
        
        if (viewer.bottomSubViewer == null) {
            BottomSubViewer bsv = basicManager.getViewer(BottomSubViewer.class);
            if (bsv == null) {
                bsv = new BottomSubViewer();
                basicManager.putViewer(bsv);
            }
            viewer.bottomSubViewer = bsv;
        }
        
        if(viewer.walkNaviViewer == null) {
        	viewer.walkNaviViewer = new WalkNaviViewer();
        }
	}
	
	@DeclareMixin(value = "com.ellaza.android.viewer.navi.ArNaviCenterViewer")
	InjectViewListener createInjectViewDelegate(
				final ArNaviCenterViewer viewer) {
		return new InjectViewListener() {
			
				@Override
				public void injectView() {
					// Searches the viewer's current content view, so it must run after the content
					// view exists; otherwise arLayoutView stays unset.
					ViewFinder finder = new ViewFinder(viewer.getContentView());
			        viewer.arLayoutView = (NewArLayoutView) finder.findViewById(R.id.ar_layout_view, 0);
				}
				
				@Override
				public void injectViewToSubViewer() {
					new ViewFinder(viewer.getContentView());
				}
		};
	}
	
}
