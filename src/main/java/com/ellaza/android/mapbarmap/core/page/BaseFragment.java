/*
 * Fragment base that logs each lifecycle callback under the SYSTEM_ANDROID tag when that tag is
 * loggable, then delegates to the platform. The four creation callbacks (onAttach, onCreate,
 * onCreateView, onActivityCreated) also start event cycle 31 through EventManager before calling
 * super. onAttach stores the host as a BaseFragmentActivity for subclasses to use.
 */
package com.ellaza.android.mapbarmap.core.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public abstract class BaseFragment extends Fragment {
	
	/**
	 * Set in onAttach; null until the fragment is attached.
	 */
	protected BaseFragmentActivity activity;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Checks level 2 and uses Log.v, while the other callbacks check the same level but log
		// through Log.d.
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.v(LogTag.SYSTEM_ANDROID, " -->> , this = " + this + ", newConfig = " + newConfig);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onAttach(Activity activity) {
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this + ", activity = " + activity);
		}
		// Cycle 31 is started before super here and again in onCreate, onCreateView and
		// onActivityCreated.
		EventManager.getInstance().cycleStartWithKey(31);
		
		// Throws ClassCastException if the host activity is not a BaseFragmentActivity; the field
		// is assigned before super.onAttach runs.
		this.activity = (BaseFragmentActivity) activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this + ", savedInstanceState = " + savedInstanceState);
		}
		EventManager.getInstance().cycleStartWithKey(31);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this + ", inflater = " + inflater + ", container = " + container + ", savedInstanceState = " + savedInstanceState);
		}
		EventManager.getInstance().cycleStartWithKey(31);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this + ", savedInstanceState = " + savedInstanceState);
		}
		EventManager.getInstance().cycleStartWithKey(31);
		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this);
		}
		super.onStart();
	}
	
	@Override
	public void onResume() {
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this);
		}
		
		super.onResume();
	}
	
	@Override
	public void onPause() {
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this);
		}
		
		super.onPause();
	}
	
	@Override
	public void onStop() {
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this);
		}
		
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this + ", getView() = " + getView());
		}
		
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this);
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this);
		}
		
		super.onDetach();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (Log.isLoggable(LogTag.SYSTEM_ANDROID, 2)) {
			Log.d(LogTag.SYSTEM_ANDROID, " -->> , this = " + this + ", outState = " + outState);
		}
	}

}
