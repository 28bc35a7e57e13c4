package com.ellaza.android.sdkota.api;

import com.ellaza.android.sdkota.model.DexModel;

/** Result of loading a downloaded dex. */
public interface ApiDexLoadResultListener {
	void onDexFileNotExist(DexModel dexModel);

	void onDexLoadSuccess(DexModel dexModel, ClassLoader classLoader);

	void onDexExecuteFail(String result, DexModel dexModel);
}
