/*
 * Draws a scheduled route item as a custom Drawable and sets it as the background of the viewer's
 * content view. The item shows the alarm time and weekdays, the start and end names, and a push
 * switch. Below them, the item's status chooses a waiting text, a network-error text or a route
 * summary. Taps on the drawable become callbacks. On first use appear builds a placeholder bean;
 * on each orientation change it creates the drawable for that orientation, wires a gesture
 * detector to it and installs it. The hit areas that taps are tested against are filled in only
 * during the drawable's draw pass.
 */
package com.ellaza.android.viewer.TMCrss;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.valmetec.android.anno.AnnotationProvider;
import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.bean.TMCrss.PoiBean;
import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.bean.TMCrss.TextLineInfo;
import com.ellaza.android.manager.bean.RouteInfo2;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.AlignedTextLayout;
import com.ellaza.android.util.TimeUtils;
import com.ellaza.android.viewer.BaseBubbleViewer;
import com.ellaza.android.viewer.TmcRouteDrawable;
import com.ellaza.navi.RouteBase;
import com.ellaza.navipreview.R;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutClasses = View.class)
public class RssPeriodViewer extends BaseBubbleViewer implements AnnotationProvider {
	
	
	/**
	 * Fired when a confirmed single tap lands in the route area while a route is shown.
	 */
	public static interface RouteClickListener{
		public void onRouteClick();
	}
	/**
	 * Fired after the push flag flips; the drawable passes the flag's value from before the
	 * change, not the new one.
	 */
	public static interface PushableChangeListener{
		public void onPushableChanged(boolean pushable);
	}
	private PushableChangeListener switchListener;
	private RouteClickListener itemClickListener;
	private TMCRssBean rssBean;
	private RssPeriodViewer.RssItemDrawable landscapeDrawable;
	private RssPeriodViewer.RssItemDrawable portraitDrawable;
	private AnnotationProvider annotationDelegate;
	private GestureDetector.SimpleOnGestureListener gestureListener;
	private GestureDetectorCompat gestureDetector;
	private View contentView;

	/**
	 * Placeholder schedule used until setRssBean supplies a real bean; hour and minute go into the
	 * time text and the int array is formatted by TimeUtils.formatWeekDays.
	 */
	private HourMinutePeriodBean defaultTime = new HourMinutePeriodBean("18", "0", new int[]{1,2,3,4,5});
	
	/**
	 * The provider is fetched from RssPeriodViewerAspect on the first call and cached, so later
	 * calls go straight to the delegate.
	 */
	@Override
	public Annotation getAnnotation(Class annotationClass) {
		if (annotationDelegate == null) {
			annotationDelegate = RssPeriodViewerAspect.getInstance().getAnnotationProvider(this);
		}
		return annotationDelegate.getAnnotation(annotationClass);
	}
	
	/**
	 * The order matters: prepareContent creates the drawable and the first contentView, and
	 * setupGestures then uses both.
	 */
	@Override
	public void appear() {
		prepareContent();
		setupGestures();
	}

	/**
	 * The placeholder bean is built only on first init. Each orientation change creates a fresh
	 * drawable for the new orientation from the current rssBean and leaves the other orientation's
	 * drawable as it was.
	 */
	private void prepareContent() {
		if (isInitViewer()) {
			rssBean = new TMCRssBean(defaultTime, 
					new PoiBean("西直门", "39.93897", "116.34936", "39.93897", "116.34936"), 
					new PoiBean("东方花园", "39.93663", "116.42854", "39.93663", "116.42854"));
			
			contentView = getContentView();
		}
		if (isOrientationChange()) {
			if (isNotPortrait()) {
				landscapeDrawable = new RssItemDrawable(rssBean);
				if (Log.isLoggable(LogTag.TMCRSS, 3)) {
					Log.i(LogTag.TMCRSS, "现在是横屏 landscape");
				}
			} else {
				portraitDrawable = new RssItemDrawable(rssBean);
				if (Log.isLoggable(LogTag.TMCRSS, 3)) {
					Log.i(LogTag.TMCRSS, "现在是竖屏 portrait");
				}
			}
			
		}
	}

