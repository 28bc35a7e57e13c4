/*
 * Places one route point marker on a RelativeLayout overlay, at the screen position the navigation
 * session projects for that point. The caller builds it with the parent layout, which records the
 * screen size. It then sets the point, count, index and end-point flag before calling show. show
 * projects the point through updateXY and picks a compact edge marker when the point lies at or
 * beyond the left or right screen edge, or a full marker with name and detail otherwise. It then
 * adds this view to the parent with margins at that position.
 */
package com.ellaza.enavi.ar.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.enavi.ar.NaviSessionManager;
import com.ellaza.enavi.ar.R;
import com.ellaza.enavi.ar.log.Log;
import com.ellaza.enavi.ar.ui.display.DensityUtil;
import com.ellaza.enavi.ar.ui.entity.NaviPoint;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.NdsPoint;

/**
 * 类说明:途经点显示
 *
 */
public class NaviPointView extends LinearLayout {
    private final String tag = "NaviPointView";
    private NaviPoint naviPoint;
    private RelativeLayout parentLayout;

    private int pointX;
    private int pointY;

    private boolean endPoint;

    /**
     * Number of points shown; when above 1, the edge markers use the numbered variant showing
     * index + 1.
     */
    private int count;

    private int index;

    private int screenWidth;
    private int screenHeight;

    private View pointView;

    public NaviPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NaviPointView(Context context, RelativeLayout layout) {
        super(context);
        parentLayout = layout;
        getScreenSize();
    }

    /**
     * Appends a unit to the string the navigation core builds for the distance: "m" up to and
     * including 1000 and "km" above that. Returns null when that string is empty, so updateXY
     * stores a null distance on the point.
     */
    private String formatDistance(int distance) {
        String numberString = NaviCoreUtil.distance2String(distance, 0, true).distanceString;
        if (TextUtils.isEmpty(numberString)) {
            return null;
        } else {
            if (distance <= 1000) {
                return numberString + "m";
            } else {
                return numberString + "km";
            }
        }
    }

    /**
     * Scales the projected fractions by the screen size to get pixel coordinates. A missing
     * projection becomes {0, 0, 0}, which lands on the left edge with no distance.
     */
    private void updateXY() {
        NdsPoint point = new NdsPoint(naviPoint.getPosition());
        float[] coordinates = NaviSessionManager.getInstance().projectPoint(point);
        if (coordinates == null) {
            coordinates = new float[]{0, 0, 0};
        }
        // A vertical fraction below 0 is pulled to mid-screen. Above 0.8 the point is also moved
        // to mid-height and pushed off one side: with a width of 1080 and x of 0.7, x becomes 2
        // and pointX 2160, so show draws a right-edge marker.
        if (coordinates[1] < 0) {
            coordinates[1] = 0.5f;
        } else if (coordinates[1] > 0.8f) {
            coordinates[1] = 0.5f;
            if (coordinates[0] > 0.5f) {
                coordinates[0] = 2f;
            } else {
                coordinates[0] = -1f;
            }

        }
        pointX = (int) (screenWidth * coordinates[0]);
        pointY = (int) (screenHeight * coordinates[1]);
        String distance = null;
        // The third value is a distance, formatted and stored on the point only when it is present
        // and nonzero; otherwise the point keeps whatever distance it already had.
        if (coordinates.length == 3 && coordinates[2] != 0) {
            distance = formatDistance((int) coordinates[2]);
            naviPoint.setDistance(distance);
        }
        Log.i("NaviPointView NaviPointManager", "rebuildXY x=" + pointX + ",y=" + pointY + ",distance=" + distance);
    }

