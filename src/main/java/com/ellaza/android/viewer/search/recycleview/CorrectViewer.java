/*
 * Draws the query text and its correction strings into a drawable that serves as the content
 * view's background, with separate portrait and landscape drawables chosen by the current
 * orientation. updateBackground creates the drawable for the current orientation on first need,
 * pushes the stored query and corrections into it and installs it; appear runs it after binding
 * touch handling. Touch events go to the active drawable, and its item clicks are passed on
 * through OnCorrectSelectListener. Callers set the query and corrections first, because they only
 * reach the drawable on the next updateBackground.
 */
package com.ellaza.android.viewer.search.recycleview;

import android.view.MotionEvent;
import android.view.View;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.drawable.IconTextDrawable;
import com.ellaza.android.drawable.InsetLineDrawable;
import com.ellaza.android.drawable.correction.LandscapeCorrectDrawable;
import com.ellaza.android.drawable.correction.PortraitCorrectDrawable;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

@ViewerSetting(layouts = {
		@Layout(name = "layout_portrait", contentViewClass = BaseView.class),
		@Layout(name = "layout_landscape", useView = "layout_portrait") })
public class CorrectViewer extends BaseViewer2 implements AnnotationProvider {

	// Both drawables stay null until updateBackground runs in their orientation; dispatchTouch,
	// applyQueryText and applyCorrections use the current one without a null check.
	private PortraitCorrectDrawable portraitDrawable;
	private LandscapeCorrectDrawable landscapeDrawable;
	private String queryText;
	// setCorrections copies into this list, so later changes to the caller's list are not seen; a
	// null argument throws from addAll.
	private ArrayList<String> corrections = new ArrayList<String>();
	private IconTextDrawable landscapeBackgroundStyle;
	private InsetLineDrawable portraitDivider = new InsetLineDrawable();
	private InsetLineDrawable landscapeDivider = new InsetLineDrawable();
	private OnCorrectSelectListener selectListener;
	// Built on the first getAnnotation call and reused afterwards.
	private AnnotationProvider annotationProvider;

	public static interface OnCorrectSelectListener {
		void onSelect(int position, String text);
	}

	@Override
	public Annotation getAnnotation(Class clz) {
		// getInstance throws NoAspectBoundException when the aspect singleton failed to
		// initialize.
		if (annotationProvider == null) {
			annotationProvider = CorrectViewerAspect.getInstance().createViewerAnnotation(this);
		}
		return annotationProvider.getAnnotation(clz);
	}

	@Override
	public void appear() {
		if (Log.isLoggable(LogTag.QUERY, 2)) {
			Log.d(LogTag.QUERY, " -->> correctViewer,isLand = "
					+ isNotPortrait());
		}
		// The touch listener is bound only when isInitViewer() is true, while the background is
		// refreshed on every appear.
		if (isInitViewer()) {
			bindTouchListener();
		}
		updateBackground();
	}

	private void dispatchTouch(MotionEvent event) {
		if (isNotPortrait()) {
			landscapeDrawable.onTouch(event);
		} else {
			portraitDrawable.onTouch(event);
		}
	}

