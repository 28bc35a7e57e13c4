/*
 * Collects events on the main looper's thread and dispatches them in batches called cycles.
 * Receivers are registered per event id and per page process and page class, and sendToCycle
 * records integer events or page events. Nested cycleStart/cycleEnd calls, made directly, through
 * cycleWrap or through keyed pairs, raise and lower a depth count. When the outermost cycleEnd
 * brings the count to zero, each receiver matching the recorded events is invoked once and the
 * records are cleared. This shared state is unsynchronized, so recording and dispatch run on the
 * looper thread.
 */
package com.ellaza.android.mapbarmap.core;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.valmetec.android.anno.PageProcess;
import com.valmetec.android.anno.Marker;
import com.valmetec.android.anno.MethodHook;
import com.valmetec.android.anno.ProcessWith;
import com.ellaza.android.mapbarmap.core.listener.EventReceiver;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 事件管理类
 */
public class EventManager {

	private static final class InstanceHolder {
		private static final EventManager INSTANCE = new EventManager(Looper
				.getMainLooper());
	}

	public static EventManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private final Looper looper;

	private final Handler handler;

	/**
	 * Receivers listed per integer event id; a list keeps duplicates if a receiver registers the
	 * same id twice.
	 */
	private SparseArray<ArrayList<EventReceiver>> eventReceivers = new SparseArray<ArrayList<EventReceiver>>();

	/**
	 * Per page process, receivers listed by page class; the BasePage entry is consulted for every
	 * page event of that process.
	 */
	private HashMap<PageProcess, HashMap<Class<? extends Marker>, ArrayList<EventReceiver>>> pageEventReceivers = new HashMap<PageProcess, HashMap<Class<? extends Marker>, ArrayList<EventReceiver>>>();

	/** 带事件标识 */
	private Set<Integer> events = new TreeSet<Integer>();

	private ArrayList<PageEvent> pageEvents = new ArrayList<PageEvent>();

	/**
	 * 带key(唯一标识)的cycle.
	 */
	private Set<Integer> pairCallKey = new TreeSet<Integer>();

	/**
	 * cycle的嵌套计数
	 */
	private int count = 0;
	/*
	 * 是否在分发事件时发送事件,如果发送事件这产生异常即是一个错误.
	 */
	private boolean notifying = false;

	/**
	 * Keys for cycleStartWithKey and cycleEndWithKey; each key holds at most one open cycle at a
	 * time.
	 */
	public final static int PAIR_CALL_KEY_BACK_STACK = 0x0b;
	public final static int PAIR_CALL_KEY_FRAGMENT_ACTIVITY_RESUME = 0x15;
	public final static int PAIR_CALL_KEY_FRAGMENT_ACTIVITY_CONFIGURATION = 0x16;
	public final static int PAIR_CALL_KEY_FRAGMENT_RESUME = 0x1f;
	public final static int PAIR_CALL_KEY_FRAGMENT_CONFIGURATION = 0x20;
	public final static int PAIR_CALL_KEY_FRAGMENT_STOP = 0x21;

	private EventManager(Looper looper) {
		super();
		if (looper == null) {
			throw new RuntimeException("looper is null");
		}
		this.looper = looper;
		this.handler = new Handler(looper);
	}

	/**
	 * 按事件id以及页面过程/页面类登记事件接收者.
	 */
	public void storeMonitorEvent(
			EventReceiver eventReceiver, MethodHook anno) {
		{
			// Every id in the annotation gets the receiver appended, and the list is created on
			// first use.
			int[] ids = anno.ids();
			for (int i : ids) {
				ArrayList<EventReceiver> receiversOfId = eventReceivers
						.get(i);
				if (receiversOfId == null) {
					receiversOfId = new ArrayList<EventReceiver>();
					eventReceivers.put(i, receiversOfId);
				}
				receiversOfId.add(eventReceiver);
			}
		}

		{
			ProcessWith[] pageProcesses = anno.processes();
			for (ProcessWith processWith : pageProcesses) {

				PageProcess ppw = processWith.process();
				HashMap<Class<? extends Marker>, ArrayList<EventReceiver>> pageEventReceiver = pageEventReceivers.get(ppw);
				if (pageEventReceiver == null) {
					pageEventReceiver = new HashMap<Class<? extends Marker>, ArrayList<EventReceiver>>();
					pageEventReceivers.put(ppw, pageEventReceiver);
				}

				//page页面为空的情况, 默认用BasePage来提示
				Class<? extends Marker>[] cls = processWith.classes();
				// An empty class list registers under BasePage, and cycleEnd checks BasePage for
				// every page event, so such a receiver fires for any page in that process.
				if (cls.length == 0) {
					cls = new Class[]{
							BasePage.class,
					};
				}

				for (Class<? extends Marker> cs : cls) {
					ArrayList<EventReceiver> receiversOfClass = pageEventReceiver
							.get(cs);
					if (receiversOfClass == null) {
						receiversOfClass = new ArrayList<EventReceiver>();
						pageEventReceiver.put(cs, receiversOfClass);
					}
					receiversOfClass.add(eventReceiver);
				}
			}
		}
	}

