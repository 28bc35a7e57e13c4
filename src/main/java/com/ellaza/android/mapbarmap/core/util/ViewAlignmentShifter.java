/*
 * Repositions child views of a FrameLayout relative to other views or rectangles by rewriting
 * their margins and gravity just before drawing. Callers register Alignment rules, each pairing
 * the view to move with one horizontal and one vertical Align, plus listeners, in TreeMaps keyed
 * by WeakPriorityElement with a priority. checkAndInit must run once with the root layout, so that
 * its layout events raise a flag and a pre-draw hook then processes the maps. In each flagged
 * pass, rules and listeners run in key order against per-pass caches of view sizes and global
 * rectangles, and each moved view's predicted rectangle is written back so later rules referring
 * to it see its new place. At the end of a pass the current caches become the previous ones, which
 * lets listeners compare the two through ShifterEventInfo and isChange.
 */
package com.ellaza.android.mapbarmap.core.util;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.WeakPriorityElement;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.mapbarmap.view.LayoutEvent;
import com.ellaza.android.mapbarmap.view.MyFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 控件布局调整器.
 */
public class ViewAlignmentShifter {
	/**
	 * Supplies a view's global visible rectangle while holding the view weakly; it equals a
	 * RectProviderForAdjust wrapping the same view and hashes alike, so both kinds of key reach
	 * one entry in the rectangle caches.
	 */
	public static class RectProviderForView implements RectProvider {
		private WeakReference<View> viewReference;

		public RectProviderForView(View view) {
			this.viewReference = new WeakReference<View>(view);
		}

		/**
		 * equals and hashCode follow the new view from here on.
		 */
		public void setView(View view) {
			this.viewReference = new WeakReference<View>(view);
		}

		/**
		 * Returns null when the view is collected or GONE; otherwise a fresh Rect from
		 * getGlobalVisibleRect, returned even when that call reports the view not visible.
		 */
		@Override
		public Rect getRect() {
			Rect globalVisibleRect = null;
			boolean visible = false;
			boolean viewNullOrHide = true;

			View view = viewReference.get();
			if (view != null && view.getVisibility() != View.GONE) {
				viewNullOrHide = false;
				globalVisibleRect = new Rect();
				visible = view.getGlobalVisibleRect(globalVisibleRect);
			}

			if (Log.isLoggable(LogTag.UI_ALIGNMENT, 2)) {
				Log.d(LogTag.UI_ALIGNMENT, " -->> " + ", globalVisibleRect = " + visible + ", viewNullOrHide = " + viewNullOrHide
						+ ", rect = " + globalVisibleRect);
			}
			return globalVisibleRect;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}

			if (o == null) {
				return false;
			}

			View view = this.viewReference.get();

			if (o instanceof RectProviderForView) {
				View oV = ((RectProviderForView) o).viewReference.get();
				if (view == null) {
					return oV == null;
				} else {
					return view.equals(oV);
				}
			} else if (o instanceof Alignment.RectProviderForAdjust) {
				View oV = ((Alignment.RectProviderForAdjust) o).getAdjust();
				if (view == null) {
					return oV == null;
				} else {
					return view.equals(oV);
				}
			} else {
				return false;
			}
		}

		/**
		 * Hash follows the referenced view so it matches RectProviderForAdjust for the same view;
		 * once the view is collected the hash becomes 0.
		 */
		@Override
		public int hashCode() {
			View view = viewReference.get();
			return view != null ? view.hashCode() : 0;
		}

