package com.ellaza.android.viewer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.viewer.bubble.BubbleSlidingSViewer;
import com.ellaza.android.viewer.bubble.PanelStateController;
import com.ellaza.navipreview.R;
import com.valmetec.android.anno.MethodHook;

/**
 * The map's annotation panel (the status of a tapped place), one instance shared through
 * BasicManager: the page that shows it attaches it to its page container. It follows the
 * AnnotationPanelController's events onto the current page where PanelStateController lets the
 * bubble show, with the place's details in a BubbleSlidingSViewer.
 */
public class StatusViewer extends BaseViewer {

	private boolean shown;
	private BubbleSlidingSViewer bubbleViewer;

	public StatusViewer() {
		try {
			EventManager.getInstance().storeMonitorEvent(new ViewerEventReceiver(this) {
				@Override
				protected boolean isReady(BaseViewer viewer) {
					return true;
				}

				@Override
				protected void doInvoke(Object p) {
					((StatusViewer) p).follow();
				}
			}, StatusViewer.class.getDeclaredMethod("follow").getAnnotation(MethodHook.class));
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The panel was shown, hidden or given another place: the current page shows it or not. */
	@MethodHook(ids = { R.id.event_map_annotation_panel_operation, R.id.event_map_annotation_panel_update })
	void follow() {
		BasePage page = BackStackManager.getInstance().getCurrent();
		if (AnnotationPanelController.SingletonHolder.INSTANCE.isShowing()
				&& PanelStateController.getInstance().shouldShowBubble(page) && page.getViewer() != null) {
			attach(page.getViewer(), true);
		} else {
			shown = false;
			appear();
		}
	}

	@Override
	protected View onCreateContentView(android.view.LayoutInflater inflater, ViewGroup mount) {
		FrameLayout panel = new FrameLayout(inflater.getContext());
		panel.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
		return panel;
	}

	/** Puts the panel on host's page; shown says whether it may show there: it does while the panel has a place. */
	public void attach(BaseViewer host, boolean shown) {
		this.shown = shown && AnnotationPanelController.SingletonHolder.INSTANCE.isShowing();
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
			if (shown && bubbleViewer == null) {
				bubbleViewer = new BubbleSlidingSViewer();
				bubbleViewer.useByCreateWithAdd(this, new AutoAddContentViewListener(bubbleViewer, (ViewGroup) v));
			} else if (shown) {
				bubbleViewer.refresh();
			}
		}
	}
}
