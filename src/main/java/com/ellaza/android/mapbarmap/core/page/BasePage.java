/*
 * Abstract page that a back-stack framework switches between. The constructor reads the
 * PageSetting tags, flag, history, transparency and pass-through settings, and the SceneSetting
 * scenes. Subclasses supply the container, context and inflater, and decide how a switch is
 * executed. Calls to appear, disappear and destroy go through a lazily built
 * PageInterceptorManager whose target is the page itself, so the page's own onAppear, onDisappear
 * and onDestroy run inside that interceptor chain. The page binds one BaseViewer, which reaches
 * the page through a substitute ParentViewer.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valmetec.android.anno.PageProcess;
import com.valmetec.android.anno.Marker;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.PageSetting;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.core.scene.SceneSetting;
import com.ellaza.android.mapbarmap.core.util.AnnotationUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 页面基本抽象
 */
public abstract class BasePage implements Marker, PageInterceptor{
	
	public static final int FLAG_SINGLE_TASK = 1;
	public static final int FLAG_SINGLE_TOP = 2;
	/** @see android.app.Activity#RESULT_CANCELED */
	public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;
	/** @see android.app.Activity#RESULT_OK */
	public static final int RESULT_OK = Activity.RESULT_OK;
	/**
	 * Initial requestCode, kept until the framework calls setRequestCode.
	 */
	public static final int NO_REQUEST = -100;
	
	/**
	 * Viewer handed over through setSingleTopViewer. onAppear reads it once and then nulls it, and
	 * only when no viewer is bound yet.
	 */
	private BaseViewer singleTopViewer;

	protected BaseViewer viewer;
	//页面所支持的各种标记，用于页面返回时
	private Set<Integer> tagSet = new HashSet<Integer>();
	/** 页面的跳转模式 */
	private int flag = 0;
	/** 是否允许界面透明，默认不允许 */
	private boolean transparent;
	/** 是否允许穿透，默认不允许 */
	private boolean through;
	private boolean inBackStack = false;
	
	/** 是否略过，不显示界面 */
	private boolean skipped;
	
	/**
	 * Set by the framework before a switch and reset to false by reset() after disappear and after
	 * a non-skipped appear. The substitute parent viewer exposes both flags to the bound viewer.
	 */
	private boolean going;
	private boolean backing;
	
	private Scene[] supportScenes;

	private PageData pageData;
	private PageData resultPageData;
	/**
	 * Becomes true on the first getFlag call. After that setFlag throws, so the flag cannot change
	 * once the framework has read it.
	 */
	private boolean lockFlag = false;
	/**
	 * canBack and canGo are one-shot vetoes: a setter may turn one off, and the next canBack() or
	 * canGo() call returns the stored value and restores true.
	 */
	private boolean canBack=true;
	private boolean canGo = true;
	private int requestCode=NO_REQUEST;
	private int resultCode = RESULT_CANCELED;
	private BasePage prev;
	private ParentViewer substituteParentViewer;
	
	private PageInterceptorManager manager;
	
	/**
	 * Comes from PageSetting.toHistory and is false without the annotation. When it is false,
	 * preCome skips the page.
	 */
	private final boolean toHistory;
	
	public BasePage() {
		PageSetting pageSetting = AnnotationUtils.getAnnotation(this, PageSetting.class);
		if (pageSetting != null) {
			// putTag is used instead of adding to tagSet directly so that BackStackManager learns
			// of each annotated tag. setFlag succeeds here because lockFlag is still false.
			for (int tag : pageSetting.tags()) {
				putTag(tag);
			}
			setFlag(pageSetting.flag());
			toHistory = pageSetting.toHistory();
			setTransparent(pageSetting.transparent());
			setThrough(pageSetting.through());
		} else {
			toHistory = false;
		}
		if(Log.isLoggable(LogTag.SCENE, 3)){
			Log.i(LogTag.SCENE,"当前页面为:"+getClass().getSimpleName());
		}
		SceneSetting sceneSetting =AnnotationUtils.getAnnotation(this, SceneSetting.class); 
		if(sceneSetting!=null){
			supportScenes=sceneSetting.supportScenes();
			if( Log.isLoggable( LogTag.SCENE, 3 ) ){
				Log.i(LogTag.SCENE,"sceneSetting 不为空,支持的场景为："+Arrays.toString(supportScenes));
			}
		}else{
			// Without SceneSetting the page uses Scene.getDefaultSupportScene().
			supportScenes = Scene.getDefaultSupportScene();
			if(Log.isLoggable(LogTag.SCENE, 3)){
				Log.i(LogTag.SCENE, "sceneSetting 为空，默认设置为支持 所有场景");
			}
		}
	}
	
