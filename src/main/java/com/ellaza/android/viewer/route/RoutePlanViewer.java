/*
 * Backs the route planning screen. It holds a start, an end and up to three via POIs and shows
 * them in RouteChooseViewer. It also offers home and company shortcuts, a touch-driven history
 * list drawn by HistoryDrawable, a portrait ad banner and a car/bus mode switch. appear() runs the
 * lifecycle in a fixed order: first-time setup, orientation-dependent binding, restoring from the
 * shared NaviRouteManager RoutePoisInfo on return, applying search results through onPageData, and
 * finally updateChooseViewer when needsRefresh is set. A route request passes through beginRoute
 * and checkErrorType, then goes either to startNavi (which writes RoutePoisInfo and calls
 * RouteNavigator.refreshRoute) or to launchBusTab in bus mode. viaNames and viaPois are parallel
 * lists that appendVia and removeViaAt keep in step.
 */
package com.ellaza.android.viewer.route;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmetec.android.anno.AnnotationProvider;
import com.valmetec.android.anno.FieldRange;
import com.valmetec.android.anno.FieldValue;
import com.valmetec.android.anno.MethodHook;
import com.ellaza.android.bean.RouteInfo;
import com.ellaza.android.bean.SpecifyPoiPurpose;
import com.ellaza.android.controller.AdvertiseController;
import com.ellaza.android.controller.MyPositionController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.controller.StatusChangeEvent;
import com.ellaza.android.manager.MapbarControllable;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.RouteNavigator;
import com.ellaza.android.manager.RoutePlanEvents;
import com.ellaza.android.manager.RoutePreferenceManager;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.manager.overlay.poi.PoiOverlayManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageData;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.core.page.ViewUtils;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.OftenAddressSetter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.page.search.SearchCenterPage;
import com.ellaza.android.page.user.UserNaviSettingPage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.AlignedTextLayout;
import com.ellaza.android.util.ThirdPartyAppUtil;
import com.ellaza.android.util.ToastUtils;
import com.ellaza.android.util.UrlConstants;
import com.ellaza.android.util.dialog.RepeatAddressDialog;
import com.ellaza.android.viewer.BaseBubbleViewer;
import com.ellaza.android.viewer.ExternalControlListener;
import com.ellaza.android.viewer.ad.BannerViewer;
import com.ellaza.android.viewer.search.MenuMode;
import com.ellaza.android.viewer.search.scrollhelper.ChangeListenerScrollView;
import com.ellaza.android.viewer.title.TitleViewRefresher;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.feature_webview_lib.webview.IntentLauncher;
import com.ellaza.map.RouteOverlay;
import com.ellaza.navi.RouteBase;
import com.ellaza.navipreview.R;
import com.umeng.social.UMengAnalysis;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

@ViewerSetting(cacheData = 1, layoutIds = {R.layout.lay_route, R.layout.lay_land_route})
public class RoutePlanViewer extends BaseBubbleViewer implements AnnotationProvider, InjectViewListener, ExternalControlListener {

    // Created by ViewerInjectAspect on the first getAnnotation call and reused afterwards.
    private AnnotationProvider injector;

    // Created lazily by whichever of injectView or injectViewToSubViewer runs first, then shared
    // by both.
    private InjectViewListener viewInjector;

    // In portrait, updateModeViews shows this panel instead of carModeView when bus mode is on but
    // the bus app package is not installed.
    @FieldValue(value = R.id.view_bus_mode)
    View busModeView;

    @FieldValue(value = R.id.view_car_mode)
    View carModeView;

    // Receives a BusDownloadClickListener in portrait when the orientation is first set up.
    @FieldValue(value = R.id.btn_down_bus)
    View downBusButton;

    // Caps viaNames in addVia and sets how many times clearVias removes the first via.
    // openSearchAt also assumes at most three vias, mapping row 4 to the end only when three
    // exist.
    private static final int MAX_VIA_COUNT = 3;

    @FieldRange(min = R.id.route_title)
    TitleViewer titleViewer;
    
    @FieldRange(min = R.id.route_choose)
    RouteChooseViewer routeChooser;
    
    @FieldValue(value = R.id.go_search)
    View goSearchView;
    
    // Both viewers share homeCompanyListener. initHomeCompanyViewers inserts homeViewer at index 0
    // of homeCompanyLayout, so home comes before company.
    @FieldRange
    HomeAndCompanyViewer homeViewer;
    @FieldRange
    HomeAndCompanyViewer companyViewer;
    
    @FieldValue(value = R.id.route_home_company)
    LinearLayout homeCompanyLayout;
    
    @FieldValue(value = R.id.route_banner_layout)
    RelativeLayout bannerLayout;
    
    @FieldRange
    BannerViewer bannerViewer;
    
    // Its background is a HistoryDrawable and its touches go to historyTouchListener; both split
    // it into rows of itemHeight pixels.
    @FieldValue(value = R.id.route_choose_history)
    View historyView;
    
    // Separators shown and hidden together with the history list; setHistoryVisibility changes
    // chooseLine2 only in portrait.
    @FieldValue(value = R.id.route_choose_line1)
    View chooseLine1;
    @FieldValue(value = R.id.route_choose_line2)
    View chooseLine2;
    
    @FieldValue(value = R.id.route_plan_scroll)
    View scrollView;
    
    @FieldValue(value = R.id.route_plan_preference_setting)
    View preferenceSettingView;
    
    @FieldValue(value = R.id.route_plan_navi_setting)
    View naviSettingView;

    @FieldValue(value = R.id.route_center)
    ChangeListenerScrollView centerScrollView;

    @FieldRange
    RoutePreferenceViewer sideMenuViewer;

    @FieldRange
    RouteModeTabViewer contentViewer;

    @FieldValue(value = R.id.route_plan_back)
    ImageView backButton;

    @FieldValue(value = R.id.navi_setting)
    TextView naviSettingText;

    @FieldValue(value = R.id.avoid_setting)
    TextView avoidSettingText;

    // Static, so every instance shares the mode. It is set by the mode tab listener, read when
    // routing, and forced to false in landscape and in onDestroy.
    public static boolean sBusMode = false;

    // Singleton whose RoutePoisInfo is read on return or when navigation ends, and written by
    // startNavi before a route is calculated.
    private final NaviRouteManager routeManager = NaviRouteManager.getInstance();
    
    // Null means not chosen yet. setStartPoi and setEndPoi also set needsRefresh, so the next
    // appear redraws the choose viewer.
    private Poi startPoi;
    private Poi endPoi;
    
    // Loaded from often-address trench 1 (home) and 2 (company), the same numbers saveOftenAddress
    // writes.
    private Poi homePoi;
    private Poi companyPoi;
    
    private RelativeLayout.LayoutParams bannerLayoutParams = null;
    
    // Read from CATEGORY_HISTORY and may hold more than MAX_HISTORY_COUNT entries. Drawing and hit
    // testing go through historyCount, so only the first 50 are reachable.
    private Vector<Poi> historyPois;
    // Flipped on every swap. While true, an empty start is not filled with the current position,
    // and beginRoute asks for a start instead.
    private boolean swapped;
    // One-shot flags: goHome and goCompany set routeFromFavorite, and a history tap sets
    // useLocationAsStart. Either makes beginRoute drop the vias and startNavi route from the
    // current position. startNavi clears both, and refreshState clears them when new page data
    // arrives.
    private boolean routeFromFavorite;
    private boolean useLocationAsStart;
    
    // Set to true on the first appear when a position exists; this class does not set it back to
    // false.
    private boolean hasLocation;

    // Display model handed to routeChooser; setMid is passed viaNames itself each time the vias
    // change.
    private RouteInfo routeInfo = new RouteInfo();
    // viaNames holds the label for each via slot and viaPois the POI at the same index. setViaAt,
    // swapVias and checkErrorType index both, so the two lists must stay the same length.
    private ArrayList<String> viaNames = new ArrayList<String>(3);

    private ArrayList<Poi> viaPois = new ArrayList<Poi>(3);
    // Only read and written through getEnabledFlag and setEnabledFlag.
    private Boolean enabledFlag = false;

    // Touch state shared between historyTouchListener and HistoryDrawable.drawSelection. touchDown
    // marks a finger on the list and touchY holds its last y. pressedIndex is the row under
    // ACTION_DOWN and focusedIndex the row chosen on release, with -1 meaning none.
    private boolean touchDown;
    private float touchY;
    private int pressedIndex = -1;
    private int focusedIndex = -1;
    // Set by every start, end or via change. appear calls updateChooseViewer only while it is
    // true, and updateChooseViewer clears it first.
    private boolean needsRefresh = true;
    // Passed by appear as routeImmediately. onPageData clears it for HOME and COMPANY results, so
    // saving an address does not start a route; updateChooseViewer clears it once it routes.
    private boolean updateFlag = false;

    // Pixel height of one history row, chosen per orientation in appear. A y coordinate maps to
    // row ceil(y / itemHeight) - 1.
    private int itemHeight;

    private static final int BANNER_HEIGHT_DP = 57;// 单位dp

    private static final int MAX_HISTORY_COUNT = 50;

    /**用到的时候再初始化*/
    private RepeatAddressDialog favoriteDialog;
    // Purpose carried by the last page data that onPageData handled.
    private SpecifyPoiPurpose currentPurpose;


    /**ico_searchbox_right.png*/
    private Drawable searchBoxDrawable;
    private RelativeLayout footerLayout;
    private View rootView;
    private TextView hintText;

    private boolean walkNavi;
    private CustomDialog deleteAllDialog;
    private CustomDialog deleteOneDialog;

