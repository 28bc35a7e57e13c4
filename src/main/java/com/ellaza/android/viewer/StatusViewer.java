package com.ellaza.android.viewer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;

/**
 * The map's annotation panel (the status of a tapped place), one instance shared through
 * BasicManager: the page that shows it attaches it to its page container.
 */
public class StatusViewer extends BaseViewer {

	private boolean shown;

	@Override
	protected View onCreateContentView(android.view.LayoutInflater inflater, ViewGroup mount) {
		FrameLayout panel = new FrameLayout(inflater.getContext());
		panel.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
		return panel;
	}

	/** Puts the panel on host's page; shown says whether it is visible there. */
	public void attach(BaseViewer host, boolean shown) {
		this.shown = shown;
		ViewGroup root = host.getPageContainer();
		if (root != null && (getContentView() == null || getContentView().getParent() != root)) {
			useByCreateWithAdd(host, new AutoAddContentViewListener(this, root));
		}
		appear();
	}

	public void bind(BaseViewer host, boolean shown) {
		attach(host, shown);
	}

	public void updateVisibility(BaseViewer host, boolean shown) {
		attach(host, shown);
	}

	@Override
	public void appear() {
		View v = getContentView();
		if (v != null) {
			v.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}
}
