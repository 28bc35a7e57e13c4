/*
 * Positions bubble panel content inside a viewer's ConstraintLayout according to orientation. root
 * reaches the viewer through a weak reference and returns null once the viewer has been collected,
 * so this listener does not keep it alive. When not in portrait, wrapContent gives the child a
 * fixed size from dimens and pins it to the parent's top left. In portrait it stretches the child
 * between the parent's left and right edges, pins it to the bottom, and wraps its height. Children
 * whose params are not ConstraintLayout params pass through unchanged.
 */
package com.ellaza.android.viewer.bubble;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.navipreview.R;

import java.lang.ref.WeakReference;

/**
 * 横版气泡
 */
public class LandscapeBubbleViewer extends InterlockViewListener {
	
	/**
	 * Pixel sizes are read from dimens once, when the class loads.
	 */
	private static final int landPanelHeight=LayoutUtils.getPxByDimens(R.dimen.bubble_panel_land_height);
	private static final int landCommonSpace=LayoutUtils.getPxByDimens(R.dimen.LAND_COMMON_PANEL_SPACE);
	private WeakReference<BaseViewer> viewerRef;
	
	public LandscapeBubbleViewer(InterlockViewer interlockViewer, BaseViewer viewer) {
		super(interlockViewer);
		viewerRef=new WeakReference<BaseViewer>(viewer);
	}

	@Override
	public ViewGroup root() {
		BaseViewer baseViewer = viewerRef.get();
		return baseViewer!=null?(ViewGroup)baseViewer.getContentView():null;
	}
	
	@Override
	protected View wrapContent(View view) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		
		if (layoutParams instanceof ConstraintLayout.LayoutParams) {
			ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) layoutParams;
			
			if (getViewer().isNotPortrait()) {
				constraintParams.height = landPanelHeight;
				constraintParams.width = landCommonSpace;
				constraintParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
				constraintParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
				constraintParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
				constraintParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
			} else {
				constraintParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
				// A width of 0 with both sides constrained to the parent makes the panel fill the
				// parent's width.
				constraintParams.width = 0;
				constraintParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
				constraintParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
				constraintParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
				constraintParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
			}
			
		}
		
		return view;
	}
}
