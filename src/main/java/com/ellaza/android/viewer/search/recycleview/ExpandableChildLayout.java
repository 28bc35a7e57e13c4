/*
 * A search-result row that shows a header area, a grid of text labels below it, an optional "go
 * here" button at the right and an optional expand/collapse button. Callers call updateMode to set
 * the orientation-dependent sizes and column count, and setData to supply the background's section
 * provider and the label strings. Both paths end in updateChildren, which reuses or creates one
 * child view per visible label. onMeasure and onLayout then place the labels row by row, starting
 * below getSuggestedMinimumHeight. Orientation reaches the child drawables as an extra landscape
 * drawable state, and the expanded flag reaches the expand icon as the activated state.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.util.AlignedTextLayout;
import com.ellaza.android.viewer.search.drawable.SearchItemDrawable;
import com.ellaza.android.viewer.search.item.PoiItem2;
import com.ellaza.navipreview.R;

import java.util.ArrayList;

/**
 * Labels sit in a grid of equal-width cells. The navi and expand buttons are extra children kept
 * outside the childViews list, so layout positions them separately.
 */
public class ExpandableChildLayout extends ViewGroup {
    /**
     * Created by the first applyPoiData call. onMeasure and onLayout use it without a null check,
     * so setData must run before the first measure.
     */
    private SearchItemDrawable itemBackground;
    
    private View.OnClickListener itemClickListener;
    private View.OnClickListener naviClickListener;
    private OnExpandClickListener expandClickListener;
    private OnChildClickListener childClickListener;
    
    private ChildItemView naviButton, expandButton;
    private ArrayList<ChildItemView> childViews = new ArrayList<>();
    
    private String[] labels;
    /**
     * Stays false until the first updateMode call, which forces a full update whatever values are
     * passed.
     */
    private boolean dirty = false;
    private boolean landscape = false, expanded = false;
    /**
     * columns becomes 3 in portrait and 2 in landscape once updateDimensions runs. childCount is
     * how many labels are currently shown and is recomputed in updateChildren.
     */
    private int columns = 3, childCount;
    /**
     * Every size here except leftPadding stays zero until updateMode has run updateDimensions.
     */
    private int itemHeight, verticalGap, horizontalGap, rightMargin, leftPadding = LayoutUtils.dp2px(15);
    
    /**
     * Reused on every layout pass. After the label loop its bottom is the lowest edge of any shown
     * label, or 0 if no label is shown.
     */
    private Rect childBounds = new Rect();
    
