/*
 * Manages a block of UI inside a page that can hold other such blocks. It binds to a parent,
 * either at once or lazily, and picks the declared Layout for the current screen type. It then
 * creates or reuses a cached content view and hands it to a ContentViewListener, which places it
 * in a container. A use runs these steps in order: bind, the parent's repeat-use check,
 * switchLayout, view creation, child re-use, regain of deferred children, appear and finishUse.
 * The ViewerLifecycle callbacks pass attach, detach, disappear and destroy down to each child
 * through each(). When a viewer cannot be shown, unbind leaves a Runnable on the parent that
 * redoes the use later.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;

import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.util.AnnotationUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * Viewer 是 Page 里面的一个布局块, 一个复杂的 Page 可以由多个简单的 Viewer 组合而成,
 * 一个 Viewer 可以包含其他 Viewer.<br>
 */
public abstract class BaseViewer implements ViewerLifecycle {
	
	public static final int LAYOUT_COUNT_UNSPECIFIED = 0;
	public static final int LAYOUT_COUNT_SINGLE = 1;
	public static final int LAYOUT_COUNT_DOUBLE = 2;
	
	/** 按 Layout 分别缓存数据变化信息 */
	public static final int CACHE_DATA_LAYOUT = 0;
	/** 所有 Layout 共用一套数据变化信息 */
	public static final int CACHE_DATA_SINGLE = 1;
	/**
	 * Any value other than CACHE_DATA_SINGLE, this one included, makes getLastDataChangeMetricsKey
	 * key the change snapshots by the current layout name.
	 */
	public static final int CACHE_DATA_DOUBLE = 2;
	/** 由 ViewerSetting 的 flag 指定的 single 模式 */
	private boolean single = false;
	/** 数据缓存方式, 见 CACHE_DATA_* */
	private int cacheData = CACHE_DATA_LAYOUT;
	
	/**
	 * Eagerly bound children, kept in bind order, which is the order in which each() dispatches
	 * lifecycle events to them.
	 */
	private List<BaseViewer> children;
	/**
	 * Non-null only while each() is walking the children, so that unbind(child) can remove the
	 * child currently being visited.
	 */
	private ListIterator<BaseViewer> childrenIterator;
	/**
	 * Set by bind and cleared by unbind; getParent prefers it over parentForLazy.
	 */
	private ParentViewer parent;
	/**
	 * Set by bindLazy and cleared by unbindLazy, which runs inside bind when use() turns the lazy
	 * binding into an eager one.
	 */
	private ParentViewer parentForLazy;
	
	private ViewerInterceptorManager manager;
	
	/**
	 * 用 {@link #bind(ParentViewer, ContentViewListener)} 的参数传入
	 */
	private ContentViewListener addContentViewListener;
	
	/**
	 * Kept together with parentForLazy; isLazy needs both to be non-null.
	 */
	private ContentViewListener addContentViewListenerForLazy;
	
	/**
	 * root -> 已添加到该 root 上的 contentView
	 */
	private HashMap<View,View> relationMap = new HashMap<>();
	
	/** 每个 Layout 缓存的 contentView */
	private HashMap<String, View> cacheContentViews;
	
	/** 当前的 contentView */
	private View contentView;
	/** 上一次的 contentView */
	private View lastContentView;
	
	/** 每个 Layout 配置的 ChangeMetrics */
	private HashMap<String, ChangeMetrics> lastDataChangeMetrics;
	
	/**
	 * Declared layouts, never empty after construction; getLayout searches them by name.
	 */
	private Layout[] layouts;
	/** 当前的 Layout */
	private Layout layout;
	/** 上一次的 Layout */
	private Layout lastLayout;
	
	private Set<BaseViewer> lazyChildren;
	
	/**
	 * Checked through the parent's useCalled, so that this viewer is used at most once per round.
	 */
	private Safeguards safeguards = new Safeguards();
	/** 表示 use 第一次调用 */
	private boolean initViewer = true;
	/** 表示新增的 contentView */
	private boolean initView = true;
	/** 表示新增的 layoutName */
	private boolean initLayout = true;
	/** 表示新增的 orientation */
	private boolean initOrientation = true;
	/** 表示是否正在执行 regain 的 Runnable */
	private boolean isRegaining;
	/** 表示是否进入就绪状态 */
	private boolean ready = false;
	/** 上一次的 layoutName, 用于监听方向变化 */
	private String lastOrientation = null;
	/** 已经使用过的 contentView */
	private HashSet<View> initedViews = new HashSet<>();
	/**
	 * Layout names already resolved by switchLayout; created on first use with layoutCount() as
	 * its capacity.
	 */
	private HashSet<String> initedLayoutNames;
	/** 已经使用过的 layoutName */
	private HashSet<String> initedOrientations = new HashSet<>();
	
	/** 是否已上屏 */
	private boolean appeared = false;
	/** 是否已 attach 到 Page 上 */
	private boolean attached = false;
	
	/** 重新显示的 Runnable, 需持有必要对象的引用以便重新添加到 Page 上 */
	private ArrayList<Runnable> reginRunnables;
	/** isRegaining 为 true 时用来暂存新的重新显示的 Runnable, 待 reginRunnables 循环结束后会添加到 reginRunnables 上 */
	private ArrayList<Runnable> tempReginRunnables;
	
	/** 当前屏幕类型没有对应布局时, 在 unbind 时添加到 regain 去处理 */
	private boolean unSupportLayoutRegin;
	
	/**
	 * Counts consecutive misses in getLayout and is reset only on a match.
	 */
	private int tempIndex;
	
	/** 子 Viewer 以当前 Viewer 为父时使用的替代 ParentViewer */
	private ParentViewer substituteParentViewer;
	
	/**
	 * Create Viewer.<br>
	 */
	public BaseViewer() {
		// The lowest bit of the ViewerSetting flag selects single mode. Layouts come from the
		// first non-empty source in the order layouts, layoutIds, layoutClasses, and the later
		// sources are ignored.
		ViewerSetting setting = AnnotationUtils.getAnnotation(this, ViewerSetting.class);
		if (setting != null) {
			single = ((setting.flag() & 1) == 1);
			cacheData = setting.cacheData();
			if (setting.layouts().length > 0) {
				layouts = setting.layouts();
			} else if (setting.layoutIds().length > 0) {
				layouts = new Layout[setting.layoutIds().length];
				for (int i = 0; i < layouts.length; i++) {
					// Each id becomes a Layout named by its index and marked with ViewStub as its
					// class. A non-zero id is inflated by onCreateContentView; an id of 0 makes it
					// return null, because ViewStub is never instantiated.
					layouts[i] = LayoutName.createLayout(LayoutName.getLayoutNameByIndex(i), setting.layoutIds()[i], ViewStub.class, true);
				}
			} else if (setting.layoutClasses().length > 0) {
				layouts = new Layout[setting.layoutClasses().length];
				for (int i = 0; i < layouts.length; i++) {
					// A null entry is allowed and gives a Layout with no class, for which
					// onCreateContentView returns null. A non-null entry must be a View subclass
					// because it is later built through its (Context) constructor.
					if (setting.layoutClasses()[i] != null) {
						if (!(View.class.isAssignableFrom(setting.layoutClasses()[i]))) {
							throw new IllegalArgumentException("ViewerSetting 中 layoutClasses 必须是 View 的子类: " + this);
						}
					}
					layouts[i] = LayoutName.createLayout(LayoutName.getLayoutNameByIndex(i), 0, setting.layoutClasses()[i], true);
				}
			}
		}
		// With no usable declaration the viewer gets one portrait layout with id 0 and class View,
		// so onCreateContentView builds a bare View. Other screen types are then resolved through
		// LayoutName.getReuseLayoutName.
		if (layouts ==null || layouts.length == 0) {
			layouts = new Layout[1];
			layouts[0] = LayoutName.createLayout(LayoutName.LAYOUT_PORTRAIT, 0, View.class, true);
		}
	}
	
