package com.ellaza.android.util.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/** Asks before a download over the mobile network; the listener hears the user's yes. */
public class NetDialogHelper {

	public interface OnConfirmListener {
		void onConfirm();
	}

	private OnConfirmListener onConfirmListener;

	public void setOnConfirmListener(OnConfirmListener l) {
		onConfirmListener = l;
	}

	public void show() {
		new AlertDialog.Builder(GlobalUtil.getMainActivity())
				.setMessage("当前为移动网络，下载将消耗流量，是否继续？")
				.setNegativeButton("取消", null)
				.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (onConfirmListener != null) {
							onConfirmListener.onConfirm();
						}
					}
				}).show();
	}
}
