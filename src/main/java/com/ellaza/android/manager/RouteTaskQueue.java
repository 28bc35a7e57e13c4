/*
 * Serialises route calculations: tasks wait in a list whose head is the one the routing engine is
 * running. enqueueTask() rejects tasks with unusable POIs by sending FAILED straight to their
 * listener, adds the rest, and starts the engine only when the list was empty. Engine events come
 * back through RouteEventHandler, which forwards STARTED to the head task. On CANCELLED, FAILED,
 * COMPLETE or any other event, it removes the head, starts the next task and then delivers the
 * event to the removed one. Cancelling the head goes through the engine, so its removal also
 * happens in that handler.
 */
package com.ellaza.android.manager;

import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.Poi;

import java.util.ArrayList;

/**
 * 路线任务队列,单例模式,所有算路都通过这个队列操作.
 * 
 */
public class RouteTaskQueue {

	/**
	 * Holder.
	 */
	private static final class RouteTaskQueueHolder {
		private static final RouteTaskQueue INSTANCE = new RouteTaskQueue();
	}
	
	
	private ArrayList<RouteTask> routeTasks = null;
	private NaviEngineManager routeEngine = null;
	private RouteEventHandler eventHandler = new RouteEventHandler();

	/**
	 * POI kinds passed to notifyPoiFailed, which maps 1, 2 and 3 to error codes 100, 101 and 102.
	 */
	private final int startPoiErrorCode=1;
	private final int viaPoiErrorCode=2;
	private final int endPoiErrorCode=3;
	
	private RouteTaskQueue() {
		routeEngine = NaviEngineManager.getInstance();
		routeTasks = new ArrayList<RouteTask>();
		routeEngine.addRouteListener(eventHandler);
	}
	
	/**
	 * 获取单例.
	 * 
	 * @return
	 */
	public static RouteTaskQueue getInstance() {
		return RouteTaskQueueHolder.INSTANCE;
	}
	
	/**
	 * The outcome depends on the task's position. At index 0 the task is running, so only the
	 * engine is told, and the task stays until the engine's CANCELLED event removes it. A waiting
	 * task is removed and told CANCELLED right away. An absent task returns false.
	 */
	boolean cancelTask(RouteTask task) {
		boolean contains = true;
		int index = routeTasks.indexOf(task);
		switch (index) {
		case 0: // 正在执行,取消引擎
			routeEngine.getNaviSession().cancelRouting();
			break;
		case -1:
			contains = false;
			break;
		default:
			routeTasks.remove(index);
			RouteEventInfo event = new RouteEventInfo();
			event.setEvent(RouteEventType.CANCELLED);
			task.dispatchEvent(event);
			break;
		}
		return contains;
	}
	
	/**
	 * 是否存在此任务.
	 * 
	 * @param task
	 * @return
	 */
	boolean containsTask(RouteTask task) {
		// Equivalent to indexOf(task) != -1.
		boolean contains = true;
		int index = routeTasks.indexOf(task);
		switch (index) {
		case -1:
			contains = false;
			break;

		default:
			break;
		}
		return contains;
	}

	/**
	 * 入队列,添加任务.
	 * 
	 * @param task
	 */
	protected void enqueueTask(RouteTask task) {
		RoutePoisInfo routesPoisInfo = task.getPoisInfo();
		Poi end = routesPoisInfo.getEndPoi();
		// A missing end throws, whereas other unusable POIs only produce a FAILED event.
		if (end==null) {
			throw new RuntimeException("end is null");
		}
		if (checkPoisUsable(task)) {
			// Emptiness is read before the add, so only a task added to an empty queue starts the
			// engine; later tasks wait for finishCurrentTask to start them.
			boolean isEmpty = routeTasks.isEmpty();
			routeTasks.add(task);
			if (isEmpty) {
				if (Log.isLoggable(LogTag.NAVI, 2)) {
					Log.d(LogTag.NAVI," -->> rule = " + routesPoisInfo.getRoutePlan().getRoutePreference());
				}
				routeEngine.startRouteFromPois(routesPoisInfo);
			}
		}
	}
	
	/**
	 * 判断是否可用
	 * 
	 * @param task
	 * @return 起点、途经点、终点是否都可用
	 */
	private boolean checkPoisUsable(RouteTask task) {
		// Checks the start, then each via, then the end, stopping at the first failure so the
		// listener gets exactly one FAILED event. The start and end get checkAndSupplement()
		// before failing; vias do not. Example: with a usable start and an unusable second via,
		// the poi type is 2, the error code is 101, and the end is never checked.
		boolean couldUse = false;
		RoutePoisInfo poisInfo = task.getPoisInfo();
		if (!poisInfo.getStartPoi().getCouldUse()) {
			poisInfo.getStartPoi().checkAndSupplement();
			notifyPoiFailed(task,startPoiErrorCode);
		}else {
			ArrayList<Poi> viaPois = poisInfo.getViaPois();
			if (viaPois.size()>0) {
				for ( int i = 0 ; i < viaPois.size();i++) {
					if (!viaPois.get(i).getCouldUse()) {
						notifyPoiFailed(task,viaPoiErrorCode);
						return couldUse;
					}
				}
			}
			if (!poisInfo.getEndPoi().getCouldUse()) {
				poisInfo.getEndPoi().checkAndSupplement();
				notifyPoiFailed(task, endPoiErrorCode);
			}else {
				couldUse=true;
			}
		}
		return couldUse;
	}
	