		@Override
		public String toString() {
			return "RectProviderForView{" +
					"viewReference.get()=" + this.viewReference.get() +
					'}';
		}
	}

	/**
	 * 矩形提供器.
	 */
	public static interface RectProvider {
		/**
		 * A null result means no rectangle is available, and side then leaves that axis unchanged.
		 */
		Rect getRect();
	}

	/**
	 * 放置模式.
	 */
	public static enum Mode {
		// 放置在参照矩形的左边
		ToLeftOf,
		// 放置在参照矩形的上面
		Above,
		// 放置在参照矩形的右边
		ToRightOf,
		// 放置在参照矩形的下面
		Below,
		// 与参照矩形左边对齐
		AlginLeft,
		// 与参照矩形顶部对齐
		AlginTop,
		// 与参照矩形的右边对齐
		AlginRight,
		// 与参照矩形底部对齐
		AlginBottom,
		// 与参照矩形水平方向居中
		CenterHorizontal,
		// 与参照矩形垂直方向居中
		CenterVertical
	}


	/**
	 * HEIGHT = 1 = 索引.
	 */
	public static final int HEIGHT = 1;

	/**
	 * WIDTH = 0 = 索引.
	 */
	public static final int WIDTH = 0;

	/**
	 * 单例.
	 */
	private static final class InstanceHolder {
		/**
		 * The nested holder creates the single instance on the first getInstance call; all rules,
		 * listeners and caches live on that one instance.
		 */
		private static final ViewAlignmentShifter INSTANCE = new ViewAlignmentShifter();
	}

	public static ViewAlignmentShifter getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Set by the first checkAndInit; later calls return at once, even with another layout.
	 */
	private boolean inited = false;
	/**
	 * Raised by the layout listener on LayoutEvent.ON and lowered by the pre-draw hook; passes run
	 * only while it is set.
	 */
	private boolean layoutChange = false;
	/**
	 * Run on every flagged pass in the TreeMap's key order: a view key maps to its Alignment, a
	 * listener key maps to null.
	 */
	private TreeMap<WeakPriorityElement<?>, Alignment> alignmentList = new TreeMap<WeakPriorityElement<?>, Alignment>();
	/**
	 * Listeners here run only on passes that end with no further layout requested; values are
	 * always null.
	 */
	private TreeMap<WeakPriorityElement<?>, Alignment> alignmentOnceList = new TreeMap<WeakPriorityElement<?>, Alignment>();
	/**
	 * Width and height per view, indexed by WIDTH and HEIGHT; the current map is filled lazily
	 * during a pass and moved into this one by clear.
	 */
	private HashMap<View, int[]> previousWHs = new HashMap<View, int[]>();
	private HashMap<View, int[]> currentWHs = new HashMap<View, int[]>();

	/**
	 * Rectangles per provider from the last finished pass, compared with currentRects by isChange.
	 */
	private HashMap<RectProvider, Rect> previousRects = new HashMap<ViewAlignmentShifter.RectProvider, Rect>();
	private Listener.SimpleListener<LayoutEvent> layoutListener;
	/**
	 * Rectangles read or predicted during the running pass; a moved view's entry holds where its
	 * new margins will place it.
	 */
	private HashMap<RectProvider, Rect> currentRects = new HashMap<ViewAlignmentShifter.RectProvider, Rect>();

	private WeakGenericListeners<ShifterEventInfo> listeners = new WeakGenericListeners<ViewAlignmentShifter.ShifterEventInfo>();

	/**
	 * Set by applyAlignment before side, getCurrentWH and executeLayoutParams read it, so those
	 * methods work only inside applyAlignment.
	 */
	private View adjust;
	private Alignment alignment;

	private ViewAlignmentShifter() {
	}

	/**
	 * rect 是否变化.
	 *
	 * @param rectProvider 矩形提供器
	 * @param eventInfo 事件
	 * @return true, 如果 rect 变化
	 */
	public static boolean isChange(RectProvider rectProvider, ShifterEventInfo eventInfo) {
		// Reads the provider's rectangle from this pass's cache, fetching and caching it if
		// absent, so later readers in the pass see the same value; a missing previous rectangle
		// counts as a change, as on the first pass.
		Rect currentRect = eventInfo.getCurrentRect(rectProvider);
		if (currentRect == null) {
			currentRect = rectProvider.getRect();
			eventInfo.putCurrentRect(rectProvider, currentRect);
		}

		Rect previousRect = eventInfo.getPreviousRect(rectProvider);
		return previousRect == null || !previousRect.equals(currentRect);
	}

	private static void measureView(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
		int childHeightMeasureSpec;
		if (lp.height > 0) {
			childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
		} else {
			childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}

		child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
	}

	/**
	 * Moves the predicted rectangle along one edge: the first of l, t, r, b that is not
	 * Integer.MIN_VALUE is pinned and the opposite edge is derived from width or height. For
	 * example r = 480 with width 200 gives left 280, right 480.
	 */
	private void correctRect(Rect adjustRect, int l, int t, int r, int b, int[] currentWH) {
		// 水平方向取宽，垂直方向取高
		int boolIndex = 0;
		// Horizontal calls always set l or r, so the height index is chosen only when both are
		// unset.
		if (l == Integer.MIN_VALUE && r == Integer.MIN_VALUE) {
			boolIndex = HEIGHT;
		}

		if (l != Integer.MIN_VALUE) {
			adjustRect.left = l;
			adjustRect.right = adjustRect.left + currentWH[boolIndex];
		} else if (t != Integer.MIN_VALUE) {
			adjustRect.top = t;
			adjustRect.bottom = adjustRect.top + currentWH[boolIndex];
		} else if (r != Integer.MIN_VALUE) {
			adjustRect.right = r;
			adjustRect.left = adjustRect.right - currentWH[boolIndex];
		} else if (b != Integer.MIN_VALUE) {
			adjustRect.bottom = b;
			adjustRect.top = adjustRect.bottom - currentWH[boolIndex];
		}
	}

	// 调整 layoutParams 参数
	private boolean executeLayoutParams(Mode mode, int offset, int[] currentWH, Rect currentReferRect, Rect currentParentRect, android.widget.FrameLayout.LayoutParams params) {
		// The rule's cached adjust rectangle; correctRect edits it in place so it tracks the
		// predicted position.
		Rect adjustRect = this.alignment.getAdjustProvider().getRect();

		int l, t, r, b;
		int gravity;

		// Starts from the current margins and gravity, since each call handles one axis and the
		// other switch falls to default, keeping the other axis as it was.
		l = params.leftMargin;
		t = params.topMargin;
		r = params.rightMargin;
		b = params.bottomMargin;
		gravity = params.gravity;

		// 水平方向
		switch (mode) {
			case ToLeftOf:
				// Right margin is the gap from the parent's right edge to the target edge: parent
				// right 1080, refer left 500 and offset 20 give 1080 - 480 = 600, placing the
				// view's right edge at 480.
				r = currentParentRect.right - (currentReferRect.left - offset);

				correctRect(adjustRect, Integer.MIN_VALUE, Integer.MIN_VALUE, currentReferRect.left - offset, Integer.MIN_VALUE, currentWH);
				// & binds tighter than |, so only the horizontal gravity bits are cleared and
				// replaced by RIGHT; vertical gravity is kept.
				gravity = gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.RIGHT;
				break;
			case ToRightOf:
				// Left margin is the target left edge relative to the parent's left: refer right
				// 300, offset 10 and parent left 0 give 310.
				l = currentReferRect.right + offset - currentParentRect.left;

				correctRect(adjustRect, currentReferRect.right + offset, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, currentWH);
				gravity = gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.LEFT;
				break;
			case AlginLeft:
				l = currentReferRect.left + offset - currentParentRect.left;

				correctRect(adjustRect, currentReferRect.left + offset, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, currentWH);
				gravity = gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.LEFT;
				break;
			case AlginRight:
				r = currentParentRect.right - (currentReferRect.right - offset);

				correctRect(adjustRect, Integer.MIN_VALUE, Integer.MIN_VALUE, currentReferRect.right - offset, Integer.MIN_VALUE, currentWH);
				gravity = gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.RIGHT;
				break;
			case CenterHorizontal:
				// Centres the current width in the referred span: refer 100..500 and width 200
				// give 100 + (400 - 200) / 2 = 200, plus offset, minus the parent's left. Integer
				// division drops an odd half pixel.
				l = currentReferRect.left + ((currentReferRect.right - currentReferRect.left) - currentWH[0]) / 2 + offset - currentParentRect.left;

				correctRect(adjustRect, currentReferRect.left + ((currentReferRect.right - currentReferRect.left) - currentWH[0]) / 2 + offset, Integer.MIN_VALUE, Integer.MIN_VALUE,
						Integer.MIN_VALUE, currentWH);
				gravity = gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.LEFT;
				break;
			default:
				break;
		}

		// 垂直方向
		switch (mode) {
			case Above:
				// Bottom margin mirrors ToLeftOf: measured from the parent's bottom up to the
				// referred top minus offset, with BOTTOM gravity.
				b = currentParentRect.bottom - (currentReferRect.top - offset);

				correctRect(adjustRect, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, currentReferRect.top - offset, currentWH);
				gravity = gravity & ~Gravity.VERTICAL_GRAVITY_MASK | Gravity.BOTTOM;
				break;
			case Below:
				t = currentReferRect.bottom + offset - currentParentRect.top;

				correctRect(adjustRect, Integer.MIN_VALUE, currentReferRect.bottom + offset, Integer.MIN_VALUE, Integer.MIN_VALUE, currentWH);
				gravity = gravity & ~Gravity.VERTICAL_GRAVITY_MASK | Gravity.TOP;
				break;
			case AlginTop:
				t = currentReferRect.top + offset - currentParentRect.top;

				correctRect(adjustRect, Integer.MIN_VALUE, currentReferRect.top + offset, Integer.MIN_VALUE, Integer.MIN_VALUE, currentWH);
				gravity = gravity & ~Gravity.VERTICAL_GRAVITY_MASK | Gravity.TOP;
				break;
			case AlginBottom:
				b = currentParentRect.bottom - (currentReferRect.bottom - offset);

				correctRect(adjustRect, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, currentReferRect.bottom - offset, currentWH);
				gravity = gravity & ~Gravity.VERTICAL_GRAVITY_MASK | Gravity.BOTTOM;
				break;
			case CenterVertical:
				// Same centring as CenterHorizontal, using the height at index 1 and the referred
				// top and bottom.
				t = currentReferRect.top + ((currentReferRect.bottom - currentReferRect.top) - currentWH[1]) / 2 + offset - currentParentRect.top;

				correctRect(adjustRect, Integer.MIN_VALUE, currentReferRect.top + ((currentReferRect.bottom - currentReferRect.top) - currentWH[1]) / 2 + offset, Integer.MIN_VALUE,
						Integer.MIN_VALUE, currentWH);
				gravity = gravity & ~Gravity.VERTICAL_GRAVITY_MASK | Gravity.TOP;
				break;
			default:
				break;
		}

		boolean effective = true;

		// When nothing differs the params stay untouched and false is returned, so applyAlignment
		// skips setLayoutParams and requests no new layout for this view.
		if (params.leftMargin == l && params.topMargin == t && params.rightMargin == r && params.bottomMargin == b && params.gravity == gravity) {
			effective = false;
		} else {
			params.leftMargin = l;
			params.topMargin = t;
			params.rightMargin = r;
			params.bottomMargin = b;
			params.gravity = gravity;

			if (Log.isLoggable(LogTag.UI_ALIGNMENT, 2)) {
				Log.d(LogTag.UI_ALIGNMENT, " -->> " + ", params.gravity = " + params.gravity + ", params.leftMargin = "
						+ params.leftMargin + ", params.topMargin = " + params.topMargin + ", params.rightMargin = " + params.rightMargin + ", params.bottomMargin = " + params.bottomMargin
						+ ", adjustRect = " + adjustRect);
			}
		}

		return effective;
	}

	/**
	 * Hooks the shifter to the root layout: layout events raise layoutChange and a pre-draw
	 * listener then applies every rule. Registered rules take effect only after this has run.
	 */
	public void checkAndInit(final MyFrameLayout frameLayout) {
		if (inited == true) {
			return;
		}

		inited = true;

		if (this.layoutListener == null) {
			this.layoutListener = new Listener.SimpleListener() {

				@Override
				public void onEvent(Enum type) {
					handleLayoutEvent((LayoutEvent) type);
				}

				public void handleLayoutEvent(LayoutEvent layoutEvent) {
					// Only ON raises the flag; other events are ignored, and only the pre-draw
					// hook lowers it.
					if (layoutEvent == LayoutEvent.ON) {
						ViewAlignmentShifter.this.setLayoutChange(true);
					}
				}
			};

			frameLayout.addLayoutListener(this.layoutListener);
		}

		// onPreDraw runs before every frame; work happens only after a layout, so view property
		// changes without a layout do not move views.
		frameLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			// onPreDraw 不只调用一次
			@Override
			public boolean onPreDraw() {
				boolean pass = true;
				// 布局改变，才计算，布局不变，视图属性改变则不会调整偏移
				if (isLayoutChange()) {
					setLayoutChange(false);

					if (Log.isLoggable(LogTag.UI_ALIGNMENT, 2)) {
						Log.d(LogTag.UI_ALIGNMENT, " -->> " + ", alignmentList = " + alignmentList);
					}

					// Released entries are gathered and removed after the loop, since removing
					// from the TreeMap while iterating its key set would break the iteration.
					List<WeakPriorityElement<?>> elementsEverything = new ArrayList<WeakPriorityElement<?>>();
					// 多次使用，提早 new
					ShifterEventInfo eventInfo = new ShifterEventInfo();

					// 需要监听的，每次调整后都监听
					for (WeakPriorityElement<?> element : alignmentList.keySet()) {
						Object key = element.getElement();
						// 已经释放的
						if (key == null) {
							elementsEverything.add(element);
							continue;
						}

						// A listener key gets the shared eventInfo in its turn, so it sees
						// rectangles already predicted by earlier keys; other keys are views whose
						// Alignment is applied.
						if (key instanceof Listener.GenericListener<?>) {
							((Listener.GenericListener<ShifterEventInfo>) key).onEvent(eventInfo);
						} else {
							Alignment alignment = alignmentList.get(element);
							if (alignment != null) {
								applyAlignment(alignment);
							}
						}

					}

					// setLayoutParams requests layout up the view hierarchy; returning false then
					// cancels this frame so it is drawn after the new layout.
					boolean layoutRequested = frameLayout.isLayoutRequested();

					if (Log.isLoggable(LogTag.UI_ALIGNMENT, 2)) {
						Log.d(LogTag.UI_ALIGNMENT, " -->> " + ", layoutRequested = " + layoutRequested + ", pass = true");
					}

					pass = !layoutRequested;
					// 布局不再需要刷新时才通知
					if (pass) {
						// These listeners run only when no layout is pending, so the positions
						// they read match what will be drawn.
						for (WeakPriorityElement<?> element : alignmentOnceList.keySet()) {
							Object key = element.getElement();
							if (key instanceof Listener.GenericListener<?>) {
								((Listener.GenericListener<ShifterEventInfo>) key).onEvent(eventInfo);
							}
						}
					}

					// 移除已经释放的
					for (WeakPriorityElement<?> element : elementsEverything) {
						alignmentList.remove(element);
					}

					// 当前布局修改完成，将旧的都替换为新的
					clear();

					if (Log.isLoggable(LogTag.UI_ALIGNMENT, 2)) {
						Log.d(LogTag.UI_ALIGNMENT, " -->> " + ", pass = " + pass);
					}
				}

				return pass;
			}
		});
	}

	/**
	 * 清除视图的宽高缓存<br>
	 * 清除矩形缓存.
	 */
	private void clear() {
		// Rolls the caches forward: this pass's sizes and rectangles become the previous ones and
		// the current maps start empty; the Rect and array objects move over without copying.
		previousWHs.clear();
		previousWHs.putAll(currentWHs);
		currentWHs.clear();

		previousRects.clear();
		previousRects.putAll(currentRects);
		currentRects.clear();
	}

	/**
	 * Uses Integer.MAX_VALUE as the priority.
	 */
	public void addListener(Listener.GenericListener<ShifterEventInfo> listener) {
		addListener(listener, Integer.MAX_VALUE);
	}

	/**
	 * 添加布局不再需要刷新时才响应的监听器.
	 *
	 * @param listener 调整事件
	 */
	public void addListenerToPassTime(@NonNull Listener.GenericListener<ShifterEventInfo> listener) {
		addListenerToPassTime(listener, Integer.MAX_VALUE);
	}

	/**
	 * Stored with a null value in the pass-time map, which is read only when a pass ends with no
	 * layout pending.
	 */
	public void addListenerToPassTime(@NonNull Listener.GenericListener<ShifterEventInfo> listener, int priority) {
		alignmentOnceList.put(new WeakPriorityElement<>(listener, priority), null);
	}

	/**
	 * The listener is called on every flagged pass, in key order among the rule applications.
	 */
	public void addListener(Listener.GenericListener<ShifterEventInfo> listener, int priority) {
		alignmentList.put(new WeakPriorityElement<>(listener, priority), null);
	}

	public void addAlignment(Alignment alignment) {
		addAlignment(alignment, Integer.MAX_VALUE);
	}

	/**
	 * 添加或修改布局调整规则.
	 *
	 * @param alignment 布局调整规则
	 * @param priority 优先级
	 */
	public void addAlignment(Alignment alignment, int priority) {
		if (Log.isLoggable(LogTag.UI_ALIGNMENT, 2)) {
			Log.ds(LogTag.UI_ALIGNMENT, " -->> " + ", alignment = " + alignment + ", priority = " + priority);
		}

		View adjust = alignment.getAdjust();

		// Must run on the UI thread, and the rule must name a live view and both axes, or a
		// RuntimeException is thrown.
		checkThread();
		checkIllegal(alignment);
		// An earlier entry for the same view is cleared so only the new rule keeps a live element;
		// entries whose element reads null are dropped by the next pass.
		for (WeakPriorityElement<?> weakPriorityElement : alignmentList.keySet()) {
			Object key = weakPriorityElement.getElement();
			// 同一个控件，释放原来的
			if (key == adjust && adjust != null) {
				weakPriorityElement.clear();
			}
		}
		// Stores a copy, so later setAlign calls on the caller's Alignment do not affect it; the
		// copy builds its own providers and adjust rectangle.
		alignmentList.put(new WeakPriorityElement<>(adjust, priority), new Alignment(alignment));
	}

	private void checkThread() {
		if (GlobalUtil.isNotUIThread()) {
			throw new RuntimeException("not ui thread");
		}
	}

	/**
	 * A rule with only one axis set is rejected here.
	 */
	private void checkIllegal(Alignment alignment) {
		View adjust = alignment.getAdjust();

		if (adjust == null) {
			throw new RuntimeException("need adjustReference");
		}

		Align horizontal = alignment.getHorizontal();
		Align vertical = alignment.getVertical();

		if (horizontal == null) {
			throw new RuntimeException("need horizontal align");
		} else if (vertical == null) {
			throw new RuntimeException("need vertical align");
		}
	}

	/**
	 * Applies one rule: collected, GONE or detached views are skipped and a parent other than
	 * FrameLayout throws. Returns whether margins or gravity changed.
	 */
	private boolean applyAlignment(Alignment alignment) {
		if (Log.isLoggable(LogTag.UI_ALIGNMENT, 2)) {
			Log.d(LogTag.UI_ALIGNMENT, " -->> " + ", alignment = " + alignment);
		}

		boolean layoutParamsChange = false;
		this.adjust = alignment.getAdjust();
		if (this.adjust != null && this.adjust.getVisibility() != View.GONE) {
			ViewParent parent = this.adjust.getParent();

			if (parent != null) {
				this.alignment = alignment;
				// 非 FrameLayout 只能自行实现
				if (parent instanceof FrameLayout) {
					// Both axes edit this one params object in turn, so the vertical pass sees the
					// horizontal result.
					android.widget.FrameLayout.LayoutParams lpFL = (android.widget.FrameLayout.LayoutParams) this.adjust.getLayoutParams();

					// 水平方向偏移调整
					boolean horizontalChange = side(alignment.getHorizontal(), lpFL);

					// 垂直方向偏移调整
					boolean verticalChange = side(alignment.getVertical(), lpFL);

					// 当前布局调整值保存
					Alignment.RectProviderForAdjust rectProviderForAdjust = alignment.getAdjustProvider();
					// Overwrites any earlier entry in place with the predicted rectangle, so later
					// rules and listeners in the pass see where this view is going.
					putCurrentRect(rectProviderForAdjust, rectProviderForAdjust.getRect(), false);

					layoutParamsChange = horizontalChange || verticalChange;
					// setLayoutParams is called only on a real change, since it requests a new
					// layout and makes the pre-draw hook cancel this frame.
					if (layoutParamsChange) {
						this.adjust.setLayoutParams(lpFL);
					}
				} else {
					throw new RuntimeException("parent must FrameLayout. adjust:" + this.adjust + ",parent:" + parent);
				}
			}
		}
		return layoutParamsChange;
	}

	/**
	 * Handles one axis: takes the view size, referred rectangle and parent rectangle from this
	 * pass's caches and, only when both rectangles exist, lets executeLayoutParams rewrite the
	 * params.
	 */
	private boolean side(Align side, android.widget.FrameLayout.LayoutParams lpFL) {
		int[] currentWH;
		currentWH = getCurrentWH();

		RectProvider referReference = side.getReferProvider();
		Rect currentReferRect = getCurrentRect(referReference);
		RectProviderForView rectProviderForView = alignment.getParentProvider();
		Rect currentParentRect = getCurrentRect(rectProviderForView);

		if (Log.isLoggable(LogTag.UI_ALIGNMENT, 3)) {
			Log.i(LogTag.UI_ALIGNMENT, " -->> " //
					+ ", side = " + (alignment.getHorizontal() == side ? "horizontal" : "vertical") + ", currentWH = " + Arrays.toString(currentWH) //
					+ ", referProvider = " + referReference + ", currentReferRect = " + currentReferRect //
					+ ", parentRectProvider = " + rectProviderForView + ", currentParentRect = " + currentParentRect);
		}

		boolean verticalChange = false;
		if (currentReferRect != null && currentParentRect != null) {
			Mode mode = side.getMode();

			int offset = side.getOffset();
			verticalChange = executeLayoutParams(mode, offset, currentWH, currentReferRect, currentParentRect, lpFL);
		}

		return verticalChange;
	}

	/**
	 * Caches each provider's rectangle on first read in a pass, so every rule sees one value per
	 * provider even if views move mid-pass.
	 */
	private Rect getCurrentRect(RectProvider rectProvider) {
		Rect currentRect = currentRects.get(rectProvider);

		if (currentRect == null) {
			currentRect = rectProvider.getRect();

			putCurrentRect(rectProvider, currentRect, true);
		}

		return currentRect;
	}

	/**
	 * Null rectangles are never stored. With reput false an existing entry is updated in place, so
	 * holders of that Rect see the new value; otherwise a copy is stored, detached from the
	 * caller's Rect.
	 */
	private void putCurrentRect(RectProvider rectProvider, Rect currentRect, boolean reput) {
		if (Log.isLoggable(LogTag.UI_ALIGNMENT, 2)) {
			Log.d(LogTag.UI_ALIGNMENT, " -->> " + ", provider = " + rectProvider + ", rect = " + currentRect);
		}

		if (currentRect != null) {
			Rect oldRect;
			if (!reput) {
				oldRect = currentRects.get(rectProvider);
			} else {
				oldRect = null;
			}
			if (oldRect != null) {
				oldRect.set(currentRect);
			} else {
				// 拷贝一个副本，否则，当外部 rect 改变时，put 的 rect 也跟变化
				Rect sourceRect = new Rect(currentRect);

				currentRects.put(rectProvider, sourceRect);
			}

		}
	}

	/**
	 * Width and height of the current adjust view as last laid out, cached per pass; the same
	 * array is returned to later readers.
	 */
	private int[] getCurrentWH() {
		int[] currentWH;
		currentWH = currentWHs.get(adjust);

		if (currentWH == null) {
			currentWH = new int[] { adjust.getWidth(), adjust.getHeight() };
			int[] put = currentWHs.put(adjust, currentWH);

			if (Log.isLoggable(LogTag.UI_ALIGNMENT, 2)) {
				Log.d(LogTag.UI_ALIGNMENT, " -->> " + ", put = " + put);
			}
		}
		return currentWH;
	}

	private boolean isLayoutChange() {
		return layoutChange;
	}

	private void setLayoutChange(boolean layoutChange) {
		this.layoutChange = layoutChange;
	}

	/**
	 * A rule for one adjusted view, held weakly, with one Align per axis; its parent and adjust
	 * providers are built lazily on first use.
	 */
	public static class Alignment {
		/**
		 * Provider for the rule's own view; it equals RectProviderForView on the same view and
		 * hashes alike, so its predicted rectangle is what rules referring to that view read.
		 */
		public class RectProviderForAdjust implements RectProvider {

			@Override
			public Rect getRect() {
				// Read from the view only once per Alignment and then reused; correctRect edits
				// it, so it follows the predicted position rather than the drawn one.
				if (adjustRect == null) {
					View adjust = getAdjust();
					if (adjust != null) {
						adjustRect = new Rect();
						adjust.getGlobalVisibleRect(adjustRect);
					}
				}

				return adjustRect;
			}

			public View getAdjust() {
				return Alignment.this.getAdjust();
			}

			@Override
			public boolean equals(Object o) {
				if (this == o) {
					return true;
				}

				if (o == null) {
					return false;
				}

				View adjust = getAdjust();
				boolean equal = false;
				if (o instanceof RectProviderForView) {

					RectProviderForView rectProviderForView = (RectProviderForView) o;
					View otherAdjust = rectProviderForView.viewReference.get();

					if (adjust == null) {
						equal = otherAdjust == null;
					} else {
						equal = adjust.equals(otherAdjust);
					}
				} else if (o instanceof RectProviderForAdjust) {
					View otherAdjust = ((RectProviderForAdjust) o).getAdjust();

					if (adjust == null) {
						equal = otherAdjust == null;
					} else {
						equal = adjust.equals(otherAdjust);
					}
				} else {
					equal = false;
				}

				return equal;
			}

			@Override
			public int hashCode() {
				View adjust = getAdjust();
				return adjust != null ? adjust.hashCode() : 0;
			}
		}

		private RectProviderForAdjust adjustProvider;
		private WeakReference<View> adjustReference;
		private RectProviderForView parentProvider;
		private Align horizontal;
		private Align vertical;
		private Rect adjustRect;

		public Alignment(View adjust) {
			this.adjustReference = new WeakReference<View>(adjust);
		}

		/**
		 * Copy used by addAlignment: shares the weak reference and the refer providers, copies
		 * each Align, and leaves providers and the cached rectangle unset.
		 */
		private Alignment(Alignment o) {
			this.adjustReference = o.adjustReference;
			this.horizontal = new Align(o.horizontal);
			this.vertical = new Align(o.vertical);
		}

		/**
		 * Throws if this axis is already set or the new Align has no refer provider; the message
		 * label comes from comparing the slot with the horizontal field.
		 */
		private void check(Align side, Align other) {
			if (side != null) {
				String s;
				if (side == horizontal) {
					s = "horizontal";
				} else {
					s = "vertical";
				}
				throw new RuntimeException("already set " + s);
			}

			if (other.referProvider == null) {
				throw new RuntimeException("refer or referProvider is null");
			}
		}

		/**
		 * 设置偏移参数.
		 *
		 * @param side 水平方向,或者竖直方向
		 */
		public void setAlign(Align side) {
			// Routes the Align by mode: left, right and horizontal-centre modes fill the
			// horizontal slot, the others the vertical one, each only once.
			Mode mode = side.getMode();

			switch (mode) {
				case ToLeftOf:
				case ToRightOf:
				case AlginLeft:
				case AlginRight:
				case CenterHorizontal:
					check(horizontal, side);
					horizontal = side;
					break;
				case Above:
				case Below:
				case AlginTop:
				case AlginBottom:
				case CenterVertical:
					check(vertical, side);
					vertical = side;
					break;
				default:
					break;
			}
		}

		private View getAdjust() {
			return adjustReference.get();
		}

		private Align getHorizontal() {
			return horizontal;
		}

		private Align getVertical() {
			return vertical;
		}

		/**
		 * Rebuilds the provider when the view's parent differs from the referenced one, so the
		 * parent rectangle follows a re-parented view; a collected view keeps the last provider.
		 */
		private RectProviderForView getParentProvider() {
			View adjust = getAdjust();
			if (adjust != null) {
				if (parentProvider == null) {
					parentProvider = new RectProviderForView((View) adjust.getParent());
				} else {
					// 父视图变化时重建
					View parent = ((View) adjust.getParent());
					if (parentProvider.viewReference.get() != parent) {
						parentProvider = new RectProviderForView(parent);
					}
				}
			}
			return parentProvider;
		}

		private RectProviderForAdjust getAdjustProvider() {
			if (adjustProvider == null) {
				adjustProvider = new RectProviderForAdjust();
			}
			return adjustProvider;
		}

		@Override
		public String toString() {
			return "Alignment{" +
					"adjustReference.get()=" + this.adjustReference.get() +
					", horizontal=" + (this.horizontal) +
					", vertical=" + (this.vertical) +
					'}';
		}
	}

	/**
	 * One axis of a rule. A positive offset opens a gap away from the referred rectangle for
	 * placing modes, moves the view inward past the edge for edge alignments, and shifts it right
	 * or down when centring.
	 */
	public static class Align {
		private Mode mode;
		private RectProvider referProvider;
		private int offset;

		/**
		 * The refer rectangle becomes the view's global visible rectangle, or null while the view
		 * is GONE.
		 */
		public Align(View view, ViewAlignmentShifter.Mode mode, int offset) {
			this.referProvider = new RectProviderForView(view);
			this.mode = mode;
			this.offset = offset;
		}

		public Align(RectProvider referProvider, ViewAlignmentShifter.Mode mode, int offset) {
			this.referProvider = referProvider;
			this.mode = mode;
			this.offset = offset;
		}


		/**
		 * Copies the fields; the refer provider is shared, not duplicated.
		 */
		private Align(Align o) {
			this.referProvider = o.referProvider;
			this.mode = o.mode;
			this.offset = o.offset;
		}

		private RectProvider getReferProvider() {
			return referProvider;
		}

		private ViewAlignmentShifter.Mode getMode() {
			return mode;
		}

		private int getOffset() {
			return offset;
		}

		@Override
		public String toString() {
			return "Align{" +
					", referProvider=" + (this.referProvider) +
					", mode=" + mode +
					", offset=" + offset +
					'}';
		}
	}

	/**
	 * Handed to listeners during a pass; it reads and writes the singleton's caches directly, so
	 * its values belong to the running pass and the current maps are empty once the pass ends.
	 */
	@SuppressWarnings("unused")
	public class ShifterEventInfo extends BaseEventInfo {

		public int[] getPreviousWH(View view) {
			return previousWHs.get(view);
		}

		public int[] getCurrentWH(View view) {
			return currentWHs.get(view);
		}

		/**
		 * Puts a size straight into this pass's cache; the shifter's getCurrentWH then returns it
		 * for that view instead of reading the view.
		 */
		public int[] putCurrentWH(View view, int[] currentWH) {
			return currentWHs.put(view, currentWH);
		}

		private Rect getPreviousRect(RectProvider rectProvider) {
			return previousRects.get(rectProvider);
		}

		private Rect getCurrentRect(RectProvider rectProvider) {
			return currentRects.get(rectProvider);
		}

		/**
		 * Goes through putCurrentRect with reput false, so an existing rectangle for the provider
		 * is overwritten in place.
		 */
		private void putCurrentRect(RectProvider rectProvider, Rect currentRect) {
			ViewAlignmentShifter.this.putCurrentRect(rectProvider, currentRect, false);
		}
	}
}
