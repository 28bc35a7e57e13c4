/*
 * Hosts the AR navigation screen. It runs the AR camera view in step with this viewer's lifecycle
 * and stacks three clickable sub viewers over it, plus a walk-navigation popup. The companion
 * aspect fills the injected fields: the constructor's finally block hands the new instance to it
 * to create the sub viewers, and injectView later looks up the AR layout view in the content view.
 * appear() relies on both having happened, since it uses the sub viewers and arLayoutView
 * directly. While AR calibration is pending the sub viewers are hidden, and the calibration
 * callback shows them again.
 */
package com.ellaza.android.viewer.navicenter;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;

import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.FieldRange;
import com.valmetec.android.anno.FieldValue;
import com.ellaza.android.controller.ControllerHelper;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.manager.NaviSessionInfo;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.ArSessionHelper;
import com.ellaza.android.util.dialog.BackDialog;
import com.ellaza.android.viewer.BaseBubbleViewer;
import com.ellaza.android.viewer.mapicon.BottomSubViewer;
import com.ellaza.android.viewer.mapicon.MapArNaviChangeViewer;
import com.ellaza.android.viewer.mapicon.MapIconViewer;
import com.ellaza.android.viewer.mapicon.TopSubViewer;
import com.ellaza.enavi.ar.ui.view.NewArLayoutView;
import com.ellaza.enavi.ar.util.ArManager;
import com.ellaza.navipreview.R;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

/**
 * AR导航模块
 */
@ViewerSetting(flag = 1, layoutIds = { 0, R.layout.lay_ar_navi })
public class ArNaviCenterViewer extends BaseBubbleViewer implements AnnotationProvider, InjectViewListener {
    
    // Static join point for this class's constructor, built once in the static initializer; each
    // constructor call uses it to create the join point handed to the aspect.
    private static JoinPoint.StaticPart initializationJoinPoint = null;
    
    // Assigned by injectView from the content view and null until then, which is why the lifecycle
    // methods check it before use.
    @FieldValue(R.id.ar_layout_view)
    NewArLayoutView arLayoutView;
    
    // If these four fields are still null after construction, the aspect assigns them. The top and
    // bottom viewers are shared through the basic manager, while the map and walk viewers are
    // created new for each instance.
    @FieldRange
    MapArNaviChangeViewer mapSubViewer;
    
    @FieldRange
    TopSubViewer topSubViewer;
    
    @FieldRange
    BottomSubViewer bottomSubViewer;
    
    @FieldRange
    WalkNaviViewer walkNaviViewer;
    
    // Set in registerArListeners and given to walkNaviViewer. When the walk viewer disappears, it
    // dismisses the viewer if still showing, turns AR correction mode on and shows the calibration
    // view.
    private Listener.SuccinctListener disappearListener;
    
    // Created on the first appear and reused afterwards; onBackPressed toggles it, onSimulateClick
    // shows it, and once registerArListeners has run, dismissing it ends AR.
    private BackDialog backDialog;
    
    // Both delegates are built by the aspect on first use and cached, so getAnnotation, injectView
    // and injectViewToSubViewer may be called in any order.
    private AnnotationProvider annotationDelegate;
    
    private InjectViewListener injectViewDelegate;
    
    // Until this helper reports ready, the simulate button does nothing (see onSimulateClick).
    private ArSessionHelper arSessionHelper;
    // Created once in the constructor so the same instance can be added in appear and removed in
    // onDisappear.
    private ControllerHelper.NaviSessionListener naviSessionListener;
    
    static {
        initJoinPoints();
    }
    
    private static void initJoinPoints() {
        Factory factory = new Factory("ArNaviCenterViewer.java", ArNaviCenterViewer.class);
        initializationJoinPoint = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.navi.ArNaviCenterViewer", "", "", ""), 39);
    }
    
    @Override
    public <T extends Annotation> T getAnnotation(Class<T> annoClass) {
        if (annotationDelegate == null) {
            annotationDelegate = ArNaviCenterViewerAspect.getInstance().createAnnotationDelegate(this);
        }
        return annotationDelegate.getAnnotation(annoClass);
    }
    
    @Override
    public void injectView() {
        if (injectViewDelegate == null) {
            injectViewDelegate = ArNaviCenterViewerAspect.getInstance().createInjectViewDelegate(this);
        }
        injectViewDelegate.injectView();
    }
    
    @Override
    public void injectViewToSubViewer() {
        if (injectViewDelegate == null) {
            injectViewDelegate = ArNaviCenterViewerAspect.getInstance().createInjectViewDelegate(this);
        }
        injectViewDelegate.injectViewToSubViewer();
    }
    
