/*
 * Picks one of four styles from the drawable state on every draw, then paints it over the bounds.
 * A style with a resource id draws that drawable; otherwise a shared GradientDrawable draws a
 * rectangle with the style's stroke, fill and corners. Disabled beats pressed, pressed beats
 * selected, anything else counts as normal, and a state with no style falls back to the normal
 * style. State changes and style setters only request a redraw, so the selection always happens in
 * draw.
 */
package com.ellaza.android.drawable;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.StateSet;

import com.ellaza.android.mapbarmap.util.ArrayUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;

/**
 * <h1>矢量图</h1> 此类可以方便的实现矢量图的一键式设置，例如设置按钮平时灰色，点击时橙色。 可以详细的控制圆角、线条颜色、填充着色、线条粗细。
 * <h1>多状态</h1>
 * <ul>
 * <li>已支持 正常状态</li>
 * <li>已支持 非使能状态（disabled）</li>
 * <li>已支持 按下状态（pressed）</li>
 * <li>已支持 选中状态（selected）</li>
 * </ul>
 * 
 */
public class StateShapeDrawable extends SimpleDrawable {

    /**
     * Indices produced by getStateIndex and mapped to styles by selectStyle; any other index
     * selects no style.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_DISABLED = 1;
    public final static int STATE_PRESSED = 2;
    public final static int STATE_SELECTED = 3;

    public final static int STATE_OTHER = 4;

    private RectF shapeBounds;
    private StateStyle normalStyle;
    private StateStyle disabledStyle;
    private StateStyle pressedStyle;

    private StateStyle selectedStyle;
    /**
     * Rewritten at the start of every draw, so it is not a lasting choice.
     */
    private StateStyle currentStyle;

