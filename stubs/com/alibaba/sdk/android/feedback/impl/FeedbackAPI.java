// Stand-in for the Alibaba user-feedback SDK: it has no feedback screen here, so opening it only logs.
package com.alibaba.sdk.android.feedback.impl;

public class FeedbackAPI {
	public static void openFeedbackActivity() {
		System.out.println("FeedbackAPI: feedback screen not available");
	}
}
