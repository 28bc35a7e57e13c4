package com.ellaza.android.viewer.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ellaza.android.controller.LoginManager;
import com.ellaza.android.manager.user.UserLoginManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.page.user.MakeSureLoginCarPage;
import com.ellaza.android.util.ToastUtils;

/**
 * The scan of a car's login QR code: takes the code's text (a scanner's SCAN_RESULT extra, or
 * typed in) and opens MakeSureLoginCarPage with it; asks for the login first when signed out.
 */
public class CaptureActivity extends Activity {
	public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String scanned = getIntent().getStringExtra(EXTRA_SCAN_RESULT);
		if (!TextUtils.isEmpty(scanned)) {
			onScanned(scanned);
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		final EditText input = new EditText(this);
		input.setHint("二维码内容");
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onScanned(input.getText().toString().trim());
			}
		});
		root.addView(input);
		root.addView(ok);
		setContentView(root);
	}

	private void onScanned(String uid) {
		if (TextUtils.isEmpty(uid)) {
			ToastUtils.showLongToast("未识别到二维码");
			return;
		}
		finish();
		if (!UserLoginManager.getInstance().isLogin()) {
			ToastUtils.showLongToast("请先登录");
			LoginManager.getInstance().loginByAccount(10);
			return;
		}
		MakeSureLoginCarPage page = new MakeSureLoginCarPage();
		page.getPageData().setUid(uid);
		PageManager.go(page);
	}
}
