/*
 * Singleton that keeps page navigation history: the current page, a stack of earlier pages, and
 * per-class and per-tag counters of the stacked pages (total and unskipped). Callers build a
 * Transaction with go and/or back and commit it; commits run on the UI thread, and the outermost
 * one opens a cycle that later commits join. Back pops pages, delivering results, until it reaches
 * a page not marked skipped; queued go pages are then pushed, honouring the single-task and
 * single-top flags. Skip methods mark stacked pages so a later back passes over them. When the
 * page changes, the new current page's executeSwitch is called with the page the cycle started on.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.scene.Scene;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Set;
import java.util.Stack;

/**
 * 回退栈管理类
 */
public class BackStackManager {

	/**
	 * Flags are bit values combined with |; zero means search from the stack bottom, skip
	 * continuously starting above the match, and still match pages already skipped.
	 */
	public static final int SKIP_FLAG_NONE = 0;
	/** 逆序，从栈顶开始查找满足条件的页面 */
	public static final int SKIP_FLAG_ONE_FROM_LAST = 1;
	/** 满足条件的页面本身也一起跳过
	 *
	 * <b>注意：</b>如果此标志与{@link #SKIP_FLAG_NOT_CONTINUOUS}标志联合起作用，此标志作废<br>
	 * */
	public static final int SKIP_FLAG_INCLUDE_FIRST = 2;
	/** 不连续 */
	public static final int SKIP_FLAG_NOT_CONTINUOUS = 4;
	/** 排除已跳过*/
	public static final int SKIP_FLAG_EXCLUDE_SKIPPED = 8;

	/**
	 * 历史纪录
	 */
	private Stack<BasePage> backPageStack = new Stack();
	/**
	 * Go pages queued during a commit cycle; commits entered while a cycle is open only enqueue,
	 * and the outermost commit pushes them all in order.
	 */
	private Deque<BasePage> goPageDeque = new ArrayDeque<>();
	/**
	 * Counts per page class for pages inside backPageStack only; the current page is added when it
	 * is pushed down and removed when it is popped back to current.
	 */
	private HashMap<Class<? extends BasePage>,Counter> pageClasses = new HashMap<>();
	/**
	 * Same counters keyed by tag, kept in step with the tags of the stacked pages.
	 */
	private SparseArray<Counter> tags = new SparseArray<>();
	
	private BasePage current;          //当前的
	private BasePage prepareCurrent;   //当前在准备状态使用的current
	/**
	 * Non-null only while a commit cycle is open, which is how nested commits tell they are inside
	 * one.
	 */
	private BasePage startPage;        // 用于保存 commit() 周期开始时的页面
	
	/**
	 * Set once startPage's canBack has allowed a back in this cycle, so later backs in the same
	 * cycle only fire onBack on the current page; reset when the cycle ends.
	 */
	private boolean alreadyCanBack = false;
	/**
	 * True while back() runs; a commit requesting back during it only runs its skip runnable
	 * instead of starting a nested back.
	 */
	private boolean backing = false;
	/**
	 * True during executeSwitch; Transaction.commit posts commits issued then instead of running
	 * them inline.
	 */
	private boolean isSwitching = false;
	
	private BackStackManager() {}

	/**
	 * The holder class gives lazy creation through class initialisation.
	 */
	public static BackStackManager getInstance(){
		return InstanceHolder.INSTANCE;
	}

	public boolean isCurrentNotPortrait(){
		// Falls back to LayoutUtils when there is no current page or it has no viewer.
		return getCurrent() != null && getCurrent().getViewer() != null ? getCurrent().getViewer().isNotPortrait() : LayoutUtils.isNotPortrait();
	}

	public boolean hasPageClass(@NonNull Class<? extends BasePage> aClass) {
		return hasPageClass(aClass,false);
	}

	/**
	 * With justUnskipped true only pages not marked skipped count; the current page is never
	 * counted.
	 */
	public boolean hasPageClass(@NonNull Class<? extends BasePage> aClass, boolean justUnskipped) {
		Counter counter = pageClasses.get(aClass);
		return counter != null && (justUnskipped ? counter.unskippedCount > 0 : counter.count > 0);
	}

	public boolean hasTag(int tag) {
		return hasTag(tag,false);
	}

	public boolean hasTag(int tag, boolean justUnskipped) {
		Counter counter = tags.get(tag);
		return counter != null && (justUnskipped ? counter.unskippedCount > 0 : counter.count > 0);
	}

