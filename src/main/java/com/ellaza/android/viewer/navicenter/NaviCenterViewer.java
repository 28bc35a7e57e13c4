/*
 * NaviCenterViewer builds and maintains the navigation-center screen. When it appears for the
 * first time, it attaches many child viewers to its ConstraintLayout content view and sets each
 * one's constraints for the portrait, landscape or square layout. It then binds click and touch
 * listeners and sets what is visible from NaviStatus flags and the annotation panel state. The
 * MethodHook methods rerun the same visibility helpers when navigation events arrive.
 * MapRectProvider works out the part of the map left uncovered by the title, bottom, expand and
 * status views. backDialog and the exiting flag are set in appear and read by the click and back
 * handlers.
 */
package com.ellaza.android.viewer.navicenter;

import android.Manifest;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.FieldRange;
import com.valmetec.android.anno.FieldValue;
import com.valmetec.android.anno.MethodHook;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.ControllerHelper;
import com.ellaza.android.controller.ExpandModeManager;
import com.ellaza.android.controller.LayoutStateManager;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.controller.SearchController;
import com.ellaza.android.controller.StatusRegistry;
import com.ellaza.android.controller.TrafficController;
import com.ellaza.android.controller.ViewChangeManager;
import com.ellaza.android.intermediate.map.MapManager;
import com.ellaza.android.listener.PoiIndexEventInfo;
import com.ellaza.android.manager.MapbarControllable;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.manager.overlay.GroupUserOverlayManager;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.preference.PreferenceConfig;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.DeviceTypeUtil;
import com.ellaza.android.util.GpsStateUtil;
import com.ellaza.android.util.ToastUtils;
import com.ellaza.android.util.UiHelper;
import com.ellaza.android.util.ViewportUtil;
import com.ellaza.android.util.dialog.DialogHelper;
import com.ellaza.android.util.dialog.NaviDialog;
import com.ellaza.android.util.permission.PermissionCallback;
import com.ellaza.android.util.permission.PermissionManager;
import com.ellaza.android.viewer.ArLaneViewer;
import com.ellaza.android.viewer.BaseBubbleViewer;
import com.ellaza.android.viewer.CarEmulatorViewer;
import com.ellaza.android.viewer.MapViewerHost;
import com.ellaza.android.viewer.StatusViewer;
import com.ellaza.android.viewer.groupnavi.CenterRecordViewer;
import com.ellaza.android.viewer.groupnavi.GroupBottomViewer;
import com.ellaza.android.viewer.mapicon.CruiseViewer;
import com.ellaza.android.viewer.mapicon.GroupTopViewer;
import com.ellaza.android.viewer.mapicon.LaneViewer;
import com.ellaza.android.viewer.mapicon.LeftBottomViewer;
import com.ellaza.android.viewer.mapicon.LeftMidViewer;
import com.ellaza.android.viewer.mapicon.MapArNaviIconViewer;
import com.ellaza.android.viewer.mapicon.MapIconViewer;
import com.ellaza.android.viewer.mapicon.MyLocationViewer;
import com.ellaza.android.viewer.mapicon.NoticeViewer;
import com.ellaza.android.viewer.mapicon.SearchBarViewer;
import com.ellaza.android.viewer.mapicon.SearchViewer;
import com.ellaza.android.viewer.mapicon.ShareViewer;
import com.ellaza.android.viewer.mapicon.ToolsIconViewer;
import com.ellaza.android.viewer.mapicon.TopReal3dEyeIconViewer;
import com.ellaza.android.viewer.mapicon.TrafficViewer;
import com.ellaza.android.viewer.mapicon.VoiceSwitchViewer;
import com.ellaza.android.viewer.mapicon.VoiceViewer;
import com.ellaza.android.viewer.mapicon.WeatherViewer;
import com.ellaza.android.viewer.mapicon.ZoomViewer;
import com.ellaza.android.viewer.navigation.NavigationViewer;
import com.ellaza.android.viewer.smallmap.SmallMapViewer;
import com.ellaza.android.viewer.title.NaviTitleViewer;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.navipreview.R;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;

/**
 * Three layouts are registered. Later code branches on the layout names layout_portrait,
 * layout_landscape and layout_square, and on isNotPortrait. Code inside isNotPortrait branches
 * also tests for layout_square.
 */
@ViewerSetting(layoutIds = { R.layout.lay_navi_center, R.layout.lay_land_navi_center,
		R.layout.lay_square_navi_center })
