/*
 * Handles the message-box bottom guide item of the user center. In preview mode it only shows a
 * toast. Otherwise it sends an analytics event and opens a ServicePage with no title, where the
 * URL comes from IntermediateManager.aroundUrlGet. That call receives a MessageUrlClosure wrapping
 * this action and a join point for reading ThirdPartyUrlConfigs.MESSAGE_URL. getMessageUrl reads
 * that field directly.
 */
package com.ellaza.android.viewer.user;

import android.os.Bundle;

import com.ellaza.android.intermediate.aspect.IntermediateManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.util.PreviewModeUtil;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import com.ellaza.android.util.ToastUtils;
import com.ellaza.android.util.service.ActivityConfigurationContent;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.navipreview.R;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class UserCenterViewerMessageAction implements BottomGuideViewer.OnGuideClickListener {
	final UserCenterViewer outer;

	UserCenterViewerMessageAction(UserCenterViewer outer) {
		this.outer = outer;
	}

	static {
		initJoinPoint();
	}

	private static void initJoinPoint() {
		Factory factory = new Factory("UserCenterViewer.java", 
														UserCenterViewerMessageAction.class);
		// Static join point describing the read of the MESSAGE_URL field; it is built once and
		// turned into an instance join point on each click.
		joinPoint = factory.makeSJP("field-get", factory.makeFieldSig("9", "MESSAGE_URL", "com.ellaza.android.util.ThirdPartyUrlConfigs", "java.lang.String"), 337);
	}
	
	@Override
	public void onGuideClick() {
		// Any Throwable from the page setup is rethrown unchanged through sneakyThrow, so
		// onGuideClick needs no throws clause.
		try {
			if(PreviewModeUtil.isPreviewMode()){
				ToastUtils.showLongToast(outer.getContext().getString(R.string.preview_no_support));
				return;
			}
					
			UMengAnalysis.sendEvent("user", "\u6211\u7684_\u6d88\u606f\u76d2\u5b50");
			
			ActivityConfigurationContent mChecktedService = new ActivityConfigurationContent();
			mChecktedService.setActivityTitle("");
			mChecktedService.setPageUrl((String) IntermediateManager.aspectOf().aroundUrlGet(
					new MessageUrlClosure(new Object[] { this, Factory.makeJP(joinPoint, this, null) }).linkClosureAndJoinPoint(4096)));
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

	static final String getMessageUrl(UserCenterViewerMessageAction action, JoinPoint thisJoinPoint) {
		return ThirdPartyUrlConfigs.MESSAGE_URL;
	}

	// 不声明受检异常地重新抛出
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable is thrown as is; the
		// RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}

	private static JoinPoint.StaticPart joinPoint;
}
