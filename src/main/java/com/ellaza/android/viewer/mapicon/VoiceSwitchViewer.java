/*
 * Icon that toggles voice guidance between muted and full volume and shows whether sound is on.
 * Its constructor builds an initialization join point by hand and passes it to
 * VoiceSwitchViewerAspect.registerEvents. In the portrait layout, visibility follows the
 * navigation state, and it is refreshed when the icon appears and when the annotated panel events
 * fire.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewStub;

import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.MethodHook;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.ttsAudio.TtsAudioManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.preferences.NaviPreferences;
import com.ellaza.android.view.MapIconView;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(flag = 1, layoutClasses = {MapIconView.class, ViewStub.class })
public class VoiceSwitchViewer extends BaseMapIconViewer {
    
    private AnnotationProvider annotationHolder;

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationHolder == null) {
            annotationHolder = VoiceSwitchViewerAspect.getInstance().getAnnotationHolder(this);
        }
        return annotationHolder.getAnnotation(annotationClass);
    }

    // Built once in the static initializer, before any constructor can use it.
    private static JoinPoint.StaticPart joinPointStaticPart = null;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("VoiceSwitchViewer.java", VoiceSwitchViewer.class);
        joinPointStaticPart = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.mapicon.VoiceSwitchViewer", "", "", ""),
                29);
    }

    public VoiceSwitchViewer() {
        super();
        // Runs after super(), so the aspect receives an already initialized object as both this
        // and target.
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this);
        VoiceSwitchViewerAspect.getInstance().registerEvents(joinPoint);
    }

    @Override
    protected Drawable getIconDrawable() {
        int iconId;
        // The icon is chosen by stored volume. For example, 0.0 gives the closed icon and 0.5
        // gives the open one.
        if (NaviPreferences.VOICE_VOLUME.get() > 0) {
            iconId = R.drawable.icon_voice_open;
        } else {
            iconId = R.drawable.icon_voice_close;
        }
        return ContextCompat.getDrawable(getContext(), iconId);
    }

    
    
    @Override
    public int getViewId() {
        return R.id.id_map_icon_voice_switch;
    }
    

    @Override
    public void appear() {
        super.appear();
        // Only the portrait layout recomputes visibility on appearing.
        if ("layout_portrait".equals(getLayoutName())) {
            updateVisibility();
        }
    }

    @Override
    protected void onPanelChanged() {
        // Refreshes the icon layout state only in the portrait layout and only while group
        // navigation is inactive.
        if ("layout_portrait".equals(getLayoutName())) {
            if(!NaviStatus.GROUP_NAVI.isActive()){
                MapIconLayoutState.refresh();
                
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        // Toggles between two states: any positive volume becomes 0 and mutes TTS, and 0 becomes 1
        // and unmutes it.
        if (NaviPreferences.VOICE_VOLUME.get() > 0) {
            NaviPreferences.VOICE_VOLUME.set(0f);
            TtsAudioManager.mute();
        } else {
            NaviPreferences.VOICE_VOLUME.set(1f);
            TtsAudioManager.unmute();
        }
        // Invalidates the background so it redraws with the new state before the superclass click
        // handling runs.
        getContentView().getBackground().invalidateSelf();
        super.onClick(v);
    }
    
    @MethodHook(ids = { R.id.bubble_panel_state_changed, R.id.event_map_annotation_panel_operation })
    public void updateVisibility() {
            View contentView = getContentView();
            if (contentView != null) {
                // The icon is visible only while navigating outside track navigation. For example,
                // navigating true and track false gives VISIBLE, and track true gives GONE.
                int visibility = !NaviStatus.TRACK_NAVI.isActive() && NaviStatus.NAVIGATING.isActive() ?
                        View.VISIBLE : View.GONE;
                contentView.setVisibility(visibility);
            }
        
    }
    @Override
    public void onDisappear() {
        super.onDisappear();
        if (isBacking()) {
        }
    }
    

}
