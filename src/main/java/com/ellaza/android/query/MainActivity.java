/*
 * Starts a keyword search when created, with a fixed city, point, keywords and a page size of ten.
 * It then asks for the following page two seconds later. The response listener has an empty body,
 * so the results go unused.
 */
package com.ellaza.android.query;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;

import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.response.QueryResponse;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		runSearchDemo();
    }

	private void runSearchDemo() {
		// Declared final so the delayed Runnable below can capture it.
		final NormalQueryRequest request = new NormalQueryRequest(this);
		request.setCity("北京市");
		request.setLocation(new Point(3990884, 1163856));
		request.setPageSize(10);
		request.setKeywords("大望路");
		request.setQueryListener(new QueryResponseListener() {
			@Override
			public void onResponse(QueryResponse queryResponse) {

			}

		});
		request.execute();

		// The next page is requested two seconds after execute, without holding the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The Handler took the looper of the thread running onCreate, so nextPage is
				// called on that same thread.
				request.nextPage();
			}
		}, 2000);
	}

	private void reserved() {
	}
}
