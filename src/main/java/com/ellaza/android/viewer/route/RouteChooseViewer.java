/*
 * Draws a route-choice panel as the background drawable of the viewer's content view and turns
 * taps on it into listener callbacks. The panel has an origin row, zero or more via rows and a
 * destination row. appear() loads dimensions and icons in three stages: viewer init, view init and
 * orientation change. On an orientation change it builds a fresh RouteChooseDrawable and attaches
 * the touch listener. Each draw recomputes the layout and the shared hit rectangles that hitTest
 * later reads, so a tap is only resolved correctly after at least one draw. setRouteInfo refreshes
 * the texts and the content height, and active walking navigation hides the via rows and the add
 * action.
 */
package com.ellaza.android.viewer.route;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.bean.RouteInfo;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.page.route.RoutePlanPage;
import com.ellaza.android.util.AlignedTextLayout;
import com.ellaza.android.viewer.BaseBubbleViewer;
import com.ellaza.navipreview.R;

import com.valmetec.android.anno.AnnotationProvider;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

@ViewerSetting(layoutClasses = { BaseView.class })
public class RouteChooseViewer extends BaseBubbleViewer implements AnnotationProvider {
	private AnnotationProvider annotationProvider;
	
	// Fetches the provider from RouteViewerAnnotations on the first call and caches it; every
	// later call delegates to that cached provider.
	@Override
	public Annotation getAnnotation(Class annotationType) {
		if (annotationProvider == null) {
			annotationProvider = RouteViewerAnnotations.getInstance().getProvider(this);
		}
		return annotationProvider.getAnnotation(annotationType);
	}
	
	private Resources resources;
	
	private int viaRowGap;
	private int iconTextGap;
	private int flagLeft;
	private int beginColumnX;
	private int lineX;
	private int addIconX;
	private int deleteIconSize;
	private int flagWidth;
	private int circleIconSize;
	private int iconLandscapeSize;
	private int beginLeft;
	private int textSizePortrait;
	private int textSizeLandscape;
	private float margin;
	private float iconMarginX;
	private float rowCenterOffset;
	private float itemHeight;
	private float radiusNormal;
	private float radiusLarge;
	private float radiusBig;
	private float radiusSmall;
	private float addIconOffsetX;
	private float routeOffset;
	private float strokeWidth;
	private float space2;
	private float space3;
	private float space4;
	private float space5;
	private float textPadding;
	private float textSize;
	private float flagSize;
	private float rightWidth;
	private float rowHeight;
	private float circleCenterX;
	private int viaMarginTopUnused;
	private int viaMarginTop;
	private int itemPadding;
	private boolean landscape;
	// Hit and icon rectangles are rebuilt by layoutIcons on each draw, then shifted in place by
	// hitTest and drawRow. They stay null until the first draw.
	private Rect addHitRect;
	private Rect viaHitRect;
	private Rect deleteHitRect;
	private Rect flagRect;
	private Rect changeHitRect;
	private Rect addIconRect;
	private Rect rowRect;
	private int addIconSize;
	private int rowIconSize;
	// Top of the first via row's delete icon, shared by both drawables and by hitTest. It is
	// rowHeight + (rowHeight - addIconSize) / 2; with rowHeight 100 and addIconSize 40 that is
	// 130, which centres the icon vertically in the second row.
	private float scrollOffset;

	/**
	 * 对应几何点上的类型。
	 */
	enum RowType {
		BEGIN, VIA, END;
	}
	
	private Drawable changeIcon;
	private Drawable addIcon;
	private Drawable deleteIcon;
	private Bitmap flagBitmap;
	private Drawable beginCircleIcon;
	private Drawable endFlagIcon;
	private Drawable viaCircleIcon;
	private Drawable endFlagIconLandscape;
	private Drawable viaIconLandscape;
	private Drawable beginIconLandscape;
	
	private RouteInfo routeInfo;

	// Zone codes stored in touchZone: 0 for nothing, 100 for the change icon, 200 for the add
	// icon, 300 + i for row i and 400 + i for via i.
	private final int zoneStart = 100;
	private final int zoneAdd = 200;
	private final int zoneEnd = 300;
	private final int zoneVia = 400;

	// Set on a drawable just before it is drawn to give the pressed look, and replaced by
	// emptyState right after, because the same Drawable instances are reused for every row.
	private final int[] pressedState = new int[] { android.R.attr.state_pressed };
	private final int[] emptyState = new int[] { android.R.attr.state_empty };
	
	// Touch-down and touch-up positions; ACTION_UP compares them to decide whether the gesture
	// counts as a tap.
	private float downX = 0, downY = 0, upX = 0, upY = 0;
	// Zone found on ACTION_DOWN. Drawing reads it to show pressed icons, and it goes back to 0 on
	// ACTION_UP.
	private int touchZone;

	// One drawable per orientation, each created when that orientation is entered;
	// getActiveDrawable chooses between them with isNotPortrait.
	private RouteChooseDrawable portraitDrawable;
	private RouteChooseDrawable landscapeDrawable;
	// Gates both the drawing of the add icon and the dispatch of add taps.
	private boolean addEnabled = true;

