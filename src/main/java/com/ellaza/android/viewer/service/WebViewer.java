/*
 * Hosts a web page under a title bar. It reads the title, URL and error layout ids from page data,
 * places a WebViewViewer inside a parent frame and loads the URL. The constructor has
 * WebViewerAspect fill in the title and web sub-viewers, and the aspect also supplies annotation
 * lookups and view binding through delegates created on first use. On each layout change the web
 * viewer's content moves into the current parent and the error view for the orientation is
 * installed. onDestroy steps back through web history while it can and otherwise releases the
 * manager.
 */
package com.ellaza.android.viewer.service;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.FieldRange;
import com.valmetec.android.anno.FieldValue;
import com.ellaza.android.bean.ServiceShareInfo;
import com.ellaza.android.manager.WebViewManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.page.service.ServicePage;
import com.ellaza.android.page.service.WebPage;
import com.ellaza.android.util.ShareHelper;
import com.ellaza.android.util.service.ActivityConfigurationContent;
import com.ellaza.android.viewer.BaseBubbleViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.feature_webview_lib.base.BaseWebView;
import com.ellaza.navipreview.R;
import com.umeng.social.PlatformCode;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutIds = { R.layout.lay_web , R.layout.lay_land_web })
public class WebViewer extends BaseBubbleViewer implements
		AnnotationProvider, InjectViewListener {
	private static org.aspectj.lang.JoinPoint.StaticPart initStaticPart = null;

	static {
		// The static part must be ready before any constructor runs, because each constructor
		// builds its join point from it.
		prepareJoinPoints();
	}

	private static void prepareJoinPoints() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("WebViewer.java", WebViewer.class);
		initStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.service.WebViewer", "", "", ""), 68);
	}

	private AnnotationProvider annotationSource;

	// The provider comes from the aspect singleton on first lookup and is reused afterwards.
	@Override
	public Annotation getAnnotation(Class annotationType) {

		if (annotationSource == null) {
			annotationSource = WebViewerAspect.getInstance().createAnnotationSource(this);
		}
		return annotationSource.getAnnotation(annotationType);
	}

	private InjectViewListener injectListener;

	@Override
	public void injectView() {
		
		// injectView and injectViewToSubViewer share one listener, created by whichever of them
		// runs first.
		if (injectListener == null) {
			injectListener = WebViewerAspect.getInstance().createInjectListener(
					this);
		}
		injectListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {

		if (injectListener == null) {
			injectListener = WebViewerAspect.getInstance().createInjectListener(
					this);
		}
		injectListener.injectViewToSubViewer();
	}

    @Override
    public PageData getPageData() {
        // The cast in getWebPageData throws ClassCastException if the page's data is not a
        // WebPageData.
        return getWebPageData();
    }

	/**
	 * 标题
	 */
	@FieldRange(min = R.id.title_user_disclaimer)
	TitleViewer titleViewer;

	@FieldRange
	WebViewViewer webViewViewer;

	@FieldValue(value = R.id.webview_parent)
	FrameLayout webViewParent;
	
	public WebViewer() {
		// 构造结束后通知 WebViewerAspect 补全子 Viewer
		org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(initStaticPart, this, this);
		try {
			portraitLayout = null;
			landscapeLayout = null;
		} finally {
			WebViewerAspect.getInstance().initWebViewer(joinPoint);
		}
	}

	private View landscapeLayout;
	private View portraitLayout;
	
	// Marks a page-data error layout id for which no view is inflated.
	public static final int NO_LAYOUT = -1;

	private String activityTitle;
	private String pageUrl;

	@Override
	public void appear() {
		if (isInitViewer()) 
		{
			// Page data must be read before setupWebView, which loads pageUrl.
			readPageData();
			setupWebView();
		}
		
		if(isInitView())
		{
			/**设置标题*/
			titleViewer.setTitle(activityTitle,TitleViewer.TitleArea.MID);
		}
		
		if (isLayoutChange()) 
		{
			// The web content is moved into the parent of the newly inflated layout first. The
			// error view for the orientation follows: landscape when not portrait. If that
			// orientation's layout id was NO_LAYOUT, its view is null and the error view set
			// earlier stays in place.
			attachContentView();
			
			View contentView;
			
			if (isNotPortrait()) 
			{
				contentView = landscapeLayout;
			} 
			else 
			{
				contentView = portraitLayout;
			}

			if (contentView != null) 
			{
				webViewViewer.setContentWithClickId(contentView, R.id.retry);
			}
		}
	}

	private void setupWebView() {

		// loadUrl below throws unless the web viewer is attached, so useByCreate has to run before
		// the manager is used.
		webViewViewer.useByCreate(this, null);

		WebViewManager webViewManager = webViewViewer.getWebViewManager();
		
		webViewManager.setWebViewClient(new ServiceWebViewClient());
		webViewViewer.loadUrl(pageUrl);

		webViewManager
				.setOnActivityConfigChangeListener(new BaseWebView.ActivityConfigChangeListener() {
					// The right title and its share action are set only while the current page is
					// a ServicePage. The share info is parsed once per change and captured by the
					// click action.
					@Override
					public void onRightTitleChanged(String configTitle,String pageContet) {
						
						/**仅在 ServicePage 中设置右侧分享按钮*/
						if (BackStackManager.getInstance().getCurrent() instanceof ServicePage){
							
							titleViewer.setTitle(configTitle, TitleViewer.TitleArea.RIGHT);
							
							// pageContet is parsed as JSON, and a parse failure leaves no share
							// info.
							final ServiceShareInfo shareInfo = ServiceShareInfo.parse(pageContet);
							TitleViewer.ClickAction action = new TitleViewer.ClickAction() {
								@Override
								public void onClick() {
									
									// Sharing happens only when parsing succeeded and the action
									// type equals the expected string; the page is then offered to
									// four fixed platforms.
									if(shareInfo != null && "UmengShare".equals(shareInfo.getActionType())){
										ShareHelper.shareWebPage(shareInfo.getTitle(), shareInfo.getContent(),shareInfo.getWebUrl(),shareInfo.getIconUrl(),new PlatformCode[]{PlatformCode.WEIXIN, PlatformCode.WEIXIN_CIRCLE,PlatformCode.SINA, PlatformCode.SMS});
									}
								}
							};
							
							titleViewer.setClickAction(action, TitleViewer.TitleArea.RIGHT);
						}
					}
					
					@Override
					public void onTitleChanged(String configTitle) {
						titleViewer.setTitle(configTitle, TitleViewer.TitleArea.MID);
					}
				});
	}

	private void attachContentView() {

		View contentView = webViewViewer.getContentView();

		// The content view is detached before being added, so repeating this on every layout
		// change does not fail on a view that already has a parent.
		ViewUtil.removeForParent(contentView);

		webViewParent.addView(contentView);
	}

	private void readPageData() {
		
		WebPage.WebPageData pageData = getWebPageData();
		
		ActivityConfigurationContent activityConfigContent = pageData.getConfiguration();
		
		activityTitle = activityConfigContent.getActivityTitle();
		pageUrl = activityConfigContent.getPageUrl();

		int portraitLayoutId = pageData.getErrorLayoutId();
		int landscpeLayoutId = pageData.getErrorLandLayoutId();

		// A view is inflated only for an id other than NO_LAYOUT; otherwise the field stays null
		// as set in the constructor.
		if (portraitLayoutId != NO_LAYOUT) {
			portraitLayout = LayoutInflater.from(getContext()).inflate(portraitLayoutId, null);
		}

		if (landscpeLayoutId != NO_LAYOUT) {
			landscapeLayout = LayoutInflater.from(getContext()).inflate(landscpeLayoutId, null);
		}
	}

	public WebPage.WebPageData getWebPageData() {
		return (WebPage.WebPageData) super.getPageData();
	}

	
	@Override
	public void onDestroy() {
		
		WebViewManager webViewManager = webViewViewer.getWebViewManager();
		
		// With web history, the page steps back, the title viewer marks the back press as handled
		// and the page is made non-backable, so the page stays open. Without history, the manager
		// is released and the page may close.
		if(webViewManager.canGoBack())
		{
			webViewManager.goBack();					//如果有返回记录，则返回上一级
			
			titleViewer.setBackHandled(true);
			
			getPage().setBackable(false);
		}
		else
		{
			webViewManager.release();
			
			getPage().setBackable(true);
		}
	}
	
}
