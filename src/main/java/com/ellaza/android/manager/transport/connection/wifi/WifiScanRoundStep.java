/*
 * Second WifiAppFinder step: starts one core WifiScanTask that follows the detected or default
 * address, then EXTRA_ROUNDS (4) extra tasks that sweep the subnet, five tasks in all.
 */
package com.ellaza.android.manager.transport.connection.wifi;

import com.ellaza.android.mapbarmap.util.step.Step;

/**
 * 启动 ip 扫描任务的步骤
 */
class WifiScanRoundStep implements Step {

	@Override
	public void todo(Object data) {
		runScanRounds((WifiAppFinder) data);
	}


	public static final int EXTRA_ROUNDS = 4;
	/**
	 * 执行一次主线程扫描,再执行 EXTRA_ROUNDS 次副线程扫描
	 */
	public void runScanRounds(WifiAppFinder wifiAppFinder) {

		// 主线程扫描
		WifiScanTask.scan(wifiAppFinder,true);
		int curRound = 0;
		while (curRound++ < EXTRA_ROUNDS) {
			// 副线程扫描
			WifiScanTask.scan(wifiAppFinder,false);
		}

	}

}
