package com.ellaza.android.viewer.datastore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ellaza.android.manager.datastore.DataStoreManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.datastore.EnumDataStoreEvent;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.viewer.PlainViews;
import com.ellaza.mapdal.NaviDataEntity;

/**
 * The engine's data entities (DataStorePage): each with its version and whether it is on the device; an
 * entity with a new release can be applied, a local one deleted. "刷新" asks the data store again.
 */
public class DataStoreViewer extends BaseViewer implements DataStoreManager.DataStoreListener {

	private LinearLayout body;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		LinearLayout root = PlainViews.screen(getContext(), "数据管理");
		PlainViews.addToBar(root, PlainViews.button(getContext(), "刷新", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataStoreManager.getInstance().refreshDataStore();
			}
		}));
		body = PlainViews.body(root);
		return root;
	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			DataStoreManager.getInstance().init();
			DataStoreManager.getInstance().setListener(this);
			DataStoreManager.getInstance().refreshDataStore();
		}
		refresh();
	}

	@Override
	public void onDestroy() {
		DataStoreManager.getInstance().setListener(null);
		super.onDestroy();
	}

	private void refresh() {
		if (body == null) {
			return;
		}
		body.removeAllViews();
		final DataStoreManager manager = DataStoreManager.getInstance();
		int count = manager.getEntityNumber();
		for (int i = 0; i < count; i++) {
			final NaviDataEntity entity = manager.getEntityByIndex(i);
			if (entity == null) {
				continue;
			}
			LinearLayout row = PlainViews.row(getContext());
			PlainViews.addWideText(row, entity.name + "  v" + entity.version + (entity.hasLocalData ? "  已安装" : "  未安装"));
			if (entity.newDescription != null && entity.newDescription.length() > 0) {
				row.addView(PlainViews.button(getContext(), "更新", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						manager.applyData(entity);
					}
				}));
			}
			if (entity.hasLocalData) {
				row.addView(PlainViews.button(getContext(), "删除", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						manager.deleteLocalData(entity);
						refresh();
					}
				}));
			}
			body.addView(row);
		}
		if (count == 0) {
			body.addView(PlainViews.text(getContext(), "暂无数据", 16));
		}
	}

	@Override
	public void onDataStoreEvent(EnumDataStoreEvent event, Object data) {
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}
}
