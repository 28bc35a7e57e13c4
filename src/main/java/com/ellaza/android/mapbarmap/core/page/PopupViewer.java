/*
 * Shows a viewer as a popup inside the main activity's shared popup layer. show attaches it either
 * to a given viewer or to the viewer of the current back-stack entry, using an add-content
 * listener that targets that layer. dismiss unbinds it, and show and dismiss do nothing when the
 * popup is already in the requested state. Once the content view is set up, a touch listener on it
 * classifies each touch-down as inside the floating content, over a registered pass-through view,
 * or in the blocked area. On appear, every child slides in and fades in.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.ellaza.android.mapbarmap.core.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的Popup类。
 * 所有窗口形式的视图都作为一个PopupViewer进行统一管理。
 */
public abstract class PopupViewer extends BaseViewer {

	/**
	 * Looked up once, when the class loads, so the main activity must already hold a layout
	 * containing this id by then; every popup instance shares this one container.
	 */
	private static final ViewGroup popupContainer = (ViewGroup) GlobalUtil.getMainActivity()
			.findViewById(R.id.main_activity_popup_layer);

	/**
	 * 用于管理OnAppear回调。
	 */
	private OnAppearListener onAppearListener;

	/**
	 * 用于管理消失区域的回调。
	 */
	private OnBlockAreaClickListener onBlockAreaClickListener;

	/**
	 * 自动添加Content视图时的回调，把视图添加到弹窗层容器中。
	 */
	private BaseViewer.AutoAddContentViewListener popupViewerOnAddContentViewListener;

	/**
	 * 视图穿透列表。
	 */
	private List<View> views = new ArrayList<View>();

	{
		// The instance initializer runs for each popup before any subclass constructor body, so
		// this listener already exists when show is first called.
		popupViewerOnAddContentViewListener = new BaseViewer.AutoAddContentViewListener(this,
				popupContainer);
	}

	/**
	 * 用于获取Popup是否处于显示状态。
	 * @return 如果当前为显示状态，则返回true,否则返回false。
	 */
	public boolean isShowing() {
		return isAttached();
	}

	/**
	 * 用于获取弹出窗口的实体内容View.
	 * Popup的视图放在一个仅作承载使用的ViewGroup之下，真正的视图内容是此ViewGroup下的第一个子View。
	 * @return
	 */
	public View getFloatingView() {
		// Precondition: the content view is a ViewGroup whose first child is the real popup
		// content; the outer group only carries it.
		return ((ViewGroup) getContentView()).getChildAt(0);
	}

	@Override
	public void preSubUse() {
		super.preSubUse();
		if (isInitView()) {
			// The block-area touch listener is attached only when isInitView() returns true.
			getContentView().setOnTouchListener(new BlockAreaTouchListener());
		}
	}

	@Override
	public void appear() {
		if (onAppearListener != null) {
			onAppearListener.onAppear();
		}
		// Does not call super.appear(); the appear listener runs first, then the entry animation
		// is set on the children.
		animation();
	}

	@Override
	public void onDisappear() {
		super.onDisappear();
		// Removes the view from the popup layer only while a page go or back is in progress, so an
		// open popup does not stay on screen over the next page.
		if (isShowing() && (isGoing() || isBacking())) {
			removeView();
		}
	}

	/**
	 * 静默消失。默认实现不做任何操作。
	 */
	public void silentDismiss() {

	}

	/**
	 * 显示弹出窗口。
	 * 显示到当前Page中。
	 * <br/>
	 * 当调用此方法且当前窗口处于显示状态时，不做任何操作。
	 */
	public final void show() {
		// Repeated calls while the popup is shown are ignored, so the popup is never attached
		// twice.
		if (!isShowing()) {
			onShow();
		}
	}

	/**
	 * 显示弹出窗口。
	 * 此方法用于弹出窗口的显示。与 {@code go} 类似，也可以设置弹出窗口所要显示到的Page中.<br/>
	 * 当调用此方法且当前窗口处于显示状态时，不做任何操作。
	 * @param onPage 当前窗口的显示要设置到的Page中。
	 */
	public final void show(BaseViewer onPage) {
		if (!isShowing()) {
			onShow(onPage);
		}
	}

	/**
	 * 关闭弹出窗口。<br/>
	 * 当调用此方法且当前窗口没有处于显示状态时，不做任何操作。
	 */
	public final void dismiss() {
		// Ignored when not showing, so unbind runs at most once per show.
		if (isShowing()) {
			onDismiss();
		}
	}

	private void onShow() {
		// 获取到当前的BaseViewer。
		BaseViewer current = BackStackManager.getInstance().getCurrent().getViewer();
		onShow(current);
	}

	/**
	 * @param showed
	 *            要显示到的某个视图
	 */
	protected void onShow(BaseViewer showed) {
		// 将自己use到界面中
		super.useByCreateWithAdd(showed, popupViewerOnAddContentViewListener);
	}

	/**
	 * 使弹出窗口关闭。
	 */
	protected void onDismiss() {
		// 调用unbind方法。
		unbind();
	}