	public RouteChooseViewer() {
	}
	


	// Each stage runs only when its flag from the base viewer is set. Later stages use resources,
	// so the viewer-init stage has to have run first.
	@Override
	public void appear() {
		//------------ViewChange
		if (isInitViewer()) {
			resources = getContext().getResources();
			margin = resources.getDimension(R.dimen.route_margin);
			iconMarginX = resources.getDimension(R.dimen.OM1);
			rowCenterOffset = 0;
			itemHeight = resources.getDimension(R.dimen.route_item_height);

			radiusNormal = LayoutUtils.getPxByDimens(R.dimen.route_cycle_r_normal);
			radiusLarge = LayoutUtils.getPxByDimens(R.dimen.route_cycle_r_large);
			radiusBig = LayoutUtils.getPxByDimens(R.dimen.route_cycle_r_big);
			radiusSmall = LayoutUtils.getPxByDimens(R.dimen.route_cycle_r_small);
			addIconOffsetX = LayoutUtils.getPxByDimens(R.dimen.space_15);
			routeOffset = LayoutUtils.getPxByDimens(R.dimen.route_offset_0_5dp);
			strokeWidth = LayoutUtils.getPxByDimens(R.dimen.space_1);
			space2 = LayoutUtils.getPxByDimens(R.dimen.space_2);
			space3 = LayoutUtils.getPxByDimens(R.dimen.space_3);
			space4 = LayoutUtils.getPxByDimens(R.dimen.space_4);
			space5 = LayoutUtils.getPxByDimens(R.dimen.space_5);
			textPadding = LayoutUtils.getPxByDimens(R.dimen.small_space_9dp);
			itemPadding = LayoutUtils.getPxByDimens(R.dimen.OM1);

			viaMarginTop =  LayoutUtils.getPxByDimens(R.dimen.OM5);
			
			viaRowGap = LayoutUtils.getPxByDimens(R.dimen.OM12);
			
			iconTextGap = LayoutUtils.getPxByDimens(R.dimen.IS7);
			
			flagLeft = LayoutUtils.getPxByDimens(R.dimen.IS3);
			
			circleIconSize = LayoutUtils.getPxByDimens(R.dimen.IS3);
			
		}
		// Loads the icons and sizes for only the current orientation; fields for the other
		// orientation keep whatever values they had before.
		if (isInitView()) {// view发生改变
			if (isNotPortrait()) {
				addIconX = LayoutUtils.getPxByDimens(R.dimen.OM6);
				beginIconLandscape = resources.getDrawable(R.drawable.route_plan_begin_h);
				beginColumnX = LayoutUtils.getPxByDimens(R.dimen.OM26);
				deleteIconSize = LayoutUtils.getPxByDimens(R.dimen.IS10);
				flagWidth = LayoutUtils.getPxByDimens(R.dimen.IS1);
				endFlagIconLandscape = resources.getDrawable(R.drawable.route_plan_end_h);
				viaIconLandscape = resources.getDrawable(R.drawable.route_plan_mid_h);
				iconLandscapeSize = LayoutUtils.getPxByDimens(R.dimen.IS11);
				flagWidth = LayoutUtils.getPxByDimens(R.dimen.IS1);
				textSizeLandscape = LayoutUtils.getPxByDimens(R.dimen.space_300);
				
			} else {
				beginCircleIcon = resources.getDrawable(R.drawable.route_begin_circle);
				endFlagIcon = resources.getDrawable(R.drawable.route_end_flag);
				viaCircleIcon = resources.getDrawable(R.drawable.route_via_circle);
				beginLeft = LayoutUtils.getPxByDimens(R.dimen.OM1);
				lineX = LayoutUtils.getPxByDimens(R.dimen.OM23);
				textSizePortrait = LayoutUtils.getPxByDimens(R.dimen.space_250);
				
			}
		}
		// Sizes are assigned before the new drawable is constructed because its constructor reads
		// textSize, rowHeight, addIconSize and others through initPaints and layoutRows.
		if (isOrientationChange()) {// 布局发生改变
			if (isNotPortrait()) {// 横屏
				landscape = true;
				circleCenterX = LayoutUtils.getPxByDimens(R.dimen.IS3);
				flagSize = LayoutUtils.getPxByDimens(R.dimen.OM8);
				addIconSize = LayoutUtils.getPxByDimens(R.dimen.route_ic_add_size);
				textSize = LayoutUtils.getPxByDimens(R.dimen.F4);
				rightWidth = LayoutUtils.getPxByDimens(R.dimen.handcar_route_choose_margin);
				flagBitmap = BitmapUtil.decodeResourceWithHP(resources, R.drawable.ic_route_flag_h);
				changeIcon = resources.getDrawable(R.drawable.route_plan_change_h);
				addIcon = resources.getDrawable(R.drawable.route_plan_add_h);
				deleteIcon = resources.getDrawable(R.drawable.route_plan_delete_h);
				rowHeight = LayoutUtils.getPxByDimens(R.dimen.ITEM_H4);
				landscapeDrawable = new RouteChooseDrawable();
				getContentView().setBackgroundDrawable(landscapeDrawable);
			} else {// 竖屏
				landscape = false;
				circleCenterX = LayoutUtils.getPxByDimens(R.dimen.space_10);
				rightWidth = LayoutUtils.getPxByDimens(R.dimen.route_right_width);
				flagSize = LayoutUtils.getPxByDimens(R.dimen.route_flag_size);
				textSize = LayoutUtils.getPxByDimens(R.dimen.route_text_size);
				flagBitmap = BitmapUtil.decodeResourceWithHP(resources, R.drawable.ic_route_flag);
				addIconSize = LayoutUtils.getPxByDimens(R.dimen.IS3);
				changeIcon = resources.getDrawable(R.drawable.route_icon_change);
				rowHeight = LayoutUtils.getPxByDimens(R.dimen.route_item_height);
				addIcon = resources.getDrawable(R.drawable.route_icon_add);
				deleteIcon = resources.getDrawable(R.drawable.route_icon_delete);
				portraitDrawable = new RouteChooseDrawable();
				rowIconSize = LayoutUtils.getPxByDimens(R.dimen.IS3);
				getContentView().setBackgroundDrawable(portraitDrawable);
			}
			// Registered after the background drawable exists, since touches invalidate the active
			// drawable.
			setupTouchListener();
		}
	}

