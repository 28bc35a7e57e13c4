package com.ellaza.android.viewer.route;

import android.widget.LinearLayout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.PopupViewer;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import com.ellaza.android.mapbarmap.util.preferences.BooleanPreferences;
import com.ellaza.android.preference.RoutePreferences;

/**
 * The side menu of route preferences: avoid congestion, highways and tolls, highways first.
 */
@ViewerSetting(layoutClasses = {LinearLayout.class, LinearLayout.class, LinearLayout.class})
public class RoutePreferenceViewer extends PopupViewer {
    @Override
    public void appear() {
        super.appear();
        if (!isInitView()) {
            return;
        }
        LinearLayout box = (LinearLayout) getContentView();
        box.setOrientation(LinearLayout.VERTICAL);
        addSwitch(box, "躲避拥堵", RoutePreferences.AVOID_CONGESTION);
        addSwitch(box, "不走高速", RoutePreferences.AVOID_HIGHWAY);
        addSwitch(box, "避免收费", RoutePreferences.AVOID_TOLL);
        addSwitch(box, "高速优先", RoutePreferences.HIGHWAY_FIRST);
    }

    private void addSwitch(LinearLayout box, String text, final BooleanPreferences preference) {
        CheckBox check = new CheckBox(getContext());
        check.setText(text);
        check.setChecked(preference.get());
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                preference.set(checked);
                onPreferenceChanged();
            }
        });
        box.addView(check);
    }

    /** A preference was switched. */
    protected void onPreferenceChanged() {
    }
}