    /**
     * 获取屏幕宽高
     */
    private void getScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
    }

    /**
     * 显示父布局
     */
    public void show() {
        // Without a point or a position nothing is inflated or added to the parent.
        if (naviPoint == null || naviPoint.getPosition() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Must run before the branch below, which reads pointX and pointY.
        updateXY();
        TextView bottomTextView;
        TextView topTextView;
        // 子布局加载前边
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // At or past the left edge the compact layout is pinned at margin 0 and keeps the
        // projected height.
        if (pointX <= 0) {
            pointView = (inflater.inflate(R.layout.navi_point_view_simple, this));
            if (endPoint) {
                pointView.setBackgroundResource(R.drawable.navi_way_end_point_left);
            } else if (count > 1) {
                pointView.setBackgroundResource(R.drawable.navi_way_point_more_left);
                ((TextView) pointView.findViewById(R.id.tv_bg)).setText(String.valueOf(index + 1));
                TextView bgTextView = ((TextView) pointView.findViewById(R.id.tv_bg));
                // Only the left padding of the number is widened to 6dp; the right-edge branch
                // widens the right padding instead.
                bgTextView.setPadding(DensityUtil.dipToPx(getContext(), 6), bgTextView.getPaddingTop(), bgTextView.getPaddingRight(), bgTextView.getPaddingBottom());
            } else {
                pointView.setBackgroundResource(R.drawable.navi_way_point_simple_left);
            }
            params.leftMargin = 0;
            params.topMargin = pointY;
        } else if (pointX >= screenWidth) {
            pointView = (inflater.inflate(R.layout.navi_point_view_simple, this));
            if (endPoint) {
                pointView.setBackgroundResource(R.drawable.navi_way_end_point_right);
            } else if (count > 1) {
                pointView.setBackgroundResource(R.drawable.navi_way_point_more_right);
                ((TextView) pointView.findViewById(R.id.tv_bg)).setText(String.valueOf(index + 1));
                TextView bgTextView = ((TextView) pointView.findViewById(R.id.tv_bg));
                bgTextView.setPadding(bgTextView.getPaddingLeft(), bgTextView.getPaddingTop(), DensityUtil.dipToPx(getContext(), 6), bgTextView.getPaddingBottom());
            } else {
                pointView.setBackgroundResource(R.drawable.navi_way_point_simple_right);
            }

            // Pins the compact marker 38dp in from the right edge, keeping it on screen.
            params.leftMargin = screenWidth - DensityUtil.dipToPx(getContext(), 38);
            params.topMargin = pointY;
        } else {
            params.leftMargin = pointX;
            params.topMargin = pointY;
            pointView = (inflater.inflate(R.layout.navi_point_view_full, this));
            bottomTextView = (TextView) findViewById(R.id.tv_icon);
            if (endPoint) {
                bottomTextView.setBackgroundResource(R.drawable.navi_way_end_point_normal);
            } else {
                bottomTextView.setBackgroundResource(R.drawable.navi_way_point_normal);
            }

            topTextView = (TextView) findViewById(R.id.tv_right_top);
            topTextView.setText(naviPoint.getName());
            // If the name plus 20dp does not fit between pointX and the right edge, the marker
            // shifts left so it ends at the edge: with width 1080, pointX 1000 and a 200px label,
            // leftMargin becomes 880.
            float stringWidth = topTextView.getPaint().measureText(naviPoint.getName());
            float width = stringWidth + DensityUtil.dipToPx(getContext(), 20);
            if ((screenWidth - pointX) < width) {
                params.leftMargin = (int) (screenWidth - width);
            }
            topTextView = (TextView) findViewById(R.id.tv_right_bottom);
            // The second text line is hidden when the point has no detail text.
            if (TextUtils.isEmpty(naviPoint.getDetail())) {
                topTextView.setVisibility(GONE);
            } else {
                topTextView.setVisibility(VISIBLE);
                topTextView.setText(naviPoint.getDetail());
            }

        }
        // The layouts above were inflated into this view; here this view itself is attached to the
        // parent with the computed margins.
        parentLayout.addView(this, params);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEndPoint(boolean endPoint) {
        this.endPoint = endPoint;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPoint(NaviPoint naviPoint) {
        this.naviPoint = naviPoint;
    }
}