	// On down, hitTest records the zone and the drawable is invalidated to show the pressed state.
	// On up, a tap is dispatched by zone. Every event is reported as consumed.
	private void setupTouchListener() {
		getContentView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// flagRect is assigned in drawRow's END case, so it must have been drawn before
				// any touch arrives here.
				flagRect.offsetTo(flagRect.left, 0);
				flagRect.offset(0, (int) rowHeight);

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();

					if (Log.isLoggable(LogTag.MAP, 2)) {
						Log.d(LogTag.MAP, " -->> 按下");
					}
					touchZone = hitTest();
					if (getActiveDrawable() != null) {
						getActiveDrawable().invalidateSelf();
					}
					break;
				case MotionEvent.ACTION_UP:
					if (getActiveDrawable() != null) {
						getActiveDrawable().invalidateSelf();
					}
					upX = event.getX();
					upY = event.getY();

					// Squared distances avoid a square root. A move of 3 px by 4 px gives 25 and
					// counts as a tap if route_touch_size is over 5 px.
					if (Math.pow((upX - downX), 2) + Math.pow((upY - downY), 2) < Math
							.pow(resources.getDimension(R.dimen.route_touch_size), 2)) {
						if (Log.isLoggable(LogTag.MAP, 2)) {
							Log.d(LogTag.MAP, " -->> 点击容错正确");
						}
						if (Log.isLoggable(LogTag.MAP, 2)) {
							Log.d(LogTag.MAP, " -->> 抬起");
						}
						// Via zones (400 and up) are tested before row zones (300 and up) because
						// every via code also satisfies the row test.
						if (touchZone == zoneStart) {
							if (startListenerRef != null && startListenerRef.get() != null) {
								startListenerRef.get().onStartClick();
							}
						} else if (touchZone == zoneAdd) {
							// Adding a via is ignored while walking navigation is active. Via rows
							// are also not drawn in that mode. It is also ignored while the add
							// icon is hidden.
							if (addEnabled && !NaviStatus.NAVI_WALK.isActive()
									&& (routeInfo == null || routeInfo.getMid() == null || routeInfo.getMid().size() < 3)) {
								if (addListenerRef != null && addListenerRef.get() != null) {
									addListenerRef.get().onAddClick();
								}
							}
						} else if (touchZone >= zoneVia) {
							if (viaListenerRef != null && viaListenerRef.get() != null) {
								// Passes the via index, 0 for the first via.
								viaListenerRef.get().onViaClick(touchZone - zoneVia);
							}
						} else if (touchZone >= zoneEnd) {
							if (endListenerRef != null && endListenerRef.get() != null) {
								// Passes the row index, where 0 is the origin and the last index
								// is the destination.
								endListenerRef.get().onIndexClick(touchZone - zoneEnd);
							}
						}
					}
					// Cleared so the next draw shows no pressed icon.
					touchZone = 0;
					break;
				}
				return true;
			}
		});
	}

	// Returns null if the current orientation has not been set up yet, which is why callers check
	// the result first.
	private RouteChooseDrawable getActiveDrawable() {
		return isNotPortrait() ? landscapeDrawable : portraitDrawable;
	}

	// Nothing is invalidated here, so the icon only changes on the next draw; taps check the flag
	// at once.
	public void setAddEnabled(boolean enabled) {
		this.addEnabled = enabled;
	}

	/**
	 * @return The zone hit by the touch-down position.
	 */
	private int hitTest() {
		int zone = 0;
		if (changeHitRect.contains((int) downX, (int) downY)) {
			zone = zoneStart;
		} else if (addHitRect.contains((int) downX, (int) downY)) {
			zone = zoneAdd;
		} else {
			deleteHitRect.offsetTo(deleteHitRect.left, (int) scrollOffset);
			// With rowHeight 100, scrollOffset 130 and addIconSize 40, the delete box spans 130 to
			// 170 with centre 150. Via box i then spans 100 + 100i to 200 + 100i, which is row i +
			// 1.
			viaHitRect.offsetTo(viaHitRect.left, (int) (deleteHitRect.centerY() - rowHeight / 2));
			if (routeInfo != null && routeInfo.getMid() != null && !NaviStatus.NAVI_WALK.isActive()) {
				for (int i = 0; i < routeInfo.getMid().size(); i++) {
			
					if (viaHitRect.contains((int) downX, (int) downY)) {
						return i + zoneVia;
					}
					deleteHitRect.offset(0, (int)rowHeight);
					viaHitRect.offset(0, (int)rowHeight);
				}
			}
			rowRect.offsetTo(rowRect.left, 0);
			// There are two rows plus one per via, and no via rows while walking. With one via and
			// rowHeight 100, a tap at y 250 reaches i = 2 and returns 302.
			for (int i = 0, n = 2 + (routeInfo == null || NaviStatus.NAVI_WALK.isActive() ? 0 : routeInfo.getMid() == null ? 0 : routeInfo.getMid().size());
					i < n; i++) {
				if (rowRect.contains((int) downX, (int) downY)) {
					return i + zoneEnd;
				}
				rowRect.offset(0, (int)rowHeight);
			}
		}
		return zone;
	}

	// info must not be null because equals is called on it. Only drawables that already exist
	// recompute their texts and height.
	public void setRouteInfo(RouteInfo info) {
		routeInfo = info;
		if (info.equals(info)) {
			
		}
		if (portraitDrawable != null) {
			portraitDrawable.updateTexts();
		}
		if (landscapeDrawable != null) {
			landscapeDrawable.updateTexts();
		}
	}
	
	// Listeners are held weakly, so callers must keep their own strong reference or the callbacks
	// quietly stop firing.
	private WeakReference<OnAddClickListener> addListenerRef;
	private WeakReference<OnViaClickListener> viaListenerRef;
	private WeakReference<OnStartClickListener> startListenerRef;
	private WeakReference<OnEndClickListener> endListenerRef;

	public void setOnAddClickListener(OnAddClickListener l) {
		this.addListenerRef = new WeakReference<OnAddClickListener>(l);
	}

	public void setOnViaClickListener(OnViaClickListener l) {
		this.viaListenerRef = new WeakReference<OnViaClickListener>(l);
	}

	public void setOnStartClickListener(OnStartClickListener l) {
		this.startListenerRef = new WeakReference<OnStartClickListener>(l);
	}

	public void setOnEndClickListener(OnEndClickListener l) {
		this.endListenerRef = new WeakReference<OnEndClickListener>(l);
	}

 
	// Does nothing if the current background is not one of this viewer's drawables.
	public void refreshBackground() {
		Drawable drawable = getContentView().getBackground();
		if (drawable instanceof RouteChooseDrawable) {
			((RouteChooseDrawable) drawable).updateTexts();
		}
	}

	// Paints the rows top to bottom by advancing rowY. rowType, viaIndex and the shifting hit
	// rectangles carry state from one drawRow call to the next.
	private class RouteChooseDrawable extends SimpleDrawable {
		private float width;
		private float height;
		private float startX;
		private float circleX;
		private float rowY;
		private float rowCenterY;
		private float dividerOffsetY;
		private int viaIndex;
		private float radius;
		private float lastRowY;
		private String startText;
		private String endText;
		private String[] viaTexts;
		private int activeColor;
		private int inactiveColor;
		private TextPaint textPaint;
		private Paint linePaint;
		private AlignedTextLayout.TextBuilder textStyle;
		private RowType rowType;
		private Rect iconBounds;
		private float rowEndX;
		private float textY;
		/**
		 * Row count times rowHeight; it is also reported as the minimum height.
		 */
		private int totalHeight;
		private ViewGroup.MarginLayoutParams contentLayoutParams;

		/**
		 * Reads outer fields through initPaints, so it must be constructed only after appear has
		 * set the sizes.
		 */
		public RouteChooseDrawable() {
			initPaints();
		}

		public void initPaints() {
			textPaint = new TextPaint();
			textPaint.setColor(resources.getColor(R.color.route_choose_text_white));
			textPaint.setTextSize(textSize);
			textPaint.setAntiAlias(true);

			linePaint = new Paint();
			linePaint.setColor(resources.getColor(R.color.LC7));
			linePaint.setStrokeWidth(strokeWidth);

			textStyle = new AlignedTextLayout.TextBuilder(textPaint);
			textStyle.setMaxLineCount(1);
			textStyle.setAlign(AlignedTextLayout.LEFT_CENTER);

			// Spacing between the dots drawn by drawDots.
			radius = textPadding;

			activeColor = resources.getColor(R.color.FC7);
			inactiveColor = resources.getColor(R.color.BC3);
			layoutRows();
			updateTexts();
		}

		/**
		 * Writes the outer scrollOffset, so drawing either drawable also changes the value hitTest
		 * uses. In portrait the text column starts at twice circleX plus space4.
		 */
		private void layoutRows() {
			if (landscape) {
				circleX = circleCenterX + radiusLarge;
				rowCenterY = rowHeight / 2F;
				scrollOffset = rowHeight + (rowHeight - addIconSize) / 2F;
				startX = beginColumnX;
			} else {
				circleX = margin + radiusLarge;
				rowCenterY = rowHeight / 2f;
				scrollOffset = rowHeight + (rowHeight - addIconSize) / 2f;
				startX = circleX * 2 + space4;
			}
			dividerOffsetY = rowCenterY - strokeWidth;
		}

		/**
		 * Resizes the content view to fit all rows; with two vias and rowHeight 100 that is 400
		 * px. When routeInfo is set and walking is off, getMid() must not be null here. Empty
		 * names fall back to placeholder strings.
		 */
		public void updateTexts() {
			int rowC = 2 + (routeInfo == null ? 0 : NaviStatus.NAVI_WALK.isActive() ? 0 : routeInfo.getMid().size());
			totalHeight = (int) (rowC * rowHeight);
			// The cast requires the content view's layout params to be MarginLayoutParams.
			contentLayoutParams = (ViewGroup.MarginLayoutParams) getContentView().getLayoutParams();
			contentLayoutParams.height = totalHeight;
			getContentView().setLayoutParams(contentLayoutParams);
			
			startText = getContext().getString(R.string.input_origin_poi);
			endText = getContext().getString(R.string.input_dest_poi);
			if (routeInfo != null) {
				startText = TextUtils.isEmpty(routeInfo.getStart()) ? startText : routeInfo.getStart();
				endText = TextUtils.isEmpty(routeInfo.getEnd()) ? endText : routeInfo.getEnd();
				ArrayList<String> midPois = routeInfo.getMid();
				// When the via list is null, viaTexts keeps its previous array.
				if (midPois != null) {
					viaTexts = new String[midPois.size()];
					for (int i = 0, count = midPois.size(); i < count; i++) {
						String s = midPois.get(i);
						viaTexts[i] = TextUtils.isEmpty(s) ? getContext().getString(R.string.input_vias_poi) : s;
					}
				}
			}
			invalidateSelf();
		}

		/**
		 * Placeholder texts are recognised by exact match with the three placeholder strings. They
		 * get activeColor in landscape and inactiveColor in portrait, while real names are white.
		 * The passed paint is modified and returned.
		 */
		private Paint tintTextPaint(String text, Paint paint) {
			boolean isGray = text.equals(resources.getString(R.string.input_vias_poi))
					|| text.equals(resources.getString(R.string.input_dest_poi))
					|| text.equals(resources.getString(R.string.input_origin_poi));
			int activeTextColor = isNotPortrait() ? activeColor : inactiveColor;
			int textColor = isGray ? activeTextColor : resources.getColor(R.color.route_choose_text_white);
			paint.setColor(textColor);
			return paint;
		}

		/**
		 * Builds every hit and icon rectangle from the drawable's current bounds. Landscape rows
		 * end 350 dp after startX; portrait rows end rightWidth short of the right edge.
		 */
		public void layoutIcons() {
			Rect bounds = getBounds();
			width = bounds.width();
			height = bounds.height();
			final int iconWidth ;
			if (landscape) {
				// A third of the right area left after the add icon and change icon widths; it is
				// used only to place the landscape change icon.
				iconWidth = (int) ((rightWidth - addIconSize - changeIcon.getMinimumWidth()) / 3f);

				rowEndX = startX + LayoutUtils.dp2px(350F);

				int deleteLeft = (int) (rowEndX - addIconSize - iconTextGap);
				rowRect = new Rect((int) startX, (int) rowCenterOffset, (int) rowEndX, (int) (rowHeight + rowCenterOffset));

				deleteHitRect = new Rect(deleteLeft, (int)scrollOffset + (int) rowCenterOffset, deleteLeft + addIconSize,
						(int) (scrollOffset + addIconSize + rowCenterOffset));
				int deleteLeftHit = (int) (deleteHitRect.centerX() - rowHeight / 2);
				int deleteTopHit = (int) (deleteHitRect.centerY() - rowHeight / 2);
				viaHitRect = new Rect(deleteLeftHit, deleteTopHit, (int) ( deleteLeftHit + rowHeight), (int) (deleteTopHit + rowHeight));
				
				addIconRect = new Rect(addIconX, (int) rowCenterOffset + 0, addIconX + addIconSize,
						(int) (addIconSize + rowCenterOffset));
			
				int left = (int) (addIconRect.centerX() - rowHeight / 2);
				int top = (int) (addIconRect.centerY() - rowHeight / 2);
				addHitRect = new Rect(left, top, (int) (left + rowHeight), (int) (top + rowHeight));
				
				
				lastRowY = height + rowCenterOffset - (rowHeight + addIconSize) / 2;

				 int addIconRight = addIconRect.right + addIconX;
				 int top_deleteIcon  = (int)( (rowHeight - deleteIconSize)/2) ;
				iconBounds = new Rect(beginColumnX, top_deleteIcon, beginColumnX + deleteIconSize,
						deleteIconSize + top_deleteIcon);
				} else {
				iconWidth = 0;
				rowEndX = width - rightWidth;
				int left = (int) iconMarginX;
				int deleteLeft = (int) (rowEndX - addIconSize);
				rowRect = new Rect((int) startX, 0, (int) rowEndX, (int) rowHeight);
				deleteHitRect = new Rect(deleteLeft, (int) scrollOffset, deleteLeft + addIconSize,
						(int) (scrollOffset + addIconSize));
				int left_deleteIcon  =(int) (deleteHitRect.centerX() - rowHeight / 2);
				int top_deleteIcon  = (int)( (deleteHitRect.centerY() - rowHeight / 2)) ;
				viaHitRect = new Rect(left_deleteIcon, top_deleteIcon , (int)(left_deleteIcon + rowHeight), (int)(top_deleteIcon + rowHeight));
				addIconRect = new Rect(left, 0, left + addIconSize, addIconSize);
				
				int left1 = (int) (addIconRect.centerX() - rowHeight / 2);
				int top1 = (int) (addIconRect.centerY() - rowHeight / 2);
				addHitRect = new Rect(left1, top1, (int) ( left1 + rowHeight), (int) (top1 + rowHeight));
				lastRowY = height - (rowHeight + addIconSize) / 2;
				iconBounds = new Rect(beginLeft, (int) (((rowHeight - circleIconSize) / 2)),
						beginLeft + circleIconSize,
						circleIconSize + (int) (((rowHeight - circleIconSize) / 2) ));
			
			}
			
			
			if (routeInfo != null && routeInfo.getMid() != null && routeInfo.getMid().size() > 0) {
				textY = lastRowY; 
			} else if (landscape) {
				textY = lastRowY - rowHeight / 2;	
			}
			// Sets the top of the add icon. In portrait, with height 300, rowHeight 100 and
			// addIconSize 40, lastRowY is 230, so textY is 180.
			textY = lastRowY - rowCenterY  ;	
			if (landscape) {
				// Moves the add icon and its row-sized hit box to that same top.
				addIconRect.offsetTo(addIconRect.left, (int) textY);
				addHitRect.offsetTo(addHitRect.left, (int) textY);
			} else {
				addIconRect.offsetTo(addIconRect.left, (int) ( textY ));
				addHitRect.offsetTo(addHitRect.left, (int) (textY ));
			}
			
			// change icon
			float iconLeft;
			float iconTop;
			if (landscape) {
				iconLeft = width - changeIcon.getMinimumWidth() - iconWidth - LayoutUtils.getPxByDimens(R.dimen.OM1);
				iconTop = ( height - changeIcon.getMinimumHeight()) / 2;
			} else {
				iconLeft = width - rowIconSize - addIconOffsetX;
				iconTop = ( height - rowIconSize ) / 2;
			}
			if (landscape) {
				changeHitRect = new Rect((int) iconLeft, (int) iconTop, (int) (iconLeft + changeIcon.getMinimumWidth()),
						(int) (iconTop + changeIcon.getMinimumHeight()));
			} else {
				changeHitRect = new Rect((int) iconLeft, (int) iconTop, (int) (iconLeft + rowIconSize),
						(int) (iconTop + rowIconSize));
			}
		}

		/**
		 * Returns the height last computed by updateTexts.
		 */
		@Override
		public int getMinimumHeight() {
			return totalHeight;
		}

		/**
		 * Sets landscape from this drawable's identity so the shared outer fields match this
		 * drawable, then lays out rows and icons before drawing any row that reads them.
		 */
		@Override
		public void draw(Canvas canvas) {
			landscape = this == landscapeDrawable;
			layoutRows();
			if (Log.isLoggable(LogTag.DATA, 2)) {
				Log.d(LogTag.DATA, " rectIconAdddata-->> " + addIconRect);
			}
			layoutIcons();
			if (Log.isLoggable(LogTag.DATA, 2)) {
				Log.d(LogTag.DATA, " rectIconAddres-->> " + addIconRect);
			}
			if (! isNotPortrait()) {
				canvas.drawColor(resources.getColor(R.color.route_choose_bg));
			}
		
			// 起点
			rowY = rowCenterY;
			rowType = RowType.BEGIN;
			drawRow(canvas);

			if (!NaviStatus.NAVI_WALK.isActive()) {
				// 途经点
				rowType = RowType.VIA;
				// Moves the boxes back to the first via row before the via loop steps them down.
				// hitTest re-bases them itself and does not depend on these positions.
				deleteHitRect.offsetTo(deleteHitRect.left, (int) scrollOffset);
				viaHitRect.offsetTo(viaHitRect.left, (int) scrollOffset);
				if (routeInfo != null && routeInfo.getMid() != null) {
					
					for (viaIndex = 0; viaIndex < routeInfo.getMid().size(); viaIndex++) {
						drawRow(canvas);
					}
				}
			}
			
			// 终点
			rowType = RowType.END;
			drawRow(canvas);
				
				 
			// The pressed state applies only while a touch-down is in the change zone, and it is
			// cleared after drawing.
			if (touchZone == zoneStart) {
				changeIcon.setState(pressedState);
			}
			changeIcon.setBounds(changeHitRect);
			changeIcon.draw(canvas);
			changeIcon.setState(emptyState);
		}

		/**
		 * Draws the icon and text for rowType at rowY, a divider below origin and via rows, and
		 * the portrait connector, then moves rowY down one row.
		 */
		public void drawRow(Canvas canvas) {
			textStyle.clear();
			textStyle.setOuterWidth(isNotPortrait() ? textSizeLandscape : textSizePortrait);

			int left = (int) startX;
			// In landscape the text starts iconTextGap to the right of the icon instead of at
			// startX.
			if (landscape) {
				left = iconBounds.right + iconTextGap;
			}
			switch (rowType) {
			case BEGIN:
				if (isNotPortrait()) {
					float outerRadius = LayoutUtils.getPxByDimens(R.dimen.OM3);
					float innerRadius = LayoutUtils.getPxByDimens(R.dimen.FMH1);
					final int innerColor =  resources.getColor(R.color.route_choose_bg);
					int activeColor = resources.getColor( R.color.black);
					beginIconLandscape.setBounds(iconBounds);
					beginIconLandscape.draw(canvas);
					if (Log.isLoggable(LogTag.DATA, 2)) {
						Log.d(LogTag.DATA, " beginCircle-->> " + iconBounds);
					}
				} else {
					float outerRadius = radiusLarge;
					float innerRadius = radiusNormal;
					final int innerColor = resources.getColor(R.color.white);
					int activeColor = resources.getColor(R.color.route_choose_bg);
					beginCircleIcon.setBounds(iconBounds);
					beginCircleIcon.draw(canvas);
				}
				tintTextPaint(startText, textPaint);
				textStyle.setTextPaint( textPaint);
				textStyle.appendText(startText);
				AlignedTextLayout layout = new AlignedTextLayout(textStyle);
				textStyle.setAlign(AlignedTextLayout.LEFT_CENTER);
				if (Log.isLoggable(LogTag.DATA, 2)) {
					Log.d(LogTag.DATA, " textLeft-->> " + left);
				}
				layout.alignAt(new Point(left, (int)rowY));
				layout.draw(canvas);
				break;
			case VIA:
				// The via icon is square and centred on rowY, using the landscape or portrait
				// size.
				int viacircleIconTop = (int) (rowY - (isNotPortrait() ? iconLandscapeSize : circleIconSize)/ 2);
				int viacircleIconLeft = beginLeft;
				if (isNotPortrait()) {
					viacircleIconLeft = beginColumnX;
				}
				Rect viacircleIconbounds = new Rect(viacircleIconLeft,viacircleIconTop, viacircleIconLeft + (isNotPortrait() ? iconLandscapeSize : circleIconSize), viacircleIconTop+ (isNotPortrait() ? iconLandscapeSize : circleIconSize) );
				if (isNotPortrait()) {
					viaIconLandscape.setBounds(viacircleIconbounds);
					viaIconLandscape.draw(canvas);
				} else {
					viaCircleIcon.setBounds(viacircleIconbounds);
					viaCircleIcon.draw(canvas);
				}
		
				// Depends on updateTexts having filled viaTexts for the current via count.
				tintTextPaint(viaTexts[viaIndex], textPaint);
				textStyle.setTextPaint(textPaint);
				textStyle.appendText(viaTexts[viaIndex]);
				
			 
				AlignedTextLayout viaLayout = new AlignedTextLayout(textStyle);
				viaLayout.alignAt(new Point(left, (int)rowY));
				viaLayout.draw(canvas);
				deleteIcon.setBounds(deleteHitRect);
				// Matches only when touchZone is 400 + viaIndex; the idle value 0 yields -400 and
				// never matches.
				if (touchZone - zoneVia == viaIndex) {
					deleteIcon.setState(pressedState);
				}
				deleteIcon.draw(canvas);
				deleteIcon.setState(emptyState);
				
				// Moves both boxes down to the next via row.
				deleteHitRect.offset(0, (int)rowHeight);
				viaHitRect.offset(0, (int)rowHeight);
				break;
			case END:
				// The flag is square and centred on rowY; integer division rounds an odd size
				// down.
				int flagTop = (isNotPortrait() ? flagWidth : flagLeft)/2 ;
				int flagLeftV = beginLeft;
				if (isNotPortrait()) {
					flagLeftV = beginColumnX;
				}
				float top = rowY - flagTop;
				flagRect = new Rect(flagLeftV, (int) top, flagLeftV + (isNotPortrait() ? flagWidth : flagLeft),
						(int) (top + (isNotPortrait() ? flagWidth : flagLeft)));
				if (Log.isLoggable(LogTag.DATA, 2)) {
					Log.d(LogTag.DATA, " rectFlag-->> " + flagRect);
				}
				if (isNotPortrait()) {
					endFlagIconLandscape.setBounds(flagRect);
					endFlagIconLandscape.draw(canvas);
				} else {
					endFlagIcon.setBounds(flagRect);
					endFlagIcon.draw(canvas);
				}
			
				tintTextPaint(endText, textPaint);
				textStyle.setTextPaint( textPaint);
				textStyle.appendText(endText);
				AlignedTextLayout endLayout = new AlignedTextLayout(textStyle);
				endLayout.alignAt(new Point(left, (int)rowY));
				endLayout.draw(canvas);
			
				
				// Shown only when adding is enabled, walking is off and there are fewer than three
				// vias, the same rule the tap handler uses.
				if (addEnabled && !NaviStatus.NAVI_WALK.isActive()) {
				if (routeInfo == null || routeInfo.getMid() == null || routeInfo.getMid().size() < 3) {
					addIcon.setBounds(addIconRect);
					if (Log.isLoggable(LogTag.DATA, 2)) {
						Log.d(LogTag.DATA, " rectIconAdd-->> " + addIconRect);
					}
					if (touchZone == zoneAdd) {
						addIcon.setState(pressedState);
					}
					addIcon.draw(canvas);
					addIcon.setState(emptyState);
				}
				}
				break;
			
			}
			// No divider is drawn after the destination row.
			if (rowType == RowType.BEGIN || rowType == RowType.VIA) {
				drawDivider(canvas);
			}
			if (! isNotPortrait()) {
				drawConnector(canvas);
			}
			rowY += rowHeight;
		}

		/**
		 * Draws at the bottom edge of the current row: with rowY 50 and rowHeight 100 the line is
		 * at y 100. The stroke is a fixed 2 px.
		 */
		private void drawDivider(Canvas canvas) {
			if (landscape) {
				paint.setColor(resources.getColor(R.color.LC6));
			} else {
				paint.setColor(resources.getColor(R.color.route_choose_text_gray));
			}
			paint.setStrokeWidth(2);
			float centerY = rowY + rowHeight / 2f;
			canvas.drawLine(startX, centerY, rowEndX, centerY, paint);
		}

		/**
		 * Same position as drawDivider with a fixed 4 px stroke.
		 */
		private void drawThickDivider(Canvas canvas) {
			paint.setColor(resources.getColor(R.color.route_choose_text_gray));
			paint.setStrokeWidth(4);
			float centerY = rowY + rowHeight / 2f;
			canvas.drawLine(startX, centerY, rowEndX, centerY, paint);
		}

	
		/**
		 * Draws the vertical line at lineX that joins the row icons. On a RoutePlanPage with
		 * walking off, the line ends at the first via or at the add icon's top (textY). routeInfo
		 * and its via list must be non-null in those branches.
		 */
		private void drawConnector(Canvas canvas) {
			paint.setColor(resources.getColor(R.color.LC3));
			switch (rowType) {
			case BEGIN: 
				if (getPage() instanceof RoutePlanPage && !NaviStatus.NAVI_WALK.isActive()) {
				if (routeInfo.getMid().size() > 0) {
					canvas.drawLine(lineX, iconBounds.bottom- viaMarginTop, lineX, rowY + rowHeight  - viaRowGap, linePaint);
				} else {
					canvas.drawLine(lineX, iconBounds.bottom- viaMarginTop, lineX, textY , linePaint);
				}
				} else {
					canvas.drawLine(lineX, iconBounds.bottom- viaMarginTop, lineX,  rowY  + rowHeight/2, linePaint);
				}
				break;
			case VIA:
				// Via i is drawn at rowY = (i + 1.5) * rowHeight, so truncation gives i + 1. That
				// equals the via count only for the last via, whose line runs down to the add
				// icon.
				if ((int) (rowY / rowHeight) == routeInfo.getMid().size()) {
					canvas.drawLine(lineX, rowY + viaRowGap, lineX, addIconRect.top, linePaint);
				} else {
					canvas.drawLine(lineX, rowY  + viaRowGap, lineX, rowY + rowHeight - viaRowGap, linePaint);
				}
				break;
			
			case END: if (getPage() instanceof RoutePlanPage && !NaviStatus.NAVI_WALK.isActive()) {
				// With three vias the add icon is hidden, so the line starts just below the
				// previous row instead of at the add icon's bottom.
				if (routeInfo.getMid().size() == 3) {
					canvas.drawLine(lineX, rowY - rowHeight + viaRowGap, lineX, flagRect.top + viaMarginTop, linePaint);
				} else {
					canvas.drawLine(lineX, addIconRect.bottom, lineX, flagRect.top + viaMarginTop, linePaint);
				}
				} else {
					canvas.drawLine(lineX, rowY - rowHeight / 2, lineX, flagRect.top + viaMarginTop, linePaint);
				}
				break;
				
			}
		}

		/**
		 * Draws three dots at circleX, each radius below the previous one, starting space5 under
		 * rowY.
		 */
		private void drawDots(Canvas canvas) {
			float top = rowY + space5;
			for (int i = 0; i < 3; i++) {
				paint.setColor(resources.getColor(R.color.route_choose_text_gray));
				top += radius;
				canvas.drawCircle(circleX, top, radiusSmall, paint);
			}
		}
	}
   

	// Fired by a tap on the change icon.
	public interface OnStartClickListener {
		void onStartClick();
	}

	// Receives the via index from hitTest.
	public interface OnViaClickListener {
		void onViaClick(int position);
	}
	
	// Receives the row index, where 0 is the origin.
	public interface OnEndClickListener {
		void onIndexClick(int index);
	}

	// Fired only while the add icon is shown.
	public interface OnAddClickListener {
		void onAddClick();
	}
	
}