	/**
	 * Only stacked pages are counted, so only they decrement; count stays unchanged because the
	 * page remains in the stack.
	 */
	void occurSkip(BasePage page){
		if (page.isInBackStack()){
			//被跳过的页面，未跳过计数减一
			pageClasses.get(page.getClass()).unskippedCount--;
			for (Integer tag : page.getTags()) {
				tags.get(tag).unskippedCount--;
			}
		}
	}

	void occurPutTag(int tag, BasePage page){
		if (page.isInBackStack()){
			// A tag change on a stacked page must be mirrored in the tag counters, using its
			// present skipped state.
			addTag(tag,page.isSkipped());
		}
	}

	void occurRemoveTag(int tag, BasePage page){
		if (page.isInBackStack()){
			removeTag(tag,page.isSkipped());
		}
	}

	private void addPageClass(@NonNull Class<? extends BasePage> aClass,boolean skipped) {
		Counter counter = pageClasses.get(aClass);
		if (counter == null){
			// A new counter starts at count 1 and an unskipped count of 1, or 0 if the page is
			// already skipped.
			pageClasses.put(aClass,new Counter(1,skipped ? 0 : 1));
		}else {
			counter.count++;
			counter.unskippedCount += skipped ? 0 : 1;
		}
	}

	private void removePageClass(@NonNull Class<? extends BasePage> aClass,boolean skipped) {
		Counter counter = pageClasses.get(aClass);
		// Assumes a counter exists because the page was pushed; the entry is dropped when its last
		// page leaves, so hasPageClass then returns false. Example: count 2, unskipped 1, removing
		// a skipped page leaves count 1, unskipped 1.
		if (counter.count <= 1){
			pageClasses.remove(aClass);
		}else {
			counter.count--;
			counter.unskippedCount -= skipped ? 0 : 1;
		}
	}

	private void addTags(Set<Integer> tags, boolean skipped) {
		for (int i : tags) {
			addTag(i, skipped);
		}
	}

	private void removeTags(Set<Integer> tags, boolean skipped) {
		for (int i : tags) {
			removeTag(i, skipped);
		}
	}

	private void addTag(int tag, boolean skipped) {
		Counter counter = tags.get(tag);
		if (counter == null){
			tags.put(tag, new Counter(1,skipped ? 0 : 1));
		}else {
			counter.count++;
			counter.unskippedCount += skipped ? 0 : 1;
		}
	}

	private void removeTag(int tag, boolean skipped) {
		Counter counter = tags.get(tag);
		// Same rule as removePageClass, applied to the tag counter.
		if (counter.count <= 1){
			tags.remove(tag);
		}else {
			counter.count--;
			counter.unskippedCount -= skipped ? 0 : 1;
		}
	}

	/**
	 * 入栈
	 */
	private void push(BasePage basePage) {
		// 初始页
		if (current != null) {
			// The page being left becomes the new page's prev and moves into the stack, counted
			// with its skipped state at this moment; on the very first page nothing is stacked.
			basePage.setPrev(current);
			backPageStack.push(current);
			addPageClass(current.getClass(),current.isSkipped());
			addTags(current.getTags(),current.isSkipped());
			current.setInBackStack(true);
		}
		current = basePage;
	}

	/**
	 * 出栈
	 */
	private BasePage pop() {
		// Returns the page that was current; the stack top becomes current and leaves the
		// counters. Stack.pop throws EmptyStackException on an empty stack, so callers must check
		// size first.
		BasePage oldCurrent = current;
		current = backPageStack.pop();
		removePageClass(current.getClass(),current.isSkipped());
		removeTags(current.getTags(),current.isSkipped());
		current.setInBackStack(false);
		return oldCurrent;
	}

	/**
	 * 将当前页面记录为准备使用的页面
	 */
	public void refreshPrepareCurrent() {
		prepareCurrent = current;
	}

	/**
	 * 准备使用的页面
	 */
	public BasePage getPrepareCurrent() {
		return prepareCurrent;
	}

	public Transaction beginTransaction() {
		return new Transaction();
	}
	