    // Search types route to the saved address, or open the search page to set it when the address
    // is missing or unavailable. Setting types always open the search page.
    private HomeAndCompanyViewer.OnClickTypeListener homeCompanyListener = new HomeAndCompanyViewer.OnClickTypeListener() {
        @Override
        public void onClickType(HomeAndCompanyViewer.ClickType type) {
            switch (type) {
                case GO_HOME_SEARCH:
                    // 回家
                    goHome();
                    break;
                case GO_HOME_SETTING:
                    // 去设置家
                    searchForPurpose(SpecifyPoiPurpose.HOME);
                    break;
                case GO_COMPANY_SEARCH:
                    // 去公司
                    goCompany();
                    break;
                case GO_COMPANY_SETTING:
                    // 设置公司
                    searchForPurpose(SpecifyPoiPurpose.COMPANY);
                    break;

                default:
                    break;
            }
        }
    };

    // Set by drawSelection when a different row got focus than the one pressed; while it is set,
    // the press highlight is drawn fully transparent.
    private boolean touchMoved = false;

    // Adds a placeholder via labelled input_vias_poi; autoRoute will not route while any via still
    // carries that label.
    private RouteChooseViewer.OnAddClickListener routeListener = new RouteChooseViewer.OnAddClickListener() {
        @Override
        public void onAddClick() {
            addVia(getContext().getString(R.string.input_vias_poi));
        }
    };

    // Tapping a via removes it, along with the manager's via at the same index when one exists.
    private RouteChooseViewer.OnViaClickListener viaListener = new RouteChooseViewer.OnViaClickListener() {
        @Override
        public void onViaClick(int index) {
            removeVia(index);
        }
    };

    private RouteChooseViewer.OnStartClickListener reverseListener = new RouteChooseViewer.OnStartClickListener() {
        @Override
        public void onStartClick() {
            UMengAnalysis.sendEvent("route", "路线规划_起终点对调");
            swapStartEnd();
        }
    };

    // In bus mode without the bus app installed, tapping a field only shows a toast. Otherwise
    // openSearchAt maps the row index to a search purpose.
    private RouteChooseViewer.OnEndClickListener selectListener = new RouteChooseViewer.OnEndClickListener() {
        @Override
        public void onIndexClick(int index) {
            if(sBusMode && !ThirdPartyAppUtil.isInstalled(GlobalUtil.getContext(), UrlConstants.rainbowBusPackage)){
                ToastUtils.showLongToast("安装彩虹公交后启用这些功能");
                return;
            }
            openSearchAt(index);
        }
    };


    // Resolved when the class initializes, so GlobalUtil must already provide resources by then.
    private static final String AVOID_TEXT = GlobalUtil.getResources().getString(R.string.route_plan_avoid);
    private static final String SEARCH_TEXT = GlobalUtil.getResources().getString(R.string.search);

    // Starts route planning with auto navi mode 0.
    private TitleViewer.OnTitleClickListener titleClickListener = new TitleViewer.OnTitleClickListener() {
        @Override
        public void onClick() {
            if (Log.isLoggable(LogTag.ROUTE, 2)) {
                Log.d(LogTag.ROUTE, " -->> onClick");
            }

            beginRoute(0);
        }
    };

