/*
 * Connects to the first attached USB accessory and runs an AccessoryChannel over it, reporting the
 * outcome to a ManagerListener. start registers a detach receiver and then either opens the
 * accessory at once or registers a permission receiver and asks the system; the answer continues
 * in PermissionReceiver. Every failure path and the channel's onStopped unregister the receivers
 * through releaseReceivers. onFailed is reported when no channel was opened, and onDisconnected
 * after a channel stops.
 */
package com.ellaza.android.aoa;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

@SuppressLint("InlinedApi")
public class AoaAccessoryManager {

    public interface ManagerListener {
        void onConnected();

        void onDisconnected();

        void onFailed();
    }

    private final String permissionAction = "com.ellaza.android.aoa.accessory";

    private UsbManager usbManager;
    private AccessoryStream stream;
    private DetachReceiver detachReceiver;
    private PermissionReceiver permissionReceiver;
    private ManagerListener listener;

    AoaAccessoryManager(ManagerListener listener) {
        this.listener = listener;
    }

    public void start() {
        Context context = GlobalUtil.getContext();
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbAccessory[] accessories = usbManager.getAccessoryList();
        // A null list means nothing is attached, and only the first accessory is ever used.
        UsbAccessory accessory = (accessories == null ? null : accessories[0]);
        if (accessory != null) {
            detachReceiver = new DetachReceiver();
            IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
            // Registered before asking for permission, so a detach while the prompt is open still
            // reaches stopStream.
            context.registerReceiver(detachReceiver, filter);
            if (usbManager.hasPermission(accessory)) {
                openStream(accessory);
            } else {
                permissionReceiver = new PermissionReceiver();
                PendingIntent pendingIntent =
                        PendingIntent.getBroadcast(context, 0, new Intent(permissionAction), 0);
                IntentFilter permissionFilter = new IntentFilter(permissionAction);
                context.registerReceiver(permissionReceiver, permissionFilter);
                usbManager.requestPermission(accessory, pendingIntent);
            }
        } else {
            releaseReceivers();
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * With an open channel, stopping it leads to onStopped, which releases the receivers and
     * reports onDisconnected. With no channel yet, for example while permission is pending, the
     * detach counts as a failure.
     */
    private void stopStream() {
        if (stream != null) {
            stream.stop();
        } else {
            releaseReceivers();
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    private void openStream(UsbAccessory usbAccessory) {
        // openAccessory returns null when the accessory cannot be opened, and that is reported as
        // onFailed.
        ParcelFileDescriptor descriptor = usbManager.openAccessory(usbAccessory);
        if (descriptor != null) {
            stream = new AccessoryChannel(descriptor, new AccessoryChannel.ChannelCallback() {
                @Override
                public void onStarted() {
                    if (listener != null) {
                        listener.onConnected();
                    }
                }

                @Override
                public void onStopped() {
                    // Can run on the channel's writer thread, so the receivers may be unregistered
                    // and the listener called off the main thread.
                    releaseReceivers();
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                }
            });
            stream.start();
        } else {
            releaseReceivers();
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    /**
     * Fields are cleared after unregistering, so a second call skips receivers that are already
     * gone. Android throws IllegalArgumentException when an unregistered receiver is unregistered
     * again.
     */
    private void releaseReceivers() {
        if (detachReceiver != null) {
            GlobalUtil.getContext().unregisterReceiver(detachReceiver);
            detachReceiver = null;
        }

        if (permissionReceiver != null) {
            GlobalUtil.getContext().unregisterReceiver(permissionReceiver);
            permissionReceiver = null;
        }
    }

    private class PermissionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Broadcasts with any other action are ignored.
            if (permissionAction.equals(action)) {
                UsbAccessory usbAccessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                // Defaults to false, so a broadcast without the extra counts as a refusal.
                boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (permission && usbAccessory != null) {
                    openStream(usbAccessory);
                } else {
                    releaseReceivers();
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            }
        }
    }

    private class DetachReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopStream();
        }
    }
}