	public ViewerInterceptorManager getInterceptorManager() {
		// Created on first access and given this viewer as its target; every lifecycle dispatch in
		// this class goes through it.
		if (manager == null) {
			manager = new ViewerInterceptorManager();
			manager.setTargetInterceptor(this);
		}
		return manager;
	}
	
	public void addInterceptor(CommonViewerInterceptor interceptor) {
		getInterceptorManager().addInterceptor(interceptor);
	}
	
	public void removeInterceptor(CommonViewerInterceptor interceptor) {
		getInterceptorManager().removeInterceptor(interceptor);
	}
	
	/**
	 * Adapts this viewer to ParentViewer so it can be the parent of other viewers, forwarding
	 * calls to its private child-tracking, regain and use-check methods. The adapter is built once
	 * and cached. checkBind compares parents by identity, so a repeated bind to the same viewer is
	 * recognised as unchanged.
	 */
	private ParentViewer getSubstituteParentViewer() {
		if (substituteParentViewer == null) { 
			substituteParentViewer = new ParentViewer() {
				
				@Override
				public BasePage getPage() {
					return BaseViewer.this.getPage();
				}
				
				@Override
				public PageData getPageData() {
					return BaseViewer.this.getPageData();
				}
				
				@Override
				public Context getContext() {
					return BaseViewer.this.getContext();
				}
				
				@Override
				public LayoutInflater getInflater() {
					return BaseViewer.this.getInflater();
				}
				
				@Override
				public void bind(BaseViewer viewer) {
					BaseViewer.this.bind(viewer);
				}
				
				@Override
				public void unbind(BaseViewer viewer) {
					BaseViewer.this.unbind(viewer);
				}
				
				@Override
				public void childLazy(BaseViewer viewer, boolean isLazy) {
					BaseViewer.this.childLazy(viewer, isLazy);
				}
				
				@Override
				public void useCalled(BaseViewer viewer) {
					BaseViewer.this.useCalled(viewer);
				}

				@Override
				public void addRegain(Runnable regainRunnable) {
					BaseViewer.this.addRegain(regainRunnable);
				}
				
				@Override
				public boolean isGoing() {
					return BaseViewer.this.isGoing();
				}
				
				@Override
				public boolean isBacking() {
					return BaseViewer.this.isBacking();
				}
				
				@Override
				public boolean isPage() {
					// Returning false makes isPageViewer false for children of a viewer, so
					// disappear leaves their content views inside the parent's view tree.
					return false;
				}
				
				@Override
				public String toString() {
					return BaseViewer.this.toString() + " > "+ super.toString();
				}
			};
		}
		return substituteParentViewer;
	}
	
	private void childLazy(BaseViewer viewer, boolean isLazy) {
		// Records lazily bound children so that onDestroy can clear their lazy references; the set
		// is created only when the first lazy child arrives.
		if (isLazy) {
			if (lazyChildren == null) {
				lazyChildren = new HashSet<>();
			}
			lazyChildren.add(viewer);
		} else if (lazyChildren != null) {
			lazyChildren.remove(viewer);
		}
	}
	
	/**
	 * 使用延迟绑定时记录的 parent 和 listener 初始化 View 并设置绑定
	 */
	public View use() {
		// Valid only after a lazy bind. The use that follows clears the lazy binding through
		// unbindLazy inside bind, so a second use() without a new lazy bind throws here.
		if(parentForLazy == null) {
			throw new RuntimeException("parentForLazy is null：" + this);
		}
		if(addContentViewListenerForLazy == null) {
			throw new RuntimeException("addContentViewListenerForLazy is null：" + this);
		}
		return useByCreateWithAdd(parentForLazy, addContentViewListenerForLazy);
	}
	
	View useAgain() {
		// Replays use with the stored parent and listener. bind returns early because the parent
		// is unchanged, so this redoes layout selection, view creation and the appear sequence.
		// assistChildrenUse calls it for children that were not used again.
		if(parent == null) {
			throw new RuntimeException("parent is null：" + this);
		}
		if(addContentViewListener == null) {
			throw new RuntimeException("addContentViewListener is null：" + this);
		}
		return useByCreateWithAdd(parent, addContentViewListener);
	}
	
	/**
	 * 以 viewer 为父 use 当前 Viewer, 创建的 contentView 不会被自动添加, root 仅用于创建 contentView.
	 */
	public View useByCreate(@NonNull BaseViewer viewer, @Nullable ViewGroup root) {
		ParentViewer parent = viewer.getSubstituteParentViewer();
		return useByCreate(parent, root);
	}
	
	final View useByCreate(ParentViewer parent, ViewGroup root) {
		// 如果已有 RootContentListener 则直接复用, 否则新建
		ContentViewListener addContentViewListener;
		// Reusing an existing RootContentListener keeps the root from the earlier call, so the
		// root argument of a later call is ignored.
		if (this.addContentViewListener != null 
				&& (this.addContentViewListener instanceof RootContentListener)) {
			addContentViewListener = this.addContentViewListener;
		} else {
			addContentViewListener = new RootContentListener(root);
		}
		return useByCreateWithAdd(parent, addContentViewListener);
	}
	
	/**
	 * 以 viewer 为父延迟绑定当前 Viewer, 在调用 {@link #use()} 时才真正 use.
	 */
	public void useByCreateWithAddForLazy(@NonNull BaseViewer viewer, @NonNull AutoAddContentViewListener addContentViewListener) {
		ParentViewer parent = viewer.getSubstituteParentViewer();
		useByCreateWithAddForLazy(parent, addContentViewListener);
	}
	
	private void useByCreateWithAddForLazy(ParentViewer parent, ContentViewListener addContentViewListener) {
		bindLazy(parent, addContentViewListener);
	}
	
	/**
	 * 以 viewer 为父 use 当前 Viewer, 创建的 contentView 由 addContentViewListener 添加.
	 */
	public View useByCreateWithAdd(@NonNull BaseViewer viewer, @NonNull AutoAddContentViewListener addContentViewListener) {
		ParentViewer parent = viewer.getSubstituteParentViewer();
		return useByCreateWithAdd(parent, addContentViewListener);
	}
	
	View useByCreateWithAdd(ParentViewer parent, ContentViewListener addContentViewListener) {
		// With no view given, useByAssignment creates or fetches one. The returned view is null
		// whenever that use gave up and unbound.
		useByAssignment(parent, addContentViewListener, null);
		return getContentView();
	}
	
