package com.ellaza.android.viewer.transport;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.navipreview.R;

/**
 * The transport pages' common layout: a status line, two actions, the help entry and a list.
 * One layout serves portrait and landscape. Subclasses set them up in {@link #onInit()}.
 */
@ViewerSetting(layoutIds = {R.layout.lay_transport, R.layout.lay_transport})
public abstract class TransportBaseViewer extends BaseViewer {

	protected TextView status;
	protected Button first;
	protected Button second;
	protected Button help;
	protected ListView list;

	@Override
	public void appear() {
		if (isInitView()) {
			status = (TextView) getContentView().findViewById(R.id.transport_status);
			first = (Button) getContentView().findViewById(R.id.transport_btn_first);
			second = (Button) getContentView().findViewById(R.id.transport_btn_second);
			help = (Button) getContentView().findViewById(R.id.transport_btn_help);
			list = (ListView) getContentView().findViewById(R.id.transport_list);
			onInit();
		}
	}

	protected abstract void onInit();

	/** shows a status text from any thread */
	protected void showStatus(final String text) {
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (status != null) {
					status.setText(text);
				}
			}
		});
	}
}
