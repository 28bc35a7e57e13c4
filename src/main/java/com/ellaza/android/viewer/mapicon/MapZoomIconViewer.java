package com.ellaza.android.viewer.mapicon;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.view.MapIconView;
import com.valmetec.android.anno.AnnotationProvider;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The zoom in and zoom out buttons. Each zooms the map one level through MapCameraController, and
 * each is enabled only while the zoom level can still go its way.
 */
public class MapZoomIconViewer extends BaseMapIconViewer {
	private static JoinPoint.StaticPart initializationPart;

	static {
		Factory factory = new Factory("MapZoomIconViewer.java", MapZoomIconViewer.class);
		initializationPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.mapicon.MapZoomIconViewer", "", "", ""), 1);
	}

	private static final int VIEW_ID = View.generateViewId();
	private AnnotationProvider annotationHolder;
	private ImageView zoomIn;
	private ImageView zoomOut;

	public MapZoomIconViewer() {
		super();
		MapZoomIconViewerAspect.getInstance().registerEvents(Factory.makeJP(initializationPart, this, this));
	}

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationHolder == null) {
			annotationHolder = MapZoomIconViewerAspect.getInstance().getAnnotationHolder(this);
		}
		return annotationHolder.getAnnotation(annotationClass);
	}

	@Override
	public int getViewId() {
		return VIEW_ID;
	}

	/** The column's own icon is zoom in; appear() gives it this each time. */
	@Override
	protected Drawable getIconDrawable() {
		return sign(true);
	}

	@Override
	protected void prepareView() {
		View content = getContentView();
		if (content instanceof MapIconView) {
			content.setOnClickListener(null);
		}
		if (content instanceof MapIconView && zoomOut == null) {
			MapIconView column = (MapIconView) content;
			column.setOnClickListener(null);
			zoomIn = column.getIconView();
			zoomOut = new ImageView(getContext());
			column.addView(zoomOut);
			zoomOut.setImageDrawable(sign(false));
			zoomIn.setContentDescription("+");
			zoomOut.setContentDescription("-");
			zoomIn.setOnClickListener(this);
			zoomOut.setOnClickListener(this);
		}
		onMapZoomChanged();
	}

	/** A plus (green) or minus (red) sign of 36 px bars; grey while disabled. */
	private Drawable sign(boolean plus) {
		ColorStateList color = new ColorStateList(new int[][] {{-android.R.attr.state_enabled}, {}},
				new int[] {0xFFBDBDBD, plus ? 0xFF2E7D32 : 0xFFC62828});
		GradientDrawable across = new GradientDrawable(), down = new GradientDrawable();
		across.setColor(color);
		down.setColor(color);
		across.setSize(36, 8);
		down.setSize(8, 36);
		LayerDrawable sign = new LayerDrawable(plus ? new Drawable[] {across, down} : new Drawable[] {across});
		sign.setLayerInset(0, 0, 14, 0, 14);
		if (plus) {
			sign.setLayerInset(1, 14, 0, 14, 0);
		}
		return sign;
	}

	@Override
	public void onClick(View v) {
		MapCameraController camera = MapCameraController.getInstance();
		if (v == zoomIn) {
			camera.setZoomLevel(Math.min(camera.getMaxZoomLevel(), (float) Math.floor(camera.getZoomLevel()) + 1));
		} else if (v == zoomOut) {
			camera.setZoomLevel(Math.max(camera.getMinZoomLevel(), (float) Math.ceil(camera.getZoomLevel()) - 1));
		}
		onMapZoomChanged();
		super.onClick(v);
	}

	/** Zoom in stays enabled below the highest level, zoom out above the lowest. */
	public void onMapZoomChanged() {
		if (zoomIn == null) {
			return;
		}
		MapCameraController camera = MapCameraController.getInstance();
		float zoom = camera.getZoomLevel();
		zoomIn.setEnabled(zoom < camera.getMaxZoomLevel());
		zoomOut.setEnabled(zoom > camera.getMinZoomLevel());
	}

	/** The panel or tracking changed: the buttons follow the zoom level again. */
	public void onPanelOrTrackChanged() {
		onMapZoomChanged();
	}
}
