/*
 * Supplies DisclaimerViewer's annotation, its post-construction setup and its view binding from
 * one aspect instance made during static setup. onViewerConstructed fills in missing title and web
 * sub-viewers. The injector binds both buttons and webview_parent in injectView, and attaches the
 * title sub-viewer to its view in injectViewToSubViewer. Each object created here captures the
 * viewer it was made for.
 */
package com.ellaza.android.viewer;

import android.view.View;
import android.view.ViewGroup;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.viewer.service.WebViewViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.JoinPoint;

@Aspect
public class DisclaimerViewerAspect {


  /**
   * Set by create() in the static block. It stays null if that failed, and getInstance then throws
   * with initError as the cause.
   */
  public static DisclaimerViewerAspect instance = null;

  /**
   * Returned in place of the viewer's own annotation, so these layout ids must match the ones on
   * DisclaimerViewer.
   */
  public static final ViewerSetting viewerSetting = new ViewerSetting() {


    @Override
    public Class<? extends Annotation> annotationType() {
      return ViewerSetting.class;
    }

    @Override
    public int[] layoutIds() {
      return new int[] {R.layout.map_disclaimer, R.layout.lay_land_map_disclaimer};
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

  private static Throwable initError = null;

  static {
    try {
      create();
    } catch (Throwable t) {
      initError = t;
    }
  }


  public static DisclaimerViewerAspect getInstance() {
    if (instance == null) {
      throw new org.aspectj.lang.NoAspectBoundException("com.ellaza.android.viewer.DisclaimerViewerAspect",
          initError);
    }
    return instance;
  }


  public static boolean isBound() {
    return instance != null;
  }

  private static void create() {
    instance = new DisclaimerViewerAspect();
  }


  /**
   * Compares the class name's hash code with one fixed value. Any class whose name hashes
   * differently gets null.
   */
  public static <T extends Annotation> T findAnnotation(Class<T> cls) {
    T ret = null;
    switch (cls.getName().hashCode()) {
      case -1698572814:
        ret = (T) viewerSetting;
        break;
    }
    return ret;
  }


  @DeclareMixin(value = "com.ellaza.android.viewer.DisclaimerViewer")
  AnnotationProvider createAnnotationProvider(final DisclaimerViewer viewer) {
    return new AnnotationProvider() {


      @Override
      public <T extends Annotation> T getAnnotation(Class<T> cls) {
        return findAnnotation(cls);
      }
    };
  }

  
  /**
   * Called directly from the DisclaimerViewer constructor with an initialization join point, so
   * getThis() is the viewer being built. A field is filled only when it is null, so a sub-viewer
   * that already exists is kept.
   */
  @After(value = "initialization(com.ellaza.android.viewer.DisclaimerViewer.new(..))")
  public void onViewerConstructed(org.aspectj.lang.JoinPoint joinPoint) {
    DisclaimerViewer viewer = (DisclaimerViewer) joinPoint.getThis();
    if (viewer.titleViewer == null) {
      viewer.titleViewer = new TitleViewer();
    }
    if (viewer.webViewer == null) {
      viewer.webViewer = new WebViewViewer();
    }
  }


  @DeclareMixin(value = "com.ellaza.android.viewer.DisclaimerViewer")
  InjectViewListener createInjectListener(final DisclaimerViewer viewer) {
    return new InjectViewListener() {


      @Override
      public void injectView() {
        // Needs the content view to exist. A button that is not found gets no listener.
        ViewFinder finder = new ViewFinder(viewer.getContentView());
        View btn_no_agree = finder.findViewById(R.id.btn_no_agree, 0);
        if (btn_no_agree != null) {
          btn_no_agree.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
              viewer.onButtonClick(view);
            }
          });
        }
        View btn_agree = finder.findViewById(R.id.btn_agree, 0);
        if (btn_agree != null) {
          btn_agree.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
              viewer.onButtonClick(view);
            }
          });
        }
        // attachContentView adds the web view here. The field is null if the layout lacks
        // webview_parent.
        viewer.webViewParent = (ViewGroup) finder.findViewById(R.id.webview_parent, 0);
      }


      @Override
      public void injectViewToSubViewer() {
        ViewFinder finder = new ViewFinder(viewer.getContentView());
        // useByAssignment binds the title sub-viewer to the view already in this layout. Binding
        // is skipped when titleViewer was never created.
        if (viewer.titleViewer != null) {
          View title_user_disclaimer = finder.findViewById(R.id.title_user_disclaimer, 0);
          viewer.titleViewer.useByAssignment(viewer, title_user_disclaimer);
        }
      }
    };
  }
}