	/**
	 * Runs only on an orientation change, so taps go to the drawable that prepareContent just
	 * built for that orientation.
	 */
	private void setupGestures() {
		if (isOrientationChange()) {
			gestureListener = new GestureDetector.SimpleOnGestureListener(){

				// Returning true here makes onTouch report the down event as consumed, so the view
				// keeps receiving the gesture and onSingleTapConfirmed can fire.
				@Override
				public boolean onDown(MotionEvent e) {
					return true;
				}
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					float x = e.getX();
					float y = e.getY();
					// The switch is tested before the route area. Both rects stay empty until the
					// drawable has drawn, so taps before the first draw fall through to false.
					if (isNotPortrait()) {
						if (landscapeDrawable.isSwitchHit(x, y)) {
							landscapeDrawable.togglePushable();
							return true;
						}
						if (landscapeDrawable.isRouteHit(x, y)) {
							if (itemClickListener != null) {
								itemClickListener.onRouteClick();
							}
							return true;
						}
					} else {
						if (portraitDrawable.isSwitchHit(x, y)) {
							portraitDrawable.togglePushable();
							return true;
						}
						if (portraitDrawable.isRouteHit(x, y)) {
							if (itemClickListener != null) {
								itemClickListener.onRouteClick();
							}
							return true;
						}
					}
					return false;
				}
				
				
			};
			gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
			// 这里应该需要先将原Drawable置为空.
			contentView.setBackgroundDrawable(null);
			contentView = getContentView();
			contentView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			});
			if (isNotPortrait()) {
				contentView.setBackgroundDrawable(landscapeDrawable);
			} else {
				contentView.setBackgroundDrawable(portraitDrawable);
			}
			
		}
	}




	/**
	 * Existing drawables get the new bean and rebuild their texts and route drawable; a drawable
	 * created later by prepareContent reads the rssBean field directly.
	 */
	public void setRssBean(TMCRssBean r) {
		rssBean =r;
		if (portraitDrawable != null) {
			portraitDrawable.updateBean(r);
		}
		if (landscapeDrawable != null) {
			landscapeDrawable.updateBean(r);
		}
	}

	public void setSwitchListener(PushableChangeListener l) {
		switchListener = l;
	}

	/**
	 * Flips the push flag of the drawable for the current orientation whatever p is; p only
	 * decides whether switchListener is called. That drawable must already have been created by
	 * appear.
	 */
	public void applyPushable(boolean p) {
		if (isNotPortrait()) {
			landscapeDrawable.toggleIfNotified(p);
		} else {
			portraitDrawable.toggleIfNotified(p);
		}
	}

	public void setItemClickListener(RouteClickListener l) {
		itemClickListener = l;
	}
	
	/**
	 * Instance field initializers (paddings, sizes, colours, fillPaint) run before the constructor
	 * body, so initPaints can already use them.
	 */
	private class RssItemDrawable extends Drawable {
		RssItemDrawable(@NonNull TMCRssBean rssBean) {
			this.rssBean = rssBean;
			bellOnDrawable = GlobalUtil.getContext().getResources().getDrawable(R.drawable.bell_on);
			bellOffDrawable = GlobalUtil.getContext().getResources().getDrawable(R.drawable.bell_off);
			goArrowDrawable = GlobalUtil.getContext().getResources().getDrawable(R.drawable.tmc_go);
			mindArrowDrawable = GlobalUtil.getContext().getResources().getDrawable(R.drawable.route_mind_arrow);
			arrowTopOffset = LayoutUtils.getPxByDimens(R.dimen.space_90);
			waitText =  GlobalUtil.getContext().getResources().getString(R.string.wait_planing);
			networkErrorText = GlobalUtil.getContext().getResources().getString(R.string.network_error);
			// initPaints must precede loadTexts, which ellipsizes the names with odTextPaint; both
			// must precede measureTexts, which measures the loaded strings with those paints.
			initPaints();
			loadTexts(rssBean);
			initBounds();
			measureTexts();
		}
		
		/**
		 * durationLine's width positions the distance text in drawRouteItem, so these measurements
		 * must be redone whenever the texts change, as updateBean does.
		 */
		private void measureTexts() {
			timeLine = TextLineInfo.measureSingleLine(timeText, timeTextPaint);
			odLine = TextLineInfo.measureSingleLine(odText, odTextPaint);
			distanceLine = TextLineInfo.measureSingleLine(distanceText, detailTextPaint);
			durationLine = TextLineInfo.measureSingleLine(durationText, durationTextPaint);
			routeLine = TextLineInfo.measureSingleLine(routeText, routeTextPaint);
			errorLine = TextLineInfo.measureSingleLine(networkErrorText, statusTextPaint);
			waitLine = TextLineInfo.measureSingleLine(waitText, statusTextPaint);
			lineHeight = LayoutUtils.dp2px(46.0F);
		}
		
		/**
		 * switchBounds is laid out by drawSwitch during draw; before the first draw it is an empty
		 * Rect, and contains returns false for it.
		 */
		boolean isSwitchHit(float x, float y) {
			return switchBounds.contains((int)x, (int)y);
		}
		boolean isRouteHit(float x, float y) {
			// the route area only reacts once a route is available
			if (rssBean.getItemStatus() != 2) return false;
			// routeHitBounds is set only by drawRouteItem, so it matches the last drawn route
			// layout and stays empty until a route has been drawn.
			return routeHitBounds.contains((int)x, (int)y);
		}
		/**
		 * Sets an explicit value; the listener still receives the previous value and is called
		 * even when the value did not change.
		 */
		public void setPushable(boolean pushable) {
			boolean oldPushable = rssBean.isPushable();
			rssBean.setPushable(pushable);
			if(switchListener!=null){
				switchListener.onPushableChanged(oldPushable);
			}
			invalidateSelf();
			if (Log.isLoggable(LogTag.TMCRSS, 3)) {
				Log.i(LogTag.TMCRSS, "切换switch");
			}
		}
		/**
		 * Always flips the flag; the listener is told only when force is true, so a caller can
		 * update the display without a callback.
		 */
		void toggleIfNotified(boolean force) {
			boolean oldPushable = rssBean.isPushable();
			rssBean.setPushable(!oldPushable);
			if(force && switchListener!=null){
				switchListener.onPushableChanged(oldPushable);
			}
			invalidateSelf();
		}
		/**
		 * Tap path: flips the flag, reports the old value, then redraws so drawSwitch picks the
		 * matching switch state.
		 */
		void togglePushable() {
			boolean oldPushable = rssBean.isPushable();
			rssBean.setPushable(!oldPushable);
			if(switchListener!=null){
				switchListener.onPushableChanged(oldPushable);
			}
			invalidateSelf();
		}
		/**
		 * routeDirty makes ensureRouteDrawable rebuild the route drawable on the next route draw.
		 * bounds is non-null only after a draw, so a drawable that was never drawn is not
		 * invalidated.
		 */
		void updateBean(TMCRssBean rssBean) {
			this.rssBean = rssBean;
			routeDirty = true;
			loadTexts(rssBean);
			measureTexts();
			if (bounds != null) {				
				invalidateSelf();
			}
		}
		private boolean pendingRedraw;
		/**
		 * The rects start empty and are positioned during draw. The bell box takes the larger of
		 * the two bell images in each dimension, e.g. 40x36 and 38x40 give 40x40, so either image
		 * fits it.
		 */
		private void initBounds() {
			bellBounds = new Rect();
			switchBounds = new Rect();
			arrowBounds = new Rect();
			routeBounds = new Rect();
			nameIconBounds = new Rect();
			routeHitBounds = new Rect();
			
			int bellOnWidth = bellOnDrawable.getMinimumWidth();
			int bellOnHeight = bellOnDrawable.getMinimumHeight();
			int bellOffWidth = bellOffDrawable.getMinimumWidth();
			int bellOffHeight = bellOffDrawable.getMinimumHeight();
			bellWidth = bellOnWidth > bellOffWidth ? bellOnWidth : bellOffWidth;
			bellHeight = bellOnHeight > bellOffHeight ? bellOnHeight : bellOffHeight;
			switchDrawable = (StateListDrawable) GlobalUtil.getContext().getResources().getDrawable(R.drawable.simpleitem_switch_selector);
			arrowHeight = LayoutUtils.getPxByDimens(R.dimen.IS1);
			arrowWidth = arrowHeight;
		}
		
		/**
		 * Start and end names are each cut to maxNameWidth with a trailing ellipsis. Without route
		 * info, fixed placeholder duration, distance and pathway strings are used, so measureTexts
		 * always has strings to measure.
		 */
		private void loadTexts(@NonNull TMCRssBean rssBean) {
			HourMinutePeriodBean	time = rssBean.getTime();
			String minute = time.minute;
			String formatSignTime = TimeUtils.formatWeekDays(time.period);
			timeText = GlobalUtil.getContext().getResources().getString(R.string.alart_time_info, time.hour, minute, formatSignTime);
			
			odText = GlobalUtil.getContext().getResources().getString(R.string.od_concept, rssBean.getStart().name, rssBean.getEnd().name);
			startName = StringUtil.valueOf(TextUtils.ellipsize(rssBean.getStart().name, odTextPaint, maxNameWidth, TextUtils.TruncateAt.END));
			endName = StringUtil.valueOf(TextUtils.ellipsize(rssBean.getEnd().name, odTextPaint, maxNameWidth, TextUtils.TruncateAt.END));
			
			final RouteInfo2 routeInfo = rssBean.getRouteInfo();
			if (routeInfo != null) {
				durationText = TimeUtils.formatHoursAndMinutes(routeInfo.getEstimateTime());
				distanceText = GISUtils.formatDistance(routeInfo.getLength(), GISUtils.DistanceUnit.CN, false);
				routeText = GlobalUtil.getContext().getResources().getString(R.string.pathway_info, routeInfo.getDescription());
			} else {
				durationText = "0分钟";
				distanceText = "0公里";
				routeText = "途径:";
			}
		}
		/**
		 * Each text role gets its own paint; statusTextPaint is centre-aligned so the wait and
		 * error texts can be drawn at bounds.centerX().
		 */
		private void initPaints() {
			backgroundPaint = new Paint();
			backgroundPaint.setColor(Color.WHITE);
			timeTextPaint = new TextPaint();
			timeTextPaint.setAntiAlias(true);
			timeTextPaint.setDither(true);
			timeTextPaint.setColor(primaryTextColor);
			timeTextPaint.setStyle(Style.STROKE);
			timeTextPaint.setTextSize(timeTextSize);
			timeTextBuilder = new AlignedTextLayout.TextBuilder(timeTextPaint);
			odTextPaint = new TextPaint();
			odTextPaint.setAntiAlias(true);
			odTextPaint.setDither(true);
			odTextPaint.setColor(secondaryTextColor);
			odTextPaint.setStyle(Style.STROKE);
			odTextPaint.setTextSize(odTextSize);
			
			startNameBuilder = new AlignedTextLayout.TextBuilder(odTextPaint);
			endNameBuilder = new AlignedTextLayout.TextBuilder(odTextPaint);
			
			detailTextPaint = new TextPaint();
			detailTextPaint.setAntiAlias(true);
			detailTextPaint.setDither(true);
			detailTextPaint.setColor(secondaryTextColor);
			detailTextPaint.setStyle(Style.STROKE);
			detailTextPaint.setTextSize(detailTextSize);
			
			durationTextPaint = new TextPaint();
			durationTextPaint.setAntiAlias(true);
			durationTextPaint.setDither(true);
			durationTextPaint.setColor(secondaryTextColor);
			durationTextPaint.setStyle(Style.STROKE);
			durationTextPaint.setTextSize(detailTextSize);
			
			routeTextPaint = new TextPaint();
			routeTextPaint.setAntiAlias(true);
			routeTextPaint.setDither(true);
			routeTextPaint.setColor(primaryTextColor);
			routeTextPaint.setStyle(Style.STROKE);
			routeTextPaint.setTextSize(routeTextSize);
			
			statusTextPaint = new TextPaint();
			statusTextPaint.setAntiAlias(true);
			statusTextPaint.setDither(true);
			statusTextPaint.setColor(statusTextColor);
			statusTextPaint.setStyle(Style.STROKE);
			statusTextPaint.setTextSize(detailTextSize);
			statusTextPaint.setTextAlign(Paint.Align.CENTER);
			
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(LayoutUtils.getColorById(R.color.LC4));
		}

		/**
		 * bounds is null only before the first draw. Once it is set, each draw also calls
		 * invalidateSelf, which asks the callback for another draw.
		 */
		@Override
		public void draw(Canvas canvas) {
			if (bounds != null) {				
				invalidateSelf();
			}
			// Re-read on every draw so each layout step below uses the current size.
			bounds = getBounds();
			//draw background
			canvas.drawRect(bounds, backgroundPaint);
			//draw time text
			drawTimeText(canvas);
			//draw switch
			drawSwitch(canvas);
			//ellipsize the od text
			float availableNameWidth = switchBounds.left - nameEndGap;
			// drawSwitch has just set switchBounds.left. The width up to it minus nameEndGap (e.g.
			// 600 - 10 = 590 px) limits odText here and the route text in drawRouteItem; the
			// shortened odText is stored back in the field.
			odText = StringUtil.valueOf(TextUtils.ellipsize(odText, odTextPaint, availableNameWidth, TextUtils.TruncateAt.END));
			
			//draw start & end
			drawStartEnd(canvas);
			
			//draw routeitem || error msg || wait text
			drawStatus(canvas, availableNameWidth);
		}
		/**
		 * Vertical position of the go arrow, read from dimension space_90 in the constructor.
		 */
		int arrowTopOffset;
		/**
		 * Draws the start name, the mind arrow and the end name in one row, centred on timeTop +
		 * odTextSize/2. Example: leftPadding 30, a start name 100 px wide, iconGap 5 and
		 * nameIconWidth 20 put the icon at 135..155 and the end name at 160.
		 */
		private void drawStartEnd(Canvas canvas) {
			int textTop = timeTop + odTextSize / 2;
			canvas.drawText(startName, leftPadding, textTop + LayoutUtils.distanceOfBaselineAndCenterY(odTextPaint), odTextPaint);
			float startWidth = odTextPaint.measureText(startName);
			nameIconBounds.left = (int) (startWidth + leftPadding + iconGap);
			nameIconBounds.top = textTop - nameIconHeight / 2;
			nameIconBounds.right = nameIconBounds.left + nameIconWidth;
			nameIconBounds.bottom = nameIconBounds.top + nameIconHeight;
			mindArrowDrawable.setBounds(nameIconBounds);
			mindArrowDrawable.draw(canvas);
			canvas.drawText(endName, nameIconBounds.right + iconGap, textTop + LayoutUtils.distanceOfBaselineAndCenterY(odTextPaint), odTextPaint);
		}
		/**
		 * Rebuilds the time layout on each draw: outer width is the bounds width minus innerMargin
		 * on both sides, limited to one line, anchored at leftPadding and nameEndGap +
		 * timeTextSize/2.
		 */
		private void drawTimeText(Canvas canvas) {
			timeTextBuilder.clear();
			timeTextBuilder.setOuterWidth(getBounds().width() - innerMargin * 2);
			timeTextBuilder.appendText(timeText);
			timeTextBuilder.setMaxLineCount(1);
			timeTextBuilder.setAlign(2);
			AlignedTextLayout textLayout = new AlignedTextLayout(timeTextBuilder);
			textLayout.alignAt(new Point(leftPadding, nameEndGap + timeTextSize / 2));
			textLayout.draw(canvas);
		}
		/**
		 * Reached only for status 2. The distance text is shifted right by the measured duration
		 * width plus iconGap; the ellipsized route text is stored back into routeText.
		 */
		private void drawRouteItem(Canvas canvas, float availableNameWidth) {
			//draw duration text
			canvas.drawText(durationText, bounds.left + leftPadding, 
					durationTop + detailTextSize / 2 + LayoutUtils.distanceOfBaselineAndCenterY(durationTextPaint),
					durationTextPaint);
			//draw distance text
			canvas.drawText(distanceText, bounds.left + leftPadding + durationLine.getWidth() + iconGap,
					durationTop + detailTextSize / 2 + LayoutUtils.distanceOfBaselineAndCenterY(detailTextPaint), detailTextPaint);
			
			routeText = StringUtil.valueOf(TextUtils.ellipsize(routeText, routeTextPaint, availableNameWidth, TextUtils.TruncateAt.END));
			//draw route text
			canvas.drawText(routeText, bounds.left + leftPadding,
					routeTextTop + routeTextSize / 2 + LayoutUtils.distanceOfBaselineAndCenterY(routeTextPaint), routeTextPaint);
			
			//draw go arrow icon
			arrowBounds.right = bounds.right - rightPadding;
			arrowBounds.left = arrowBounds.right - arrowWidth;
			arrowBounds.top = arrowTopOffset;
			arrowBounds.bottom = arrowBounds.top + arrowHeight;
			goArrowDrawable.setBounds(arrowBounds);
			goArrowDrawable.draw(canvas);
			
			//draw route progress
			routeBounds.left = bounds.left + leftPadding;
			// The progress strip spans the inner width, starts at routeItemTop and is
			// progressHeight tall.
			routeBounds.right = bounds.right - rightPadding;
			routeBounds.top = routeItemTop;
			routeBounds.bottom = routeBounds.top + progressHeight;
			ensureRouteDrawable(routeBounds.width());
			routeDrawable.setBounds(routeBounds);
			routeDrawable.draw(canvas);
			// The route hit area spans the inner width, from switchGap below the switch down to
			// the bottom of the progress strip, so it starts below the switch row.
			routeHitBounds.top = switchBounds.bottom + switchGap;
			routeHitBounds.bottom = routeBounds.bottom;
			routeHitBounds.left = bounds.left + leftPadding;
			routeHitBounds.right = bounds.right - rightPadding;
		}

		/**
		 * Builds a TmcRouteDrawable when none exists or the bean has changed; routeDirty starts
		 * true. It is only called from drawRouteItem, i.e. for status 2. routeWidth is used only
		 * in the log line.
		 */
		private void ensureRouteDrawable(int routeWidth) {
			if (routeDrawable == null || routeDirty) {
				RouteBase routeBase = rssBean.getRouteInfo().getRouteBase();
				
				if (Log.isLoggable(LogTag.TMCRSS, 3)) {
					Log.i(LogTag.TMCRSS, "初始化 tmc drawable  width>>>"+routeWidth+ ";  route base 唯一标识 >>> "+ routeBase.getRouteBase());
				}
				routeDrawable = new TmcRouteDrawable(routeBase, false);
				routeDirty = false;
			}
		}

		/**
		 * The state array chosen from the push flag selects the image the selector shows; the
		 * switch is right-aligned at rightPadding and placed at switchTop.
		 */
		private void drawSwitch(Canvas canvas) {
			if (rssBean.isPushable()) {
				currentState = selectedState ;
			} else {
				currentState = emptyState;
			}
			switchDrawable.setState(currentState);
			switchBounds.right = bounds.right - rightPadding;
			switchBounds.left = switchBounds.right - switchWidth;
			switchBounds.top = switchTop;
			switchBounds.bottom = switchBounds.top + switchHeight;
			switchDrawable.setBounds(switchBounds);
			switchDrawable.draw(canvas);
		}

		/**
		 * Places the bell box at the top-left inner corner and draws the on or off image according
		 * to the push flag.
		 */
		private void drawBell(Canvas canvas) {
			bellBounds.left = bounds.left + leftPadding;
			bellBounds.top = bounds.top + innerMargin;
			bellBounds.right = bellWidth + bellBounds.left;
			bellBounds.bottom = bellBounds.top + bellHeight;
			if (rssBean.isPushable()) {
				bellOnDrawable.setBounds(bellBounds);
				bellOnDrawable.draw(canvas);
			} else {
				bellOffDrawable.setBounds(bellBounds);
				bellOffDrawable.draw(canvas);
			}
		}
		/**
		 * A status other than 0, 1 or 2 draws nothing below the names.
		 */
		private void drawStatus(Canvas canvas, float availableNameWidth) {
			// 0: waiting for the route, 1: network error, 2: route available
			switch (rssBean.getItemStatus()) {
			case 0:
				canvas.drawText(waitText, bounds.centerX(), statusTop + detailTextSize / 2 + LayoutUtils.distanceOfBaselineAndCenterY(statusTextPaint), statusTextPaint);
				break;
			case 1:
				drawError(canvas);
				break;
			case 2:
				drawRouteItem(canvas, availableNameWidth);
				break;
			}
		}
		
		/**
		 * Draws the centred error text and fills, with fillPaint, the strip where the route
		 * progress would otherwise be.
		 */
		private void drawError(Canvas canvas) {
			progressRect.left = bounds.left + leftPadding;
			progressRect.right = bounds.right - rightPadding;
			progressRect.top = routeItemTop;
			progressRect.bottom = progressRect.top + progressHeight;
			canvas.drawText(networkErrorText, bounds.centerX(), statusTop + detailTextSize / 2 + LayoutUtils.distanceOfBaselineAndCenterY(statusTextPaint), statusTextPaint);
			canvas.drawRect(progressRect, fillPaint);
		}
		/**
		 * True until a route drawable is built, and set true again by each updateBean.
		 */
		boolean routeDirty = true;
		TMCRssBean rssBean;
		AlignedTextLayout textLayout;
		AlignedTextLayout.TextBuilder timeTextBuilder;
		AlignedTextLayout.TextBuilder startNameBuilder;
		AlignedTextLayout.TextBuilder endNameBuilder;

		/**
		 * Null until the first draw, then the bounds last seen by draw; updateBean also uses it as
		 * the has-drawn marker.
		 */
		Rect bounds;
		Paint backgroundPaint;
		StateListDrawable switchDrawable;

		TmcRouteDrawable routeDrawable;
		final Drawable bellOnDrawable;
		final Drawable bellOffDrawable;
		final Drawable goArrowDrawable;
		final Drawable mindArrowDrawable;
		
		Rect bellBounds;
		Rect switchBounds;
		Rect routeBounds;
		int[] currentState;

		TextLineInfo timeLine;
		TextLineInfo odLine;
		TextLineInfo distanceLine;
		TextLineInfo durationLine;
		TextLineInfo routeLine;
		TextLineInfo waitLine;
		TextLineInfo errorLine;

		float lineHeight;

		int bellWidth;
		int bellHeight;
		String timeText;
		String odText;
		String distanceText;
		String durationText;

		String routeText;
		TextPaint timeTextPaint;
		TextPaint odTextPaint;
		TextPaint detailTextPaint;
		Rect arrowBounds;
		int arrowWidth;
		int arrowHeight;
		TextPaint durationTextPaint;
		TextPaint routeTextPaint;
		TextPaint statusTextPaint;
		final String waitText;
		final String networkErrorText;
		Rect nameIconBounds;
		Rect routeHitBounds;
		final int bellOnRes = R.drawable.bell_on;
		final int bellOffRes = R.drawable.bell_off;
		/**
		 * State arrays that drawSwitch passes to switchDrawable.setState.
		 */
		final int selectedState[] = {android.R.attr.state_selected};
		final int emptyState[] = {android.R.attr.state_empty};
		final int leftPadding = LayoutUtils.getPxByDimens(R.dimen.OM6);
		final int rightPadding = LayoutUtils.getPxByDimens(R.dimen.OM6);
		final int innerMargin = LayoutUtils.getPxByDimens(R.dimen.space_15);
		final int offsetM = LayoutUtils.getPxByDimens(R.dimen.space_37);
		/** 开关和地名的间隔 */
		final int switchGap = LayoutUtils.getPxByDimens(R.dimen.space_15);
		final int nameEndGap = LayoutUtils.getPxByDimens(R.dimen.space_10);
		final int iconGap = LayoutUtils.getPxByDimens(R.dimen.space_5);
		final int timeTextSize = LayoutUtils.getPxByDimens(R.dimen.F2);
		final int odTextSize = LayoutUtils.getPxByDimens(R.dimen.F16);
		final int detailTextSize = LayoutUtils.getPxByDimens(R.dimen.F2);
		final int switchTop = LayoutUtils.getPxByDimens(R.dimen.CT3);
		final int switchHeight = LayoutUtils.getPxByDimens(R.dimen.IS12);
		final int switchWidth = LayoutUtils.getPxByDimens(R.dimen.IS13);
		final int nameIconHeight = LayoutUtils.getPxByDimens(R.dimen.IS11);
		final int nameIconWidth = LayoutUtils.getPxByDimens(R.dimen.IS3);
		final int routeTextSize = LayoutUtils.getPxByDimens(R.dimen.F1);
		final int routeTextTop = LayoutUtils.getPxByDimens(R.dimen.CT19);
		final int routeItemTop = LayoutUtils.getPxByDimens(R.dimen.space_115);
		final int durationTop = LayoutUtils.getPxByDimens(R.dimen.space_63);
		final int timeTop = LayoutUtils.getPxByDimens(R.dimen.OM14);
		final int statusTop = LayoutUtils.getPxByDimens(R.dimen.space_75);
		
		final int maxNameWidth = LayoutUtils.getPxByDimens(R.dimen.space_128);
		final int primaryTextColor = LayoutUtils.getColorById(R.color.FC4);
		final int secondaryTextColor = LayoutUtils.getColorById(R.color.FC2);
		final int statusTextColor = LayoutUtils.getColorById(R.color.FC32);
		final Paint fillPaint = new Paint();
		final Rect progressRect = new Rect();
		final int progressHeight = LayoutUtils.getPxByDimens(R.dimen.space_2);
		String startName;
		String endName;
		@Override
		public void setAlpha(int alpha) {
			// OK to do nothing for now.
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			// OK to do nothing for now.
		}

		/**
		 * 0 is PixelFormat.UNKNOWN.
		 */
		@Override
		public int getOpacity() {
			return 0;
		}
	}
}
