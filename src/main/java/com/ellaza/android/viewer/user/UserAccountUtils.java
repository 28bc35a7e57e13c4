package com.ellaza.android.viewer.user;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Helpers of the account pages.
 */
public class UserAccountUtils {

	/**
	 * 60 s count-down on the "get code" button: disabled and counting while it runs.
	 */
	public static class UserCountDownTimer extends CountDownTimer {
		private final TextView button;
		private final String label;
		private boolean requesting;

		public UserCountDownTimer(TextView button) {
			super(60000, 1000);
			this.button = button;
			this.label = button.getText().toString();
		}

		public boolean isRequesting() {
			return requesting;
		}

		public void setRequesting(boolean requesting) {
			this.requesting = requesting;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			button.setEnabled(false);
			button.setText((millisUntilFinished / 1000) + "秒后重发");
		}

		@Override
		public void onFinish() {
			requesting = false;
			button.setEnabled(true);
			button.setText(label);
		}
	}
}
