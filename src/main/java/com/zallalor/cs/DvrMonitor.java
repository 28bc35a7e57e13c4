/*
 * Signals devices being attached and detached, identified by an int id, through two custom
 * broadcasts. The static send methods put the id under the dvr_id extra; the receiver attached by
 * register() reads it back and passes it to the listener callback for that action. The context is
 * held weakly, so register and unregister return early once it has been collected, and unregister
 * must follow a successful register.
 */
package com.zallalor.cs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;

public class DvrMonitor {

	public interface OnDvrListener {
		void onAkDvrAttached(int dvrId);

		void onAkDvrDetached(int dvrId);
	}

	/**
	 * Extra name shared by the send methods and onReceive; both sides must use the same key.
	 */
	private static final String KEY = "dvr_id";
	private static final String ACTION_AK_DVR_ATTACHED = "com.zallalor.cs.action.AK_DVR_ATTACHED";
	private static final String ACTION_AK_DVR_DETACHED = "com.zallalor.cs.action.AK_DVR_DETACHED";

	private final WeakReference<Context> mWeakContext;
	private final OnDvrListener mOnListener;

	public DvrMonitor(Context context, OnDvrListener listener) {
		this.mWeakContext = new WeakReference<Context>(context);
		this.mOnListener = listener;
	}

	/**
	 * Synchronized so that register and unregister on one monitor do not interleave.
	 */
	public synchronized void register() {
		Context context = mWeakContext.get();
		if (context == null)
			return;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_AK_DVR_ATTACHED);
		intentFilter.addAction(ACTION_AK_DVR_DETACHED);
		context.registerReceiver(mReceiver, intentFilter);
	}

	public synchronized void unregister() {
		Context context = mWeakContext.get();
		if (context == null)
			return;
		context.unregisterReceiver(mReceiver);
	}

	public static void sendAkDvrAttached(Context context, int dvrId) {
		Intent intent = new Intent(ACTION_AK_DVR_ATTACHED);
		// The id rides in the intent so that each receiver can tell which device changed.
		intent.putExtra(KEY, dvrId);
		context.sendBroadcast(intent);
	}

	public static void sendAkDvrDetached(Context context, int dvrId) {
		Intent intent = new Intent(ACTION_AK_DVR_DETACHED);
		intent.putExtra(KEY, dvrId);
		context.sendBroadcast(intent);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null)
				return;
			// Read once before the switch; an intent that lacks the extra yields -1, and that -1
			// is passed on to the listener unchanged.
			int dvrId = intent.getIntExtra(KEY, -1);
			switch (action) {
			case ACTION_AK_DVR_ATTACHED:
				if (mOnListener != null)
					mOnListener.onAkDvrAttached(dvrId);
				break;
			case ACTION_AK_DVR_DETACHED:
				if (mOnListener != null)
					mOnListener.onAkDvrDetached(dvrId);
				break;
			default:
				break;
			}
		}
	};

}