    // Because initViewerFields runs in finally, the aspect sets the sub viewer fields even if
    // creating the helper or the listener throws.
    public ArNaviCenterViewer() {
        JoinPoint joinPoint = Factory.makeJP(initializationJoinPoint, this, this);
        try {
            arSessionHelper = new ArSessionHelper();
            naviSessionListener = new ControllerHelper.NaviSessionListener() {
                @Override
                public void onSessionChanged(NaviSessionInfo info) {
                    // Acts only while the AR view exists and is visible. It ignores the info
                    // argument, re-reads the current session from the data holder and skips the
                    // update when there is none.
                    if(arLayoutView!=null && arLayoutView.getVisibility()==View.VISIBLE){
                        NaviSessionInfo sessionInfo = ControllerHelper.DataHolder.INSTANCE.getCurrentSession();
                        if(sessionInfo!=null){
                            arLayoutView.setNaviSessionEvent(sessionInfo.getSessionType(), sessionInfo.getSessionData());
                        }
                    }
                }
            };
        } finally {
            // the aspect fills in the sub viewers once construction is done
            ArNaviCenterViewerAspect.getInstance().initViewerFields(joinPoint);
        }
    }
    
    @Override
    public void appear() {
        //防止在不支持AR的手机上启动AR页面，此处挡住
        if (arLayoutView != null && ArManager.getInstance().isSupportAR(GlobalUtil.getContext())) {
            arLayoutView.startAR();
            arLayoutView.onResume();
        }
        
        // Must exist before registerArListeners, which sets its dismiss listener.
        if (backDialog == null) {
            backDialog = new BackDialog(true);
        }
        
        // Listeners are registered only when isViewChange() reports true for this appearance.
        if (isViewChange()) {
            registerArListeners();
        }
        
        // Each sub viewer is added only when not attached, so repeated appear calls do not add it
        // twice.
        addSubViewers();
        
        // With AR navigation enabled, the calibration view is shown and the sub viewers are hidden
        // until CalibrationOk shows them again.
        if (NaviStatusController.InstanceHolder.INSTANCE.isArNaviEnabled()) {
            arLayoutView.setCalibrationViewVisible(View.VISIBLE);
            hideSubViewers();
        }
        bindClickListeners();
        // Paired with the removal in onDisappear, so the listener is registered only between
        // appear and disappear.
        ControllerHelper.DataHolder.INSTANCE.addNaviSessionListener(naviSessionListener);
    }
    
    // The viewers are added bottom-up because each one is constrained against another's view id:
    // the bottom viewer sits at the parent's bottom, the top viewer above it and the map viewer
    // above the top one, all on the right edge.
    private void addSubViewers() {
        if (!bottomSubViewer.isAttached()) {
            addBottomSubViewer();
        }
        if (!topSubViewer.isAttached()) {
            addTopSubViewer();
        }
        if (!mapSubViewer.isAttached()) {
            addMapSubViewer();
        }
    }
    
