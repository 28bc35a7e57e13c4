/*
 * Map icon viewer that, when tapped, records an analytics event and opens a new nearby-search
 * page. Its setting comes from MapAroundIconViewerAspect, which mirrors the class annotation
 * below: flag 1 and layout classes ViewStub then MapIconView.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewStub;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.search.SearchNearbyPage;
import com.ellaza.android.view.MapIconView;
import com.ellaza.navipreview.R;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

@ViewerSetting(
        flag = 1,
        layoutClasses = {ViewStub.class, MapIconView.class}
)
public class MapAroundIconViewer extends MapIconViewer {

    @Override
    public Annotation getAnnotation(Class annoType) {

        if (annotationProvider == null) {
            annotationProvider = MapAroundIconViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annoType);
    }

    private AnnotationProvider annotationProvider;

    @Override
    public void appear() {
        super.appear();
    }

    @Override
    protected Drawable getIconDrawable() {
        // Returns the same drawable whatever the orientation.
        return ContextCompat.getDrawable(getContext(), R.drawable.around_land);
    }

    @Override
    public void onClick(View v) {
        // Base click handling runs first, then the analytics event and the navigation.
        super.onClick(v);
        openNearbySearch();
    }

    // Public, so the search can be opened without a click. The event is sent before the new page
    // is pushed.
    public void openNearbySearch() {
        UMengAnalysis.sendEvent("map", "首页_附近");
        PageManager.go(new SearchNearbyPage());
    }


    @Override
    public int getViewId() {
        return R.id.id_map_icon_around;
    }
}
