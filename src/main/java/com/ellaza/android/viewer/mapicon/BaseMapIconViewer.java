package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.view.MapIconView;
import com.valmetec.android.anno.AnnotationProvider;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * An icon button at the map's edge. appear() gives the content view its id, icon (getIconDrawable)
 * and background (getBackgroundDrawable), or a plain view the icon as background, and makes it
 * click to onClick, which also tells the listener set with setClickListener; prepareView() runs
 * last. Panel events reach onPanelChanged (registered by BaseMapIconViewerAspect on construction).
 */
public class BaseMapIconViewer extends BaseViewer implements AnnotationProvider, View.OnClickListener {
	private static JoinPoint.StaticPart initializationPart;

	static {
		Factory factory = new Factory("BaseMapIconViewer.java", BaseMapIconViewer.class);
		initializationPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.mapicon.BaseMapIconViewer", "", "", ""), 1);
	}

	private AnnotationProvider annotationHolder;
	private View.OnClickListener clickListener;

	public BaseMapIconViewer() {
		super();
		BaseMapIconViewerAspect.getInstance().registerEvents(Factory.makeJP(initializationPart, this, this));
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationHolder == null) {
			annotationHolder = BaseMapIconViewerAspect.getInstance().getAnnotationHolder(this);
		}
		return annotationHolder.getAnnotation(annotationClass);
	}

	/** The content view's id; none by default. */
	public int getViewId() {
		return View.NO_ID;
	}

	protected Drawable getIconDrawable() {
		return null;
	}

	/** A light rounded square. */
	protected Drawable getBackgroundDrawable() {
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xFFFAFAFA);
		background.setCornerRadius(12f);
		background.setStroke(1, 0xFFBDBDBD);
		return background;
	}

	@Override
	public void appear() {
		View view = getContentView();
		if (view == null) {
			return;
		}
		view.setId(getViewId());
		if (view instanceof MapIconView) {
			((MapIconView) view).setIcon(getIconDrawable());
			view.setBackground(getBackgroundDrawable());
		} else {
			view.setBackground(getIconDrawable());
		}
		view.setOnClickListener(this);
		prepareView();
	}

	/** Last step of appear(). */
	protected void prepareView() {
	}

	/** The annotation panel or a bubble panel opened or closed. */
	protected void onPanelChanged() {
	}

	/** Shows the icon again for the current state. */
	public void refreshLayout() {
		if (getContentView() != null) {
			appear();
		}
	}

	public void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}
}
