/*
 * Relays two custom broadcast actions to a listener: the static send methods broadcast an intent
 * with one action, and the receiver attached by register() maps each action to the matching
 * callback. The context is held weakly, so register and unregister do nothing once it has been
 * collected. Call register before unregister, because Android throws IllegalArgumentException when
 * an unregistered receiver is removed.
 */
package com.zallalor.cs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;

public class AudioMonitor {

	public interface OnAudioListener {
		void onRequestAudioFocus();

		void onAbandonAudioFocus();
	}

	private static final String ACTION_REQUEST_AUDIO_FOCUS = "com.zallalor.cs.action.REQUEST_AUDIO_FOCUS";
	private static final String ACTION_ABANDON_AUDIO_FOCUS = "com.zallalor.cs.action.ABANDON_AUDIO_FOCUS";

	/**
	 * A weak reference lets the context be collected even while this monitor is still alive.
	 */
	private final WeakReference<Context> mWeakContext;
	private final OnAudioListener mOnListener;

	public AudioMonitor(Context context, OnAudioListener listener) {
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
		intentFilter.addAction(ACTION_REQUEST_AUDIO_FOCUS);
		intentFilter.addAction(ACTION_ABANDON_AUDIO_FOCUS);
		context.registerReceiver(mReceiver, intentFilter);
	}

	public synchronized void unregister() {
		Context context = mWeakContext.get();
		if (context == null)
			return;
		context.unregisterReceiver(mReceiver);
	}

	/**
	 * Static, so any component can broadcast without an instance; every monitor registered at that
	 * time receives the intent.
	 */
	public static void sendRequestAudioFocus(Context context) {
		Intent intent = new Intent(ACTION_REQUEST_AUDIO_FOCUS);
		context.sendBroadcast(intent);
	}

	public static void sendAbandonAudioFocus(Context context) {
		Intent intent = new Intent(ACTION_ABANDON_AUDIO_FOCUS);
		context.sendBroadcast(intent);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// An intent without an action is ignored.
			if (action == null)
				return;
			switch (action) {
			case ACTION_REQUEST_AUDIO_FOCUS:
				// With a null listener the broadcast is still received but has no effect.
				if (mOnListener != null)
					mOnListener.onRequestAudioFocus();
				break;
			case ACTION_ABANDON_AUDIO_FOCUS:
				if (mOnListener != null)
					mOnListener.onAbandonAudioFocus();
				break;
			default:
				break;
			}
		}
	};

}
