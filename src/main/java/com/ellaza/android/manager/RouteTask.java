/*
 * A single route calculation held by RouteTaskQueue: a clone of the route POIs with their plan
 * settings, the listener that receives this task's events, and an optional NaviConfig. The queue
 * starts the engine with getPoisInfo() and forwards engine events through dispatchEvent. cancel()
 * and containsSelf() look this task up in the queue's list; RouteTask declares no equals, so they
 * match the same instance.
 */
package com.ellaza.android.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * 算路任务,单次算路就是一条任务
 * 
 */
public class RouteTask {

	private NaviConfig naviConfig;
	private RoutePoisInfo poisInfo;
	private Listener.GenericListener<RouteEventInfo> listener;
	private final RouteTaskQueue taskQueue;
	private boolean finished;

	public RouteTask(@NonNull RoutePoisInfo poisInfo,
			@NonNull Listener.GenericListener<RouteEventInfo> listener) {
		this.taskQueue = RouteTaskQueue.getInstance();
		// Works on a clone of the caller's RoutePoisInfo. The transport type, preference,
		// restriction switches and vehicle info are then set one by one on the clone's route plan
		// from the caller's plan.
		this.poisInfo = RoutePoisInfo.clonePoisInfo(poisInfo);
		this.poisInfo.getRoutePlan().setTransportationType(poisInfo.getRoutePlan().getTransportationType());
		this.poisInfo.getRoutePlan().setRoutePreference(poisInfo.getRoutePlan().getRoutePreference());
		this.poisInfo.getRoutePlan().enablePhysicalRestriction(poisInfo.getRoutePlan().isPhysicalRestrictionEnabled());
		this.poisInfo.getRoutePlan().enableRegulationCondition(poisInfo.getRoutePlan().isRegulationConditionEnabled());
		this.poisInfo.getRoutePlan().enableTimeCondition(poisInfo.getRoutePlan().isTimeConditionEnabled());
		this.poisInfo.getRoutePlan().setVehicleInfo(poisInfo.getRoutePlan().getVehicleInfo());
		this.listener = listener;
	}

	public RouteTask(@NonNull RoutePoisInfo poisInfo,
			@NonNull Listener.GenericListener<RouteEventInfo> listener,@Nullable NaviConfig naviConfig) {
		this(poisInfo, listener);
		this.naviConfig = naviConfig;
	}

	@Nullable
	public NaviConfig getNaviConfig() {
		return naviConfig;
	}

	@NonNull
	public RoutePoisInfo getPoisInfo() {
		return poisInfo;
	}

	@NonNull
	public Listener.GenericListener<RouteEventInfo> getListener() {
		return listener;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * 取消算路.
	 * 
	 * @return 这个任务是否包含在队列中,不包含返回false
	 */
	public boolean cancel() {
		// Returns true if the task was queued. A running head task is cancelled in the engine and
		// receives CANCELLED later; a waiting task is removed and receives CANCELLED at once.
		return taskQueue.cancelTask(this);
	}
	
	
	/**
	 * 是否包含这个任务,防止同样的任务执行多次.
	 * 
	 * @return
	 */
	public boolean containsSelf() {
		return taskQueue.containsTask(this);
	}

	/**
	 * Skips a null listener.
	 */
	public void dispatchEvent(RouteEventInfo eventInfo) {
		if (null != listener) {
			listener.onEvent(eventInfo);
		}
	}

}
