/*
 * Mixes two interfaces into RouteBrowseBottomItemDetailViewer. The first is an AnnotationProvider
 * that answers from a fixed ViewerSetting. The second is an InjectViewListener that fills the
 * viewer's recyclerView field from its content view. The setting lists the viewer's two layout
 * resources; injection must run after one of them has been inflated, because the view is looked up
 * inside getContentView(). The aspect singleton is created in the static block, and any failure is
 * kept for aspectOf to report.
 */
package com.ellaza.android.viewer.routebrowse;

import android.support.v7.widget.RecyclerView;

import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.navipreview.R;
import com.valmetec.android.anno.AnnotationProvider;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class RouteBrowseBottomItemDetailViewerAspect {
    /**
     * Every viewer instance gets an AnnotationProvider with the same answers, because the lookup
     * ignores the viewer passed in.
     */
    @DeclareMixin(value = "com.ellaza.android.viewer.routebrowse.RouteBrowseBottomItemDetailViewer")
    AnnotationProvider getAnnotationProvider(final RouteBrowseBottomItemDetailViewer annotationProvided) {
                return new AnnotationProvider() {
                    @Override
                    public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
                        return RouteBrowseBottomItemDetailViewerAspect.findAnnotation(annotationClass);
                    }
                };
        
    }

    /**
     * The listener holds the viewer it was made for and writes straight into its recyclerView
     * field. That field therefore has to stay visible to this package under that name.
     */
    @DeclareMixin(value = "com.ellaza.android.viewer.routebrowse.RouteBrowseBottomItemDetailViewer")
        InjectViewListener createInjectListener(final RouteBrowseBottomItemDetailViewer injectedTarget) {
        return new InjectViewListener() {
        
                    @Override
                    public void injectView() {
                        // The ViewFinder is built on each call, so it always searches the content
                        // view current at that moment, for example after a layout switch.
                        ViewFinder viewFinder = new ViewFinder(injectedTarget.getContentView());
                // The cast expects R.id.id_route_detail to be a RecyclerView in each of the listed
                // layouts. A different view type under that id throws ClassCastException during
                // injection.
                injectedTarget.recyclerView = (RecyclerView)viewFinder.findViewById(R.id.id_route_detail, 0);
            }
        
            @Override
            public void injectViewToSubViewer() {
                ViewFinder viewFinder = new ViewFinder(injectedTarget.getContentView());
            }
        
        };
    }

    /**
     * Returns the singleton, or throws NoAspectBoundException with the stored initError as cause
     * when the static block failed to create it.
     */
    public static RouteBrowseBottomItemDetailViewerAspect aspectOf() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.routebrowse.RouteBrowseBottomItemDetailViewerAspect", initError);
        }
        return instance;
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new RouteBrowseBottomItemDetailViewerAspect();
    }

    /**
     * Only the single hashed class name maps to viewerSetting; every other annotation class gets
     * null.
     */
    public static <T extends Annotation> T findAnnotation(Class<T> annotationClass) {
        switch(annotationClass.getName().hashCode()) {
                case -1698572814:
                        return (T)viewerSetting;
        }
        return null;
    }

    public static RouteBrowseBottomItemDetailViewerAspect instance = null;
    private static Throwable initError;

    static {
        // Catching Throwable lets the class finish loading even if construction fails.
        try {
            createInstance();
        } catch (Throwable x) {
            initError = x;
        }
    }

        /**
         * One shared setting for every lookup: two layout ids in the order lay_route_detail,
         * lay_route_detail_land, no layout classes, no Layout entries, and cacheData and flag both
         * 0. The arrays are fields returned directly, not copies, so a caller that changes one
         * changes every later lookup.
         */
        public static final ViewerSetting viewerSetting = new ViewerSetting() {
                private final int cacheData = 0;
        
                private final int flag = 0;
        
                private final int[] layoutIds = new int[] {R.layout.lay_route_detail,
                                R.layout.lay_route_detail_land};
        
                private final Class[] layoutClasses = new Class[0];
        
                private final Layout[] layouts = new Layout[0];
        
                @Override
                public int[] layoutIds() {
                        return layoutIds;
                }
        
                @Override
                public Class[] layoutClasses() {
                        return layoutClasses;
                }
        
                @Override
                public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
                }
        
                @Override
                public int cacheData() {
                        return cacheData;
                }
        
                @Override
                public Layout[] layouts() {
                        return layouts;
                }
        
                @Override
                public int flag() {
                        return flag;
                }
        
        };
            private static final BasicManager basicManager = BasicManager.getInstance();
        
            private static final EventManager eventManager = EventManager.getInstance();
        
            private static final BackStackManager backStackManager = BackStackManager.getInstance();
}
