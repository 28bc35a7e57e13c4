/*
 * Shows a title bubble for road-camera and road-hazard alerts during navigation, drawn entirely by
 * the inner TitleDrawable set as the content view's background. appear() installs that drawable,
 * and refresh(), also run by the four hooked event ids, pulls new camera, count, speed or GPS
 * data. It then recomputes the display mode from the GPS provider switch, the fix state and the
 * camera distance, and picks icons and title text for that mode. The drawable reads the outer
 * fields title, mode, gpsIcon, signalIcon and notPortrait at draw time, so they must be updated
 * before the invalidation that ends refresh().
 */
package com.ellaza.android.viewer.electron;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.valmetec.android.anno.MethodHook;
import com.ellaza.android.controller.GpsInfoController;
import com.ellaza.android.controller.ControllerHelper;
import com.ellaza.android.mapbarmap.BackgroundDrawable;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.util.AlignedTextLayout;
import com.ellaza.android.viewer.BaseBubbleViewer;
import com.ellaza.navi.CameraData;
import com.ellaza.navipreview.R;

@ViewerSetting(layoutClasses = { BaseView.class })
public class ElectronEyeTitleViewer extends BaseBubbleViewer {

    // Display states in the priority order updateGpsMode tests them: GPS provider off, no fix yet,
    // a fix but no camera within range, and a camera within range.
    public static enum ElectronTitleMode {
        GPS_NOT_OPEN, SATELLITE_LOCATION, EYE_LOCATION, EYE_NORMAL;
    }

    // Set by appear() and used by refresh() for invalidation, so refresh() needs appear() to have
    // run first.
    private View contentView;

    private TitleDrawable backgroundDrawable;

    private Resources resources;

    private Drawable gpsIcon;

    // Icon of the last camera type that updateCameraInfo recognised; null until one is seen, and
    // kept unchanged when a later type is unknown.
    private Drawable cameraIcon;

    private Drawable signalIcon;

    private String title;

    // This text and the two below are read from string resources once, in the constructor.
    private String gpsOffText;

    private String satelliteText;

    private String eyeText;

    private int speedLimit; // 限速摄像头 限速值

    private int distance; // 电子眼 距离

    private int cameraCount; // 摄像头总数目

    private float speedKmh;

    // When true, draw() uses the centred icon-over-text layout with no background box.
    private boolean notPortrait;

    // Overwritten from ControllerHelper on every updateState call, whatever event triggered the
    // refresh.
    private boolean gpsFixed;

    // Holds the camera description built by updateCameraInfo; in EYE_NORMAL with a speed limit,
    // updateTitle replaces it with the speed-limit sentence.
    private StringBuilder textBuilder;

    // Starts as SATELLITE_LOCATION, which is why title starts as satelliteText.
    private ElectronTitleMode mode;

    public ElectronEyeTitleViewer() {
        gpsOffText = GlobalUtil.getContext().getString(R.string.electron_gps_not_open_str);
        satelliteText = GlobalUtil.getContext().getString(R.string.electron_gps_not_location_str);
        eyeText = GlobalUtil.getContext().getString(R.string.electron_eye_not_location_str);
        mode = ElectronTitleMode.SATELLITE_LOCATION;
        title = satelliteText;
        speedLimit = 0;
        distance = 0;
        gpsFixed = false;
        cameraCount = 0;
        speedKmh = 0;
        textBuilder = new StringBuilder();

        resources = GlobalUtil.getContext().getResources();
    }

    @Override
    public void appear() {
        // Runs the one-time init hook only when the base class reports this is the first set-up.
        if (isInitViewer()) {
            onInitViewer();
        }

        // 初始化View
        if (isOrientationChange()) {
            // On an orientation change the view is fetched again and gets a fresh drawable, so the
            // new view never draws with a drawable bound to the old one.
            contentView = getContentView();
            backgroundDrawable = new TitleDrawable();
            contentView.setBackgroundDrawable(backgroundDrawable);

            refresh();
        }
    }

    private void onInitViewer() {

    }

