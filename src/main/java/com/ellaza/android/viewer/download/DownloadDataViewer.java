package com.ellaza.android.viewer.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.datastore2.DatastoreConfig;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.android.mapbarmap.datastore2.IDatastoreUIListListener;
import com.ellaza.android.mapbarmap.datastore2.manager.NAmityDatastoreManager;
import com.ellaza.android.page.datastore.DataStorePage;
import com.ellaza.android.page.datastore.DatastoreDialectPage;
import com.ellaza.android.util.dialog.NetDialogHelper;
import com.ellaza.android.viewer.PlainViews;

/**
 * The offline data packages (DownloadDataPage): each row shows a package's state and progress and offers
 * what can be done next (download, pause, resume, retry, update, delete). With the page's "is_toyota" flag
 * it lists the Toyota head unit's store.
 */
public class DownloadDataViewer extends BaseViewer implements IDatastoreUIListListener {

	private NAmityDatastoreManager manager;
	private LinearLayout body;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup mount) {
		boolean toyota = getPageData() != null && getPageData().getBundle().getBoolean("is_toyota", false);
		LinearLayout root = PlainViews.screen(getContext(), toyota ? "丰田车机数据" : "离线数据");
		PlainViews.addToBar(root, PlainViews.button(getContext(), "语音包", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.go(new DatastoreDialectPage());
			}
		}));
		PlainViews.addToBar(root, PlainViews.button(getContext(), "数据管理", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManager.go(new DataStorePage());
			}
		}));
		body = PlainViews.body(root);
		manager = toyota ? NAmityDatastoreManager.getToyotaInstance() : NAmityDatastoreManager.getInstance();
		return root;
	}

	@Override
	public void appear() {
		if (isInitViewer()) {
			manager.addInnerStatusListener(this);
			manager.start();
		}
		refresh();
	}

	@Override
	public void onDestroy() {
		if (manager != null) {
			manager.addInnerStatusListener(null);
		}
		super.onDestroy();
	}

	private void refresh() {
		if (body == null) {
			return;
		}
		body.removeAllViews();
		for (final LogicDatastoreItem item : manager.getLogicItems()) {
			LinearLayout row = PlainViews.row(getContext());
			PlainViews.addWideText(row, item.getName() + "  " + stateText(item));
			String action = actionText(item);
			if (action != null) {
				row.addView(PlainViews.button(getContext(), action, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmAndAct(item);
					}
				}));
			}
			if (item.getDownloadType() != EnumDownloadType.TYPE_NONE && item.getState() == EnumDownloadState.FLAG_NONE) {
				row.addView(PlainViews.button(getContext(), "删除", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						manager.delete(item.getKey());
						refresh();
					}
				}));
			}
			body.addView(row);
		}
		if (body.getChildCount() == 0) {
			body.addView(PlainViews.text(getContext(), "正在获取数据列表…", 16));
		}
	}

	private static String stateText(LogicDatastoreItem item) {
		switch (item.getState()) {
		case FLAG_LOADING:
			return "下载中 " + (int) (item.getDownloadProgress() * 100) + "%";
		case FLAG_WAITING_LOAD:
			return "等待下载";
		case FLAG_PAUSE:
			return "已暂停 " + (int) (item.getDownloadProgress() * 100) + "%";
		case FLAG_FAILED:
			return "下载失败";
		case FLAG_APPLYING:
			return "安装中 " + (int) (item.getInstallProgress() * 100) + "%";
		case FLAG_WAITING_APPLY:
		case FLAG_WAITING_RENAME:
			return "等待安装";
		default:
			if (item.getDownloadType() == EnumDownloadType.TYPE_DOWNLOADED) {
				return "已下载";
			}
			return item.getDownloadType() == EnumDownloadType.TYPE_NEED_UPDATE ? "有更新" : "未下载";
		}
	}

	private static String actionText(LogicDatastoreItem item) {
		switch (item.getState()) {
		case FLAG_LOADING:
		case FLAG_WAITING_LOAD:
			return "暂停";
		case FLAG_PAUSE:
			return "继续";
		case FLAG_FAILED:
			return "重试";
		case FLAG_NONE:
			if (item.getDownloadType() == EnumDownloadType.TYPE_NONE) {
				return "下载";
			}
			return item.getDownloadType() == EnumDownloadType.TYPE_NEED_UPDATE ? "更新" : null;
		default:
			return null;
		}
	}

	/** A download over the mobile network is asked first, unless DatastoreConfig allows it. */
	private void confirmAndAct(final LogicDatastoreItem item) {
		boolean starts = item.getState() == EnumDownloadState.FLAG_NONE || item.getState() == EnumDownloadState.FLAG_PAUSE
				|| item.getState() == EnumDownloadState.FLAG_FAILED;
		if (starts && !DatastoreConfig.isAllowDownloadInCelluar && NetStatusManager.getInstance().getNetType().isMobile()) {
			NetDialogHelper dialog = new NetDialogHelper();
			dialog.setOnConfirmListener(new NetDialogHelper.OnConfirmListener() {
				@Override
				public void onConfirm() {
					act(item);
				}
			});
			dialog.show();
		} else {
			act(item);
		}
	}

	private void act(LogicDatastoreItem item) {
		switch (item.getState()) {
		case FLAG_LOADING:
		case FLAG_WAITING_LOAD:
			manager.pause(item.getKey());
			break;
		case FLAG_PAUSE:
			manager.resume(item.getKey());
			break;
		case FLAG_FAILED:
			manager.retry(item.getKey());
			break;
		default:
			manager.download(item.getKey());
			break;
		}
		refresh();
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
