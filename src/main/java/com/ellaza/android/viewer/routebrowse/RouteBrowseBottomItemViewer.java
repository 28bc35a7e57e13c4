/*
 * Shows the selected route as a bottom card whose text is painted by a custom Drawable set as the
 * content view's background, not by child text views. selectRoute is the main path. It reloads the
 * route list from NaviRouteManager, builds a RouteItemInfo from the chosen route and, once the
 * viewer is ready, makes sure a drawable exists for the active layout, sets it as background,
 * passes it the info, and binds the buttons and taps. appear repeats the binding after a layout
 * change and, on first display, selects the manager's current route without notifying listeners. A
 * tap moves to the next route, and a long press toggles the slide state between 1 and 4.
 */
package com.ellaza.android.viewer.routebrowse;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;

import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.listener.ScrollStateListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.route.RouteSegmentBrowseForWalkPage;
import com.ellaza.android.page.route.RouteSegmentBrowsePage;
import com.ellaza.android.manager.NaviRouteManager;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.AlignedTextLayout;
import com.ellaza.android.util.DeviceTypeUtil;
import com.ellaza.android.viewer.BaseBubbleViewer;
import com.ellaza.enavi.ar.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Both layouts are BaseView classes rather than inflated resources; which one is active is checked
 * by name with isTargetLayout.
 */
@ViewerSetting(layoutClasses = {BaseView.class, BaseView.class})
public class RouteBrowseBottomItemViewer extends BaseBubbleViewer {
    
    // One drawable per orientation, created lazily and kept, so switching back to a layout reuses
    // its drawable.
    private RouteItemDrawable portraitDrawable;
    private RouteItemDrawable landscapeDrawable;
    // Null until selectRoute succeeds or setItem is called; while it is null the drawable paints
    // nothing.
    private RouteItemInfo item;

    @Override
    public void appear() {
        // The order matters: refreshDrawable dereferences the drawable for the current layout,
        // which is null unless ensureDrawable has run for it, and bindDrawable must set that same
        // object as background.
        if (isLayoutChange()) {
            ensureDrawable();
            bindDrawable();
            refreshDrawable();
            // a turned card is a new view: it takes the buttons and the taps again
            if (item != null) {
                // Clicks are rebound only when there is an item, so a new card gets its buttons
                // once a route is known.
                bindClicks();
            }
        }
        // On first display the current route is selected with notify false, so no item-click
        // callback fires just from opening the card.
        if (item == null) {
            selectRoute(NaviRouteManager.getInstance().getCurrentIndex(), false);
        }
    }

    // Any layout that is neither landscape nor portrait falls back to the portrait slot with
    // MODE_DEFAULT, which draw handles as portrait. The two share the slot, so whichever mode
    // creates it first is kept.
    private void ensureDrawable() {
        if (isTargetLayout("layout_landscape")) {
            if (landscapeDrawable == null) {
                landscapeDrawable = new RouteItemDrawable(RouteItemDrawable.MODE_LANDSCAPE);
            }
        } else if (isTargetLayout("layout_portrait")) {
            if (portraitDrawable == null) {
                portraitDrawable = new RouteItemDrawable(RouteItemDrawable.MODE_PORTRAIT);
            }
        } else {
            // 默认.
            if (portraitDrawable == null) {
                portraitDrawable = new RouteItemDrawable(RouteItemDrawable.MODE_DEFAULT);
            }
        }
    }

    // Everything except landscape uses portraitDrawable, matching the fallback in ensureDrawable.
    private void bindDrawable() {
        if (isTargetLayout("layout_landscape")) {
            DeviceTypeUtil.setBackground(getContentView(), landscapeDrawable);
        } else {
            DeviceTypeUtil.setBackground(getContentView(), portraitDrawable);
        }
    }

    // Requires ensureDrawable to have run for the active layout; the drawable for the other
    // orientation is left with its old info.
    private void refreshDrawable() {
        if (isTargetLayout("layout_landscape")) {
            landscapeDrawable.setInfo(item);
        } else {
            portraitDrawable.setInfo(item);
        }
    }
    
