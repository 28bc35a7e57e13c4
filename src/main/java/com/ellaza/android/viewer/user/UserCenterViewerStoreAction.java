/*
 * Handles the store item in the user center list. It sends an analytics event and opens a
 * ServicePage with no title, where the URL comes from IntermediateManager.aroundUrlGet. That call
 * receives a StoreUrlClosure wrapping this action and a join point for reading
 * ThirdPartyUrlConfigs.TM_STORE_URL; getStoreUrl reads that field directly.
 */
package com.ellaza.android.viewer.user;

import android.os.Bundle;

import com.ellaza.android.intermediate.aspect.IntermediateManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import com.ellaza.android.util.service.ActivityConfigurationContent;
import com.ellaza.android.viewer.component.SimpleItemViewer;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class UserCenterViewerStoreAction implements SimpleItemViewer.OnItemClickListener {
	final UserCenterViewer outer;

	UserCenterViewerStoreAction(UserCenterViewer outer) {
		this.outer = outer;
	}

	static {
		initJoinPoint();
	}

	private static void initJoinPoint() {
		Factory factory = new Factory("UserCenterViewer.java", UserCenterViewerStoreAction.class);
		// Static join point describing the read of the TM_STORE_URL field; it is built once in the
		// static block.
		joinPoint = factory.makeSJP("field-get", factory.makeFieldSig("9", "TM_STORE_URL", "com.ellaza.android.util.ThirdPartyUrlConfigs", "java.lang.String"), 763);
	}

	@Override
	public void onItemClick() {
		// Any Throwable is rethrown unchanged through sneakyThrow instead of being wrapped.
		try {
			UMengAnalysis.sendEvent("user", "\u6211\u7684_\u7cbe\u9009\u8f66\u54c1");

			ActivityConfigurationContent mChecktedService = new ActivityConfigurationContent();
			mChecktedService.setActivityTitle("");
			mChecktedService.setPageUrl((String) IntermediateManager.aspectOf().aroundUrlGet(new StoreUrlClosure(new Object[] { this, Factory.makeJP(joinPoint, this, null) }).linkClosureAndJoinPoint(4096)));
			mChecktedService.setMapAdCheckBoxShow(false);
			ServicePage servicePage = new ServicePage();
			Bundle b = new Bundle();
			b.putSerializable("serviceView", mChecktedService);
			servicePage.getPageData().putBundle(b);
			PageManager.go(servicePage);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	static final String getStoreUrl(UserCenterViewerStoreAction action, JoinPoint thisJoinPoint) {
		return ThirdPartyUrlConfigs.TM_STORE_URL;
	}

	// 不声明受检异常地重新抛出
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The erased cast throws the original object; the declared return type exists only so the
		// caller can write throw.
		throw (T) thrown;
	}
	
	private static JoinPoint.StaticPart joinPoint;
}
