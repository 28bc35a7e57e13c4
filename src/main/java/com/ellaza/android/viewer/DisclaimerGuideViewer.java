/*
 * Shows the first-run disclaimer bubble in portrait and landscape layouts, turns the two policy
 * phrases in its text into links that open DisclaimerPage, and handles the agree and decline
 * buttons. View binding and annotation lookup go to objects that DisclaimerGuideViewerAspect
 * creates on first use, so injectView must have filled termsServiceView before appear uses it.
 * Declining only shows a reminder dialog. Agreeing records the agreement, clears SHOW_DISCLAIMER,
 * marks MainActivity as agreed and completes DisclaimerTask.
 */
package com.ellaza.android.viewer;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.FieldValue;
import com.valmetec.android.anno.MethodCodes;
import com.ellaza.android.MainActivity;
import com.ellaza.android.manager.StatusBarManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.DisclaimerPage;
import com.ellaza.android.settings.SettingsHelper;
import com.ellaza.android.task.DisclaimerTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.util.AgreementUtil;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

/**
 * 首次弹框的对话气泡
 */ 
@ViewerSetting(
		layoutIds={R.layout.map_disclaimer_guide, R.layout.map_disclaimer_guide_land}
		)
public class DisclaimerGuideViewer extends BaseBubbleViewer implements AnnotationProvider, InjectViewListener {
	/**首次的免责说明*/
	private static final String DISCLAIMER_TEXT = "请您在使用示例科技产品前查看完整的 服务条款 及 隐私政策。同时，我们为您提供了丰富的隐私设置选项，帮助您控制个人信息。";
	// Each phrase must occur in DISCLAIMER_TEXT: appear finds it with indexOf, which returns -1
	// when it is absent, and setSpan rejects a negative start.
	private static final String TERMS_SERVICE_TEXT = "服务条款";
	private static final String PRIVACY_POLICY_TEXT = "隐私政策";
	
	// Assigned by the aspect's injectView, not by this class.
	@FieldValue(value = R.id.id_terms_service)
	TextView termsServiceView;

	// Each delegate is created on first use and reused afterwards.
	private AnnotationProvider annotationProvider;
	private InjectViewListener injectViewListener;
	
	/**
	 * 超链接设置
	 */
	private static class DisclaimerLinkSpan extends ClickableSpan {

		private int color;
		private DisclaimerLinkSpan(int color) {
			this.color = color;
		}
		@Override
		public void onClick(View widget) {
			PageManager.go(new DisclaimerPage());
		}
		
		/**
		 * Draws the link in the given color with no underline, so only its color sets it apart
		 * from the surrounding text.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(color);
			ds.setUnderlineText(false);//去掉下划线   
		}
		
	}

	@Override
	public Annotation getAnnotation(Class cls) {
		// getInstance throws NoAspectBoundException when the aspect's static setup failed.
		if (annotationProvider == null) {
			annotationProvider = DisclaimerGuideViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(cls);
	}
	
	@Override
	public void appear() {
		if (isInitLayout()) {
			int color = getContext().getResources().getColor(R.color.FC17);
			// The spans are built only when isInitLayout() holds. Later calls keep the text
			// already set on termsServiceView.
			SpannableString spannableString = new SpannableString(DISCLAIMER_TEXT);
			int startTermsService = DISCLAIMER_TEXT.indexOf(TERMS_SERVICE_TEXT);
			int endTermsService = startTermsService + TERMS_SERVICE_TEXT.length();
			// SPAN_INCLUSIVE_EXCLUSIVE covers the range from start up to but not including end, so
			// the span stops right after the phrase's last character.
			spannableString.setSpan(new DisclaimerLinkSpan(color), startTermsService,
					endTermsService, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			int startPrivacyPolicy = DISCLAIMER_TEXT.indexOf(PRIVACY_POLICY_TEXT);
			int endPrivacyPolicy = startPrivacyPolicy + TERMS_SERVICE_TEXT.length();
			spannableString.setSpan(new DisclaimerLinkSpan(color), startPrivacyPolicy,
					endPrivacyPolicy, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			termsServiceView.setText(spannableString);
			// Without LinkMovementMethod, taps on the TextView are not passed to the
			// ClickableSpans and the links do nothing.
			termsServiceView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		// The status bar color is set when navigating to or back to this viewer, whether or not
		// the layout was rebuilt.
		if(isBacking() || isGoing() ){
			StatusBarManager.getInstance().setColor(Color.parseColor("#3fb7fe"));
		}
	}
	
	@MethodCodes(codes = {
		R.id.btn_no_agree, R.id.btn_agree})
	public void onButtonClick(View view) {
		// The ids come from the listeners the aspect binds to the two buttons. Any other id is
		// ignored.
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
	/**
	 * 进入主页
	 */
	public void enterMainPage(){
		((MainActivity) GlobalUtil.getMainActivity()).setDisclaimerAgreed(true);
		TaskManager.getInstance().getTask(DisclaimerTask.class).complete();
	}
	
	/**
	 * 展示弹出框
	 */
	private void showKindlyReminder() {
		// A single-button dialog that leaves the bubble open, so the user still has to agree to go
		// on.
		CustomDialog s = new CustomDialog(getContext());
		s.setTitle(R.string.kindly_reminder);
		s.setMessage(R.string.kindly_reminder_msg);
		s.setButtonMode(CustomDialog.ButtonMode.single);
		s.setSingleButtonText(R.string.i_know);
		s.show();
	}

	@Override
	public void injectView() {
		// injectView and injectViewToSubViewer share one listener, created by whichever of them
		// runs first.
		if (injectViewListener == null) {
			injectViewListener = DisclaimerGuideViewerAspect.getInstance().createInjectListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = DisclaimerGuideViewerAspect.getInstance().createInjectListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

}