    // Called on each of the four event ids and by appear(); it reads contentView and
    // backgroundDrawable, so it depends on appear() having set them.
    @MethodHook(ids = { R.id.event_electron_eye_info_update, R.id.event_electron_eye_count_update,
            R.id.event_navi_data_change, R.id.event_navi_gps_status_change })
    public void refresh() {
        // Event data first, since updateState's mode choice reads distance and its title reads
        // speedLimit and textBuilder; invalidation last so the draw sees the new values.
        updateEventData();
        updateState();

        contentView.invalidateDrawable(backgroundDrawable);
    }

    // The if/else chain handles at most one event per call, checking camera info first, then
    // camera count, speed and GPS status.
    private void updateEventData() {
        if (EventManager.getInstance().isContains(R.id.event_electron_eye_info_update)) {
            int type = 0;
            CameraData data = ElectronEyeDataProvider.getInstance().getCameraData();
            // With no camera data the distance drops to 0, which later selects EYE_LOCATION;
            // speedLimit keeps its previous value, and type stays 0 so no description is built.
            if (data != null) {
                type = data.type;
                speedLimit = data.speedLimit;
                distance = data.distance;
            } else {
                distance = 0;
            }

            updateCameraInfo(type);
        } else if (EventManager.getInstance().isContains(R.id.event_electron_eye_count_update)) {
            cameraCount = GpsInfoController.InstanceHolder.INSTANCE.getCameraCount();
        } else if (EventManager.getInstance().isContains(R.id.event_navi_data_change)) {
            speedKmh = ControllerHelper.DataHolder.INSTANCE.getNaviData().getSpeedKmh();
        } else if (EventManager.getInstance().isContains(R.id.event_navi_gps_status_change)) {
            gpsFixed = ControllerHelper.DataHolder.INSTANCE.isGpsFixed();
        }
    }

    // Mode must be set before updateIcons and updateTitle, because both branch on it.
    private void updateState() {
        notPortrait = isNotPortrait();
        gpsFixed = ControllerHelper.DataHolder.INSTANCE.isGpsFixed();
        updateGpsMode();
        updateIcons();
        updateTitle();
    }

    // In EYE_NORMAL with speedLimit 60 the title becomes "限速60公里，请减速慢行"; with speedLimit 0 and
    // camera type 2 it becomes "前方红绿灯照相，请小心驾驶".
    private void updateTitle() {
        ElectronTitleMode mode = getMode();
        String titleStr = null;
        if (mode == ElectronTitleMode.GPS_NOT_OPEN) {
            titleStr = gpsOffText;
        } else if (mode == ElectronTitleMode.SATELLITE_LOCATION) {
            titleStr = satelliteText;
        } else if (mode == ElectronTitleMode.EYE_LOCATION) {
            titleStr = eyeText;
        } else if (speedLimit != 0) {
            // textBuilder itself now holds the speed-limit sentence, so the camera description is
            // lost until updateCameraInfo rebuilds it.
            textBuilder = null;
            textBuilder = new StringBuilder();
            textBuilder.append("限速").append(speedLimit).append("公里");
            textBuilder.append("，请减速慢行");
            titleStr = textBuilder.toString();
        } else {
            // Reuses the description built by updateCameraInfo; for type 0 it is empty and for an
            // unknown positive type it is only "前方".
            titleStr = textBuilder.toString() + "，请小心驾驶";
        }
        this.title = titleStr;
    }

