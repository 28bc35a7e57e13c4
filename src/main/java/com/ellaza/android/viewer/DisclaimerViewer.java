/*
 * Shows the full disclaimer in a web view under a title bar, with agree and decline buttons, in
 * portrait and landscape layouts. The constructor calls
 * DisclaimerViewerAspect.onViewerConstructed, which creates the title and web sub-viewers before
 * preSubUse or appear run. On first init, appear inflates the error views and loads the provision
 * URL. On each layout change it moves the web view into webview_parent with the error view for the
 * current orientation. The URL is read through UrlConfigAspect.aroundUrlGet, whose closure
 * DisclaimerViewerCall ends in resolveProvisionUrl.
 */
package com.ellaza.android.viewer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.FieldRange;
import com.valmetec.android.anno.FieldValue;
import com.valmetec.android.anno.MethodCodes;
import com.ellaza.android.intermediate.aspect.UrlConfigAspect;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.settings.SettingsHelper;
import com.ellaza.android.task.DisclaimerTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.util.AgreementUtil;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import com.ellaza.android.viewer.service.WebViewViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutIds = { R.layout.map_disclaimer, R.layout.lay_land_map_disclaimer })
public class DisclaimerViewer extends BaseBubbleViewer implements AnnotationProvider, InjectViewListener {
	// Join point descriptions built once in the static block. The constructor and loadWebView pass
	// them to Factory.makeJP.
	private static org.aspectj.lang.JoinPoint.StaticPart provisionUrlGetPart = null;
	private static org.aspectj.lang.JoinPoint.StaticPart initializationPart = null;

	// Created by the aspect after construction, then bound to the title_user_disclaimer view in
	// injectViewToSubViewer.
	@FieldRange(min = R.id.title_user_disclaimer)
	TitleViewer titleViewer;

	// Created by the aspect. No layout view is bound to it; attachContentView places its content
	// view by hand.
	@FieldRange
	WebViewViewer webViewer;

	@FieldValue(value = R.id.webview_parent)
	ViewGroup webViewParent;
	private View landscapeErrorView;
	private View portraitErrorView;
	private AnnotationProvider annotationProvider;
	private InjectViewListener injectViewListener;

	static {
		initStaticParts();
	}

	// 切面织入所需的连接点静态信息
	private static void initStaticParts() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("DisclaimerViewer.java", DisclaimerViewer.class);
		provisionUrlGetPart = factory.makeSJP("field-get",
				factory.makeFieldSig("9", "PROVISION_URL", "com.ellaza.android.util.ThirdPartyUrlConfigs", "java.lang.String"), 87);
		initializationPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.DisclaimerViewer", "", "", ""), 26);
	}

	@Override
	public Annotation getAnnotation(Class cls) {
		if (annotationProvider == null) {
			annotationProvider = DisclaimerViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(cls);
	}

	@Override
	public void injectView() {
		if (injectViewListener == null) {
			injectViewListener = DisclaimerViewerAspect.getInstance().createInjectListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = DisclaimerViewerAspect.getInstance().createInjectListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	public DisclaimerViewer() {
		// Without this call titleViewer and webViewer stay null, and preSubUse would fail on
		// titleViewer.
		org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(initializationPart, this, this);
		DisclaimerViewerAspect.getInstance().onViewerConstructed(joinPoint);
	}

	@Override
	public void preSubUse() {

		// Depends on the aspect having created titleViewer in the constructor.
		titleViewer.setBackEnabled(false);
		super.preSubUse();
	}

	@Override
	public void appear() {

		// Both orientations' error views are inflated once, so a layout change only has to pick
		// one.
		if (isInitViewer()) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			landscapeErrorView = inflater.inflate(R.layout.lay_land_user_provision_error_first, null);
			portraitErrorView = inflater.inflate(R.layout.lay_user_provision_error_first, null);
			loadWebView();
		}

		if (isInitView()) {
			titleViewer.setText(R.string.option_disclaimer, TitleViewer.TitleArea.MID);
		}

		if (isLayoutChange()) {
			titleViewer.setVisibility(View.GONE, TitleViewer.TitleArea.LEFT);
			// Each layout inflation brings a new webViewParent, so the web view is moved every
			// time.
			attachContentView();
			// 加载侦听器
			webViewer.setContentWithClickId(isNotPortrait() ? landscapeErrorView : portraitErrorView, R.id.retry);
		}

	}

	private void attachContentView() {
		View webView = webViewer.getContentView();
		// A view can have only one parent. Removing it from the old layout first avoids the
		// IllegalStateException that addView throws otherwise.
		ViewUtil.removeForParent(webView);
		webViewParent.addView(webView);
	}

	private void loadWebView() {
		try {
			// 连接WebView加载地址
			webViewer.useByCreate(this, null);
			WebViewViewer viewer = webViewer;
			// 读取地址时经过切面处理
			org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(provisionUrlGetPart, this, null);
			UrlConfigAspect aspect = UrlConfigAspect.getInstance();
			// The order must match DisclaimerViewerCall.run, which reads args[0] as the viewer and
			// args[1] as the join point.
			Object[] args = { this, joinPoint };
			viewer.loadUrl((String) aspect.aroundUrlGet(new DisclaimerViewerCall(args).linkClosureAndJoinPoint(4096)));
		} catch (Throwable thrown) {
			// rethrow passes the Throwable on unchanged, checked ones included. The throw keyword
			// only satisfies the compiler, since rethrow never returns.
			throw rethrow(thrown);
		}
	}

	// Yields the value the around advice gets when it proceeds. Neither parameter is used.
	static final String resolveProvisionUrl(DisclaimerViewer viewer, org.aspectj.lang.JoinPoint joinPoint) {
		return ThirdPartyUrlConfigs.PROVISION_URL;
	}

	@MethodCodes(codes = { R.id.btn_no_agree, R.id.btn_agree })
	public void onButtonClick(View view) {
		switch (view.getId()) {
		case R.id.btn_no_agree:
			showKindlyReminder();
			break;
		case R.id.btn_agree:
			AgreementUtil.onAgreed();
			SettingsHelper.SHOW_DISCLAIMER.set(false);
			enterMainPage();
			break;
		default:
			break;
		}
	}

	private void showKindlyReminder() {
		CustomDialog s = new CustomDialog(getContext());
		s.setTitle(R.string.kindly_reminder);
		s.setMessage(R.string.kindly_reminder_msg);
		s.setButtonMode(CustomDialog.ButtonMode.single);
		s.setSingleButtonText(R.string.i_know);
		s.show();
	}

	public void enterMainPage() {
		TaskManager.getInstance().getTask(DisclaimerTask.class).complete();
	}

	// 不经声明直接抛出受检异常
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