	/**
	 * 发送事件
	 *
	 * @param event
	 */
	public void sendToCycle(final int event) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (Log.isLoggable(LogTag.FRAMEWORK_EVENT, 3)) {
					String eventName = GlobalUtil.getResources()
							.getResourceEntryName(event);
					Log.i(LogTag.FRAMEWORK_EVENT,
							" -->> , event = " + event + ", eventName = "
									+ eventName);
				}

				events.add(event);
			}
		};
		// Decided on the looper thread when the event is recorded. Outside a cycle the event gets its
		// own cycle and is dispatched right after being recorded. Inside a cycle it waits for the
		// outermost cycleEnd.
		boolean noCount = Looper.myLooper() == looper && !isInCycle();
		if (noCount) {
			runnable = cycleWrap(runnable);
		}
		if (Looper.myLooper() != looper) {
			Log.i(LogTag.FRAMEWORK_EVENT, "Post 出去了");
			final Runnable current = runnable;
			// The posted task checks isInCycle again when it runs, because a cycle may have opened
			// or closed between posting and running.
			handler.post(new Runnable() {
				@Override
				public void run() {
					(isInCycle() ? current : cycleWrap(current)).run();
				}
			});
		} else {
			runnable.run();
		}
	}

	/**
	 * 发送页面事件
	 */
	public void sendToCycle(final PageProcess pageProcess, Class<? extends BasePage> pageClass) {
		// Page events are never posted or wrapped: the caller must already be inside a cycle on
		// the looper thread, otherwise checkSend throws.
		checkSend();
		if (Log.isLoggable(LogTag.FRAMEWORK_EVENT, 3)) {
			Log.i(LogTag.FRAMEWORK_EVENT,
					" -->> , pageProcess = " + pageProcess + ", pageClass = " + pageClass);
		}
		pageEvents.add(new PageEvent(pageProcess, pageClass));
	}

	private void checkSend() {
		boolean notInCycle = !isInCycle();
		boolean illegalThread = Looper.myLooper() != looper;
		if (notInCycle || illegalThread) {
			throw new RuntimeException(
					(notInCycle ? "Not in cycle." : "")
							+ (notInCycle && illegalThread ? " " : "")
							+ (illegalThread ? "Illegal thread. current thread id："
									+ Thread.currentThread().getId()
									+ ", event thread id："
									+ looper.getThread().getId()
									: ""));
		}
	}

	private boolean isInCycle() {
		if (count < 0) {
			throw new RuntimeException("count < 0");
		}
		return count > 0;
	}

	/**
	 * Brackets the task in cycleStart and cycleEnd; the finally keeps the count balanced even if
	 * the task throws, and for an outermost cycle, dispatch happens as the task finishes.
	 */
	public Runnable cycleWrap(final Runnable task) {
		return new Runnable() {

			@Override
			public void run() {
				EventManager.this.cycleStart();
				try {
					task.run();
				} finally {
					EventManager.this.cycleEnd();
				}
			}
		};
	}

	public void cycleStartWithKey(int key) {
		// Repeated starts with a key already open are ignored, so two
		// cycleStartWithKey(PAIR_CALL_KEY_BACK_STACK) calls followed by one cycleEndWithKey raise
		// and lower the count only once.
		if (!pairCallKey.contains(key)) {
			if (Log.isLoggable(LogTag.FRAMEWORK_EVENT, 3)) {
				Log.i(LogTag.FRAMEWORK_EVENT, " -->> , key = " + key);
			}
			cycleStart();
			pairCallKey.add(key);
		}
	}

	public void cycleEndWithKey(int key) {
		// Ending a key that was never started does nothing; cycleEnd runs before the key is
		// removed, so receivers invoked during that dispatch still see the key as open.
		if (pairCallKey.contains(key)) {
			if (Log.isLoggable(LogTag.FRAMEWORK_EVENT, 3)) {
				Log.i(LogTag.FRAMEWORK_EVENT, " -->> , key = " + key);
			}
			cycleEnd();
			pairCallKey.remove(key);
		}
	}

	private void cycleStart() {
		// Opening a cycle while receivers are being invoked throws, so a receiver on the looper
		// thread cannot send an integer event during dispatch, because that path wraps it in a new
		// cycle.
		if (notifying) {
			throw new RuntimeException("Notifying.");
		}
		if (Log.isLoggable(LogTag.FRAMEWORK_EVENT, 2)) {
			StringBuilder sb = new StringBuilder();
			sb.append(" -->> ").append(", count = ");

			/*
			 * 如果不在cycle中,就是要进入cycle.
			 */
			sb.append(count);
			if (!isInCycle()) {
				Log.ds(LogTag.FRAMEWORK_EVENT, sb.toString());
			} else {
				Log.ds(LogTag.FRAMEWORK_EVENT, sb.toString());
			}
		}
		count++;
	}

	private void cycleEnd() {
		count--;
		if (Log.isLoggable(LogTag.FRAMEWORK_EVENT, 2)) {
			StringBuilder sb = new StringBuilder();
			sb.append(" -->> ").append(", count = ");
			sb.append(count);
			if (!isInCycle()) {
				Log.ds(LogTag.FRAMEWORK_EVENT, sb.toString());
			} else {
				Log.ds(LogTag.FRAMEWORK_EVENT, sb.toString());
			}
		}
		// Dispatch happens only when this was the outermost cycle, with the count back at zero.
		if (!isInCycle()) {
			if (Log.isLoggable(LogTag.FRAMEWORK_EVENT, 3)) {
				StringBuilder sb = new StringBuilder();
				sb.append(" -->> ").append(", events = ");
				sb.append("[");
				boolean isFirst = true;
				for (int event : events) {
					if (!isFirst) {
						sb.append(",");
					} else {
						isFirst = false;
					}
					String eventName = GlobalUtil.getResources()
							.getResourceEntryName(event);
					sb.append(eventName);
				}
				sb.append("]");

				sb.append(", pageEvents = ").append(pageEvents);

				sb.append(", eventReceivers = ").append(eventReceivers).append(", pageEventReceivers = ").append(pageEventReceivers);

				Log.i(LogTag.FRAMEWORK_EVENT, sb.toString());

			}

			/*
			 * 不需要加 synchronized, 因为事件的登记与分发都在looper所在的线程中进行.
			 */
			Set<EventReceiver> receivers = new HashSet<EventReceiver>();

			// Receivers are gathered into a set, so one registered for several recorded events, or
			// registered twice, is invoked once per cycle; invocation order follows the set, not
			// registration or event order.
			for (int event : events) {
				List<EventReceiver> eventReceivers = this.eventReceivers
						.get(event);
				addReceivers(eventReceivers, receivers);
			}

			for (PageEvent pe : pageEvents) {
				HashMap<Class<? extends Marker>, ArrayList<EventReceiver>> pageReceiverMap = pageEventReceivers.get(pe.getProcess());
				if (pageReceiverMap != null) {
					// For each page event, both the process-wide BasePage receivers and those
					// registered for its exact page class are added; a process with no
					// registrations is skipped.
					List<EventReceiver> eventReceivers = pageReceiverMap.get(BasePage.class);
					addReceivers(eventReceivers, receivers);
				}
				if (pageReceiverMap != null) {
					List<EventReceiver> eventReceivers = pageReceiverMap.get(pe.getPageClass());
					addReceivers(eventReceivers, receivers);
				}
			}

			// While notifying is set, cycleStart refuses to run; the finally clears it even if an
			// unexpected error escapes.
			notifying = true;
			try {
				for (EventReceiver eventReceiver : receivers) {
					// A failing receiver is logged and skipped, so the remaining receivers still
					// run.
					try {
						eventReceiver.invoke();
					} catch (Exception e) {
						if (Log.isLoggable(LogTag.FRAMEWORK_EVENT, 5)) {
							Log.e(LogTag.FRAMEWORK_EVENT, "崩溃了", e);
						}
					}
				}
			} finally {
				notifying = false;
			}
			// Clearing after dispatch starts the next cycle empty; receivers that call isContains
			// during dispatch still see everything recorded in this cycle.
			events.clear();
			pageEvents.clear();
		}
	}

	/**
	 * Reports whether an integer event is recorded in the current, not yet dispatched cycle.
	 */
	public boolean isContains(int event) {
		boolean result = events.contains(event);

		if (Log.isLoggable(LogTag.FRAMEWORK_EVENT, 3)) {
			String info = GlobalUtil.getResources().getResourceEntryName(event);
			Log.i(LogTag.FRAMEWORK_EVENT, " -->> , eventId = " + info + ", result = " + result);
		}

		return result;
	}

	public boolean isContains(PageProcess process, Class<? extends BasePage> pageClass) {
		if (process == null && pageClass == null) {
			throw new RuntimeException("Why you call me");
		}
		boolean result = false;

		for (PageEvent pe : pageEvents) {
			// A null argument acts as a wildcard; the process is compared by identity and the
			// class must match exactly, so a subclass page does not match its parent.
			if ((process == null || pe.getProcess() == process) && (pageClass == null || pe.getPageClass() == pageClass)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/** 页面事件: 页面过程及页面类 */
	private class PageEvent {

		private PageProcess process;

		private Class<? extends BasePage> pageClass;

		private PageEvent(PageProcess process, Class<? extends BasePage> pageClass) {
			this.process = process;
			this.pageClass = pageClass;
		}

		private PageProcess getProcess() {
			return process;
		}

		private Class<? extends BasePage> getPageClass() {
			return pageClass;
		}
	}

	private void addReceivers(List<EventReceiver> toBeAdd,
							  Set<EventReceiver> dest) {
		if (toBeAdd != null) {
			for (Iterator<EventReceiver> it = toBeAdd.iterator(); it.hasNext(); ) {
				EventReceiver receiver = it.next();
				// Receivers whose getT() is null are removed from the registry list itself while
				// gathering, so they are dropped for good; the rest go to the dispatch set.
				if (receiver.getT() == null) {
					it.remove();
				} else {
					dest.add(receiver);
				}
			}
		}
	}
}