    public ExpandableChildLayout(Context context) {
        super(context);
        // A click on the row itself, outside any child, is forwarded to the item listener with
        // this layout as the view.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onClick(v);
            }
        });
    }
    
    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        // The row background is installed through super.setBackgroundDrawable in applyPoiData,
        // which bypasses this override; this override throws on every call.
        throw new RuntimeException("Stub!");
    }
    
    /**
     * One-element state set merged into a view's drawable state while in landscape, so backgrounds
     * can react to orientation.
     */
    private static final int LANDSCAPE_STATE_SET[] = {R.attr.state_landscape};
    
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // The extra slot requested from super makes room for the merged landscape state in the
        // returned array.
        return landscape ? mergeDrawableStates(super.onCreateDrawableState(extraSpace + 1), LANDSCAPE_STATE_SET)
                : super.onCreateDrawableState(extraSpace);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The background is given the full offered width before the height is worked out.
        itemBackground.setAvailableWidth(MeasureSpec.getSize(widthMeasureSpec));
        
        int desired = getSuggestedMinimumHeight();
        // The label rows add (childCount - 1) / columns full rows plus one item height. For 5
        // labels in portrait (3 columns, 24dp items, 10dp gap) that is 1 * 34 + 24 = 58dp below
        // the header.
        if (hasChildren())
            desired += (childCount - 1) / columns * (itemHeight + verticalGap) + itemHeight;
        // A landscape expand button sits below the grid and gets 27dp. Otherwise 15dp of bottom
        // space is added whenever labels are shown.
        if (landscape && hasExpandButton())
            desired += LayoutUtils.dp2px(27);
        else if (hasChildren())
            desired += LayoutUtils.dp2px(15);
        
        // Width always follows the parent's spec; only the height is computed from content.
        int width = getDefaultSize(0, widthMeasureSpec);
        setMeasuredDimension(width, getDefaultSize(desired, heightMeasureSpec));
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        {
            // Column width shares what is left after the right margin and the gaps between
            // columns. For example, with r - l = 360, rightMargin 75, horizontalGap 8 and 3
            // columns, w = (360 - 75 - 16) / 3 = 89. Positions are recomputed on every layout
            // pass.
            int w = ((r - l) - rightMargin - (columns - 1) * horizontalGap) / columns, h = itemHeight;
            // Labels start at leftPadding, just below the header area, whose height is the
            // suggested minimum height.
            int x = leftPadding, y = getSuggestedMinimumHeight();
            childBounds.left = x;
            childBounds.top = y;
            // Right and bottom start at 0 so that the union calls in layoutChild grow them to the
            // far corner of the shown labels.
            childBounds.right = 0;
            childBounds.bottom = 0;
            for (int i = 0; i < childViews.size(); i++) {
                layoutChild(i, w, h, childBounds);
            }
            // The navi button fills a 60dp strip at the right edge, from the top down to where the
            // labels start, and the background is told to leave that width out.
            if (hasNaviButton()) {
                int naviW = LayoutUtils.dp2px(60);
                naviButton.layout((r - l) - naviW, 0, r - l, y);
                itemBackground.setRightInset(naviW);
            } else
                itemBackground.setRightInset(-1);
            if (hasExpandButton()) {
                if (landscape) {
                    // In landscape the expand button spans the full width, from 5dp below the
                    // lowest label to the bottom of the measured height.
                    expandButton.layout(0, childBounds.bottom + LayoutUtils.dp2px(5), r - l, getMeasuredHeight());
                } else {
                    int x2 = (r - l) - LayoutUtils.dp2px(20);
                    int w2 = LayoutUtils.dp2px(24), h2 = LayoutUtils.dp2px(15);
                    // The button spans w2 + 2*h2 = 54dp by 24dp, with its right edge 5dp inside the
                    // view's right edge.
                    // It is top-aligned with the first row of labels, inside the right margin.
                    expandButton.layout(x2 - w2 - h2, y, x2 + h2, y + w2);
                }
            }
        }
    }
    
    /**
     * Places the label at index childIndex in row childIndex / columns and column childIndex %
     * columns. For index 4 with 3 columns it goes to row 1, column 1: x = left + (w +
     * horizontalGap) and y = top + (h + verticalGap). Hidden children keep their old position and
     * do not grow bounds.
     */
    private void layoutChild(int childIndex, int w, int h, Rect bounds) {
        View child = childViews.get(childIndex);
        if (child.isShown()) {
            int x = bounds.left + (childIndex % columns) * (w + horizontalGap);
            int y = bounds.top + (childIndex / columns) * (h + verticalGap);
            int r = x + w, b = y + h;
            child.layout(x, y, r, b);
            bounds.union(r, b);
        }
    }
    
    private boolean hasChildren() {
        return childCount > 0;
    }
    
    private boolean hasNaviButton() {
        return naviButton != null && naviButton.isShown();
    }
    
    private boolean hasExpandButton() {
        return expandButton != null && expandButton.isShown();
    }
    
    /**
     * Applies the orientation and the navi flag. The first call always runs the full update; later
     * calls do work only when a value changes. An orientation change recomputes sizes and drawable
     * state before the labels are refreshed, so updateChildren sees the new column count.
     */
    public void updateMode(boolean landscape, boolean showNavi) {
        boolean shouldUpdate = false;
        if (this.landscape != landscape || !dirty) {
            this.landscape = landscape;
            dirty = shouldUpdate = true;
            updateDimensions();
            refreshDrawableState();
        }
        // On the first call dirty has just been set above, so showNavi is only rewritten here when
        // it differs, which gives the same result.
        if (this.showNavi != showNavi || !dirty) {
            this.showNavi = showNavi;
            dirty = shouldUpdate = true;
        }
        if (shouldUpdate) {
            updateNaviButton();
            updateChildren();
        }
    }
    
    /**
     * In portrait the 75dp right margin keeps labels clear of the expand button, which onLayout
     * places from 59dp to 5dp inside the right edge.
     */
    private void updateDimensions() {
        horizontalGap = landscape ? LayoutUtils.dp2px(15) : LayoutUtils.dp2px(8);
        verticalGap = landscape ? LayoutUtils.dp2px(5) : LayoutUtils.dp2px(10);
        rightMargin = landscape ? LayoutUtils.dp2px(30) : LayoutUtils.dp2px(75);
        itemHeight = landscape ? LayoutUtils.dp2px(25) : LayoutUtils.dp2px(24);
        columns = landscape ? 2 : 3;
    }
    
    private boolean showNavi = false;
    
    /**
     * The navi button is created once, on first need, and afterwards only shown or hidden. It
     * appears only in portrait with showNavi set, and its click goes to naviClickListener when one
     * is set.
     */
    private void updateNaviButton() {
        if (showNavi && !landscape) {
            if (naviButton == null) {
                naviButton = new ChildItemView(getContext());
                naviButton
                        .setBackgroundDrawable(new LayerDrawable(new Drawable[] {
                                GlobalUtil.getContext().getResources()
                                        .getDrawable(R.drawable.poi_item_gohere_bg),
                                new GoHereDrawable()}));
                naviButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (naviClickListener != null) {
                            naviClickListener.onClick(v);
                        }
                    }
                });
                // Added as an ordinary child, so its clicks are handled apart from the row's own
                // click listener.
                addView(naviButton);
            }
            naviButton.setVisibility(VISIBLE);
        } else if (naviButton != null)
            naviButton.setVisibility(GONE);
    }
    
    /**
     * Stores the labels and the expanded flag, points the background at the new data, then
     * rebuilds the labels. The labels array is kept and read again by later updateMode calls,
     * collapse calls and expand clicks.
     */
    public void setData(PoiItem2 data, String[] labels, boolean expandedState) {
        this.labels = labels;
        this.expanded = expandedState;
        applyPoiData(data);
        updateChildren();
    }
    
    /**
     * Returns to the collapsed state without notifying expandClickListener.
     */
    public void collapse() {
        expanded = false;
        updateChildren();
    }
    
    private void applyPoiData(PoiItem2 data) {
        // The background layers are built only once; later calls just replace the section provider
        // on the existing SearchItemDrawable.
        boolean firstly = itemBackground == null;
        if (firstly) {
            itemBackground = new SearchItemDrawable();
        }
        itemBackground.setSectionProvider(data);
        if (firstly) {
            super.setBackgroundDrawable(new LayerDrawable(new Drawable[] {
                    GlobalUtil.getContext().getResources().getDrawable(R.drawable.poi_item_bg),
                    itemBackground}));
        }
    }
    
    /**
     * Does nothing until setData supplies labels. Collapsed shows one row of at most columns
     * labels; expanded shows up to MAX_EXPANDED_COUNT. With 7 labels in portrait, collapsed shows
     * 3 and expanded shows 7; with 20 labels, expanded shows 12.
     */
    private void updateChildren() {
        if (labels == null)
            return;
        childCount = expanded ? Math.min(labels.length, MAX_EXPANDED_COUNT) : Math.min(
                labels.length, columns);
        // The expand button is refreshed first, so it reflects the current expanded flag and
        // column count.
        updateExpandButton();
        // Loops to the larger of the needed count and the pool size, so views left over from an
        // earlier, longer list are hidden with GONE rather than removed.
        for (int i = 0, max = Math.max(childCount, childViews.size()); i < max; i++) {
            if (i < childCount) {
                LabelDrawable labelDrawable;
                if (i >= childViews.size()) {
                    labelDrawable = new LabelDrawable();
                    ChildItemView child = new ChildItemView(getContext());
                    // The tag holds the label drawable so that a reused view can find its text
                    // target again.
                    child.setTag(labelDrawable);
                    child.setBackgroundDrawable(new LayerDrawable(new Drawable[] {
                            GlobalUtil.getResources().getDrawable(R.drawable.poi_item_child_bg),
                            labelDrawable}));
                    // The captured position is the view's index in childViews, which stays fixed
                    // because views are only appended, never removed.
                    child.setOnClickListener(new ChildClickListener(i));
                    child.setLandscape(landscape);
                    // Each label copies this row's selected state at the moment of the update.
                    child.setSelected(isSelected());
                    childViews.add(child);
                    addView(child);
                } else {
                    ChildItemView child = childViews.get(i);
                    labelDrawable = (LabelDrawable) child.getTag();
                    child.setLandscape(landscape);
                    child.setSelected(isSelected());
                    child.setVisibility(VISIBLE);
                }
                // The text is written straight into the field that LabelDrawable.draw reads.
                labelDrawable.text = labels[i];
            } else {
                childViews.get(i).setVisibility(GONE);
            }
        }
    }
    
    private static final int MAX_EXPANDED_COUNT = 12;
    
    private class ChildClickListener implements View.OnClickListener {
        private final int position;
        
        public ChildClickListener(int position) {
            this.position = position;
        }
        
        @Override
        public void onClick(View v) {
            // Reports the index captured at creation. The listener is called directly, so
            // setOnChildClickListener must have been called before any label is clicked.
            childClickListener.onChildClick(position);
        }
    }
    
    private void updateExpandButton() {
        // The button is needed only when there are more labels than fit in one collapsed row.
        if (labels.length > columns) {
            if (expandButton == null) {
                expandButton = new ChildItemView(getContext());
                expandButton.setBackgroundDrawable(new LayerDrawable(new Drawable[] {
                        GlobalUtil.getContext().getResources()
                                .getDrawable(R.drawable.poi_item_expand_bg),
                        new ExpandIconDrawable()}));
                expandButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the state and reports the new value, then rebuilds the labels,
                        // which also updates this button's activated state.
                        expanded = !expanded;
                        if (expandClickListener != null) {
                            expandClickListener.onExpandChanged(expanded);
                        }
                        updateChildren();
                    }
                });
                addView(expandButton);
            }
            expandButton.setLandscape(landscape);
            // The activated state drives ExpandIconDrawable's choice between the expand icon and
            // the shrink icon.
            expandButton.setActivated(expanded);
            expandButton.setVisibility(VISIBLE);
        } else if (expandButton != null)
            expandButton.setVisibility(GONE);
    }
    
    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }
    
    public void setOnNaviClickListener(View.OnClickListener listener) {
        this.naviClickListener = listener;
    }
    
    public void setOnExpandClickListener(OnExpandClickListener listener) {
        this.expandClickListener = listener;
    }
    
    public void setOnChildClickListener(OnChildClickListener listener) {
        this.childClickListener = listener;
    }
    
    /**
     * Called after the expand button has flipped the flag but before the labels are rebuilt.
     */
    public static interface OnExpandClickListener {
        /**
         * 切换当前"更多收缩"按钮的状态。展开更多为true，收起为false
         * 
         * @param newState true：当前为展开状态；false：当前为收起状态
         */
        public void onExpandChanged(boolean newState);
    }
    
    public static interface OnChildClickListener {
        /**
         * 子标签被点击
         * 
         * @param childItemIndex ：被操作的子标签的索引
         */
        public void onChildClick(int childItemIndex);
    }
    
    /**
     * Child view that adds the landscape state to its drawable state, so the layered backgrounds
     * set on it receive state_landscape.
     */
    private static class ChildItemView extends BaseView {
        private boolean landscape = false;
        
        public ChildItemView(Context context) {
            super(context);
        }
        
        public void setLandscape(boolean value) {
            // Refreshing only on a change avoids rebuilding the drawable state on every
            // updateChildren pass.
            if (this.landscape != value) {
                this.landscape = value;
                refreshDrawableState();
            }
        }
        
        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            return landscape ? mergeDrawableStates(super.onCreateDrawableState(extraSpace + 1),
                    LANDSCAPE_STATE_SET) : super.onCreateDrawableState(extraSpace);
        }
    }
    
    /**
     * Draws one label string centered in its bounds. Portrait and landscape differ only in text
     * color.
     */
    private static class LabelDrawable extends Drawable {
        private String text;
        private boolean landscape = false;
        private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        
        public LabelDrawable() {
            textPaint.setTextSize(LayoutUtils.sp2px(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            // An empty state array with landscape false selects the portrait color.
            onStateChange(new int[0]);// Init color
        }
        
        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            // The paint's center alignment centers the text horizontally; vertically, the baseline
            // is shifted from the bounds' center so the glyphs sit centered.
            canvas.drawText(text, bounds.centerX(), bounds.centerY()
                    + LayoutUtils.distanceOfBaselineAndCenterY(textPaint), textPaint);
        }
        
        @Override
        public void setAlpha(int alpha) {
        
        }
        
        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        
        }
        
        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }
        
        @Override
        public boolean setState(@NonNull int[] stateSet) {
            // Only the landscape state matters; other states such as pressed never change how the
            // label draws.
            boolean landscape = false;
            for (int s : stateSet) {
                if (s == R.attr.state_landscape) {
                    landscape = true;
                }
            }
            if (this.landscape != landscape) {
                this.landscape = landscape;
                // Returning onStateChange's true tells the caller the drawable needs redrawing.
                return onStateChange(stateSet);
            }
            return false;
        }
        
        @Override
        public boolean isStateful() {
            return true;
        }
        
        @Override
        protected boolean onStateChange(int[] stateSet) {
            if (landscape) {
                textPaint.setColor(LayoutUtils.getColorById(R.color.white));
                textPaint.setTextSize(LayoutUtils.sp2px(12));
            } else {
                textPaint.setColor(LayoutUtils.getColorById(R.color.FC32));
                textPaint.setTextSize(LayoutUtils.sp2px(12));
            }
            return true;
        }
    }
    
    /**
     * Draws one of four icons centered in its bounds, picked by the landscape and activated
     * states.
     */
    private static class ExpandIconDrawable extends Drawable {
        private boolean landscape = false;
        private boolean expanded = false;
        private Bitmap icon = null;
        
        public ExpandIconDrawable() {
            onStateChange(new int[0]);// Init icon
        }
        
        @Override
        public boolean setState(@NonNull int[] stateSet) {
            boolean landscape = false, expanded = false;
            for (int s : stateSet) {
                if (s == R.attr.state_landscape)
                    landscape = true;
                if (s == android.R.attr.state_activated)
                    expanded = true;
            }
            // The icon == null test also forces a decode if no bitmap has been loaded yet.
            if (this.landscape != landscape || this.expanded != expanded || icon == null) {
                this.landscape = landscape;
                this.expanded = expanded;
                return onStateChange(stateSet);
            }
            return false;
        }
        
        @Override
        public boolean isStateful() {
            return true;
        }
        
        @Override
        protected boolean onStateChange(int[] stateSet) {
            // Landscape picks the land variants. Expanded shows a shrink icon and collapsed shows
            // an expand icon.
            int iconId = landscape ? (expanded ? R.drawable.ico_search_subpoi_shrink_land
                    : R.drawable.ico_search_subpoi_expand_land)
                    : (expanded ? R.drawable.ico_search_subpoi_shrink
                            : R.drawable.ico_search_subpoi_expand);
            icon = BitmapUtil.decodeResourceWithHP(GlobalUtil.getResources(), iconId);
            return true;
        }
        
        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            int iconWidth = icon.getWidth(), iconHeight = icon.getHeight();
            // Integer halving centers the bitmap; an odd size difference leaves it one pixel
            // toward the top-left.
            int iconLeft = bounds.centerX() - iconWidth / 2;
            int iconTop = bounds.centerY() - iconHeight / 2;
            canvas.drawBitmap(icon, iconLeft, iconTop, null);
        }
        
        @Override
        public void setAlpha(int alpha) {
        
        }
        
        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        
        }
        
        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }
    }
    
    /**
     * Draws an icon with one line of text under it, the pair centered as a block in its bounds.
     * The pressed state swaps the icon.
     */
    private static class GoHereDrawable extends Drawable {
        private AlignedTextLayout textLayout;
        private int margin;
        private boolean landscape = false, pressed = false;
        private String goHereText = "到这去";
        private Bitmap icon = null;
        
        public GoHereDrawable() {
            updateTextLayout();
            onStateChange(new int[0]);
        }
        
        private void updateTextLayout() {
            // The text layout is one line exactly as wide as the measured text.
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(LayoutUtils.getColorById(R.color.GO_HERE_FONT_COLOR_PORTRAIT));
            paint.setTextSize(LayoutUtils.getPxByDimens(R.dimen.GO_HERE_FONT_SIZE_PORTRAIT));
            AlignedTextLayout.TextBuilder builder = new AlignedTextLayout.TextBuilder(paint);
            builder.appendText(goHereText);
            builder.setMaxLineCount(1);
            builder.setAlign(1);
            
            builder.setOuterWidth((int) paint.measureText(goHereText));
            textLayout = new AlignedTextLayout(builder);
            margin = LayoutUtils.getPxByDimens(R.dimen.MARGIN_GO_HERE);
        }
        
        /**
         * Replaces the text and rebuilds both the text layout and the margin.
         */
        public void setText(String text) {
            this.goHereText = text;
            updateTextLayout();
        }
        
        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            int width = bounds.width(), height = bounds.height();
            int iconH = icon.getHeight(), iconW = icon.getWidth();
            Rect displayRect = new Rect();
            
            // Centers the icon, margin and text as one block. For example, height 100, text height
            // 20, icon 40 and margin 6 give a top of (100 - 66) / 2 = 17; the icon ends at 57 and
            // the text starts at bounds.top + 63.
            displayRect.left = (width - iconW) / 2;
            displayRect.top = (height - (textLayout.getHeight() + iconH + margin)) / 2;
            displayRect.right = width - ((width - iconW) / 2);
            displayRect.bottom = displayRect.top + iconH;
            canvas.drawBitmap(icon, displayRect.left, displayRect.top, null);
            
            Point textStartAt = new Point((width - textLayout.getWidth()) / 2, bounds.top
                    + displayRect.bottom + margin);
            textLayout.alignAt(textStartAt);
            textLayout.draw(canvas);
        }
        
        @Override
        public void setAlpha(int alpha) {
        
        }
        
        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        
        }
        
        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }
        
        @Override
        public boolean setState(@NonNull int[] stateSet) {
            boolean landscape = false, pressed = false;
            for (int s : stateSet) {
                if (s == R.attr.state_landscape)
                    landscape = true;
                if (s == android.R.attr.state_pressed)
                    pressed = true;
            }
            // As in ExpandIconDrawable, a null icon forces a decode.
            if (this.landscape != landscape || this.pressed != pressed || icon == null) {
                this.landscape = landscape;
                this.pressed = pressed;
                return onStateChange(stateSet);
            }
            return false;
        }
        
        @Override
        public boolean isStateful() {
            return true;
        }
        
        @Override
        protected boolean onStateChange(int[] stateSet) {
            // In landscape no icon is decoded, and the one from the last portrait state stays in
            // place.
            if (!landscape) {
                if (pressed) {
                    icon = BitmapUtil.decodeResourceWithHP(GlobalUtil.getResources(),
                            R.drawable.icon_go_here_p);
                } else {
                    icon = BitmapUtil.decodeResourceWithHP(GlobalUtil.getResources(),
                            R.drawable.icon_go_here);
                }
            }
            return true;
        }
    }
    
    /**
     * Fills the left half of its bounds with a color picked by the landscape state, and the right
     * half with a color picked by the activated state.
     */
    private static class SplitBackgroundDrawable extends Drawable {
        private boolean landscape = false, activated = false;
        private Paint leftPaint = new Paint(), rightPaint = new Paint();
        private Rect leftBounds = new Rect(), rightBounds = new Rect();
        
        public SplitBackgroundDrawable() {
            onStateChange(new int[0]);
        }
        
        @Override
        public boolean isStateful() {
            return true;
        }
        
        @Override
        public boolean setState(@NonNull int[] stateSet) {
            boolean landscape = false, activated = false;
            for (int s : stateSet) {
                if (s == R.attr.state_landscape)
                    landscape = true;
                if (s == android.R.attr.state_activated)
                    activated = true;
            }
            // Paints exist from construction, so only a change of either state triggers a recolor.
            if (this.landscape != landscape || this.activated != activated) {
                this.landscape = landscape;
                this.activated = activated;
                return onStateChange(stateSet);
            }
            return false;
        }
        
        @Override
        protected boolean onStateChange(int[] stateSet) {
            if (landscape)
                leftPaint.setColor(LayoutUtils
                        .getColorById(R.color.red));
            else
                leftPaint
                        .setColor(LayoutUtils
                                .getColorById(R.color.abc_search_url_text_normal));
            if (activated)
                rightPaint.setColor(LayoutUtils
                        .getColorById(R.color.red));
            else
                rightPaint
                        .setColor(LayoutUtils
                                .getColorById(R.color.abc_search_url_text_normal));
            return true;
        }
        
        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            // The split point is centerX. For bounds 0..101 the left half covers 0..50 and the
            // right half covers 50..101.
            leftBounds.set(bounds);
            leftBounds.right = bounds.centerX();
            canvas.drawRect(leftBounds, leftPaint);
            
            rightBounds.set(bounds);
            rightBounds.left = bounds.centerX();
            canvas.drawRect(rightBounds, rightPaint);
        }
        
        @Override
        public void setAlpha(int alpha) {
        
        }
        
        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        
        }
        
        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }
    }
}
