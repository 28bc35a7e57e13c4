/*
 * Only the first call starts anything: a static flag blocks later calls, and each check is a
 * single static AsyncTask that runs only if it is neither running nor finished. When auth is not
 * local, the license task runs and refreshes the stored auth state once the server reports
 * success. Otherwise, if update checking is enabled, the update task runs and compares the
 * server's update version with the one loaded locally.
 */
package com.ellaza.android.util;

import android.content.Context;
import android.os.AsyncTask;

import com.ellaza.android.mapbarmap.datastore.LicenseCheck;
import com.ellaza.android.mapbarmap.util.StringUtil;

/**
 * 许可和升级
 */
public class LicenseChecker {

	/**
	 * Set on the first call and never cleared here, so every later call returns immediately.
	 */
	private static boolean checking = false;
	
    public static void startCheck(boolean isLocalAuth, Context context) {
		if (checking) {
			return;
		}
		checking = true;
		if (!isLocalAuth
				&& authCheckTask != null
				&& (authCheckTask.getStatus() != AsyncTask.Status.RUNNING && authCheckTask
						.getStatus() != AsyncTask.Status.FINISHED)) {
			authCheckTask.execute();
		} else {
			boolean updateFirstCheck = AppPackageUtil.isUpdateCheckEnabled();
			if (updateFirstCheck
					&& updateCheckTask != null
	    			&& updateCheckTask.getStatus() != AsyncTask.Status.RUNNING
	    			&& updateCheckTask.getStatus() != AsyncTask.Status.FINISHED) {
				updateCheckTask.execute();
			}
		}
	}
    
	/**
	 * 检查授权任务.
	 */
	private static AsyncTask<Void, Void, Boolean> authCheckTask =  new AsyncTask<Void , Void , Boolean>() {

		@Override
		protected Boolean doInBackground(Void... params) {
			// The short-circuit means the server is contacted only when an auth check is needed;
			// otherwise the result is false and the auth state is left alone.
			return AppPackageUtil.needsAuthCheck() && AppPackageUtil.fetchServerInfo();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onAuthResult(result);
		}
		
		protected void onAuthResult(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				LicenseChecker.updateLicenseState();
			}
		}
		
	};
	
	private static void updateLicenseState() {
    	LicenseCheck.updateAuthState();
	}
    
	/**
	 * 检查升级任务.
	 */
	private static AsyncTask<Void, Void, Boolean> updateCheckTask = new AsyncTask<Void, Void, Boolean>() {

		@Override
		protected Boolean doInBackground(Void... params) {
			return checkUpdate(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onUpdateResult(result);
		}
		
		protected Boolean checkUpdate(Void... params) {
			// The locally loaded version is handed to saveOldUpdateVersion before the fetch. The
			// result is true only when the fetch succeeds and the server's version differs from
			// that local one.
			String oldUpdateVersion = AppPackageUtil.loadUpdateVersion();
			AppPackageUtil.saveOldUpdateVersion(oldUpdateVersion);
			return AppPackageUtil.fetchServerInfo() && !StringUtil
					.isEquals(AppPackageUtil.getUpdateVersion(), oldUpdateVersion);
		}
		
		protected void onUpdateResult(Boolean result) {
			super.onPostExecute(result);
			if (result) {
			}
		}
	};
	
}
