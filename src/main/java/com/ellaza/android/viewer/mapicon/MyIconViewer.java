/*
 * Map icon that opens the user center when tapped. Settings lookups go through a lazily fetched
 * provider from MyIconViewerAspect. The click listener is installed in appear, after the
 * superclass has prepared the content view. On phones the background switches to a red-dot variant
 * when the send-to-car controller asks for it.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewStub;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.controller.Send2CarAndLastMileController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.page.user.UserCenterPage;
import com.ellaza.android.util.DeviceTypeUtil;
import com.ellaza.android.view.MapIconView;
import com.ellaza.navipreview.R;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

@ViewerSetting(flag = 1, 
        layoutClasses = { ViewStub.class, MapIconView.class })
public class MyIconViewer extends BaseMapIconViewer {
    
    // Filled on the first getAnnotation call and reused afterwards. The aspect may throw
    // NoAspectBoundException at that point.
    private AnnotationProvider annotationHolder;

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationHolder == null) {
            annotationHolder = MyIconViewerAspect.getInstance()
                    .getAnnotationHolder(this);
        }
        return annotationHolder.getAnnotation(annotationClass);
    }

    @Override
    public void appear() {
        super.appear();
        // This must run after super.appear so that getContentView refers to the view the
        // superclass just set up.
        getContentView().setOnClickListener(this);
    }

    @Override
    public int getViewId() {
        return R.id.id_map_icon_my;
    }

    @Override
    protected Drawable getIconDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.my_land);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // The red-dot selector is used only when both flags are true. A tablet, or a false dot
        // flag, falls back to the superclass background.
        boolean isPhone = DeviceTypeUtil.isPhone();
        boolean isShow = Send2CarAndLastMileController.getInstance().isShouldShowRedDot();
        return isPhone && isShow
                ? ContextCompat.getDrawable(GlobalUtil.getContext(), R.drawable.map_bg_icon_with_red_dot_land_selector)
                : super.getBackgroundDrawable();
    }

    @Override
    public void onClick(View v) {
        // The superclass click handling runs first, then navigation.
        super.onClick(v);
        openUserCenter();
    }
    
    // Sends an analytics event under category "map", then pushes a new UserCenterPage through
    // PageManager.
    public void openUserCenter() {
        UMengAnalysis.sendEvent("map", "\u9996\u9875_\u6211\u7684");
        PageManager.go(new UserCenterPage());
    }

}
