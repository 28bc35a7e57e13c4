/*
 * Defines one callback that receives a QueryResponse through onResponse; MainActivity passes one
 * to setQueryListener.
 */
package com.ellaza.android.query;

import com.ellaza.android.query.bean.response.QueryResponse;

public interface QueryResponseListener {
	void onResponse(QueryResponse queryResponse);
}
