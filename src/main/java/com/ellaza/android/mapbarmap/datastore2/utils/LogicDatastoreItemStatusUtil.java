/*
 * Answers yes/no questions about a LogicDatastoreItem by combining two values it carries: its
 * download type, which says what is on disk compared with the latest data, and its download state,
 * which says what activity is under way. Every check returns false for a null item. Checks based
 * on the type also require state FLAG_NONE, so an item with activity in progress is never reported
 * as downloaded or updatable. Each can* method tests exactly the same condition as one is* method,
 * so changing one of a pair without the other makes them disagree.
 */
package com.ellaza.android.mapbarmap.datastore2.utils;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;

/**
 *	用于判断<code>LogicDatastoreItem</code>的状态
 */
public class LogicDatastoreItemStatusUtil {
	
	/**
	 * True for a local copy whether it is current or outdated. For example, type TYPE_NEED_UPDATE
	 * with state FLAG_NONE gives true here and in isNeedUpdate, but false in
	 * isDownloadedAndUpToDate.
	 */
	public static boolean isDownloaded(LogicDatastoreItem logicDatastoreItem) {
		boolean rtn = false;
		if (logicDatastoreItem != null) {
			EnumDownloadState state = logicDatastoreItem.getState();
			EnumDownloadType type = logicDatastoreItem.getDownloadType();
			// Requiring FLAG_NONE makes a downloaded item that is being installed, loaded or
			// paused answer false.
			if ((type == EnumDownloadType.TYPE_NEED_UPDATE || type == EnumDownloadType.TYPE_DOWNLOADED)
					&& state == EnumDownloadState.FLAG_NONE) {
				rtn = true;
			}
		}
		return rtn;
	}
	
	/**
	 * 判断当前项已经下载，且为最新版本
	 */
	public static boolean isDownloadedAndUpToDate(LogicDatastoreItem logicDatastoreItem) {
		boolean rtn = false;
		if (logicDatastoreItem != null) {
			EnumDownloadState state = logicDatastoreItem.getState();
			EnumDownloadType type = logicDatastoreItem.getDownloadType();
			// Only TYPE_DOWNLOADED passes, so an idle item whose type is TYPE_NEED_UPDATE is
			// excluded.
			if (type == EnumDownloadType.TYPE_DOWNLOADED && state == EnumDownloadState.FLAG_NONE) {
				rtn = true;
			}
		}
		return rtn;
	}

	public static boolean isDownloading(LogicDatastoreItem logicDatastoreItem) {
		boolean rtn = false;
		if (logicDatastoreItem != null) {
			EnumDownloadState state = logicDatastoreItem.getState();
			// Queued items count as downloading as well as items actively loading; canPause uses
			// the same two states.
			if (state == EnumDownloadState.FLAG_LOADING
					|| state == EnumDownloadState.FLAG_WAITING_LOAD) {
				rtn = true;
			}
		}
		return rtn;
	}
	
