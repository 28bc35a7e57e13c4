package com.ellaza.android.viewer.route;

import android.view.View;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.FieldRange;
import com.valmetec.android.anno.FieldValue;
import com.valmetec.android.anno.MethodHook;
import org.aspectj.lang.JoinPoint;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Injects the route plan viewers: answers their annotations from their classes, creates their
 * @FieldRange sub-viewers, binds their @FieldValue views and registers their @MethodHook events.
 * routebrowse.ViewInjector and navicenter.Injector do the same through it.
 */
public class ViewerInjectAspect {
    private static final ViewerInjectAspect INSTANCE = new ViewerInjectAspect();

    public static ViewerInjectAspect aspectOf() {
        return INSTANCE;
    }

    /** Answers the viewer's annotations from its class. */
    public AnnotationProvider createAnnotationProvider(final BaseViewer viewer) {
        return new AnnotationProvider() {
            @Override
            public <T extends Annotation> T getAnnotation(Class<T> annoType) {
                return viewer.getClass().getAnnotation(annoType);
            }
        };
    }

    /** After construction: creates the sub-viewers and registers the event hooks. */
    public void afterInitialization(JoinPoint joinPoint) {
        BaseViewer viewer = (BaseViewer) joinPoint.getThis();
        createSubViewers(viewer);
        registerHooks(viewer);
    }

    public InjectViewListener createInjectViewListener(final BaseViewer viewer) {
        return new InjectViewListener() {
            @Override
            public void injectView() {
                injectFields(viewer);
            }

            @Override
            public void injectViewToSubViewer() {
                assignSubViewers(viewer);
            }
        };
    }

    private static List<Field> fields(BaseViewer viewer) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = viewer.getClass(); c != null && c != BaseViewer.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** Each @FieldRange sub-viewer field that is still empty gets a new viewer of its type. */
    public static void createSubViewers(BaseViewer viewer) {
        for (Field field : fields(viewer)) {
            if (field.getAnnotation(FieldRange.class) != null && BaseViewer.class.isAssignableFrom(field.getType())) {
                try {
                    if (field.get(viewer) == null && !Modifier.isAbstract(field.getType().getModifiers())) {
                        BaseViewer sub = (BaseViewer) field.getType().newInstance();
                        field.set(viewer, sub);
                        // A sub-viewer without an injector of its own gets its event hooks here.
                        if (!(sub instanceof InjectViewListener)) {
                            registerHooks(sub);
                        }
                    }
                } catch (Exception e) {
                    Log.w(LogTag.FRAMEWORK_PAGE, "no sub viewer " + field.getName() + ": " + e);
                }
            }
        }
    }

    /** Each @MethodHook method of the viewer runs when one of its events is sent. */
    public static void registerHooks(BaseViewer viewer) {
        for (Class<?> c = viewer.getClass(); c != null && c != BaseViewer.class; c = c.getSuperclass()) {
            for (final Method method : c.getDeclaredMethods()) {
                MethodHook hook = method.getAnnotation(MethodHook.class);
                if (hook == null) {
                    continue;
                }
                method.setAccessible(true);
                EventManager.getInstance().storeMonitorEvent(new ViewerEventReceiver(viewer) {
                    @Override
                    protected void doInvoke(Object target) {
                        try {
                            method.invoke(target);
                        } catch (Exception e) {
                            throw new RuntimeException(method.getName(), e);
                        }
                    }
                }, hook);
            }
        }
    }

    /** Each @FieldValue field gets the view with its id from the content view. */
    public static void injectFields(BaseViewer viewer) {
        ViewFinder finder = new ViewFinder(viewer.getContentView());
        for (Field field : fields(viewer)) {
            FieldValue value = field.getAnnotation(FieldValue.class);
            if (value == null) {
                continue;
            }
            View view = finder.findViewById(value.value(), value.offset());
            try {
                field.set(viewer, field.getType().isInstance(view) ? view : null);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Each @FieldRange sub-viewer with an id is used on the view with that id. One that was used
     * on a view that the current layout lacks is removed (useByAssignment with no view).
     */
    public static void assignSubViewers(BaseViewer viewer) {
        ViewFinder finder = new ViewFinder(viewer.getContentView());
        for (Field field : fields(viewer)) {
            FieldRange range = field.getAnnotation(FieldRange.class);
            if (range == null || range.min() == 0) {
                continue;
            }
            try {
                Object sub = field.get(viewer);
                View view = finder.findViewById(range.min(), 0);
                if (sub instanceof BaseViewer && (view != null || ((BaseViewer) sub).getContentView() != null)) {
                    ((BaseViewer) sub).useByAssignment(viewer, view);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
