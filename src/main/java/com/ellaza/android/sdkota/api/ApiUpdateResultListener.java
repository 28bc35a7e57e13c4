package com.ellaza.android.sdkota.api;

import com.ellaza.android.sdkota.model.DexModel;

/** Result of an update query for one dex. */
public interface ApiUpdateResultListener {
	void onUpdateSuccess(DexModel dexModel);

	void onUpdateError(int errorCode);

	void onQueryFail(String result, int errorCode);

	void onWithOutUpdate();

	void onNoMatchMsg();
}
