package com.ellaza.android.viewer.service;

import com.ellaza.android.bean.ServiceShareInfo;
import com.ellaza.android.manager.WebViewManager;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.util.ShareHelper;
import com.ellaza.android.util.service.ActivityConfigurationContent;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.feature_webview_lib.base.BaseWebView;
import com.umeng.social.PlatformCode;
import com.valmetec.android.anno.AnnotationProvider;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

/**
 * ServicePage: a service web page (lay_service) whose title and address come in the page
 * bundle as "serviceView" (ActivityConfigurationContent). Layout, title viewer and web view are
 * wired by ServiceViewerAspect.
 */
public class ServiceViewer extends BaseViewer implements AnnotationProvider, InjectViewListener {
	private static JoinPoint.StaticPart initPart;

	static {
		Factory factory = new Factory("ServiceViewer.java", ServiceViewer.class);
		initPart = factory.makeSJP("initialization", factory.makeConstructorSig("1",
				"com.ellaza.android.viewer.service.ServiceViewer", "", "", ""), 30);
	}

	TitleViewer titleViewer;
	WebViewManager webViewManager;
	private AnnotationProvider annotationSource;
	private InjectViewListener injectListener;

	public ServiceViewer() {
		ServiceViewerAspect.getInstance().initServiceViewer(Factory.makeJP(initPart, this, this));
	}

	@Override
	public Annotation getAnnotation(Class annotationType) {
		if (annotationSource == null) {
			annotationSource = ServiceViewerAspect.getInstance().createAnnotationSource(this);
		}
		return annotationSource.getAnnotation(annotationType);
	}

	private InjectViewListener injector() {
		if (injectListener == null) {
			injectListener = ServiceViewerAspect.getInstance().createInjectListener(this);
		}
		return injectListener;
	}

	@Override
	public void injectView() {
		injector().injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		injector().injectViewToSubViewer();
	}

	@Override
	public void appear() {
		if (isInitView()) {
			ActivityConfigurationContent content = (ActivityConfigurationContent) ((ServicePage.ServicePageData) getPageData())
					.getSerializableValue("serviceView");
			if (content != null) {
				titleViewer.setTitle(content.getActivityTitle(), TitleViewer.TitleArea.MID);
				webViewManager.setWebViewClient(new ServiceWebViewClient());
				webViewManager.loadUrl(content.getPageUrl());
				webViewManager.setOnActivityConfigChangeListener(new BaseWebView.ActivityConfigChangeListener() {
					@Override
					public void onTitleChanged(String title) {
						titleViewer.setTitle(title, TitleViewer.TitleArea.MID);
					}

					/** The page's share info (JSON in action) puts a share button on the right of the title. */
					@Override
					public void onRightTitleChanged(String title, String action) {
						final ServiceShareInfo info = ServiceShareInfo.parse(action);
						titleViewer.setTitle(title, TitleViewer.TitleArea.RIGHT);
						titleViewer.setClickAction(new TitleViewer.ClickAction() {
							@Override
							public void onClick() {
								if (info != null && "UmengShare".equals(info.getActionType())) {
									ShareHelper.shareWebPage(info.getTitle(), info.getContent(), info.getWebUrl(), info.getIconUrl(),
											PlatformCode.WEIXIN, PlatformCode.WEIXIN_CIRCLE, PlatformCode.SINA, PlatformCode.SMS);
								}
							}
						}, TitleViewer.TitleArea.RIGHT);
					}
				});
			}
		}
	}

	@Override
	public void onDestroy() {
		if (webViewManager != null) {
			webViewManager.release();
			webViewManager = null;
		}
		super.onDestroy();
	}
}
