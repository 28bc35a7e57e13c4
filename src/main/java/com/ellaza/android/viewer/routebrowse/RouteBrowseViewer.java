/*
 * Drives the route-browse map page. On appear it wires the title, the bottom route list, the map
 * icon viewers, the group-navigation views and the restriction tip to shared singletons such as
 * NaviStatusController, ControllerHelper, RouteDetailStateManager and AnnotationPanelController. A
 * route can be chosen in three ways: a bottom-list item click, a route overlay click on the map,
 * or a POI index click. Each ends in setRouteIndex, which fits the camera into the screen area
 * left uncovered by the title and bottom panel and then publishes the index. Whether the detail
 * panel is shown lives in RouteDetailStateManager and is mirrored onto the icons and group views.
 * MethodHook methods react to walk, group, annotation, track and restriction events, and the
 * restriction tip hides itself after a 15 second countdown.
 */
package com.ellaza.android.viewer.routebrowse;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.FieldRange;
import com.valmetec.android.anno.FieldValue;
import com.valmetec.android.anno.MethodHook;
import com.ellaza.android.config.RouteCondition;
import com.ellaza.android.config.SampleRateHolder;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.ControllerHelper;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.controller.MapStateController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.listener.OverlayEventInfo;
import com.ellaza.android.listener.PoiIndexEventInfo;
import com.ellaza.android.listener.ScrollStateListener;
import com.ellaza.android.manager.MapbarControllable;
import com.ellaza.android.manager.NaviEngineManager;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.RouteAvoidManager;
import com.ellaza.android.manager.RouteDetailStateManager;
import com.ellaza.android.manager.RouteNavigator;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.manager.overlay.GroupUserOverlayManager;
import com.ellaza.android.manager.overlay.RouteOverlayManager;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.cityrestriction.AreaRulePage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ToastUtils;
import com.ellaza.android.util.ViewportUtil;
import com.ellaza.android.util.permission.PermissionChecker;
import com.ellaza.android.viewer.BaseBubbleViewer;
import com.ellaza.android.viewer.MapMarginViewer;
import com.ellaza.android.viewer.StatusViewer;
import com.ellaza.android.viewer.groupnavi.GroupPanelViewer;
import com.ellaza.android.viewer.groupnavi.GroupShareDialog;
import com.ellaza.android.viewer.groupnavi.ShareGuideDialog;
import com.ellaza.android.viewer.mapicon.AddressViewer;
import com.ellaza.android.viewer.mapicon.GroupIconViewer;
import com.ellaza.android.viewer.mapicon.MapIconViewer;
import com.ellaza.android.viewer.mapicon.MyLocationViewer;
import com.ellaza.android.viewer.mapicon.ShareViewer;
import com.ellaza.android.viewer.mapicon.VoiceViewer;
import com.ellaza.android.viewer.route.RouteAvoidMenuViewer;
import com.ellaza.android.viewer.route.RouteTitleViewer;
import com.ellaza.android.viewer.statusbar.NavigationViewer;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.mapdal.Range;
import com.ellaza.navipreview.R;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 路线浏览主页。
 */
@ViewerSetting(
		layoutIds = {R.layout.lay_route_browse, R.layout.lay_route_browse_land,R.layout.lay_route_browse_square},
		cacheData = 1)
public class RouteBrowseViewer extends BaseBubbleViewer implements AnnotationProvider, InjectViewListener, MapPageViewer,MapMarginViewer {

    // Fields marked FieldRange or FieldValue are never assigned in this class; they are filled
    // through the ViewInjector delegate, so they stay null until injection has run.
    @FieldRange(min = R.id.id_route_brose_title)
    TitleViewer titleViewer;
    @FieldRange(min = R.id.id_route_browse_bottom)
    RouteBrowseBottomItemViewer bottomViewer;
    // Used as a constraint anchor for the bottom-left icon and the group views in landscape, and
    // hidden by updateAnnotationLayout while the annotation panel shows there.
    @FieldValue(R.id.route_browse_land_left_panel)
    View landscapeLeftPanel;
    // Created only outside group navigation, by addRouteViewer. In portrait it becomes the title's
    // custom view.
    @FieldRange
    RouteTitleViewer routeViewer;
    // Attached lazily by ensureItemDetailAdded, and only its landscape layout is accepted, so in
    // other layouts isAttached stays false.
    @FieldRange
    RouteBrowseBottomItemDetailViewer bottomItemDetailViewer;
    // The avoid menu. avoidListener opens it; back press, onDisappear and onExternalControl close
    // it.
    @FieldRange
    RouteAvoidMenuViewer menuViewer;

    // The four map icon viewers are created and constrained by addBottomViews.
    // setTopViewsVisibility hides all four together whenever the detail panel is open.
    @FieldRange
    ShareViewer topRightViewer;
    @FieldRange
    VoiceViewer bottomRightViewer;
    @FieldRange
    AddressViewer bottomLeftViewer;
    @FieldRange
    MyLocationViewer bottomCenterViewer;
    // Added to the root only outside the portrait layout, so callers check that it is attached and
    // that its view is non-null before touching it.
    @FieldRange
    NavigationViewer statusBarViewer;
    // Both group viewers are created only when group navigation is active. Code that uses their
    // views first checks GROUP_NAVI.
    @FieldRange
    GroupPanelViewer groupPanelViewer;
    @FieldRange
    GroupIconViewer groupBottomViewer;
    // Showing while onBackPressed runs, each dialog is dismissed and a flag is cleared so it does
    // not pop up again.
    @FieldRange
    GroupShareDialog groupShareDialog;
    @FieldRange
    ShareGuideDialog shareGuideDialog;

    // Bound on every appear. It gets the first chance to consume a back press.
    @FieldRange
    StatusViewer subViewer;

    //限行倒计时
    @FieldValue(R.id.tv_time)
    TextView timeText;
    //限行显示详情
    @FieldValue(R.id.tv_show_detail)
    TextView showDetailText;
    //限行信息
    @FieldValue(R.id.tv_waring_text)
    TextView warningText;
    // Shown by showRestrictionPanel. It is hidden by the countdown's onFinish, by a tap on the
    // time text, on disappear, and when walking starts.
    @FieldValue(R.id.restriction_panel)
    ConstraintLayout restrictionPanel;
    // Non-null only while a countdown is running; cancelRestrictionTimer sets it back to null.
    private RestrictionCountDownTimer restrictionTimer;
    // Created on the first getMapRectProvider call and reused after that.
    private RouteRectProvider rectProvider;

