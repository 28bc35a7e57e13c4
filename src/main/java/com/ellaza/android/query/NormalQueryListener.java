/*
 * Defines one callback that receives a NormalQueryRequest through onRequestPrepared.
 */
package com.ellaza.android.query;

import com.ellaza.android.query.bean.request.NormalQueryRequest;

public interface NormalQueryListener {
	void onRequestPrepared(NormalQueryRequest request);
}
