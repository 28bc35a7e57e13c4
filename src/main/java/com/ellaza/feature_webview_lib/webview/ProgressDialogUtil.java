/*
 * Keeps one shared ProgressDialog in a static field and shows or hides it for a given context.
 * Each show method reuses the dialog when isDialogContext finds it was built on the same context;
 * otherwise it builds a new one, so a variant's setup (message, cancel listener) applies only when
 * it builds. Hiding acts on whatever dialog is current, whatever context is passed.
 */
package com.ellaza.feature_webview_lib.webview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

public class ProgressDialogUtil {
    /**
     * Shared by every caller and method; only one progress dialog exists at a time.
     */
    private static ProgressDialog dialog = null;

    public ProgressDialogUtil() {
    }

    public static void showProgressForDuration(final Context context, long durationMillis) {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, normally the main thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                ProgressDialogUtil.showProgress(context, false);
            }
        };
        showProgress(context, true);
        // When the delay ends, the handler hides the current shared dialog, even if another caller
        // showed it in the meantime.
        handler.sendEmptyMessageDelayed(0, durationMillis);
    }

    public static void showProgress(Context context, boolean show) {
        if (show) {
            // Short-circuiting means isDialogContext only runs with a non-null dialog. A null
            // context with no reusable dialog shows nothing.
            if (dialog == null || !isDialogContext(context)) {
                if (context == null) {
                    return;
                }

                dialog = new ProgressDialog(context);
                dialog.setIndeterminate(true);
                dialog.setMessage("操作执行中，请等待...");
                dialog.setCancelable(true);
            }

            if (!dialog.isShowing()) {
                try {
                    // Exceptions from show, such as the owning window already being gone, are
                    // swallowed.
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        } else if (dialog != null && dialog.isShowing()) {
            try {
                // cancel also fires any OnCancelListener, unlike the dismiss used in
                // showProgressWithMessageRes.
                dialog.cancel();
            } catch (Exception e) {
                return;
            }
        }

    }

    public static void showProgressWithCancel(Context context, boolean show, DialogInterface.OnCancelListener listener) {
        if (show) {
            if (dialog == null || !isDialogContext(context)) {
                if (context == null) {
                    return;
                }

                dialog = new ProgressDialog(context);
                dialog.setIndeterminate(true);
                dialog.setMessage("操作执行中，请等待...");
                dialog.setCancelable(true);
                // The listener is attached only when a new dialog is built; to change it on a
                // reused dialog, use setCancelListener.
                dialog.setOnCancelListener(listener);
            }

            if (!dialog.isShowing()) {
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        } else if (dialog != null && dialog.isShowing()) {
            try {
                dialog.cancel();
            } catch (Exception e) {
            }
        }

    }

    public static void showProgressWithMessageRes(Context context, boolean show, int messageRes) {
        if (show) {
            if (dialog == null || !isDialogContext(context)) {
                if (context == null) {
                    return;
                }

                dialog = new ProgressDialog(context);
                // The message is resolved only when building, so a reused dialog keeps its earlier
                // text.
                dialog.setMessage(context.getString(messageRes));
                dialog.setIndeterminate(true);
                dialog.setCancelable(true);
            }

            if (!dialog.isShowing()) {
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        } else if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

    }

    private static boolean isDialogContext(Context context) {
        // Unwraps ContextWrapper layers until one equals the given context. A ProgressDialog
        // usually wraps its Activity in a theme wrapper, so this returns true for that Activity.
        Context c = dialog.getContext();
        while (c instanceof ContextWrapper && !c.equals(context)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c != null && c.equals(context);
    }

    public static void setCancelListener(DialogInterface.OnCancelListener listener) {
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
        }

    }

    /**
     * Though an instance method, it returns the static shared dialog, creating a bare one with no
     * message or settings if none exists.
     */
    public ProgressDialog getDialog(Context context) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
        }

        return dialog;
    }
}
