package com.ellaza.android.viewer.title;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.view.BaseView;

/**
 * The page title bar: a back area on the left, the title in the middle and an action on the
 * right. Each area keeps its text, click listener and visibility and applies them when shown;
 * a center or custom view takes the middle area's place, clear of the side areas.
 */
@ViewerSetting(layoutClasses = {BaseView.class, BaseView.class, BaseView.class})
public class TitleViewer extends BaseViewer {

    public enum TitleArea {
        LEFT, MID, RIGHT
    }

    /** Callers implement onClick (route pages) or onTitleClick (UserCenterViewer): the area calls onClick. */
    public interface OnTitleClickListener {
        default void onClick() {
            onTitleClick();
        }

        default void onTitleClick() {
        }
    }

    public interface OnAreaClickListener extends OnTitleClickListener {
    }

    public interface ClickAction extends OnTitleClickListener {
    }

    private final CharSequence[] texts = {"返回", null, null};
    private final OnTitleClickListener[] listeners = new OnTitleClickListener[3];
    private final int[] visibilities = {View.VISIBLE, View.VISIBLE, View.VISIBLE};
    private final Object[] decorators = new Object[3];
    private final Type[] decoratorTypes = new Type[3];
    private final TextView[] areaViews = new TextView[3];
    private View centerView;
    private View customView;
    private Type customType = Type.ALL;
    private boolean backEnabled = true;
    private boolean backHandled;
    private boolean animated = true;
    private boolean floating = true;

    @Override
    public void appear() {
        if (!(getContentView() instanceof ViewGroup)) {
            return;
        }
        ViewGroup root = (ViewGroup) getContentView();
        if (isInitView() || areaViews[0] == null || areaViews[0].getParent() != root) {
            buildAreas(root);
        }
        for (int i = 0; i < 3; i++) {
            applyArea(i);
        }
        areaViews[0].setVisibility(backEnabled ? visibilities[0] : View.GONE);
        if (centerView != null) {
            attach(root, centerView);
            areaViews[1].setVisibility(View.GONE);
        }
        if (customView != null && customType.matches(isNotPortrait())) {
            attach(root, customView);
            areaViews[1].setVisibility(View.GONE);
        } else {
            detach(customView);
        }
        if (!floating) {
            root.setBackgroundColor(Color.WHITE);
        }
        fitCenter();
    }