	public void useByAssignment(@NonNull BaseViewer viewer, @NonNull View contentView) {
		ParentViewer parent = viewer.getSubstituteParentViewer();
		// With no listener, the given view is used as is; createOrGetCacheContentView is skipped,
		// so nothing adds the view to a container or records it in relationMap.
		useByAssignment(parent, null, contentView);
	}
	
	/**
	 * 
	 * @param parent 要绑定的父 Viewer
	 * @param addContentViewListener 创建完 contentView 后的 contentView 的添加回调接口
	 * @param contentView 指定的 contentView
	 */
	private void useByAssignment(ParentViewer parent, ContentViewListener addContentViewListener, View contentView) {
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 3)) {
			Log.i(LogTag.FRAMEWORK_PAGE, "Before switchLayout -->> "
					+"\n, this = " + this
					+"\n, this.parent = " + this.parent
					+"\n, parent = " + parent
					+"\n, this.contentView = " + this.contentView
					+"\n, contentView = " + contentView
					+"\n, addContentViewListener = " + addContentViewListener
					+"\n, lastContentView = " + this.lastContentView
					+"\n, isInitViewer() = " + this.isInitViewer()
					+"\n, cacheContentViews = " + this.cacheContentViews
					+"\n, children = " + this.children
					+"\n, layouts = " + Arrays.toString(this.layouts)
					);
		}

		// bind does nothing for the same parent and attaches only when the new parent has a page
		// other than the current one. A viewer whose parent reaches no page stays unattached, and
		// the rest of use is skipped.
		bind(parent, addContentViewListener);
		if (isAttached()) {
			// Marks this viewer as used in the current round. A second use before the parent
			// resets this viewer's Safeguards throws "multiple calls", unless
			// refuseSafeguards(true) was set.
			parent.useCalled(this);
			// With neither a view nor a way to create one, the binding is dropped at once.
			if (contentView == null && addContentViewListener == null) {
				unbind();
			} else {
				if (!switchLayout()) {
					if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 2)) {
						Log.w(LogTag.FRAMEWORK_PAGE, this + " -->>"
								+"\n, getLayoutName() = " + getLayoutName()
								+"\n, 未声明当前屏幕类型, 放弃进一步 use");
					}
					// Makes unbind leave a RegainAddRunnable tagged with the current layout name,
					// so the use is retried once the screen type changes. PopupViewer instances
					// are not retried.
					unSupportLayoutRegin = true;
					if (this instanceof PopupViewer) {
						unSupportLayoutRegin = false;
					}
					unbind();
				} else {
					if (contentView == null) {
						// Null here also covers a needUse veto from an AutoAddContentViewListener
						// and a failed or refused onCreateContentView.
						contentView = createOrGetCacheContentView();
					}
					if (contentView == null) {
						if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 2)) {
							Log.w(LogTag.FRAMEWORK_PAGE, this + " -->>"
									+"\n, getLayoutName() = " + getLayoutName()
									+"\n, 初始化 View 异常, 或者业务层通过 onCreateContentView 返回 null, 放弃进一步 use");
						}
						unSupportLayoutRegin = true;
						if (this instanceof PopupViewer) {
							unSupportLayoutRegin = false;
						}
						unbind();
					} else {
						setContentView(contentView);
						if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 3)) {
							Log.i(LogTag.FRAMEWORK_PAGE, " After switchLayout -->> "
									+"\n, this = " + this
									+"\n, this.parent = " + this.parent
									+"\n, this.contentView = " + this.contentView
									+"\n, isInitOrientation() = " + this.isInitOrientation()
									+"\n, isOrientationChange() = " + this.isOrientationChange()
									+"\n, isInitView() = " + this.isInitView()
									+"\n, isViewChange() = " + this.isViewChange()
									+"\n, isInitLayout() = " + this.isInitLayout()
									+"\n, isLayoutChange() = " + this.isLayoutChange()
									+"\n, isDataChange() = " + this.isDataChange()
									+"\n, isNotPortrait() = " + this.isNotPortrait()
									+"\n, isBacking() = " + this.isBacking()
									+"\n, cacheContentViews = " + this.cacheContentViews
									);
						}
						// From here the order matters. Children's Safeguards are reset before
						// preSubUse, so uses made during preSubUse and sub-viewer injection count
						// as fresh. Children still idle afterwards are re-used, deferred viewers
						// are regained before appear, and finishUse records the state only after
						// appear has read this round's flags.
						appeared = true;
						readyChildrenUse();
						getInterceptorManager().preSubUse();
						if (this instanceof InjectViewListener) {
							((InjectViewListener) this).injectViewToSubViewer();
						}
						assistChildrenUse();
						regain(); // 恢复
						getInterceptorManager().appear();
						finishUse();
						ready = true;
					}
				}
			}
		}
	}
	
	/**
	 * Returns each child's Safeguards to idle, unless it is refused, so that each child can be
	 * used once more in this round.
	 */
	private void readyChildrenUse() {
		if (children != null) {
			for (BaseViewer child : children) {
				child.safeguards.reset();
			}
		}
	}
	
	private void assistChildrenUse() {
		// A child whose Safeguards is still idle was not used during preSubUse or injection, so it
		// is used again with its stored parent and listener. Refused children are never idle and
		// are skipped.
		each(new ViewerAction() {

			@Override
			public void apply(BaseViewer viewer) {
				if (viewer.safeguards.isPending()) {
					viewer.useAgain();
				}
			}
		});
	}
	
	@Nullable
	private Layout layout() {
		return getLayout(getLayoutName());
	}
	
	@Nullable
	private Layout getLayout(String layoutName) {
		if (layoutName != null) {
			// Searches linearly by name and, on a miss, recurses with
			// LayoutName.getReuseLayoutName. tempIndex rises on each miss and is reset only on a
			// match. The seventh miss in a row sees 6 > 5 and throws, which bounds the recursion.
			for(int i = 0; i < layouts.length; i++) {
				if (layoutName.equals(layouts[i].name())) {
					tempIndex = 0;
					return layouts[i];
				}
			}
			if(tempIndex++ > 5) {
				throw new RuntimeException(getClass()+" 没有找到声明的 Layout: " + layoutName);
			}
			// 未声明时使用可复用的 Layout
			String useLayoutName = LayoutName.getReuseLayoutName(layoutName);
			return getLayout(useLayoutName);
		} else {
			return null;
		}
	}
	
	private boolean switchLayout() {
		boolean result = false;
		// Returns false when no layout exists for the current screen type. initLayout is raised
		// when a resolved layout name is new, and initOrientation when the screen-type name is
		// new. If screen type X reuses a layout P that was already used, initOrientation becomes
		// true while initLayout stays false.
		layout = layout();
		if (layout !=null) {
			if (initedLayoutNames == null) {
				initedLayoutNames = new HashSet<>(layoutCount());
				initedLayoutNames.add(layout.name());
				initLayout = true;
			} else if (! initedLayoutNames.contains(layout.name())) {
				initedLayoutNames.add(layout.name());
				initLayout = true;
			}
			if (initedOrientations.contains(getLayoutName())) {
				initOrientation = false;
			} else {
				initedOrientations.add(getLayoutName());
				initOrientation = true;
			}
			result = true;
		}
		
		return result;
	}
	
	/**
	 * 返回的 layoutCount 值用来作为 HashMap 的初始容量值
	 */
	protected int layoutCount() {
		return layouts.length;
	}
	
	private View createOrGetCacheContentView() {
		View cacheContentView = null;
		// An AutoAddContentViewListener can refuse the current screen type through needUse, and
		// the use then gives up as if creation failed.
		if (addContentViewListener instanceof AutoAddContentViewListener) {
			if (!((AutoAddContentViewListener) addContentViewListener).needUse(getLayoutName())) {
				return null;
			}
		}

		Layout tLayout = layout;
		// A layout may borrow another layout's view through useView. The cache key is the target's
		// name, so two layouts sharing one useView share one view instance.
		if (this.layout.useView().equals(LayoutName.LAYOUT_SELF)||this.layout.useView().equals(this.layout.name())) {
			tLayout = layout;
		}else {
			tLayout = getLayout(this.layout.useView());
			if(tLayout ==null) {
				throw new RuntimeException("this: "+this+" , Layout: "+this.layout+" 声明的 useView 错误!");
			}
		}
		// Non-caching layouts create a new view on every use.
		if (! tLayout.cacheLayout()) {
			cacheContentView = onCreateContentView(parent.getInflater(), addContentViewListener.root());
			if (cacheContentView == null) {
				return null;
			}
		} else {
			cacheContentView = getCacheContentView(tLayout.name());
			if (cacheContentView == null) {
				cacheContentView = onCreateContentView(parent.getInflater(), addContentViewListener.root());
				if (cacheContentView == null) {
					return null;
				}
				putCacheContentView(tLayout.name(), cacheContentView);
			}
		}
		// The view is handed to the listener before returning; for RootContentListener this adds
		// nothing.
		addContentViewListener.addView(cacheContentView);
		return cacheContentView;
	}
	
	/**
	 * 根据当前 Layout 的声明创建 ContentView: 有 layoutId 时 inflate, 否则用声明的 View 类创建.
	 * 子类可以重写以自行创建.
	 */
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		Layout tLayout = layout;
		// Resolves the same useView target as createOrGetCacheContentView, since subclasses may
		// call or override this method on its own.
		if (this.layout.useView().equals(LayoutName.LAYOUT_SELF)||this.layout.useView().equals(this.layout.name())) {
			tLayout = layout;
		}else {
			tLayout = getLayout(this.layout.useView());
			if(tLayout ==null) {
				throw new RuntimeException("this: "+this+" , Layout: "+this.layout+" 声明的 useView 错误!");
			}
		}
		
		try {
			if (tLayout.layoutId() != 0) {
				// Inflates without attaching, so mount only supplies layout params; the listener
				// does the adding later.
				return inflater.inflate(tLayout.layoutId(), mount, false);
			} else {
				// ViewStub is the marker class given to layoutIds entries and is never constructed
				// here. With id 0 and no usable class the method returns null.
				if (tLayout.contentViewClass() != null
						&& tLayout.contentViewClass() != ViewStub.class) {
					// 如果设置了声明的 View 字节码, 则创建 View
					View view = (View) tLayout.contentViewClass().getConstructor(Context.class).newInstance(inflater.getContext());
					if (mount instanceof ConstraintLayout && view.getLayoutParams() == null) {
						// as inflating into the mount gives: its kind of layout params, which the adders read
						view.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					}
					return view;
				}
			}
		} catch (Exception e) {
			// Any inflation or reflection failure is printed and turns into null, which makes use
			// give up and unbind.
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 缓存指定的 Layout 下对应的 ContentView<br>
	 * @param layoutName see {@link LayoutName}
	 * @param contentView 对应 Layout 创建的 ContentView
	 */
	protected final void putCacheContentView(String layoutName, View contentView) {
		// Replaces any view already cached under the name; the map is created on the first put.
		if (cacheContentViews == null) {
			cacheContentViews = new HashMap<String, View>(layoutCount());
		}
		cacheContentViews.put(layoutName, contentView);
	}
	
	/**
	 * 获取缓存的 指定 layoutName 对应的 ContentView<br>
	 * @param layoutName see {@link LayoutName}
	 * @return 对应 Layout 创建的 ContentView
	 */
	protected final View getCacheContentView(String layoutName) {
		View contentView = cacheContentViews == null ? null : cacheContentViews.get(layoutName);
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 1)) {
			Log.v(LogTag.FRAMEWORK_PAGE, " -->> , this = " + this + ", cacheContentView = " + contentView);
		}
		return contentView;
	}
	
	private void putLastDataChangeMetrics(ChangeMetrics changeMetrics) {
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 1)) {
			Log.v(LogTag.FRAMEWORK_PAGE, " -->> , this = " + this + ", changeMetrics = " + changeMetrics);
		}
		if (lastDataChangeMetrics == null) {
			lastDataChangeMetrics = new HashMap<String, ChangeMetrics>(layoutCount());
		}
		lastDataChangeMetrics.put(getLastDataChangeMetricsKey(), changeMetrics);
	}
	
	private ChangeMetrics getLastDataChangeMetrics() {
		ChangeMetrics changeMetrics = lastDataChangeMetrics == null ? null : lastDataChangeMetrics.get(getLastDataChangeMetricsKey());
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 1)) {
			Log.v(LogTag.FRAMEWORK_PAGE, " -->> , this = " + this + ", changeMetrics = " + changeMetrics);
		}
		return changeMetrics;
	}
	
	private String getLastDataChangeMetricsKey() {
		// With CACHE_DATA_SINGLE every layout shares one snapshot stored under the portrait name.
		// Under the default keying, portrait is compared against its own older snapshot even if
		// data changed while in landscape.
		return cacheData == CACHE_DATA_SINGLE ? LayoutName.LAYOUT_PORTRAIT : layout.name();
	}
	
	private void checkPage() {
		// Guard for every accessor that walks up to the page; it throws when the parent chain
		// reaches no BasePage.
		if (!hasPage()) {
			throw new RuntimeException("need attach to page：" + this);
		}
	}
	
	/*================ Override Methods ========================*/
	
	/**
	 * 依次通知子 Viewer 的 preCome
	 */
	@Override
	public void preCome() {
		// Passes preCome to the interceptor manager of each child.
		each(new ViewerAction() {
			
			@Override
			public void apply(BaseViewer viewer) {
				viewer.getInterceptorManager().preCome();
			}
		});
	}
	
	/**
	 * 在本 Viewer use 完成前(subUse 之后, appear 之前)调用
	 */
	@Override
	public void preSubUse() {
		// The default raises ready before appear; useByAssignment raises it again after finishUse,
		// and onDisappear clears it.
		ready = true;
	}
	
	public final boolean isAppeared() {
		return appeared;
	}
	
	/**
	 * 获取所属的 page
	 * @return 返回当前 Viewer 所加入到的 BasePage 对象, 没有父 Viewer 时返回 null.
	 */
	public BasePage getPage() {
		// Walks up through the eager parent if there is one, otherwise the lazy one.
		if (hasParent()) {
			return getParent().getPage();
		} else {
			return null;
		}
	}

	/**
	 * 获取所属的 PageData 对象, 以便于获取跳转页面时页面传递的数据
	 * @return 返回当前 Viewer 对应的页面传进来的数据
	 */
	public PageData getPageData() {
		checkPage();
		PageData pageData = getParent().getPageData();
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 2)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " -->> , this = " + this + ", pageData = " + pageData);
		}
		return pageData;
	}
	
	private void bind(BaseViewer child) {
		// No duplicate check is made here; bind() returns early for an unchanged parent instead.
		if (children == null) {
			children = new ArrayList<BaseViewer>();
		}
		children.add(child);
	}
	
	private void unbind(BaseViewer child) {
		// While each() is walking the children, only the child being visited may unbind. It is
		// removed through the live iterator so the walk can go on, which is the path a child takes
		// when it unbinds inside destroy.
		if (childrenIterator != null) {
			if (children.get(childrenIterator.previousIndex()) == child) {
				childrenIterator.remove();
			} else {
				throw new RuntimeException("正在尝试非法解绑非当前 Viewer!!!");
			}
		} else {
			// Outside a walk, the child is removed from the list directly.
			if (children != null && children.size() > 0) {
				children.remove(child);
			}
		}
	}
	
	private void attach() {
		// The flag is set before the manager is notified and cleared only after it in detached, so
		// isAttached reads true inside both callbacks.
		attached = true;
		getInterceptorManager().onAttach();
	}
	
	@Override
	public void onAttach() {
		// Cascades attach to each child, and each child's manager is notified in turn.
		each(new ViewerAction() {
			
			@Override
			public void apply(BaseViewer viewer) {
				viewer.attach();
			}
		});
	}
	
	public final boolean isAttached() {
		return attached;
	}
	
	private void detached() {
		getInterceptorManager().onDetached();
		attached = false;
	}
	
	@Override
	public void onDetached() {
		each(new ViewerAction() {
			
			@Override
			public void apply(BaseViewer viewer) {
				viewer.detached();
			}
		});
	}
	
	private void useCalled(BaseViewer viewer) {
		// Throws on a second use in the same round; see Safeguards for the states.
		if (!viewer.safeguards.tryUse()) {
			throw new RuntimeException("multiple calls：" + viewer);
		}
	}
	
	/**
	 * 设置是否关闭重复 use 的检查, 见 {@linkplain #useCalled(BaseViewer)}.
	 * 
	 * @param refuse
	 */
	public final void refuseSafeguards(boolean refuse) {
		this.safeguards.setRefused(refuse);
	}
	
	public final Context getContext() {
		checkPage();
		return getParent().getContext();
	}
	
	public final LayoutInflater getInflater() {
		checkPage();
		return getParent().getInflater();
	}
	
	public ViewGroup getPageContainer() {
		checkPage();
		return getParent().getPage().getPageContainer();
	}
	
	/**
	 * 获取根 View
	 * @return
	 */
	public final View getContentView() {
		return contentView;
	}
	
	private void setContentView(final View v) {
		// Does nothing for the same view. initView is raised only the first time a given view
		// object is seen, so switching back to a cached view leaves it false.
		if (this.contentView != v) {
			this.contentView = v;
			if (this.contentView != null) {
				if (!initedViews.contains(this.contentView)) {
					this.initView = true;
					initedViews.add(this.contentView);
				}
				if (!(this.contentView instanceof ViewStub)) {
					if (this instanceof InjectViewListener) {
						((InjectViewListener) this).injectView();
					}
				} else {
					((ViewStub) this.contentView).setOnInflateListener(new ViewStub.OnInflateListener() {
						
						@Override
						public void onInflate(ViewStub stub, View inflated) {
							if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 2)) {
								// Inside the listener, this refers to the inflate listener, not
								// the viewer.
								Log.d(LogTag.FRAMEWORK_PAGE, " -->> , this = " + this + ", inflated = " + inflated);
							}
							setContentView(inflated);
						}
					});
				}
			}
		}
	}
	
	protected View getLastContentView() {
		return lastContentView;
	}
	
	public HashMap<View,View> getRelationMap() {
		// Maps each container to the content view this viewer added to it.
		// AutoAddContentViewListener keeps the map in step, and unbind empties it.
		if (relationMap == null) {
			relationMap = new HashMap<View, View>(layouts.length);
		}
		return relationMap;
	}
	
	ParentViewer getParent() {
		// An eager parent wins over a lazy one, so page, context and inflater lookups still work
		// for a viewer that is only lazily bound.
		return parent!=null?parent:parentForLazy;
	}
	
	/**
	 * 绑定父 Viewer, 父 Viewer 所在的 Page 必须是当前 Page
	 * @param parent 将要绑定的父 Viewer.
	 * @param addContentViewListener 添加 contentView 时的 callback.
	 */
	private void bind(ParentViewer parent, ContentViewListener addContentViewListener) {
		// Binding to the same parent object returns without replacing the listener. Otherwise any
		// lazy and eager bindings are released first, and either release may leave a regain
		// Runnable on the old parent.
		if (!checkBind(this.parent, parent)) {
			return;
		}
		unbindLazy();
		unbind();
		parent.bind(this);
		BasePage page = parent.getPage();
		// Computed before this.parent is assigned, so the viewer attaches only when the new page
		// is non-null and differs from the page still reachable at this point.
		boolean needAttach = getPage() != page && page != null;
		this.parent = parent;
		this.addContentViewListener = addContentViewListener;
		if (needAttach) {
			attach();
		}
	}
	
	private void bindLazy(ParentViewer parentForLazy, ContentViewListener addContentViewListenerForLazy) {
		// Records the parent and listener without creating anything, and the parent lists the
		// viewer among its lazy children until use(). Lazily binding to the parent the viewer is
		// already eagerly bound to throws; an eager binding to any other parent is dropped first.
		if (!checkBind(this.parentForLazy, parentForLazy)) {
			return;
		}
		if(this.parent == parentForLazy) {
			throw new RuntimeException("Already bind. parent:" + parentForLazy);
		}
		unbind();
		
		unbindLazy();
		this.parentForLazy = parentForLazy;
		this.addContentViewListenerForLazy = addContentViewListenerForLazy;
		
		parentForLazy.childLazy(this, true);
	}

	
	private boolean checkBind(ParentViewer oldP, ParentViewer newP) {
		// A null parent, or a parent on a page that BackStackManager does not report as current,
		// throws. The method returns false only when the parent object is unchanged, which callers
		// treat as nothing to do.
		if (newP == null) {
			throw new RuntimeException("Parent forbidden to null. this:" + this);
		}
		BasePage page = newP.getPage();
		if (page != null && !BackStackManager.getInstance().isCurrentPage(page)) {
			throw new RuntimeException("Only the current page allows operation. page:" + page);
		}
		if (oldP == newP) {
			return false;
		}
		return true;
	}
	
	/*package*/ void unbind() {
		// Acts only when eagerly bound. With a page, the viewer is detached, and a
		// RegainAddRunnable is left on the parent in two cases: the last use failed for lack of a
		// layout, or this is a single viewer with a listener on a page in the back stack. Only the
		// first case tags the Runnable with a layout name.
		if (parent != null) {
			BasePage page = parent.getPage();
			if(page != null) {
				// 有 page 时才 detach 并按需登记恢复
				detached();
				if (unSupportLayoutRegin || (page.isInBackStack() && single && addContentViewListener != null)) {
					RegainAddRunnable regainRunnable = new RegainAddRunnable(this, parent, addContentViewListener);
					if (unSupportLayoutRegin) {
						regainRunnable.setLayoutName(getLayoutName());
					}
					parent.addRegain(regainRunnable);
				}
				unSupportLayoutRegin = false;
			}
			parent.unbind(this);
			
			// Each recorded container loses its view through doRemove when the listener is an
			// AutoAddContentViewListener, so hooks and ConstraintLayout resets apply; otherwise
			// the view is removed directly.
			if (relationMap != null) {
				Iterator<View> iterator = relationMap.keySet().iterator();
				while (iterator.hasNext()) {
					ViewGroup root = (ViewGroup)iterator.next();
					if (addContentViewListener != null && 
							addContentViewListener instanceof AutoAddContentViewListener) {
						((AutoAddContentViewListener)addContentViewListener).doRemove(root, relationMap.get(root));
					} else {
						root.removeView(relationMap.get(root));
					}
					iterator.remove();
				}
			}
			
			getInterceptorManager().onUnbind();
			
			// All bindings, the lazy one included, are cleared and Safeguards returns to idle.
			// lastContentView is cleared, so isViewChange reports a change on the next use, while
			// the layout history and the init sets are kept.
			this.parent = null;
			this.addContentViewListener = null;
			this.parentForLazy = null;
			this.addContentViewListenerForLazy = null;
			this.safeguards.reset();
			this.contentView = null;
			this.lastContentView = null;
		}
	}
	
	private void unbindLazy() {
		// Counterpart of unbind for a lazy binding. It may leave a RegainLazyRunnable that
		// re-creates the lazy binding, then removes the viewer from the parent's lazy children.
		if (isLazy()) {
			BasePage parentPage = parentForLazy.getPage();
			if (unSupportLayoutRegin || (parentPage != null && parentPage.isInBackStack() && single)) {
				RegainLazyRunnable regainRunnable = new RegainLazyRunnable(this, parentForLazy, addContentViewListenerForLazy);
				if (unSupportLayoutRegin) {
					regainRunnable.setLayoutName(getLayoutName());
				}
				parentForLazy.addRegain(regainRunnable);
			}
			unSupportLayoutRegin = false;
			
			parentForLazy.childLazy(this, false);
			
			parentForLazy = null;
			addContentViewListenerForLazy = null;
		}
	}
	
	private void regain() {
		// Runs the Runnables that children left here when they unbound, removing each one that
		// runs. A Runnable tagged with the current screen type is kept, because that screen type
		// still has no layout; untagged ones run at once. For example, a child tagged landscape is
		// skipped by uses in landscape and runs on the first use in portrait.
		if (reginRunnables != null) {
			this.isRegaining = true;
			Iterator<Runnable> iterator = reginRunnables.iterator();
			while (iterator.hasNext()) {
				Runnable runnable = iterator.next();
				// 登记时的 layoutName 与当前相同(当前仍不支持该布局)的 Runnable 跳过
				if (runnable instanceof RegainAddRunnable) {
					if (getLayoutName().equals(((RegainAddRunnable) runnable).getLayoutName())) {
						continue;
					}
				} else if (runnable instanceof RegainLazyRunnable) {
					if (getLayoutName().equals(((RegainLazyRunnable) runnable).getLayoutName())) {
						continue;
					}
				}
				runnable.run();
				iterator.remove();
			}
			this.isRegaining = false;
			// Runnables added while the loop ran were held in tempReginRunnables so the iterator
			// was not modified mid-loop; they are appended now and wait for the next regain.
			if (tempReginRunnables != null && tempReginRunnables.size() > 0) {
				reginRunnables.addAll(tempReginRunnables);
				tempReginRunnables.clear();
			}
		}
	}
	
	/**
	 * Receives the regain Runnables of this viewer's children through the substitute parent.
	 */
	private void addRegain(Runnable runnable) {
		if (reginRunnables == null) {
			reginRunnables = new ArrayList<>();
		}
		if (!this.isRegaining) {
			reginRunnables.add(runnable);
		} else {
			if (tempReginRunnables == null) {
				tempReginRunnables = new ArrayList<>();
			}
			tempReginRunnables.add(runnable);
		}
	}
	
	public final boolean isNotPortrait() {
		return !getLayoutName().equals(LayoutName.LAYOUT_PORTRAIT);
	}

	/**
	 * 是否是目标 layout
	 * */
	public boolean isTargetLayout(String layoutName) {
		return TextUtils.equals(layoutName, getLayoutName());
	}
	
	/**
	 * 获取 Layout 名称
	 */
	public final String getLayoutName() {
		// The screen type comes from static LayoutName state, so every viewer sees the same name
		// at a given moment.
		return LayoutName.getLayoutName();
	}
	
	/**
	 * 是否是延迟加载
	 */
	final public boolean isLazy() {
		return this.parentForLazy != null&& this.addContentViewListenerForLazy != null;
	}
	
	public final boolean hasParent() {
		return getParent() != null;
	}
	
	public final boolean hasPage() {
		return getPage() != null;
	}
	
	public final boolean isPageViewer() {
		checkPage();
		return getParent().isPage();
	}
	
	/**
	 * 子类实现界面显示的逻辑
	 */
	@Override
	public abstract void appear();
	
	public final boolean isGoing() {
		checkPage();
		return getParent().isGoing();
	}
	
	public final boolean isBacking() {
		checkPage();
		return getParent().isBacking();
	}
	
	final void disappear() {
		// Only viewers bound directly to a page remove their content view, and only while the page
		// is going or backing. The cast assumes the view's parent is a ViewGroup.
		getInterceptorManager().onDisappear();
		if (isPageViewer() && (isGoing() || isBacking())) {
			View contentView = getContentView();
			ViewParent parent = contentView.getParent();
			if (parent != null) {
				((ViewGroup)parent).removeView(contentView);
			} else {
				if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 4)) {
					Log.ws(LogTag.FRAMEWORK_PAGE, "Null should not happen!");
				}
			}
		}
		appeared = false;
	}
	
	@Override
	public void onDisappear() {
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 2)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " -->> , this = " + this);
		}
		// Clears this viewer's ready flag, then each child runs disappear.
		ready = false;
		each(new ViewerAction() {

			@Override
			public void apply(BaseViewer viewer) {
				viewer.disappear();
			}
		});
	}
	
	/**
	 * 销毁, 是 PageViewer 或 single 时同时解除绑定
	 */
	final void destroy() {
		// Single viewers skip the onDestroy callback but are still unbound, and that unbind may
		// leave a regain Runnable when the page is in the back stack. Viewers bound directly to a
		// page are unbound too, while other nested viewers keep their binding.
		if(!single) {
			getInterceptorManager().onDestroy();
		}
		if (isPageViewer() || single) {
			unbind();
		}
	}
	
	@Override
	public void onDestroy() {
		// Lazy children only lose their lazy references, with no regain left, before each eager
		// child is destroyed. A child that unbinds inside destroy leaves the list through each()'s
		// iterator.
		if(lazyChildren!=null) {
			for(BaseViewer viewer:lazyChildren) {
				viewer.clearLazy();
			}
		}
		each(new ViewerAction() {
			
			@Override
			public void apply(BaseViewer viewer) {
				viewer.destroy();
			}
		});
	}
	
	private void clearLazy() {
		// Drops the lazy references without telling the parent or leaving a regain; only the
		// parent's onDestroy calls it.
		this.parentForLazy = null;
		this.addContentViewListenerForLazy = null;
	}
	
	@Override
	public void onUnbind() {
	}
	
	/** 
	 * @return 返回 true 表示事件已被处理
	 */
	public boolean onBackPressed() {
		return false;
	}
	
	public final boolean isInitViewer() {
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 2)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " -->> , this = " + this + ", initViewer = " + this.initViewer);
		}
		return initViewer;
	}
	
	/**
	 * 当前 layoutName 是否是首次使用
	 */
	protected final boolean isInitOrientation() {
		return initOrientation;
	}
	
	/**
	 * 当前 contentView 是否是首次使用
	 */
	protected final boolean isInitView() {
		return initView;
	}
	
	/**
	 * 当前 Layout 是否是首次使用
	 */
	protected final boolean isInitLayout() {
		return initLayout;
	}
	
	/**
	 * 返回是否进入就绪状态
	 */
	public final boolean isReady() {
		return ready;
	}
	
	/**
	 * 此方法用来判断方向是否切换<br>
	 * @return
	 */
	protected final boolean isOrientationChange() {
		// True before the first completed use, since lastOrientation is then null; afterwards it
		// compares the current screen type with the one finishUse recorded.
		boolean orientationChange = lastOrientation == null || !lastOrientation.equals(getLayoutName());
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 2)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " -->> , this = " + this + ", orientationChange = " + orientationChange);
		}
		return orientationChange;
	}
	
	/**
	 * 当前 contentView 与上一次 use 完成时的 contentView 是否不同
	 */
	protected final boolean isViewChange() {
		View contentView = getContentView();
		return contentView != null && lastContentView != contentView;
	}
	
	/**
	 * 当前 Layout 与上一次 use 完成时的 Layout 是否不同
	 */
	protected final boolean isLayoutChange() {
		// Compares names only, so a different Layout object with the same name counts as
		// unchanged; true before the first completed use.
		return lastLayout == null || !layout.name().equals(lastLayout.name());
	}
	
	/**
	 * 检查数据是否发生了变化
	 * */
	protected final boolean isDataChange() {
		// Compares the page's current ChangeMetrics with the snapshot that finishUse stored under
		// the key from getLastDataChangeMetricsKey; before any snapshot exists, null is passed to
		// isChange.
		boolean result =getPageData().getChangeMetrics().isChange(getLastDataChangeMetrics());
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 2)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " pageData-->> " + getPageData());
		}
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 2)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " changeMetrics-->> " + getPageData().getChangeMetrics());
		}
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 2)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " LastDataChange-->> " + getLastDataChangeMetrics());
		}
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 2)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " -->> , this = " + this + ", result = " + result);
		}
		return result;
	}
	
	/**
	 * 检查 key 对应的数据是否发生了变化
	 * @param key {@link ChangeMetrics key}
	 * */
	protected final boolean isPartDataChange(int key) {
		boolean result =getPageData().getChangeMetrics().isChange(getLastDataChangeMetrics(), key);
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 2)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " -->> , key = " + key + ", result = " + result);
		}
		return result;
	}
	
	
	/*================ Private Methods ========================*/
	
	/**
	 * use 完成后消耗各个标识, 并记录本次的状态<br>
	 */
	private void finishUse() {
		// Clears every init flag and records the screen type, layout, view and data metrics, which
		// become the baseline the is*Change methods compare against on the next use.
		initViewer = false;
		initView = false;
		initLayout = false;
		initOrientation = false;
		lastOrientation = getLayoutName();
		lastLayout = layout;
		lastContentView = getContentView();
		putLastDataChangeMetrics(getPageData().getChangeMetrics());
	}
	
	private void each(ViewerAction action) {
		if (children != null) {
			// Stores the live iterator so that unbind(child) can remove the current child without
			// breaking the walk; the field is nulled when the walk ends.
			childrenIterator =  children.listIterator();
			while (childrenIterator.hasNext()) {
				action.apply(childrenIterator.next());
			}
			childrenIterator = null;
		}
	}
	
	/*================ Nested Type ========================*/
	
	private interface ViewerAction {
		void apply(BaseViewer viewer);
	}
	
	/**
	 * Places a content view into root and records the pair in the viewer's relationMap. Subclasses
	 * change placement through doAdd and doRemove and can turn down screen types through needUse.
	 * The constructor without a root leaves root null, so addView does nothing unless root() is
	 * overridden.
	 */
	public static class AutoAddContentViewListener implements ContentViewListener {

		/**
		 * Indexes for doAdd: -1 appends, so the view is last and drawn above its siblings; 0
		 * inserts it first, beneath them.
		 */
		public static final int ADD_INDEX_TOP = -1;
		public static final int ADD_INDEX_BOTTOM = 0;
		/** 
		 * contentView 要添加到的容器
		 */
		private ViewGroup root;
		private BaseViewer viewer;
		
		public AutoAddContentViewListener(BaseViewer viewer, ViewGroup root) {
			this.viewer = viewer;
			this.root = root;
		}
		
		public AutoAddContentViewListener(BaseViewer viewer) {
			this.viewer = viewer;
		}
		
		protected boolean needUse(String layoutName) {
			return true;
		}
		
		@Override
		public ViewGroup root() {
			return root;
		}
		
		@Override
		public final void addView(View contentView) {
			// Nothing happens when root is null or already holds the view. Otherwise the view
			// leaves its old parent, whatever this viewer put on root before is removed, and the
			// view is added. relationMap records only pairs whose parent really changed, so a
			// subclass doAdd that declines to add leaves no record.
			ViewGroup root = root();
			ViewParent contentViewOldParent = contentView.getParent();
			HashMap<View, View> relationMap = viewer.getRelationMap();
			
			if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 2)) {
				Log.d(LogTag.FRAMEWORK_PAGE, " -->> , viewer = " + viewer + ", root = " + root + ", contentView = " + contentView + ", relationMap = " + relationMap.toString());
			}
			// add 到容器
			if (root != null && root != contentViewOldParent) {
				// 先从旧的父容器中移除 contentView
				if (contentViewOldParent != null) {
					doRemove((ViewGroup)contentViewOldParent, contentView);
					// 移除成功时删除 relationMap 中对应的值
					checkRemove((ViewGroup)contentViewOldParent, contentView, relationMap);
				}
				
				// 移除 root 上之前添加的 contentView
				View oldContentView = relationMap.get(root);
				if(oldContentView!=null) {
					doRemove(root, oldContentView);
					checkRemove(root, oldContentView, relationMap);
				}
				
				doAdd(root, contentView);
				// 添加成功时记录到 relationMap
				checkAdd(root, contentView, relationMap);
			}
		}

		/** 子类未添加时不记录 */
		private void checkAdd(ViewGroup _root, View _contentView,
				HashMap<View, View> _relationMap) {
			if (_contentView.getParent() == _root) {
				_relationMap.put(_root, _contentView);
			}
		}

		/** contentView 已不在 root 上时删除记录 */
		private void checkRemove(ViewGroup _root, View contentView,
				HashMap<View, View> _relationMap) {
			if (contentView.getParent() != _root) {
				_relationMap.remove(_root);
			}
		}
		
		/** 从父 ViewGroup 中移除 */
		protected void doRemove(ViewGroup _root, View contentView) {
			_root.removeView(contentView);
			// For single viewers, ConstraintLayout params are replaced after removal with fresh
			// wrap-content ones, so constraints set for the old container do not carry over to the
			// next.
			if(getViewer().single&&contentView.getLayoutParams()!=null) {
				if(contentView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
					contentView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			}
		}
		
		/** 添加到最后 */
		@CallSuper
		protected void doAdd(ViewGroup _root, View contentView) {
			doAdd(_root, contentView, ADD_INDEX_TOP);
		}
		
		/** 添加到指定位置
		 * <p/>
		 * @param index 当 index 为 -1 时添加到最后，和没有 index 参数的结果一致
		 * */
		@CallSuper
		protected void doAdd(ViewGroup _root, View contentView, int index) {
			// ViewGroup.addView with -1 appends at the end.
			_root.addView(contentView, index);
		}
		
		protected final BaseViewer getViewer() {
			return viewer;
		}
		
	}
	
	/**
	 * Forwards needUse, root and the two-argument doAdd and doRemove to a source listener, with
	 * empty hooks before and after each. The viewer is taken from the source. addView stays the
	 * inherited final version and the three-argument doAdd is not forwarded. The lint suppression
	 * covers overriding the CallSuper doAdd without calling super.
	 */
	@SuppressLint("MissingSuperCall") 
	public static class DelegateAutoAddContenViewListener extends AutoAddContentViewListener {

		private AutoAddContentViewListener sourceListener;
		
		public DelegateAutoAddContenViewListener(AutoAddContentViewListener source) {
			super(source.getViewer());
			this.sourceListener = source;
		}
		
		@Override
		protected boolean needUse(String layoutName) {
			return sourceListener.needUse(layoutName);
		}
		
		@Override
		public ViewGroup root() {
			return sourceListener.root();
		}
		
		@Override
		protected void doAdd(ViewGroup _root, View contentView) {
			preDoAdd(_root, contentView);
			sourceListener.doAdd(_root, contentView);
			afterDoAdd(_root, contentView);
		}
		@Override
		protected void doRemove(ViewGroup _root, View contentView) {
			preDoRemove(_root, contentView);
			sourceListener.doRemove(_root, contentView);
			afterDoRemove(_root, contentView);
		}
		
		public void preDoAdd(ViewGroup _root, View contentView) {}
		public void afterDoAdd(ViewGroup _root, View contentView) {}
		public void preDoRemove(ViewGroup _root, View contentView) {}
		public void afterDoRemove(ViewGroup _root, View contentView) {}
	}
	
	/** 只提供 root, 不添加 contentView */
	private static class RootContentListener implements ContentViewListener {
		
		/**
		 * Supplies only the mount for onCreateContentView. addView is empty, so views used this
		 * way are neither placed nor recorded in relationMap.
		 */
		private final ViewGroup group;
		public RootContentListener(ViewGroup group) {
			this.group = group;
		}
		@Override
		public ViewGroup root() {
			return group;
		}
		@Override
		public void addView(View contentView) {
			
		}
		
	}
	
	/**
	 * Per-viewer guard against being used twice in one round: IDLE means not yet used, USED means
	 * used, and REFUSED turns the check off. reset gives IDLE, the first tryUse returns true and
	 * sets USED, and a second returns false so useCalled throws. When REFUSED, tryUse always
	 * returns true and reset keeps REFUSED.
	 */
	private static class Safeguards {
		private static final int STATE_REFUSED = -1;
		private static final int STATE_IDLE = 0;
		private static final int STATE_USED = 1;
		
		private int state = STATE_IDLE;
		
		/**
		 * 未关闭检查时重置为空闲态
		 */
		private void reset() {
			if (state != STATE_REFUSED) {
				state = STATE_IDLE;
			}
		}
		
		/** 
		 * 已 use 过则返回 false
		 */
		private boolean tryUse() {
			boolean first = true;
			if (state == STATE_USED) {
				first = false;
			} else {
				if (state != STATE_REFUSED) {
					state = STATE_USED;
				}
			}
			return first;
		}
		
		/**
		 * 是否仍处于空闲态, 即还没有被 use
		 * 
		 * @return
		 */
		private boolean isPending() {
			// A refused guard is never pending, so assistChildrenUse does not re-use such a
			// viewer.
			return state == STATE_IDLE;
		}

		public final void setRefused(boolean refuse) {
			// Turning refusal off returns to IDLE, not to the state held before it was turned on.
			if (refuse) {
				state = STATE_REFUSED;
			} else if (state == STATE_REFUSED) {
				state = STATE_IDLE;
			}
		}
	}
	
	/**
	 * Keeps the viewer, parent and listener so the use can be redone later. layoutName is set only
	 * when no layout existed for the screen type, and regain reads it.
	 */
	private static class RegainAddRunnable implements Runnable {
		private final BaseViewer viewer;
		private final ParentViewer parentViewer;
		private final ContentViewListener listener;
		
		private RegainAddRunnable(BaseViewer viewer, ParentViewer parentViewer, ContentViewListener listener) {
			this.viewer = viewer;
			this.parentViewer = parentViewer;
			this.listener = listener;
		}
		
		private String layoutName;
		
		public String getLayoutName() {
			return layoutName;
		}
		
		public void setLayoutName(String layoutName) {
			this.layoutName = layoutName;
		}

		@Override
		public void run() {
			// Goes through bind and the parent's useCalled, so it counts as the viewer's use for
			// that round.
			viewer.useByCreateWithAdd(parentViewer, listener);
		}
	}
	
	/**
	 * Re-creates a lazy binding rather than using the viewer; like RegainAddRunnable, it carries a
	 * layoutName only for the unsupported-layout case.
	 */
	private static class RegainLazyRunnable implements Runnable {
		private final BaseViewer viewer;
		private final ParentViewer parentViewer;
		private final ContentViewListener listener;
		
		private RegainLazyRunnable(BaseViewer viewer, ParentViewer parentViewer, ContentViewListener listener) {
			this.viewer = viewer;
			this.parentViewer = parentViewer;
			this.listener = listener;
		}
		
		private String layoutName;
		
		public String getLayoutName() {
			return layoutName;
		}
		
		public void setLayoutName(String layoutName) {
			this.layoutName = layoutName;
		}
		
		@Override
		public void run() {
			viewer.useByCreateWithAddForLazy(parentViewer, listener);
		}
	}
	
}
