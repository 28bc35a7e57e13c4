package com.ellaza.android.viewer;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ellaza.navipreview.R;

/**
 * Small layout helpers for the navigation viewers.
 */
public class ViewerLayoutUtil {
    /** Marks a viewer's view with its layout type (3 landscape, 4 portrait) for the views inside it. */
    public static void setLayoutType(View view, int type) {
        if (view != null) {
            view.setTag(R.id.id_navigate_center_title, type);
        }
    }

    public static int getLayoutType(View view) {
        Object type = view == null ? null : view.getTag(R.id.id_navigate_center_title);
        return type instanceof Integer ? (Integer) type : 0;
    }

    /**
     * The content view of a viewer without a layout file: a LinearLayout with the layout params of
     * the view it goes into, as an inflated layout would have them.
     */
    public static View box(LayoutInflater inflater, ViewGroup mount) {
        LinearLayout box = new LinearLayout(inflater.getContext());
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (mount instanceof ConstraintLayout) {
            box.setLayoutParams(new ConstraintLayout.LayoutParams(wrap, wrap));
        } else if (mount instanceof RelativeLayout) {
            box.setLayoutParams(new RelativeLayout.LayoutParams(wrap, wrap));
        } else if (mount instanceof FrameLayout) {
            box.setLayoutParams(new FrameLayout.LayoutParams(wrap, wrap));
        } else if (mount instanceof LinearLayout) {
            box.setLayoutParams(new LinearLayout.LayoutParams(wrap, wrap));
        }
        return box;
    }

    /** Shows the given lines, one text view a line. */
    public static void showLines(LinearLayout box, String... lines) {
        box.setOrientation(LinearLayout.VERTICAL);
        while (box.getChildCount() < lines.length) {
            TextView line = new TextView(box.getContext());
            line.setPadding(16, 8, 16, 8);
            box.addView(line);
        }
        for (int i = 0; i < box.getChildCount(); i++) {
            TextView line = (TextView) box.getChildAt(i);
            line.setVisibility(i < lines.length ? View.VISIBLE : View.GONE);
            if (i < lines.length) {
                line.setText(lines[i]);
            }
        }
    }
}