public class NaviCenterViewer extends BaseBubbleViewer implements AnnotationProvider,
		InjectViewListener, MapPageViewer, MapViewerHost {
	// Ratio passed to GpsStateUtil.isVolumeLow in appear to decide whether the low-volume toast is
	// shown.
	private static final double VOLUME_LOW_RATIO = 0.25;

	private static final float DEFAULT_OFFSET = 10.0F;

	// Inner class, so it also reads the outer viewer's mapModeController, isNotPortrait and
	// isTargetLayout directly. The three viewers it measures are held through WeakReference, so it
	// does not keep them reachable on its own.
	public class MapRectProvider implements ViewAlignmentShifter.RectProvider {
		/**
		 * Not final and not set by the constructor. It stays null until setBottomRef is called,
		 * which getMapRectProvider does only for portrait requests.
		 */
		private WeakReference<BottomViewer> bottomRef;
		private final WeakReference<NaviCenterViewer> naviRef;
		private final WeakReference<NaviTitleViewer> titleRef;
		private final WeakReference<com.ellaza.android.viewer.navicenter.ExpandViewer> panelRef;

		/**
		 * Private, so instances come only from getMapRectProvider, which creates one lazily and
		 * reuses it.
		 */
		private MapRectProvider(final NaviCenterViewer navi, final NaviTitleViewer titlebar,
				final com.ellaza.android.viewer.navicenter.ExpandViewer panel) {
			naviRef = new WeakReference<NaviCenterViewer>(navi);
			titleRef = new WeakReference<NaviTitleViewer>(titlebar);
			panelRef = new WeakReference<com.ellaza.android.viewer.navicenter.ExpandViewer>(panel);
		}

		/**
		 * Replaces the reference on every call. Each portrait call of getMapRectProvider therefore
		 * points it at the current bottomViewer.
		 */
		void setBottomRef(final BottomViewer bottomViewer) {
			bottomRef = new WeakReference<BottomViewer>(bottomViewer);
		}

		/**
		 * Starts from this viewer's global visible rect and trims one edge per covering view; a
		 * later assignment to the same edge wins. In portrait, the top moves to the title bottom
		 * and the bottom to the bottom viewer's top. In landscape, the left moves to the title's
		 * right, and the square layout also trims the top. Expand mode and the annotation panel
		 * trim further, then the four inset points are applied. Example: content (0,0,1080,1920),
		 * title bottom 200, bottom viewer top 1700, not expanded, no annotation gives
		 * (0,200,1080,1700).
		 */
		@Override
		public Rect getRect() {
			final NaviCenterViewer navi = naviRef.get();
			final NaviTitleViewer titlebar = titleRef.get();
			final com.ellaza.android.viewer.navicenter.ExpandViewer panel = panelRef.get();
			// Returns null once any referent has been collected, so callers must accept a missing
			// rect.
			if (navi == null || titlebar == null || panel == null) {
				return null;
			}
			// result collects the answer. rect is scratch storage refilled by each
			// getGlobalVisibleRect call below.
			final Rect result = new Rect();
			final Rect rect = new Rect();
			navi.getContentView().getGlobalVisibleRect(rect);
			result.set(rect);
			if (Log.isLoggable(LogTag.UI_ALIGNMENT, 1)) {
				Log.v(LogTag.UI_ALIGNMENT, " -->> , result = " + result);
			}
			// If the title content is null, rect still holds this viewer's own bounds from above,
			// and the next edge assignments use those instead.
			final View titleBarContent = titlebar.getContentView();
			if (titleBarContent != null) {
				titleBarContent.getGlobalVisibleRect(rect);
			}
			// This tests the title viewer's own orientation, while the check below tests this
			// viewer's.
			if (!titlebar.isNotPortrait()) {
				// portrait
				result.top = rect.bottom;
				if (Log.isLoggable(LogTag.UI_ALIGNMENT, 1)) {
					Log.v(LogTag.UI_ALIGNMENT, " -->> , result = " + result);
				}
			}
			if (isNotPortrait()) {
				// land
				if (titleBarContent != null) {
					titleBarContent.getGlobalVisibleRect(rect);
				}
				result.left = rect.right;
				// In the square variant the title's bottom also bounds the top edge, so both left
				// and top are trimmed.
				if (isTargetLayout("layout_square")) {
					result.top = rect.bottom;
				}
				if (Log.isLoggable(LogTag.UI_ALIGNMENT, 1)) {
					Log.v(LogTag.UI_ALIGNMENT, " -->> , result = " + result);
				}
			} else {
				// portrait
				bottomRef.get().getContentView().getGlobalVisibleRect(rect);
				// rect was just filled from the bottom viewer reached through bottomRef. Only
				// portrait reaches here, and getMapRectProvider sets that reference for portrait
				// requests.
				result.bottom = rect.top;
				if (Log.isLoggable(LogTag.UI_ALIGNMENT, 1)) {
					Log.v(LogTag.UI_ALIGNMENT, " -->> , result = " + result);
				}
			}
			// With the expand panel open, its bounds trim the top edge in portrait and square
			// layouts, and the left edge in layout_landscape. This overrides the title-based value
			// set above.
			if (mapModeController.isExpanded()) {
				panel.getContentView().getGlobalVisibleRect(rect);
				if (!isTargetLayout("layout_landscape")) {
					result.top = rect.bottom;
					if (Log.isLoggable(LogTag.UI_ALIGNMENT, 1)) {
						Log.v(LogTag.UI_ALIGNMENT, " -->> , result = " + result);
					}
				} else {
					// land
					result.left = rect.right;
					if (Log.isLoggable(LogTag.UI_ALIGNMENT, 1)) {
						Log.v(LogTag.UI_ALIGNMENT, " -->> , result = " + result);
					}
				}
			}
			// The status viewer is looked up from BasicManager. When it or its content view is
			// null, the annotation trim below is skipped.
			final StatusViewer statusViewer = BasicManager.getInstance().getViewer(StatusViewer.class);
			View statusView = null;
			if (statusViewer != null) {
				statusView = statusViewer.getContentView();
			}
			boolean annoShowing = AnnotationPanelController.SingletonHolder.INSTANCE.isShowing();
			if (statusView != null) {
				statusView.getGlobalVisibleRect(rect);
				// Only while the annotation panel is showing: the status view pushes the left edge
				// past its right side in landscape, or lifts the bottom edge to its top in
				// portrait.
				if (annoShowing) {
					if (statusViewer.isNotPortrait()) {
						result.left = rect.right;
						if (Log.isLoggable(LogTag.UI_ALIGNMENT, 1)) {
							Log.v(LogTag.UI_ALIGNMENT, " -->> , result = " + result);
						}
					} else {
						result.bottom = rect.top;
						if (Log.isLoggable(LogTag.UI_ALIGNMENT, 1)) {
							Log.v(LogTag.UI_ALIGNMENT, " -->> , result = " + result);
						}
					}
				}
			}
			// Final insets come from getLeft, getTop, getRight and getButton. In this class all
			// four return (0,0), so the rect is unchanged here.
			result.left += getLeft().x;
			result.top += getTop().y;
			result.right -= getRight().x;
			result.bottom -= getButton().y;
			if (Log.isLoggable(LogTag.UI_ALIGNMENT, 1)) {
				Log.v(LogTag.UI_ALIGNMENT, " -->> , result = " + result);
			}
			return result;
		}

	}

	/** 地图上的搜索图标（有搜索点时） */
	@FieldRange
	SearchViewer searchViewer;

	// Brought to the front at the end of every appear and after an alternate route is chosen, so
	// it draws above later-added siblings.
	@FieldRange(min = R.id.switch_route_info_panel)
	SwitchRoutePanel switchRoutePanel;

	// Attached by addGroupBottomPanel, only outside portrait, stacked above cruiseViewer.
	@FieldRange
	TopReal3dEyeIconViewer lowerLeftViewer;

	// Attached by addTopPanel below topPanelViewer. explorerViewer is in turn constrained below
	// it.
	@FieldRange
	ZoomViewer zoomViewer;

	// Attached by addCruisePanel above cruiseViewer. Its click runs onExplorerClick.
	@FieldRange
	ToolsIconViewer toolsViewer;

	// Its touch listener consumes events only while LayoutStateManager reports the layout as
	// locked; otherwise touches pass through.
	@FieldValue(value = R.id.id_navigate_real3d_show_through_view)
	View showThroughView;

	// 底部视图
	@FieldRange(min = R.id.id_navigate_bottom)
	BottomViewer bottomViewer;

	@FieldRange(min = R.id.id_navigate_road_line)
	RoadLineViewer roadLineViewer;

	// Passed to MapRectProvider. In portrait its id, id_navigate_expand, anchors topPanelViewer,
	// leftTopViewer and the AR lane view.
	@FieldRange(min = R.id.id_navigate_expand)
	com.ellaza.android.viewer.navicenter.ExpandViewer expandPanel;

	// Its click requests the camera permission before switching to AR navigation. It is hidden in
	// walk and group navigation by updateSignVisibility.
	@FieldRange
	MapArNaviIconViewer explorerViewer;

	// Passed to MapRectProvider, whose title-based edge trimming reads its content view.
	@FieldRange(min = R.id.id_navigate_center_title)
	NaviTitleViewer titleViewer;

	// In portrait, touchBlocker is set on it so touches on the title area do not reach views
	// beneath.
	@FieldValue(value = R.id.id_navigate_center_title_container)
	ViewGroup titleContainer;

	@FieldRange
	BottomPanelViewer bottomPanelViewer;

	// Attached by addExpandPanel. updateTopPanelVisibility toggles it between VISIBLE and GONE.
	@FieldRange
	ShareViewer topPanelViewer;

	// Attached only on tablets and only outside portrait, by addTrafficPanel.
	@FieldRange
	TrafficViewer trafficViewer;

	@FieldValue(value = R.id.id_navigate_root)
	ConstraintLayout rootLayout;

	// Shown from onExplorerClick in walk navigation, and dismissed by onBackPressed.
	@FieldRange
	TopBarViewer topBarViewer;

	// Cached landscape content rect, assigned only in getContentRect on its first landscape call.
	private Rect landscapeRect;

	// Cached portrait content rect, filled the same way as landscapeRect.
	private Rect portraitRect;

	// Created on first getMapRectProvider call and reused afterwards.
	private MapRectProvider mapRectProvider;

	// Shared expand-mode state. MapRectProvider.getRect reads isExpanded from it.
	private ExpandModeManager mapModeController = ExpandModeManager.SingletonHolder.INSTANCE;

	// Created by the Injector singleton on first getAnnotation call.
	private AnnotationProvider annotationInjector;

	// Shared by injectView and injectViewToSubViewer. Either method may run first, since both
	// create it when null.
	private InjectViewListener injectListener;

	// Delegates annotation lookup to a provider that the Injector builds for this viewer the first
	// time it is needed.
	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationInjector == null) {
			annotationInjector = Injector.getInstance().createAnnotationProvider(this);
		}
		return annotationInjector.getAnnotation(annotationClass);
	}

	// Lets the shared inject listener fill this viewer's annotated fields.
	@Override
	public void injectView() {
		if (injectListener == null) {
			injectListener = Injector.getInstance().createInjectViewListener(this);
		}
		injectListener.injectView();
	}

	// Same lazy creation as injectView, then passes injection on to the sub-viewers.
	@Override
	public void injectViewToSubViewer() {
		if (injectListener == null) {
			injectListener = Injector.getInstance().createInjectViewListener(this);
		}
		injectListener.injectViewToSubViewer();
	}

	// Attached by addCarEmulatorPanel outside portrait only. Its click runs onSwitchPanelClick.
	// toolsViewer and lowerLeftViewer anchor above its id.
	@FieldRange
	CruiseViewer cruiseViewer;

	@FieldRange
	ArLaneViewer arLaneViewer;

	// Attached by addWalkPanel at the right edge. updateWalkBarVisibility toggles it.
	@FieldRange
	VoiceViewer walkBarViewer;

	// Attached by addRoadPanel. updateRoadTrafficVisibility toggles it.
	@FieldRange
	MyLocationViewer roadTrafficViewer;

	// Attached by addTargetPanel, with separate constraints for each of the three layouts.
	@FieldRange
	NoticeViewer noticeViewer;

	// Attached by addSmallMapPanel outside portrait, where it takes the id id_map_icon_status_bar.
	// updateTrackView sets its navigating state.
	@FieldRange
	NavigationViewer routeCardViewer;

	// Attached by addRightPanel at the top right outside portrait. It is toggled by
	// updateSearchViewer, and routeCardViewer is placed to its left.
	@FieldRange
	WeatherViewer signViewer;

	@FieldRange
	LaneViewer laneViewer;

	// Landscape anchor for the left-hand column. Set INVISIBLE rather than GONE while the
	// annotation panel shows, so it keeps its space for viewers constrained to it.
	@FieldValue(value = R.id.id_navigate_left_panel_container)
	ViewGroup leftPanelContainer;

	// Top of the left-hand column; leftMidViewer, leftBottomViewer and laneViewer chain below it.
	@FieldRange
	SearchBarViewer leftTopViewer;

	@FieldRange
	LeftMidViewer leftMidViewer;

	@FieldRange
	LeftBottomViewer leftBottomViewer;

	// Attached by addLowerLeftPanel in portrait only. addRoadPanel places roadTrafficViewer to its
	// right outside group navigation.
	@FieldRange
	VoiceSwitchViewer leftPanelViewer;

	// Landscape continue button; its click resumes navigation. updateNavBarVisibility shows or
	// hides it.
	@FieldValue(value = R.id.navi_land_continue)
	View continueView;

	// Road-name label filled by updateRoadNameLabel.
	@FieldValue(value = R.id.id_navigate_current_road)
	TextView currentRoadText;

	// Its constraints are rewritten by updateBottomLayout during simulated or GPS-log navigation,
	// so it sits above the bottom bar or the annotation panel.
	@FieldRange(min = R.id.car_emulator_viewer)
	CarEmulatorViewer carEmulatorViewer;

	// groupTopViewer and groupBottomViewer are attached only if GROUP_NAVI is active when appear
	// first initialises.
	@FieldRange
	GroupTopViewer groupTopViewer;

	@FieldRange
	GroupInfoViewer groupInfoViewer;

	@FieldRange
	GroupBottomViewer groupBottomViewer;

	// In group navigation, appear shows it, makes it non-clickable and offsets it from the top.
	@FieldRange(min = R.id.navi_center_record)
	CenterRecordViewer centerRecordViewer;

	// Gets the first chance to handle back presses, and appear updates its visibility every time.
	@FieldRange
	StatusViewer annotationViewer;

	@FieldRange(min = R.id.id_small_map)
	SmallMapViewer smallMapViewer;

	private boolean dialogShown = false;

	// Created in appear's init branch and shown or toggled by onSwitchPanelClick and
	// onBackPressed.
	private NaviDialog backDialog;

	// Nothing is built here; views and child viewers are set up in appear.
	public NaviCenterViewer() {

	}

	// Runs each time the page appears, with each block guarded by a lifecycle test. The init
	// branch attaches the child viewers once. The layout branch binds continue, bottom and touch
	// listeners. Backing restores the map lock mode, and a view change rebinds action listeners.
	// The visibility refresh, annotation update and bringToFront then follow. Later blocks use
	// listeners and viewers that the init branch sets up.
	@Override
	public void appear() {
		if (Log.isLoggable(LogTag.ENGINE_NAVI, 3)) {
			Log.is(LogTag.ENGINE_NAVI, "finBUG NaviCenterViewer appear------");
		}
		// Navigation is resumed both when returning to this page and when going to it.
		if (isBacking() || isGoing()) {
			NaviStatusController.InstanceHolder.INSTANCE.continueNavi();
		}

		if (isInitViewer()) {
			// Route index events, such as clicks on alternate routes, reach naviListener from here
			// on.
			MapManager.getInstance().addListener(naviListener);

			// Group viewers and the lower-left panel are attached after initAllViewers.
			// addLowerLeftPanel reads groupBottomViewer's id, and addRoadPanel reads the ids of
			// groupBottomViewer and leftPanelViewer.
			initAllViewers();

			initGroupNaviViewers();

			addLowerLeftPanel();

			addRoadPanel();

			addReal3dHandler();
			// Clears the flag that onBackPressed sets when a simulated exit starts, so back works
			// again after re-initialisation.
			exiting = false;

			// The low-volume toast appears only if the preference allows it.
			if (GpsStateUtil.isVolumeLow(VOLUME_LOW_RATIO)
					&& PreferenceConfig.lowVolumeToastEnabled.get()) {
				ToastUtils.showLongToast("音量较小，请调高音量");
			}
			// The GPS helper dialog is shown only in real navigation with GPS off. backDialog is
			// created here, before any handler can use it.
			DialogHelper dialogHelper = new DialogHelper();
			backDialog = new NaviDialog(true);
			if (!NaviStatus.SIMULATING.isActive() && !GpsStateUtil.isGpsEnabled()) {
				dialogHelper.show();
			}
			// The screen is kept on unless the preference disables it.
			if (!PreferenceConfig.keepScreenOnDisabled.get()) {
				// 保持常量屏
				getContentView().setKeepScreenOn(true);
			}
			// 60 dp is converted to pixels for the record viewer's top offset.
			if (NaviStatus.GROUP_NAVI.isActive()) {
				centerRecordViewer.setShown(true);
				centerRecordViewer.setClickable(false);
				centerRecordViewer.setTopOffset(LayoutUtils.dp2px(60.0F));
			}
		}

		// Landscape binds the continue button and portrait binds the bottom bar, while touch
		// blocking is bound for both.
		if (isInitLayout()) {
			if (isNotPortrait()) {
				bindContinueButton();
			} else {
				bindBottomPanelListeners();
			}
			bindTouchListeners();
		}

		// Restores the map lock mode that NaviStatusController kept for navigation.
		if (isBacking()) {
			com.ellaza.android.manager.MapModeManager.getInstance().setLockMapMode(
					NaviStatusController.InstanceHolder.INSTANCE.getNaviLockMapMode());
		}

		// Listeners are rebound after a view change. The left panel or bottom bar turns INVISIBLE
		// while the annotation panel shows, which keeps anchors for constrained siblings.
		if (isViewChange()) {
			bindActionListeners();
			ViewChangeManager.SingletonHolder.INSTANCE.onViewChange();

			if (isNotPortrait()) {
				leftPanelContainer.setVisibility(AnnotationPanelController.SingletonHolder.INSTANCE
						.isShowing() ? View.INVISIBLE : View.VISIBLE);

				updateNavBarVisibility();
			} else {
				bottomViewer.getContentView().setVisibility(
						AnnotationPanelController.SingletonHolder.INSTANCE.isShowing() ? View.INVISIBLE
								: View.VISIBLE);
				bottomViewer.refresh();
			}

			updateRoadNameLabel();
		}

		// The flag is true only when navigating without tracking. For example, NAVIGATING and
		// TRACK_NAVI both active gives false, so the overlays handled by updateViewersVisibility
		// are set GONE.
		if (isViewChange() || isBacking()) {
			final boolean navi = NaviStatus.TRACK_NAVI.isActive() == false
					&& NaviStatus.NAVIGATING.isActive();
			updateViewersVisibility(navi);
			refreshGroupNavi();
			updateTrackView();
		}

		// The bottom layout is refreshed on return, or on a view change in portrait.
		if (isBacking() || (isViewChange() && !isNotPortrait())) {
			updateBottomLayout();
		}

		annotationViewer.updateVisibility(this, false);

		updateGroupBottomView();
		// bringToFront moves the panel to the end of its parent's children so it draws on top.
		switchRoutePanel.getContentView().bringToFront();
	}

	// Order matters because later constraints name ids of viewers placed earlier. topPanelViewer
	// comes before zoomViewer, then explorerViewer. The left column runs top, mid, bottom, then
	// lane. cruiseViewer comes before toolsViewer and lowerLeftViewer. signViewer comes before
	// routeCardViewer, whose status-bar id is used by addArLanePanel and, last, by addBottomPanel.
	private void initAllViewers() {
		addRightPanel();
		addExpandPanel();
		if (DeviceTypeUtil.isTablet()) {
			addTrafficPanel();
		}
		addTopPanel();
		addUpperPanel();
		addLeftTopPanel();
		addLeftMidPanel();
		addLeftBottomPanel();
		addLaneViewer();
		addCarEmulatorPanel();
		addGroupBottomPanel();
		addCruisePanel();
		addWalkPanel();
		addTargetPanel();
		addSmallMapPanel();
		addArLanePanel();
		addBottomPanel();
	}

	// Attaches explorerViewer at the right edge below zoomViewer. The top margin is large in
	// portrait and small otherwise.
	private void addUpperPanel() {
		explorerViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(explorerViewer) {

			@Override
			public ViewGroup root() {
				return (ViewGroup) NaviCenterViewer.this.getContentView();
			}

			@Override
			protected void doAdd(final ViewGroup root, final View content, final int index) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content
						.getLayoutParams();
				String name = NaviCenterViewer.this.getLayoutName();
				lp.topToBottom = zoomViewer.getViewId();

				if (name.equals("layout_portrait")) {
					lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.topMargin = MapIconViewer.MARGIN_LARGE;
				} else {
					lp.topMargin = MapIconViewer.MARGIN_SMALL;
					lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
				}

				// The index given by the caller is ignored and -1 is passed instead, as in most
				// placements here.
				super.doAdd(root, content, -1);
			}
		});
	}

	// Set true when onBackPressed starts a simulated exit. While true, further back presses skip
	// the exit and dialog logic.
	private boolean exiting = false;

	// Group navigation is checked only at init. If it starts later, the group viewers are not
	// attached by this path.
	private void initGroupNaviViewers() {
		if (NaviStatus.GROUP_NAVI.isActive()) {
			addGroupTopViewer();
			addGroupBottomViewer();
		}
	}

	// Only layout_portrait adds the view; in other layouts doAdd does nothing. In group navigation
	// it sits above groupBottomViewer, otherwise above the bottom bar, with common margins.
	private void addLowerLeftPanel() {
		leftPanelViewer
				.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(leftPanelViewer) {
					@Override
					public ViewGroup root() {
						return (ViewGroup) NaviCenterViewer.this.getContentView();
					}

					@Override
					protected void doAdd(final ViewGroup root, final View content, final int index) {
						ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content
								.getLayoutParams();
						String name = NaviCenterViewer.this.getLayoutName();
						if ("layout_portrait".equals(name)) {
							if (NaviStatus.GROUP_NAVI.isActive()) {
								lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
								lp.bottomToTop = groupBottomViewer.getViewId();
								lp.leftMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
								lp.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
							} else {
								lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
								lp.bottomToTop = R.id.id_navigate_bottom;
								lp.leftMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
								lp.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
							}
							super.doAdd(root, content, -1);
						}
					}
				});
	}

	// Overrides the two-argument doAdd and creates layout params when none exist. The height is
	// MATCH_CONSTRAINT, so the view stretches between its top and bottom anchors: in landscape,
	// from below the status-bar id to the parent bottom; in portrait, from the title container to
	// the parent bottom.
	private void addBottomPanel() {
		bottomPanelViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(bottomPanelViewer) {
			@Override
			public ViewGroup root() {
				return (ViewGroup) NaviCenterViewer.this.getContentView();
			}

			@Override
			protected void doAdd(final ViewGroup root, final View content) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content
						.getLayoutParams();
				if (null == lp) {
					lp = new ConstraintLayout.LayoutParams(
							ConstraintLayout.LayoutParams.WRAP_CONTENT,
							ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
					content.setLayoutParams(lp);
				}

				lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
				lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;

				if (NaviCenterViewer.this.isNotPortrait()) {
					lp.topToBottom = R.id.id_map_icon_status_bar;
					lp.topMargin = LayoutUtils.getPxByDimens(R.dimen.high_way_guide_padding);
					lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.high_way_guide_padding);
				} else {
					lp.topToBottom = R.id.id_navigate_center_title_container;
					lp.topMargin = LayoutUtils.getPxByDimens(R.dimen.OM1);
					lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.OM1);
				}

				super.doAdd(root, content);
			}
		});
	}

	// Outside portrait it sits right of the exit icon at the bottom. In portrait it sits above the
	// bottom bar, right of groupBottomViewer in group navigation, with no left margin, or right of
	// leftPanelViewer otherwise.
	private void addRoadPanel() {
		roadTrafficViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(roadTrafficViewer) {

			@Override
			public ViewGroup root() {
				return (ViewGroup) NaviCenterViewer.this.getContentView();
			}

			@Override
			protected void doAdd(final ViewGroup root, final View content, final int index) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content
						.getLayoutParams();
				if (NaviCenterViewer.this.isNotPortrait()) {
					lp.leftToRight = R.id.id_map_icon_navigate_exit;
					lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.leftMargin = MapIconViewer.MARGIN_SMALL;
				} else {
					if (NaviStatus.GROUP_NAVI.isActive()) {
						lp.leftToRight = groupBottomViewer.getViewId();
						lp.bottomToTop = R.id.id_navigate_bottom;
						lp.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
					} else {
						lp.leftToRight = leftPanelViewer.getViewId();
						lp.bottomToTop = R.id.id_navigate_bottom;
						lp.leftMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
						lp.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
					}
				}
				super.doAdd(root, content, -1);
			}
		});
	}

	// The same handler object from LayoutStateManager is removed in onDestroy.
	private void addReal3dHandler() {
		// 初始化真3D手势处理
		MapManager.getInstance().getMapController()
				.addReal3dEventHandler(LayoutStateManager.getInstance().getReal3dHandler());
	}

	// A continue tap resumes navigation through NaviStatusController.
	private void bindContinueButton() {
		continueView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				NaviStatusController.InstanceHolder.INSTANCE.continueNavi();
			}
		});
	}

	// The up click goes to the exit flow in onSwitchPanelClick, and the down click to
	// onExplorerClick.
	private void bindBottomPanelListeners() {
		bottomViewer.setOnUpClickListener(new BottomViewer.ClickListener() {
			@Override
			public void onClick() {
				onSwitchPanelClick();
			}
		});

		bottomViewer.setOnDownClickListener(new BottomViewer.ClickListener() {
			@Override
			public void onClick() {
				onExplorerClick();
			}
		});
	}

	// touchBlocker returns true for every event. This consumes touches on the title container in
	// portrait, or the left panel container otherwise, so they do not reach the map underneath.
	private void bindTouchListeners() {
		if (getLayoutName().equals("layout_portrait")) {
			titleContainer.setOnTouchListener(touchBlocker);
		} else {
			leftPanelContainer.setOnTouchListener(touchBlocker);
		}

		showThroughView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return LayoutStateManager.getInstance().isLocked();
			}
		});
	}

	// Rebound on every view change. The cruise and tools clicks mirror the bottom bar's actions,
	// and the explorer click asks for the camera permission. The request code is looked up in
	// permissionCodes by the CAMERA permission name.
	private void bindActionListeners() {
		cruiseViewer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSwitchPanelClick();
			}
		});

		toolsViewer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExplorerClick();
			}
		});

		explorerViewer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PermissionManager.SingletonHolder.INSTANCE.requestPermission(GlobalUtil.getMainActivity(),
						new PermissionCallback() {

							@Override
							public void onGranted() {
								UMengAnalysis.sendEvent("AR_navi", "路线选择_AR导航");
								NaviStatusController.InstanceHolder.INSTANCE.switchArNaviMode(true);
							}

							@Override
							public void onDenied(String... permissions) {
								ToastUtils.showLongToast("请开启相机权限后重试！");
							}

						}, PermissionManager.SingletonHolder.INSTANCE.permissionCodes
								.get(Manifest.permission.CAMERA), Manifest.permission.CAMERA);
			}
		});
	}

	// The continue button shows only when not tracking and with no annotation panel; otherwise it
	// is GONE. For example, TRACK_NAVI active gives INVISIBLE for visible, so the button is GONE.
	private void updateNavBarVisibility() {
		int visible = !NaviStatus.TRACK_NAVI.isActive() ? View.VISIBLE : View.INVISIBLE;
		if (visible == View.VISIBLE && !AnnotationPanelController.SingletonHolder.INSTANCE.isShowing()) {
			continueView.setVisibility(View.VISIBLE);
		} else {
			continueView.setVisibility(View.GONE);
		}
	}

	// Applies one flag to six viewers. Each helper acts on the field it passes on, which is not
	// always the viewer its name suggests: updateSearchViewer sets signViewer and
	// updateSignVisibility sets explorerViewer.
	private void updateViewersVisibility(final boolean value) {
		updateSearchViewer(value);
		updateTopPanelVisibility(value);
		updateWalkBarVisibility(value);
		updateRoadTrafficVisibility(value);
		updateLeftOverlays(value);
		updateSignVisibility(value);
	}

	// searchViewer is left alone until it is attached. Once attached, it shows only when the flag
	// is true and SearchController has overlays.
	private void updateLeftOverlays(final boolean value) {
		if (searchViewer.isAttached()) {
			if (value && SearchController.SingletonHolder.INSTANCE.hasOverlays()) {
				searchViewer.getContentView().setVisibility(View.VISIBLE);
			} else {
				searchViewer.getContentView().setVisibility(View.GONE);
			}
		}
	}

	// In group navigation, group-user overlays are cleared before the record viewer and group
	// views refresh.
	private void refreshGroupNavi() {
		if (NaviStatus.GROUP_NAVI.isActive()) {
			// 群导航清除群友
			GroupUserOverlayManager.getInstance().clearUsers();
			centerRecordViewer.refresh();

			updateGroupTopView();
			updateGroupBottomView();
		}
	}

	// Passes false only when navigating without tracking, and true otherwise. For example,
	// TRACK_NAVI active gives value GONE, so setNavigatingState(true) is called. It is skipped if
	// the route card has no content view.
	private void updateTrackView() {
		if (routeCardViewer.getContentView() != null) {
			int value = !NaviStatus.TRACK_NAVI.isActive() && NaviStatus.NAVIGATING.isActive() ? View.VISIBLE
					: View.GONE;
			routeCardViewer.setNavigatingState(value == View.VISIBLE ? false : true);
		}
	}

	// Portrait hides the bottom bar, keeping its space, while the annotation panel shows. During
	// simulated or GPS-log navigation it also moves the car emulator. With the panel showing, it
	// anchors to the parent bottom, offset by the panel height plus OM2, after unsetting
	// bottomToTop so the two anchors do not both apply. Without the panel, it anchors above the
	// bottom bar. Landscape updates the left container and continue button instead.
	private void updateBottomLayout() {

		boolean show = AnnotationPanelController.SingletonHolder.INSTANCE.isShowing();
		if (getLayoutName().equals("layout_portrait")) {
			bottomViewer.getContentView().setVisibility(show ? View.INVISIBLE : View.VISIBLE);

			if (NaviStatus.SIMULATING.isActive() || NaviStatus.GPS_LOG_NAVI.isActive()) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) carEmulatorViewer
						.getContentView().getLayoutParams();
				if (show) {
					lp.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
					lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.annotation_panel_p_height)
							+ LayoutUtils.getPxByDimens(R.dimen.OM2);
				} else {
					lp.bottomToTop = R.id.id_navigate_bottom;
					lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.bottomMargin = LayoutUtils.getPxByDimens(R.dimen.OM2);
				}
				// Layout params are set again so the changed constraints take effect.
				carEmulatorViewer.getContentView().setLayoutParams(lp);
			}
		} else {
			leftPanelContainer.setVisibility(show ? View.INVISIBLE : View.VISIBLE);

			updateNavBarVisibility();
		}
	}

	// The AR icon needs the flag and neither walk nor group navigation. For example, visible true
	// with NAVI_WALK active gives GONE.
	private void updateSignVisibility(final boolean visible) {

		boolean isWalk = NaviStatus.NAVI_WALK.isActive();
		boolean isGroup = NaviStatus.GROUP_NAVI.isActive();
		setViewerVisible(explorerViewer, visible && !isWalk && !isGroup);
	}

	private void updateSearchViewer(final boolean visible) {

		setViewerVisible(signViewer, visible);
	}

	private void updateTopPanelVisibility(final boolean visible) {
		setViewerVisible(topPanelViewer, visible);
	}

	private void updateWalkBarVisibility(final boolean visible) {
		setViewerVisible(walkBarViewer, visible);
	}

	private void updateRoadTrafficVisibility(final boolean visible) {
		setViewerVisible(roadTrafficViewer, visible);
	}

	// In portrait, root() returns null and doAdd skips adding, so signViewer is placed only
	// outside portrait, pinned to the top-right corner.
	private void addRightPanel() {
		signViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(signViewer) {

			@Override
			public ViewGroup root() {
				return NaviCenterViewer.this.isNotPortrait() ? (ViewGroup) NaviCenterViewer.this.getContentView() : null;
			}

			@Override
			protected void doAdd(final ViewGroup root, final View content, final int index) {
				if (NaviCenterViewer.this.isNotPortrait()) {
					ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content
							.getLayoutParams();
					lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
					super.doAdd(root, content, -1);
				}
			}
		});
	}

	// Attaches topPanelViewer at the right edge, below the expand panel in portrait or below the
	// home icon with a small margin otherwise.
	private void addExpandPanel() {
		topPanelViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(topPanelViewer) {

			@Override
			public ViewGroup root() {
				return (ViewGroup) NaviCenterViewer.this.getContentView();
			}

			@Override
			protected void doAdd(final ViewGroup root, final View content, final int index) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content
						.getLayoutParams();
				if (NaviCenterViewer.this.getLayoutName().equals("layout_portrait")) {
					lp.topToBottom = R.id.id_navigate_expand;
					lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
				} else {
					lp.topToBottom = R.id.id_map_icon_home;
					lp.topMargin = MapIconViewer.MARGIN_SMALL;
					lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
				}
				super.doAdd(root, content, -1);
			}
		});
	}

	// Placed below the traffic icon at the right edge. Index 0 is passed here where most
	// placements pass -1.
	private void addTrafficPanel() {
		trafficViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(trafficViewer) {

			@Override
			public ViewGroup root() {
				return NaviCenterViewer.this.isNotPortrait() ? (ViewGroup) NaviCenterViewer.this.getContentView() : null;
			}

			@Override
			protected void doAdd(final ViewGroup root, final View content, final int index) {

				if (NaviCenterViewer.this.isNotPortrait()) {
					ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content
							.getLayoutParams();
					lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.topToBottom = R.id.id_map_icon_traffic;
					lp.topMargin = MapIconViewer.MARGIN_SMALL;
					super.doAdd(root, content, 0);
				}
			}
		});
	}

	// Attaches zoomViewer below topPanelViewer. The two branches differ only in the top margin.
	private void addTopPanel() {
		zoomViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(zoomViewer) {

			@Override
			public ViewGroup root() {
				return (ViewGroup) NaviCenterViewer.this.getContentView();
			}

			@Override
			protected void doAdd(final ViewGroup root, final View content, final int index) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content
						.getLayoutParams();
				if ("layout_portrait".equals(NaviCenterViewer.this.getLayoutName())) {
					lp.topToBottom = topPanelViewer.getViewId();
					lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.topMargin = MapIconViewer.MARGIN_LARGE;
				} else {
					lp.topToBottom = topPanelViewer.getViewId();
					lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.topMargin = MapIconViewer.MARGIN_SMALL;
				}
				super.doAdd(root, content, -1);

			}
		});

	}

	// Starts the left column: at the parent left below the expand panel in portrait, or right of
	// the left panel container at the top otherwise.
	private void addLeftTopPanel() {
		leftTopViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(leftTopViewer) {

			@Override
			public ViewGroup root() {
				return (ViewGroup) NaviCenterViewer.this.getContentView();
			}

			@Override
			protected void doAdd(final ViewGroup root, final View content, final int index) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content
						.getLayoutParams();
				if ("layout_portrait".equals(NaviCenterViewer.this.getLayoutName())) {
					lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.topToBottom = R.id.id_navigate_expand;
				} else {
					lp.leftToRight = R.id.id_navigate_left_panel_container;
					lp.startToEnd = R.id.id_navigate_left_panel_container;
					lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
				}
				super.doAdd(root, content, -1);
			}
		});
	}

	// leftMidViewer is chained below leftTopViewer, so leftTopViewer must be attached first.
	private void addLeftMidPanel() {
		leftMidViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(leftMidViewer) {

			@Override
			public ViewGroup root() {
				return (ViewGroup) NaviCenterViewer.this.getContentView();
			}

			@Override
			protected void doAdd(final ViewGroup root, final View content, final int index) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content
						.getLayoutParams();
				if ("layout_portrait".equals(NaviCenterViewer.this.getLayoutName())) {
					lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.topToBottom = leftTopViewer.getViewId();
					lp.topMargin = MapIconViewer.MARGIN_LARGE;
				} else {
					lp.leftToRight = R.id.id_navigate_left_panel_container;
					lp.startToEnd = R.id.id_navigate_left_panel_container;
					lp.topToBottom = leftTopViewer.getViewId();
					lp.topMargin = MapIconViewer.MARGIN_SMALL;
				}
				super.doAdd(root, content, -1);
			}
		});
	}

	// leftBottomViewer is chained below leftMidViewer.
	private void addLeftBottomPanel() {
		leftBottomViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(leftBottomViewer) {

			@Override
			public ViewGroup root() {
				return (ViewGroup) NaviCenterViewer.this.getContentView();
			}

			@Override
			protected void doAdd(final ViewGroup root, final View content, final int index) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content
						.getLayoutParams();
				if ("layout_portrait".equals(NaviCenterViewer.this.getLayoutName())) {
					lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.topToBottom = leftMidViewer.getViewId();
					lp.topMargin = MapIconViewer.MARGIN_LARGE;
				} else {
					lp.leftToRight = R.id.id_navigate_left_panel_container;
					lp.startToEnd = R.id.id_navigate_left_panel_container;
					lp.topToBottom = leftMidViewer.getViewId();
					lp.topMargin = MapIconViewer.MARGIN_SMALL;
				}
				super.doAdd(root, content, -1);
			}
		});
	}

	// laneViewer ends the left column, below leftBottomViewer.
	private void addLaneViewer() {
		laneViewer
				.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(laneViewer) {
					@Override
					public ViewGroup root() {
						return (ViewGroup) NaviCenterViewer.this.getContentView();
					}

					@Override
					protected void doAdd(final ViewGroup root, final View content, final int index) {
						ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content
								.getLayoutParams();
						if ("layout_portrait".equals(NaviCenterViewer.this.getLayoutName())) {
							lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
							lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
							lp.topToBottom = leftBottomViewer.getViewId();
							lp.topMargin = MapIconViewer.MARGIN_LARGE;
						} else {
							lp.leftToRight = R.id.id_navigate_left_panel_container;
							lp.startToEnd = R.id.id_navigate_left_panel_container;
							lp.topToBottom = leftBottomViewer.getViewId();
							lp.topMargin = MapIconViewer.MARGIN_SMALL;
						}
						super.doAdd(root, content, -1);
					}
				});
	}

	// Attaches cruiseViewer outside portrait only. In landscape it sits right of the left panel
	// container at the bottom; in the square layout, at the bottom-left corner.
	private void addCarEmulatorPanel() {
		cruiseViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(cruiseViewer) {
			@Override
			public ViewGroup root() {
				return NaviCenterViewer.this.isNotPortrait() ? (ViewGroup) NaviCenterViewer.this.getContentView() : null;
			}

			@Override
			protected void doAdd(final ViewGroup root, final View content, final int index) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content
						.getLayoutParams();

				if (NaviCenterViewer.this.isTargetLayout("layout_landscape")) {
					lp.leftToRight = R.id.id_navigate_left_panel_container;
					lp.startToEnd = R.id.id_navigate_left_panel_container;
					lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
				} else if (NaviCenterViewer.this.isTargetLayout("layout_square")) {
					lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
				}
				super.doAdd(root, content, -1);
			}
		});
	}

	// lowerLeftViewer sits above cruiseViewer beside the left container, and only outside
	// portrait.
	private void addGroupBottomPanel() {
		lowerLeftViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(lowerLeftViewer) {
			@Override
			public ViewGroup root() {
				return NaviCenterViewer.this.isNotPortrait() ? (ViewGroup) NaviCenterViewer.this.getContentView() : null;
			}

			@Override
			protected void doAdd(final ViewGroup root, final View content, final int index) {
				if (NaviCenterViewer.this.isNotPortrait()) {
					ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content
							.getLayoutParams();
					lp.bottomToTop = cruiseViewer.getViewId();
					lp.leftToRight = R.id.id_navigate_left_panel_container;
					lp.startToEnd = R.id.id_navigate_left_panel_container;
					lp.bottomMargin = MapIconViewer.MARGIN_SMALL;
					super.doAdd(root, content, -1);
				}
			}
		});
	}

	// toolsViewer sits above cruiseViewer. The horizontal anchor is the left container in
	// landscape and the parent start in the square layout.
	private void addCruisePanel() {
		toolsViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(toolsViewer) {
			@Override
			public ViewGroup root() {
				return NaviCenterViewer.this.isNotPortrait() ? (ViewGroup) NaviCenterViewer.this.getContentView() : null;
			}

			@Override
			protected void doAdd(final ViewGroup root, final View content, final int index) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content
						.getLayoutParams();
				lp.bottomToTop = cruiseViewer.getViewId();
				lp.bottomMargin = MapIconViewer.MARGIN_SMALL;

				if (NaviCenterViewer.this.isTargetLayout("layout_landscape")) {
					lp.leftToRight = R.id.id_navigate_left_panel_container;
					lp.startToEnd = R.id.id_navigate_left_panel_container;
				} else if (NaviCenterViewer.this.isTargetLayout("layout_square")) {
					lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
				}

				super.doAdd(root, content, -1);
			}
		});
	}

	// The walk bar sits at the bottom-right corner outside portrait, and above the bottom bar at
	// the right in portrait.
	private void addWalkPanel() {
		walkBarViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(walkBarViewer) {
			@Override
			public ViewGroup root() {
				return (ViewGroup) NaviCenterViewer.this.getContentView();
			}

			@Override
			protected void doAdd(final ViewGroup root, final View content, final int index) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content
						.getLayoutParams();
				if (NaviCenterViewer.this.isNotPortrait()) {
					lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

				} else {
					lp.bottomToTop = R.id.id_navigate_bottom;
					lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
				}
				super.doAdd(root, content, -1);
			}
		});
	}

	// Notice placement: above the bottom bar at the left in portrait, beside the left container at
	// the bottom in landscape, and at the bottom-left corner in the square layout.
	private void addTargetPanel() {
		noticeViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(noticeViewer) {
			@Override
			public ViewGroup root() {
				return (ViewGroup) NaviCenterViewer.this.getContentView();
			}

			@Override
			protected void doAdd(final ViewGroup root, final View content, final int index) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content
						.getLayoutParams();
				if (NaviCenterViewer.this.isTargetLayout("layout_portrait")) {
					lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.bottomToTop = R.id.id_navigate_bottom;
				} else if (NaviCenterViewer.this.isTargetLayout("layout_landscape")) {
					lp.leftToRight = R.id.id_navigate_left_panel_container;
					lp.startToEnd = R.id.id_navigate_left_panel_container;
					lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
				} else if (NaviCenterViewer.this.isTargetLayout("layout_square")) {
					lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
				}

				super.doAdd(root, content, -1);
			}
		});
	}

	// Added only outside portrait, with the id id_map_icon_status_bar so the AR lane view and
	// bottom panel can anchor to it. It sits left of signViewer; goneRightMargin applies when
	// signViewer is GONE.
	private void addSmallMapPanel() {
		routeCardViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(routeCardViewer) {
			@Override
			public ViewGroup root() {
				return (ViewGroup) NaviCenterViewer.this.getContentView();
			}

			@Override
			protected void doAdd(final ViewGroup root, final View content, final int index) {
				if (NaviCenterViewer.this.isNotPortrait()) {
					content.setId(R.id.id_map_icon_status_bar);
					ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content
							.getLayoutParams();
					lp.rightToLeft = signViewer.getViewId();
					lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.topMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land);
					lp.rightMargin = MapIconViewer.MARGIN_SMALL;
					lp.goneRightMargin = MapIconViewer.GONE_RIGHT_MARGIN;
					super.doAdd(root, content, -1);
				}
			}
		});
	}

	/**
	 * AR 导航车道线视图
	 */
	private void addArLanePanel() {
		// Always builds fresh params with a fixed height from dimens. Outside portrait it spans
		// between leftTopViewer and the status bar; in portrait, the full width below the expand
		// panel. validate() resolves the constraints before they are set. The view starts GONE.
		arLaneViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(arLaneViewer) {
			@Override
			public ViewGroup root() {
				return (ViewGroup) NaviCenterViewer.this.getContentView();
			}

			@Override
			protected void doAdd(final ViewGroup root, final View content) {
				content.setId(R.id.id_map_icon_ar_lane_line);
				ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
						ConstraintLayout.LayoutParams.WRAP_CONTENT,
						LayoutUtils.getPxByDimens(R.dimen.arlane_line_viewer_item_height));
				if (NaviCenterViewer.this.isNotPortrait()) {
					lp.leftToRight = leftTopViewer.getViewId();
					lp.startToEnd = leftTopViewer.getViewId();
					lp.rightToLeft = R.id.id_map_icon_status_bar;
					lp.endToStart = R.id.id_map_icon_status_bar;
					lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.topMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common_land);
				} else {
					lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.topToBottom = R.id.id_navigate_expand;
					lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
					lp.topMargin = LayoutUtils.getPxByDimens(R.dimen.margin_slid_map_common);
				}
				lp.validate();
				content.setLayoutParams(lp);
				content.setVisibility(View.GONE);
				super.doAdd(root, content);
			}
		});

	}

	// Group top viewer placement: above the change-road icon at the left, with a large margin in
	// portrait and small ones elsewhere.
	private void addGroupTopViewer() {
		groupTopViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(groupTopViewer) {

			@Override
			public ViewGroup root() {
				return (ViewGroup) NaviCenterViewer.this.getContentView();
			}

			@Override
			protected void doAdd(final ViewGroup root, final View content, final int index) {
				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content
						.getLayoutParams();
				if (NaviCenterViewer.this.isTargetLayout("layout_portrait")) {
					lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.bottomToTop = R.id.id_map_icon_change_road;
					lp.bottomMargin = MapIconViewer.MARGIN_LARGE;
				} else if (NaviCenterViewer.this.isTargetLayout("layout_landscape")) {
					lp.leftToRight = R.id.id_navigate_left_panel_container;
					lp.startToEnd = R.id.id_navigate_left_panel_container;
					lp.bottomToTop = R.id.id_map_icon_change_road;
					lp.bottomMargin = MapIconViewer.MARGIN_SMALL;
				} else if (NaviCenterViewer.this.isTargetLayout("layout_square")) {
					lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.bottomToTop = R.id.id_map_icon_change_road;
					lp.bottomMargin = MapIconViewer.MARGIN_SMALL;
				}
				super.doAdd(root, content, -1);
			}
		});
	}

	// Portrait stacks it above groupTopViewer, which initGroupNaviViewers attaches first. The
	// other layouts place it above the navigate-setting icon.
	private void addGroupBottomViewer() {
		groupBottomViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(groupBottomViewer) {

			@Override
			public ViewGroup root() {
				return (ViewGroup) NaviCenterViewer.this.getContentView();
			}

			@Override
			protected void doAdd(final ViewGroup root, final View content, final int index) {

				ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content
						.getLayoutParams();
				if (NaviCenterViewer.this.isTargetLayout("layout_portrait")) {
					lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.bottomToTop = groupTopViewer.getViewId();
					lp.bottomMargin = MapIconViewer.MARGIN_LARGE;
				} else if (NaviCenterViewer.this.isTargetLayout("layout_landscape")) {
					lp.leftToRight = R.id.id_navigate_left_panel_container;
					lp.startToEnd = R.id.id_navigate_left_panel_container;
					lp.bottomToTop = R.id.id_map_icon_navigate_setting;
					lp.bottomMargin = MapIconViewer.MARGIN_SMALL;
				} else if (NaviCenterViewer.this.isTargetLayout("layout_square")) {
					lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
					lp.bottomToTop = R.id.id_map_icon_navigate_setting;
					lp.bottomMargin = MapIconViewer.MARGIN_SMALL;
				}
				super.doAdd(root, content, -1);
			}
		});
	}

	/**
	 * 模拟导航时直接退出，否则弹出退出对话框
	 */
	private void onSwitchPanelClick() {
		// Nothing happens while uiHelper.isAllowed returns false.
		if (uiHelper.isAllowed()) {
			if (NaviStatus.SIMULATING.isActive()) {
				NaviStatusController.InstanceHolder.INSTANCE.exitOrFinishSafe(false);
			} else {
				backDialog.show();
			}
		}
	}

	// Walk navigation logs an analytics event and shows topBarViewer; other modes show
	// groupInfoViewer. Both popups get setDisappear(true) first, and either way navigation is told
	// to go back to tracking.
	private void onExplorerClick() {
		if (NaviStatus.NAVI_WALK.isActive()) {
			UMengAnalysis.sendEvent("walk_navi", "步行导航_工具");
			topBarViewer.setDisappear(true);
			topBarViewer.show();
		} else {
			groupInfoViewer.setDisappear(true);
			groupInfoViewer.show();
		}
		NaviStatusController.InstanceHolder.INSTANCE.backToTrack(false);
	}

	@Override
	public void onPlatformChanged(final MapbarControllable.ExternalType type) {
		// A platform change dismisses the group info popup without its usual dismissal.
		groupInfoViewer.silentDismiss();
	}

	// Returns true when the press is consumed. The annotation viewer is tried first. While
	// navigating, with the dialog unlocked and no exit under way, an open popup is dismissed
	// first. Otherwise a simulated session exits at once, and a real one toggles backDialog. In
	// every other state the popup is closed and false is returned so the caller handles back.
	@Override
	public boolean onBackPressed() {
		boolean handled = true;
		if (!annotationViewer.onBackPressed()) {

			if (Log.isLoggable(LogTag.UI, 2)) {
				Log.d(LogTag.UI, " -->> " + ",NaviCenterViewer " + " onBackPressed = ");
			}

			if (!backDialog.isLocked() && !exiting && NaviStatus.NAVIGATING.isActive()) {
				if (NaviStatus.NAVI_WALK.isActive()) {
					if (topBarViewer.isShowing()) {
						topBarViewer.dismiss();
						return handled;
					}
				} else {
					if (groupInfoViewer.isShowing()) {
						groupInfoViewer.dismiss();
						return handled;
					}
				}

				if (NaviStatus.SIMULATING.isActive()) {
					if (Log.isLoggable(LogTag.PAGE_STACK, 3)) {
						Log.i(LogTag.PAGE_STACK, "现在是 NaviCenterViewer 调用 exitOrFinishSafe 方法");
					}
					// Set before the exit call so repeated presses during the exit skip this
					// branch.
					exiting = true;
					NaviStatusController.InstanceHolder.INSTANCE.exitOrFinishSafe(false);
				} else {
					// handled becomes false only when backDialog is null.
					if (backDialog != null) {
						if (!backDialog.isShowing()) {
							backDialog.show();
						} else {
							backDialog.dismiss();
						}
					} else {
						// 只有对话框为空的时候，才会进到此处
						handled = false;
					}
				}
			} else {
				if (NaviStatus.NAVI_WALK.isActive()) {
					if (topBarViewer.isShowing()) {
						topBarViewer.dismiss();
					}
				} else {
					if (groupInfoViewer.isShowing()) {
						groupInfoViewer.dismiss();
					}
				}
				handled = false;
			}
		}

		return handled;
	}

	// Applies only to real navigation that is neither GPS-log nor group. The label shows while
	// tracking with the layout unlocked, and is hidden when there is no current route. An empty
	// road name shows a fixed unnamed-road text.
	private void updateRoadNameLabel() {
		if (NaviStatus.REAL_NAVI.isActive() && !NaviStatus.GPS_LOG_NAVI.isActive()
				&& !NaviStatus.GROUP_NAVI.isActive()) {
			int visible = NaviStatus.TRACK_NAVI.isActive() && !LayoutStateManager.getInstance().isLocked() ? View.VISIBLE
					: View.GONE;
			currentRoadText.setVisibility(visible);
			if (ControllerHelper.DataHolder.INSTANCE.getCurrentRoute() != null) {
				if (StringUtil.isEmpty(ControllerHelper.DataHolder.INSTANCE.getCurrentRoute()
						.getRoadName())) {
					currentRoadText.setText("无名路");
				} else {
					currentRoadText.setText(ControllerHelper.DataHolder.INSTANCE.getCurrentRoute()
							.getRoadName());
				}
			} else {
				currentRoadText.setVisibility(View.GONE);
			}
		}
	}

	// Computes each orientation's rect once and caches it, then returns a copy so callers can
	// change it without touching the cache.
	public Rect getContentRect() {
		final Rect rect = isNotPortrait() ? (landscapeRect == null ? (landscapeRect = computeContentRect()) : landscapeRect)
				: (portraitRect == null ? (portraitRect = computeContentRect()) : portraitRect);

		return new Rect(rect);
	}

	// Starts from the global visible rect, then trims the left edge in landscape, or the top and
	// bottom in portrait, by dimension values. ViewportUtil.adjustRect then adjusts it for the
	// orientation.
	private Rect computeContentRect() {
		Rect rect = new Rect();
		getContentView().getGlobalVisibleRect(rect);
		if (isNotPortrait()) {
			// landscape
			rect.left += LayoutUtils.getPxByDimens(R.dimen.common_blue_space_03);
		} else {
			// portrait
			rect.top += LayoutUtils.getPxByDimens(R.dimen.car_emulator_navigation_top_width);
			rect.bottom -= LayoutUtils.getPxByDimens(R.dimen.ITEM_H2);
		}

		ViewportUtil.adjustRect(rect, isNotPortrait());
		return rect;
	}

	public Poi getAnnotationPoi() {
		// 获取当前标注点poi
		return AnnotationPanelController.SingletonHolder.INSTANCE.getPoiInfo();
	}

	// Called for any listed event id. Several ids may be pending in one call, so each block checks
	// EventManager.isContains on its own and more than one may run.
	@MethodHook(ids = { R.id.event_navi_track_change, R.id.event_navi_data_change, R.id.event_navi_reroute_success, R.id.simulate_navi_data_change, R.id.event_map_annotation_panel_operation, 2131689604, R.id.event_group_new_voice_data,
			R.id.event_electron_track_change, R.id.event_navi_navigating_change, R.id.event_navi_explorer_change_rode })
	public void onNaviEvent() {
		// The road label is refreshed for every hooked event.
		updateRoadNameLabel();
		if (EventManager.getInstance().isContains(R.id.event_navi_track_change)) {
			refreshNavigating();
			updateGroupBottomView();
			updateGroupTopView();
		}
		if (EventManager.getInstance().isContains(R.id.event_navi_data_change)) {
			refreshNavigating();
		}
		if (EventManager.getInstance().isContains(R.id.event_navi_reroute_success)) {
			onRerouteSuccess();
		}
		if (EventManager.getInstance().isContains(R.id.simulate_navi_data_change)) {
			onSimulateDataChanged();
		}
		if (EventManager.getInstance().isContains(R.id.event_map_annotation_panel_operation)) {
			updateBottomLayout();
			updateGroupBottomView();
			updateGroupTopView();
		}

		if (EventManager.getInstance().isContains(R.id.event_group_new_voice_data)) {
			updateGroupTopView();
		}

		if (EventManager.getInstance().isContains(R.id.event_electron_track_change)) {
			updateGroupBottomView();
			updateGroupTopView();
		}
		// 导航结束后进入路线浏览
		if (EventManager.getInstance().isContains(R.id.event_navi_navigating_change)
				&& !NaviStatus.NAVIGATING.isActive()) {
			// Reached only when the navigating-change event arrives after NAVIGATING has turned
			// off.
			PageManager.goForResult(new RouteBrowsePage(), 2);
		}
		// 切换备用路线后，提示栏置顶
		if (EventManager.getInstance().isContains(R.id.event_navi_explorer_change_rode)) {
			// The panel is raised only if it is visible.
			if (switchRoutePanel.getContentView().getVisibility() == View.VISIBLE) {
				switchRoutePanel.getContentView().bringToFront();
			}
		}
	}

	// The first along-search event attaches searchViewer at index 0, below the traffic icon when
	// traffic is enabled or below the overview icon otherwise. Later events only make it VISIBLE
	// during untracked navigation.
	@MethodHook(ids = R.id.event_receive_along_search_poi)
	public void updateArPanel() {
		if (searchViewer.isAttached() == false) {
			searchViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(searchViewer) {
				@Override
				public ViewGroup root() {
					return (ViewGroup) NaviCenterViewer.this.getContentView();
				}

				@Override
				protected void doAdd(final ViewGroup root, final View content, final int index) {
					ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) content
							.getLayoutParams();
					// 右侧插在路况下方
					lp.topToBottom = TrafficController.SingletonHolder.INSTANCE.isTrafficEnabled() ? R.id.id_map_icon_traffic
							: R.id.id_map_icon_overview;
					lp.topMargin = getViewer().isNotPortrait() ? MapIconViewer.MARGIN_SMALL
							: MapIconViewer.MARGIN_LARGE;
					lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
					super.doAdd(root, content, 0);
				}
			});
		} else {
			if (NaviStatus.UNTRACK_NAVI.isActive()) {
				searchViewer.getContentView().setVisibility(View.VISIBLE);
			}
		}
	}

	// Clears along-search results and removes the real-3D handler that addReal3dHandler
	// registered.
	@Override
	public void onDestroy() {
		super.onDestroy();
		SearchController.SingletonHolder.INSTANCE.clearAlongSearch();
		// 清除对真3D手势的监听
		MapManager.getInstance()
				.getMapController()
				.removeReal3dEventHandler(LayoutStateManager.getInstance().getReal3dHandler());
	}

	// Does nothing unless navigating. It uses the same visibility rule as appear: true only when
	// not tracking.
	private void refreshNavigating() {
		if (NaviStatus.NAVIGATING.isActive()) {
			if (isNotPortrait()) {
				updateNavBarVisibility();
			}
			refreshGroupNavi();
			updateViewersVisibility(NaviStatus.TRACK_NAVI.isActive() == false
					&& NaviStatus.NAVIGATING.isActive());
			updateTrackView();
		}
	}

	private void onRerouteSuccess() {
		// Queues the reroute sound with the speaker.
		NaviSpeaker.enqueue("reroute.mp3");
	}

	private void onSimulateDataChanged() {
		refreshNavigating();
		if (Log.isLoggable(LogTag.TMCRSS, 3)) {
			Log.i(LogTag.TMCRSS, "收到消息 updateNavigateInfo simulate_navi_data_change");
		}
	}

	// The provider is reused. bottomRef is refreshed only for portrait requests, which is the only
	// case where getRect reads it.
	@Override
	public ViewAlignmentShifter.RectProvider getMapRectProvider() {
		if (mapRectProvider == null) {
			mapRectProvider = new MapRectProvider(this, titleViewer, expandPanel);
		}
		if (!isNotPortrait()) {
			mapRectProvider.setBottomRef(bottomViewer);
		}
		return mapRectProvider;
	}

	@Override
	public void hideBottomMenu() {

	}

	// getTop, getButton, getLeft and getRight each return a new zero point, which
	// MapRectProvider.getRect uses as edge insets.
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

	// Gate checked by onSwitchPanelClick before exiting or showing the dialog.
	private UiHelper uiHelper = new UiHelper();

	// Shared by the title container and left panel container. It always returns true, consuming
	// every touch.
	private View.OnTouchListener touchBlocker = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

	// Acts only while navigating with NaviCenterPage on top of the back stack. A CLICK on a route
	// index other than the current one takes that route quietly, and other event kinds are
	// ignored.
	private Listener.GenericListener<PoiIndexEventInfo> naviListener = new Listener.GenericListener<PoiIndexEventInfo>() {
		@Override
		public void onEvent(PoiIndexEventInfo eventInfo) {
			onIndexEvent(eventInfo);
		}

		public void onIndexEvent(final PoiIndexEventInfo event) {
			if (NaviStatus.NAVIGATING.isActive()) {
				if (BackStackManager.getInstance().getCurrent() instanceof NaviCenterPage) {
					final int index = event.getIndex();
					switch (event.getEvent()) {
						case CLICK:
							if (index != NaviRouteManager.getInstance().getCurrentIndex()) {
								final RouteInfo2[] routes = NaviRouteManager.getInstance().getRouteInfos();
								NaviSession.getInstance().takeRouteQuietly(
										routes[index].getRouteBase());
							}
							break;
						default:
							break;
					}
				}
			}
		}
	};

	private StatusRegistry statusController = StatusRegistry.getInstance();

	// The top view is hidden while not tracking (neither TRACK_NAVI nor TRACK_ELECTRON_EYE) or
	// while the annotation shows. Otherwise an already visible view just has its background
	// redrawn, and a hidden one is made VISIBLE.
	private void updateGroupTopView() {
		if (NaviStatus.GROUP_NAVI.isActive()) {
			View view = groupTopViewer.getContentView();
			boolean active = !NaviStatus.TRACK_NAVI.isActive()
					&& !NaviStatus.TRACK_ELECTRON_EYE.isActive();
			if (active || AnnotationPanelController.SingletonHolder.INSTANCE.isShowing()) {
				view.setVisibility(View.GONE);
			} else {
				if (view.getVisibility() == View.VISIBLE) {
					view.getBackground().invalidateSelf();
				} else {
					view.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	// Uses the same two conditions as updateGroupTopView with the opposite result. Not tracking,
	// or an annotation showing, makes the bottom view VISIBLE, so the top and bottom group views
	// take turns.
	private void updateGroupBottomView() {
		if (NaviStatus.GROUP_NAVI.isActive()) {
			View view = groupBottomViewer.getContentView();
			boolean active = !NaviStatus.TRACK_NAVI.isActive()
					&& !NaviStatus.TRACK_ELECTRON_EYE.isActive();
			boolean annotationShowing = AnnotationPanelController.SingletonHolder.INSTANCE.isShowing();
			if (active || annotationShowing) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}

	private boolean squareFlag = false;

	private boolean landscapeFlag = false;

	// A viewer without a content view is skipped. GONE is used for hiding, so constrained siblings
	// close the gap.
	private void setViewerVisible(final BaseViewer viewer, final boolean visible) {
		View content = viewer.getContentView();
		if (content != null) {
			content.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

}
