package com.ellaza.android.viewer.datastore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ellaza.android.controller.DialectController;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.datastore.DatastoreDialectAdapter;
import com.ellaza.android.mapbarmap.datastore2.IDatastoreUIListListener;
import com.ellaza.android.mapbarmap.datastore2.manager.NNaviVoicePackageManager;
import com.ellaza.android.viewer.PlainViews;

/**
 * The voice packages (DatastoreDialectPage): DatastoreDialectAdapter's rows over NNaviVoicePackageManager's
 * list; a row downloads or uses its dialect, "编辑" switches to the delete rows.
 */
public class DatastoreDialectViewer extends BaseViewer implements IDatastoreUIListListener {

	private DatastoreDialectAdapter adapter;
	private boolean editing;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		LinearLayout root = PlainViews.screen(getContext(), "语音包");
		final Button edit = PlainViews.button(getContext(), "编辑", null);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editing = !editing;
				edit.setText(editing ? "完成" : "编辑");
				adapter.setCurrentStatus(editing);
				refresh();
			}
		});
		PlainViews.addToBar(root, edit);
		adapter = new DatastoreDialectAdapter(getContext(), NNaviVoicePackageManager.getInstance().getLogicItems(),
				DialectController.InstanceHolder.INSTANCE);
		ListView list = new ListView(getContext());
		list.setAdapter(adapter);
		// the list scrolls by itself: it takes the place of the scrolling body
		root.removeViewAt(1);
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			NNaviVoicePackageManager.getInstance().addInnerStatusListener(this);
			NNaviVoicePackageManager.getInstance().start();
		}
		adapter.setScreenStatus(isNotPortrait());
		refresh();
	}

	@Override
	public void onDestroy() {
		NNaviVoicePackageManager.getInstance().addInnerStatusListener(null);
		super.onDestroy();
	}

	private void refresh() {
		adapter.updateData(NNaviVoicePackageManager.getInstance().getLogicItems());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDatastoreListInit(boolean initSuccess) {
		refresh();
	}

	@Override
	public void onDatastoreDownloadingListStructUpdated(String itemId) {
		refresh();
	}

	@Override
	public void onDatastoreDownloadingListStatusUpdate(String itemId) {
		refresh();
	}
}
