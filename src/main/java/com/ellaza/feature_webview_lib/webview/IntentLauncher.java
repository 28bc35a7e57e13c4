/*
 * Builds an Android Intent for viewing a URI, dialing a number or sending email, and starts it
 * from the held Context, reporting failure with a toast or a listener. buildIntent and
 * setFailListener return this, so calls chain, e.g. new
 * IntentLauncher(ctx).buildIntent(ACTION_DIAL, "123").start(). start and startForResult do nothing
 * while the context or the intent is null.
 */
package com.ellaza.feature_webview_lib.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class IntentLauncher {
    /**
     * These codes choose the branch in buildIntent; they are not Android action strings.
     */
    public static final int ACTION_VIEW = 4096;
    public static final int ACTION_DIAL = 4097;
    public static final int ACTION_EMAIL = 4098;
    private IntentLauncher.IntentFailListener listener;
    private Context context;
    private Intent intent;
    /**
     * Stays 0 unless the three-argument constructor is used.
     */
    private int requestCode;

    public IntentLauncher(Context context) {
        this.context = context;
    }

    public IntentLauncher(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public IntentLauncher(Context context, Intent intent, int requestCode) {
        this(context, intent);
        this.requestCode = requestCode;
    }

    /**
     * args[0] is required for every action, and ACTION_EMAIL also needs args[1]. An unknown action
     * leaves the current intent unchanged.
     */
    public IntentLauncher buildIntent(int action, String... args) {
        switch(action) {
            case ACTION_VIEW:
                Uri viewUri = Uri.parse(args[0]);
                this.intent = new Intent(Intent.ACTION_VIEW, viewUri);
                break;
            case ACTION_DIAL:
                Uri telUri = Uri.parse(String.format("tel:%s", args[0]));
                this.intent = new Intent(Intent.ACTION_DIAL, telUri);
                break;
            case ACTION_EMAIL:
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // args[0] is the MIME type and args[1] the single recipient address.
                sendIntent.setType(args[0]);
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{args[1]});
                // Wrapped in a chooser with an empty title, so the user picks the sending app.
                this.intent = Intent.createChooser(sendIntent, "");
        }

        return this;
    }

    public void start() {
        if (this.context != null && this.intent != null) {
            try {
                // A failure here, such as no app handling the intent, shows the toast; the fail
                // listener is used only by startForResult.
                this.context.startActivity(this.intent);
            } catch (Exception e) {
                Toast.makeText(this.context, "请确认您的设备不支持此功能", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    public void startForResult() {
        if (this.context != null && this.intent != null) {
            try {
                // A context that is not an Activity starts nothing and reports nothing.
                if (this.context instanceof Activity) {
                    ((Activity)this.context).startActivityForResult(this.intent, this.requestCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A registered listener replaces the toast.
                if (this.listener != null) {
                    this.listener.onFail();
                } else {
                    Toast.makeText(this.context, "请确认您的设备不支持此功能", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public IntentLauncher setFailListener(IntentLauncher.IntentFailListener listener) {
        this.listener = listener;
        return this;
    }

    public interface IntentFailListener {
        void onFail();
    }
}
