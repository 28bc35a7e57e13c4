package com.ellaza.android.util.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * The prompt to turn the GPS on.
 */
public class DialogHelper {
    /** Asks to turn the GPS on, and opens the location settings if the user agrees. */
    public void show() {
        final Activity activity = GlobalUtil.getMainActivity();
        new AlertDialog.Builder(activity).setMessage("GPS未开启，是否去设置？")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
