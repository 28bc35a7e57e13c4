package com.ellaza.android.viewer.user;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.util.HttpHandlers;

/**
 * UserFeedPage: sends the user's feedback and contact to the service.
 */
public class UserFeedViewer extends UserFormViewer {
	private EditText feedback;
	private EditText contact;

	@Override
	protected String getTitle() {
		return "意见反馈";
	}

	@Override
	protected void onBuild() {
		feedback = addInput("请输入您的意见或建议", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		feedback.setSingleLine(false);
		feedback.setMinLines(4);
		contact = addInput("联系方式（选填）", InputType.TYPE_CLASS_TEXT);
		addButton("提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(text(feedback))) {
					toast("请输入反馈内容");
					return;
				}
				HttpHandler handler = HttpHandlers.create();
				handler.setRequest("https://sso-service.example/ssoapi/feedback", HttpHandler.HttpRequestType.POST);
				handler.addParam("content", text(feedback));
				handler.addParam("contact", text(contact));
				handler.setCacheEnabled(false);
				handler.execute();
				toast("感谢您的反馈");
				PageManager.back();
			}
		});
	}
}