    // Replaces only the shown info. selected and the adapter are not touched, so the next tap
    // still advances from the last selected index.
    public void setItem(RouteItemInfo item) {
        this.item = item;
        refreshDrawable();
    }

    public interface OnItemClickListener {
        void onItemClick(RouteListAdapter.RouteItem item, int newPos, int oldPos);
    }

    public interface OnAvoidClickListener {
        void onAvoidClick();
    }

    // The route list: the item shown is the selected route's; a tap shows the next route and a
    // long press opens the avoid menu. Slide state 1 is collapsed, 4 expanded.
    private final RouteListAdapter adapter = new RouteListAdapter();
    private OnItemClickListener onItemClickListener;
    private OnAvoidClickListener onAvoidClickListener;
    private ScrollStateListener scrollStateListener;
    // Index into the adapter of the shown route; it starts at 0 and changes only in selectRoute.
    private int selected;
    // 1 is collapsed and 4 is expanded; only the long press changes it.
    private int slideState = 1;

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnAvoidClickListener(OnAvoidClickListener listener) {
        onAvoidClickListener = listener;
    }

    public void setScrollStateListener(ScrollStateListener listener) {
        scrollStateListener = listener;
    }

    public int getSlideState() {
        return slideState;
    }

    /** Shows the route at index; with notify the item listener hears of it. */
    public void selectRoute(int index, boolean notify) {
        // The adapter is reloaded from the manager on every call, so the range check below uses
        // the current route count. With no routes, every index is rejected.
        adapter.setRoutes(NaviRouteManager.getInstance().getRouteInfos());
        // An out-of-range index returns early and leaves item, selected and the listeners
        // untouched.
        if (index < 0 || index >= adapter.getItemCount()) {
            return;
        }
        int old = selected;
        selected = index;
        RouteInfo2 route = adapter.getItem(index).getRoute();
        // Traffic lights and toll are passed as 0, so the card shows neither the light icon nor a
        // toll. The constructor immediately splits the duration and distance texts.
        item = new RouteItemInfo(TimeUtils.formatDurationRoundedUp(route.getEstimateTime()),
                GISUtils.formatDistance(route.getLength(), GISUtils.DistanceUnit.CN), 0, 0);
        item.setLabel(route.getRouteName());
        item.setSelected(true);
        // When the viewer is not ready, only item and selected change; the drawable is bound later
        // through appear.
        if (isReady()) {
            ensureDrawable();
            bindDrawable();
            refreshDrawable();
            bindClicks();
        }
        if (notify && onItemClickListener != null) {
            // The listener gets the new and previous index. When the same index is selected again,
            // both are equal.
            onItemClickListener.onItemClick(adapter.getItem(index), index, old);
        }
    }

    // The button row. It is kept so addActions can tell whether it is already attached to the
    // current card.
    private android.widget.LinearLayout actions;

