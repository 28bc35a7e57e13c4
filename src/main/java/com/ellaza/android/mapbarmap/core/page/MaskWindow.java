/*
 * Shows a content view inside a FrameLayout layer that is added on top of a page container. For
 * each press on that layer it decides whether to swallow it, let it fall through to registered
 * views underneath, or report an outside tap. showAtLocation adds the layer to the parent and
 * registers an alignment for the content with the ViewAlignmentShifter singleton; dismiss takes
 * the layer out again. The layer is created once and reused across shows, and the pass-through
 * view list only grows.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ellaza.android.mapbarmap.core.util.ViewAlignmentShifter;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

/** 
 * 上层视窗，实现以下功能：
 * 1.用户点击窗口区域以外可关闭视窗
 * 2.支持多个区域穿透，点此view仍处于正常的活动状态
* @notbyproguard
 */
@Deprecated
public class MaskWindow {
	/** 内容视窗 */
	private View contentView;
	/** 消失监听事件 */
	private OnDismissListener onDismissListener;
	/** 视窗是否已显示的标识 */
	private boolean isShowing;

	
	/**
	 * This is a single slot for the outside-tap callback, shared by setDisappear and
	 * setNoThroughAreaListener, so whichever is called last wins.
	 */
	private INoThroughAreaListener listener;
	/** 在不消失的情况下，未消耗事件的view */
	private List<View> views = new ArrayList<View>();
	/** 触摸点是否位于可穿透的view区域内 */
	private boolean isTargetRect;
	/** 布局层容器 */
	private FrameLayout layerContainer;

	private MaskWindow() {
	}
	
	/**
	 * Each call returns a new, independent window; there is no shared instance.
	 */
	public static MaskWindow getMaskWindow() {
		return new MaskWindow();
	}

	public boolean isShowing() {
		return isShowing;
	}
	
	/**
	 * <p>Title: setContentView</p>
	 * <p>Description: 设置显示内容</p>
	 */
	public void setContentView(View contentView) {
		this.contentView = contentView;
	}
	
	/**
	 * <p>Title: getLayerContainer</p>
	 * <p>Description: 获取容器，不存在时创建新的layerContainer</p>
	 */
	private FrameLayout getLayerContainer(Context context){
		if(layerContainer==null){
			layerContainer = new FrameLayout(context);
		}
		return layerContainer;
	}

	/**
	 * <p>Title: showAtLocation</p>
	 * <p>Description:在指定viewer的页面容器上显示 </p>
	 */
	public void showAtLocation(final BaseViewer basePage, ViewAlignmentShifter.Align ... aligns) {
		if(Log.isLoggable(LogTag.MASK, 2)){
			Log.d(LogTag.MASK, " -->> "+basePage);
		}
		ViewGroup parent = basePage.getPageContainer();
		showAtLocation(parent, aligns);
	}

