package com.ellaza.android.viewer.title;

import android.view.View;

/**
 * Called with a title area's view each time the title shows, so the area can refresh itself.
 */
public interface TitleViewRefresher {
    void refresh(View view);
}