    private void addMapSubViewer() {
        mapSubViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(mapSubViewer) {
            @Override
            public ViewGroup root() {
                // Uses the content view as the container only when not in portrait; in portrait it
                // returns null.
                return isNotPortrait() ? (ViewGroup) getContentView() : null;
            }
            
            @Override
            protected void doAdd(ViewGroup root, View view, int index) {
                // Expects ConstraintLayout params on the child view. It anchors the view above the
                // top sub viewer with the default bottom margin, pins it right and end to the
                // parent, and replaces the requested index with -1.
                ConstraintLayout.LayoutParams params =
                        (ConstraintLayout.LayoutParams) view.getLayoutParams();
                params.bottomToTop = topSubViewer.getViewId();
                params.bottomMargin = MapIconViewer.DEFAULT_BOTTOM_MARGIN;
                params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                super.doAdd(root, view, -1);
            }
        });
    }
    
    private void addTopSubViewer() {
        topSubViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(topSubViewer) {
            @Override
            public ViewGroup root() {
                return isNotPortrait() ? (ViewGroup) getContentView() : null;
            }
            
            @Override
            protected void doAdd(ViewGroup root, View view, int index) {
                ConstraintLayout.LayoutParams params =
                        (ConstraintLayout.LayoutParams) view.getLayoutParams();
                // Same pattern, but anchored above the bottom sub viewer's view.
                params.bottomToTop = bottomSubViewer.getViewId();
                params.bottomMargin = MapIconViewer.DEFAULT_BOTTOM_MARGIN;
                params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                super.doAdd(root, view, -1);
            }
        });
    }
    
    private void addBottomSubViewer() {
        bottomSubViewer.useByCreateWithAdd(this,
                new BaseViewer.AutoAddContentViewListener(bottomSubViewer) {
                    @Override
                    public ViewGroup root() {
                        return isNotPortrait() ? (ViewGroup) getContentView() : null;
                    }
                    
                    @Override
                    protected void doAdd(ViewGroup root, View view, int index) {
                        ConstraintLayout.LayoutParams params =
                                (ConstraintLayout.LayoutParams) view.getLayoutParams();
                        // The lowest view in the stack: anchored to the parent's bottom with no
                        // margin.
                        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                        super.doAdd(root, view, -1);
                    }
                });
    }
    
    // Wires three transitions: dismissing the back dialog ends AR, the walk viewer disappearing
    // returns to calibration, and successful calibration leaves correction mode and shows the sub
    // viewers. backDialog must already be non-null.
    private void registerArListeners() {
        backDialog.setDismissListener(new Listener.SuccinctListener() {
            @Override
            public void onEvent() {
                arLayoutView.endAR();
            }
        });
        
        disappearListener = new Listener.SuccinctListener() {
            @Override
            public void onEvent() {
                if (walkNaviViewer.isShowing()) {
                    walkNaviViewer.dismiss();
                }
                NaviStatusController.InstanceHolder.INSTANCE.setArCorrectMode(true);
                arLayoutView.setCalibrationViewVisible(View.VISIBLE);
            }
        };
        walkNaviViewer.setDisappearListener(disappearListener);
        
        arLayoutView.setArLayoutViewListener(new NewArLayoutView.ArLayoutViewListener() {
            @Override
            public void CalibrationOk() {
                // Reverses what disappearListener does: correction mode off, calibration view
                // gone, and the sub viewers visible again.
                NaviStatusController.InstanceHolder.INSTANCE.setArCorrectMode(false);
                arLayoutView.setCalibrationViewVisible(View.GONE);
                showSubViewers();
            }
        });
    }
    
    // The map viewer records an analytics event and switches back to map navigation, the bottom
    // viewer handles simulation, and the top viewer opens walk navigation.
    public void bindClickListeners() {
        mapSubViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengAnalysis.sendEvent("AR_navi", "AR\u5bfc\u822a_\u5207\u6362\u5730\u56fe\u5bfc\u822a");
                NaviStatusController.InstanceHolder.INSTANCE.switchArNaviMode(false);
            }
        });
        bottomSubViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSimulateClick();
            }
        });
        topSubViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWalkNaviClick();
            }
        });
    }
    
    private void showSubViewers() {
        // Only the viewer fields are null-checked; each getContentView() result is used directly.
        if (bottomSubViewer != null) {
            bottomSubViewer.getContentView().setVisibility(View.VISIBLE);
        }
        if (topSubViewer != null) {
            topSubViewer.getContentView().setVisibility(View.VISIBLE);
        }
        if (mapSubViewer != null) {
            mapSubViewer.getContentView().setVisibility(View.VISIBLE);
        }
    }
    
    private void hideSubViewers() {
        if (bottomSubViewer != null) {
            bottomSubViewer.getContentView().setVisibility(View.GONE);
        }
        if (topSubViewer != null) {
            topSubViewer.getContentView().setVisibility(View.GONE);
        }
        if (mapSubViewer != null) {
            mapSubViewer.getContentView().setVisibility(View.GONE);
        }
    }
    
    private void onWalkNaviClick() {
        // If walk navigation is already active, only an analytics event is sent; otherwise the
        // walk viewer is shown with setDisappear(true). Either way the camera is told
        // backToTrack(false).
        if (NaviStatus.NAVI_WALK.isActive()) {
            UMengAnalysis.sendEvent("walk_navi", "步行导航_工具");
        } else {
            walkNaviViewer.setDisappear(true);
            walkNaviViewer.show();
        }
        NaviStatusController.InstanceHolder.INSTANCE.backToTrack(false);
    }
    
    private void onSimulateClick() {
        // Only once the AR session is ready: if simulating, it exits the simulation; otherwise it
        // shows the back dialog.
        if (arSessionHelper.isReady()) {
            if (NaviStatus.SIMULATING.isActive()) {
                NaviStatusController.InstanceHolder.INSTANCE.exitOrFinishSafe(false);
            } else {
                backDialog.show();
            }
        }
        
    }
    
    @Override
    public boolean onBackPressed() {
        if (walkNaviViewer.isShowing()) {
            walkNaviViewer.dismiss();
            return true;
        } else if (NaviStatus.SIMULATING.isActive()) {
            // Logs only when the PAGE_STACK tag is loggable at level 3.
            if (Log.isLoggable(LogTag.PAGE_STACK, 3)) {
                Log.i(LogTag.PAGE_STACK, "现在是 ARNaviCenterViewer 调用 exitOrFinishSafe 方法");
            }
            arLayoutView.endAR();
            NaviStatusController.InstanceHolder.INSTANCE.exitOrFinishSafe(false);
            return true;
        }
        if (backDialog != null) {
            if (!backDialog.isShowing()) {
                backDialog.show();
            } else {
                backDialog.dismiss();
            }
            return true;
        }
        
        return false;
    }
    
    @Override
    public void onDisappear() {
        super.onDisappear();
        // Undoes what appear set up: the session listener is removed, and AR is ended and paused.
        // The AR view itself is released only in onDestroy.
        ControllerHelper.DataHolder.INSTANCE.removeNaviSessionListener(naviSessionListener);
        if (arLayoutView != null) {
            arLayoutView.endAR();
            arLayoutView.onPause();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (arLayoutView != null) {
            arLayoutView.onDestroy();
        }
    }
    
}