    /** The card's buttons at its bottom end, below its text: the route's segments, simulated navigation and navigation. */
    private void addActions() {
        // The content view must be a ViewGroup. A row already attached to this card is reused; a
        // new card, such as after a layout change, gets a fresh row.
        android.view.ViewGroup card = (android.view.ViewGroup) getContentView();
        if (actions != null && actions.getParent() == card) {
            return;
        }
        actions = new android.widget.LinearLayout(getContext());
        // The walk check runs when the button is tapped, not when the row is built, so the page
        // opened follows the navigation status at tap time.
        addAction("路段", () -> PageManager.go(NaviStatus.NAVI_WALK.isActive() ? new RouteSegmentBrowseForWalkPage() : new RouteSegmentBrowsePage()));
        addAction("模拟导航", () -> NaviStatusController.InstanceHolder.INSTANCE.startSimulateNavi());
        addAction("开始导航", () -> NaviStatusController.InstanceHolder.INSTANCE.startNavi());
        // FrameLayout params with END and BOTTOM gravity put the row in the card's bottom end
        // corner when the card lays out children as a FrameLayout does.
        card.addView(actions, new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.END | android.view.Gravity.BOTTOM));
    }

    private void addAction(String text, final Runnable action) {
        android.widget.TextView button = new android.widget.TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        // The padding is in raw pixels, not dp, so its visible size depends on screen density.
        button.setPadding(24, 6, 24, 6);
        button.setOnClickListener(v -> action.run());
        actions.addView(button);
    }

    // Setting the listeners replaces the earlier ones, so repeated calls never stack duplicate
    // handlers.
    private void bindClicks() {
        addActions();
        getContentView().setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                int count = adapter.getItemCount();
                if (count > 0) {
                    // The index wraps: with 3 routes and selected 2, (2 + 1) % 3 = 0 goes back to
                    // the first route, and notify true tells the item listener.
                    selectRoute((selected + 1) % count, true);
                }
            }
        });
        getContentView().setOnLongClickListener(new android.view.View.OnLongClickListener() {
            @Override
            public boolean onLongClick(android.view.View v) {
                // Each long press flips between 1 and 4 and reports every change. The avoid
                // listener runs only on the change to 4, and returning true consumes the press.
                slideState = slideState == 1 ? 4 : 1;
                if (scrollStateListener != null) {
                    scrollStateListener.onStateChanged(slideState);
                }
                if (onAvoidClickListener != null && slideState == 4) {
                    onAvoidClickListener.onAvoidClick();
                }
                return true;
            }
        });
    }


    // Paints a RouteItemInfo in landscape or portrait style with AlignedTextLayout. It learns its
    // size only from onBoundsChange, so width and height are 0 until bounds are set.
    private static class RouteItemDrawable extends SimpleDrawable {
        /**
         * 竖屏模式.
         */
        public static final int MODE_PORTRAIT = 0;
        /**
         * 横屏模式.
         */
        public static final int MODE_LANDSCAPE = 2;
        /**
         * 默认模式.
         */
        public static final int MODE_DEFAULT = 3;
        
        /**
         * Source-only marker on the mode parameter. It has no elements and does not restrict the
         * int passed.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface RouteItemMode {
        
        
        }

        private int mode;
        private RouteItemInfo info;
        private int width;
        private int height;
        private TextPaint textPaint;
        private AlignedTextLayout.TextBuilder textLayout;
        /**
         * Resolved once per drawable when it is constructed.
         */
        private int highlightColor = LayoutUtils.getColorById(R.color.BC2);

        public RouteItemDrawable(@RouteItemDrawable.RouteItemMode int mode) {
            this.mode = mode;
            initPaint();
        }

        private void initPaint() {
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            // Built while width is still 0; each draw resets the outer width from the current
            // bounds.
            textLayout = new AlignedTextLayout.TextBuilder(textPaint, AlignedTextLayout.CENTER, 3, 1.4f, width);
        }

        public void setInfo(RouteItemInfo info) {
            this.info = info;
            invalidateSelf();
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            this.width = bounds.width();
            this.height = bounds.height();
        }

        @Override
        public void draw(Canvas canvas) {
            // Nothing is drawn until setInfo supplies non-null info.
            if (info == null) {
                return;
            }
            
            if (mode == MODE_LANDSCAPE) {
                drawLandscape(canvas);
            } else {
                drawPortrait(canvas);
            }
        }

        /**
         * 绘制横屏.
         */
        private void drawLandscape(Canvas canvas) {
            // Only landscape fills a background, in the highlight colour when selected and
            // transparent otherwise.
            canvas.drawColor(info.isSelected() ? highlightColor : Color.TRANSPARENT);
            textLayout.clear();
            textLayout.setAlign(AlignedTextLayout.LEFT_CENTER);
            textLayout.setOuterWidth(this.width);
            if (!info.isHidden()) {
                textLayout.appendText(info.getLabel() + "\n")
                .absoluteSize(LayoutUtils.getPxByDimens(com.ellaza.navipreview.R.dimen.F9)).color(Color.WHITE);
            }

            // 时长.
            String durationText = "";
            // Hours and minutes are joined with their units: hours "1" and minutes "25" give
            // "1小时25分钟", and empty hours give just "25分钟".
            if (!TextUtils.isEmpty(info.getHours())) {
                durationText = info.getHours() + "小时";
            }
            if (!TextUtils.isEmpty(info.getMinutes())) {
                durationText = durationText + info.getMinutes() + "分钟";
            }
            textLayout.appendStyledText(durationText + "\n", true)
            .absoluteSize(LayoutUtils.getPxByDimens(com.ellaza.navipreview.R.dimen.F12)).color(Color.WHITE);

            // 里程 + 红绿灯 + 过路费
            textLayout.appendText(info.getDistanceText() + "    ")
            .absoluteSize(LayoutUtils.getPxByDimens(com.ellaza.navipreview.R.dimen.F15)).color(Color.WHITE);
            String secondLine = "";
            // The light icon and count appear only for a positive count. With no lights and a toll
            // of 12, secondLine is "    ¥ 12".
            if(info.getTrafficLights()>0){
                textLayout.appendDrawableWidth(com.ellaza.navipreview.R.drawable.traffic_icon_land,
                        LayoutUtils.getPxByDimens(com.ellaza.navipreview.R.dimen.F15),
                        LayoutUtils.getPxByDimens(com.ellaza.navipreview.R.dimen.F15));
                secondLine = " " + info.getTrafficLights();
            }
            if (info.getToll()>0) {
                secondLine = secondLine + "    ¥ " + info.getToll();
            }
            textLayout.appendText(secondLine)
            .absoluteSize(LayoutUtils.getPxByDimens(com.ellaza.navipreview.R.dimen.F15)).color(Color.WHITE);

            // 绘制文本.
            AlignedTextLayout alignedTextLayout = new AlignedTextLayout(textLayout);
            // The builder is cleared at the start and end of each draw, so text never carries over
            // between frames.
            textLayout.clear();

            // The text block is placed 15dp from the left edge and centred vertically.
            alignedTextLayout.alignAt(new android.graphics.Point(LayoutUtils.dp2px(15.0F), height / 2));
            alignedTextLayout.draw(canvas);
            
            // 绘制选中标记和分隔条
            textPaint.setColor(Color.WHITE);
            // Three dots are drawn at the right edge when selected. With padding and radius both
            // r, itemsHeight is 8r and top is (height - 8r) / 2, giving centres at top, top + 3r
            // and top + 6r.
            if (info.isSelected()) {
                int verticalPadding = LayoutUtils.getPxByDimens(com.ellaza.navipreview.R.dimen.OM11);
                int radius = LayoutUtils.getPxByDimens(com.ellaza.navipreview.R.dimen.OM11);
                
                int right = width - LayoutUtils.getPxByDimens(com.ellaza.navipreview.R.dimen.simple_switch_margin_right);
                
                int itemsHeight = verticalPadding * 2 + radius * 6;
                int top = (height - itemsHeight) / 2;
                for (int i = 0; i < 3; i ++) {
                    canvas.drawCircle(right, top + i * verticalPadding + i * radius * 2, radius, textPaint);
                }
            }
            textPaint.setColor(LayoutUtils.getColorById(com.ellaza.navipreview.R.color.LC6));
            textPaint.setStrokeWidth(LayoutUtils.getPxByDimens(com.ellaza.navipreview.R.dimen.land_title_item_divider));
            // The divider runs the full width along the bottom edge of the bounds, in colour LC6.
            canvas.drawLine(0, height, this.width, height, textPaint);
        }

        /**
         * 竖屏模式绘制.
         */
        private void drawPortrait(Canvas canvas) {
            // Portrait fills no background; selection shows only as the highlight colour on every
            // text run.
            textLayout.clear();
            textLayout.setAlign(AlignedTextLayout.CENTER);
            textLayout.setOuterWidth(width);
            if (!info.isHidden()) {
                textLayout.appendText(info.getLabel() + "\n")
                .absoluteSize(LayoutUtils.getPxByDimens(com.ellaza.navipreview.R.dimen.F9))
                .color(info.isSelected() ? highlightColor
                        : LayoutUtils.getColorById(com.ellaza.navipreview.R.color.FC4));
            }

            // 时长.
            String durationText = "";
            if (!TextUtils.isEmpty(info.getHours())) {
                durationText = info.getHours() + "小时";
            }
            if (!TextUtils.isEmpty(info.getMinutes())) {
                durationText = durationText + info.getMinutes() + "分钟";
            }
            textLayout.appendStyledText(durationText + "\n", true)
            .absoluteSize(LayoutUtils.getPxByDimens(com.ellaza.navipreview.R.dimen.F16))
            .color(info.isSelected() ? highlightColor
                    : LayoutUtils.getColorById(com.ellaza.navipreview.R.color.FC29));

            // 里程 + 红绿灯 + 过路费
            String textEveryThing = info.getDistanceText() + "   ";
            textLayout.appendText(textEveryThing)
            .absoluteSize(LayoutUtils.getPxByDimens(com.ellaza.navipreview.R.dimen.F9))
            .color(info.isSelected() ? highlightColor
                    : LayoutUtils.getColorById(com.ellaza.navipreview.R.color.FC29));


            String secondLine = "";
            String sLight = "";
            String sToll = "";
            // The toll text is prepared first because the overflow check measures distance, lights
            // and toll together.
            if (info.getToll() > 0) {
                sToll = "   ¥ " + info.getToll();
            }
            if (info.getTrafficLights() > 0) {
                sLight = " " + info.getTrafficLights();
                // 需要换行
                if (isTextOverflow(textEveryThing, sLight, info.isSelected(), sToll)) {
                    sLight = "";
                } else {
                    textLayout.appendDrawableWidth(info.isSelected() ? com.ellaza.navipreview.R.drawable.traffic_icon_select
                            : com.ellaza.navipreview.R.drawable.traffic_icon_nomal,
                            LayoutUtils.getPxByDimens(com.ellaza.navipreview.R.dimen.F9),
                            LayoutUtils.getPxByDimens(com.ellaza.navipreview.R.dimen.F9));
                }
            }
            secondLine = secondLine + sLight;
            if (info.getToll() > 0) {
                secondLine = secondLine + sToll;
            }
            textLayout.appendText(secondLine)
            .absoluteSize(LayoutUtils.getPxByDimens(com.ellaza.navipreview.R.dimen.F9))
            .color(info.isSelected() ? highlightColor
                    : LayoutUtils.getColorById(com.ellaza.navipreview.R.color.FC29));

            // 绘制文本.
            AlignedTextLayout alignedTextLayout = new AlignedTextLayout(textLayout);
            textLayout.clear();

            alignedTextLayout.alignAt(new android.graphics.Point(width / 2, height / 2));
            alignedTextLayout.draw(canvas);
        }

        /**
         * Measures text1 + text2 + text3 with a new Paint at size F9, then adds the light icon's
         * intrinsic width when text2 is non-empty, plus 3px. For example, width 300, icon 20 and
         * text 280 give 303 >= 300, which is true. Before bounds are known, width is 0 and the
         * result is always true.
         */
        private boolean isTextOverflow(String text1, String text2, boolean isSelected,
                String text3) {
            StringBuilder result = new StringBuilder();
            result.append(text1);
            
            int drawableWidth = 0;
            if (!TextUtils.isEmpty(text2)) {
                int drawable = isSelected ? com.ellaza.navipreview.R.drawable.traffic_icon_select
                        : com.ellaza.navipreview.R.drawable.traffic_icon_nomal;

                drawableWidth = ContextCompat.getDrawable(GlobalUtil.getContext(), drawable).getIntrinsicWidth();
                result.append(text2);
            }
            
            if (!TextUtils.isEmpty(text3)) {
                result.append(text3);
            }

            Paint p = new Paint();
            p.setTextSize(LayoutUtils.getPxByDimens(com.ellaza.navipreview.R.dimen.F9));

            return (drawableWidth + (int)p.measureText(result.toString()) + 3 >= width);
        }
    }
    
    // Holds one route's display data. The constructor splits the duration and distance texts into
    // parts that the drawable and callers read back.
    public static class RouteItemInfo {
        private static final Pattern INTEGER_PATTERN = Pattern.compile("\\d+");
        /**
         * An integer with an optional fraction, so "12.5" matches as one number.
         */
        private static final Pattern DECIMAL_PATTERN = Pattern.compile("\\d+(\\.\\d+)?");
        
        private String label;
        private String distanceText;
        private boolean selected;
        private int trafficLights;
        private int toll;
        private String durationText;
        private boolean hidden;

        /**
         * 时长: 小时.
         */
        private String hours;
        /**
         * 时长: 分钟.
         */
        private String minutes;

        /**
         * 距离: 数值.
         */
        private String distanceValue;

        /**
         * 距离: 单位.
         */
        private String distanceUnit;
        
        /**
         * 高亮.
         */
        private boolean highlighted;


        public RouteItemInfo(String durationText, String distanceText, int trafficLights, int toll) {
            this.durationText = durationText;
            this.distanceText = distanceText;
            this.trafficLights = trafficLights;
            this.toll = toll;
            
            parseDuration();
            parseDistance();
        }

        /**
         * @return the label
         */
        public String getLabel() {
            return label;
        }

        /**
         * @param label
         *            the label to set
         */
        public void setLabel(String label) {
            this.label = label;
        }

        /**
         * 解析时长数值.
         */
        private void parseDuration() {
            // Needs at least one integer in durationText; with none, get(0) throws
            // IndexOutOfBoundsException. "1小时25分钟" gives hours "1" and minutes "25", and "40分钟"
            // gives minutes "40". Three or more numbers put only the first into minutes.
            hours = "";
            minutes = "";
            Matcher matcher = INTEGER_PATTERN.matcher(durationText);
            List<String> intData = new ArrayList<>();
            while(matcher.find()) {
                intData.add(matcher.group());
            }
            if (intData.size() == 2) {
                hours = intData.get(0);
                minutes = intData.get(1);
            } else {
                minutes = intData.get(0);
            }
        }

        /**
         * 解析距离数值.
         */
        private void parseDistance() {
            // The last number found wins, and the unit is everything after it: "12.5公里" gives
            // value "12.5" and unit "公里". With no number, the value is empty and the unit is the
            // whole text.
            distanceValue = "";
            int index = 0;
            Matcher matcher = DECIMAL_PATTERN.matcher(distanceText);
            while(matcher.find()) {
                distanceValue = matcher.group();
                index = matcher.end();
            }
            this.distanceUnit = distanceText.substring(index);
        }
        
        /**
         * 获取时间文本.
         */
        public String getDurationText() {
            return durationText;
        }

        /**
         * @return the distanceText
         */
        public String getDistanceText() {
            return distanceText;
        }

        /**
         * @return the trafficLights
         */
        public int getTrafficLights() {
            return trafficLights;
        }

        /**
         * @return the toll
         */
        public int getToll() {
            return toll;
        }

        /**
         * @return the selected
         */
        public boolean isSelected() {
            return selected;
        }

        /**
         * @param selected
         *            the selected to set
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * @return the hours
         */
        public String getHours() {
            return hours;
        }

        /**
         * @return the minutes
         */
        public String getMinutes() {
            return minutes;
        }

        /**
         * @return the distanceValue
         */
        public String getDistanceValue() {
            return distanceValue;
        }

        /**
         * @return the distanceUnit
         */
        public String getDistanceUnit() {
            return distanceUnit;
        }

        /**
         * @return the highlighted
         */
        public boolean isHighlighted() {
            return highlighted;
        }

        /**
         * @param highlighted
         *            the highlighted to set
         */
        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }

        /**
         * @return the hidden
         */
        public boolean isHidden() {
            // When true, both draw modes leave out the label line.
            return hidden;
        }

        /**
         * @param hidden
         *            the hidden to set
         */
        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

    }
}
