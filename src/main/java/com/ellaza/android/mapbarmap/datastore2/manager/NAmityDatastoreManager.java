package com.ellaza.android.mapbarmap.datastore2.manager;

import com.ellaza.android.mapbarmap.datastore2.DatastoreConfig;
import com.ellaza.android.mapbarmap.datastore2.ExtDatastoreItem;
import com.ellaza.android.mapbarmap.datastore2.IDatastoreUIListListener;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.storage.PathProvider;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.mapdal.NaviDataEntity;
import com.ellaza.mapdal.NaviDataManager;

/** The offline map-data stores (provinces and cities): the general one, and the Toyota head unit's. */
public class NAmityDatastoreManager extends NBaseDatastoreManager {

	private static final class Holder {
		private static final NAmityDatastoreManager INSTANCE = new NAmityDatastoreManager(DatastoreConfig.DOWNLOAD_URL,
				"/datastore");
		private static final NAmityDatastoreManager TOYOTA = new NAmityDatastoreManager(
				DatastoreConfig.DOWNLOAD_URL_TOYOTA, "/datastore_toyota");
	}

	private IDatastoreUIListListener uiListener;

	private NAmityDatastoreManager(String url, String folder) {
		super(url, PathProvider.getStoragePath() + folder);
	}

	public static NAmityDatastoreManager getInstance() {
		return Holder.INSTANCE;
	}

	public static NAmityDatastoreManager getToyotaInstance() {
		return Holder.TOYOTA;
	}

	/** One listener, told on the main thread; null clears it. */
	public void addInnerStatusListener(IDatastoreUIListListener listener) {
		uiListener = listener;
	}

	/** The data version of the province's offline data, or -1 when it is not on the device. */
	public int getNaviVersion(String province) {
		ExtDatastoreItem item = getExtItem(DatastoreConfig.DATA_ID_BASE + "/" + province);
		if (item == null) {
			item = getExtItem(province);
		}
		if (item == null || item.datastoreItem.state == 0) {
			return -1;
		}
		NaviDataEntity entity = NaviDataManager.getInstance().getEntityByDataId(item.datastoreItem.id);
		return entity == null ? NaviCore.getLastDataChangeVersion() : entity.version;
	}

	private void post(final String itemId, final int what) {
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				IDatastoreUIListListener l = uiListener;
				if (l == null) {
					return;
				}
				if (what == 0) {
					l.onDatastoreListInit(itemId != null);
				} else if (what == 1) {
					l.onDatastoreDownloadingListStructUpdated(itemId);
				} else {
					l.onDatastoreDownloadingListStatusUpdate(itemId);
				}
			}
		});
	}

	@Override
	public void onDatastoreListInit(boolean initSuccess) {
		post(initSuccess ? "" : null, 0);
	}

	@Override
	public void onDatastoreDownloadingListStructUpdated(String itemId) {
		post(itemId, 1);
	}

	@Override
	public void onDatastoreDownloadingListStatusUpdate(String itemId) {
		post(itemId, 2);
	}

	@Override
	public void onDatastoreItemProgressUpdated(String itemId) {
		post(itemId, 2);
	}

	@Override
	public void onDatastoreItemInstallFinished(String itemId) {
		post(itemId, 1);
	}

	@Override
	public void onDatastoreItemDeleteFinished(String itemId) {
		post(itemId, 1);
	}
}