	/**
	 * 通知任务不能用
	 *@param task
	 *@param poiType 
	 */
	private void notifyPoiFailed(RouteTask task,int poiType) {
		RouteEventInfo event = new RouteEventInfo();
		event.setEvent(RouteEventType.FAILED);
		switch (poiType) {
		case 1:
			event.setErrorCode(100);
			break;
		case 2:
			event.setErrorCode(101);
			break;
		case 3:
			event.setErrorCode(102);
			break;
		default:
			break;
		}
		// Calls the listener directly rather than through dispatchEvent; the failed task is never
		// added to the list.
		task.getListener().onEvent(event);
	}

	/**
	 * 开始执行队列中的下一个任务.
	 * 
	 */
	private void startNextTask() {
		if (Log.isLoggable(LogTag.ROUTE, 3)) {
			int size = routeTasks.size();
			Log.i(LogTag.ROUTE," -->> , routeTasks.size() = " + size);
		}
		if (routeTasks.size() > 0) {
			RouteTask task = peekCurrentTask();
			routeEngine.startRouteFromPois(task.getPoisInfo());
		}
	}

	/**
	 * 任务执行完毕,将相应任务移除.
	 */
	private void finishCurrentTask(final RouteEventInfo eventInfo) {
		// 每次算路结束之后, 不论成功还是失败, 都设置首选项
		NaviEngineManager.getInstance().updateDataPreference();
		// Order matters: the head is removed and the next task started before the finished task's
		// listener runs. A task enqueued from that listener therefore starts at once if the queue
		// is now empty, or waits behind the task just started.
		RouteTask task = routeTasks.remove(0);
		startNextTask();
		task.dispatchEvent(eventInfo);
	}

	/**
	 * 返回队列里第一个任务.
	 * 
	 * @return
	 */
	private RouteTask peekCurrentTask() {
		// Precondition: the list is non-empty, since get(0) on an empty ArrayList throws
		// IndexOutOfBoundsException. Every engine event handled below assumes a task is running.
		return routeTasks.get(0);
	}
	
	/**
	 * 路线事件处理.
	 *
	 */
	private class RouteEventHandler implements Listener.GenericListener {

		@Override
		public void onEvent(BaseEventInfo eventInfo) {
			handleRouteEvent((RouteEventInfo)eventInfo);
		}
		
		public void handleRouteEvent(RouteEventInfo eventInfo) {
			if (Log.isLoggable(LogTag.ROUTE, 3)) {
				Log.i(LogTag.ROUTE," -->> , eventInfo = " + eventInfo);
			}
			switch (eventInfo.getEvent()) {
			case STARTED:
				// STARTED leaves the head in place; only the other events remove it.
				peekCurrentTask().dispatchEvent(eventInfo);
				RouteStatusReporter.InstanceHolder.INSTANCE.report(5);
				break;
			case CANCELLED:
				finishCurrentTask(eventInfo);
				NaviRouteState.setReady(true);
				break;
			case FAILED:
				finishCurrentTask(eventInfo);
				NaviRouteState.setReady(true);
				RouteStatusReporter.InstanceHolder.INSTANCE.report(7);
				break;
			case COMPLETE:
				// The head's POIs, as a clone, and its NaviConfig are attached to the event before
				// finishCurrentTask removes the task, because afterwards the head is a different
				// task.
				RoutePoisInfo clonePoisInfo = RoutePoisInfo.clonePoisInfo(peekCurrentTask().getPoisInfo());
				eventInfo.setPoisInfo(clonePoisInfo);
				NaviConfig naviConfig = peekCurrentTask().getNaviConfig();
				eventInfo.setNaviConfig(naviConfig);
				// Navigation continues only if the route state was ready and both navigating and
				// real navigation are active; otherwise the state is just marked ready.
				if (NaviRouteState.isReady()&&NaviStatus.NAVIGATING.isActive()&&NaviStatus.REAL_NAVI.isActive()) {
					NaviRouteState.continueNavi();
				} else {
					NaviRouteState.setReady(true);
				}
				finishCurrentTask(eventInfo);
				RouteStatusReporter.InstanceHolder.INSTANCE.report(6);
				break;

			default:
				// Any other event type also ends the head task.
				finishCurrentTask(eventInfo);
				break;
			}

		}
	}
}
