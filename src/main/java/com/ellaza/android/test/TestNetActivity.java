/*
 * Test screen that sends one request to a fixed authority endpoint, by POST or by GET depending on
 * the button tapped, and shows the reply. The response callback writes a summary string into a
 * field and then sends message 0. The handler shows a toast and puts that string into the text
 * view.
 */
package com.ellaza.android.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.RetryHttpHandler;
import com.ellaza.navipreview.R;

public class TestNetActivity extends Activity implements View.OnClickListener {
	private Button testButton = null;
	private Button testPostButton = null;
	private TextView testTextView = null;
	/**
	 * Written by the response callback before message 0 is sent, and read by the handler; it stays
	 * n/a until the first reply.
	 */
	private String mResult = "n/a";
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * view updates run there; 0 is the only message code acted on.
	 */
	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(TestNetActivity.this, "result back",
						Toast.LENGTH_SHORT).show();
				testTextView.setText("result...\n" + mResult);
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		testButton = (Button) findViewById(R.id.testButton);
		testButton.setOnClickListener(this);
		testTextView = (TextView) findViewById(R.id.textView1);
		testPostButton = (Button) findViewById(R.id.testPostButton);
		testPostButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this handler; the POST button sends a POST, the other a GET.
		TestHttpsRequest(v == testPostButton ? TYPE.POST : TYPE.GET);
	}

	/**
	 * POST sends the two values as request parameters, while GET appends the same pair to the URL
	 * as a query string.
	 */
	private void TestHttpsRequest(final TYPE type) {
		String url = null;
		try {
			url = "https://ds.example/datastore/rest/services/authority/getAuthority";
		} catch (Exception e) {
			e.printStackTrace();
		}
		testTextView.setText("sending...");

		RetryHttpHandler retryHttpHandler = new RetryHttpHandler(this);
		retryHttpHandler.setCacheType(HttpHandler.CacheType.NOCACHE);
		switch (type) {
		case POST:
			retryHttpHandler.addParam("_use_product", "ios_navi");
			retryHttpHandler.addParam("_imei", "2222");
			retryHttpHandler.setRequest(url, HttpHandler.HttpRequestType.POST);
			break;
		case GET:
			retryHttpHandler.setRequest(url.concat("?_use_product=ios_navi&_imei=2222"),
					HttpHandler.HttpRequestType.GET);
			break;
		}
		retryHttpHandler.setCacheEnabled(false);

		retryHttpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int responseCode, String info, byte[] result) {
				new Bundle();
				String bundleRespond;
				try {
					// A non-empty body gives res:OK with its UTF-8 text, a null body gives
					// res:null, a zero-length body gives res:0, and a decoding exception gives
					// res:error with the exception text.
					if (result != null && result.length != 0) {
						bundleRespond = "res:OK--" + new String(result, "utf-8");
					} else if (result == null) {
						bundleRespond = "res:null";
					} else {
						bundleRespond = "res:0";
					}
				} catch (Exception e) {
					bundleRespond = "res:error--" + e.toString();
					e.printStackTrace();
				}
				// The info string is put on its own line below the summary.
				mResult = bundleRespond + "\n" + info + "\n";
				Message msg = Message.obtain();
				msg.what = 0;
				responseHandler.sendMessage(msg);
			}
		});
		retryHttpHandler.execute();
	}

    public static enum TYPE {
		POST, GET
	}
}
