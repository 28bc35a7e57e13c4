/*
 * Passes the query parameters held in the data store's params store to the query callback hub when
 * the task starts. It passes them again on the next store change, through a listener kept in a
 * static field. The task completes at once, without waiting for that change.
 */
package com.ellaza.android.task;

import com.ellaza.android.store.DataStore;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.QueryCallbackHub;
import com.ellaza.android.query.bean.QueryParams;

/**
 * -> 注册搜索变更监听 -> 应用搜索 -> 结束任务。
 * 
 */
public class QueryTask extends BaseTask {

	private static Listener.SuccinctListener dataListener = null;

	@Override
	public void start() {
		dataListener = new Listener.SuccinctListener() {

			@Override
			public void onEvent() {
				applyQuery();
				dataListener = null;
			}
		};
		DataStore.paramsStore.addListener(dataListener);
		applyQuery();
		complete();
	}

	/**
	 * 应用查询参数。
	 */
	private void applyQuery() {
		QueryCallbackHub.setParams((QueryParams) DataStore.paramsStore.get());
	}
}
