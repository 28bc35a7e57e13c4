/*
 * Supplies BubbleSlidingSViewer's annotation lookup and view injection from one process-wide
 * instance built in a static initializer. getInstance returns that instance, or throws
 * NoAspectBoundException carrying any error the initializer caught. The annotation provider
 * answers through findAnnotation, whose only non-null result is the constant VIEWER_SETTING. The
 * inject listener finds the viewer's views by id in its content view and writes them into the
 * viewer's package-private fields.
 */
package com.ellaza.android.viewer.bubble;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.assemble.AssembleView;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class BubbleViewerInjector {
	public static BubbleViewerInjector instance = null;
	/**
	 * A constant ViewerSetting with the same layout ids as the annotation on the viewer and empty
	 * or zero values elsewhere; findAnnotation returns it instead of reading the annotation
	 * reflectively.
	 */
	public static final ViewerSetting VIEWER_SETTING = new ViewerSetting() {
        public Class<? extends Annotation> annotationType() {
            return ViewerSetting.class;
        }
        public int[] layoutIds() {
            return new int[]{R.layout.lay_bubble_sliding_panel, 0};
        }
        public Class[] layoutClasses() {
            return new Class[0];
        }
        public Layout[] layouts() {
            return new Layout[0];
        }
        public int cacheData() {
            return 0;
        }
        public int flag() {
            return 0;
        }
	};

	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * Keeps whatever the static block caught so getInstance can report it as the cause.
     */
    private static Throwable initError;
	
	static {
		// Any Throwable during creation is caught, so class loading succeeds and instance stays
		// null.
		try {
			createInstance();
		} catch (Throwable e) {
			initError = e;
		}
	}
	
	public static BubbleViewerInjector getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.bubble.BubbleSlidingSViewerAspect", initError);
		}
		
		return instance;
	}
	
	public static boolean isInstanceCreated() {
		return instance != null;
	}


	private static void createInstance() {
		instance = new BubbleViewerInjector();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Annotation> T findAnnotation(Class<T> clazz) {
		Annotation annotation = null;
        // Chooses by the hash code of the requested class name; one fixed value maps to
        // VIEWER_SETTING, and any other class yields null.
        switch (clazz.getName().hashCode()) {
            case -1698572814:
                annotation = VIEWER_SETTING;
                break;
        }

		return (T) annotation;
	}

	@DeclareMixin("com.ellaza.android.viewer.bubble.BubbleSlidingSViewer")
	AnnotationProvider createAnnotationProvider(BubbleSlidingSViewer viewer) {
		// The provider ignores the viewer argument and always answers from the static table.
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clazz) {
				return findAnnotation(clazz);
			}
		};
	}

	@DeclareMixin("com.ellaza.android.viewer.bubble.BubbleSlidingSViewer")
	InjectViewListener createInjectListener(final BubbleSlidingSViewer viewer) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
                // Each id is looked up in the viewer's content view with a second argument of 0
                // and cast to its field type, so a layout with a different view type under one of
                // these ids fails with ClassCastException.
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
                viewer.assembleView = (AssembleView)viewFinder.findViewById(R.id.assemble_view, 0);
                viewer.horizontalRecycler = (RecyclerView)viewFinder.findViewById(R.id.recycler_view_horizontal, 0);
                viewer.detailPhotoLayout = (LinearLayout)viewFinder.findViewById(R.id.detail_photo, 0);
                viewer.galleryLayout = (LinearLayout)viewFinder.findViewById(R.id.id_gallery, 0);
                viewer.feedbackView = (TextView)viewFinder.findViewById(R.id.tv_feed_back, 0);
            }

			@Override
			public void injectViewToSubViewer() {
                ViewFinder viewFinder = new ViewFinder(viewer.getContentView());
            }
		};
	}
}
