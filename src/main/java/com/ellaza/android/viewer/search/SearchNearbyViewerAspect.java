/*
 * Wires SearchNearbyViewer through AspectJ. It supplies a fixed ViewerSetting naming two layouts,
 * fills the viewer's sub-viewer fields after construction, and mixes in AnnotationProvider and
 * InjectViewListener. The singleton follows the usual pattern: static initialization builds
 * instance, a failure is kept in initError, and getInstance throws NoAspectBoundException with it.
 * initSubViewers creates the sub-viewers at construction. Later the injector binds the grid
 * container and attaches each sub-viewer to its view inside the viewer's content view, so
 * injection works on the objects made at construction.
 */
package com.ellaza.android.viewer.search;

import android.view.View;
import android.widget.ScrollView;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.TitleViewer2;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class SearchNearbyViewerAspect {
    public static SearchNearbyViewerAspect instance = null;
    /**
     * Replaces a ViewerSetting annotation. layoutIds lists two layout resources, lay_search_nearby
     * and lay_land_search_nearby; layout classes and Layout entries are empty, and flag and
     * cacheData are 0.
     */
    public static final ViewerSetting setting = new ViewerSetting() {
        @Override
        public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
        }
        @Override public int[] layoutIds() {
            return new int[] {
                R.layout.lay_search_nearby,
                R.layout.lay_land_search_nearby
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
        public int flag() {
            return 0;
        }
        
        @Override
        public int cacheData() {
            return 0;
        }
    };
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * Returns the instance built during class initialization, or throws NoAspectBoundException
     * with initError as the cause when init() failed.
     */
    public static SearchNearbyViewerAspect getInstance() {
    	if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.search.SearchNearbyViewerAspect", initError);
		}
    	return instance;
    }

    public static boolean isAvailable() {
        return instance != null;
    }
    
	private static Throwable initError;
    static {
		try {
			init();
		} catch (Throwable e) {
			initError = e;
		}
	}

    private static void init() {
        instance = new SearchNearbyViewerAspect();
    }
    /**
     * Matches the requested annotation class by the hash of its full name. The one marked case
     * returns setting; any other type returns null, which passes through the cast to T.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annoCls){
    	ViewerSetting result = null;
		switch (annoCls.getName().hashCode()) {
        case -1698572814://ViewerSetting.class
        	result = setting;
            break;

		}
		return (T) result;
    }

    /**
     * The mixed-in AnnotationProvider answers getAnnotation from findAnnotation, so every
     * SearchNearbyViewer reports the same setting.
     */
    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.search.SearchNearbyViewer")
    AnnotationProvider createAnnotationHolder(final SearchNearbyViewer viewer) {
       return new AnnotationProvider() {

			@Override
			public <T extends Annotation> T getAnnotation(Class<T> annoCls) {
				return findAnnotation(annoCls);
			}
		};
	}
    

    /**
     * Runs after each SearchNearbyViewer constructor finishes, and jp.getThis() is the new viewer.
     * A sub-viewer field is filled only while it is still null, so one assigned by the constructor
     * is kept. The five FuncViewer fields each get a separate instance.
     */
    @After(value = "initialization(com.ellaza.android.viewer.search.SearchNearbyViewer.new(..))")
    public void initSubViewers(final JoinPoint jp) {
        final SearchNearbyViewer viewer = (SearchNearbyViewer) jp.getThis();
        if(viewer.titleViewer == null) {
            viewer.titleViewer = new TitleViewer();
        }
        if(viewer.titleViewer2 == null) {
            viewer.titleViewer2 = new TitleViewer2();
        }
        if(viewer.nearbyGradViewer == null) {
            viewer.nearbyGradViewer = new NearbyGradViewer();
        }
        if(viewer.foodFunc == null) {
            viewer.foodFunc = new FuncViewer();
        }
        if(viewer.hotelFunc == null) {
            viewer.hotelFunc = new FuncViewer();
        }
        if(viewer.funnyFunc == null) {
            viewer.funnyFunc = new FuncViewer();
        }
        if(viewer.trafficFunc == null) {
            viewer.trafficFunc = new FuncViewer();
        }
        if(viewer.serverFunc == null) {
            viewer.serverFunc = new FuncViewer();
        }
        if(viewer.suggestViewer == null) {
        	viewer.suggestViewer = new SuggestViewer();
        }
    }

    /**
     * Makes SearchNearbyViewer implement InjectViewListener, delegating to the object returned
     * here. injectView binds the viewer's own view field, and injectViewToSubViewer binds the
     * sub-viewers created in initSubViewers.
     */
    @org.aspectj.lang.annotation.DeclareMixin(value = "com.ellaza.android.viewer.search.SearchNearbyViewer")
	InjectViewListener createViewInjector(final SearchNearbyViewer viewer) {
		return new InjectViewListener() {

			@Override
			public void injectView() {
				// Looks up grid_container within the viewer's current content view and stores it
				// in gridContainer, cast to ScrollView.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				{
				    viewer.gridContainer = (ScrollView) finder.findViewById(R.id.grid_container, 0);
				}

			}
			
			@Override
			public void injectViewToSubViewer() {
				// Each non-null sub-viewer gets its view, found by id in the content view, through
				// useByAssignment with the parent viewer. A null field is skipped, so its view is
				// left unbound.
				ViewFinder finder = new ViewFinder(viewer.getContentView());
				
				if (viewer.titleViewer != null) {
				    View page_title = finder.findViewById(R.id.page_title, 0);
	                viewer.titleViewer.useByAssignment(viewer, page_title);
	            }
                if (viewer.nearbyGradViewer != null) {
                    View page_title = finder.findViewById(R.id.view_nearby_grad, 0);
                    viewer.nearbyGradViewer.useByAssignment(viewer, page_title);
                }
                if (viewer.foodFunc != null) {
                    View page_title = finder.findViewById(R.id.food_func, 0);
                    viewer.foodFunc.useByAssignment(viewer, page_title);
                }
                if (viewer.hotelFunc != null) {
                    View page_title = finder.findViewById(R.id.hotel_func, 0);
                    viewer.hotelFunc.useByAssignment(viewer, page_title);
                }
                if (viewer.funnyFunc != null) {
                    View page_title = finder.findViewById(R.id.funny_func, 0);
                    viewer.funnyFunc.useByAssignment(viewer, page_title);
                }
                if (viewer.trafficFunc != null) {
                    View page_title = finder.findViewById(R.id.traffic_func, 0);
                    viewer.trafficFunc.useByAssignment(viewer, page_title);
                }
                if (viewer.serverFunc != null) {
                    View page_title = finder.findViewById(R.id.server_func, 0);
                    viewer.serverFunc.useByAssignment(viewer, page_title);
                }
	            if (viewer.suggestViewer != null) {
	                View page_title = finder.findViewById(R.id.v_sugget, 0);
	            	viewer.suggestViewer.useByAssignment(viewer, page_title);
	            }
			}

		};

	}
    
    
}