	boolean isInBackStack() {
		return inBackStack;
	}
	
	void setInBackStack(boolean inBackStack) {
		this.inBackStack = inBackStack;
	}
	
	
	/**	获取页面拦截器管理器 */
	public PageInterceptorManager getInterceptorManager() {
		// Built on first use with this page as the target interceptor, so every add, remove and
		// lifecycle dispatch goes through this one manager.
		if (manager == null) {
			manager = new PageInterceptorManager();
			manager.setTargetInterceptor(this);
		}
		return manager;
	}
	/**	添加拦截器*/
	public void addInterceptor( CommonPageInterceptor pageInterceptor ){
		getInterceptorManager().addInterceptor(pageInterceptor);
	}
	/**	移除拦截器*/
	public void removeInterceptor( CommonPageInterceptor pageInterceptor ){
		getInterceptorManager().removeInterceptor(pageInterceptor);
	}
	
	
	@Override
	public String toString() {
		return super.toString() + "{" +
				", viewer=" + viewer +
				", singleTopViewer=" + singleTopViewer +
				", tagSet=" + tagSet +
				", flag=" + flag +
				", transparent=" + transparent +
				", through=" + through +
				", skipped=" + skipped +
				", going=" + going +
				", backing=" + backing +
				", supportScenes=" + Arrays.toString(supportScenes) +
				", pageData=" + pageData +
				", resultPageData=" + resultPageData +
				", requestCode=" + requestCode +
				", resultCode=" + resultCode +
				'}';
	}
	
	private Class<? extends BaseViewer> getViewerClass() {
		PageSetting viewerClass = AnnotationUtils.getAnnotation(this, PageSetting.class);
		// Reads the viewer class from PageSetting.value(). onAppear calls this only when neither a
		// bound viewer nor a single-top viewer exists.
		return viewerClass.value();
	}
	
	void setSingleTopViewer(BaseViewer viewer) {
		singleTopViewer = viewer;
	}
	
	final void disappear() {
		// The chain's onDisappear includes this page's onDisappear, which disappears the bound
		// viewer. After the chain, going and backing are cleared.
		getInterceptorManager().onDisappear();
		reset();
	}
	
	@Override
	public void onDisappear() {
		BaseViewer viewer = getViewer();
		if (viewer != null) {
			viewer.disappear();
		}
	}
	
	final void destroy() {
		// The chain's onDestroy includes this page's onDestroy, which destroys the viewer and then
		// runs memoryCheck.
		getInterceptorManager().onDestroy();
	}
	
	@Override
	public void onDestroy() {
		BaseViewer viewer = getViewer();
		if (viewer != null) {
			viewer.destroy();
			memoryCheck(viewer);
		}
	}
	
	/**
	 *	内存检测
	 * @see GlobalUtil#watchRef(Object)
	 */
	private void memoryCheck(BaseViewer viewer){
		// Only in debug mode. The page is always watched, and the viewer is watched unless the
		// lowest bit of its ViewerSetting flag is set. For example, flag 3 has that bit, so the
		// viewer is not watched, while flag 2 does not, so it is.
		if(GlobalUtil.isDebugMode()){
			//检测当前页面引用
			GlobalUtil.watchRef(this);
			ViewerSetting viewerSetting = AnnotationUtils.getAnnotation(viewer.getClass(), ViewerSetting.class);
			boolean isContainLongSurvive = false;
			if (viewerSetting != null) {
				isContainLongSurvive = ( (viewerSetting.flag() & 1) == 1 );
			}
			if( !isContainLongSurvive ){
				//flag 不含最低位的Viewer，检测viewer引用 
				GlobalUtil.watchRef(viewer);
			}
		}
	}
	@Override
	public void onPageResult( int requestCode, int resultCode, PageData pageData ) {
		
	}
	/**	如果Viewer需要获取 PageData，设置ResultCode 则可调用此方法 */
	public void setResult(int resultCode, PageData pageData) {
		// Both values stay stored until read through getResultCode and getResultPageData.
		// resultCode starts as RESULT_CANCELED.
		this.resultCode = resultCode;
		resultPageData = pageData;
	}
	public int getResultCode(){
		return resultCode;
	}
	/**
	 * 	获取结果页面数据
	 * @return	{@link PageData}
	 */
	public PageData getResultPageData(){
		return resultPageData;
	}
	
