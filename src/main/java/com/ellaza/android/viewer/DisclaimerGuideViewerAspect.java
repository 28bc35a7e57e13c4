/*
 * Supplies DisclaimerGuideViewer with a hand-built ViewerSetting and an injector that wires its
 * buttons and terms text view. Both come from one aspect instance made during static setup. The
 * viewer calls createAnnotationProvider and createInjectListener through getInstance(), and each
 * returned object captures that viewer.
 */
package com.ellaza.android.viewer;

import android.view.View;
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

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

@Aspect
public class DisclaimerGuideViewerAspect {
  
  
  /**
   * Set once by create() in the static block. It stays null if that failed, and getInstance then
   * throws.
   */
  public static DisclaimerGuideViewerAspect instance = null;
  
  /**
   * Returned in place of the annotation on the viewer, so its layout ids must match the ones
   * declared there. The other members return empty arrays and zero.
   */
  public static final ViewerSetting viewerSetting = new ViewerSetting() {
    
    
    @Override
    public Class<? extends Annotation> annotationType() {
      return ViewerSetting.class;
    }
    
    @Override
    public int[] layoutIds() {
      return new int[] {R.layout.map_disclaimer_guide, R.layout.map_disclaimer_guide_land};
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
  
  /**
   * Keeps the failure from create() so NoAspectBoundException can report it as the cause.
   */
  private static Throwable initError = null;
  
  static {
    try {
      create();
    } catch (Throwable t) {
      initError = t;
    }
  }
  
  
  public static DisclaimerGuideViewerAspect getInstance() {
    if (instance == null) {
      throw new org.aspectj.lang.NoAspectBoundException("com.ellaza.android.viewer.DisclaimerGuideViewerAspect",
          initError);
    }
    return instance;
  }
  
  
  public static boolean isBound() {
    return instance != null;
  }
  
  private static void create() {
    instance = new DisclaimerGuideViewerAspect();
  }
  
  
  /**
   * Compares the hash code of the class name with one fixed value. Any class whose name hashes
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
  
  
  @DeclareMixin(value = "com.ellaza.android.viewer.DisclaimerGuideViewer")
  AnnotationProvider createAnnotationProvider(final DisclaimerGuideViewer viewer) {
    return new AnnotationProvider() {
      
      
      @Override
      public <T extends Annotation> T getAnnotation(Class<T> cls) {
        return findAnnotation(cls);
      }
    };
  }
  
  
  @DeclareMixin(value = "com.ellaza.android.viewer.DisclaimerGuideViewer")
  InjectViewListener createInjectListener(final DisclaimerGuideViewer viewer) {
    return new InjectViewListener() {
      
      
      @Override
      public void injectView() {
        // Searches the viewer's content view, so that view must already exist. A button that is
        // not found is skipped without error.
        ViewFinder finder = new ViewFinder(viewer.getContentView());
        View btn_no_agree = finder.findViewById(R.id.btn_no_agree, 0);
        if (btn_no_agree != null) {
          btn_no_agree.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View view) {
              // Both buttons go to onButtonClick, which tells them apart by view id.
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
        // Cast to TextView. The field is null when the layout has no id_terms_service view.
        viewer.termsServiceView = (TextView) finder.findViewById(R.id.id_terms_service, 0);
      }
      
      
      @Override
      public void injectViewToSubViewer() {
        ViewFinder finder = new ViewFinder(viewer.getContentView());
      }
    };
  }
}