	/**
	 * <p>Title: showAtLocation</p>
	 * <p>Description: 在指定view上显示</p>
	 */
	public void showAtLocation(ViewGroup parent, ViewAlignmentShifter.Align ... aligns) {
		if(Log.isLoggable(LogTag.MASK, 2)){
			Log.d(LogTag.MASK, " -->> " + ", contentView = " + contentView + ", parent = " + parent + ", isShowing = " + isShowing());
		}
		// A show while already showing is ignored, and so is a show with no content or no parent.
		if (isShowing()||contentView==null||parent==null) {
			return;
		}
		isShowing = true;
		showContentView(parent);
		//对齐方式设置。
		ViewAlignmentShifter.Alignment alignment = new ViewAlignmentShifter.Alignment(contentView);
		// Each Align is applied in order to the same Alignment. An empty aligns array still
		// registers the Alignment.
		for (ViewAlignmentShifter.Align align : aligns) {
			alignment.setAlign(align);
		}
		ViewAlignmentShifter.getInstance().addAlignment(alignment);
	}
	/**
	 * <p>Title: showContentView</p>
	 * <p>Description: 显示视图,并且拦截打穿触摸事件</p>
	 */
	private void showContentView(ViewGroup parent){
		FrameLayout layer = getLayerContainer(parent.getContext());
		
		// Every show replaces the listener. Only ACTION_DOWN is judged. A press inside the content
		// is consumed. A press inside a registered pass-through view returns false, so the view
		// below receives it. A press anywhere else fires the outside-tap callback and is consumed.
		layer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						int x = (int)event.getRawX();
						int y = (int)event.getRawY();
						// 触摸点位于视窗之内，不做处理
						if (getRect(contentView).contains(x, y)) {
							return true;
						}
						// 判断区域穿透，若穿透更改		
						for (View view : getViews()) {
							if (getRect(view).contains(x, y)) {
								isTargetRect = true;
								break;
							}
						}
						if(Log.isLoggable(LogTag.MASK, 2)){
							Log.d(LogTag.MASK, " -->> isTargetRect="+isTargetRect);
						}
						// 无穿透，回调外屏点击
						if (!isTargetRect) {
							noThroughArea();
							return true;
						}
						// The flag is cleared before returning, so this path returns false and the
						// flag never carries over to the next press.
						isTargetRect = false;
						break;
				}
				// For any action other than ACTION_DOWN the flag is false here, so the layer does
				// not consume those events.
				return isTargetRect;
			}
		});
		

		// The layer goes into the parent first. The content is then detached from any previous
		// parent, because Android throws when a view that already has a parent is added again.
		parent.addView(layer);
		
		ViewGroup parentView = (ViewGroup) contentView.getParent();
		if(parentView!=null){
			parentView.removeView(contentView);			
		}
		layer.addView(contentView);
	}

	/**
	 * <p>Title: setOnDismissListener</p>
	 * <p>Description: 设置视窗消失的监听事件</p>
	 */
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}

	/**
	 * <p>Title: dismiss</p>
	 * <p>Description: 视窗关闭</p>
	 */
	public void dismiss() {
		dismiss(true);
	}
	
	/**
	 * <p>Title: dismiss</p>
	 * <p>Description: 视窗关闭</p>
	 */
	public void dismiss(boolean isNotify) {
		if(Log.isLoggable(LogTag.MASK, 2)){
			Log.d(LogTag.MASK, " -->> " + ", contentView = " + contentView + ", isShowing = " + isShowing());
		}
		if (isShowing() && contentView != null) {
			isShowing = false;
			// The layer is removed from whatever parent it has now, not necessarily the one passed
			// to showAtLocation.
			ViewGroup parent = (ViewGroup) layerContainer.getParent();
			if(parent!=null){
				parent.removeView(layerContainer);
			}
			layerContainer.removeView(contentView);
		}
		// The dismiss listener fires whenever isNotify is true, even if the window was not
		// showing.
		if (onDismissListener != null&&isNotify) {
			onDismissListener.onDismiss();
		}
	}
	
	/**
	 * 手势点击显示区域外的是否隐藏视窗
	 * @param disappear 是否隐藏
	 */
	public void setDisappear(boolean disappear) {
		// With true, an outside tap calls dismiss(), which also notifies the dismiss listener.
		// With false, any listener is cleared, including one set through setNoThroughAreaListener.
		if (disappear) {
			listener = new INoThroughAreaListener() {
				@Override
				public void onAreaClick() {
					dismiss();
				}
			};
		} else {
			listener = null;
		}
	}

	/**
	 * <p>Title: setNoThroughAreaListener</p>
	 * <p>Description: 外屏监听回调</p>
	 */
	public void setNoThroughAreaListener(INoThroughAreaListener listenr) {
		this.listener = listenr;
	}

	public interface OnDismissListener {
		
		/**
		 * <p>Title: onDismiss</p>
		 * <p>Description: 消失事件回调，执行一些背景还原的性操作</p>
		 */
		public void onDismiss();
	}

	public interface INoThroughAreaListener {

		/**
		 * <p>Title: onAreaClick</p>
		 * <p>Description: 外屏点击监听</p>
		 */
		public void onAreaClick();
	}

	/**
	 * <p>Title: addEventThroughView</p>
	 * <p>Description: 需要保留背景，并且接受有效事件的控件持有</p>
	 */
	public void addEventThroughView(View view) {
		views.add(view);
	}

	/**
	 * <p>Title: addEventThroughView</p>
	 * <p>Description: 需要保留背景，并且接受有效事件的控件持有集合</p>
	 */
	public void addEventThroughView(List<View> views) {
		// A null list is ignored. Entries are appended as given, so duplicates are kept.
		if(views!=null){
			for (View view : views) {
				this.views.add(view);
			}
		}
	}

	/**
	 * <p>Title: setMaskBackgroundResource</p>
	 * <p>Description: 设置容器层的背景</p>
	 */
	public void setMaskBackgroundResource(int resid) {
		// Lets a background be set before the first show. In that case the layer is created with
		// the context from GlobalUtil.getContext() instead of the parent's.
		if(layerContainer == null){
			getLayerContainer(GlobalUtil.getContext());
		}
		layerContainer.setBackgroundResource(resid);
	}

	/**
	 * <p>Title: getRootContainer</p>
	 * <p>Description: 获取显示内容的容器层view</p>
	 */
	public ViewGroup getRootContainer() {
		// Returns null until a show or setMaskBackgroundResource has created the layer.
		return layerContainer;
	}

	private List<View> getViews() {
		return views;
	}

	private void noThroughArea() {
		if (listener != null) {
			listener.onAreaClick();
		}
	}

	/**
	 * The view's global visible rectangle is compared against the raw touch coordinates taken from
	 * getRawX and getRawY.
	 */
	private Rect getRect(View v) {
		Rect rect = new Rect();
		v.getGlobalVisibleRect(rect);
		return rect;
	}
}