	private void bindTouchListener() {
		getContentView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only down, up and cancel reach the drawable; returning true for every event
				// keeps the gesture, so the up that follows a down still arrives.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					dispatchTouch(event);
					getContentView().invalidate();
					break;
				}
				return true;
			}
		});
	}

	private void bindPortraitCallback() {
		portraitDrawable
				.setOnItemClickListener(new PortraitCorrectDrawable.OnItemClickListener() {

					@Override
					public void onItemClick(int position, String text) {
						// The listener is read at click time, so it may be set after this callback
						// is bound; with none set the click is dropped.
						if (selectListener != null) {
							selectListener.onSelect(position, text);
						}
					}
				});
	}

	private void bindLandscapeCallback() {
		landscapeDrawable
				.setOnItemClickListener(new LandscapeCorrectDrawable.OnItemClickListener() {

					@Override
					public void onItemClick(int position, String text) {
						if (selectListener != null) {
							selectListener.onSelect(position, text);
						}
					}
				});
	}

	public void setSelectListener(OnCorrectSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public void updateBackground() {
		if (isNotPortrait()) {
			// One-time setup: the drawable must exist before initLandscapeStyle, applyDivider and
			// applyLandscapeTextStyle, which all call into it.
			if (null == landscapeDrawable) {
				landscapeDrawable = new LandscapeCorrectDrawable();
				landscapeDrawable.setBackground(GlobalUtil.getContext().getResources()
						.getDrawable(R.drawable.map_index_bottom_back_land));
				initLandscapeStyle();
				applyDivider(true);
				applyLandscapeTextStyle();

				bindLandscapeCallback();
			}
		} else {
			if (null == portraitDrawable) {
				portraitDrawable = new PortraitCorrectDrawable();

				bindPortraitCallback();
				applyDivider(false);
			}
		}
		// Query and corrections are pushed on every call, so a drawable created earlier still
		// shows the latest values.
		applyQueryText();
		applyCorrections();
		// The same orientation test as above picks the drawable, so the one installed is the one
		// just prepared.
		getContentView().setBackgroundDrawable(
				isNotPortrait() ? landscapeDrawable : portraitDrawable);

		getContentView().invalidate();
	}

	public void setQueryText(String queryText) {
		this.queryText = queryText;
	}

	public void setCorrections(ArrayList<String> corrections) {
		this.corrections.clear();
		this.corrections.addAll(corrections);
	}

	private void applyCorrections() {
		if (isNotPortrait()) {
			landscapeDrawable.setCorrections(corrections);
		} else {
			portraitDrawable
					.setCorrections(corrections);
		}
	}

	private void applyQueryText() {
		if (isNotPortrait()) {
			landscapeDrawable.setQueryText(queryText);
		} else {
			portraitDrawable
					.setQueryText(queryText);
		}
	}

	private void initLandscapeStyle() {
		landscapeBackgroundStyle = new IconTextDrawable();

		landscapeBackgroundStyle.setTextSize(LayoutUtils
				.getPxByDimens(R.dimen.F15));

		landscapeBackgroundStyle
				.setTextPadding(LayoutUtils.getPxByDimens(R.dimen.OM6));

		landscapeBackgroundStyle.setBackgroundColor(LayoutUtils
			.getColorById(R.color.bg_space_h));

		landscapeDrawable.setTitleColor(LayoutUtils.getColorById(R.color.FC31));

		landscapeDrawable.setTitleMargin(LayoutUtils
			.getPxByDimens(R.dimen.OM22));

		landscapeDrawable.setTitleDrawable(landscapeBackgroundStyle);
	}

	// Both orientations use the CT13 divider size and differ only in divider color.
	private void applyDivider(boolean isLand) {
		if (isLand) {
			landscapeDivider.setColor(LayoutUtils
					.getColorById(R.color.divided_line_h));
			landscapeDrawable.setDividerSize(LayoutUtils
					.getPxByDimens(R.dimen.CT13));
			landscapeDrawable.setDivider(landscapeDivider);
		} else {
			portraitDivider.setColor(LayoutUtils
					.getColorById(R.color.divided_line_v));
			portraitDrawable.setDivider(portraitDivider);
			portraitDrawable.setDividerSize(LayoutUtils
					.getPxByDimens(R.dimen.CT13));
		}
	}

	private void applyLandscapeTextStyle() {
		landscapeDrawable.setItemTextSize(LayoutUtils
				.getPxByDimens(R.dimen.F12));
		landscapeDrawable.setItemPadding(LayoutUtils
				.getPxByDimens(R.dimen.OM6));
		landscapeDrawable.setItemTextColor(LayoutUtils
				.getColorById(R.color.white));
		landscapeDrawable.setItemHeight(LayoutUtils
				.getPxByDimens(R.dimen.correct_item_height_h));
	}

	public void release() {

	}
}