    /** The center and custom views stay centered, with a margin on each side as wide as the wider side area. */
    private void fitCenter() {
        int side = Math.max(sideWidth(0), sideWidth(2));
        for (View view : new View[]{centerView, customView}) {
            if (view != null && view.getParent() == getContentView()) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                lp.leftMargin = side;
                lp.rightMargin = side;
                view.setLayoutParams(lp);
            }
        }
    }

    private int sideWidth(int i) {
        TextView area = areaViews[i];
        if (area.getVisibility() == View.GONE) {
            return 0;
        }
        area.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return Math.max(area.getMeasuredWidth(), area.getLayoutParams().width);
    }

    private void buildAreas(ViewGroup root) {
        int[] gravities = {Gravity.LEFT | Gravity.CENTER_VERTICAL, Gravity.CENTER,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL};
        for (int i = 0; i < 3; i++) {
            TextView area = new TextView(getContext());
            area.setGravity(Gravity.CENTER);
            area.setTextColor(Color.BLACK);
            final int index = i;
            area.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAreaClick(index);
                }
            });
            root.addView(area, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, gravities[i]));
            areaViews[i] = area;
        }
    }

    private void attach(ViewGroup root, View view) {
        if (view.getParent() != root) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    private void detach(View view) {
        if (view != null && view.getParent() != null && view.getParent() == getContentView()) {
            ((ViewGroup) getContentView()).removeView(view);
        }
    }

    private void applyArea(int i) {
        TextView area = areaViews[i];
        if (area == null) {
            return;
        }
        area.setText(texts[i]);
        area.setVisibility(visibilities[i]);
        if (decorators[i] != null && decoratorTypes[i].matches(isNotPortrait())) {
            if (decorators[i] instanceof TitleViewRefresher) {
                ((TitleViewRefresher) decorators[i]).refresh(area);
            } else {
                ((TitleViewDecorator) decorators[i]).decorate(area);
            }
        }
        int padding = area.getLayoutParams().width > 0 ? 0 : 24; // a width that a decorator gives holds the text alone
        area.setPadding(padding, 0, padding, 0);
        fitCenter();
    }

    private void onAreaClick(int i) {
        if (listeners[i] != null) {
            listeners[i].onClick();
        } else if (i == 0 && backEnabled) {
            if (backHandled && getPage() != null) {
                getPage().onBackPressed();
            } else {
                PageManager.back();
            }
        }
    }

    public void setAreaText(CharSequence text, TitleArea area) {
        texts[area.ordinal()] = text;
        applyArea(area.ordinal());
    }

    public void setAreaText(int textRes, TitleArea area) {
        setAreaText(getContext().getString(textRes), area);
    }

    public void setAreaText(CharSequence text, TitleArea area, Type type, TitleViewRefresher refresher) {
        decorators[area.ordinal()] = refresher;
        decoratorTypes[area.ordinal()] = type;
        setAreaText(text, area);
    }

    public void setAreaText(int textRes, TitleArea area, Type type, TitleViewDecorator decorator) {
        decorators[area.ordinal()] = decorator;
        decoratorTypes[area.ordinal()] = type;
        setAreaText(textRes, area);
    }

    public void setText(CharSequence text, TitleArea area) {
        setAreaText(text, area);
    }

    public void setText(int textRes, TitleArea area) {
        setAreaText(textRes, area);
    }

    public void setTitle(CharSequence text, TitleArea area) {
        setAreaText(text, area);
    }

    public void setTextResource(int textRes, TitleArea area) {
        setAreaText(textRes, area);
    }

    public void setAreaClickListener(OnTitleClickListener listener, TitleArea area) {
        listeners[area.ordinal()] = listener;
    }

    public void setOnTitleClickListener(OnTitleClickListener listener, TitleArea area) {
        setAreaClickListener(listener, area);
    }

    public void setOnAreaClickListener(OnTitleClickListener listener, TitleArea area) {
        setAreaClickListener(listener, area);
    }

    public void setListener(OnTitleClickListener listener, TitleArea area) {
        setAreaClickListener(listener, area);
    }

    public void setClickAction(OnTitleClickListener listener, TitleArea area) {
        setAreaClickListener(listener, area);
    }

    public void setAreaVisibility(int visibility, TitleArea area) {
        visibilities[area.ordinal()] = visibility;
        applyArea(area.ordinal());
    }

    public void setVisibility(int visibility, TitleArea area) {
        setAreaVisibility(visibility, area);
    }

    /** The middle area's place is taken by the given view. */
    public void setCenterView(View view) {
        detach(centerView);
        centerView = view;
        reapply();
    }

    /** The given view takes the middle area's place (in the layouts its type matches). */
    public void setCustomView(View view) {
        setCustomView(view, Type.ALL, null);
    }

    public void setCustomView(View view, Type type, TitleViewDecorator decorator) {
        detach(customView);
        customView = view;
        customType = type;
        if (decorator != null && view != null) {
            decorator.decorate(view);
        }
        reapply();
    }

    /** A title already shown takes a new center or custom view at once. */
    private void reapply() {
        if (areaViews[0] != null && getContentView() instanceof ViewGroup) {
            appear();
        }
    }

    public void setTitleContent(View view, Type type, TitleViewDecorator decorator) {
        setCustomView(view, type, decorator);
    }

    public void addCustomView(View view) {
        setCenterView(view);
    }

    public void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
    }

    /** The back area then asks the page, which handles back itself, instead of going back. */
    public void setBackHandled(boolean handled) {
        backHandled = handled;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setFloating(boolean floating) {
        this.floating = floating;
    }
}
