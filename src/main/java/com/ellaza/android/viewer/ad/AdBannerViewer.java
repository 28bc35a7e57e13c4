package com.ellaza.android.viewer.ad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellaza.android.controller.AdController;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;

/**
 * The advertising banner of the search centre. It stays hidden while there is no banner to show
 * (the ad service is not reachable from here).
 */
public class AdBannerViewer extends BaseViewer {
	private BaseViewer host;
	private AdController controller;

	public void setHost(BaseViewer host) {
		this.host = host;
	}

	public void setController(AdController controller) {
		this.controller = controller;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		ImageView banner = new ImageView(inflater.getContext());
		banner.setVisibility(View.GONE);
		return banner;
	}

	/** Starts showing banners; with none to show the banner stays hidden. */
	public void start() {
		refresh();
	}

	public void refresh() {
		if (getContentView() != null) {
			getContentView().setVisibility(View.GONE);
		}
	}

	@Override
	public void appear() {
	}
}