    // Drawables are fetched from resources again on every refresh; a mode not matched here leaves
    // both icons unchanged.
    private void updateIcons() {
        ElectronTitleMode mode = getMode();
        if(mode == ElectronTitleMode.GPS_NOT_OPEN) {
            gpsIcon = resources.getDrawable(R.drawable.navi_big_gps_state_1);
            signalIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_gps_weak);
        }else if(mode == ElectronTitleMode.SATELLITE_LOCATION) {
            gpsIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.navi_big_gps_state_4);
            signalIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_gps_weak);
        }else if(mode == ElectronTitleMode.EYE_LOCATION) {
            gpsIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_sating);
            signalIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_gps_normal);
        }else if(mode == ElectronTitleMode.EYE_NORMAL) {
            // Prefers the icon of the current camera type and falls back to a generic camera icon
            // when no type has been recognised yet.
            gpsIcon = cameraIcon != null ? cameraIcon
                    : resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_sating);
            signalIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_gps_normal);
        }
    }

    // The GPS provider switch comes first, then the fix state, then distance; for example, with
    // GPS on and a fix, distance 350 gives EYE_NORMAL, while 0 or 800 gives EYE_LOCATION.
    private void updateGpsMode() {
        LocationManager locationManager = (LocationManager) GlobalUtil.getContext().getSystemService(
                Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            setMode(ElectronTitleMode.GPS_NOT_OPEN);
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !gpsFixed) {
            setMode(ElectronTitleMode.SATELLITE_LOCATION);
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && gpsFixed
                && (distance <= 0 || distance > 600)) {
            setMode(ElectronTitleMode.EYE_LOCATION);
        } else {
            setMode(ElectronTitleMode.EYE_NORMAL);
        }
    }

    private void setMode(ElectronEyeTitleViewer.ElectronTitleMode mode) {
        this.mode = mode;
    }

    private ElectronTitleMode getMode() {
        return mode;
    }

    // Rebuilds the description from scratch on every camera-info event, adding the "前方" prefix for
    // any positive type, even one with no case below.
    private void updateCameraInfo(int type) {
        textBuilder = new StringBuilder();
        if (type > 0) {
            textBuilder.append("前方");
        }
        switch (type) {
        // 限速摄像头
        case 1:
            textBuilder.append("限速摄像头");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_speed);
            break;
        // 红绿灯照相
        case 2:
            textBuilder.append("红绿灯照相");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_redlight);
            break;
        // 非机动车道
        case 6:
            textBuilder.append("非机动车道");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_no_motor);
            break;
        // 公交车道
        case 8:
            textBuilder.append("公交车道");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_bus);
            break;
        // 电子监控
        case 12:
            textBuilder.append("电子监控");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_speed);
            break;
        // 服务区
        case 51:
            textBuilder.append("服务区");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_food);
            break;
        // 收费站
        case 52:
            textBuilder.append("收费站");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_station);
            break;
        // 隧道
        case 53:
            textBuilder.append("隧道");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_passtunnel);
            break;
        // 向左急弯路
        case 101:
            textBuilder.append("向左急弯路");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_sharpleftcurve);
            break;
        // 向右急弯路
        case 102:
            textBuilder.append("向右急弯路");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_sharprightcurve);
            break;
        // 反向弯路
        case 103:
            textBuilder.append("反向弯路(左)");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_reversecurve);
            break;
        // 连续弯路
        case 104:
            textBuilder.append("连续弯路");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_windingroad);
            break;
        // 上陡坡
        case 105:
            textBuilder.append("上陡坡");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_steepascent);
            break;
        // 下陡坡
        case 106:
            textBuilder.append("下陡坡");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_steepdecent);
            break;
        // 两侧变窄
        case 107:
            textBuilder.append("两侧变窄");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_roadnarrowsfrombothsides);
            break;
        // 右侧变窄
        case 108:
            textBuilder.append("右侧变窄");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_roadnarrowsfromtheright);
            break;
        // 左侧变窄
        case 109:
            textBuilder.append("左侧变窄");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_roadnarrowsfromtheleft);
            break;
        // 窄桥
        case 110:
            textBuilder.append("窄桥");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_narrowbridge);
            break;
        // 双向交通
        case 111:
            textBuilder.append("双向交通");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_twowaytraffic);
            break;
        // 注意儿童
        case 112:
            textBuilder.append("注意儿童");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_childrencrossing);
            break;
        // 注意牲畜
        case 113:
            textBuilder.append("注意牲畜");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_cattlecrossing);
            break;
        // 注意左落石
        case 114:
            textBuilder.append("注意左落石");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_fallingrocksontheleft);
            break;
        // 注意右落石
        case 115:
            textBuilder.append("注意右落石");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_fallingrocksontheright);
            break;
        // 注意横风
        case 116:
            textBuilder.append("注意横风");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_crosswinds);
            break;
        // 易滑
        case 117:
            textBuilder.append("易滑");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_slipperyroad);
            break;
        // 左侧傍山险路
        case 118:
            textBuilder.append("左侧傍山险路");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_hillsontheleft);
            break;
        // 右侧傍山险路
        case 119:
            textBuilder.append("右侧傍山险路");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_hillsontheright);
            break;
        // 右侧堤坝路
        case 120:
            textBuilder.append("右侧堤坝路");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_embankmentontheright);
            break;
        // 左侧堤坝路
        case 121:
            textBuilder.append("左侧堤坝路");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_embankmentontheleft);
            break;
        // 村庄
        case 122:
            textBuilder.append("村庄");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_village);
            break;
        // 驼峰桥
        case 123:
            textBuilder.append("驼峰桥");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_humpbackbridge);
            break;
        // 路面不平
        case 124:
            textBuilder.append("路面不平");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_unevenroadsurface);
            break;
        // 过水路面
        case 125:
            textBuilder.append("过水路面");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_roadfloods);
            break;
        // 有人看守铁路道口
        case 126:
            textBuilder.append("有人看守铁路道口");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_guardedrailroadcrossing);
            break;
        // 无人看守铁路道口
        case 127:
            textBuilder.append("无人看守铁路道口");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_unguardedrailroadcrossing);
            break;
        // 事故易发路段
        case 128:
            textBuilder.append("事故易发路段");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_highaccidentarea);
            break;
        // 左右绕行
        case 129:
            textBuilder.append("左右绕行");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_passleftorrightofobstacle);
            break;
        // 左侧绕行
        case 130:
            textBuilder.append("左侧绕行");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_passleftofobstacle);
            break;
        // 右侧绕行
        case 131:
            textBuilder.append("右侧绕行");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_passrightofobstacle);
            break;
        // 注意危险
        case 132:
            textBuilder.append("注意危险");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_dangerahead);
            break;
        // 禁止超车
        case 133:
            textBuilder.append("禁止超车");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_noovertaking);
            break;
        // 解除禁止超车
        case 134:
            textBuilder.append("解除禁止超车");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_overtakingallowed);
            break;
        // 请鸣喇叭
        case 135:
            textBuilder.append("请鸣喇叭");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_audiblewarning);
            break;
        // 连续下坡
        case 136:
            textBuilder.append("连续下坡");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_continuousdecent);
            break;
        // 注意左侧合流
        case 138:
            textBuilder.append("注意左侧合流");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_confluencefromleft);
            break;
        // 注意右侧合流
        case 139:
            textBuilder.append("注意右侧合流");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_confluencefromright);
            break;
        // 停车让行
        case 140:
            textBuilder.append("停车让行");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_stoptogiveway);
            break;
        // 会车让行
        case 141:
            textBuilder.append("会车让行");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_jointogiveway);
            break;
        // 减速让行
        case 142:
            textBuilder.append("减速让行");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_decelerationtogiveway);
            break;
        // 隧道开灯
        case 143:
            textBuilder.append("隧道开灯");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_tunneltolight);
            break;
        // 潮汐车道
        case 144:
            textBuilder.append("潮汐车道");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_tideroad);
            break;
        // 路面高凸
        case 145:
            textBuilder.append("路面高凸");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_convexroad);
            break;
        // 路面低洼
        case 146:
            textBuilder.append("路面低洼");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_hollowroad);
            break;
        // 反向转弯(右)
        case 147:
            textBuilder.append("反向转弯(右)");
            cameraIcon = resources.getDrawable(com.ellaza.enavi.ar.R.drawable.electron_roadcamera_reversecurveright);
            break;
        // Unknown types append nothing and leave cameraIcon as it was.
        default:
            break;
        }
    }

    // Inner class so draw() can read the outer viewer's current mode, title and icons directly; it
    // holds only layout helpers of its own.
    public class TitleDrawable extends BackgroundDrawable {

        private int paddingH = LayoutUtils.dp2px(10);

        private int paddingV = LayoutUtils.dp2px(15);

        private RectF backRect = new RectF();

        private Rect bounds;

        private TextPaint textPaint;

        private AlignedTextLayout firstLayout;

        private AlignedTextLayout secondLayout;

        /**
         * bounds is captured once here and read in every draw call.
         */
        public TitleDrawable() {
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(LayoutUtils.sp2px(20));
            bounds = getBounds();
        }

        /**
         * Declared stateful so that setState and onStateChange both invalidate, redrawing on any
         * view state change.
         */
        @Override
        public boolean isStateful() {
            return true;
        }

        @Override
        protected boolean onStateChange(int[] stateSet) {
            invalidateSelf();
            return true;
        }

        /**
         * Alpha and colour-filter requests do not change drawing; colours come from the paints set
         * in draw.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            // No opacity is promised to the view.
            return PixelFormat.UNKNOWN;
        }

        /**
         * Reporting zero minimum size keeps this background from enlarging the view's suggested
         * minimum size.
         */
        @Override
        public int getMinimumHeight() {
            return 0;
        }

        @Override
        public int getMinimumWidth() {
            return 0;
        }

        /**
         * Invalidates before delegating, so a redraw is requested even when the superclass reports
         * no change.
         */
        @Override
        public boolean setState(int[] stateSet) {
            invalidateSelf();
            return super.setState(stateSet);
        }

        /**
         * Builds both text layouts from title on every draw, then draws either the stacked layout
         * or the rounded box with the left icon, title and signal icon.
         */
        @Override
        public void draw(Canvas canvas) {
            final AlignedTextLayout.TextBuilder builder = new AlignedTextLayout.TextBuilder(textPaint, AlignedTextLayout.LEFT_TOP, 2, 1.2f, bounds.width());
            final AlignedTextLayout.TextBuilder verticalBuilder = new AlignedTextLayout.TextBuilder(textPaint, AlignedTextLayout.CENTER_TOP, 2, 1.2f, bounds.width());
            // With an empty or null title both builders get no text, so the layouts are built
            // empty.
            if (!TextUtils.isEmpty(title)) {
                builder.appendText(title).absoluteSize(LayoutUtils.sp2px(20)).color(Color.WHITE);
                builder.setOuterWidth(LayoutUtils.dp2px(228));
                verticalBuilder.appendText(title).absoluteSize(LayoutUtils.sp2px(20)).color(Color.WHITE);
                verticalBuilder.setOuterWidth(LayoutUtils.dp2px(200));
            }
            // Both layouts are built whichever branch runs, because drawLeftIcon reads firstLayout
            // and drawPortraitLayout reads secondLayout's height.
            firstLayout = new AlignedTextLayout(builder);
            secondLayout = new AlignedTextLayout(verticalBuilder);
            if (notPortrait) {
                drawPortraitLayout(canvas);
            } else {
                // 绘制背景
                backRect.set(paddingH, 0, bounds.right - paddingH, bounds.bottom);
                textPaint.setColor(LayoutUtils.getColorById(R.color.BC35));
                textPaint.setStyle(Paint.Style.FILL);
                // The shared textPaint is recoloured and set to fill here to paint the 6 dp
                // rounded box inset by paddingH on both sides.
                canvas.drawRoundRect(backRect, LayoutUtils.dp2px(6), LayoutUtils.dp2px(6), textPaint);

                drawLeftIcon(canvas);

                drawSignal(canvas);
            }
        }

        /**
         * 右上角的信号图标，GPS 未就绪时另绘“弱”字
         */
        private void drawSignal(Canvas canvas) {
            // In the two no-fix modes a small "弱" label is drawn at the right edge and the signal
            // icon to its left; otherwise only the icon is drawn.
            ElectronTitleMode mode = getMode();
            if (mode == ElectronTitleMode.GPS_NOT_OPEN || mode == ElectronTitleMode.SATELLITE_LOCATION) {
                TextPaint textPaint = new TextPaint();
                textPaint.setAntiAlias(true);
                textPaint.setTextSize(LayoutUtils.sp2px(12));
                textPaint.setColor(LayoutUtils.getColorById(R.color.BC31));

                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                // Right-aligns the label 10 dp in from the width; for example, with a 600 px
                // width, 10 dp = 20 px and a 24 px glyph, the text starts at 556.
                int left = this.bounds.width() - LayoutUtils.dp2px(10) - (int) textPaint.measureText("弱");
                int top = this.bounds.top + LayoutUtils.dp2px(10);
                // Adding the absolute font top to the baseline puts the top of the glyphs at the
                // given top, 10 dp below the bounds top.
                canvas.drawText("弱", left, (int) Math.abs(fontMetrics.top) + top, textPaint);
                // 绘制“弱”字左侧的图标
                left = this.bounds.width() - LayoutUtils.dp2px(25) - signalIcon.getIntrinsicWidth();
                // The icon's right edge is 25 dp from the width, leaving room for the label; for
                // example, with 25 dp = 50 px and a 40 px icon on a 600 px width it spans 510 to
                // 550.
                top = this.bounds.top + LayoutUtils.dp2px(10);
                Rect signalRect = new Rect(left, top, left + signalIcon.getIntrinsicWidth(), top + signalIcon.getIntrinsicHeight());
                signalIcon.setBounds(signalRect);
                signalIcon.draw(canvas);
            }else{
                // Same icon placement as the no-fix branch, so the icon does not shift when the
                // label disappears.
                int left = this.bounds.width() - LayoutUtils.dp2px(25) - signalIcon.getIntrinsicWidth();
                int top = this.bounds.top + LayoutUtils.dp2px(10);
                Rect signalRect = new Rect(left, top, left + signalIcon.getIntrinsicWidth(), top + signalIcon.getIntrinsicHeight());
                signalIcon.setBounds(signalRect);
                signalIcon.draw(canvas);
            }
        }

        /**
         * 摄像头图标和其右边的文字
         */
        private void drawLeftIcon(Canvas canvas) {
            // The icon and the text block are each centred vertically in the bounds on their own,
            // so they line up on their centres even when their heights differ.
            int iconHeight = gpsIcon.getIntrinsicHeight();
            int iconWidth = gpsIcon.getIntrinsicWidth();
            int textHeight = firstLayout.getHeight();
            int iconLeft = bounds.left + paddingH;
            int iconTop = bounds.top + (bounds.height() - iconHeight)/2;
            Rect iconRect = new Rect(iconLeft, iconTop, iconLeft + iconWidth, iconTop + iconHeight);
            int textLeft = iconLeft + iconWidth + paddingH;
            // For example, bounds height 120 and a 50 px text block give a text top 35 px below
            // bounds.top.
            int textTop = bounds.top + (bounds.height() - textHeight)/2;
            Point textAnchor = new Point(textLeft, textTop);
            // 绘制摄像头图标
            gpsIcon.setBounds(iconRect);
            gpsIcon.draw(canvas);
            // 绘制文字
            firstLayout.alignAt(textAnchor);
            firstLayout.draw(canvas);
        }

        /**
         * 摄像头图标和其下面的文字
         */
        private void drawPortraitLayout(Canvas canvas) {
            // The icon, a paddingV gap and the text are centred as one block; secondLayout
            // supplies only the text height, and the text is drawn by drawMultilineText.
            int iconHeight = gpsIcon.getIntrinsicHeight();
            int iconWidth = gpsIcon.getIntrinsicWidth();
            int textHeight = secondLayout.getHeight();
            secondLayout.getWidth();
            int iconLeft = bounds.left + (bounds.width() - iconWidth) / 2;
            // For example, height 300, icon 80, gap 30 and text 50 leave 140 spare, so the icon
            // top is 70 and the text top 70 + 80 + 30 = 180.
            int iconTop = bounds.top + (bounds.height() - iconHeight - paddingV - textHeight) / 2;
            // The horizontal centre serves as the anchor; drawMultilineText shifts left by half
            // the layout width.
            int textLeft = bounds.width() / 2;
            int textTop = iconTop + iconHeight + paddingV;

            Rect iconRect = new Rect(iconLeft, iconTop, iconLeft + iconWidth, iconTop + iconHeight);
            gpsIcon.setBounds(iconRect);
            gpsIcon.draw(canvas);

            Point point = new Point(textLeft, textTop);
            TextPaint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.WHITE);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextSize(LayoutUtils.dp2px(20));

            // Wraps the title to 200 dp lines centred within that width, with 1.2 line spacing and
            // no extra font padding.
            drawMultilineText(title, textPaint, canvas, point, LayoutUtils.dp2px(200), Layout.Alignment.ALIGN_CENTER, 1.2f, 0f, false);
        }
    }

    // Draws str as a wrapped StaticLayout whose box is centred horizontally on point.x, with its
    // top at point.y.
    private void drawMultilineText(String str, TextPaint textPaint, Canvas canvas, Point point,
            int lineWidth, Layout.Alignment align, float spacingmult, float spacingadd, boolean includepad) {
        StaticLayout layout = new StaticLayout(str, textPaint, lineWidth, align, spacingmult, spacingadd, includepad);
        canvas.save();
        // StaticLayout's width equals lineWidth, so this shifts the box left by half of lineWidth
        // to centre it on point.x.
        canvas.translate(point.x - layout.getWidth() / 2, point.y);
        layout.draw(canvas);
        // Restoring undoes the translation so later drawing on the same canvas is not offset.
        canvas.restore();
    }
}