	public BasePage getPrev() {
		return prev;
	}
	
	public void setPrev(BasePage prev) {
		this.prev = prev;
	}
	
	int getFlag(){
		lockFlag = true;
		return flag;
	}
	/**	最好不要在构造函数里更改 flag*/
	public void setFlag(int flag){
		if(lockFlag){
			throw new RuntimeException("lock flag");
		}
		this.flag = flag;
	}
	
	public Scene[] getSupportScenes() {
		return supportScenes;
	}
	
	public int getPageOrientation() {
		PageSetting annotation = AnnotationUtils.getAnnotation(this, PageSetting.class);
		// A PageSetting orientation of -1900, or a missing annotation, yields
		// SCREEN_ORIENTATION_USER. Any other value is returned unchanged.
		return annotation != null ?
				annotation.orientation() == -1900 ?
						ActivityInfo.SCREEN_ORIENTATION_USER : annotation.orientation() :
				ActivityInfo.SCREEN_ORIENTATION_USER;
	}
	
	/**
	 *	获取是否将要进入界面
	 * @return going
	 */
	public final boolean isGoing() {
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 2)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " -->> , this = " + this + ", going = " + going);
		}
		return going;
	}
	
	/**
	 *	设置根据标记等策略，是否将要进入界面
	 * @param going going
	 */
	void setGoing(boolean going) {
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 2)) {
			Log.ds(LogTag.FRAMEWORK_PAGE, " -->> , this = " + this + ", going = " + going);
		}
		this.going = going;
	}
	
	/**
	 *	获取是否将要退出界面
	 * @return backing
	 */
	public final boolean isBacking() {
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 2)) {
			Log.d(LogTag.FRAMEWORK_PAGE, " -->> , this = " + this + ", backing = " + backing);
		}
		return backing;
	}
	
	/**
	 *	设置根据标记等策略，是否将要退出界面
	 * @param backing backing
	 */
	void setBacking(boolean backing) {
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 2)) {
			Log.i(LogTag.FRAMEWORK_PAGE, " -->> , this = " + this + ", backing = " + backing);
		}
		this.backing = backing;
	}
	
	public BasePage getPage() {
		return this;
	}
	
	/**
	 * 获取默认PageData
	 */
	public PageData getPageData() {
		return getPageData(null);
	}
	
	void setPageData(PageData pageData) {
		this.pageData = pageData;
	}
	
	PageData getPageData(BasePage page) {
		// Created lazily by reflection from the return type of the public getPageData() method, so
		// a subclass that overrides it with a narrower PageData subtype gets that subtype. The
		// type needs a public no-argument constructor, and any reflective failure is rethrown as a
		// RuntimeException.
		if (pageData == null) {
			//利用反射获取pageData的返回值
			try {
				pageData = (PageData) getClass().getMethod("getPageData").getReturnType().newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		// The same instance is reused across calls, but each call points it at the given page, or
		// at this page when null is passed.
		pageData.setPage(page == null ? this : page);
		return pageData;
	}
	
	private void bind(BaseViewer viewer) {
		this.viewer = viewer;
	}
	
	private void unbind(BaseViewer viewer) {
		// Clears the field only when the viewer being unbound is the bound one, so a late unbind
		// from an older viewer leaves a newer viewer in place.
		if (this.viewer == viewer) {
			this.viewer = null;
		}
	}
	
	/**
	 * 作为页面Viewer的父级替身
	 */
	private ParentViewer getSubstituteParentViewer() {
		// Built once. The viewer uses it as its parent, taking page, data, context and inflater
		// from this page and binding itself here. childLazy, useCalled and addRegain do nothing,
		// and isPage reports true.
		if (substituteParentViewer == null) {
			substituteParentViewer = new ParentViewer() {
				@Override
				public BasePage getPage() {
					return BasePage.this.getPage();
				}
				
				@Override
				public PageData getPageData() {
					return BasePage.this.getPageData();
				}
				
				@Override
				public Context getContext() {
					return BasePage.this.getContext();
				}
				
				@Override
				public LayoutInflater getInflater() {
					return BasePage.this.getInflater();
				}
				
				@Override
				public void bind(BaseViewer viewer) {
					BasePage.this.bind(viewer);
				}
				
				@Override
				public void unbind(BaseViewer viewer) {
					BasePage.this.unbind(viewer);
				}
				
				@Override
				public void childLazy(BaseViewer viewer, boolean using) {
				
				}
				
				@Override
				public void useCalled(BaseViewer viewer) {
				
				}
				
				@Override
				public void addRegain(Runnable regain) {
				
				}
				
				@Override
				public boolean isGoing() {
					return BasePage.this.isGoing();
				}
				
				@Override
				public boolean isBacking() {
					return BasePage.this.isBacking();
				}
				
				@Override
				public boolean isPage() {
					return true;
				}
				
				@Override
				public String toString() {
					return BasePage.this.toString() + " > " + super.toString();
				}
			};
		}
		return substituteParentViewer;
	}
	
	public BaseViewer getViewer() {
		return viewer;
	}
	
	protected void putTag(int tag) {
		BackStackManager backStackManager = BackStackManager.getInstance();
		// The tag set change and the BackStackManager notification both happen under the manager's
		// lock. The manager is told only when the set actually changes, so a duplicate put or the
		// removal of an absent tag is silent.
		synchronized (backStackManager) {
			if (tagSet.add(tag)) {
				backStackManager.occurPutTag(tag, this);
			}
		}
	}
	
	protected void removeTag(int tag) {
		BackStackManager backStackManager = BackStackManager.getInstance();
		synchronized (backStackManager) {
			if (tagSet.remove(tag)) {
				backStackManager.occurRemoveTag(tag, this);
			}
		}
	}
	
	public Set<Integer> getTags() {
		return tagSet;
	}
	
	@Override
	public void preGo() {
		
	}
	/**设置此界面是否可跳转，默认时始终可跳转的*/
	public void setGoable(boolean canGo){
		this.canGo = canGo;
	}
	/**	可以跳转页面*/
	public boolean canGo() {
		boolean canGo = this.canGo;
		this.canGo = true;
		return canGo;
	}
	@Override
	public void preCome() {
		// A page not marked toHistory skips itself on every preCome, before the bound viewer's
		// interceptors receive preCome.
		if( ! toHistory ){
			skip();
		}
		BaseViewer viewer = getViewer();
		if( viewer != null ){
			viewer.getInterceptorManager().preCome();
		}
		if(Log.isLoggable(LogTag.SCENE, 3)){
			Log.i(LogTag.SCENE, "base page on preCome;页面为:" + getClass().getSimpleName());
		}
	}

	@Override
	public void onBack() {
		if(Log.isLoggable(LogTag.SCENE, 3)){
			Log.i(LogTag.SCENE, "base page on back;页面为:" + getClass().getSimpleName());
		}
	}
	/**	初始话是都可返回，默认时始终可返回的*/
	public void setBackable( boolean set ){
		canBack = set;
	}
	/**可返回*/
	boolean canBack() {
		boolean canBack = this.canBack;
		this.canBack = true;
		return canBack;
	}
	boolean isSkipped() {
		return skipped;
	}
	
	public boolean isStepOver(){
		return isSkipped();
	}
	
	public void skip() {
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 3)) {
			Log.is(LogTag.FRAMEWORK_PAGE, " -->> , this = " + this);
		}
		BackStackManager backStackManager = BackStackManager.getInstance();
		// skipped is set and reported to BackStackManager under its lock. This class only ever
		// sets it to true.
		synchronized (backStackManager) {
			skipped = true;
			backStackManager.occurSkip(this);
		}
	}

	public int getRequestCode() {
		return requestCode;
	}

	void setRequestCode(int requestId) {
		this.requestCode = requestId;
	}
	
	final View appear() {
		// A skipped page returns null and leaves going and backing untouched.
		if (!isSkipped()) {
			BackStackManager.getInstance().refreshPrepareCurrent();
			ViewGroup pageContainer = getPageContainer();
			if (isTransparent()) {
				pageContainer.setBackgroundColor(LayoutUtils.getColorById(android.R.color.transparent));
			} else {
				pageContainer.setBackgroundColor(-855310);
			}
			//阻止 touchevent分发
			if (isThrough()) {
				pageContainer.setOnTouchListener(null);
			} else {
				// A page that is not through gets a shared listener that returns true for every
				// touch, so touches reaching the container are consumed there.
				pageContainer.setOnTouchListener(touchListener);
			}
			// The interceptor chain produces the content view, including this page's onAppear,
			// before going and backing are reset.
			View contentView = getInterceptorManager().onAppear();
			reset();
			return contentView;
		}
		return null;
	}
	
	private static View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};
	
	@Override
	public View onAppear() {
		//作为事件拦截器，需要将viewer的创建或使用放在 这里，而不是 {@link #executeSwitch(BasePage)} 中
		BaseViewer viewer = getViewer();
		BaseViewer singleTopViewer = null;
		View contentView = null;
		// A bound viewer is reused as is. Otherwise the viewer comes from the single-top hand-off,
		// then getViewer(), then BasicManager.getOrCreateViewer for the PageSetting class. It is
		// then attached with the substitute parent and the subclass's auto-add listener.
		if (viewer != null) {
			contentView = viewer.useAgain();
		} else {
			singleTopViewer = this.singleTopViewer;
			this.singleTopViewer = null;
			if (singleTopViewer == null) {
				singleTopViewer = getViewer();
				if (singleTopViewer == null) {
					singleTopViewer = BasicManager.getInstance().getOrCreateViewer(getViewerClass());
				}
			}
			/*  使用viewer */
			contentView =
					singleTopViewer.useByCreateWithAdd(getSubstituteParentViewer(), getPageAutoAddContentViewListener(singleTopViewer));
		}
		return contentView;
	}
	
	@Override
	public void onStart() {
		if (!isSkipped()) {
			// Lifecycle events are forwarded to EventManager with this page's class, and only when
			// the page is not skipped.
			EventManager.getInstance().sendToCycle(PageProcess.START, getClass());
		}
	}
	
	@Override
	public void onResume() {
		if (!isSkipped()) {
			EventManager.getInstance().sendToCycle(PageProcess.RESUME, getClass());
		}
	}
	
	@Override
	public void onPause() {
		if (!isSkipped()) {
			EventManager.getInstance().sendToCycle(PageProcess.PAUSE, getClass());
		}
	}
	
	@Override
	public void onStop() {
		if (!isSkipped()) {
			EventManager.getInstance().sendToCycle(PageProcess.STOP, getClass());
		}
	}
	
	private void reset() {
		setGoing(false);
		setBacking(false);
	}
	
	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	public boolean isTransparent() {
		return transparent;
	}
	
	void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}
	
	boolean isThrough() {
		return through;
	}
	
	void setThrough(boolean through) {
		this.through = through;
	}
	
	/**
	 * Subclasses decide where viewer content is added, how a switch to this page is committed, and
	 * which container appear() styles.
	 */
	abstract BaseViewer.AutoAddContentViewListener getPageAutoAddContentViewListener(BaseViewer baseViewer);
	
	abstract void executeSwitch(BasePage basePage);
	
	abstract ViewGroup getPageContainer();
	
	protected abstract Context getContext();
	
	/**
	 * 获取页面使用的 inflater 实例
	 */
	protected abstract LayoutInflater getInflater();
}
