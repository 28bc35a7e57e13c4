/*
 * A title bar with up to three children stored in fixed slots: left, right and center. Children
 * enter only through setView, which records them in the slot array before adding them; the addView
 * overrides throw for any view not in that array, and the remove overrides clear the matching
 * slot. onMeasure measures the left and right views, then the center view, and sets the tooLong
 * flag. onLayout reads that flag to either center the middle view across the whole width or
 * squeeze it between its neighbours with left-aligned text. The height is the larger of
 * title_height and any exact height the parent gives.
 */
package com.ellaza.android.mapbarmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class TitleView extends ViewGroup {

    /**
     * Keys into viewSparseArray; the values 0, 1 and 2 are also used in layout order.
     */
    public static final int POSITION_LEFT = 0;
    public static final int POSITION_RIGHT = POSITION_LEFT + 1;
    public static final int POSITION_CENTER = POSITION_RIGHT + 1;
    /**
     * Minimum measured height; left and right views are vertically centered inside this band.
     */
    private int title_height = 200;
    private SparseArray<View> viewSparseArray = new SparseArray<View>();
    /**
     * Set by each onMeasure and read by the following onLayout, so a measure pass must come before
     * layout.
     */
    private boolean tooLong = false;

    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setTitle_height(int title_height) {
        this.title_height = title_height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取视图尺寸
        int layoutWidth = MeasureSpec.getSize(widthMeasureSpec);

        // AT_MOST caps wrap_content children at the bar's width.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.AT_MOST);

        // 获取左、右间视图宽度
        int leftViewWidth = widthSize(POSITION_LEFT, widthMeasureSpec, heightMeasureSpec);
        int rightViewWidth = widthSize(POSITION_RIGHT, widthMeasureSpec, heightMeasureSpec);

        View centerView = viewSparseArray.get(POSITION_CENTER);
        // 计算中间部分的最大可使用宽度
        int limitWidth = leftViewWidth //
                + rightViewWidth //
                + getMaxMargin(viewSparseArray.get(POSITION_LEFT), centerView);
        // The width left for the center view after the left and right views and both gaps. For
        // example, 1080 - (200 + 100 + 20 + 0) = 760.
        limitWidth = layoutWidth - (limitWidth + getMaxMargin(centerView, viewSparseArray.get(POSITION_RIGHT)));

        int centerWidth;
        // A match_parent center view is measured within limitWidth and always laid out between its
        // neighbours.
        if (centerView != null //
                && centerView.getLayoutParams() != null //
                && centerView.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(limitWidth, MeasureSpec.AT_MOST);
            centerWidth = widthSize(POSITION_CENTER, widthMeasureSpec, heightMeasureSpec);
            tooLong = true;
        } else {
            centerWidth = widthSize(POSITION_CENTER, widthMeasureSpec, heightMeasureSpec);
            // True centering needs equal room on both sides, so the wider side counts twice. For
            // example, with a width of 1080, left 200 plus a margin of 20, and right 100: 1080 - 2
            // * 220 = 640, so a center width of 700 sets tooLong.
            tooLong = centerWidth >= layoutWidth - 2 * Math.max(//
                    leftViewWidth + getMaxMargin(viewSparseArray.get(POSITION_LEFT), centerView), //
                    rightViewWidth + getMaxMargin(centerView, viewSparseArray.get(POSITION_RIGHT)));
        }

        // An exact parent height is used as is; otherwise title_height is used. The max below
        // still never lets the result go under title_height.
        int pHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : title_height;// 获取父布局给定的高度

        if (Log.isLoggable(LogTag.UI_TITLE, 3)) {
            Log.i(LogTag.UI_TITLE, " -->> , tooLong = " + tooLong + ", limitWidth = " + limitWidth + ", leftViewWidth = " + leftViewWidth + ", rightViewWidth = "
                    + rightViewWidth + ", layoutHeight = " + pHeight + ", title_height = " + title_height + ", centerWidth = " + centerWidth);
        }

        setMeasuredDimension(layoutWidth, Math.max(pHeight, title_height));
    }

    /**
     * Returns the larger of leftView's right margin and rightView's left margin, which is the gap
     * kept between the two; views that are null or GONE count as 0.
     */
    private int getMaxMargin(View leftView, View rightView) {
        return Math.max(getMargin(leftView, false), getMargin(rightView, true));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (Log.isLoggable(LogTag.UI_TITLE, 3)) {
            Log.i(LogTag.UI_TITLE, " -->> , changed = " + changed + ", left = " + l + ", top = " + t + ", right = " + r + ", bottom = " + b + ", tooLong = "
                    + tooLong);
        }
        // Converts to this view's own coordinates, so r becomes the width and b the height.
        r -= l;
        b -= t;
        l = 0;
        t = 0;

        View leftView = viewSparseArray.get(POSITION_LEFT);
        if (isAvailable(leftView)) {
            int measuredHeight = leftView.getMeasuredHeight();
            // Centered within title_height rather than within the full height b.
            int vt = (title_height - measuredHeight) / 2;
            ViewGroup.LayoutParams layoutParams = leftView.getLayoutParams();
            int leftMargin = 0;
            if (layoutParams instanceof MarginLayoutParams) {
                leftMargin = ((MarginLayoutParams) layoutParams).leftMargin;
            }
            leftView.layout(leftMargin + l + 0, t + vt, leftMargin + l + leftView.getMeasuredWidth(), t + vt + measuredHeight);
        }

        View rightView = viewSparseArray.get(POSITION_RIGHT);
        if (Log.isLoggable(LogTag.UI_TITLE, 1)) {
            Log.v(LogTag.UI_TITLE, " -->> , right = " + r);
        }
        if (isAvailable(rightView)) {
            int measuredHeight = rightView.getMeasuredHeight();
            int vt = (title_height - measuredHeight) / 2;

            ViewGroup.LayoutParams layoutParams = rightView.getLayoutParams();
            int rightMargin = 0;
            if (layoutParams instanceof MarginLayoutParams) {
                rightMargin = ((MarginLayoutParams) layoutParams).rightMargin;
            }
            // Aligned to the right edge, inset by the right margin.
            rightView.layout(r - rightMargin - rightView.getMeasuredWidth(), t + vt, r - rightMargin, t + vt + measuredHeight);
        }

        View centerView = viewSparseArray.get(POSITION_CENTER);
        if (Log.isLoggable(LogTag.UI_TITLE, 1)) {
            Log.v(LogTag.UI_TITLE, " -->> , center = " + centerView);
        }
        if (isAvailable(centerView)) {
            int measuredHeight = centerView.getMeasuredHeight();
            // Unlike the side views, the center view is centered within the full height b.
            int vt = ((b - t - measuredHeight) / 2) + t;

            if (tooLong) {
                int l1 = isAvailable(leftView) ? leftView.getRight() : l;
                int r1 = isAvailable(rightView) ? rightView.getLeft() : r;
                if (Log.isLoggable(LogTag.UI_TITLE, 1)) {
                    Log.v(LogTag.UI_TITLE, " -->> , l = " + l1 + ", r = " + r1);
                }
                // Placed from the left view's right edge to the right view's left edge, or to this
                // view's edges when a neighbour is absent, each inset by the larger facing margin.
                centerView.layout(//
                        l1 + getMax(getMargin(leftView, false), getMargin(centerView, true)), vt, //
                        r1 - getMax(getMargin(rightView, true), getMargin(centerView, false)), vt + measuredHeight //
                );
                if (centerView instanceof TextView) {
                    ((TextView) centerView).setGravity(Gravity.LEFT);
                }
            } else {
                int width = r - l;

                int measuredWidth = centerView.getMeasuredWidth();
                // Half of the free width on each side of the whole bar, so the center ignores the
                // side views; onMeasure's tooLong check is what keeps it from overlapping them.
                int centerHorizontalMargin = (width - measuredWidth) / 2;
                centerView.layout(//
                        l + centerHorizontalMargin + 0, vt, //
                        l + centerHorizontalMargin + measuredWidth - 0, vt + measuredHeight//
                );
                if (centerView instanceof TextView) {
                    ((TextView) centerView).setGravity(Gravity.CENTER);
                }
                if (Log.isLoggable(LogTag.UI_TITLE, 1)) {
                    Log.v(LogTag.UI_TITLE, " -->> 可居中," + //
                            "measuredWidth = " + measuredWidth + //
                            ",centerHorizontalMargin = " + centerHorizontalMargin + ",width = " + width + ",left = " + l + ",l = " + (l + centerHorizontalMargin));
                }
            }
        }
    }

    /**
     * isLeftMargin picks leftMargin, otherwise rightMargin. It returns 0 for views that are null
     * or GONE, or that have no MarginLayoutParams.
     */
    private int getMargin(View v, boolean isLeftMargin) {
        if (!isAvailable(v)) {
            return 0;
        }
        int result = 0;
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams instanceof MarginLayoutParams && layoutParams != null) {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
            if (isLeftMargin) {
                result = marginLayoutParams.leftMargin;
            } else {
                result = marginLayoutParams.rightMargin;
            }
        }
        return result;
    }

    /**
     * Returns the largest argument, or Integer.MIN_VALUE when none are passed.
     */
    private int getMax(Integer... numbers) {
        int result = Integer.MIN_VALUE;
        for (Integer number : numbers) {
            if (number > result) {
                result = number;
            }
        }
        return result;
    }

    /**
     * Replaces the view in a slot. Passing null or a GONE view empties the slot's child while
     * still storing the value.
     */
    public void setView(int position, View view) {
        View oldView = viewSparseArray.get(position);
        if (Log.isLoggable(LogTag.UI_TITLE, 2) && view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                Log.d(LogTag.UI_TITLE, "2 v-->> " + oldView + ",v.width() = " + layoutParams.width + ",v.height() = " + layoutParams.height);
            }
        }

        if (oldView != view) {// 增加View
            // The new view is stored before addView because checkView rejects any view missing
            // from the array.
            viewSparseArray.put(position, view);
            if (isAvailable(view)) {
                // removeView also nulls whatever slot still holds oldView.
                removeView(oldView);
                addView(view);
            } else {
                // view为空可能存在误移除效果
                removeView(oldView);
            }
        }
    }

    /**
     * Builds child specs from the layout params: match_parent takes the full given size exactly, a
     * fixed size is exact, and wrap_content keeps the incoming spec (width) or becomes AT_MOST
     * (height). An available view is expected to carry layout params. Returns 0 when the view is
     * null or GONE.
     */
    private int widthSize(int position, int widthMeasureSpec, int heightMeasureSpec) {
        View view = viewSparseArray.get(position);
        if (isAvailable(view)) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

            if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {// 父窗口相同
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
            } else if (layoutParams.width >= 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY);
            }

            if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {// 父窗口相同
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
                if (layoutParams instanceof MarginLayoutParams) {
                    MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
                    heightMeasureSpec -= marginLayoutParams.bottomMargin + marginLayoutParams.topMargin;
                }
            } else if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
            } else if (layoutParams.height >= 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
            }

            view.measure(widthMeasureSpec, heightMeasureSpec);
        }
        return isAvailable(view) ? view.getMeasuredWidth() : 0;
    }

    private boolean isAvailable(View view) {
        // GONE views take no space and are skipped in both measure and layout.
        return view != null && View.GONE != view.getVisibility();
    }

    private void removeViewInArray(View view) {
        int index = viewSparseArray.indexOfValue(view);
        if (index != -1) {
            // Sets the slot to null rather than deleting it, so a later get on that slot finds no
            // view.
            viewSparseArray.setValueAt(index, null);
        }
    }

    @Override
    public void removeView(View view) {
        removeViewInArray(view);
        super.removeView(view);
    }

    @Override
    protected void removeDetachedView(View child, boolean animate) {
        removeViewInArray(child);
        super.removeDetachedView(child, animate);
    }

    @Override
    public void removeAllViews() {
        // Every slot is dropped together with all children.
        viewSparseArray.clear();
        super.removeAllViews();
    }

    @Override
    public void removeViewAt(int index) {
        removeViewInArray(getChildAt(index));
        super.removeViewAt(index);
    }

    @Override
    public void removeAllViewsInLayout() {
        viewSparseArray.clear();
        super.removeAllViewsInLayout();
    }

    @Override
    public void removeViewInLayout(View view) {
        removeViewInArray(view);
        super.removeViewInLayout(view);
    }

    @Override
    public void removeViews(int start, int count) {
        // Slots are cleared before the parent removes the children, while getChildAt can still
        // find them.
        removeViewInArray(start, count);
        super.removeViews(start, count);
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        removeViewInArray(start, count);
        super.removeViewsInLayout(start, count);
    }

    private void removeViewInArray(int start, int count) {
        int childCount = count;
        while (childCount != 0) {
            removeViewInArray(getChildAt(start));
            start++;
            childCount--;
        }
    }

    /**
     * Makes any direct add fail unless setView has already placed the view in a slot.
     */
    private void checkView(View view) {
        if (viewSparseArray.indexOfValue(view) == -1) {
            throw new RuntimeException("use setView()");
        }
    }

    @Override
    public void addView(View view) {
        checkView(view);
        super.addView(view);
    }

    @Override
    public void addView(View child, int index) {
        checkView(child);
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        checkView(child);
        super.addView(child, index, params);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        checkView(child);
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int width, int height) {
        checkView(child);
        super.addView(child, width, height);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        checkView(child);
        return super.addViewInLayout(child, index, params);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        checkView(child);
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }
}
