/*
 * Draws a navigation title bar entirely inside a custom Drawable that is installed as the content
 * view's background, rather than through child views. Until a navi-data-change event arrives, it
 * shows an animated GPS-search state; after that it shows the turn icon, the distance and action,
 * the road name and, in landscape or square layouts, a bottom strip with remaining distance and
 * time. The event hooks refresh shared fields such as naviInfo, turnIconRes, the formatted texts
 * and the mode flags, and then invalidate the background so that TitleDrawable.draw reads the new
 * values. In landscape or square layouts, a RefreshHandler switches the bottom strip between
 * remaining distance and arrival time every five seconds during track navigation, and also after a
 * tap on that strip. The view size comes from TitleMode, chosen by orientation and expand state.
 */
package com.ellaza.android.viewer.title;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valmetec.android.anno.MethodHook;
import com.ellaza.android.controller.ExpandModeManager;
import com.ellaza.android.controller.ControllerHelper;
import com.ellaza.android.controller.LayoutStateManager;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.listener.GuidanceTextInfo;
import com.ellaza.android.listener.NaviDataChangeEventInfo;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.util.GpsStateUtil;
import com.ellaza.android.util.DeviceTypeUtil;
import com.ellaza.android.util.IconResolver;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.viewer.BaseBubbleViewer;
import com.ellaza.android.viewer.ViewerLayoutUtil;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 引导 顶部 GPS 状态条件控件
 */
@ViewerSetting(layoutClasses = {BaseView.class, BaseView.class})
public class NaviTitleViewer extends BaseBubbleViewer {
    private static final int maxDistance = 100000;
    private static final String pathText = "沿";
    private static final String nextText = "后";
    // Latest navigation snapshot from the shared data holder, set by refreshNaviState. When it is
    // null, draw skips the guidance content and drawRemainingInfo falls back to the route totals.
    private NaviDataChangeEventInfo naviInfo;
    // Drawable resource id of the turn icon. It is first set from the guidance index, and outside
    // walk mode loadRouteInfo then replaces it with naviInfo's turn icon.
    private int turnIconRes;
    // Road name taken from the guidance text. For some NaviType values, applyNaviType appends a
    // direction suffix to it.
    private String roadName;
    // Formatted remaining distance, remaining duration and relative arrival text.
    // updateDistanceAndTime fills them from naviInfo; when naviInfo is null, drawRemainingInfo
    // fills them from the route totals.
    private String distanceText;
    private String timeText;
    private NaviType naviType;
    private String relativeTimeText;
    /**
     * 是否导航展开页需要显示
     */
    private boolean expandShown;
    /**
     * 是否横屏
     */
    private boolean landscape;
    /**
     * 导航数据 是否变化
     */
    private boolean dataChanged;
    /**
     * 是否不在轨迹导航状态
     */
    private boolean trackNotActive;
    // True when the layout name is "layout_square". Most drawing and setup branches treat square
    // the same as landscape.
    private boolean square;
    // Interval of the bottom-strip toggle: 5 seconds, which is 5000 ms.
    private final static long refreshDelayMillis = TimeUnit.SECONDS.toMillis(5);
    private ValueAnimator gpsAnimator;
    // Frame index written by the animator, in the range 0 to gpsDrawables.length inclusive.
    // drawGpsState clamps the top value to the last valid index.
    private int gpsFrameIndex = 0;
    /**
     * gps 动画点
     */
    private int[] gpsIconIds = new int[]{
            R.drawable.navi_big_gps_state_1,
            R.drawable.navi_big_gps_state_2,
            R.drawable.navi_big_gps_state_3,
            com.ellaza.enavi.ar.R.drawable.navi_big_gps_state_4,
    };
    /**
     * gps 状态对应图片
     */
    private Drawable[] gpsDrawables = new Drawable[gpsIconIds.length];
    /**
     * 资源
     */
    private Resources resources = null;
    // Created once when the viewer initialises and set as the content view background. Every
    // visible element of the title bar is painted by it.
    private TitleDrawable titleDrawable;
    // Only created for landscape or square layouts, so it stays null in portrait. handleEvents and
    // onDestroy check for null; the touch listener does not, but it is only installed in those
    // same layouts.
    private RefreshHandler titleHandler;
    private static final int REFRESH_MESSAGE = 2;
    // Tap region covering the bottom strip from textLeft to the right edge. drawRemainingInfo
    // builds it on its first call and keeps it afterwards, so it keeps the bounds seen at that
    // first draw.
    private Rect touchArea;
    // When true, the bottom strip shows the expected-arrival sentence. When false, it shows the
    // remaining label with the distance and duration.
    private boolean etaVisible = false;