    // Captured in appear's first-initialisation branch. It is read later for string lookups in
    // bindTitleButtons and showShareGuide.
    private Context context;

    private final MapCameraController mapViewController = MapCameraController.getInstance();
    // Mirrors the panel's last requested visibility, so bindRestrictionClicks can restore it after
    // an orientation change rebinds the views.
    private boolean restrictionShown = false;

    // Fetches the provider from ViewInjector on the first call and reuses it afterwards.
    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (annotationDelegate == null) {
            annotationDelegate = ViewInjector.aspectOf().getAnnotationProvider(this);
        }
        return annotationDelegate.getAnnotation(annotationClass);
    }

    private AnnotationProvider annotationDelegate;

    // Both injection entry points share one lazily fetched listener from ViewInjector, so
    // whichever is called first creates it.
    @Override
    public void injectView() {
        if (injectDelegate == null) {
            injectDelegate = ViewInjector.aspectOf().getInjectViewListener(this);
        }
        injectDelegate.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (injectDelegate == null) {
            injectDelegate = ViewInjector.aspectOf().getInjectViewListener(this);
        }
        injectDelegate.injectViewToSubViewer();
    }

    private InjectViewListener injectDelegate;

    private NaviRouteManager naviRouteManager = NaviRouteManager.getInstance();

    // Holds the most recently registered AdjustMapListener. Only the listener identical to this
    // field acts, and it resets the field to null once it has acted. A callback from an older
    // registration, or one arriving after onDisappear has cleared the field, is therefore ignored.
    private Listener.GenericListener adjustListener = null;

    // The sub viewer is told about the back press first, then the page stack steps back
    // unconditionally.
    private TitleViewer.OnTitleClickListener backListener = new TitleViewer.OnTitleClickListener() {

        @Override
        public void onClick() {
            subViewer.onBackPressed();
            PageManager.back();
        }
    };
    // Closes the item detail first, which updates the shared detail flag and restores icon
    // visibility, then notifies the avoid manager and opens the avoid menu.
    private TitleViewer.OnTitleClickListener avoidListener = new TitleViewer.OnTitleClickListener() {

        @Override
        public void onClick() {
            setItemDetailVisible(false);
            RouteAvoidManager.InstanceHolder.INSTANCE.onAvoidMenuShow();
            menuViewer.show();
        }
    };

    private void onRouteSelected(int index) {
        setRouteIndex(index);
    }

    /**
     * 设置当前选中的路线
     */
    private void setRouteIndex(int index) {
        // Starts the camera fit, then publishes the new index to NaviStatusController.
        fitMapToScreen();
        NaviStatusController.InstanceHolder.INSTANCE.selectedRoute(index);
    }

    private void fitMapToScreen() {
        // While the annotation panel is showing, the camera is left untouched.
        if (!AnnotationPanelController.InstanceHolder.INSTANCE.isPanelShowing()) { // 判断是否在AnnotationPanel状态
            Rect screenRect;
            // In the landscape layout only the bottom viewer's view is passed as an obstruction.
            // Other layouts pass the title view and the sliding view inside the bottom viewer, so
            // the rect excludes whatever covers the map in each layout.
            if (getLayoutName().equals("layout_landscape")) {
                screenRect = ViewportUtil.getScreenRect(getContentView(),
                        bottomViewer.getContentView(),
                        null,
                        null,
                        null, isNotPortrait());
            } else {
                screenRect = ViewportUtil.getScreenRect(getContentView(),
                        null,
                        titleViewer.getContentView(),
                        null,
                        bottomViewer.getContentView().findViewById(R.id.sliding_view_in_browser), isNotPortrait());
            }

            if (Log.isLoggable(LogTag.MAP, 2)) {
                Log.ds(LogTag.MAP, " -->> , screenRect = " + screenRect);
            }
            // No animation is started if the camera controller refuses camera changes; the route
            // is then not framed.
            if (mapViewController.isAllowCameraChange()) {
                mapViewController.startAnimation(new Listener.GenericListener<MapAnimationEventInfo>() {
                    @Override
                    public void onEvent(MapAnimationEventInfo eventInfo) {
                        switch (eventInfo.getEvent()) {
                            // On the START event the camera gets elevation 90 and heading 0, then
                            // is fitted to the route bounds. The isAttached check skips the fit if
                            // the viewer was detached before the animation began.
                            case START:
                                mapViewController.setElevation(90.0F);
                                mapViewController.setHeading(0.0F);
                                if (isAttached()) {
                                    mapViewController.fitWorldAreaToRect(RouteNavigator.getInstance().routeManager.getRouteBounds(),
                                            screenRect); // 地图适配
                                }
                                break;
                            default:
                        }
                    }
                });
            }

        }
    }

    @Override
    public void preSubUse() {
        // The title is set non-floating before the base class prepares sub viewers.
        titleViewer.setFloating(false);
        super.preSubUse();
    }

    @Override
    public void onDisappear() {
        super.onDisappear();

        // The avoid menu is dismissed only when the page is left by back or forward navigation.
        if (isBacking() || isGoing()) {
            menuViewer.dismiss();
        }

        // Route-change listeners are dropped, and nulling adjustListener makes any pending delayed
        // adjustment a no-op.
        naviRouteManager.clearListeners();
        adjustListener = null;
        // When walking is active, this branch is skipped and the restriction state is left as it
        // is.
        if (!NaviStatus.NAVI_WALK.isActive()) {
            setRestrictionVisible(false);
            cancelRestrictionTimer();
        }
    }

    /**
     * 步行状态下消除限行提示
     */
    @MethodHook(ids = R.id.event_navi_walk_change, priority = 2)
    public void onWalkStateChange() {
        if (NaviStatus.NAVI_WALK.isActive()) {
            setRestrictionVisible(false);
            cancelRestrictionTimer();
        }
    }

    /**
     * 消除自动关闭的倒计时
     */
    public void cancelRestrictionTimer() {
        // Setting the field back to null lets a later showRestrictionPanel start a fresh
        // countdown.
        if (restrictionTimer != null) {
            restrictionTimer.cancel();
            restrictionTimer = null;
        }
    }

    /**
     * 设置限行提示面板是否可见
     */
    private void setRestrictionVisible(boolean isVisible) {
        // The flag is stored before the view changes, so bindRestrictionClicks can reapply it
        // later.
        restrictionShown = isVisible;
        if (isVisible) {
            restrictionPanel.setVisibility(View.VISIBLE);
        } else {
            restrictionPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared detail flag so it does not carry over to the next time the page is
        // shown.
        RouteDetailStateManager.getInstance().setDetailShown(false);
    }

    @Override
    public boolean onBackPressed() {
        // Handlers are tried in a fixed order, and the first one that consumes the press returns
        // true. Only if none does is the press passed to the base class.
        if (subViewer.onBackPressed()) {
            return true;
        }

        if (shareGuideDialog.isShowing()) {
            ((RouteBrowsePage.RouteBrowseData) getPageData()).setNaviFlag(false);
            shareGuideDialog.dismiss();
            return true;
        }

        if (groupShareDialog.isShowing()) {
            // Clearing SHOW_GROUP_SHARE stops showGroupShareDialog from reopening the dialog.
            SampleRateHolder.SHOW_GROUP_SHARE.set(false);
            groupShareDialog.dismiss();
            return true;
        }

        if (naviRouteManager.isRouting()) {
            // While a route calculation is running, back only cancels it, posted to the main
            // handler, and the page stays.
            GlobalUtil.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    naviRouteManager.cancelRouting();
                }
            });
            return true;
        }

        if (menuViewer.isShowing()) {
            menuViewer.dismiss();
            return true;
        }

        // In the landscape layout an open item detail is closed before back can leave the page.
        if (isTargetLayout("layout_landscape")) {
            View view = bottomItemDetailViewer.getContentView();
            if (view != null && view.getVisibility() == View.VISIBLE) {
                setItemDetailVisible(false);
                return true;
            }
        }

        return super.onBackPressed();
    }

    // Showing attaches the detail viewer on demand. Its view is changed only if it is attached,
    // yet the shared flag and icon visibility are always updated, even in layouts where the viewer
    // is never attached.
    private void setItemDetailVisible(boolean show) {
        // 添加bottomItemDetailViewer到RouteBrowseViewer中。
        ensureItemDetailAdded(show);

        if (bottomItemDetailViewer.isAttached()) {
            View view = bottomItemDetailViewer.getContentView();
            int visibility = show ? View.VISIBLE : View.GONE;
            if (visibility == View.VISIBLE) {
                // Refreshed before it becomes visible, so it shows the currently selected route.
                bottomItemDetailViewer.refresh();
            }
            view.setVisibility(visibility);
        }
        RouteDetailStateManager.getInstance().setDetailShown(show);
        refreshVisibility();
    }

    // Does nothing when hiding, or when the viewer is already attached. needUse accepts only the
    // landscape layout name.
    private void ensureItemDetailAdded(boolean show) {
        if (show) {
            if (!bottomItemDetailViewer.isAttached()) {
                bottomItemDetailViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(bottomItemDetailViewer) {

                    @Override
                    protected boolean needUse(String layoutName) {
                        return "layout_landscape".equals(layoutName);
                    }

                    @Override
                    public ViewGroup root() {
                        return (ViewGroup) getContentView();
                    }

                    @Override
                    protected void doAdd(ViewGroup root, View contentView) {
                        super.doAdd(root, contentView);
                    }
                });
            }
        }
    }

    private void refreshVisibility() {
        // Icons and group views are visible exactly when the detail panel is not shown.
        int visibility = !RouteDetailStateManager.getInstance()
                .isDetailShown() ? View.VISIBLE : View.GONE;
        setTopViewsVisibility(visibility);
        setGroupViewsVisibility(visibility);
    }

    private void setTopViewsVisibility(int visibility) {
        bottomRightViewer.getContentView().setVisibility(visibility);
        bottomLeftViewer.getContentView().setVisibility(visibility);
        topRightViewer.getContentView().setVisibility(visibility);
        bottomCenterViewer.getContentView().setVisibility(visibility);
        // The status bar icon exists only outside portrait, hence the extra checks before changing
        // its view.
        if (isNotPortrait() && statusBarViewer != null && statusBarViewer.isAttached() && statusBarViewer.getContentView() != null) {
            statusBarViewer.getContentView().setVisibility(visibility);
        }
    }

    private void setGroupViewsVisibility(int visibility) {
        // Outside group navigation the group viewers were never created, so they are skipped.
        if (NaviStatus.GROUP_NAVI.isActive()) {
            groupPanelViewer.getContentView().setVisibility(visibility);
            groupBottomViewer.getContentView().setVisibility(visibility);
        }
    }

    // Static join point describing this class's constructor initialization, built once when the
    // class loads.
    private static final JoinPoint.StaticPart initJoinPoint;

    static {
        Factory factory = new Factory("RouteBrowseViewer.java", RouteBrowseViewer.class);
        initJoinPoint = factory.makeSJP(
                "initialization",
                factory.makeConstructorSig("1", "com.ellaza.android.viewer.routebrowse.RouteBrowseViewer", "", "", ""),
                105);// line number
    }

    public RouteBrowseViewer() {
        // Once construction finishes, ViewInjector receives the initialization join point in the
        // finally block; this is the viewer's hook into view injection.
        JoinPoint joinPoint = Factory.makeJP(initJoinPoint, this, this);
        try {
        } finally {
            ViewInjector.aspectOf().afterInitialization(joinPoint);
        }
    }

    @Override
    public void appear() {
        NaviEngineManager naviManager = NaviEngineManager.getInstance();
        // When the route overlay flag is set, it is consumed here. The flag is cleared, a route is
        // calculated with the default condition unless walking, and navigation is started.
        if (naviManager.isRouteOverlayEnabled()) {
            naviManager.setRouteOverlayEnabled(false);
            if (!NaviStatus.NAVI_WALK.isActive()) {
                NaviRouteManager.getInstance().calculateRoute(RouteCondition.getDefault());
            }
            NaviStatusController.InstanceHolder.INSTANCE.startNavi();
        }

        // Added on every appear and cleared in onDisappear, so it is registered only while the
        // page is visible.
        naviRouteManager.addRouteChangeListener(naviChangeListener);

        // One-time setup on first initialisation: map click listeners, the route title viewer, a
        // top-down north-up map state, the walk-distance check, the icons, list listeners and
        // group views.
        if (isInitViewer()) {
            RouteOverlayManager.getInstance().addRouteClickListener(routeClickListener);
            MapManager.getInstance().addIndexClickListener(groupClickListener);
            addRouteViewer();
            MapStateController.InstanceHolder.INSTANCE.setHeading(0.0F);
            MapStateController.InstanceHolder.INSTANCE.setElevation(90.0F);
            context = getContext();
            checkWalkDistance();
            addBottomViews();
            bindListeners();
            addGroupViews();
        }

        // After a layout switch or a return to the page, the title and left panel are re-evaluated
        // against the annotation panel.
        if (isLayoutChange() || isBacking()) {
            updateAnnotationLayout();
        }

        if (isLayoutChange()) {
            showGroupShareDialog();
            resetGroupOverlays();
            bindTitleButtons();
            updateTitleRightButton();
            if (getLayoutName().equals("layout_landscape")) {
                NaviStatusController.InstanceHolder.INSTANCE.setWalkMode(false);
            }
            // The map is refitted 2000 ms later by the shifter. registerAdjustListener below
            // replaces this listener within the same call, so only its listener acts.
            adjustListener = new AdjustMapListener();
            ViewAlignmentShifter.getInstance().addListenerToPassTime(adjustListener, 2000); // 2秒后调整地图
        }

        // The new orientation's views are fresh instances, so click handlers and the remembered
        // panel state are applied again.
        if (isOrientationChange()) {
            // 方向变化时重新绑定限行提示的点击事件
            bindRestrictionClicks();
        }

        registerAdjustListener();
        handleDataChange();
        showShareGuide();

        // After a landscape layout switch the detail panel is restored from the shared flag.
        if (isLayoutChange() && isTargetLayout("layout_landscape")) {
            setItemDetailVisible(RouteDetailStateManager.getInstance()
                    .isDetailShown());
        }
        final int visibility;
        subViewer.bind(this, false);
        // On a layout change or back navigation, the icon and group visibility is recomputed from
        // the detail flag (landscape) or the slide state (other layouts).
        if (isLayoutChange() || isBacking()) {
            visibility = computeGroupViewVisibility();
            setTopViewsVisibility(visibility);
            setGroupViewsVisibility(visibility);
        }

        if (isBacking() && NaviStatus.GROUP_NAVI.isActive()) {
            updateGroupTitle();
        }

        // The square layout skips bindTitleButtons, so its prefer button, back button and the
        // bottom viewer's avoid button are wired here instead, the first time that layout is
        // created.
        if (isInitLayout() && isTargetLayout("layout_square")) {
            View childView = getContentView().findViewById(R.id.ldctv_prefer);
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    avoidListener.onClick();
                }
            });
            View backBtn = getContentView().findViewById(R.id.iv_route_browse_viewer_square_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageManager.back();
                }
            });
            bottomViewer.setOnAvoidClickListener(new RouteBrowseBottomItemViewer.OnAvoidClickListener() {
                @Override
                public void onAvoidClick() {
                    avoidListener.onClick();
                }
            });
        }
        PermissionChecker.InstanceHolder.INSTANCE.check();
    }

    /**
     * 绑定控制视图的各种点击事件
     */
    private void bindRestrictionClicks() {
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRestrictionVisible(false);
            }
        });

        showDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示详情
                AreaRulePage areaRulePage = new AreaRulePage();
                RouteInfo2 route = ControllerHelper.InstanceHolder.INSTANCE.getRoutes()[ControllerHelper.InstanceHolder.INSTANCE.getSelectedIndex()];
                areaRulePage.getPageData()
                        .setRestrictions(route.getCityRestrictions());
                PageManager.go(areaRulePage);
            }
        });
        // Reapplies the last requested visibility to the newly bound panel.
        setRestrictionVisible(restrictionShown);
    }

    @Override
    public void onExternalControl(MapbarControllable.ExternalType type) {
        // Any external control closes the avoid menu silently.
        menuViewer.silentDismiss();
    }

    private void addRouteViewer() {
        // In group navigation the title shows the group name, so no route title viewer is created.
        if (!NaviStatus.GROUP_NAVI.isActive()) {
            routeViewer.refuseSafeguards(true);
            routeViewer.useByCreate(this, null);
            routeViewer.setActive(false);
        }
    }

    private void bindListeners() {
        bottomViewer.setOnItemClickListener(new RouteBrowseBottomItemViewer.OnItemClickListener() {

            @Override
            public void onItemClick(RouteListAdapter.RouteItem item, int newPos, int oldPos) {
                // isHide actually holds whether the detail is currently shown.
                boolean isHide = RouteDetailStateManager.getInstance().isDetailShown();
                // Clicking the selected item again toggles the detail, in landscape only. Clicking
                // a different item selects that route and, if the detail is open, refreshes it for
                // the new route.
                if (newPos == oldPos) {// 重复点击
                    if (isTargetLayout("layout_landscape")) {
                        setItemDetailVisible(!isHide); // reverse the visibility.
                    }
                } else {
                    setRouteIndex(newPos);
                    if (isHide) { // 详情面板显示时刷新详情
                        bottomItemDetailViewer.refresh();
                    }
                }
            }

        });
        bottomViewer.setScrollStateListener(new ScrollStateListener() {
            @Override
            public void onStateChanged(int newState) {
                // Scroll state 1 clears the detail flag and refits the map. State 4 sets the flag.
                // Every state ends with a visibility refresh, so computeGroupViewVisibility's
                // state-1 check stays consistent.
                if (newState == 1) {
                    RouteDetailStateManager.getInstance().setDetailShown(false);
                    fitMapToScreen();
                } else if (newState == 4) {
                    RouteDetailStateManager.getInstance().setDetailShown(true);
                }
                refreshVisibility();
            }
        });
    }

    private void addBottomViews() {
        // Order matters: the bottom-left icon is added before the bottom-center icon that anchors
        // to its id, and the top-right icon before the status bar that anchors to it.
        addBottomLeftView();
        addTopRightView();
        addBottomRightView();
        addBottomCenterView();
        addStatusBarView();
    }

    private void addGroupViews() {
        // The bottom group icon is anchored above the bottom-left icon, and the group panel above
        // the bottom group icon, so they are added in that order. Layouts other than portrait and
        // square also push them right of the landscape left panel.
        if (NaviStatus.GROUP_NAVI.isActive()) {
            groupBottomViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(groupBottomViewer) {
                @Override
                public ViewGroup root() {
                    return (ViewGroup) getContentView();
                }

                @Override
                protected void doAdd(ViewGroup root, View contentView, int index) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
                    if (!getLayoutName().equals("layout_portrait") && !"layout_square".equals(getLayoutName())) {
                        layoutParams.leftToRight = R.id.route_browse_land_left_panel;
                        layoutParams.bottomToTop = bottomLeftViewer.getViewId();
                        layoutParams.bottomMargin = MapIconViewer.LANDSCAPE_MARGIN;
                    } else {
                        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                        layoutParams.bottomToTop = bottomLeftViewer.getViewId();
                        layoutParams.bottomMargin = MapIconViewer.PORTRAIT_MARGIN;
                    }
                    super.doAdd(root, contentView, 0);
                }
            });
            groupPanelViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(groupPanelViewer) {
                @Override
                public ViewGroup root() {
                    return (ViewGroup) getContentView();
                }

                @Override
                protected void doAdd(ViewGroup root, View contentView, int index) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
                    if (!getLayoutName().equals("layout_portrait") && !"layout_square".equals(getLayoutName())) {
                        layoutParams.leftToRight = R.id.route_browse_land_left_panel;
                        layoutParams.bottomToTop = groupBottomViewer.getViewId();
                        layoutParams.bottomMargin = MapIconViewer.LANDSCAPE_MARGIN;
                    } else {
                        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                        layoutParams.bottomToTop = groupBottomViewer.getViewId();
                        layoutParams.bottomMargin = MapIconViewer.PORTRAIT_MARGIN;
                    }
                    super.doAdd(root, contentView, 0);
                }
            });
        }
    }

    private void showGroupShareDialog() {
        // Shown only in group navigation, while its sample flag is set and it is not already open.
        // It is anchored to the group panel, so addGroupViews must already have created that
        // panel.
        if (NaviStatus.GROUP_NAVI.isActive() && SampleRateHolder.SHOW_GROUP_SHARE.get() && !groupShareDialog.isShowing()) {
            groupShareDialog.setAnchorView(groupPanelViewer.getContentView());
            groupShareDialog.show();
        }
    }

    private void resetGroupOverlays() {
        if (NaviStatus.GROUP_NAVI.isActive()) {
            GroupUserOverlayManager.getInstance().refreshUsers();
            refreshGroupMapView();
        }
    }

    private void registerAdjustListener() {
        // Each layout change or return registers a fresh listener. Storing it in adjustListener
        // invalidates any earlier one still waiting in the shifter.
        if (isLayoutChange() || isBacking()) {
            adjustListener = new AdjustMapListener();
            ViewAlignmentShifter.getInstance().addListenerToPassTime(adjustListener, 2000);
        }
    }

    private void handleDataChange() {
        RouteBrowsePage.RouteBrowseData pageData = (RouteBrowsePage.RouteBrowseData) getPageData();
        // Acts only when new page data arrived. Mode 1 starts navigation at once; mode 2 starts it
        // 3000 ms later on a Timer thread; any other value does nothing.
        if (isDataChange()) {
            switch (pageData.getAutoNaviMode()) {
                case 1:
                    NaviStatusController.InstanceHolder.INSTANCE.startNavi();
                    break;
                case 2:
                    final Timer startTimer = new Timer();
                    TimerTask startTask = new TimerTask() {
                        @Override
                        public void run() {
                            NaviStatusController.InstanceHolder.INSTANCE.startNavi();
                            // The task cancels its own Timer after firing, so the timer thread
                            // ends.
                            startTimer.cancel();
                        }
                    };
                    // 3秒后开始导航
                    startTimer.schedule(startTask, 3000L);
                    break;
                default:
                    break;
            }
        }
    }

    private void showShareGuide() {
        // The guide needs four things at once: the first view creation, group navigation, new page
        // data, and the navi flag, which back press clears when the guide is dismissed.
        if (isInitView() && NaviStatus.GROUP_NAVI.isActive() && isDataChange()
                && ((RouteBrowsePage.RouteBrowseData) getPageData()).isNaviFlag()) {
            if (Log.isLoggable(LogTag.GROUP_NAVI, 2)) {
                Log.d(LogTag.GROUP_NAVI, "首次创建群组, 且算路成功, 弹出分享引导框..");
            }
            UMengAnalysis.sendEvent("Group_navi", "设置目的地进入群组");
            if (!shareGuideDialog.isShowing()) {
                shareGuideDialog.setTitle(context.getString(R.string.share_group_destination_title));
                shareGuideDialog.setDisappear(true);
                shareGuideDialog.show();
            }
        }
    }

    private void addBottomLeftView() {
        // In landscape this icon sits right of the left panel at the parent bottom with no extra
        // margin. Other layouts pin it to the parent's left and bottom and add applyBottomMargin.
        bottomLeftViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(bottomLeftViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }

            @Override
            protected void doAdd(ViewGroup root, View contentView, int index) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
                if (isTargetLayout("layout_landscape")) {
                    layoutParams.leftToRight = R.id.route_browse_land_left_panel;

                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                } else {
                    layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

                    applyBottomMargin(layoutParams);
                }
                super.doAdd(root, contentView, 0);
            }
        });
    }

    private void addTopRightView() {
        // In portrait it sits below the title; in other layouts it is pinned to the parent top.
        topRightViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(topRightViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }

            @Override
            protected void doAdd(ViewGroup root, View contentView, int index) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                if (getLayoutName().equals("layout_portrait")) {
                    layoutParams.topToBottom = R.id.id_route_brose_title;
                } else {
                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                }
                super.doAdd(root, contentView, 0);
            }
        });
    }

    private void addBottomRightView() {
        // Always pinned to the parent's bottom-right corner. The bottom margin is added only
        // outside the landscape layout.
        bottomRightViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(bottomRightViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }

            @Override
            protected void doAdd(ViewGroup root, View contentView, int index) {
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                if (!isTargetLayout("layout_landscape")) {
                    applyBottomMargin(layoutParams);
                }
                super.doAdd(root, contentView, 0);
            }
        });
    }

    // The margin is the sum of two dimensions, e.g. ITEM_15 plus margin_slid_map_common, or
    // space_140 in its place while walking.
    private void applyBottomMargin(ConstraintLayout.LayoutParams layoutParams) {
        layoutParams.bottomMargin = getBottomMarginPx()
                + LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
    }

    private int getBottomMarginPx() {
        return NaviStatus.NAVI_WALK.isActive() ? LayoutUtils
                .getPxByDimens(R.dimen.space_140)
                : LayoutUtils.getPxByDimens(R.dimen.ITEM_15);
    }

    private void addBottomCenterView() {
        // Sits right of the bottom-left icon, found by its view id. The left margin depends on
        // orientation, and the bottom margin is added only outside the landscape layout.
        bottomCenterViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(bottomCenterViewer) {

            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }

            @Override
            protected void doAdd(ViewGroup root, View contentView, int index) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
                layoutParams.leftToRight = bottomLeftViewer.getViewId();

                layoutParams.leftMargin = isNotPortrait() ? MapIconViewer.LANDSCAPE_MARGIN : MapIconViewer.PORTRAIT_MARGIN;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

                if (!isTargetLayout("layout_landscape")) {
                    applyBottomMargin(layoutParams);
                }
                super.doAdd(root, contentView, 0);
            }
        });
    }

    private void addStatusBarView() {
        // In the portrait layout doAdd adds nothing, so the status bar stays unattached there.
        // setType(0) is applied in every layout.
        statusBarViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(statusBarViewer) {
            @Override
            public ViewGroup root() {
                return (ViewGroup) getContentView();
            }

            @Override
            protected void doAdd(ViewGroup root, View contentView, int index) {
                if (!isTargetLayout("layout_portrait")) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
                    layoutParams.rightToLeft = topRightViewer.getViewId();

                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

                    layoutParams.rightMargin = MapIconViewer.LANDSCAPE_MARGIN;
                    layoutParams.topMargin = MapIconViewer.TOP_MARGIN;
                    contentView.setId(R.id.id_map_icon_status_bar);
                    super.doAdd(root, contentView, 0);
                }
            }
        });
        statusBarViewer.setType(0);
    }


    // Delayed map fit registered with ViewAlignmentShifter, which fires it after the requested
    // delay.
    private class AdjustMapListener implements Listener.GenericListener {

        @Override
        public void onEvent(BaseEventInfo event) {
            adjustMap((ViewAlignmentShifter.ShifterEventInfo) event);
        }

        public void adjustMap(ViewAlignmentShifter.ShifterEventInfo event) {
            // 只处理最近一次注册的监听器
            if (this == adjustListener) {
                if (Log.isLoggable(LogTag.UI, 3)) {
                    Log.i(LogTag.UI, " -->>RouteBrowseViewer  adjustMap");
                }
                setRouteIndex(ControllerHelper.InstanceHolder.INSTANCE.getSelectedIndex());
                adjustListener = null;
            }
        }

    }

    //移除标注面板
    private void clearAnnotationPanel() {
        // Hides the annotation panel only if it is showing.
        if (AnnotationPanelController.InstanceHolder.INSTANCE.isPanelShowing()) {
            AnnotationPanelController.InstanceHolder.INSTANCE.hidePanel();
        }
    }

    public Poi getAnnotationPoi() {
        return AnnotationPanelController.InstanceHolder.INSTANCE.getPoi();
    }

    // Acts only while the back stack's current page is RouteBrowsePage and the clicked overlay is
    // a route overlay. A click selects that route, syncs the bottom list and closes the annotation
    // panel.
    private Listener.GenericListener<OverlayEventInfo> routeClickListener = new Listener.GenericListener() {

        @Override
        public void onEvent(BaseEventInfo event) {
            onOverlayEvent((OverlayEventInfo) event);
        }

        public void onOverlayEvent(OverlayEventInfo event) {
            if ((BackStackManager.getInstance().getCurrent() instanceof RouteBrowsePage)
                    && (event.getOverlay() instanceof RouteOverlayManager.RouteOverlay)) {
                int routeIndex = ((RouteOverlayManager.RouteOverlay) event.getOverlay()).getRouteIndex();
                switch (event.getEvent()) {
                    case CLICK:
                        onRouteSelected(routeIndex);
                        bottomViewer.selectRoute(routeIndex, false);
                        clearAnnotationPanel();
                        break;

                    default:
                        break;
                }
            }
        }
    };

    // Same handling as route overlay clicks, but it also requires NAVI_RELATED to be active, and
    // the route index comes straight from the event's index.
    private Listener.GenericListener<PoiIndexEventInfo> groupClickListener = new Listener.GenericListener() {

        @Override
        public void onEvent(BaseEventInfo event) {
            onPoiIndexEvent((PoiIndexEventInfo) event);
        }

        public void onPoiIndexEvent(PoiIndexEventInfo event) {
            if (NaviStatus.NAVI_RELATED.isActive() && (BackStackManager.getInstance().getCurrent() instanceof RouteBrowsePage)) {
                int routeIndex = event.getIndex();
                switch (event.getEvent()) {
                    case CLICK:
                        onRouteSelected(routeIndex);
                        bottomViewer.selectRoute(routeIndex, false);
                        clearAnnotationPanel();
                        break;

                    default:
                        break;
                }
            }
        }
    };

    @Override
    public ViewAlignmentShifter.RectProvider getMapRectProvider() {

        // Built on the first call and reused, so it always holds this viewer's title and bottom
        // viewers.
        if (rectProvider == null) {
            rectProvider = new RouteRectProvider(this,titleViewer, bottomViewer);
        }
        return rectProvider;
    }

    // Holds its viewers through weak references, so keeping the provider does not keep them alive;
    // getRect returns null once any of them is gone.
    private class RouteRectProvider implements ViewAlignmentShifter.RectProvider {

        private final WeakReference<TitleViewer> titleRef;
        private final WeakReference<RouteBrowseBottomItemViewer> bottomRef;
        private final WeakReference<RouteBrowseViewer> ownerRef;

        private RouteRectProvider(RouteBrowseViewer owner,TitleViewer title, RouteBrowseBottomItemViewer bottomItem) {
            this.titleRef = new WeakReference<>(title);
            this.bottomRef = new WeakReference<>(bottomItem);
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public Rect getRect() {
            Rect rect = null;
            TitleViewer title = titleRef.get();
            RouteBrowseBottomItemViewer bottomItem = bottomRef.get();
            RouteBrowseViewer owner = ownerRef.get();
            if (title != null && bottomItem != null && owner != null) {
                rect = new Rect();
                Rect contentRect = new Rect();

                owner.getContentView().getGlobalVisibleRect(contentRect);
                rect.set(contentRect);

                final View contentView = title.getContentView();
                // Only the portrait title trims the top edge.
                if (!title.isNotPortrait()) {
                    contentView.getGlobalVisibleRect(contentRect);
                    rect.top = contentRect.bottom;
                }

                View bottomItemContentView = bottomItem.getContentView();
                bottomItemContentView.getGlobalVisibleRect(contentRect);
                if (bottomItem.getLayoutName().equals("layout_landscape")) {
                    rect.left = contentRect.right;
                } else {
                    rect.bottom = contentRect.top;
                }

                // The annotation panel's view is taken from the StatusViewer registered with
                // BasicManager. It cuts the rect only while the controller reports the panel
                // showing: from the left when not portrait, from the bottom otherwise.
                StatusViewer statusBarViewer = BasicManager.getInstance().getViewer(StatusViewer.class);
                View annotationPanelView = null;
                if (statusBarViewer != null) {
                    annotationPanelView = statusBarViewer.getContentView();
                }
                boolean showAnnotationPanel = AnnotationPanelController.InstanceHolder.INSTANCE.isPanelShowing();
                if (Log.isLoggable(LogTag.MAP, 2)) {
                    Log.d(LogTag.MAP, " -->> , before result = " + rect + ", annotationPanelView = " + annotationPanelView + ", showAnnotationPanel = " + showAnnotationPanel);
                }
                if (annotationPanelView != null) {
                    annotationPanelView.getGlobalVisibleRect(contentRect);
                    if (showAnnotationPanel) {
                        if (statusBarViewer.isNotPortrait()) {
                            rect.left = contentRect.right;
                        } else {
                            rect.bottom = contentRect.top;
                        }
                    }
                }

                // Applies the extra insets from the four MapMarginViewer getters, all zero in this
                // class.
                rect.left += getLeft().x;
                rect.top += getTop().y;
                rect.right -= getRight().x;
                rect.bottom -= getButton().y;
            }
            return rect;
        }
    }

    // No extra top inset; the same holds for the other three margins.
    @Override
    public Point getTop() {

        return new Point(0, 0);
    }

    @Override
    public Point getButton() {

        return new Point(0, 0);
    }

    @Override
    public Point getLeft() {
        return new Point(0, 0);
    }

    @Override
    public Point getRight() {
        return new Point(0, 0);
    }


    // Any route change closes the annotation panel.
    private Listener.GenericListener<BaseEventInfo> naviChangeListener = new Listener.GenericListener<BaseEventInfo>() {

        @Override
        public void onEvent(BaseEventInfo event) {
            clearAnnotationPanel();
        }
    };

    @Override
    public void hideBottomMenu() {

    }

    @MethodHook(ids = {R.id.event_navi_walk_change, R.id.event_group_info_change, R.id.event_map_annotation_panel_operation, R.id.event_group_new_voice_data, R.id.event_navi_track_change, R.id.event_electron_track_change})
    public void onEventsChanged() {
        if (EventManager.getInstance().isContains(R.id.event_navi_walk_change)) {
            updateTitleRightButton();
            // Walking switches the bottom margin between space_140 and ITEM_15, so the icons'
            // margins are recomputed, in portrait only.
            if (!isNotPortrait()) {
                refreshLayoutParams();
            }
        }

        if (EventManager.getInstance().isContains(R.id.event_group_info_change)) {
            updateGroupTitle();
        }
        if (EventManager.getInstance().isContains(R.id.event_map_annotation_panel_operation)) {
            updateAnnotationLayout();
        }

        if (EventManager.getInstance().isContains(R.id.event_group_new_voice_data)) {
            refreshGroupMapView();
        }

        if (EventManager.getInstance().isContains(R.id.event_navi_track_change)) {
            refreshGroupMapView();
        }
        if (EventManager.getInstance().isContains(R.id.event_electron_track_change)) {
            refreshGroupMapView();
        }
    }


    private void refreshLayoutParams() {
        // Writes the new bottom margin into each icon's existing params, then asks each viewer to
        // relayout.
        ConstraintLayout.LayoutParams bottomRightViewerParams = (ConstraintLayout.LayoutParams) bottomRightViewer.getContentView().getLayoutParams();
        applyBottomMargin(bottomRightViewerParams);
        bottomRightViewer.refreshLayout();

        ConstraintLayout.LayoutParams bottomLeftViewerParams = (ConstraintLayout.LayoutParams) bottomLeftViewer.getContentView().getLayoutParams();
        applyBottomMargin(bottomLeftViewerParams);
        bottomLeftViewer.refreshLayout();

        ConstraintLayout.LayoutParams bottomCenterViewerParams = (ConstraintLayout.LayoutParams) bottomCenterViewer.getContentView().getLayoutParams();
        applyBottomMargin(bottomCenterViewerParams);
        bottomCenterViewer.refreshLayout();
    }


    // Hooked at priority 2 to the event with the id shown.
    @MethodHook(ids = 2131689605, priority = 2)
    public void onOrientationChanged() {
        // While the page is visible, the walk distance is rechecked and route 0 is reselected.
        if (isAppeared()) {
            onRouteStart();
        }
        // Outside portrait the detail panel is closed. In portrait only the visibility is
        // recomputed from the shared flag.
        if (isNotPortrait()) {
            setItemDetailVisible(false);
        } else {
            refreshVisibility();
        }
    }

    /**
     * 刷新标题栏右侧的避让按钮
     */
    private void updateTitleRightButton() {
        // Skipped in the square layout, whose title area is not used. While walking, the right
        // (avoid) area is hidden.
        if (!isTargetLayout("layout_square")) {
            boolean isWalk = NaviStatus.NAVI_WALK.isActive();
            if (Log.isLoggable(LogTag.NAVI, 2)) {
                Log.d(LogTag.NAVI, " -->> RouteBrowseViewer 更新了，isWalk = " + isWalk);
            }
            if (isWalk) { // 步行的时候避让按钮不显示
                titleViewer.setAreaVisibility(View.GONE, TitleViewer.TitleArea.RIGHT);
            } else {
                titleViewer.setAreaVisibility(View.VISIBLE, TitleViewer.TitleArea.RIGHT);
            }
        }
    }

    /**
     * 绑定标题栏的按钮.
     */
    private void bindTitleButtons() {
        // Not used in the square layout. The title's middle shows the group name in group
        // navigation, or the route viewer in portrait outside it.
        if (!isTargetLayout("layout_square")) {
            titleViewer.setAreaClickListener(backListener, TitleViewer.TitleArea.LEFT);
            titleViewer.setAreaClickListener(avoidListener, TitleViewer.TitleArea.RIGHT);
            titleViewer.setAreaText(context.getString(R.string.route_plan_avoid), TitleViewer.TitleArea.RIGHT);
            if (NaviStatus.GROUP_NAVI.isActive()) {
                updateGroupTitle();
            } else if (!isNotPortrait()) {
                titleViewer.setCustomView(routeViewer.getContentView());
            }
        }
    }


    /**
     * 更新标记处理layout
     */
    private void updateAnnotationLayout() {
        // Landscape only. While the annotation panel shows, the title and left panel become
        // INVISIBLE rather than GONE, so they still hold their layout space.
        if (isTargetLayout("layout_landscape")) {
            boolean show = AnnotationPanelController.InstanceHolder.INSTANCE.isPanelShowing();
            titleViewer.getContentView().setVisibility(show ? View.INVISIBLE : View.VISIBLE);
            landscapeLeftPanel.setVisibility(!show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 更新群组标题。
     */
    private void updateGroupTitle() {
        // Not used in the square layout. The group name is set on every call, but it is only
        // visible in portrait.
        if (!isTargetLayout("layout_square")) {
            String groupName = GroupUserController.getInstance().getGroupData().getGroupName();
            titleViewer.setAreaText(groupName, TitleViewer.TitleArea.MID);

            // 群组昵称竖屏显示,横屏隐藏
            if (!isNotPortrait()) {
                titleViewer.setAreaVisibility(View.VISIBLE, TitleViewer.TitleArea.MID);
            } else {
                titleViewer.setAreaVisibility(View.INVISIBLE, TitleViewer.TitleArea.MID);
            }
        }
    }

    /**
     * 检查步行距离并重新选中第一条路线。
     */
    private void onRouteStart() {
        checkWalkDistance();
        // Posted to the main handler, so the reselection of route 0 runs after the current message
        // finishes.
        GlobalUtil.getHandler().post(new Runnable() {

            @Override
            public void run() {
                setRouteIndex(0);
            }
        });
    }

    /**
     * 刷新组队地图视图。
     */
    private void refreshGroupMapView() {
        View view = groupBottomViewer.getContentView();
        // Does nothing outside group navigation or before the bottom group view exists. Visibility
        // follows computeGroupViewVisibility.
        if (NaviStatus.GROUP_NAVI.isActive() && view != null) {
            int visibility = computeGroupViewVisibility();
            groupBottomViewer.getContentView().setVisibility(visibility);
            groupBottomViewer.getContentView().invalidate();
        }
    }


    private void checkWalkDistance() {
        if (NaviStatus.NAVI_WALK.isActive()) {
            RoutePoisInfo pois = naviRouteManager.getRoutePois();
            // A toast appears only when walking and the start-to-end distance from GISUtils is
            // above 10000, in whatever unit that method returns.
            if (GISUtils.calculateDistance(pois.getStartPoi().getPoint(), pois.getEndPoi().getPoint()) > 10000) {
                ToastUtils.showLongToast("距离过远，建议选择公交或驾车");
            }
        }
    }

    /**
     * 计算地图图标及群组视图可见性
     *
     * @return visibility
     */
    private int computeGroupViewVisibility() {
        int visibility;
        // In landscape the result follows the detail flag. Other layouts show the views only while
        // the bottom viewer's slide state is 1, the state bindListeners treats as collapsed.
        if (isTargetLayout("layout_landscape")) {
            visibility = !RouteDetailStateManager.getInstance().isDetailShown() ? View.VISIBLE : View.GONE;
        } else {
            visibility = (1 == bottomViewer.getSlideState()) ? View.VISIBLE : View.GONE;
        }
        return visibility;
    }


    /**
     * 显示限行提示
     */
    @MethodHook(ids = R.id.event_route_restriction)
    public void showRestrictionPanel() {
        // Acts only when the selected route has city restrictions.
        if (ControllerHelper.InstanceHolder.INSTANCE.getRoutes()[ControllerHelper.InstanceHolder.INSTANCE.getSelectedIndex()].getCityRestrictions() != null) {
            // Any running countdown is stopped first, so at most one timer drives the panel.
            cancelRestrictionTimer();
            if (!NaviStatus.NAVI_WALK.isActive() && restrictionTimer == null) {
                String restrictionTipText = "路线";

                Range range = null;
                // The label comes from the first item of the first restriction. If any of those
                // lookups fails, the exception is caught and the default label is kept.
                try {
                    range = ControllerHelper.InstanceHolder.INSTANCE.getRoutes()[ControllerHelper.InstanceHolder.INSTANCE.getSelectedIndex()]
                            .getCityRestrictions().get(0).restrictionItems.get(0).range;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (range != null) {
                    // A range whose lower bound is 0 marks the start label; any other range marks
                    // the end label.
                    if (range.lower == 0){
                        restrictionTipText = "起点";
                    }else {
                        restrictionTipText = "终点";
                    }
                }

                warningText.setText(String.format(GlobalUtil.getResources().getString(R.string.restriction_panel_tip_text),
                        restrictionTipText));
                // 15000 ms with a 1000 ms tick, so the text counts down in whole seconds and the
                // panel hides itself at the end.
                restrictionTimer = new RestrictionCountDownTimer(1000 * 15, 1000);
                restrictionTimer.start();
                setRestrictionVisible(true);
            }
        }
    }

    // Non-static inner class, so its callbacks update this viewer's time text and panel directly.
    class RestrictionCountDownTimer extends CountDownTimer {

        public RestrictionCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left come from integer division, e.g. 14980 ms shows 14.
            timeText.setText(String.format(GlobalUtil.getResources().getString(R.string.restriction_panel_time_text),
                    millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // At the end of the countdown the panel is hidden. The field still points at this
            // finished timer until cancelRestrictionTimer runs.
            setRestrictionVisible(false);
        }
    }
}
