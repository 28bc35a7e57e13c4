package com.ellaza.android.mapbarmap.core.page;

import android.view.View;
import android.view.ViewGroup;

/** Where a viewer's content view goes: the container it is inflated against, and how it is added there. */
public interface ContentViewListener {
	ViewGroup root();

	void addView(View contentView);
}