	private synchronized void commit(Transaction transaction) {
		if (Log.isLoggable(LogTag.FRAMEWORK_PAGE, 3)) {
			Log.is(LogTag.FRAMEWORK_PAGE, " -->> , transaction = " + transaction);
		}
		boolean startPageChanged = false;
		EventManager em = EventManager.getInstance();
		// Only the outermost commit opens event cycle 11 and records startPage; nested commits
		// skip the go draining and switch handling below.
		if (startPage == null) {
			em.cycleStartWithKey(11);
			startPage = current;
			startPageChanged = true;
		}
		try {
			if (transaction.goPage != null) {
				goPageDeque.offer(transaction.goPage);
			}
			if (transaction.needBack) {
				// With nothing stacked a back does nothing and the whole commit ends here, with
				// queued go pages cleared in finally.
				if(isLast()) {
					return;
				}
				// A back is already running (a commit made from inside back), so only the extra
				// skip marking is applied to it.
				if (backing) {
					if (transaction.skipRunnable != null) {
						transaction.skipRunnable.run();
					}
				} else {
					boolean success = back(transaction.skipRunnable);
					// A refused back also drops any go pages queued in this cycle, since finally
					// clears the deque.
					if (!success) {
						return;
					}
				}
			}
			BasePage lastGoPage = null;
			if (startPageChanged) {
				// Pages are pushed in queue order; lastGoPage is the last one polled even if go
				// refused it.
				while (!goPageDeque.isEmpty()) {
					lastGoPage = goPageDeque.poll();
					go(lastGoPage);
				}
				
				// go 之后, 页面都没有
				if (current == null) {
					// current is null only when back popped past every stacked page because all
					// were skipped.
					doLast();
					return;
				}

				// 页面发生了切换
				if (startPage != current) {
					if (startPage != null) {
						// After a go, startPage was pushed into the stack; after a back it was
						// popped out of it.
						boolean st = startPage.isInBackStack(); // startPage 仍在栈中则为前进，否则为回退
						startPage.setGoing(st);
						startPage.setBacking(!st);
					}
					// Example: go(B) from A leaves B current and equal to lastGoPage, so B is
					// marked going; a back to A leaves lastGoPage null, so A is marked backing.
					boolean ct = lastGoPage != null && lastGoPage == current;
					current.setGoing(ct); // 当前页面是最后 go 进来的页面则认为是 go 行为
					current.setBacking(!ct);
					// 切换周期内发起的 commit 会被延后执行
					isSwitching = true;
					// startPage may be null when this is the first page ever shown.
					current.executeSwitch(startPage);
				}
			}
		} finally {
			// Cycle state is reset here even on early return or exception, so the next commit
			// opens a fresh cycle.
			if (startPageChanged) {
				startPage = null;
				alreadyCanBack = false;
				isSwitching = false;
				goPageDeque.clear();
				em.cycleEndWithKey(11);
			}
		}
	}

	private boolean back(Runnable skipRunnable) {
		try {
			backing = true;
			// 判定是否允许按下退出键
			if (!alreadyCanBack) {
				// The first back of a cycle asks startPage's interceptors and canBack; a refusal
				// returns false with nothing popped.
				startPage.getInterceptorManager().onBack();
				if (startPage.canBack()) {
					alreadyCanBack = true;
				} else {
					return false;
				}
			} else {
				current.getInterceptorManager().onBack();
			}
			BasePage popped;
			if (skipRunnable != null) {
				// Runs before popping so pages it marks skipped are passed over by the loop below.
				skipRunnable.run();
			}
			int size = size();
			// Pops at most size() times. Example: stack [A, B(skipped), C(skipped)] with D current
			// pops D, C and B, delivering each result, and stops at A; if A were also skipped, the
			// i == 1 step sets current to null.
			for (int i = size; i > 0; i--) {
				popped = pop();
				notifyPageResult(popped, current);

				current.getInterceptorManager().preCome();

				// 对于 当前页面已经判定 skip 了, 则需要接着往回退, 否则则认为后退行为已经完成
				if (!current.isSkipped()) {
					break;
				}
				current.getInterceptorManager().onBack();

				if (i == 1) {
					current = null;
				}
			}
		} finally {
			backing = false;
		}
		return true;
	}

