package com.ellaza.android.viewer;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * The common dialog body (lay_dialog / lay_land_dialog): title, message or custom content, and a
 * row of buttons (BottomGuideViewer). LayDialogViewerAspect supplies its settings and wiring.
 */
public class LayDialogViewer extends BaseViewer implements AnnotationProvider, InjectViewListener {

	private static org.aspectj.lang.JoinPoint.StaticPart initializationPart;

	RelativeLayout titleLayout;
	TextView titleView;
	ScrollView messageView;
	TextView messageTextView;
	ViewGroup customView;
	View contextLineView;
	BottomGuideViewer bottomGuideViewer;

	private CharSequence title;
	private CharSequence message;
	private final List<View> contents = new ArrayList<View>();
	private AnnotationProvider annotationProvider;
	private InjectViewListener injectViewListener;

	static {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("LayDialogViewer.java", LayDialogViewer.class);
		initializationPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.LayDialogViewer", "", "", ""), 24);
	}

	public LayDialogViewer() {
		LayDialogViewerAspect.getInstance().configureViewer(
				org.aspectj.runtime.reflect.Factory.makeJP(initializationPart, this, this));
	}

	@Override
	public Annotation getAnnotation(Class cls) {
		if (annotationProvider == null) {
			annotationProvider = LayDialogViewerAspect.getInstance().createAnnotationSource(this);
		}
		return annotationProvider.getAnnotation(cls);
	}

	@Override
	public void injectView() {
		if (injectViewListener == null) {
			injectViewListener = LayDialogViewerAspect.getInstance().createInjectListener(this);
		}
		injectViewListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectViewListener == null) {
			injectViewListener = LayDialogViewerAspect.getInstance().createInjectListener(this);
		}
		injectViewListener.injectViewToSubViewer();
	}

	/** A null or empty title hides the title bar. */
	public void setTitle(CharSequence title) {
		this.title = title;
		apply();
	}

	public void setMessage(CharSequence message) {
		this.message = message;
		apply();
	}

	/** Adds a view under the message, in place of it. */
	public void addContent(View view) {
		contents.add(view);
		apply();
	}

	public void clearContent() {
		contents.clear();
		if (customView != null) {
			customView.removeAllViews();
		}
		apply();
	}

	@Override
	public void appear() {
		apply();
	}

	private void apply() {
		if (titleView == null) {
			return;
		}
		boolean hasTitle = !TextUtils.isEmpty(title);
		titleView.setText(title);
		if (titleLayout != null) {
			titleLayout.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
		}
		if (messageTextView != null) {
			messageTextView.setText(message);
		}
		if (messageView != null) {
			messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		}
		if (customView != null) {
			for (View v : contents) {
				if (v.getParent() != customView) {
					if (v.getParent() != null) {
						((ViewGroup) v.getParent()).removeView(v);
					}
					customView.addView(v);
				}
			}
			customView.setVisibility(contents.isEmpty() ? View.GONE : View.VISIBLE);
		}
		if (contextLineView != null) {
			contextLineView.setVisibility(hasTitle || !contents.isEmpty() || !TextUtils.isEmpty(message)
					? View.VISIBLE : View.GONE);
		}
	}
}
