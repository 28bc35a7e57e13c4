/*
 * Supplies annotation data for GroupMessageIconViewer as plain objects. One static ViewerSetting
 * holds the values, findAnnotation returns it for a matching annotation type, and each provider
 * made by createAnnotationProvider forwards its lookups to findAnnotation. Class loading runs the
 * field initializers and then the static block, in declaration order. That leaves one aspect
 * instance, which getInstance returns, or refuses with an exception if construction failed.
 */
package com.ellaza.android.viewer.mapicon;

import android.view.View;
import android.view.ViewStub;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.MapIconView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;

/**
 *
  * @ClassName:GroupMessageIconViewerAspect
  * @PackageName:com.ellaza.android.viewer.mapicon
  **/
@Aspect
public class GroupMessageIconViewerAspect {

    /**
     * Hand-built implementation of the ViewerSetting interface, created once at class load and
     * handed to every matching lookup, so all callers share this object. It has no layout ids or
     * layout classes, two layouts, flag 1 and cacheData 0.
     */
    public static final ViewerSetting setting = new ViewerSetting() {

        @Override
        public Class<? extends Annotation> annotationType() {
            return ViewerSetting.class;
        }

        @Override
        public int[] layoutIds() {
            return new int[]{};
        }

        @Override
        public Class[] layoutClasses() {
            return new Class[]{};
        }

        @Override
        public Layout[] layouts() {
            // Builds a fresh array with fresh Layout objects on each call, portrait first. Both
            // entries use layoutId 0 and cacheLayout true.
            return new Layout[]{
                    new Layout() {
                        @Override
                        public Class<? extends Annotation> annotationType() {
                            return Layout.class;
                        }

                        @Override
                        public String name() {
                            return "layout_portrait";
                        }

                        @Override
                        public int layoutId() {
                            return 0;
                        }

                        @Override
                        public String useView() {
                            return "layout_self";
                        }

                        @Override
                        public Class<? extends View> contentViewClass() {
                            return MapIconView.class;
                        }

                        @Override
                        public boolean cacheLayout() {
                            return true;
                        }
                    },
                    new Layout() {
                        @Override
                        public Class<? extends Annotation> annotationType() {
                            return Layout.class;
                        }

                        @Override
                        public String name() {
                            return "layout_landscape";
                        }

                        @Override
                        public int layoutId() {
                            return 0;
                        }

                        @Override
                        public String useView() {
                            // Refers to the portrait entry above by its name, so renaming either
                            // "layout_portrait" string breaks the link. This entry's content view
                            // class is ViewStub, while the portrait entry's is MapIconView.
                            return "layout_portrait";
                        }

                        @Override
                        public Class<? extends View> contentViewClass() {
                            return ViewStub.class;
                        }

                        @Override
                        public boolean cacheLayout() {
                            return true;
                        }
                    }
            };
        }

        @Override
        public int flag() {
            return 1;
        }

        @Override
        public int cacheData() {
            return 0;
        }
    };

    /**
     * Read from each manager's getInstance at class load. Unlike the constructor call in the
     * static block, a throw here is not caught and fails class initialization outright.
     */
    private static final BasicManager basicManager = BasicManager.getInstance();
    private static final EventManager eventManager = EventManager.getInstance();
    private static final BackStackManager backStackManager = BackStackManager.getInstance();

    /**
     * This null initializer runs before the static block, so the block must stay below this line
     * or its assignment would be undone. The field is public and not final.
     */
    public static GroupMessageIconViewerAspect instance = null;
    /**
     * Keeps whatever construction threw, so getInstance can pass it on as the cause. It stays null
     * when creation succeeds.
     */
    private static Throwable initError;
    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    /**
     * @throws NoAspectBoundException if {@link #hasInstance()} return false
     */
    public static GroupMessageIconViewerAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.ellaza.android.viewer.mapicon.GroupMessageIconViewerAspect", initError);
        }
        return instance;
    }

    /**
     * Check whether the aspect object has been created.
     */
    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new GroupMessageIconViewerAspect();
    }

    public static <T extends Annotation> T findAnnotation(Class<T> annoType) {
        // Compares only the hash code of the requested type's name, never the name itself. Any
        // name with this hash gets the shared setting through an unchecked cast, and every other
        // name gets null.
        switch (annoType.getName().hashCode()) {
            case -1698572814:
                return (T) setting;
            default:
                return null;
        }
    }
    
    @DeclareMixin("com.ellaza.android.viewer.mapicon.GroupMessageIconViewer")
    AnnotationProvider createAnnotationProvider(GroupMessageIconViewer viewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoType) {
                return findAnnotation(annoType);
            }
        };
    }
}
