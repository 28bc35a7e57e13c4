package com.ellaza.android;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.CommonPageInterceptor;
import com.ellaza.android.mapbarmap.core.page.CommonViewerInterceptor;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorFactory;
import com.ellaza.android.mapbarmap.core.page.PageInterceptorManager;
import com.ellaza.android.mapbarmap.core.page.ViewerInterceptorChain;
import com.ellaza.android.mapbarmap.core.page.ViewerInterceptorFactory;
import com.ellaza.android.mapbarmap.core.page.ViewerInterceptorManager;
import com.ellaza.android.mapbarmap.core.scene.PageSceneHelper;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * The application: fills GlobalUtil before anything reads it and registers the page framework's
 * preset interceptors.
 */
public class NaviApplication extends Application {

	private static NaviApplication application;
	private static boolean factoriesRegistered;

	@Override
	public void onCreate() {
		application = this;
		// first of all: static initialisers (settings, preferences) read the context from here
		GlobalUtil.setContext(this);
		super.onCreate();
		registerInterceptorFactories();
	}

	public static NaviApplication getApplication() {
		return application;
	}

	/** The application's name, as error reports title it; context may be null. */
	public static String getApplication(Context context) {
		Context c = context != null ? context : application != null ? application : GlobalUtil.getContext();
		return c == null ? "" : String.valueOf(c.getApplicationInfo().loadLabel(c.getPackageManager()));
	}

	/**
	 * Every page checks its orientation (PageSetting.orientation against the scene) once it shows;
	 * every map viewer closes its bottom menu when it leaves the screen.
	 */
	private static void registerInterceptorFactories() {
		// the factory lists are static: once per process
		if (factoriesRegistered) {
			return;
		}
		factoriesRegistered = true;
		PageInterceptorManager.registerFactory(new PageInterceptorFactory() {
			@Override
			public CommonPageInterceptor getInterceptor(BasePage page) {
				return new CommonPageInterceptor() {
					@Override
					public View onAppear(PageInterceptorChain chain) {
						View view = chain.onAppear();
						PageSceneHelper.verifyCurrentPageOrientation();
						return view;
					}
				};
			}
		});
		ViewerInterceptorManager.registerFactory(new ViewerInterceptorFactory() {
			@Override
			public CommonViewerInterceptor getInterceptor(final BaseViewer viewer) {
				if (!(viewer instanceof MapPageViewer)) {
					return null;
				}
				return new CommonViewerInterceptor() {
					@Override
					public void onDisappear(ViewerInterceptorChain chain) {
						((MapPageViewer) viewer).hideBottomMenu();
						chain.onDisappear();
					}
				};
			}
		});
	}
}
