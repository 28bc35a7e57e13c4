package com.ellaza.android.viewer.title;

import android.view.View;

/**
 * Called with a title area's view each time the title shows, to style it.
 */
public interface TitleViewDecorator {
    void decorate(View view);
}