	/**
	 * 添加出现回调。
	 * 此方法添加的回调在appear时执行。
	 * @param onAppearListener 要添加的onAppearListener
	 */
	public final void setOnAppearListener(OnAppearListener onAppearListener) {
		this.onAppearListener = onAppearListener;
	}

	/**
	 * 设置当前是否允许点击消失。
	 * @param disappear 当前是否允许消失。true允许，false不允许。
	 */
	public final void setDisappear(boolean disappear) {
		if (disappear) {
			// Both setters write the same field, so this replaces any listener set through
			// setOnBlockAreaClickListener, and the reverse holds too. A true argument installs a
			// listener that simply dismisses the popup.
			onBlockAreaClickListener = new OnBlockAreaClickListener() {

				@Override
				public void onBlockAreaClick() {
					PopupViewer.this.dismiss();
				}
			};
		} else {
			onBlockAreaClickListener = null;
		}
	}

	/**
	 * 设置点击弹窗以外区域时的回调。
	 * @param onBlockAreaClickListener 
	 */
	public final void setOnBlockAreaClickListener(OnBlockAreaClickListener onBlockAreaClickListener) {
		this.onBlockAreaClickListener = onBlockAreaClickListener;
	}

	/**
	 * 添加允许触摸事件穿透的视图
	 * @param view
	 */
	public final void addEventThroughView(View view) {
		// Views are only appended, never removed, and duplicates are kept; they are checked in
		// insertion order on each touch-down.
		views.add(view);
	}

	private List<View> getViews() {
		return views;
	}

	private void removeView() {
		// Detaches the content view from the shared container directly rather than through unbind.
		popupContainer.removeView(getContentView());
	}

	private void clickBlockArea() {
		if (onBlockAreaClickListener != null) {
			onBlockAreaClickListener.onBlockAreaClick();
		}
	}

	private class BlockAreaTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean interrupt = false;
			// Only ACTION_DOWN is examined; every other action returns false, so this listener
			// never consumes move or up events.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					int rawX = (int) event.getRawX();
					int rawY = (int) event.getRawY();
					// Raw screen coordinates are compared with global visible rects. For example,
					// with the content at (100,200)-(500,600) and no pass-through views, a down at
					// (10,10) fires the block-area callback and returns true; a down at (300,300)
					// returns true with no callback.
					Rect floatingRect = getRect(getFloatingView());

					//点击落在弹窗以外时，若不在穿透视图内则截取触摸事件，否则让事件穿透
					if (!floatingRect.contains(rawX, rawY)) {
						// A touch over a pass-through view returns false, so the container does
						// not consume it.
						if (!isTargetRect(rawX, rawY)) {
							clickBlockArea();
							interrupt = true;
						}
					} else {
						// Touches on the content that reach this listener are consumed, which
						// keeps them from reaching views under the popup.
						interrupt = true;
					}
					break;
				default:
					break;
			}
			return interrupt;
		}

		private boolean isTargetRect(int rawX, int rawY) {
			boolean isTargetRect = false;
			Rect targetRect;
			for (View targetView : getViews()) {
				targetRect = getRect(targetView);
				if (targetRect.contains(rawX, rawY)) {
					isTargetRect = true;
					break;
				}
			}
			if (Log.isLoggable(LogTag.MASK, 2)) {
				Log.d(LogTag.MASK, " -->> isTargetRect=" + isTargetRect);
			}
			return isTargetRect;
		}
	}

	private Rect getRect(View view) {
		Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);
		return rect;
	}

	/**
	 * 动画操作。
	 */
	private void animation() {
		ViewGroup vg = (ViewGroup) getContentView();
		for (int i = 0; i < vg.getChildCount(); i++) {
			// Each child starts 50dp away, shifted right when not in portrait and shifted down in
			// portrait, and moves into place over 200 ms while fading from 0 to 1.
			// AnimationSet(false) lets each animation keep its own interpolator.
			TranslateAnimation translateAnimation = new TranslateAnimation(
					isNotPortrait() ? LayoutUtils.dp2px(50.0F) : 0, 0,
					isNotPortrait() ? 0 : LayoutUtils.dp2px(50.0F), 0);
			translateAnimation.setDuration(200);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setDuration(200);
			AnimationSet animationSet = new AnimationSet(false);
			animationSet.addAnimation(translateAnimation);
			animationSet.addAnimation(alphaAnimation);
			vg.getChildAt(i).setAnimation(animationSet);
		}
	}

	/**
	 * Popup出现时的回调。
	 *
	 */
	public interface OnAppearListener {
		/**
		 * appear时的回调。
		 */
		public void onAppear();
	}

	/**
	 * 点击弹窗以外区域时，进行的操作。
	 * 此处进行的操作不仅仅限制于直接进行消失，监听的是弹窗以外区域的点击事件。
	 *
	 */
	public interface OnBlockAreaClickListener {

		/**
		 * 页面上的区域点击时回调。
		 */
		public void onBlockAreaClick();
	}
}
