package com.ellaza.android.sdkota.api;

import com.ellaza.android.sdkota.model.DexInfo;

/** What DexCore reports; the String arguments name the dex (its model). */
public interface DexLoadCallback {
	void onUpdateSuccess(DexInfo dex);

	void onUpdateError(String result, int errorCode);

	void onDexFileNotExist(DexInfo dex);

	void onDexLoadSuccess(DexInfo dex, ClassLoader classLoader);

	void onDexExecuteFail(String result, DexInfo dex);

	void onQueryFail(String result, int errorCode);

	void onWithOutUpdate(String result);

	void onNoMatchMsg(String result);
}
