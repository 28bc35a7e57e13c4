/*
 * Process-wide registry of viewer instances keyed by viewer class, held in a lazily created
 * singleton. Viewers are looked up, stored by their runtime class, or created by reflection and
 * cached when their ViewerSetting flag asks for it.
 */
package com.ellaza.android.mapbarmap.core;

import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.util.AnnotationUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.HashMap;
import java.util.Map;

public class BasicManager {

	/**
	 * The holder class is first initialised by getInstance, which builds the single instance then.
	 */
	private static final class InstanceHolder {
		private static final BasicManager INSTANCE = new BasicManager();
	}

	public static BasicManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * 记录Viewer实例的Map
	 */
	private Map<Class<? extends BaseViewer>, BaseViewer> viewerMap = new HashMap<Class<? extends BaseViewer>, BaseViewer>();

	private BasicManager() {}

	@Deprecated
	public <T extends BaseViewer> T getOrCreateViewer(Class<T> viewerClass) {
		try {
			boolean inViewerMap = false;
			ViewerSetting viewerSetting = AnnotationUtils.getAnnotation(viewerClass,
					ViewerSetting.class);
			// Only the lowest flag bit decides caching: flag 3 gives 3 & 1 = 1, so the viewer is
			// looked up and reused; flag 2 gives 0, so a fresh one is made on each call. Without
			// the annotation it is never cached.
			if (viewerSetting != null) {
				int flag = viewerSetting.flag();
				// 位运算
				inViewerMap = (flag & 0x00000001) == 1;
			}
			T result = null;
			if (inViewerMap) {
				// 如果是true, 尝试getViewer
				result = getViewer(viewerClass);
			}
			if (result == null) {
				result = createViewer(viewerClass, inViewerMap);
			}
			return result;
		} catch (Exception e) {
			// Reflection failures from createViewer, such as a missing no-argument constructor,
			// reach the caller wrapped in an unchecked exception.
			throw new RuntimeException(e);
		}

	}

	public <T extends BaseViewer> T getViewer(Class<T> viewerClass) {
		return (T) viewerMap.get(viewerClass);
	}

	/**
	 * 以实例的类为key记录viewer.
	 * @param viewer
	 */
	public void putViewer(BaseViewer viewer) {
		// Keyed by getClass(), so a subclass instance is stored under its own class, and a later
		// viewer of the same class replaces the earlier one.
		viewerMap.put(viewer.getClass(), viewer);
	}

	private <T extends BaseViewer> T createViewer(Class<T> viewerClass, boolean inViewerMap)
			throws Exception {
		T viewer = viewerClass.newInstance();
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 3)) {
			Log.is(LogTag.FRAMEWORK_PAGE,
					" -->> create viewer, viewer = " + viewer);
		}
		if (inViewerMap) {
			viewerMap.put(viewerClass, viewer);
		}
		return viewer;
	}
}