	/**
	 * 保存页面
	 * 并向该页面发送数据
	 */
	private boolean go(BasePage basePage) {
		// 预处理
		basePage.getInterceptorManager().preGo();
		// 判定是否同意跳转
		if (!basePage.canGo()) {
			// A page refused by canGo is not pushed, and commit ignores this false result.
			return false;
		}
		switch (basePage.getFlag()) {
		case BasePage.FLAG_SINGLE_TASK:
			// If an unskipped page of this class is stacked, the new page is not pushed; a back
			// runs whose skip runnable marks every page above the topmost such instance, gives
			// that instance the new page's data with no request code, and moves the new page's
			// non-preset interceptors onto it.
			if(hasPageClass(basePage.getClass(),true)){
				back(new Runnable() {
					public void run() {
						BasePage existingPage = skipPage(basePage.getClass(), SKIP_FLAG_ONE_FROM_LAST | SKIP_FLAG_EXCLUDE_SKIPPED);
						basePage.getPageData().setRequestCode(BasePage.NO_REQUEST);
						existingPage.setPageData(basePage.getPageData(existingPage));
						addInterceptor(basePage,existingPage);
					}
				});
				return false;
			}
			break;
		case BasePage.FLAG_SINGLE_TOP:
			// Calls skip() on only the topmost stacked page of this class (reverse,
			// non-continuous) and lets the new page reuse its viewer.
			BasePage page = skipPage(basePage.getClass(), SKIP_FLAG_ONE_FROM_LAST | SKIP_FLAG_NOT_CONTINUOUS);
			if (page != null) {
				basePage.setSingleTopViewer(page.getViewer());
			}
			break;
		}
		if (current != null) {
			// The page being left stores the new page's request code, so notifyPageResult delivers
			// the new page's result here when it is popped.
			current.setRequestCode(basePage.getPageData().getRequestCode());
		}
		push(basePage);
		return true;
	}
	
	/**
	 * Reached when history runs out; ends the process, and is protected so a subclass can override
	 * it.
	 */
	protected void doLast() {
		System.exit(0);
	}

	/**
	 * 将 dest 中非预设的拦截器添加到 src 上
	 */
	private void addInterceptor(BasePage dest,BasePage src){
		for (CommonPageInterceptor interceptor : dest.getInterceptorManager().getAllInterceptor()) {
			if (!interceptor.isPresetInterceptor()){
				src.addInterceptor(interceptor);
			}
		}
	}


	/**
	 * Log page history.<br>
	 * 打印添加页面的路径<br>
	 * 仅仅用于调试
	 *
	 * @param logBegin the log begin
	 */
	public void logPageHistory(String logBegin){
		// The repeated isLoggable checks guard sb, which stays null when the tag is not loggable;
		// the stack is printed from top to bottom.
		if (GlobalUtil.isDebugMode()) {
			StringBuilder sb = null;
			if (Log.isLoggable(LogTag.PAGE_STACK, 3)) {
				sb = new StringBuilder(logBegin);
				sb.append("\r\n");
				sb.append("------------------------------------------------");
			}
			if (Log.isLoggable(LogTag.PAGE_STACK, 3)) {
				sb.append("\r\n");
				sb.append("现在打印页面历史栈 *****");
				sb.append("\r\n");
				sb.append(String.format("当前页面为%s", current.getClass().getSimpleName()));
				sb.append("\r\n");
				sb.append("*****");
			}
			if (Log.isLoggable(LogTag.PAGE_STACK, 3)) {
				for (int i = backPageStack.size() - 1; i >= 0; i--) {
					BasePage basePage = backPageStack.get(i);
					sb.append("\r\n");
					sb.append(String.format("***** 页面名称:%s,是否 skip: %s,支持的场景:%s", basePage.getClass().getSimpleName(), basePage.isSkipped(), toString(basePage.getSupportScenes())));
				}
			}
			if (Log.isLoggable(LogTag.PAGE_STACK, 3)) {
				sb.append("\r\n");
				sb.append("------------------------------------------------");
				Log.i(LogTag.PAGE_STACK, sb.toString());
			}
		}
	}
	
	private String toString(Scene[] scenes) {
		String str = "";
		if (scenes == null || scenes.length == 0) {
			str = "不支持任何场景";
		} else {
			StringBuilder sb = new StringBuilder();
			for (Scene scene : scenes) {
				// Scene names are joined with no separator.
				sb.append(scene.name());
			}
			str = sb.toString();
		}
		return str;
	}

