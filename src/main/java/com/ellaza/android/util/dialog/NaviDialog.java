package com.ellaza.android.util.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import com.ellaza.android.controller.NaviStatusController;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * The dialog that asks before a navigation ends.
 */
public class NaviDialog {
    private final boolean cancelable;
    private AlertDialog dialog;
    private boolean locked;

    public NaviDialog(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** Asks whether to end the navigation; yes ends it as the user's exit. */
    public void show() {
        dialog = new AlertDialog.Builder(GlobalUtil.getMainActivity()).setMessage("确定退出导航吗？")
                .setCancelable(cancelable)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        locked = true;
                        NaviStatusController.InstanceHolder.INSTANCE.exitOrFinishSafe(false);
                        locked = false;
                    }
                })
                .setNegativeButton("继续导航", null).create();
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

    /** True while the navigation is being ended from the dialog. */
    public boolean isLocked() {
        return locked;
    }
}
