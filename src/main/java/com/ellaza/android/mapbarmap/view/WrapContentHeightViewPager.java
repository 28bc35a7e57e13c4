/*
 * A ViewPager that, when its layout height is wrap_content, takes its height from its first child.
 * It measures that child with unlimited height and passes the result on as an exact height spec.
 * With no children the height becomes 0; other height settings use ViewPager's normal measuring.
 */
package com.ellaza.android.mapbarmap.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class WrapContentHeightViewPager extends ViewPager {

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = 0;
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            if (getChildCount() > 0) {
                View view = getChildAt(0);
                // UNSPECIFIED lets the child report its full natural height.
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                h = view.getMeasuredHeight();
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