	/**
	 * 向回退到的页面通知页面结果
	 */
	private void notifyPageResult(BasePage srcPage, BasePage destPage) {
		// NO_REQUEST means no request is pending. Resetting it after delivery means each result is
		// delivered once.
		int requestCode = destPage.getRequestCode();
		if (BasePage.NO_REQUEST != requestCode) {
			// Result code and data come from the page that was just popped.
			destPage.getInterceptorManager().onPageResult(
					destPage.getRequestCode(), srcPage.getResultCode(),
					srcPage.getResultPageData());
			destPage.setRequestCode(BasePage.NO_REQUEST);
		}
	}

	public boolean isCurrentPage(BasePage basePage) {
		return basePage != null && getCurrent() == basePage;
	}

	public boolean isLast() {
		// isDLast always returns true, so this is true exactly when the back stack is empty.
		return isMLast() && isDLast();
	}
	
	private boolean isMLast() {
		return size() < 1;
	}
	
	private boolean isDLast() {
		return true;
	}

	public int size() {
		return backPageStack.size();
	}

	public BasePage getCurrent() {
		return current;
	}

	public BasePage getPrev() {
		// Requires a current page; throws NullPointerException otherwise.
		return current.getPrev();
	}

	@Nullable
	public BasePage getGoTarget(){
		// During a cycle this is the next queued go page not yet pushed; null outside a cycle.
		return goPageDeque.isEmpty() ? null : goPageDeque.peek();
	}

	public BasePage skipPage(@NonNull final Class<? extends BasePage> aClass, final int flag){
		return skip(new PageMatcher() {
			@Override
			public boolean matches(BasePage page) {
				// Exact class match, so subclasses do not match.
				return page.getClass() == aClass;
			}
		},flag);
	}

	public BasePage skipPages(@NonNull final Class<? extends BasePage>[] tagClasses, final int flag){
		return skip(new PageMatcher() {
			@Override
			public boolean matches(BasePage page) {
				boolean matches = false;
				Class<? extends BasePage> pageClass = page.getClass();
				for (Class<? extends BasePage> tagClass : tagClasses) {
					if (pageClass == tagClass){
						matches = true;
						break;
					}
				}
				return matches;
			}
		},flag);
	}

	public BasePage skipTag(final int tag, final int flag){
		return skip(new PageMatcher() {
			@Override
			public boolean matches(BasePage page) {
				// Boxed to match the Integer elements of the tag set.
				return page.getTags().contains(Integer.valueOf(tag));
			}
		},flag);
	}

	public BasePage skipTags(final int[] tags, final int flag){
		return skip(new PageMatcher() {
			@Override
			public boolean matches(BasePage page) {
				boolean matches = false;
				Set<Integer> pageTags = page.getTags();
				for (int i : tags) {
					if (pageTags.contains(i)){
						matches = true;
						break;
					}
				}
				return matches;
			}
		},flag);
	}

	/**
	 * Returns the first match in traversal order, or null. Example: stack bottom to top [A, B, C,
	 * B] with skipPage(B): forward skips C and the top B, plus index 1 with INCLUDE_FIRST;
	 * ONE_FROM_LAST skips nothing above the top B unless INCLUDE_FIRST; NOT_CONTINUOUS skips both
	 * Bs, or only the top one with ONE_FROM_LAST; INCLUDE_FIRST has no effect then.
	 */
	private BasePage skip(PageMatcher matcher, final int flag){
		boolean invert = (flag & SKIP_FLAG_ONE_FROM_LAST) == SKIP_FLAG_ONE_FROM_LAST;
		boolean notContinue = (flag & SKIP_FLAG_NOT_CONTINUOUS) == SKIP_FLAG_NOT_CONTINUOUS;
		boolean firstIncluded = (flag & SKIP_FLAG_INCLUDE_FIRST) == SKIP_FLAG_INCLUDE_FIRST;
		boolean excludeSkipped = (flag & SKIP_FLAG_EXCLUDE_SKIPPED) == SKIP_FLAG_EXCLUDE_SKIPPED;
		BasePage oneFromLast = null;
		int size = backPageStack.size();
		int startPosition,endPosition,position;//起始位置，结束位置，计数器，用于遍历栈
		if (invert){
			startPosition = size - 1;//逆序，从栈顶开始遍历栈
			endPosition = 0;
		}else {
			startPosition = 0; //顺序，从栈底部开始遍历栈
			endPosition = size;
		}
		for (position = startPosition; invert ? position >= endPosition : position < endPosition; position = invert ? position - 1 : position + 1) {
			BasePage basePage = backPageStack.get(position);
			// With EXCLUDE_SKIPPED, pages already marked skipped are not matched and are not
			// returned.
			if ((!excludeSkipped || !basePage.isSkipped()) && matcher.matches(basePage)){
				if (oneFromLast == null){
					oneFromLast = basePage;
				}
				if (notContinue){
					//不连续时，只跳过满足条件的页面本身
					basePage.skip();
					if (invert){
						//逆序时只处理第一个满足条件的页面
						break;
					}
				}else {
					//连续时，从此页面（或其上一个页面）到栈顶全部跳过
					for (int j = firstIncluded ? position : position + 1; j < size; j++) {
						backPageStack.get(j).skip();
					}
					break;
				}
			}
		}
		return oneFromLast;
	}
	
