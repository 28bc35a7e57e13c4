/*
 * A bubble viewer that shows GPS signal strength by installing a GpsSignalDrawable as the content
 * view's background. Building the viewer hands its join point to GpsSignalViewerAspect, which
 * registers it for two event ids. Those events call updateSignal, which redraws only once appear
 * has created the drawable. Annotation lookups go to a provider the aspect supplies.
 */
package com.ellaza.android.viewer.starmap;

import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.MethodHook;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.viewer.BaseBubbleViewer;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

/**
 *类描述： GPS信号  
 * 
 */
@ViewerSetting(layoutClasses = { BaseView.class, BaseView.class })
public class GpsSignalViewer extends BaseBubbleViewer implements AnnotationProvider {
	// Built once at class load, this shared descriptor is reused by every constructor call to make
	// a join point.
	private static org.aspectj.lang.JoinPoint.StaticPart initializationPart = null;
	private GpsSignalDrawable gpsSignalDrawable;
	private AnnotationProvider annotationProvider;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("GpsSignalViewer.java", GpsSignalViewer.class);
		initializationPart = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.starmap.GpsSignalViewer", "", "", ""), 10);
	}

	@Override
	public Annotation getAnnotation(Class annoClazz) {
		// The provider is created on first lookup and then reused for this viewer.
		if (annotationProvider == null) {
			annotationProvider = GpsSignalViewerAspect.getInstance().createAnnotationSource(this);
		}
		return annotationProvider.getAnnotation(annoClazz);
	}

	public GpsSignalViewer() {
		org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(initializationPart, this, this);
		// This registration is what makes the event hooks call updateSignal. The aspect must be
		// bound, or getInstance throws.
		GpsSignalViewerAspect.getInstance().registerViewer(joinPoint);
	}

	// Runs when one of the hooked events fires. It only refreshes orientation and redraws, and
	// does nothing until appear() has created the drawable.
	@MethodHook(ids={R.id.event_star_map_title_change, R.id.event_star_map_gps_info_change})
	public void updateSignal(){
		if (gpsSignalDrawable == null) {
			return;
		}
		gpsSignalDrawable.setLandscape(isNotPortrait());
		gpsSignalDrawable.invalidateSelf();
	}
	
	@Override
	public void appear() {
		// The drawable is only replaced when the layout has changed. Each replacement drops the
		// old drawable, so later updates reach only the new one.
		if(isLayoutChange()){
			gpsSignalDrawable = new GpsSignalDrawable();
			getContentView().setBackgroundDrawable(gpsSignalDrawable);
			gpsSignalDrawable.setLandscape(isNotPortrait());
			gpsSignalDrawable.invalidateSelf();
		}
	}

	// Satellite states. Passed to GpsSignalDrawable.setStatus, which only stores it.
	public enum ESatelliteStatus {
		GPS_NOT_OPEN, SATELLITE_LOCATION, SATELLITE_CONNECTED;
	}
}