    /**历史记录的点击逻辑*/
    private View.OnTouchListener historyTouchListener = new View.OnTouchListener() {

        // Set when the long-press runnable fires, so the ACTION_UP that follows does not also
        // select or clear.
        private boolean longPressHandled;

        // The long press fires tapTimeout plus longPressTimeout after ACTION_DOWN, unless
        // ACTION_UP or ACTION_CANCEL removes it first.
        private final long longPressTimeout = ViewConfiguration.getLongPressTimeout();
        private final long tapTimeout = ViewConfiguration.getTapTimeout();

        //长按删除单条记录
        private Runnable longPressRunnable = new Runnable() {
            @Override
            public void run() {
                this.handleLongPress();
            }

            // Ends the touch, focuses the pressed row, redraws so the highlight goes away, and
            // asks whether to delete that row.
            private void handleLongPress() {
                longPressHandled = true;
                touchDown = false;
                touchMoved = false;
                focusedIndex = pressedIndex;
                historyView.invalidate();
                showDeleteDialog(pressedIndex);
            }
        };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchY = event.getY();
                    touchDown = true;
                    // Maps y to a row. With itemHeight 100, y 250 gives ceil(2.5) - 1 = 2, the
                    // third row; y 200 gives 1 and y 0 gives -1.
                    pressedIndex = (int) Math.ceil(touchY / itemHeight) - 1;
                    historyView.invalidate();
                    //长按逻辑

                    longPressHandled = false;
                    // With no history, or a press outside the record rows (including the clear row
                    // at index historyCount), the event is consumed without arming the long press.
                    if (historyPois.isEmpty()) {
                        return true;
                    }
                    if (pressedIndex < 0 || pressedIndex >= historyCount()) {
                        return true;
                    }
                    // Removing first keeps at most one long press pending.
                    GlobalUtil.getHandler().removeCallbacks(longPressRunnable);
                    GlobalUtil.getHandler().postDelayed(longPressRunnable, tapTimeout
                                                        + longPressTimeout);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Any move clears the touch state, so the next draw of the pressed row is
                    // transparent.
                    touchDown = false;
                    touchMoved = false;
                    return true;

                case MotionEvent.ACTION_CANCEL:
                    touchDown = false;
                    touchMoved = false;
                    GlobalUtil.getHandler().removeCallbacks(longPressRunnable);
                    historyView.invalidate();
                    break;

                // Cancels the long press; if it already ran, this release only clears the flag.
                case MotionEvent.ACTION_UP:
                    GlobalUtil.getHandler().removeCallbacks(longPressRunnable);
                    if (longPressHandled) {
                        longPressHandled = false;
                        break;
                    }

                    // A release outside the list view does nothing more.
                    if (!ViewUtils.isTouchPointInView(v, event)) {
                        break;
                    }

                    touchDown = false;
                    touchMoved = false;

                    // A release more than one row away from the press only moves focus to the row
                    // under the finger. With itemHeight 100, pressing at y 50 and lifting at y 260
                    // focuses row 2 without selecting it.
                    if (Math.abs(event.getY() - touchY) > itemHeight) {
                        touchY = event.getY();
                        focusedIndex = (int) Math.ceil(touchY / itemHeight) - 1;
                        historyView.invalidate();
                        break;
                    }
                    touchY = event.getY();
                    // Clamping keeps the index at -1 or above. An index of -1 reaches
                    // selectHistory, which ignores negative positions.
                    if(touchY < 0){
                        touchY = 0;
                    }
                    int viewIndex = (int) Math.ceil(touchY / itemHeight) - 1;

                    focusedIndex = viewIndex;
                    // Index historyCount is the clear row drawn after the last record; any index
                    // at or past it asks to clear all history.
                    if(viewIndex >= historyCount()){
                        //最后一个是清除
                        historyView.invalidate();
                        showClearDialog();
                        break;
                    }

                    // A history pick routes from the current position; see startNavi.
                    useLocationAsStart = true;
                    historyView.invalidate();
                    selectHistory(viewIndex);
                    break;
            }
            return true;
        }
    };
    // Landscape opens the preference side menu; portrait behaves like the title click and starts a
    // route.
    private TitleViewer.OnTitleClickListener titleRightListener = new TitleViewer.OnTitleClickListener() {
        @Override
        public void onClick() {
            if(isNotPortrait()){
                sideMenuViewer.show();
            }else {
                titleClickListener.onClick();
            }
        }
    };

    @Override
    public Annotation getAnnotation(Class annotationClass) {
        if (injector == null) {
            injector = ViewerInjectAspect.aspectOf().createAnnotationProvider(this);
        }
        return injector.getAnnotation(annotationClass);
    }

    @Override
    public void injectView() {
        if (viewInjector == null) {
            viewInjector = ViewerInjectAspect.aspectOf().createInjectViewListener(this);
        }
        viewInjector.injectView();
    }

    @Override
    public void injectViewToSubViewer() {
        if (viewInjector == null) {
            viewInjector = ViewerInjectAspect.aspectOf().createInjectViewListener(this);
        }
        viewInjector.injectViewToSubViewer();
    }

    public Boolean getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(Boolean enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    // Null history counts as 0 and longer lists are capped, so 70 records give 50.
    private int historyCount() {
        return historyPois == null ? 0 : historyPois.size() > MAX_HISTORY_COUNT ? MAX_HISTORY_COUNT : historyPois.size();
    }

    // Routes to the saved home when it is set and available. Otherwise it opens the search page
    // with purpose HOME so one can be picked.
    private void goHome() {
        if (homePoi == null || !homePoi.isAvailable()) {
            searchForPurpose(SpecifyPoiPurpose.HOME);
        } else {
            
            if (NaviStatus.NAVI_WALK.isActive()) {
                UMengAnalysis.sendEvent("walk_route", "步行_路线规划_家");
            }else {
                UMengAnalysis.sendEvent("route", "路线规划_家：导航");
            }
            routeFromFavorite = true;
            routeToPoi(homePoi);
        }
    }

    // Unlike goHome, routeFromFavorite is set before the check, so it is also set when the search
    // page opens instead.
    private void goCompany() {
        routeFromFavorite = true;
        if (companyPoi == null || !companyPoi.isAvailable()) {
            searchForPurpose(SpecifyPoiPurpose.COMPANY);
        } else {
            
            if (NaviStatus.NAVI_WALK.isActive()) {
                UMengAnalysis.sendEvent("walk_route", "步行_路线规划_公司");
            }else {
                UMengAnalysis.sendEvent("route", "路线规划_公司：导航");
            }
            routeToPoi(companyPoi);
        }
    }

    private void searchForPurpose(SpecifyPoiPurpose purpose) {
        openSearchPage(purpose);
    }

    /**选择历史记录*/
    private void selectHistory(int position) {

        // Only the clamped release at the top edge passes -1 here; callers keep the index below
        // historyCount.
        if (position < 0) {
            return;
        }

        Poi history = historyPois.get(position);

        if (Log.isLoggable(LogTag.ENGINE_ROUTE, 2)) {
            Log.d(LogTag.ENGINE_ROUTE, ", 点击的 position -> " + position + ", 导航历史目的地的poi信息  history -> " + history);
        }


        RoutePlanEvents.onHistoryRoute();
        routeToPoi(history);
    }
    
    // The dialog is built on first use and reused afterwards.
    private void showClearDialog() {
        if(deleteAllDialog == null){
            createClearDialog();
        }
        deleteAllDialog.show();
    }

    private void createClearDialog() {
        deleteAllDialog = new CustomDialog(getContext());
        deleteAllDialog.setMessage(getContext().getResources().getString(R.string.delete_all));
        deleteAllDialog.setLeftButtonText(getContext().getResources().getString(R.string.option_item_function_cancel));

        deleteAllDialog.setRightButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        deleteAllDialog.setRightButtonText(getContext().getResources().getString(R.string.voice_confirm_label));
        deleteAllDialog.setRightButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // CATEGORY_HISTORY is the one history is loaded from in appear and refreshState, so
                // the list and the store are cleared together.
                historyPois.clear();
                setHistoryVisibility(View.GONE);
                FavoriteProviderUtil.deleteAlls(getContext(), FavoriteProviderUtil.CATEGORY_HISTORY, -1);
            }
        });
        deleteAllDialog.show();
    }

    // The dialog is built once, but its confirm listener is replaced on every call, so it deletes
    // the row passed this time.
    private void showDeleteDialog(final int pressedIndex) {
        if(deleteOneDialog == null){
            deleteOneDialog = new CustomDialog(getContext());
            deleteOneDialog.setMessage("是否确认删除该记录？");
            deleteOneDialog.setLeftButtonText(getContext().getResources().getString(R.string.option_item_function_cancel));

            deleteOneDialog.setRightButtonListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            deleteOneDialog.setRightButtonText(getContext().getResources().getString(R.string.voice_confirm_label));
        }
        deleteOneDialog.setRightButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Bounds are checked again because the list may have changed between the long
                // press and the confirm. The record is removed from the list, then from the
                // history store by uniqueness.
                if (pressedIndex >= 0 && pressedIndex < historyPois.size()) {
                    Poi remove = historyPois.remove(pressedIndex);
                    //长按删除后，重新刷新
                    historyView.invalidate();
                    FavoriteProviderUtil.deleteDataByUniquenessAndCategory(getContext(), remove, FavoriteProviderUtil.CATEGORY_HISTORY);
                }
                // Hides the whole section once the last record is gone.
                if (historyPois.isEmpty()) {
                    setHistoryVisibility(View.GONE);
                }
            }
        });
        deleteOneDialog.show();
    }

    // chooseLine2 is only changed in portrait.
    private void setHistoryVisibility(int visibility) {
        if (Log.isLoggable(LogTag.ENGINE_ROUTE, 2)) {
            Log.d(LogTag.ENGINE_ROUTE, ",  setHistoryVisibility -> " + visibility);
        }
        historyView.setVisibility(visibility);
        chooseLine1.setVisibility(visibility);
        if(!isNotPortrait()){
            chooseLine2.setVisibility(visibility);
        }
    }

    /**
     * 添加途径点
     */
    public void addVia(String label) {
        // At three vias the new via is not added, but the analytics event with the count is still
        // sent.
        if (viaNames.size() < MAX_VIA_COUNT) {
            appendVia(label);// 添加途经点
            routeInfo.setMid(viaNames);
            routeChooser.setRouteInfo(routeInfo);
        }

        UMengAnalysis.sendEvent("route", "路线规划算路途经点数量: " + viaNames.size());
    }

    /**
     * 删除途经点
     */
    public String removeVia(int index) {
        // Returns the removed label, or null when there are no vias; index must be within
        // viaNames.
        String value = null;
        if (viaNames.size() > 0) {

            value = removeViaAt(index);
            routeInfo.setMid(viaNames);
            routeChooser.setRouteInfo(routeInfo);
        }
        return value;
    }

    // Swaps start and end, reverses the vias and redraws with routeImmediately true. A complete
    // route is therefore planned, or in bus mode handed to the bus app, straight away. A null end
    // becomes a null start.
    private void swapStartEnd() {
        swapped = !swapped;
        Poi temporary = endPoi;

        setEndPoi(startPoi);
        swapVias();
        if (temporary != null) {
            setStartPoi(temporary);
        } else {
            setStartPoi(null);
        }
        updateChooseViewer(true);
    }

    // Reverses via order: [A, B] becomes [B, A] and [A, B, C] becomes [C, B, A]; zero or one via
    // stays as is. setViaAt stores clones and sets needsRefresh.
    private void swapVias() {
        if (viaPois.size() == 2) {
            Poi poi = viaPois.get(0);
            setViaAt(0, viaPois.get(1));
            setViaAt(1, poi);
        } else if (viaPois.size() == 3) {
            Poi poi = viaPois.get(0);
            setViaAt(0, viaPois.get(2));
            setViaAt(2, poi);
        }
    }
    
    // Landscape uses goSearchView to start a route. Portrait instead binds the preference menu and
    // navigation settings buttons.
    private void bindListeners() {
        
        routeChooser.setOnAddClickListener(routeListener);

        routeChooser.setOnStartClickListener(reverseListener);

        routeChooser.setOnViaClickListener(viaListener);

        routeChooser.setOnEndClickListener(selectListener);

        historyView.setOnTouchListener(historyTouchListener);
        homeViewer.setOnClickTypeListener(homeCompanyListener);
        companyViewer.setOnClickTypeListener(homeCompanyListener);

        if(isNotPortrait()){
            goSearchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    beginRoute(0);
                }
            });
        }else{
            preferenceSettingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sideMenuViewer.show();
                }
            });
            naviSettingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageManager.go(new UserNaviSettingPage());
                }
            });
        }
    }

    // Portrait puts the mode tab view in the title center. Landscape binds its own avoid,
    // navigation settings and back buttons.
    private void bindTitleButtons() {
        if(!isNotPortrait()){
            titleViewer.setCenterView(contentViewer.getContentView());
        }else {
            avoidSettingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoutePreferenceManager.InstanceHolder.INSTANCE.onSettingOpen();
                    sideMenuViewer.show();
                }
            });
            naviSettingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageManager.go(new UserNaviSettingPage());
                }
            });
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageManager.back();
                }
            });
        }
    }

    // Trench 1 is read as home and trench 2 as company.
    private void loadOftenAddresses() {
        homePoi = FavoriteProviderUtil.queryOftenAddressByTrench(getContext(), 1, false);
        companyPoi = FavoriteProviderUtil.queryOftenAddressByTrench(getContext(), 2, false);
    }

    @MethodHook(ids = {2131689582, 2131689544, 2131689543})
    public void refreshFavorites() {
        homeViewer.setPoi(homePoi, true);
        companyViewer.setPoi(companyPoi, false);
    }

    // Created once on the first appear; the repeat-address tips check it for null before showing.
    private void initRepeatDialog() {
        if (favoriteDialog == null) {
            favoriteDialog = new RepeatAddressDialog(this);
        }
    }
    
    /**
     * 重新设置详细数据.<br>
     */
    public void refreshRoute() {
        // RoutePlanData is the page data this viewer is given; refreshing reapplies it as if it
        // had just arrived.
        RoutePlanPage.RoutePlanData pageData = getRoutePageData();
        
        SpecifyPoiPurpose key = pageData.getSpecifyPoiPurpose();
        if (Log.isLoggable(LogTag.ENGINE_ROUTE, 2)) {
            Log.d(LogTag.ENGINE_ROUTE, ",  key -> " + key);
        }
        
        // Clears map POI markers before the page data is applied again.
        PoiOverlayManager.getInstance().clear();
        
        onPageData(pageData);
    }

    @Override
    public PageData getPageData() {
        return getRoutePageData();
    }

    // Casts the base page data, so the page must supply a RoutePlanPage.RoutePlanData.
    public RoutePlanPage.RoutePlanData getRoutePageData() {
        return (RoutePlanPage.RoutePlanData) super.getPageData();
    }

    /**
     * 设置途径点Poi和名称
     */
    private void setViaAt(int index, Poi poi) {
        // A slot right after the last via is first created as a placeholder, then filled with a
        // clone of poi. Slots must be filled in order: with one via, index 2 appends one
        // placeholder to reach size 2, then 2 < 2 fails and poi is not stored.
        if (isViaSlotEmpty(index)) {
            appendVia(poi.getFitName());
        }
        
        if (index < viaNames.size()) {
            needsRefresh = true;
            viaPois.set(index, Poi.clonePOI(poi));
            viaNames.set(index, poi.getFitName());   
        }
    }

    private void setViasAndEnd(Poi endPoi, Poi... vias) {
        // Null vias keep the current vias; otherwise all vias are cleared and refilled from index
        // 0.
        if (vias != null) {
            clearVias();
            for (int i = 0; i < vias.length; i++) {
                setViaAt(i, vias[i]);
            }    
        }
        setEndPoi(endPoi);
    }
    
    private boolean isViaSlotEmpty(int index) {
        // True only when index is past the end of both lists.
        return viaPois.size() <= index && viaNames.size() <= index;
    }

    /**
     * 添加一个途径点，包括名字和POI对象
     */
    public void appendVia(String text) {
        // The placeholder POI carries only the label as its custom name.
        viaNames.add(text);
        Poi poi = new Poi();
        poi.setCustomName(text);
        viaPois.add(poi);
    }

    /**
     * 删除所有的途径点
     */
    public void clearVias() {
        // removeViaAt ignores calls on an empty list, so three passes empty up to three vias. Each
        // pass that removes a via also removes index 0 of the manager's via list.
        for (int i = 0; i < MAX_VIA_COUNT; i++) {
            // 每次删除首个，避免删除后下标越界
            removeViaAt(0);
        }
    }

    /**
     * 删除途经点
     * @param index 选中的途经点
     */
    public String removeViaAt(int index) {
        // Also removes the same index from the route manager's via list when that index exists
        // there, so both stay in step.
        String value = null;
        // index must be valid for viaNames; both lists lose the same position.
        if (viaNames.size() > 0) {
            value = viaNames.remove(index);
            viaPois.remove(index);
            
           if( index < NaviRouteManager.getInstance().getRoutePoisInfo().getViaPois().size()){
                NaviRouteManager.getInstance().getRoutePoisInfo().getViaPois().remove(index);
            }
        }
        return value;
    }

    // Applies a result from the search page according to its purpose. When the data carries both
    // poi and poiReturn, poiReturn becomes the start and poi the end, and poi is cleared so a
    // later refresh does not reapply it. HOME and COMPANY results are saved as often addresses
    // unless they match the other one.
    private void onPageData(RoutePlanPage.RoutePlanData data) {
        currentPurpose = data.getSpecifyPoiPurpose();
        Poi scanPoi = null;
        if (currentPurpose != null) {
            scanPoi = data.getPoiReturn();
            if (Log.isLoggable(LogTag.UI, 2)) {
                Log.d(LogTag.UI, " -->> " + scanPoi);
            }
            Poi poi = data.getPoi();
            if (poi != null) {
                setStartPoi(scanPoi);
                setEndPoi(poi);
                data.setPoi(null);
            } else if(scanPoi != null){
                switch (currentPurpose) {
                    case ORIGIN:
                        setStartPoi(scanPoi);
                        break;
                    case TERMINAL:
                        setEndPoi(scanPoi);
                        break;
                    case VIA1:
                        setViaAt(0, scanPoi);
                        break;
                    case VIA2:
                        setViaAt(1, scanPoi);
                        break;
                    case VIA3:
                        setViaAt(2, scanPoi);
                        break;
                    case HOME:
                        Poi home = FavoriteProviderUtil.queryOftenAddressByTrench(getContext(), 2, false);//家的位置与公司的位置不能相同
                        // A home equal to the saved company is not saved. The tip is posted to the
                        // handler and shown only if the dialog exists and is not already showing.
                        // The early return also skips setting updateFlag.
                        boolean samePoi = isSamePoi(scanPoi, home);
                        if(samePoi){
                            GlobalUtil.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (favoriteDialog != null && !favoriteDialog.isShowing()) {
                                        showRepeatCompanyTip();
                                    }
                                }
                            });
                            return;
                        }
                        // Trench 1 stores home; saveOftenAddress then reloads it and refreshes the
                        // viewers.
                        saveOftenAddress(scanPoi, 1, currentPurpose);
                        break;
                    case COMPANY:
                        Poi company = FavoriteProviderUtil.queryOftenAddressByTrench(getContext(), 1, false);//家的位置与公司的位置不能相同
                        boolean samePoi1 = isSamePoi(scanPoi, company);
                        if(samePoi1){
                            GlobalUtil.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (favoriteDialog != null && !favoriteDialog.isShowing()) {
                                        showRepeatHomeTip();
                                    }
                                }
                            });
                            return;
                        }
                        saveOftenAddress(scanPoi, 2, currentPurpose);
                        break;
                    case VIAS_AND_END:
                        // scanPoi becomes the end and the page's POI list replaces the vias.
                        setViasAndEnd(scanPoi, data.getPois());
                        break;
                    default:
                        break;
                }
            }

            if (Log.isLoggable(LogTag.ENGINE_ROUTE, 2)) {
                Log.d(LogTag.ENGINE_ROUTE, ",  key -> " + currentPurpose + ",  remotePoi -> " + scanPoi);
            }
        }
        if (Log.isLoggable(LogTag.NAVI, 2)) {
            Log.d(LogTag.NAVI, " -->> onStart");
        }
        
        // HOME and COMPANY results only update favorites, so appear does not route for them.
        updateFlag = !(currentPurpose == SpecifyPoiPurpose.HOME || currentPurpose == SpecifyPoiPurpose.COMPANY);
    }

    private void showRepeatCompanyTip() {
        favoriteDialog.show(R.string.favorite_dialog_repeat_company);
    }

    private void showRepeatHomeTip() {
        favoriteDialog.show(R.string.favorite_dialog_repeat_home);
    }
    
    // Compares exact coordinates, so any difference at all counts as a different place; an unset
    // other address (null) is never the same.
    private boolean isSamePoi(Poi scanPoi, Poi home) {
        return home != null && home.getLat() == scanPoi.getLat() && home.getLon() == scanPoi.getLon();
    }

    // Saves through OftenAddressSetter.strategy2 with an empty event listener. It then rereads the
    // saved address for the purpose and refreshes both the home and company viewers.
    private void saveOftenAddress(Poi poi, int type, SpecifyPoiPurpose poiPurpose) {
        OftenAddressSetter.strategy2(getContext(), poi, type, new OftenAddressSetter.OnEventListener() {
            @Override
            public void onEvent(OftenAddressSetter.Event type) {
            }
        }, this);
        switch (poiPurpose) {
            case HOME:
                homePoi = FavoriteProviderUtil.queryOftenAddressByTrench(getContext(), 1, false);
                break;
            case COMPANY:
                companyPoi = FavoriteProviderUtil.queryOftenAddressByTrench(getContext(), 2, false);
                break;
            default:
                break;
        }
        refreshFavorites();
    }

    private void setEndPoi(Poi poi) {
        
        if (Log.isLoggable(LogTag.ROUTE, 3)) {
            Log.i(LogTag.ROUTE, " -->> " + ", endPoi = " + poi);
        }
        
        needsRefresh = true;
        endPoi = poi;
    }

    // Runs on the reroute-success event and takes the start from the manager's RoutePoisInfo.
    @MethodHook(ids = R.id.event_navi_reroute_success, priority = 2)
    public void refreshStartPoi() {
        setStartPoi(routeManager.getRoutePoisInfo().getStartPoi());
    }

    // AspectJ static part for this constructor's initialization, built once in the static
    // initializer.
    private static JoinPoint.StaticPart initJoinPoint;

    private static void initJoinPoints() {
        Factory factory = new Factory("RoutePlanViewer.java", RoutePlanViewer.class);
        initJoinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.route.RoutePlanViewer", "", "", ""), 103);
    }

    static {
        initJoinPoints();
    }
    public RoutePlanViewer() {
        // The empty try still runs the finally, so ViewerInjectAspect.afterInitialization receives
        // the join point once the constructor body ends.
        JoinPoint joinPoint = Factory.makeJP(initJoinPoint, this, this);
        try {
        } finally {
            ViewerInjectAspect.aspectOf().afterInitialization(joinPoint);
        }
    }

    private void initContentViewer() {
        contentViewer.refuseSafeguards(true);
        contentViewer.useByCreate(this, null);
        contentViewer.setActive(true);
    }

    /**
     * 注册导航状态监听
     */
    private void registerNaviListener() {
        // Registered once, on the first appear.
        NaviStatusController.InstanceHolder.INSTANCE.registStatusChangeListener(naviStatusListener);
    }

    /**导航状态监听*/
    private StatusChangeEvent naviStatusListener = new StatusChangeEvent(new NaviStatus[]{NaviStatus.NAVI_RELATED}) {
        @Override
        public void onEvent() {
            if (!NaviStatus.NAVI_RELATED.isActive()) {
                loadRoutePois();
            }
        }
    };


    /**加载导航路线数据*/
    private void loadRoutePois() {
        // Copies the manager's points into this screen.
        RoutePoisInfo info = routeManager.getRoutePoisInfo();

        Poi startPoi = info.getStartPoi();
        // A start labelled 我的位置 is not copied, so the current start stays as it is.
        if (startPoi != null && !startPoi.getFitName().equals("我的位置")) {
            setStartPoi(startPoi);
            this.startPoi = startPoi;
        }
        
        Poi endPoi = info.getEndPoi();
        if (endPoi != null) {
            setEndPoi(endPoi);
            this.endPoi = endPoi;
        }

        ArrayList<Poi> viaPois = info.getViaPois();
        // When the manager has a via list, the local vias are cleared and rebuilt from it in
        // order; an empty list leaves no vias.
        if (viaPois != null) {
            viaNames.clear();
            this.viaPois.clear();
            for(int i=0;i<viaPois.size();i++) {
                setViaAt(i, viaPois.get(i));
            }
        }
        
    }
    
    private void setStartPoi(Poi poi) {
        if (Log.isLoggable(LogTag.ROUTE, 3)) {
            Log.is(LogTag.ROUTE, " -->> " + ", startPoi = " + poi);
        }
        
        needsRefresh = true;
        startPoi = poi;
    }
    
    /**
     * 更新路线信息.
     */
    private void updateChooseViewer(boolean routeImmediately) {
        // Builds the labels for the choose viewer and starts routing when routeImmediately is
        // true. needsRefresh is cleared first, so the setStartPoi below sets it back to true.
        needsRefresh = false;
        if (Log.isLoggable(LogTag.ROUTE, 2)) {
            Log.ds(LogTag.ROUTE, " updateChooseViewer-->> ");
        }
        String start = "";
        if (startPoi == null) {
            // An empty start is filled with the current position only when a location exists and
            // start and end were not swapped. Otherwise the field shows the 输入起点 prompt.
            if (hasLocation && !swapped) {
                if (Log.isLoggable(LogTag.UI, 2)) {
                    Log.d(LogTag.UI, " -->> " + hasLocation);
                }
                setStartPoi(MyPositionController.InstanceHolder.INSTANCE.getMyPositionPoi());
                start = "我的位置";
            } else {
                start = "输入起点";
            }
        } else {

            if (Log.isLoggable(LogTag.ROUTE, 3)) {
                Log.d(LogTag.ROUTE, " -->> " + startPoi);
            }
            
            start = startPoi.getFitName();
            
            // Home and company POIs show getName instead of getFitName.
            if (startPoi.isHome() || startPoi.isCompany()) {
                start = startPoi.getName();
            }

        }
        routeInfo.setStart(start);
        String end = null;
        if (endPoi != null) {
            end = endPoi.getFitName();
            
            if (endPoi.isHome() || endPoi.isCompany()) {
                end = endPoi.getName();
            }
        }
        // An empty end shows the input_dest_poi prompt.
        end = endPoi == null ? getContext().getString(R.string.input_dest_poi) : end;
        routeInfo.setEnd(end);
        if (Log.isLoggable(LogTag.UI, 2)) {
            Log.d(LogTag.UI, " -->> " + endPoi);
        }
        routeInfo.setMid(viaNames);
        routeChooser.setRouteInfo(routeInfo);
        if (routeImmediately) {
            updateFlag = false;
            // Bus mode hands both points to the bus app only when it is installed; car mode tries
            // autoRoute.
            if(sBusMode){
                if(ThirdPartyAppUtil.isInstalled(GlobalUtil.getContext(), UrlConstants.rainbowBusPackage)){
                    launchBusTab(false,startPoi,endPoi);
                }
            }else {
                autoRoute();
            }
        }
    }
    
    // Routes only when both ends are set, no via still shows the placeholder label and bus mode is
    // off. The auto navi mode comes from the page data.
    private void autoRoute() {
        if (startPoi == null || endPoi == null) {
            return;
        }
        
        ArrayList<String> names = routeInfo.getMid();
        boolean hint = true;
        for (int i = 0; i < viaNames.size(); i++) {
            if (getContext().getString(R.string.input_vias_poi).equals(names.get(i))) {
                hint = false;
                break;
            }
        }
        if (hint && !sBusMode) {
            // The page data's auto navi flag (RouteNavigator.goToEndPoint sets 1) reaches RouteBrowsePage.
            startNavi(getRoutePageData().getAutoNavi());
        }

        
    }
    
    // Maps a tapped row to a search purpose: row 0 is the start, the last row is the end and rows
    // in between are vias. With two vias, rows 1, 2 and 3 give VIA1, VIA2 and TERMINAL; row 4 with
    // fewer than three vias gives null.
    public void openSearchAt(int index) {
        SpecifyPoiPurpose value = null;
        switch (index) {
            case 0:
                value = SpecifyPoiPurpose.ORIGIN;
                break;
            case 1:
            
                value = (viaNames.size() == 0) ? SpecifyPoiPurpose.TERMINAL : SpecifyPoiPurpose.VIA1;
                break;
            case 2:
                value = (viaNames.size() == 1) ? SpecifyPoiPurpose.TERMINAL : SpecifyPoiPurpose.VIA2;
                break;
            case 3:
                value = (viaNames.size() == 2) ? SpecifyPoiPurpose.TERMINAL : SpecifyPoiPurpose.VIA3;
                break;
            case 4:
                value = (viaNames.size() == 3) ? SpecifyPoiPurpose.TERMINAL : null;
                break;
        }

        openSearchPage(value);
    }

    // Opens the search center in return mode with request code 2. The picked POI comes back in
    // this viewer's page data, which onPageData applies.
    private void openSearchPage(SpecifyPoiPurpose purpose) {
        if (Log.isLoggable(LogTag.ENGINE_ROUTE, 2)) {
            String searchResultButtonName = purpose.getSearchResultButtonName();
            Log.d(LogTag.ENGINE_ROUTE, ", 去搜索页面传递的参数 params -> " + purpose + ", getSearchResultButtonName -> " + searchResultButtonName);
        }

        SearchCenterPage searchCenterPage = new SearchCenterPage();
        
        searchCenterPage.getPageData().setNeedReturn(Boolean.valueOf(true));
        searchCenterPage.getPageData().setSpecifyPoiPurpose(purpose);
        searchCenterPage.getPageData().setResultListMode(MenuMode.RETURN);
        PageManager.goForResult(searchCenterPage, 2);
    }

    // Steps keyed on isInitViewer run on first creation, isOrientationChange and isInitOrientation
    // on layout switches, and isBacking on return. Order matters: itemHeight is set before
    // HistoryDrawable copies it, and refreshState loads points before needsRefresh is checked. The
    // choose viewer is updated last, so all point changes above end in one update.
    @Override
    public void appear() {
        
        if (isInitViewer()) {
            /**初始化家和公司*/
            initHomeCompanyViewers();
            initContentViewer();
            initRepeatDialog();
            registerNaviListener();
            searchBoxDrawable = getContext().getResources().getDrawable(R.drawable.ico_searchbox_right);
        }

        // The mode tab listener is reattached after a layout switch; it updates the static mode
        // and the portrait panels.
        if(isOrientationChange()) {
            contentViewer.setOnModeChangeListener(new RouteModeTabViewer.OnModeChangeListener() {
                @Override
                public void onModeChange(boolean busMode) {
                    sBusMode = busMode;
                    updateModeViews(busMode);
                }
            });
        }
        
        if (isInitViewer()) {
            // hasLocation only turns true here, on first creation.
            if(MyPositionController.InstanceHolder.INSTANCE.hasPosition()){
                hasLocation = true;
            }
            loadOftenAddresses();
            refreshFavorites();
        }
        
        if (isOrientationChange()) {
            if (isNotPortrait()) {
                // Landscape rows use CT30; portrait rows use route_quick_navi_item_height.
                itemHeight = (int) getContext().getResources().getDimension(R.dimen.CT30);
            }else{
                itemHeight = (int) getContext().getResources().getDimension(R.dimen.route_quick_navi_item_height);
            }
        }

        if (isInitViewer()) {
            historyPois = FavoriteProviderUtil.queryDatasByCategory(getContext(), FavoriteProviderUtil.CATEGORY_HISTORY);
        }
        
        if (isInitOrientation()) {
            // HistoryDrawable reads itemHeight in its constructor, so it is created after
            // itemHeight is set.
            historyView.setBackgroundDrawable(new HistoryDrawable());

            bindListeners();
        }

        if (isInitOrientation()) {
            if (!isNotPortrait()) {
                // Only the portrait layout has the bus download button.
                downBusButton.setOnClickListener(new BusDownloadClickListener(this));
            }
            historyView.setBackgroundDrawable(new HistoryDrawable());
            
            bindTitleButtons();
            bindListeners();

            if (!isNotPortrait()) {
                initBanner();
            }
        }
        if (isInitViewer()) {

            TextView rightText = new TextView(getContext());

            if (!isNotPortrait()) {
                // Inside this portrait branch the right title area shows SEARCH_TEXT; the
                // refresher re-evaluates the orientation when the title is refreshed.
                titleViewer.setAreaText(isNotPortrait() ? AVOID_TEXT : SEARCH_TEXT, TitleViewer.TitleArea.RIGHT, Type.ALL, new TitleViewRefresher() {
                    @Override
                    public void refresh(View viewer) {
                        if (viewer instanceof TextView) {
                            TextView textView = (TextView) viewer;
                            textView.setText(isNotPortrait() ? AVOID_TEXT : SEARCH_TEXT);
                        }
                    }
                });
                titleViewer.setAreaClickListener(titleRightListener, TitleViewer.TitleArea.RIGHT);
            }
        }
        
        if (isOrientationChange()) {
            
            if(!isNotPortrait()) {
                
                // A banner that was visible is shown again after the layout switch.
                if (bannerViewer.getContentView().getVisibility() == View.VISIBLE) {
                    bannerViewer.reshow();
                }

            }
        }

        if(isOrientationChange()){
            // Landscape has no bus or walk mode, so both are turned off.
            if(isNotPortrait()) {
                sBusMode = false;
                NaviStatusController.InstanceHolder.INSTANCE.setWalkMode(false);
            }

        }

        if(isOrientationChange()) {
            updateModeViews(sBusMode);
            // After a layout switch on an existing viewer, the home, company and mode views are
            // refreshed; refreshAll also runs on return below.
            if (!isInitViewer()) {
                refreshAll();
            }
        }
        if(isBacking()){
            
            updateModeViews(sBusMode);

            refreshAll();
        }
        
        // Restores points on return and reapplies new page data; the choose viewer update below
        // uses the result.
        refreshState();

        updateModeViews(sBusMode);

        // Redraws, and possibly routes, only when a point changed since the last update.
        if (needsRefresh) {
            updateChooseViewer(updateFlag);
            
        }
        
    }

    private void initHomeCompanyViewers() {
        
        // Both viewers add their content into homeCompanyLayout; home overrides doAdd to insert at
        // index 0.
        homeViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(homeViewer) {
            @Override
            public ViewGroup root() {
                return homeCompanyLayout;
            }

            @Override
            protected void doAdd(ViewGroup root, View view, int index) {
                super.doAdd(root, view, 0);//插入到最前面
            }
        });
        companyViewer.useByCreateWithAdd(this, new BaseViewer.AutoAddContentViewListener(companyViewer) {
            @Override
            public ViewGroup root() {
                return homeCompanyLayout;
            }
        });
    }

    /**
     * 初始化广告位
     */
    private void initBanner() {

        // Portrait only. Connects the banner viewer to the advertise controller in non-splash mode
        // and makes this viewer its host.
        if (Log.isLoggable(LogTag.ADVERTISE, 2)) {
            Log.d(LogTag.ADVERTISE, " -->> 路线页面 初始化Banner");
        }
        AdvertiseController.getInstance().setSplashMode(Boolean.valueOf(false));
        bannerViewer.setController(AdvertiseController.getInstance());

        bannerViewer.useByCreate(this, bannerLayout);

        bannerViewer.initBannerListener();
        bannerViewer.setBannerHost(this);

        View contentView = bannerViewer.getContentView();
        
        // The initial height is BANNER_HEIGHT_DP. setBannerHeight can replace it later.
        bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dp2px(BANNER_HEIGHT_DP));
        
        if(bannerLayout != null){
            bannerLayout.addView(contentView, bannerLayoutParams);
        }
    }

    /**
     * Banner 相关
     *
     * @param height
     */
    public void setBannerHeight(int height) {
        if (Log.isLoggable(LogTag.ADVERTISE, 2)) {
            Log.d(LogTag.ADVERTISE, " -->> 路线页面 设置广告高度 height = " + height);
        }
        // Zero or negative heights are ignored. A new height rebuilds the params and re-adds the
        // banner content; for example, height 80 gives a MATCH_PARENT by dp2px(80) box.
        if(height > 0){
            bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dp2px(height));
            
            if (bannerViewer != null && bannerLayout != null) {
                bannerLayout.removeAllViews();
                View contentView = bannerViewer.getContentView();
                bannerLayout.addView(contentView, bannerLayoutParams);
            }
        }
    }

    public void setBannerVisibility(int visibility) {
        if (Log.isLoggable(LogTag.ADVERTISE, 2)) {
            Log.d(LogTag.ADVERTISE, " -->> 路线页面 设置Banner显示状态 isShow = " + visibility);
        }
        // Does nothing before the layout is bound.
        if(bannerLayout != null){
            bannerLayout.setVisibility(visibility);
        }
    }

    // On return, copies points from the manager's RoutePoisInfo and reloads history. On new page
    // data, it clears the one-shot start flags and reapplies the data through refreshRoute.
    private void refreshState() {
        if (isBacking()) {
            
            RoutePoisInfo info = routeManager.getRoutePoisInfo();

                // The manager's start is taken only when none is set, a position exists and the
                // points were not swapped.
                if (startPoi == null && MyPositionController.InstanceHolder.INSTANCE.hasPosition() && !swapped) {
                    Poi startPoi = info.getStartPoi();
                    if (startPoi != null) {
                        if (Log.isLoggable(LogTag.UI, 2)) {
                            Log.d(LogTag.UI, " -->> " + startPoi);
                        }
                        setStartPoi(startPoi);
                    }
                }

                Poi endPoi = info.getEndPoi();
                if (endPoi != null) {
                    setEndPoi(endPoi);
                }

                // While NAVI_RELATED is active, the manager's vias replace the local ones from
                // scratch; otherwise they overwrite slots by index.
                if(NaviStatus.NAVI_RELATED.isActive()){// 重置途经点
                    viaNames.clear();
                    viaPois.clear();
                }
                if (info.getViaPois() != null) {
                    for (int i = 0; i < info.getViaPois().size(); i++) {
                        setViaAt(i, info.getViaPois().get(i));
                    }
                }
            // History is reloaded from the store, and the section is shown if it has records.
            historyPois = FavoriteProviderUtil.queryDatasByCategory(getContext(), FavoriteProviderUtil.CATEGORY_HISTORY);
            if(historyCount() > 0) {
                setHistoryVisibility(View.VISIBLE);
            }
            historyView.requestLayout();
        }
        
        if (isDataChange()) {
            useLocationAsStart = false;
            routeFromFavorite = false;
            refreshRoute();
        }
    }
    
    // Resets the shared route request, walk mode and the static bus mode, then releases route and
    // overlay resources.
    @Override
    public void onDestroy() {
        super.onDestroy();
        routeManager.reset();

        NaviStatusController.InstanceHolder.INSTANCE.setWalkMode(false);
        sBusMode = false;
        RouteBase.releaseAll();
        RouteOverlay.releaseAll();
        
        if (Log.isLoggable(LogTag.ENGINE_RELEASE, 3)) {
            Log.i(LogTag.ENGINE_RELEASE, " -->> " + ", this = " + this + "RouteOverlay.releaseAll();RouteBase.releaseAll();");
        }
    }
    
    // Consumes back while a route is being calculated (the cancel is posted to the handler) or
    // while the side menu is open; otherwise returns false.
    @Override
    public boolean onBackPressed() {
        if (routeManager.isRouting()) {
            GlobalUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    routeManager.cancelRoute();
                }
            });
            return true;
        }

        if (sideMenuViewer.isShowing()) {
            sideMenuViewer.dismiss();
            return true;
        }

        return false;
    }

    // Sets the end and routes immediately with the given auto navi mode 0.
    private void routeToPoi(Poi poi) {
        setEndPoi(poi);
        beginRoute(0);
    }

    /**
     * 开始路线规划
     */
    private void beginRoute(int autoNaviMode) {
        // Fills a missing start with the current position when allowed, then validates. The end is
        // only checked here when a start was already set. A start filled just now with a null end
        // reaches checkErrorType: 1 * 5 = 5, which returns ERROR_END.
        if (startPoi == null) {
            if (swapped) {
                ToastUtils.showLongToast(R.string.wait_start_poi);
                return;
            }
            if (hasLocation) {
                setStartPoi(MyPositionController.InstanceHolder.INSTANCE.getMyPositionPoi());
            }
            if (startPoi == null || !startPoi.isAvailable()) {
                ToastUtils.showLongToast(R.string.wait_start_poi);
                return;
            }
        } else if (endPoi == null) {
            ToastUtils.showLongToast(R.string.wait_end_poi);
            return;
        }

        // A favorite or history route drops the vias and updates the labels without routing from
        // updateChooseViewer.
        if (routeFromFavorite || useLocationAsStart) {
            viaNames.clear();
            viaPois.clear();
            updateChooseViewer(false);
        }
        
        if (Log.isLoggable(LogTag.ROUTE, 2)) {
            StringBuilder sb = new StringBuilder();
            sb.append(", 起点 startPoi -> ");
            sb.append(startPoi);
            sb.append(", 终点 endPoi -> ");
            sb.append(endPoi);
            if(viaPois != null && viaPois.size() != 0) {
                for (int i = 0; i < viaPois.size(); i++) {
                    sb.append(", 途经点 vias(" + i + ") -> ");
                    sb.append(viaPois.get(i));
                }
            }

            Log.d(LogTag.ENGINE_ROUTE, sb.toString());
        }
        // checkErrorType only reads fields, so each call here returns the same value; ERRAO_ALL
        // and ERRAO_END_AND_START share a message.
        if(checkErrorType() != PoiErrorType.NO_ERROR){
            String msg = "";
            if(checkErrorType() == PoiErrorType.ERRAO_ALL) {
                msg = getContext().getString(R.string.error_pio_start_and_end);
            }else if(checkErrorType() == PoiErrorType.ERROR_END){
                msg = getContext().getString(R.string.error_pio_end);
            }else if(checkErrorType() == PoiErrorType.ERROR_START){
                msg = getContext().getString(R.string.error_pio_start);
            }else if(checkErrorType() == PoiErrorType.ERROR_MIDWAY){
                msg = getContext().getString(R.string.error_pio_midway);
            }else if(checkErrorType() == PoiErrorType.ERRAO_END_AND_MID) {
                msg = getContext().getString(R.string.error_pio_end_midway);
            }else if(checkErrorType() == PoiErrorType.ERRAO_START_AND_MID){
                msg = getContext().getString(R.string.error_pio_start_midway);
            }else if(checkErrorType() == PoiErrorType.ERRAO_END_AND_START) {
                msg = getContext().getString(R.string.error_pio_start_and_end);
            }else if(checkErrorType() == PoiErrorType.ERROR_UNKNOWS) {
                msg = getContext().getString(R.string.error_pio_unknows);
            }
            try {
                ToastUtils.showLongToast(msg);
            } catch (Exception e) {
                // 提示失败时忽略
            }
        }else {
            // Bus mode hands the points to the bus app; car mode sends the route-start event and
            // fills RoutePoisInfo.
            if(sBusMode){
                launchBusTab(false,startPoi,endPoi);
            }else {
                RoutePlanEvents.onRouteStart();
                startNavi(autoNaviMode);
            }
        }
    }

    // Writes the request into the shared RoutePoisInfo. Only the available vias are written. A
    // favorite or history route uses the current position as its start; otherwise the start is
    // written.
    private void startNavi(int autoNaviMode) {
        RoutePoisInfo info = routeManager.getRoutePoisInfo();
        info.setEndPoi(endPoi);
        info.setAutoNaviMode(autoNaviMode);
        // filterAvailable drops vias whose isAvailable is false before they reach the manager.
        info.setViaPois(filterAvailable(viaPois));

        if (!routeFromFavorite) {
            info.setStartPoi(startPoi);
            if (!useLocationAsStart) {
                info.setViaPois(filterAvailable(viaPois));
            }else{
                info.setStartPoi(MyPositionController.InstanceHolder.INSTANCE.getMyPositionPoi());
            }
        } else {
            info.setStartPoi(MyPositionController.InstanceHolder.INSTANCE.getMyPositionPoi());
        }
        // The one-shot flags are cleared before validation, so a failed request still resets them.
        routeFromFavorite = false;
        useLocationAsStart = false;

        if (Log.isLoggable(LogTag.ROUTE, 2)) {
            Log.d(LogTag.ROUTE, " -->> " + "beginRoute");
        }
        
        // Checked again after writing. On error, RoutePoisInfo already holds the new points, but
        // RouteNavigator.refreshRoute is not called.
        if(checkErrorType() != PoiErrorType.NO_ERROR){
            String msg = "";
            if(checkErrorType() == PoiErrorType.ERRAO_ALL) {
                msg = getContext().getString(R.string.error_pio_start_and_end);
            }else if(checkErrorType() == PoiErrorType.ERROR_END){
                msg = getContext().getString(R.string.error_pio_end);
            }else if(checkErrorType() == PoiErrorType.ERROR_START){
                msg = getContext().getString(R.string.error_pio_start);
            }else if(checkErrorType() == PoiErrorType.ERROR_MIDWAY){
                msg = getContext().getString(R.string.error_pio_midway);
            }else if(checkErrorType() == PoiErrorType.ERRAO_END_AND_MID) {
                msg = getContext().getString(R.string.error_pio_end_midway);
            }else if(checkErrorType() == PoiErrorType.ERRAO_START_AND_MID){
                msg = getContext().getString(R.string.error_pio_start_midway);
            }else if(checkErrorType() == PoiErrorType.ERRAO_END_AND_START) {
                msg = getContext().getString(R.string.error_pio_start_and_end);
            }else if(checkErrorType() == PoiErrorType.ERROR_UNKNOWS) {
                msg = getContext().getString(R.string.error_pio_unknows);
            }
            try {
                ToastUtils.showLongToast(msg);
            } catch (Exception e) {
                // 提示失败时忽略
            }
        }else {
            if (Log.isLoggable(LogTag.NAVI, 2)) {
                Log.d(LogTag.NAVI, " -->> 开始算路");
            }
            RouteNavigator.getInstance().refreshRoute();
        }
    }

    // Returns a new list, empty for null input, holding the available POIs in their original
    // order.
    private ArrayList<Poi> filterAvailable(ArrayList<Poi> poiList) {
        ArrayList<Poi> list = null;

        if (poiList == null) {
            list = new ArrayList<Poi>();
            return list;
        }
        final int size = poiList.size();
        list = new ArrayList<Poi>(size);

        if (size == 0) {
            return list;
        }

        for (int i = 0; i < size; i++) {
            if (poiList.get(i).isAvailable()) {
                list.add(poiList.get(i));
            }
        }

        return list;
    }
    //算路时点位类型
    public enum PoiErrorType{
        ERROR_START, ERROR_END, ERROR_MIDWAY
        , ERRAO_START_AND_MID, ERRAO_END_AND_MID, ERRAO_END_AND_START, ERRAO_ALL //起点和终点、途经点均为无效点
        , ERROR_UNKNOWS,//未知错误
        NO_ERROR
    }
    
    /**
     * 检查开始算路的点位信息
     * 起点无效记因子2，途经点无效记因子3，终点无效记因子5
     */
    private PoiErrorType checkErrorType(){
        // lat counts distinct coordinate values, because each valid point stores both its latitude
        // and its longitude as keys. Two valid points at the same spot give only 2 keys, so the
        // last branch returns ERROR_UNKNOWS; start (30, 120) and end (31, 121) give 4 keys and
        // NO_ERROR.
        HashMap<Object, Object> lat = new HashMap<Object, Object>();
        int validCount;
        int errorType;
        //起点
        if(isValidPoi(startPoi)){
            lat.put(startPoi.getLat(),startPoi.getLon());
            lat.put(startPoi.getLon(),startPoi.getLat());
            validCount = 1;
            errorType = 1;
        }else{
            validCount = 0;
            errorType = 2;
        }

        // Null vias add no factor; each non-null invalid via multiplies by 3.
        if(viaPois.size() >= 1 && isValidPoi(viaPois.get(0))){
            lat.put(viaPois.get(0).getLat(),viaPois.get(0).getLon());
            lat.put(viaPois.get(0).getLon(),viaPois.get(0).getLat());
            validCount++;
        }else if(viaPois.size() >= 1 && viaPois.get(0) != null) {
            errorType *= 3;
        }
        if(viaPois.size() >= 2 && isValidPoi(viaPois.get(1))){
            lat.put(viaPois.get(1).getLat(),viaPois.get(1).getLon());
            lat.put(viaPois.get(1).getLon(),viaPois.get(1).getLat());
            validCount++;
        }else if(viaPois.size() >= 2 && viaPois.get(1) != null) {
            errorType *= 3;
        }
        if(viaPois.size() >= 3 && isValidPoi(viaPois.get(2))){
            lat.put(viaPois.get(2).getLat(),viaPois.get(2).getLon());
            lat.put(viaPois.get(2).getLon(),viaPois.get(2).getLat());
            validCount++;
        }else if(viaPois.size() >= 3 && viaPois.get(2) != null) {
            errorType *= 3;
        }
        //终点
        if(isValidPoi(endPoi)){
            lat.put(endPoi.getLat(),endPoi.getLon());
            lat.put(endPoi.getLon(),endPoi.getLat());
            validCount++;
        }else{
            errorType *= 5;
        }

        // Tests run from the widest combination down. Invalid start and end give 2*5 = 10, which
        // fails %30 and %15 and returns ERRAO_END_AND_START. Invalid start with two bad vias gives
        // 2*3*3 = 18 and returns ERRAO_START_AND_MID. ERRAO_ALL needs at least one bad via.
        if(errorType % 30 == 0){
            return PoiErrorType.ERRAO_ALL;
        }else if(errorType % 15 == 0 ){
            return PoiErrorType.ERRAO_END_AND_MID;
        }else if(errorType % 10 == 0){
            return PoiErrorType.ERRAO_END_AND_START;
        }else if(errorType % 6 == 0){
            return PoiErrorType.ERRAO_START_AND_MID;
        }else if(errorType % 2 == 0){
            return PoiErrorType.ERROR_START;
        }else if(errorType % 3 == 0){
            return PoiErrorType.ERROR_MIDWAY;
        }else if(errorType % 5 == 0){
            return PoiErrorType.ERROR_END;
        }else if(validCount > 1 && lat.size() > 2){
            return PoiErrorType.NO_ERROR;
        }else {
            return PoiErrorType.ERROR_UNKNOWS;
        }
    }


    // Both coordinates must be greater than 0 and the fit name non-empty, so a point with a zero
    // or negative latitude or longitude counts as invalid.
    public boolean isValidPoi(Poi poi){
        return poi != null && poi.getLat() > 0 && poi.getLon()>0 && !"".equals(poi.getFitName());
    }

    /**
     * 根据模式切换view
     * @param busMode
     */
    public void updateModeViews(boolean busMode) {
        // Portrait only: bus mode without the bus app shows the bus panel and hides the title's
        // right area. Any other case shows the car panel and the right area.
        if(!isNotPortrait()){
            if(busMode && !ThirdPartyAppUtil.isInstalled(getContext(), UrlConstants.rainbowBusPackage)){
                busModeView.setVisibility(View.VISIBLE);
                carModeView.setVisibility(View.GONE);
                titleViewer.setAreaVisibility(View.GONE,TitleViewer.TitleArea.RIGHT);
            }else {
                titleViewer.setAreaVisibility(View.VISIBLE,TitleViewer.TitleArea.RIGHT);
                busModeView.setVisibility(View.GONE);
                carModeView.setVisibility(View.VISIBLE);
            }
        }
    }

    // Runs on the walk-change event and on layout switches or returns. Home and company viewers
    // are reset and refilled only in portrait outside walk mode; walk mode also hides the
    // preference and navigation settings buttons.
    @MethodHook(ids = R.id.event_navi_walk_change)
    public void refreshAll() {
        walkNavi = NaviStatus.NAVI_WALK.isActive();
        
        homeViewer.reset();
        companyViewer.reset();
        if(!isNotPortrait()) {
            if (walkNavi) {
                preferenceSettingView.setVisibility(View.GONE);
                naviSettingView.setVisibility(View.GONE);
            } else {
                if (homePoi != null) {
                    homeViewer.setPoi(homePoi, true);
                }
                if (companyPoi != null) {
                    companyViewer.setPoi(companyPoi, false);
                }

                preferenceSettingView.setVisibility(View.VISIBLE);
                naviSettingView.setVisibility(View.VISIBLE);
            }
        }

        contentViewer.refresh();
        
        routeChooser.refreshBackground();
        fitHeightToBackground(routeChooser.getContentView());
    }
    
    // Sets the view's height to its background's minimum height, so the view must have a
    // background. Without layout params, new LinearLayout params are created.
    private void fitHeightToBackground(final View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams==null) {
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, view.getBackground().getMinimumHeight());
        }
        layoutParams.height = view.getBackground().getMinimumHeight();
        view.setLayoutParams(layoutParams);
    }
    
    // isCentenFromBuS true launches the bus activity with no extras. Otherwise both points are
    // required, and nothing is launched without them. City and address are added only when both
    // are non-empty; coordinates are always added. Launch failures are printed and swallowed.
    public void launchBusTab(boolean isCentenFromBuS,Poi mstartPoi,Poi mendPoi) {
        Intent intent = null;
        if (isCentenFromBuS) {
            intent = new Intent("android.Intent.Action.MainActivity.BusTabActivity");
        } else {
            
            if (mstartPoi != null && mendPoi != null) {
                intent = new Intent("android.Intent.Action.MainActivity.BusTabActivity");
                if (!"".equalsIgnoreCase(mstartPoi.getCity()) && !"".equalsIgnoreCase(mstartPoi.getFitName()) ) {
                    intent.putExtra("tf_sp_cityName", mstartPoi.getCity());
                    intent.putExtra("tf_sp_address", mstartPoi.getFitName());
                }
                intent.putExtra("tf_sp_lat", mstartPoi.getLat());
                intent.putExtra("tf_sp_lng", mstartPoi.getLon());

                if (!"".equalsIgnoreCase(mendPoi.getCity()) && !"".equalsIgnoreCase(mendPoi.getFitName())) {
                    intent.putExtra("tf_ep_cityName", mendPoi.getCity());
                    intent.putExtra("tf_ep_address", mendPoi.getFitName());
                }
                intent.putExtra("tf_ep_lat", mendPoi.getLat());
                intent.putExtra("tf_ep_lng", mendPoi.getLon());
            } else {
                return;
            }
        }
        try {
            new IntentLauncher(getContext(), intent).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Any external control closes the side menu through silentDismiss.
    @Override
    public void onExternalControl(MapbarControllable.ExternalType type) {
        sideMenuViewer.silentDismiss();
    }

    // Draws one row per history record (icon, name, arrow, separator) plus a final clear row, and
    // sizes itself through getMinimumHeight. For example, 3 records with itemHeight 100 give 300 +
    // headerHeight 100 = 400 pixels.
    private class HistoryDrawable extends SimpleDrawable {

        private Rect itemRect;
        private Rect arrowRect;

        private Resources resources;
        private TextPaint textPaint;
        private Drawable historyIcon;
        private Drawable arrowIcon;

        private int spacing;
        private int textPadding;
        private int iconLeft;
        private int rightMargin;
        private int arrowSize;

        private int headerHeight;

        public HistoryDrawable() {
            itemRect = new Rect();
            arrowRect = new Rect();

            resources = getContext().getResources();

            // paint, inherited from SimpleDrawable, draws record names; textPaint draws the
            // separators and the clear label.
            if(isNotPortrait()){
                paint.setColor(resources.getColor(R.color.FC18));
                paint.setTextSize(resources.getDimension(R.dimen.F12));
            }else{
                paint.setColor(resources.getColor(R.color.FC29));
                paint.setTextSize(resources.getDimension(R.dimen.route_quick_navi_item_text_size));
            }

            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            
            textPadding = (int) resources.getDimension(R.dimen.OM1);
            iconLeft = LayoutUtils.getPxByDimens(R.dimen.OM6);
            
            if(isNotPortrait()){
                textPaint.setColor(resources.getColor(R.color.LC6));
                // Landscape replaces the OM6 margin with its own getDimension value.
                iconLeft = (int)resources.getDimension(R.dimen.OM6);
                historyIcon = resources.getDrawable(R.drawable.route_plan_history_h);
                arrowIcon = resources.getDrawable(R.drawable.route_history_arrow_h);
                rightMargin = LayoutUtils.getPxByDimens(R.dimen.OM6);
                arrowSize = LayoutUtils.getPxByDimens(R.dimen.IS3);
            }else{
                textPaint.setColor(resources.getColor(R.color.route_quick_navi_text_color_hint));
                historyIcon = resources.getDrawable(R.drawable.route_plan_history);
                arrowIcon = resources.getDrawable(R.drawable.route_history_arrow);
                rightMargin = LayoutUtils.getPxByDimens(R.dimen.OM6);
                arrowSize = LayoutUtils.getPxByDimens(R.dimen.IS1);
            }
            textPaint.setTextSize(resources.getDimension(R.dimen.route_quick_navi_item_text_size_hint));
            
            // The clear row keeps the itemHeight in effect at construction; a later itemHeight
            // change needs a new drawable.
            headerHeight = itemHeight;
            spacing = (int) resources.getDimension(R.dimen.space_2);
        }
        
        /**
         * Loops count + 1 times: passes 0 to count - 1 draw records, and the last pass only draws
         * the highlight of the clear row.
         */
        @Override
        public void draw(Canvas canvas) {
            int width = getBounds().width();
            int count = historyCount();

            if(count > 0) {
                // Drawing with records makes the history section visible.
                setHistoryVisibility(View.VISIBLE);
                setHistoryVisibility(View.VISIBLE);
                for (int i = 0; i <= count; i++) {
                    drawSelection(canvas, i, count);//画个选中效果
                    if (i < count) {
                        Poi item = historyPois.get(i);

                        // Records matching home, company or 我的位置 show getName instead of
                        // getFitName. The text is one line, left-centered between icon and arrow.
                        AlignedTextLayout.TextBuilder builder = new AlignedTextLayout.TextBuilder(paint);

                        itemRect.left = iconLeft;
                        // Centers the icon in row i: with itemHeight 100, icon height 40 and i 1,
                        // top is 130 and bottom 170.
                        itemRect.top = itemHeight * i + (itemHeight - historyIcon.getIntrinsicHeight()) / 2;
                        itemRect.right = itemRect.left + historyIcon.getIntrinsicWidth();
                        itemRect.bottom = itemRect.top + historyIcon.getIntrinsicHeight();
                        historyIcon.setBounds(itemRect);
                        historyIcon.draw(canvas);

                        arrowRect.right = getBounds().right - rightMargin;
                        arrowRect.left = arrowRect.right - arrowSize;
                        arrowRect.top = itemHeight * i
                                + (itemHeight - arrowSize) / 2;
                        arrowRect.bottom = arrowRect.top + arrowSize;
                        arrowIcon.setBounds(arrowRect);
                        arrowIcon.draw(canvas);

                        // Name
                        if(Poi.uniquenessConflict(item,homePoi)|| Poi.uniquenessConflict(item,companyPoi) || "我的位置".equals(item.getFitName())){
                            builder.appendText(item.getName());
                        }else{
                            builder.appendText(item.getFitName());
                        }

                        // Simplifies to arrowRect.left - itemRect.right - textPadding, the gap
                        // between icon and arrow. For example, arrow left 900, icon right 80 and
                        // padding 10 give 810.
                        int wallMeasureWidth = (width - (itemRect.right + textPadding))
                                - (width - arrowRect.left);
                        builder.setOuterWidth(wallMeasureWidth);
                        builder.setMaxLineCount(1);
                        builder.setAlign(AlignedTextLayout.LEFT_CENTER);
                        AlignedTextLayout textLayout = new AlignedTextLayout(builder);
                        textLayout.alignAt(new Point(itemRect.right + textPadding, itemRect.centerY()));

                        textLayout.draw(canvas);
                        if (isNotPortrait()) {
                            canvas.drawLine(0, itemHeight * (i + 1), historyView.getWidth(), itemHeight * (i + 1), textPaint);

                        } else {
                            canvas.drawLine(0, itemHeight * (i + 1), getBounds().right, itemHeight * (i + 1), textPaint);
                        }
                        itemRect.offset(textPadding, itemHeight * (i + 1));
                    }
                }

                // Centers the clear label horizontally; ty puts its baseline in the middle of the
                // last headerHeight band.
                float tx = (historyView.getWidth() - textPaint.measureText("清除历史记录")) / 2f;

                float ty = getMinimumHeight() - (headerHeight / 2) + LayoutUtils.distanceOfBaselineAndCenterY(textPaint);
                // Clear history
                canvas.drawText("清除历史记录", tx, ty, textPaint);
            }
        }

        /**
         * Paints only the pressed row. The highlight is opaque only while the finger is down and
         * focus has not moved to another row; otherwise the rectangle is fully transparent. Once
         * the finger is up, the first draw of the pressed row resets focusedIndex and touchMoved.
         */
        private void drawSelection(Canvas canvas, int position, int count) {
            if (focusedIndex != pressedIndex && focusedIndex != -1) {
                touchMoved = true;
            }
            boolean done = position == pressedIndex;
            if (done) {
                // Row count is the clear row, placed in the bottom headerHeight band; other rows
                // start 1 pixel below their top edge.
                Rect r = position == count ? new Rect(0, getMinimumHeight() - headerHeight + 1,
                                                      historyView.getWidth(), getMinimumHeight())
                        : new Rect(0, itemHeight * position + 1, historyView.getWidth(),
                                   itemHeight * (position + 1));
                Paint selector = new Paint();
                if(isNotPortrait()){
                    selector.setColor(RoutePlanViewer.this.getContext().getResources().getColor(R.color.bg_h_press));
                }else{
                    selector.setColor(RoutePlanViewer.this.getContext().getResources().getColor(R.color.BC12));
                }
                if (touchMoved) {
                    selector.setAlpha(0);
                } else if (touchDown) {
                    selector.setAlpha(255);
                } else {
                    selector.setAlpha(0);
                }

                if (!touchDown) {
                    focusedIndex = -1;
                    touchMoved = false;
                }
                canvas.drawRect(r, selector);
            }
        }
        
        /**
         * Zero with no records; otherwise count rows plus the clear row.
         */
        @Override
        public int getMinimumHeight() {
            int count = historyCount();
            return count == 0 ? 0 : count * itemHeight + headerHeight;
        }

    }
}