	/**
	 * 正在安装
	 */
	public static boolean isInstalling(LogicDatastoreItem logicDatastoreItem) {
		boolean rtn = false;
		if (logicDatastoreItem != null) {
			EnumDownloadState state = logicDatastoreItem.getState();
			// Three states count as installing: applying, waiting to rename and waiting to apply.
			if (state == EnumDownloadState.FLAG_APPLYING
					|| state == EnumDownloadState.FLAG_WAITING_RENAME
					|| state == EnumDownloadState.FLAG_WAITING_APPLY) {
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * 暂停
	 */
	public static boolean isPaused(LogicDatastoreItem logicDatastoreItem) {
		boolean rtn = false;
		if (logicDatastoreItem != null) {
			EnumDownloadState state = logicDatastoreItem.getState();
			if (state == EnumDownloadState.FLAG_PAUSE) {
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * 下载失败
	 */
	public static boolean isFailed(LogicDatastoreItem logicDatastoreItem) {
		boolean rtn = false;
		if (logicDatastoreItem != null) {
			EnumDownloadState state = logicDatastoreItem.getState();
			if (state == EnumDownloadState.FLAG_FAILED) {
				rtn = true;
			}
		}
		return rtn;
	}
	
	/**
	 * 需要更新
	 */
	public static boolean isNeedUpdate(LogicDatastoreItem logicDatastoreItem) {
		boolean rtn = false;
		if (logicDatastoreItem != null) {
			EnumDownloadState state = logicDatastoreItem.getState();
			EnumDownloadType type = logicDatastoreItem.getDownloadType();
			// Same condition as canUpdate.
			if ( EnumDownloadType.TYPE_NEED_UPDATE == type && state == EnumDownloadState.FLAG_NONE) {
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * True when a click would start or continue a transfer: an idle item that is not downloaded or
	 * needs an update, or any paused or failed item. For example, TYPE_DOWNLOADED with FLAG_NONE
	 * gives false, and FLAG_LOADING gives false for any type.
	 */
	public static boolean isNeedNetworkSupportBeforeClick(LogicDatastoreItem logicDatastoreItem) {
		boolean rtn = false;
		if (logicDatastoreItem != null) {
			EnumDownloadState state = logicDatastoreItem.getState();
			EnumDownloadType type = logicDatastoreItem.getDownloadType();
			if ((state == EnumDownloadState.FLAG_NONE && 
					(type == EnumDownloadType.TYPE_NONE || type == EnumDownloadType.TYPE_NEED_UPDATE)) ||
					state == EnumDownloadState.FLAG_PAUSE || 
					state == EnumDownloadState.FLAG_FAILED) {
				rtn = true;
			}
		}
		return rtn;
	}
	
	/**
	 *  代表没有下载
	 */
	public static boolean isNotDownloaded(LogicDatastoreItem logicDatastoreItem) {
		boolean rtn = false;
		if (logicDatastoreItem != null) {
			EnumDownloadState state = logicDatastoreItem.getState();
			EnumDownloadType type = logicDatastoreItem.getDownloadType();
			// Same condition as canDownload.
			if (state == EnumDownloadState.FLAG_NONE && type == EnumDownloadType.TYPE_NONE) {
				rtn = true;
			}
		}
		return rtn;
	}
	
	/**
	 * 是否能下载
	 */
	public static boolean canDownload(LogicDatastoreItem logicDatastoreItem){
		if(logicDatastoreItem!=null){
			// An item counts as downloadable only if it has no local copy and no activity; an
			// outdated copy goes through canUpdate instead.
			if(logicDatastoreItem.getDownloadType()==(EnumDownloadType.TYPE_NONE)&&
					logicDatastoreItem.getState()==(EnumDownloadState.FLAG_NONE))
				return true;
		}
		return false;
	}
	
	/**
	 * 是否能更新
	 */
	public static boolean canUpdate(LogicDatastoreItem logicDatastoreItem){
		if(logicDatastoreItem!=null){
			if(logicDatastoreItem.getDownloadType()==(EnumDownloadType.TYPE_NEED_UPDATE)&&
					logicDatastoreItem.getState()==(EnumDownloadState.FLAG_NONE))
				return true;
		}
		return false;
	}
	
	/**
	 * 是否能暂停
	 */
	public static boolean canPause(LogicDatastoreItem logicDatastoreItem){
		if(logicDatastoreItem!=null){
			// The state is read twice, so both reads should see the same value unless the item
			// changes between them.
			if(logicDatastoreItem.getState()==(EnumDownloadState.FLAG_LOADING)||
					logicDatastoreItem.getState()==(EnumDownloadState.FLAG_WAITING_LOAD))
				return true;
		}
		return false;
	}
	
	/**
	 * 是否能重试
	 */
	public static boolean canRetry(LogicDatastoreItem logicDatastoreItem){
		if (logicDatastoreItem != null) {
			// Same test as isFailed; a failed item can be retried whatever its download type.
			if (logicDatastoreItem.getState() == (EnumDownloadState.FLAG_FAILED))
				return true;
		}
		return false;
	}
	
	/**
	 * 是否能继续
	 */
	public static boolean canResume(LogicDatastoreItem logicDatastoreItem){
		if (logicDatastoreItem != null) {
			// Same test as isPaused.
			if (logicDatastoreItem.getState() == (EnumDownloadState.FLAG_PAUSE))
				return true;
		}
		return false;
	}

}