    // Three base-class guards split the work. isInitViewer runs the one-time creation of the
    // drawable and the GPS frames; isInitLayout runs the layout-bound setup; isViewChange runs the
    // state refresh, resize and animation start.
    @Override
    public void appear() {
        String layoutName = getLayoutName();
        // The layout name alone sets the orientation flags. Any name other than these two strings
        // is handled as portrait.
        landscape = "layout_landscape".equals(layoutName);
        square = "layout_square".equals(layoutName);
        if (isInitViewer()) {
            // The drawable must exist before the isInitLayout block below, because that block
            // installs it as the background.
            titleDrawable = new TitleDrawable();
            ///加载gps 图片
            loadDrawables();
        }

        if (isInitLayout()) {
            if (landscape || square) {
                // Only landscape and square layouts draw the bottom strip whose text this handler
                // toggles.
                titleHandler = new RefreshHandler(this);
            }
            // The state is refreshed before the background is installed, so the first draw already
            // has guidance values when they exist.
            refreshNaviState();
            DeviceTypeUtil.setBackground(getContentView(), titleDrawable);
            ViewerLayoutUtil.setLayoutType(getContentView(), isNotPortrait() ? 3 : 4);
            if (landscape || square) {
                // Once touchArea exists, meaning the strip has been drawn at least once, every
                // touch is consumed. Before that the listener returns false, so events pass on to
                // other handlers.
                getContentView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (touchArea != null) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                int x = (int) event.getX();
                                int y = (int) event.getY();
                                // A release inside the strip flips the strip text and restarts the
                                // five-second timer. The automatic toggle therefore waits a full
                                // period after a tap instead of firing soon after it.
                                if (touchArea.contains(x, y)) {
                                    etaVisible = !etaVisible;
                                    getContentView().invalidate();
                                    titleHandler.removeMessages(REFRESH_MESSAGE);
                                    titleHandler.sendEmptyMessageDelayed(REFRESH_MESSAGE, refreshDelayMillis);
                                }
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }

        }
        // On a view change, the data is reloaded before resizing, so the repaint triggered by
        // updateLayout uses current values.
        if (isViewChange()) {
            refreshNaviState();
            updateLayout();
            startAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback, so no queued toggle can
        // invalidate the view after destroy.
        if (titleHandler != null) {
            titleHandler.removeCallbacksAndMessages(null);
        }
        stopAnimation();
    }

    // Cancels the animator and drops it. startAnimation will only build a new one while
    // dataChanged is still false.
    public void stopAnimation() {
        if (gpsAnimator != null) {
            if (gpsAnimator.isRunning()) {
                gpsAnimator.cancel();
            }
            gpsAnimator = null;
        }
    }

    /**
     * 加载图片
     */
    private void loadDrawables() {
        // gpsDrawables and gpsIconIds are parallel arrays of equal length, so frame i shows icon
        // id i.
        for (int i = 0; i < gpsDrawables.length; i++) {
            gpsDrawables[i] = ContextCompat.getDrawable(getContext(), gpsIconIds[i]);
        }
    }

    /**
     * 状态更新
     */
    private void refreshNaviState() {
        // naviInfo is assigned before the null check, so a missing snapshot clears the field even
        // though the method then returns early. The other fields keep their previous values in
        // that case.
        naviInfo = ControllerHelper.DataHolder.INSTANCE.getNaviInfo();
        GuidanceTextInfo guide = ControllerHelper.DataHolder.INSTANCE.getGuidanceText();
        if (guide == null || naviInfo == null) {
            return;
        }
        // Picks the icon from the guidance index first. Outside walk mode, loadRouteInfo below
        // overrides it with naviInfo's icon.
        turnIconRes = IconResolver.getTurnIconRes(guide.guidanceIndex);
        if (!NaviStatus.NAVI_WALK.isActive()) {
            loadRouteInfo();
        }

    }

    /**
     * 更新 视图大小...
     */
    @MethodHook(ids = {2131689597, R.id.event_navi_navigating_change}, priority = 2)
    public void updateLayout() {
        // Called from appear and, through the hook, on the listed events. It applies the fixed
        // size for the current TitleMode and then repaints, because the drawable lays itself out
        // against the new bounds.
        ViewGroup.LayoutParams params = computeLayoutParams();
        getContentView().setLayoutParams(params);
        invalidateBackground();
    }

    /**
     * gps 动画播放
     */
    private void startAnimation() {
        // The GPS animation only plays while no navi data has arrived. After handleEvents sets
        // dataChanged it also stops the animator, so from then on this method does nothing.
        if (!dataChanged) {
            if (null == gpsAnimator) {
                // With 4 frames, ofInt(0, 4) produces values from 0 to 4. The final value equals
                // the array length, which drawGpsState clamps to index 3.
                gpsAnimator = ValueAnimator.ofInt(0, gpsDrawables.length);
                gpsAnimator.setRepeatCount(ValueAnimator.INFINITE);
                // Cycle length is 4 s × 1000 × 3 / 4 = 3000 ms, which is about 750 ms per frame,
                // repeated indefinitely.
                gpsAnimator.setDuration(TimeUnit.SECONDS.toMillis(gpsDrawables.length) * 3 / 4);
                gpsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each update only stores the frame and repaints the background. No layout
                        // pass is involved.
                        gpsFrameIndex = (int) animation.getAnimatedValue();
                        invalidateBackground();
                    }
                });
            }
            gpsAnimator.start();
        }
    }

    private void loadRouteInfo() {
        // Only reached from refreshNaviState after both the guidance text and naviInfo were found
        // non-null. roadName is reloaded here before applyNaviType may add a suffix, so the suffix
        // appears once per refresh.
        roadName = ControllerHelper.DataHolder.INSTANCE.getGuidanceText().roadName;
        applyNaviType(ControllerHelper.DataHolder.INSTANCE.getNaviType());
        updateDistanceAndTime();
        // Replaces the icon chosen from guidanceIndex in refreshNaviState.
        turnIconRes = IconResolver.getTurnIconRes(naviInfo.getTurnIcon());
    }

    private ViewGroup.LayoutParams computeLayoutParams() {
        // The expanded variants are used only when expand mode is shown and the layout is not
        // collapsed.
        expandShown = ExpandModeManager.InstanceHolder.INSTANCE.isExpandShown()
                && !LayoutStateManager.getInstance().isCollapsed();
        TitleMode mode;
        // Mode table: square gives SQUARE; landscape gives EXPAND_LAND or NORMAL_LAND; any other
        // layout gives EXPAND or NORMAL, depending on expandShown.
        if (square) {
            mode = TitleMode.SQUARE;
        } else if (landscape) {
            if (expandShown) {
                mode = TitleMode.EXPAND_LAND;
            } else {
                mode = TitleMode.NORMAL_LAND;
            }
        } else {
            if (expandShown) {
                mode = TitleMode.EXPAND;
            } else {
                mode = TitleMode.NORMAL;
            }
        }
        if (Log.isLoggable(LogTag.DRAW, 2)) {
            Log.d(LogTag.DRAW, " -->> NaviTitleViewer TitleMode = " + mode + ",mExpandViewShow = "
                    + expandShown + ",isNotPortrait = " + landscape);
        }
        // Returns the LayoutParams object held by the enum constant. The same instance goes to
        // every caller using that mode, so changing it changes them all.
        return mode.getLayoutParams();
    }

    private void invalidateBackground() {
        // Requires the background installed in appear. Calling this before it has been set would
        // dereference a null background.
        getContentView().getBackground().invalidateSelf();
    }

    // Copies the incoming type into naviType. NEXT_HAS_DIRECTION and NEXT_HAS_EXIT also append
    // "方向" to roadName. Other values leave naviType unchanged.
    private void applyNaviType(NaviType type) {
        switch (type) {
            case NO_NEXT_ROAD:// 没有后方道路信息
                naviType = NaviType.NO_NEXT_ROAD;
                break;
            case NEXT_HAS_DIRECTION:// 只有方向信息
                naviType = NaviType.NEXT_HAS_DIRECTION;
                roadName += "方向";
                break;
            case NEXT_EQUALS_CURRENT:// 下条路和当前路相同
                naviType = NaviType.NEXT_EQUALS_CURRENT;
                break;
            case NEXT_EQUALS_END:// 下条路为目的地道路
                naviType = NaviType.NEXT_EQUALS_END;
                break;
            case NEXT_HAS_EXIT:
                naviType = NaviType.NEXT_HAS_EXIT;
                roadName += "方向";
                break;
            case FORMAL_NEXT:
                naviType = NaviType.FORMAL_NEXT;
                break;
            default:
                break;
        }
    }

    /**
     * 更新距离 时间
     */
    private void updateDistanceAndTime() {
        // The distance is formatted with the Chinese unit set. The duration and the relative
        // arrival string both come from the same remaining-time value.
        distanceText = GISUtils.formatDistance(naviInfo.getRemainingDistance(), GISUtils.DistanceUnit.CN);
        timeText = TimeUtils.formatDurationRoundedUp(naviInfo.getRemainingTime());
        relativeTimeText = NaviCoreUtil.relativeTimeStringFromNow(naviInfo.getRemainingTime(), true);
    }

    /**
     * 导航状态
     */
    @MethodHook(ids = {R.id.event_navi_data_change, R.id.event_navi_track_change, R.id.event_navi_guide_text_change, R.id.event_navi_gps_status_change})
    public void handleEvents() {

        // During track navigation this keeps one toggle timer pending. The hasMessages check stops
        // repeated events from stacking extra timers, and a null handler in portrait skips this
        // step.
        if (NaviStatus.TRACK_NAVI.isActive() && titleHandler != null && !titleHandler.hasMessages(REFRESH_MESSAGE)) {
            titleHandler.sendEmptyMessageDelayed(REFRESH_MESSAGE, refreshDelayMillis);
        }

        // Nothing shown resets dataChanged. After the first data-change event, the drawable
        // switches permanently from the GPS-search state to guidance content.
        if (EventManager.getInstance().isContains(R.id.event_navi_data_change)) {
            dataChanged = true;
            stopAnimation();
        }
        // These branches use else-if. When a guidance-text change and a track change arrive in the
        // same batch, only the guidance refresh runs and trackNotActive is not updated.
        if (EventManager.getInstance().isContains(R.id.event_navi_guide_text_change)) {
            refreshNaviState();
            invalidateBackground();
        } else if (EventManager.getInstance().isContains(R.id.event_navi_track_change)) {

            // drawRemainingInfo reads this flag. When track navigation is inactive, only the
            // divider is drawn in the strip.
            trackNotActive = !NaviStatus.TRACK_NAVI.isActive();
            invalidateBackground();
        }
    }


    /**
     * 获取 Resources
     */
    private Resources obtainResources() {
        // Fetched once and cached for later string and bitmap lookups.
        if (resources == null) {
            resources = GlobalUtil.getResources();
        }
        return resources;
    }

    /**
     * 标题栏背景绘制
     */
    private class TitleDrawable extends Drawable {

        /**
         * Finds the first integer or decimal in a formatted distance, so the number can be drawn
         * larger than the unit. For example, "1.2公里" splits into "1.2" and "公里", and "350米" into
         * "350" and "米".
         */
        private final Pattern numberPattern = Pattern.compile("\\d+(\\.\\d+)?");
        /**
         * Decoded once when the drawable is built. drawPortraitText draws it to the left of the
         * road name when the guidance index is 35.
         */
        private Bitmap turnBitmap = BitmapUtil.decodeResourceWithHP(obtainResources(), R.drawable.navi_title_out_bg);
        private TextPaint etaPaint;
        private TextPaint remainValuePaint;
        private TextPaint remainLabelPaint;
        private TextPaint timePaint;
        private TextPaint unitPaint;
        private TextPaint roadPaint;
        private TextPaint dividerPaint;
        private int dividerWidth;
        /**
         * 背景填充画笔
         */
        private TextPaint fillPaint;
        private int portraitBgColor = LayoutUtils.getColorById(R.color.navigate_title_portrait_bg);
        private int landBgColor = LayoutUtils.getColorById(R.color.navigate_title_land_bg);
        private int remainTopOffset;
        private int labelGap;
        private int bottomMargin;
        private int turnIconRight;
        private int turnWidthLand;
        private int textLeft;
        private int turnHeightLand;
        private int turnTopMarginLand;
        private int textTopGap;
        private int turnWidthPortrait;
        private int turnHeightPortrait;
        private int turnIconLeftMargin;
        private int turnTextGap;
        private int textTopPadding;
        private int smallIconRight;
        private int centeredIconBottom;
        private int centeredIconRight;
        private int turnIconTop;
        private int landPadding;
        private int smallTurnWidth;
        private int smallTurnHeight;
        private int smallIconMargin;
        private int bottomBarHeight;
        /**
         * 弱 gps 文字画笔
         */
        private TextPaint distancePaint;
        private Drawable weakGpsDrawable;
        private int iconTextGap;
        private String gpsText;
        private int iconWidth;
        private int iconHeight;
        private int weakTopMargin;
        private int weakRightMargin;
        private String weakText;
        private int paddingX;
        private int paddingY;
        /**
         * Cached drawable bounds. onBoundsChange updates it, and draw falls back to getBounds
         * while it is unset or has zero width.
         */
        private Rect bounds;

        /**
         * Suffix that buildTwoLineLayout appends when a road name needs more lines than allowed.
         */
        private String ellipsis = "...";
        /**
         * 横屏 gps 图片顶部距离
         */
        private int landIconTop;
        private int landTextOffset;
        /**
         * gps 状态标题 大小 颜色
         */
        private TextPaint titlePaint;
        private int titleTextSize;
        private int titleTextColor;
        /**
         * Horizontal inset of the rounded portrait background, 10 dp on each side.
         */
        private int cornerInset = LayoutUtils.dp2px(10f);
        private RectF roundRect = new RectF();
        /**
         * Eight radii for addRoundRect, stored as x,y pairs in the order top-left, top-right,
         * bottom-right, bottom-left.
         */
        private float[] cornerRadii = new float[8];
        private Path clipPath = new Path();

        /**
         * On every frame it reloads the dimensions, makes sure the paints exist and draws the
         * background. It then draws either the GPS-search state, while no data has arrived, or the
         * walk or guidance content. If data has arrived but naviInfo is null, only the background
         * is drawn.
         */
        @Override
        public void draw(Canvas canvas) {
            if (Log.isLoggable(LogTag.NAVI_TITLE, 3)) {
                Log.i(LogTag.NAVI_TITLE, " -->> " + "重绘了 ");
            }
            if (bounds == null || bounds.width() == 0) {
                bounds = getBounds();
            }
            // Dimensions are read again on every frame, so a change in the orientation flags takes
            // effect at the next draw.
            loadTurnDimens();

            initAllPaints();

            drawBackground(canvas);

            if (!dataChanged) {
                //初始化 textPaint
                initTextPaints();
                //textPaint文字 和 textSpace
                loadTextAndSpacing();
                drawGpsState(canvas);
            } else if ((naviInfo != null)) {
                if (NaviStatus.NAVI_WALK.isActive()) {
                    drawNaviWalk(canvas);
                } else {
                    drawContent(canvas);
                }
            }

        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // UNKNOWN tells the framework that nothing about the opacity of the pixels drawn here
            // is guaranteed.
            return PixelFormat.UNKNOWN;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Keeps the rectangle that the framework passes in, so later draws use the latest
            // bounds.
            this.bounds = bounds;
        }

        private void drawBackground(Canvas canvas) {
            // Landscape and square use the land colour; every other layout uses the portrait
            // colour.
            int bgColor = portraitBgColor;
            //横屏
            if (landscape || square) {
                bgColor = landBgColor;
            }
            //设定画笔
            fillPaint.setColor(bgColor);
            fillPaint.setStyle(Paint.Style.FILL);
            if (isNotPortrait()) {
                canvas.drawColor(bgColor);
            } else {
                // The rounded shape spans from cornerInset to right minus cornerInset and covers
                // the full height. With right at 720 and an inset of 30, it spans 30 to 690.
                roundRect.set(cornerInset, 0, bounds.right - cornerInset, bounds.bottom);
                Arrays.fill(cornerRadii, LayoutUtils.dp2px(6));
                // Radii at indices 4 to 7 are the bottom-right and bottom-left corners. Zeroing
                // them keeps the top corners rounded and makes the bottom edge square while the
                // expand panel is shown.
                if (ExpandModeManager.InstanceHolder.INSTANCE.isExpandShown()) {
                    Arrays.fill(cornerRadii, 4, 8, 0);
                }
                clipPath.reset();
                clipPath.addRoundRect(roundRect, cornerRadii, Path.Direction.CW);
                canvas.drawPath(clipPath, fillPaint);
            }
        }

        /**
         * 绘制 gps 状态
         */
        private void drawGpsState(Canvas canvas) {
            // The title width is measured first because both layouts centre the icon and text as a
            // group.
            int textWidth = measureTextWidth(titlePaint, gpsText);

            int length = gpsDrawables.length;
            //防止越界
            if (gpsFrameIndex >= length) {
                gpsFrameIndex = length - 1;
            }
            Drawable drawable = gpsDrawables[gpsFrameIndex];

            // The weak-GPS icon is loaded again on every draw. Only the portrait branch uses it.
            weakGpsDrawable = ContextCompat.getDrawable(getContext(), com.ellaza.enavi.ar.R.drawable.electron_gps_weak);
            //判断横竖屏
            if (landscape || square) {
                //横屏绘制 gps 图片左边距
                int iconLeftX = (bounds.width() - iconWidth) / 2;
                //横屏绘制 top 的距离
                int iconTopY = landIconTop;
                //计算出 gps 图片 右下角的 坐标
                int iconRightX = iconLeftX + iconWidth;
                int iconBottomY = iconTopY + iconHeight;
                //设置画布
                drawable.setBounds(iconLeftX, iconTopY, iconRightX, iconBottomY);
                drawable.draw(canvas);
                //横向 gps标题位置
                int textX = (bounds.width() - textWidth) / 2;
                //gps 图片加上title 距离 加上 landTextOffset
                int textY = iconBottomY + landTextOffset;
                // Adding the text height moves the baseline below the gap, so the title sits
                // beneath the icon instead of overlapping it.
                textY += LayoutUtils.textHeight(titlePaint);
                //绘制标题 gps 状态 gps....
                canvas.drawText(gpsText, textX, textY, titlePaint);

                // In landscape and square the divider and bottom strip are drawn even during the
                // GPS-search state.
                drawRemainingInfo(canvas);

            } else {
                //计算 图片与文字的总宽度
                int totalWidth = iconWidth + iconTextGap + textWidth;
                //竖屏绘制 gps 图片左边距
                int iconLeftX = (bounds.width() - totalWidth) / 2;
                //竖屏绘制 top 的距离
                int iconTopY = (bounds.height() - iconHeight) / 2;
                //图片位置
                int iconRightX = iconLeftX + iconWidth;
                int iconBottomY = iconTopY + iconHeight;
                //设定画布区域
                drawable.setBounds(iconLeftX, iconTopY, iconRightX, iconBottomY);
                // 绘制
                drawable.draw(canvas);

                // Adding the baseline-to-centre distance to half the height centres the text
                // vertically against the icon.
                int textHeight = LayoutUtils.distanceOfBaselineAndCenterY(titlePaint);
                //计算 gps 标题的位置
                int textY = bounds.height() / 2 + textHeight;
                //计算 标题的 横坐标
                int textX = iconRightX + iconTextGap;
                //绘制 gps状态 文字
                canvas.drawText(gpsText, textX, textY, titlePaint);
                //设定弱gps 信息
                textWidth = measureTextWidth(distancePaint, weakText);
                // Places the weak indicator against the top-right corner. It leaves room for the
                // icon box of width paddingX, the text, and the right margin.
                iconLeftX = bounds.width() - paddingX - textWidth - weakRightMargin;
                iconTopY = weakTopMargin;

                iconRightX = iconLeftX + paddingX;
                iconBottomY = iconTopY + paddingY;
                //设定画布区域
                weakGpsDrawable.setBounds(iconLeftX, iconTopY, iconRightX, iconBottomY);
                weakGpsDrawable.draw(canvas);
                //弱gps 的文字位置
                textY = iconBottomY;
                int baseLineBottom = LayoutUtils.distanceOfBaselineAndBottom(distancePaint);
                textY -= baseLineBottom;

                weakGpsDrawable.setBounds(iconLeftX, iconTopY, iconRightX, iconBottomY);
                weakGpsDrawable.draw(canvas);

                //绘制弱gps文字
                canvas.drawText(weakText, iconRightX, textY, distancePaint);
            }

        }

        /**
         * 初始化 gps 画笔
         */
        private void initTextPaints() {
            // Each paint is created once, but the size and colour of titlePaint are applied again
            // on every call.
            if (titlePaint == null) {
                titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            }
            //添加 弱gps画笔

            if (distancePaint == null) {
                // Paint for the weak-GPS text next to the corner icon. Its size and colour are set
                // only when it is first created.
                distancePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                distancePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F15));
                distancePaint.setColor(LayoutUtils.getColorById(R.color.BC31));
            }

            if (landscape || square) {
                titleTextSize = LayoutUtils.getPxByDimens(R.dimen.F20);
                titleTextColor = LayoutUtils.getColorById(R.color.white);
            } else {
                titleTextSize = LayoutUtils.getPxByDimens(R.dimen.F20);
                titleTextColor = LayoutUtils.getColorById(R.color.white);
            }
            titlePaint.setTextAlign(Paint.Align.LEFT);
            titlePaint.setTextSize(titleTextSize);
            titlePaint.setColor(titleTextColor);

        }

        /**
         * 设定那些 textPaint 和 textSpace
         */
        private void loadTextAndSpacing() {
            //判断横竖屏
            if (landscape || square) {
                //横屏gps 图片宽度 高度
                iconWidth = iconHeight = LayoutUtils.getPxByDimens(R.dimen.space_80);
                // In landscape and square, the chained assignments leave paddingX at the space_20
                // value and paddingY at the last value assigned, space_15. These two only size the
                // weak-GPS icon, which is drawn in portrait.
                paddingX = paddingY = LayoutUtils.getPxByDimens(R.dimen.space_20);
                //横屏gps 图片与 上面标题
                landIconTop = paddingY = LayoutUtils.getPxByDimens(R.dimen.space_100);
                landTextOffset = paddingY = LayoutUtils.getPxByDimens(R.dimen.space_15);
            } else {
                //gps 图片宽度
                iconWidth = LayoutUtils.getPxByDimens(R.dimen.space_80);
                //gps 图片高度
                iconHeight = LayoutUtils.getPxByDimens(R.dimen.space_80);
                // In portrait, the weak-GPS icon box is space_16 on each side.
                paddingX = LayoutUtils.getPxByDimens(R.dimen.space_16);
                paddingY = LayoutUtils.getPxByDimens(R.dimen.space_16);
                //弱gps距离上面的距离
                weakTopMargin = LayoutUtils.getPxByDimens(R.dimen.space_10);
                //弱gps 距离右边的距离
                weakRightMargin = LayoutUtils.getPxByDimens(R.dimen.space_10);
                //gps离标题的距离
                iconTextGap = LayoutUtils.getPxByDimens(R.dimen.space_5);
            }
            // Reset on every draw. The weak label is only set while GPS is enabled; otherwise it
            // stays empty, its measured width is 0 and only the icon shows.
            weakText = "";
            //设定标题的文字
            if (GpsStateUtil.isGpsEnabled()) {
                gpsText = obtainResources().getString(R.string.gps_locationing);
                weakText = "弱";
            } else {
                gpsText = obtainResources().getString(R.string.ongps_locationing);
            }
        }

        /**
         * 初始化画笔
         */
        private void initAllPaints() {
            // Each paint below is created once and then kept. drawContent and drawNaviWalk set the
            // text sizes of the road, unit and time paints later for each mode.
            initDividerPaint();
            initBoldPaint();
            initHighlightPaint();
            initTimePaint();
            // The label, value and arrival paints share the F3 size so their baselines line up on
            // one row.
            if (remainLabelPaint == null) {
                remainLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                remainLabelPaint.setColor(LayoutUtils.getColorById(R.color.FC7));
                remainLabelPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F3));
                remainLabelPaint.setFakeBoldText(true);
            }
            if (remainValuePaint == null) {
                remainValuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                remainValuePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F3));
                remainValuePaint.setColor(Color.WHITE);
                remainValuePaint.setFakeBoldText(true);
            }
            if (etaPaint == null) {
                etaPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                etaPaint.setColor(Color.WHITE);
                etaPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F3));
                etaPaint.setFakeBoldText(true);
            }
            if (fillPaint == null) {
                fillPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            }

        }

        ///画剩余距离和时间
        private void drawRemainingInfo(Canvas canvas) {
            // 画分割线
            final float dividerY = bounds.height() - bottomBarHeight - dividerWidth * 0.5f;
            // The 1 dp line is centred half a stroke above the strip top, so it ends exactly where
            // the strip begins. With a height of 600, a bar of 180 and a stroke of 3, y is 418.5
            // and the line covers 417 to 420.
            canvas.drawLine(0, dividerY, bounds.width(), dividerY, dividerPaint);

            // When track navigation is not active, only the divider is shown.
            if (trackNotActive) {
                return;
            }
            // Without a navi snapshot, the strip shows the whole route's distance and time from
            // the data holder.
            if (naviInfo == null) {
                distanceText = GISUtils.formatDistance(
                        ControllerHelper.DataHolder.INSTANCE.getRouteInfo().getDistance(), GISUtils.DistanceUnit.CN);
                //到达时间 文本
                timeText = TimeUtils.formatDurationRoundedUp(
                        ControllerHelper.DataHolder.INSTANCE.getRouteInfo().getTime());
                //xx小时xx分钟到达
                relativeTimeText = NaviCoreUtil.relativeTimeStringFromNow(
                        ControllerHelper.DataHolder.INSTANCE.getRouteInfo().getTime(), true);
            }

            // 绘制预计到达时间
            int timeXPosition;
            int tvRemLeft1 = textLeft;
            if (etaVisible) {
                //绘制：` xx小时xx分钟到达`
                String remainingText = "预计" + relativeTimeText + "到达";
                timeXPosition = tvRemLeft1;
                // The single arrival line is centred vertically inside the strip of height
                // bottomBarHeight.
                int timeYPosition = bounds.height() - bottomBarHeight / 2 + LayoutUtils.distanceOfBaselineAndCenterY(etaPaint);
                canvas.drawText(remainingText, timeXPosition, timeYPosition, etaPaint);
            } else {

                //绘制：` 剩余 `
                String labelText1 = "剩余";
                timeXPosition = tvRemLeft1;
                // The label baseline sits remainTopOffset below the strip top, plus the paint's
                // top-to-baseline distance, so the top of the text lines up at that offset.
                int timeYPosition = bounds.height() - bottomBarHeight + remainTopOffset
                        + LayoutUtils.distanceOfBaselineAndTop(remainLabelPaint);
                canvas.drawText(labelText1, timeXPosition, timeYPosition, remainLabelPaint);

                //绘制：` XX公里 `
                timeXPosition += labelGap;
                int remainingTimeWidth = measureTextWidth(remainLabelPaint, labelText1);
                // The distance starts after the label and the gap. With textLeft 150, labelGap 30
                // and a label width of 60, it starts at x = 240.
                int measuredWidth = timeXPosition + remainingTimeWidth;
                canvas.drawText(distanceText, measuredWidth, timeYPosition, remainValuePaint);

                //绘制：` XXX到达`
                int textHeight = bounds.height() - bottomMargin - LayoutUtils.distanceOfBaselineAndBottom(etaPaint);
                canvas.drawText(timeText, measuredWidth, textHeight, etaPaint);
            }
            if (touchArea == null) {
                // Spans from the strip top plus remainTopOffset down to the bottom, and from
                // textLeft to the right edge. It is created only when none exists yet.
                touchArea = new Rect(textLeft, bounds.height() - bottomBarHeight + remainTopOffset, bounds.width(), bounds.height());
            }
        }

        private void drawContent(Canvas canvas) {
            // Text sizes are set on every draw because they depend on the orientation and
            // expandShown, and the same paints are shared across modes.
            invalidatePaints();

            if (!landscape && !square) {
                drawPortraitText(canvas);
            } else {
                drawLandscapeText(canvas);
            }
        }

        private void adjustTextSizes() {
            // Only expanded landscape uses the smaller sizes. Square and non-expanded landscape
            // get the larger set.
            if (landscape && expandShown) {
                roadPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F11));
                unitPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F4));
                timePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F13));
            } else {
                roadPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F44));
                unitPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F13));
                timePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F20));
            }
        }

        /**
         * Splits the distance to the next maneuver into a large number and a smaller unit followed
         * by the current action. It then places the current road name beside or below that row,
         * depending on expandShown.
         */
        private void drawPortraitText(Canvas canvas) {
            //竖屏
            // 当前引导信息
            com.ellaza.android.listener.GuidanceTextInfo guide = ControllerHelper.DataHolder.INSTANCE.getGuidanceText();
            // 后方信息
            com.ellaza.android.listener.GuidanceTextInfo nextGuide = ControllerHelper.DataHolder.INSTANCE.getNextGuidanceText();
            // 动作
            String action = guide.action;
            // 道路名
            String roadName = guide.roadName;
            // 距离，形如123米
            String distance = GISUtils.formatDistance(nextGuide.distance, GISUtils
                    .DistanceUnit.CN);
            String distanceText1;
            String distanceText2;

            // If the distance holds no digits, start and end both stay 0. leftText is then empty
            // and the whole distance string goes into rightText.
            Matcher matcher = numberPattern.matcher(distance);
            int start = 0;
            int end = 0;
            boolean find = matcher.find();
            String leftText;
            String rightText;
            if (find) {
                start = matcher.start();
                end = matcher.end();

            }
            distanceText1 = distance.substring(start, end);
            distanceText2 = distance.substring(end, distance.length());
            rightText = distanceText2 + action;
            leftText = distanceText1;
            int startX, startY;
            StaticLayout twoLineLayout;

            int size1Width;
            int distanceSize2Width;
            // Expanded layout: small icon, then number, unit and action on one row, then the road
            // name in a single line filling the remaining width, all aligned to smallIconMargin at
            // the top.
            if (expandShown) {
                size1Width = measureTextWidth(roadPaint, leftText);

                distanceSize2Width = measureTextWidth(unitPaint, rightText);

                drawSmallTurnIcon(canvas);

                // drawSmallTurnIcon runs just before this and sets smallIconRight, which fixes
                // where the text begins.
                startX = smallIconRight + smallIconMargin;
                startY = smallIconMargin + LayoutUtils.distanceOfBaselineAndTop(roadPaint);
                canvas.drawText(leftText, startX, startY, roadPaint);

                startX = startX + size1Width + LayoutUtils.getPxByDimens(R.dimen.space_3);
                canvas.drawText(rightText, startX, startY, unitPaint);

                startX = startX + distanceSize2Width + LayoutUtils.getPxByDimens(R.dimen.space_3);
                int twoLineWidth = bounds.width() - startX;
                twoLineLayout = buildTwoLineLayout(roadName, timePaint, 1, twoLineWidth, Layout.Alignment
                        .ALIGN_NORMAL, ellipsis);
                canvas.save();
                canvas.translate(startX, smallIconMargin);
                twoLineLayout.draw(canvas);
                canvas.restore();

            } else {

                // 距离数字宽度
                size1Width = measureTextWidth(roadPaint, leftText);
                // Holds the text height of roadPaint, which places the road name directly beneath
                // the distance row.
                final int current_singleLine_width = LayoutUtils.textHeight(roadPaint);

                // Must run before the text below, because it sets turnIconRight, which the text x
                // positions depend on.
                drawTurnIcon(canvas);
                startX = turnIconRight + turnTextGap;
                startY = textTopPadding + LayoutUtils.distanceOfBaselineAndTop(roadPaint);
                canvas.drawText(leftText, startX, startY, roadPaint);
                startX += size1Width + LayoutUtils.getPxByDimens(R.dimen.space_2);
                canvas.drawText(rightText, startX, startY, unitPaint);

                startX = turnIconRight + turnTextGap;
                startY =  textTopPadding + current_singleLine_width;
                int twoLineWidth = getBounds().width() - startX;
                // For guidance index 35, the bitmap is drawn where the road name would start. The
                // name then shifts right by the bitmap width plus OM12, while its width shrinks
                // only by the bitmap width.
                if (guide.guidanceIndex == 35) {
                    canvas.drawBitmap(turnBitmap, startX, startY, fillPaint);
                    twoLineWidth = getBounds().width() - startX - turnBitmap.getWidth();
                    startX = startX + turnBitmap.getWidth() + LayoutUtils.getPxByDimens(R.dimen.OM12);

                }

                twoLineLayout = buildTwoLineLayout(roadName, timePaint, 1,
                        twoLineWidth, Layout.Alignment.ALIGN_NORMAL, ellipsis);
                canvas.save();
                canvas.translate(startX, startY);
                twoLineLayout.draw(canvas);
                canvas.restore();

            }
        }


        /**
         * Expanded landscape draws two rows without a turn icon. Other landscape and square
         * layouts draw a centred icon, a centred distance row, up to two centred lines of road
         * name and then the bottom strip.
         */
        private void drawLandscapeText(Canvas canvas) {
            //横屏
            // 当前引导信息
            com.ellaza.android.listener.GuidanceTextInfo guide = ControllerHelper.DataHolder.INSTANCE.getGuidanceText();
            // 后方信息
            com.ellaza.android.listener.GuidanceTextInfo nextGuide = ControllerHelper.DataHolder.INSTANCE.getNextGuidanceText();
            // 距离，形如多少米
            String distance = GISUtils.formatDistance(nextGuide.distance, GISUtils
                    .DistanceUnit.CN);
            // 动作
            String action = guide.action;
            // 道路名
            String roadName = guide.roadName;
            String distanceText1;
            String distanceText2;
            String leftText;
            String rightText;

            // Uses the same digit split as in portrait. If no digits are found, the whole distance
            // string is drawn in unitPaint.
            Matcher matcher = numberPattern.matcher(distance);
            int start = 0;
            int end = 0;
            boolean find = matcher.find();
            if (find) {
                start = matcher.start();
                end = matcher.end();

            }
            distanceText1 = distance.substring(start, end);
            distanceText2 = distance.substring(end, distance.length());
            rightText = distanceText2 + action;
            leftText = distanceText1;
            int startX, startY;
            StaticLayout twoLineLayout;

            int size1Width;
            int singleLineHeight;
            int distanceSize1Width;
            //判断是否是横屏 和展开
            if (landscape && expandShown) {

                //距离数字宽度
                size1Width = measureTextWidth(roadPaint, leftText);
                //距离数字高度
                singleLineHeight = LayoutUtils.textHeight(roadPaint);

                //路名文字的高度
                final int timeHeight = LayoutUtils.textHeight(timePaint);

                startX = landPadding;
                // Centres both rows as one block. With a height of 200, a first row of 60 and a
                // second row of 40, the block top is 50 and the road name starts at 110.
                startY = (bounds.height() - singleLineHeight - timeHeight) / 2;
                startY = startY + LayoutUtils.distanceOfBaselineAndTop(roadPaint);
                //距离数字
                canvas.drawText(leftText, startX, startY, roadPaint);
                startX = startX + size1Width + LayoutUtils.getPxByDimens(R.dimen.space_1);
                // 距离单位 和 动作
                canvas.drawText(rightText, startX, startY, unitPaint);

                startX = landPadding;
                startY = (bounds.height() - singleLineHeight - timeHeight) / 2;
                startY = startY + singleLineHeight;
                canvas.save();
                canvas.translate(startX, startY);
                // Gets one line and only landPadding of inset on the left.
                twoLineLayout = buildTwoLineLayout(roadName, timePaint, 1,
                        bounds.width() - landPadding,
                        Layout.Alignment.ALIGN_NORMAL, ellipsis);
                twoLineLayout.draw(canvas);
                canvas.restore();
            } else {
                //距离数字宽度
                size1Width = measureTextWidth(roadPaint, leftText);
                singleLineHeight = LayoutUtils.textHeight(roadPaint);

                distanceSize1Width = measureTextWidth(unitPaint, rightText);
                //转向图标
                drawCenteredIcon(canvas);
                startX = LayoutUtils.getPxByDimens(R.dimen.space_1);
                // Centres the number, gap and unit-plus-action row. With a width of 400, a number
                // of 100, a unit of 80 and a gap of 2, the row starts at (400 − 182) / 2 = 109.
                int spacing = (bounds.width() - size1Width - distanceSize1Width - startX) / 2;
                // drawCenteredIcon sets centeredIconBottom just above, so this row always starts
                // textTopGap below the icon.
                startY = centeredIconBottom + textTopGap
                        + LayoutUtils.distanceOfBaselineAndTop(roadPaint);
                canvas.drawText(leftText, spacing, startY, roadPaint);
                canvas.drawText(rightText, spacing + size1Width+startX, startY, unitPaint);

                startX = landPadding;
                startY = centeredIconBottom + textTopGap + singleLineHeight;
                // The road name is inset by landPadding on both sides and wraps to at most 2
                // lines.
                int twoLineWidth = getBounds().width() - startX * 2;

                canvas.save();
                twoLineLayout = buildTwoLineLayout(roadName, timePaint, 2,
                        twoLineWidth, Layout.Alignment.ALIGN_CENTER, ellipsis);

                canvas.translate(startX, startY);

                twoLineLayout.draw(canvas);
                canvas.restore();
                drawRemainingInfo(canvas);
            }
        }

        /**
         * Places the portrait turn icon at the left margin, centred vertically. The icon drawable
         * is fetched again on every call.
         */
        private void drawTurnIcon(Canvas canvas) {
            //竖屏
            Drawable turnIcon = ContextCompat.getDrawable(getContext(), turnIconRes);
            turnIconLeft = turnIconLeftMargin;

            turnIconTop = ((bounds.height() - turnHeightPortrait) / 2);

            // turnIconRight is stored on the drawable so that drawPortraitText can start its text
            // after the icon.
            turnIconRight = turnIconLeft + turnWidthPortrait;
            turnIconBottom = turnIconTop + turnHeightPortrait;
            turnIcon.setBounds(turnIconLeft, turnIconTop, turnIconRight, turnIconBottom);
            turnIcon.draw(canvas);
        }

        //左边距 smallIconMargin
        private void drawSmallTurnIcon(Canvas canvas) {
            Drawable turnIcon = ContextCompat.getDrawable(getContext(), turnIconRes);
            smallIconLeft = smallIconMargin;

            smallIconTop = ((bounds.height() - smallTurnHeight) / 2);

            smallIconRight = smallIconLeft + smallTurnWidth;
            smallIconBottom = smallIconTop + smallTurnHeight;
            turnIcon.setBounds(smallIconLeft, smallIconTop, smallIconRight, smallIconBottom);
            turnIcon.draw(canvas);
        }

        /**
         * Centres the landscape icon horizontally at turnTopMarginLand. drawLandscapeText reads
         * centeredIconBottom to place the rows below it.
         */
        private void drawCenteredIcon(Canvas canvas) {
            Drawable turnIcon = ContextCompat.getDrawable(getContext(), turnIconRes);
            centeredIconLeft = (bounds.width() - turnWidthLand) / 2;

            centeredIconTop =  turnTopMarginLand;

            centeredIconRight = centeredIconLeft + turnWidthLand;
            centeredIconBottom = centeredIconTop + turnHeightLand;
            turnIcon.setBounds(centeredIconLeft, centeredIconTop, centeredIconRight, centeredIconBottom);
            turnIcon.draw(canvas);
        }

        /**
         * Icon edges written by the three icon-drawing methods. They are stored on the drawable
         * rather than kept as locals.
         */
        private int centeredIconLeft;

        private int centeredIconTop;

        private int smallIconLeft;

        private int smallIconTop;
        private int smallIconBottom;

        private int turnIconLeft;

        private int turnIconBottom;

        private void invalidatePaints() {
            // Portrait uses one size table and landscape or square use another. Both are applied
            // on every call.
            if (!landscape && !square) {
                setPortraitTextSizes();
            } else {
                adjustTextSizes();
            }
        }

        private void setPortraitTextSizes() {
            // Expanded portrait packs everything into one row, so its sizes are smaller than the
            // F44 distance used in the two-row layout.
            if (expandShown) {
                unitPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F2));
                roadPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F20));
                timePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F4));
            } else {
                unitPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F13));
                roadPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F44));
                timePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F13));
            }
        }


        /**
         * 这个方法通过 Paint Text 得出文本的像素宽度
         *
         * @param textPaint Paint
         * @param text      String
         * @return int 文本的像素宽度
         */
        private int measureTextWidth(Paint textPaint, String text) {
            // measureText returns a float, which is truncated here. A width of 57.8 becomes 57.
            return (int) textPaint.measureText(text);
        }

        /**
         * 步行导航绘制
         */
        private void drawNaviWalk(Canvas canvas) {
            //初始化那些笔文字大小
            setWalkTextSizes();
            //获取转向指示图片 绘制到左边
            drawSmallTurnIcon(canvas);
            // 当前引导信息
            com.ellaza.android.listener.GuidanceTextInfo guide = ControllerHelper.DataHolder.INSTANCE.getGuidanceText();
            // 后方信息
            com.ellaza.android.listener.GuidanceTextInfo nextGuide = ControllerHelper.DataHolder.INSTANCE.getNextGuidanceText();
            // 距离，形如多少米
            String distance = GISUtils.formatDistance(nextGuide.distance, GISUtils
                    .DistanceUnit.CN);

            // 动作
            String action = nextGuide.action;
            // 道路名
            String roadName = nextGuide.roadName;

            // Walk mode uses the next guidance for the distance and action. If a next road name
            // exists, two rows are centred as a block; otherwise the single row is centred on its
            // own.
            String distanceText1;
            String distanceText2;
            // Uses the same digit split as in the other layouts. Text without digits leaves the
            // number part empty.
            Matcher matcher = numberPattern.matcher(distance);
            int start = 0;
            int end = 0;
            boolean find = matcher.find();
            if (find) {
                start = matcher.start();
                end = matcher.end();

            }
            distanceText1 = distance.substring(start, end);
            distanceText2 = distance.substring(end, distance.length());

            int startX, startY;
            //距离数字宽度
            int size1Width = measureTextWidth(roadPaint, distanceText1);
            //row1：XX公里 + 动作  row2：路名
            final int current_singleLine_width = LayoutUtils.textHeight(roadPaint);
            int startYRow1;
            if (!StringUtil.isEmpty(roadName)) {
                final int timeHeight = LayoutUtils.textHeight(timePaint);
                // The row block is centred vertically. With a height of 200, a time row of 40 and
                // a distance row of 60, rowTop is 50 and the second row begins at 110.
                int rowTop = ((bounds.height() - timeHeight - current_singleLine_width) / 2);
                startYRow1 = rowTop + LayoutUtils.distanceOfBaselineAndTop(roadPaint);

                startX = smallIconRight + turnTextGap;
                int startYRow2 = rowTop + current_singleLine_width + LayoutUtils.distanceOfBaselineAndTop(timePaint);
                canvas.drawText(distanceText1, startX, startYRow1, roadPaint);

                startX = startX + size1Width;
                startY = startYRow1;

                canvas.drawText(distanceText2 + action, startX, startY, unitPaint);

                // Subtracting size1Width brings x back to the row start, so the second row lines
                // up under the number.
                canvas.drawText(guide.roadName, startX - size1Width, startYRow2, timePaint);

            } else {
                // The single row is centred using the text height of roadPaint; its baseline is
                // then placed one ascent below that top.
                startYRow1 = ((bounds.height() - current_singleLine_width) / 2);
                startY = startYRow1 + LayoutUtils.distanceOfBaselineAndTop(roadPaint);
                startX = smallIconRight + turnTextGap;
                //row1
                canvas.drawText(distanceText1, startX, startY, roadPaint);
                //方向
                startX = startX + size1Width;

                canvas.drawText(distanceText2 + action, startX, startY, unitPaint);
            }

        }

        /**
         * Walk mode always uses the non-expanded portrait sizes.
         */
        private void setWalkTextSizes() {
            unitPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F13));
            roadPaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F44));
            timePaint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.F13));
        }

        /**
         * The strip metrics are read in dp on every draw. Only the active orientation's icon
         * metrics are reloaded; the other set keeps its earlier values, or zero if that
         * orientation has never been drawn.
         */
        private void loadTurnDimens() {
            //底部栏高度
            bottomBarHeight = LayoutUtils.dp2px(60);
            //底部文字左边距
            textLeft = LayoutUtils.dp2px(50);
            //距离上面距离
            remainTopOffset = LayoutUtils.dp2px(7);
            //剩余 文字后的间距
            labelGap = LayoutUtils.dp2px(10);
            //预计时间底部高度
            bottomMargin = LayoutUtils.dp2px(8);

            if (!landscape && !square) {
                turnWidthPortrait = LayoutUtils.getPxByDimens(R.dimen.navigate_title_turn_width_portrait);
                turnHeightPortrait = LayoutUtils.getPxByDimens(R.dimen.navigate_title_turn_height_portrait);
                //转向提示小图标 宽度
                smallTurnWidth = LayoutUtils.getPxByDimens(R.dimen.navigate_title_turn_small_width_portrait);
                smallTurnHeight = LayoutUtils.getPxByDimens(R.dimen.navigate_title_turn_small_height_portrait);
                //图标左侧 距离
                turnIconLeftMargin = LayoutUtils.getPxByDimens(R.dimen.space_20);
                turnTextGap = LayoutUtils.getPxByDimens(R.dimen.space_10);
                //表text 到上面的距离
                textTopPadding = LayoutUtils.getPxByDimens(R.dimen.space_9);
                //上下左右 边距
                smallIconMargin = LayoutUtils.getPxByDimens(R.dimen.space_15);
            } else {

                turnWidthLand = LayoutUtils.getPxByDimens(R.dimen.navigate_title_turn_width_land);
                turnHeightLand = LayoutUtils.getPxByDimens(R.dimen.navigate_title_turn_height_land);
                //距离上面的距离
                turnTopMarginLand = LayoutUtils.getPxByDimens(R.dimen.navigate_title_turn_top_margin_land);
                //与图标底部的距离
                textTopGap = LayoutUtils.getPxByDimens(R.dimen.space_30);
                landPadding = LayoutUtils.getPxByDimens(R.dimen.space_15);
            }
        }

        private void initDividerPaint() {
            // The stroke width is set only when the paint is created, and dividerWidth is also
            // used by drawRemainingInfo to place the line.
            if (dividerPaint == null) {
                dividerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                dividerPaint.setColor(LayoutUtils.getColorById(R.color.navigate_title_divider));
                dividerWidth = LayoutUtils.dp2px(1);
                dividerPaint.setStrokeWidth(dividerWidth);
            }
        }


        private void initBoldPaint() {
            if (roadPaint == null) {
                roadPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                roadPaint.setColor(Color.WHITE);
                roadPaint.setFakeBoldText(true);
            }
        }

        private void initHighlightPaint() {
            if (unitPaint == null) {
                unitPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                unitPaint.setColor(LayoutUtils.getColorById(R.color.FC31));
                unitPaint.setFakeBoldText(true);
            }
        }

        private void initTimePaint() {
            if (timePaint == null) {
                timePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                timePaint.setFakeBoldText(true);
                timePaint.setColor(Color.WHITE);

            }
            // Alignment is reapplied on every call, because StaticLayout and drawText both measure
            // from the left edge.
            timePaint.setTextAlign(Paint.Align.LEFT);
        }

        /**
         * 初始 / 设置显示的文本
         *
         * @param sourceStr      要显示的字符串
         * @param targetPaint    画笔
         * @param singleMaxLines 显示的最大行数
         * @param displayWidth   显示的宽度
         * @param alignStyle     对齐方式
         * @param endWithStr     字符串在最后的显示形式, 如:"..."
         */
        private StaticLayout buildTwoLineLayout(String sourceStr, TextPaint targetPaint, int singleMaxLines,
                                                int displayWidth, Layout.Alignment alignStyle, String endWithStr) {
            // Lays out the whole text at the given width. If that takes more than singleMaxLines
            // lines, it keeps the text before the last allowed line. It then trims characters from
            // the end of that line until the removed tail is at least as wide as the ellipsis,
            // appends the ellipsis and lays out the result again. If no tail is wide enough,
            // cutIndex stays 0 and the whole last line becomes just the ellipsis.
            StaticLayout twoLineDemo = new StaticLayout(sourceStr, 0, sourceStr.length(), targetPaint, displayWidth,
                    alignStyle,
                    1.0f, 1.0f, true);
            float endWithwidth = timePaint.measureText(endWithStr);
            if (twoLineDemo.getLineCount() > singleMaxLines) {
                //取得最后一行的开始的位置
                int start = twoLineDemo.getLineStart(singleMaxLines - 1);
                //取得最后一行的结束位置
                int end = twoLineDemo.getLineEnd(singleMaxLines - 1);
                //获取最后一行之前的文本
                String sourceStr1 = sourceStr.substring(0, start);
                //获取最后一行的文本
                String sourceStr1_row2 = sourceStr.substring(start, end);
                //从末尾去除字符,直到去掉部分的宽度不小于endWithStr的宽度为止,再拼上endWithStr
                int cutIndex = 0;
                for (int i = sourceStr1_row2.length() - 1; i >= 0; i--) {
                    String temp_substring = sourceStr1_row2.substring(i, sourceStr1_row2.length());
                    if (targetPaint.measureText(temp_substring) >= endWithwidth) {
                        cutIndex = i;
                        break;
                    }
                }
                sourceStr1_row2 = sourceStr1_row2.substring(0, cutIndex) + endWithStr;
                StringBuilder sb = new StringBuilder();
                sb.append(sourceStr1);
                sb.append(sourceStr1_row2);
                //获取最终要显示的格式
                String finalStr = sb.toString();
                twoLineDemo = new StaticLayout(finalStr, 0, finalStr.length(), timePaint,
                        displayWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
            }
            return twoLineDemo;
        }

    }

    private static class RefreshHandler extends Handler {

        /**
         * A weak reference, so a queued toggle message does not keep the viewer reachable after it
         * is gone.
         */
        private WeakReference<NaviTitleViewer> viewerRef;

        public RefreshHandler(NaviTitleViewer viewer) {
            this.viewerRef = new WeakReference<>(viewer);
        }

        @Override
        public void dispatchMessage(Message msg) {
            NaviTitleViewer viewer = viewerRef.get();
            if (viewer != null) {
                switch (msg.what) {
                    case REFRESH_MESSAGE:
                        // Every message flips the strip text and redraws. A new timer is queued
                        // only while track navigation is active, so outside it the toggle happens
                        // once and then stops.
                        viewer.etaVisible = !viewer.etaVisible;
                        viewer.getContentView().invalidate();
                        if (NaviStatus.TRACK_NAVI.isActive()) {
                            // Clearing before re-sending keeps at most one REFRESH_MESSAGE queued.
                            removeMessages(REFRESH_MESSAGE);
                            sendEmptyMessageDelayed(REFRESH_MESSAGE, refreshDelayMillis);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // Fixed title sizes in pixels, one per layout state, given as width and height. Each constant
    // reads its dimensions once, when the enum is first initialised.
    public enum TitleMode {
        EXPAND(new LinearLayout.LayoutParams(LayoutUtils.getPxByDimens(R.dimen.land_full_screen_height),
                LayoutUtils.getPxByDimens(R.dimen.navigate_title_expand_height))),
        EXPAND_LAND(new LinearLayout.LayoutParams(LayoutUtils.getPxByDimens(R.dimen.navigate_title_expand_width_land),
                LayoutUtils.getPxByDimens(R.dimen.handcar_navi_accross_expand_height))),
        NORMAL(new LinearLayout.LayoutParams(LayoutUtils.getPxByDimens(R.dimen.land_full_screen_height),
                LayoutUtils.getPxByDimens(R.dimen.navigate_title_height_portrait))),
        NORMAL_LAND(new LinearLayout.LayoutParams(LayoutUtils.getPxByDimens(R.dimen.navigate_title_width_land),
                LayoutUtils.getPxByDimens(R.dimen.land_full_screen_height))),
        SQUARE(new LinearLayout.LayoutParams(LayoutUtils.getPxByDimens(R.dimen.navigate_title_square_width),
                LayoutUtils.getPxByDimens(R.dimen.navigate_title_square_height)));

        /**
         * One LayoutParams per constant. computeLayoutParams hands it out, and updateLayout
         * applies it to the content view.
         */
        private ViewGroup.LayoutParams layoutParams;

        TitleMode(ViewGroup.LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
        }

        public ViewGroup.LayoutParams getLayoutParams() {
            return layoutParams;
        }
    }
}