    /**
     * One instance is reconfigured from the current style on each draw rather than kept per state.
     */
    private GradientDrawable shapeDrawable = new GradientDrawable();

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // 当Bounds改变时，更新BoundsF（由于BoundsF总是Bounds的浮点数复制品）
        shapeBounds = new RectF(bounds);
    };

    @Override
    public void draw(@NonNull Canvas canvas) {
        // 根据不同的状态选择样式
        selectStyle(getStateIndex());
        // 如果无法确定style（出现这种状况的可能是之前不是存在的状态被设置），则采用基础状态
        if (currentStyle == null) {
            currentStyle = normalStyle;
        }
        // A nonzero resource id wins; the stroke, fill and radius settings are then ignored.
        if (currentStyle.resourceId != 0) {
            drawResourceDrawable(canvas);
        } else {
            shapeDrawable.setBounds(getBounds());
            shapeDrawable.setShape(GradientDrawable.RECTANGLE);
            // 颜色设置，如果透明颜色且粗细为0，则表示透明
            shapeDrawable.setStroke(currentStyle.strokeWidth, currentStyle.strokeColor);
            shapeDrawable.setColor(currentStyle.fillColor);
            // 圆角设置
            if (currentStyle.cornerRadius > 0) {
                shapeDrawable.setCornerRadius(currentStyle.cornerRadius);
            } else {
                shapeDrawable.setCornerRadii(currentStyle.getCornerRadii());
            }
            shapeDrawable.draw(canvas);
        }
    }

    private int getStateIndex() {
        int stateIndex = STATE_NORMAL;
        int[] states = getState();
        // A wildcard state set, such as an empty array, counts as normal.
        if (StateSet.isWildCard(getState())) {
            stateIndex = STATE_NORMAL;
        } else {
            // Checks run in priority order: a state that holds pressed and selected but lacks the
            // enabled flag is DISABLED; with enabled it is PRESSED, and enabled with selected
            // alone gives SELECTED.
            if (!ArrayUtil.contains(states, android.R.attr.state_enabled)) {
                stateIndex = STATE_DISABLED;
            } else if (ArrayUtil.contains(states, android.R.attr.state_pressed)) {
                stateIndex = STATE_PRESSED;
            } else if (ArrayUtil.contains(states, android.R.attr.state_selected)) {
                stateIndex = STATE_SELECTED;
            }
        }
        return stateIndex;
    }

    private void selectStyle(int stateIndex) {
        switch (stateIndex) {
        case STATE_NORMAL:
            currentStyle = normalStyle;
            break;
        case STATE_DISABLED:
            currentStyle = disabledStyle;
            break;
        case STATE_PRESSED:
            currentStyle = pressedStyle;
            break;
        case STATE_SELECTED:
            currentStyle = selectedStyle;
            break;
        default:
            // A null style here is replaced by the normal style in draw.
            currentStyle = null;
            break;
        }
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the framework pass state changes to onStateChange.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Returning true reports a visible change; the style itself is picked at the next draw.
        invalidateSelf();
        return true;
    }

    /**
     * Every field starts at 0, which means no stroke, transparent fill (colour 0), square corners
     * and no resource, so a fresh style draws nothing visible.
     */
    public static class StateStyle {
        private int strokeColor;
        private int fillColor;
        private int strokeWidth;
        private int cornerRadius;
        /**
         * A reused buffer filled by getCornerRadii, so the same array is passed to
         * GradientDrawable on each call.
         */
        private float[] cornerRadii;
        private int topLeftRadius;
        private int topRightRadius;
        private int bottomRightRadius;
        private int bottomLeftRadius;
        private int resourceId;

        public void setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        public void setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
        }

        public void setFillColor(int fillColor) {
            this.fillColor = fillColor;
        }

        public void setResourceId(int resourceId) {
            this.resourceId = resourceId;
        }

        public void setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
        }

        public void setTopLeftRadius(int topLeftRadius) {
            this.topLeftRadius = topLeftRadius;
        }

        public void setTopRightRadius(int topRightRadius) {
            this.topRightRadius = topRightRadius;
        }

        public void setBottomRightRadius(int bottomRightRadius) {
            this.bottomRightRadius = bottomRightRadius;
        }

        public void setBottomLeftRadius(int bottomLeftRadius) {
            this.bottomLeftRadius = bottomLeftRadius;
        }

        private float[] getCornerRadii() {
            if (cornerRadii == null) {
                cornerRadii = new float[8];
            }
            // Each corner gets an x and a y radius, in top-left, top-right, bottom-right,
            // bottom-left order, so every corner is circular.
            cornerRadii[0] = topLeftRadius;
            cornerRadii[1] = topLeftRadius;
            cornerRadii[2] = topRightRadius;
            cornerRadii[3] = topRightRadius;
            cornerRadii[4] = bottomRightRadius;
            cornerRadii[5] = bottomRightRadius;
            cornerRadii[6] = bottomLeftRadius;
            cornerRadii[7] = bottomLeftRadius;
            return cornerRadii;
        }

    }

    private void drawResourceDrawable(Canvas canvas) {
        // The drawable is resolved again on every draw, using the context that GlobalUtil
        // supplies, and it only receives bounds before drawing.
        Drawable drawable = ContextCompat.getDrawable(GlobalUtil.getContext(),
                currentStyle.resourceId);
        drawable.setBounds(getBounds());
        drawable.draw(canvas);
    }

    /**
     * 初始化普通显示状态样式
     * 
     * @param style
     */
    public void setNormalStyle(StateStyle style) {
        // Also the fallback for any state whose own style is unset.
        this.normalStyle = style;
        this.invalidateSelf();
    }

    /**
     * 设置按下状态样式
     * 
     * @param style
     */
    public void setPressedStyle(StateStyle style) {
        this.pressedStyle = style;
        this.invalidateSelf();
    }

    /**
     * 设置禁用状态样式
     * 
     * @param style
     */
    public void setDisabledStyle(StateStyle style) {
        this.disabledStyle = style;
        this.invalidateSelf();
    }

    /**
     * 设置选中状态样式
     * 
     * @param style
     */
    public void setSelectedStyle(StateStyle style) {
        this.selectedStyle = style;
        this.invalidateSelf();
    }
}
