/*
 * Adds setup behaviour to CityLimitListViewer through AspectJ. One mixin gives the viewer an
 * annotation provider that answers lookups with a fixed ViewerSetting naming its layout. A second
 * mixin gives it a view-injection listener that binds its fields to views in the inflated content.
 * After each constructor of the viewer completes, advice makes sure it has a title viewer and
 * registers it to refresh on the city-limit data-change event. The aspect itself is a singleton
 * created in the static initializer.
 */
package com.ellaza.android.viewer.cityrestriction;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.MethodHook;
import com.valmetec.android.anno.ProcessWith;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.DeclareMixin;

@org.aspectj.lang.annotation.Aspect
public class CityLimitListViewerAspect
{
  /**
   * Built by hand: it holds the single layout id, no layout classes and no Layout entries, and
   * returns zero for both cacheData and flag.
   */
  public static final ViewerSetting viewerSetting = new ViewerSetting() {
    @Override
    public Class<? extends Annotation> annotationType() {
			return ViewerSetting.class;
    }

    @Override
    public int[] layoutIds() {
      return new int[] { R.layout.lay_city_limit_list };
    }

    @Override
    public Class[] layoutClasses()
    {
      return new Class[0];
    }

    @Override
    public Layout[] layouts()
    {
      return new Layout[0];
    }

    @Override
    public int cacheData()
    {
      return 0;
    }

    @Override
    public int flag()
    {
      return 0;
    }
  };

  public static CityLimitListViewerAspect instance = null;

  /**
   * Throws NoAspectBoundException carrying the cause stored during static initialization, so a
   * caller can see why no instance exists.
   */
  public static CityLimitListViewerAspect getInstance() {
    if (instance == null) {
      throw new NoAspectBoundException("com.ellaza.android.viewer.cityrestriction.CityLimitListViewerAspect", initError);
    }

    return instance;
  }

  public static boolean isInitialized() {
    return instance != null;
  }

  private static void init() {
    instance = new CityLimitListViewerAspect();
  }

  /**
   * The switch compares the hash of the requested type's class name against a single constant. A
   * match returns viewerSetting and any other hash returns null. The unchecked cast depends on the
   * matched case being the ViewerSetting type.
   */
  public static <T extends Annotation> T findAnnotation(Class<T> annotationType)
  {
    ViewerSetting setting;
    switch (annotationType.getName().hashCode()) {
    case -1698572814:
      setting = viewerSetting;
      break;
    default:
      setting = null;
    }

    return (T) setting;
  }

  /**
   * Set only by the static initializer, to whatever init threw.
   */
  private static Throwable initError;

  private static final BasicManager basicManager;

  private static final EventManager eventManager;

  private static final BackStackManager backStackManager;

  /**
   * The managers are fetched before init. A failure inside init is stored instead of failing class
   * loading, and isInitialized then reports false.
   */
  static
  {
    basicManager = BasicManager.getInstance();
    eventManager = EventManager.getInstance();
    backStackManager = BackStackManager.getInstance();
    try {
      init();
    } catch (Throwable e) {
      initError = e;
    }
  }

  /**
   * Through this mixin every CityLimitListViewer also implements AnnotationProvider, and each
   * lookup is delegated to findAnnotation.
   */
  @DeclareMixin(value ="com.ellaza.android.viewer.cityrestriction.CityLimitListViewer")
  AnnotationProvider createAnnotationSource(CityLimitListViewer viewer)
  {
    return new AnnotationProvider()
    {
      @Override
      public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
        return CityLimitListViewerAspect.findAnnotation(annotationType);
      }
    };
  }

  /**
   * Runs after the constructor body, so a title viewer that the constructor assigned is kept and
   * only a null one is replaced.
   */
  @org.aspectj.lang.annotation.After(value ="initialization(com.ellaza.android.viewer.cityrestriction.CityLimitListViewer.new(..))")
  public void onViewerConstructed(org.aspectj.lang.JoinPoint jp) {
    final CityLimitListViewer viewer = (CityLimitListViewer)jp.getThis();
    if (viewer.titleViewer == null) {
      viewer.titleViewer = new TitleViewer();
    }
    // When invoked, the receiver refreshes the messager object passed to it. The MethodHook ties
    // the receiver to the single data-change event id, with no processes and priority 0.
    eventManager.storeMonitorEvent(new ViewerEventReceiver((CityLimitListViewer)jp.getThis()) {
      @Override
      protected void doInvoke(Object messager) {
        handleEvent((CityLimitListViewer)messager);
      }

      protected void handleEvent(CityLimitListViewer target)
      {
        target.refresh();
      }
    }, new MethodHook() {
      @Override
      public Class<? extends Annotation> annotationType() {
			return MethodHook.class;
      }

      @Override
      public int[] ids() {
        return new int[] { R.id.event_city_limit_data_change };
      }

      @Override
      public ProcessWith[] processes()
      {
        return new ProcessWith[0];
      }

      @Override
      public int priority()
      {
        return 0;
      }

    });
  }

  /**
   * injectView binds fields from the viewer's content view, so that view must already exist.
   * injectViewToSubViewer then hands the title container to the title viewer.
   */
  @DeclareMixin(value ="com.ellaza.android.viewer.cityrestriction.CityLimitListViewer")
  InjectViewListener createInjectViewListener(CityLimitListViewer viewer)
  {
    return new InjectViewListener()
    {
      @Override
      public void injectView() {
        ViewFinder finder = new ViewFinder(viewer.getContentView());
        View hintContainerOnTouch = finder.findViewById(R.id.id_city_limit_hint_container, 0);
        // The click listener is attached only when the hint container is found, but the field
        // assignments below do not check what the finder returns.
        if (hintContainerOnTouch != null) {
          hintContainerOnTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              viewer.onHintClick(v);
            }
          });
        }
        viewer.cityLimitList = ((RecyclerView)finder.findViewById(R.id.city_limit_list_layout, 0));
        viewer.hintContainer = ((ViewGroup)finder.findViewById(R.id.id_city_limit_hint_container, 0));
        viewer.hintText = ((TextView)finder.findViewById(R.id.id_city_limit_hint_text, 0));
        viewer.searchLayout = ((ViewGroup)finder.findViewById(R.id.city_limit_search_layout, 0));
        viewer.searchEdit = ((EditText)finder.findViewById(R.id.city_limit_search, 0));
        viewer.searchLeftImg = finder.findViewById(R.id.city_limit_search_left_img, 0);

        viewer.hintPic = ((ImageView)finder.findViewById(R.id.id_city_limit_hint_pic, 0));
      }

      @Override
      public void injectViewToSubViewer()
      {
        ViewFinder finder = new ViewFinder(viewer.getContentView());

        // Guarded because titleViewer is a plain field that can be null here.
        if (viewer.titleViewer != null) {
          View root = finder.findViewById(R.id.city_limit_list_title, 0);
          viewer.titleViewer.useByAssignment(viewer, root);
        }
      }
    };
  }
}
