package com.ellaza.android.util.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;

/**
 * The dialog that asks before the AR navigation ends.
 */
public class BackDialog {
    private final boolean cancelable;
    private AlertDialog dialog;
    private Listener.SuccinctListener dismissListener;

    public BackDialog(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** Its listener hears when the AR navigation is left from it. */
    public void setDismissListener(Listener.SuccinctListener listener) {
        dismissListener = listener;
    }

    public void show() {
        dialog = new AlertDialog.Builder(GlobalUtil.getMainActivity()).setMessage("确定退出AR导航吗？")
                .setCancelable(cancelable)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (dismissListener != null) {
                            dismissListener.onEvent();
                        }
                        NaviStatusController.InstanceHolder.INSTANCE.exitOrFinishSafe(false);
                    }
                })
                .setNegativeButton("继续", null).create();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }
}