	private static final class InstanceHolder {
		private static final BackStackManager INSTANCE = new BackStackManager();
	}
	
	/**
	 * Builder of one navigation request; a single go page and a single back are held, and later
	 * calls overwrite earlier ones. In commit the back is handled before the go page is pushed.
	 */
	public static class Transaction {
		
		private BasePage goPage;
		private boolean needBack;
		private Runnable skipRunnable;

		/**
		 * Back and skip tag transaction.
		 *
		 * @param tag           the tag
		 * @param skipPageFlags the skip page flags
		 * @return the transaction
		 */
		public Transaction backAndSkipTag(final int tag,final int skipPageFlags) {
			return back(new Runnable() {
				@Override
				public void run() {
					// Runs inside back before popping, so the tag skipping decides where the back
					// stops.
					BackStackManager.getInstance().skipTag(tag, skipPageFlags);
				}
			});
		}

		/**
		 * Back and skip page transaction.
		 *
		 * @param pageClass     the basePage class
		 * @param skipPageFlags the skip page flags
		 * @return the transaction
		 */
		public Transaction backAndSkipPage(@NonNull final Class<? extends BasePage> pageClass,final int skipPageFlags) {
			return back(new Runnable() {
				@Override
				public void run() {
					BackStackManager.getInstance().skipPage(pageClass, skipPageFlags);
				}
			});
		}

		/**
		 * Back transaction.
		 *
		 * @return the transaction
		 */
		public Transaction back() {
			return back(null);
		}

		/**
		 * Back transaction.
		 *
		 * @param skipRunnable the skip runnable
		 * @return the transaction
		 */
		private Transaction back(Runnable skipRunnable) {
			// Replaces any skip runnable set by an earlier back call on this transaction.
			this.skipRunnable = skipRunnable;
			needBack = true;
			return this;
		}

		/**
		 * Go transaction.
		 *
		 * @param goPage the go page
		 * @return the transaction
		 */
		public Transaction go(BasePage goPage, int requestCode) {
			// The request code travels in the page data; go later copies it to the page being
			// left.
			goPage.getPageData().setRequestCode(requestCode);
			this.goPage = goPage;
			return this;
		}

		public void commit() {
			// Off the UI thread, or during executeSwitch, the commit is posted to GlobalUtil's
			// handler so it runs later as its own cycle instead of nesting in the current one.
			if (GlobalUtil.isNotUIThread() || BackStackManager.getInstance().isSwitching) {
				GlobalUtil.getHandler().post(new Runnable() {
					@Override
					public void run() {
						BackStackManager.getInstance().commit(Transaction.this);
					}
				});
				if (BackStackManager.getInstance().isSwitching && Log.isLoggable(LogTag.GLOBAL, 5)) {
					Log.es(LogTag.GLOBAL, "警告!!! 在 executeSwitch 周期内发起新的页面切换, 可以尝试通过 preGo, proCome 等方法融合到原有周期中");
				}
			} else {
				BackStackManager.getInstance().commit(Transaction.this);
			}
		}
		
		@Override
		public String toString() {
			return "Transaction{" +
					"skipRunnable=" + skipRunnable +
					", needBack=" + needBack +
					", goPage=" + goPage +
					'}';
		}
	}

	private interface PageMatcher{
		boolean matches(BasePage page);
	}
	/**
	 * count includes skipped pages; unskippedCount counts only those not skipped, so it never
	 * exceeds count.
	 */
	private class Counter{
		private int count; //总数量（包含已跳过的）
		private int unskippedCount; //未跳过数量

		private Counter(int count, int unskippedCount) {
			this.count = count;
			this.unskippedCount = unskippedCount;
		}
	}
}
