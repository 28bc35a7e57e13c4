/*
 * Posts and cancels the app's status-bar notifications for data download, location messages from
 * WeChat, destinations sent to the car, and app update progress, all through one lazily created
 * holder of the NotificationManager. Each kind has a fixed id, so showing one replaces the earlier
 * notification of that kind, and the matching cancel method removes it. Tapping a notification
 * opens MainActivity with an extra naming its kind. The update notification keeps state:
 * showUpdateNotification must run first, and then updateDownloadProgress and
 * showUpdateDoneNotification edit and repost that same object.
 */
package com.ellaza.android.manager.datastore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.mapdal.ResourceManager;
import com.ellaza.navipreview.R;

public class NotificationHelper {
	
	public static final String DATASTORE_NOTIFY_EXTRA = "datastore_notify";
	/**
	 * The ids are distinct, so the four kinds never replace each other. This one is private, so
	 * outside code removes it only through cancelDataStoreNotification.
	 */
	private static final int DATASTORE_NOTIFY_ID = 1048594;
	public static final String WECHAT_MESSAGE_EXTRA = "wechat_message";
	public static final String SEND_TO_CAR_MESSAGE_EXTRA = "send_2_car_message";
	public static final String UPDATE_NEW_VERSION_EXTRA = "update_new_version";
	public static final int WECHAT_NOTIFY_ID = 1048595;
	public static final int SEND_TO_CAR_NOTIFY_ID = 1048596;
	public static final int UPDATE_NOTIFY_ID = 1048597;

	/**
	 * Channel ids and names are read once from string resources when the single instance is built.
	 * On Android 8.0 and later, the WeChat and send-to-car notifications are filed under these
	 * channels.
	 */
	String sendToCarChannelId = ResourceManager.getString(R.string.send_to_car_channel_id);
	String sendToCarChannelName = ResourceManager.getString(R.string.send_to_car_chanel_name);
	String wechatChannelId = ResourceManager.getString(R.string.send_wechat_channel_id);
	String wechatChannelName = ResourceManager.getString(R.string.send_wechat_chanel_name);
	private static NotificationHelper instance;
	/**
	 * Kept between calls so that progress and completion updates edit the notification posted by
	 * showUpdateNotification. It is null until that method first runs.
	 */
	private Notification updateNotification;
	private Notification dataStoreNotification;
	private NotificationManager notificationManager;
	
	private NotificationHelper(){
		notificationManager = (NotificationManager) GlobalUtil.getContext().getSystemService(
				Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * Creates the instance on the first call. The constructor reads the system service through
	 * GlobalUtil's context, so that context must already be set.
	 */
	public static NotificationHelper getInstance(){
		if (instance==null) {
			instance = new NotificationHelper();
		}
		return instance;
	}
	
	private static Intent createLauncherIntent(ComponentName component) {
		return createLauncherIntentWithFlags(component,
				Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	private static Intent createLauncherIntentWithFlags(ComponentName component, int flags) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(component);
		intent.setFlags(flags);
		return intent;
	}
	/**
	 * 创建dataStore下载通知
	 */
	public void showDataStoreNotification(){
		// Built once and then reused; each call posts it under its own id.
		if (dataStoreNotification==null) {
			final CharSequence dondeText = "导航犬数据下载提示";
			dataStoreNotification = new Notification(R.drawable.icon, dondeText,
					System.currentTimeMillis());
			// The intent uses MainActivity's current instance as its context, while the pending
			// intent uses the application context. The extra stores its own name as its value.
			Intent intent = new Intent(MainActivity.getInstance(), MainActivity.class);
			intent.putExtra(DATASTORE_NOTIFY_EXTRA, DATASTORE_NOTIFY_EXTRA);
			// Request code 0 with FLAG_UPDATE_CURRENT keeps one pending intent for this
			// notification and refreshes its extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(GlobalUtil.getContext(),
					0, intent, android.app.PendingIntent.FLAG_UPDATE_CURRENT);
			dataStoreNotification.contentIntent = pendingIntent;
			dataStoreNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		}
		notificationManager.notify(DATASTORE_NOTIFY_ID, dataStoreNotification);
	}
	
	public void showWechatNotification(Context context, String jsonParam, final String res) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(NotificationHelper.WECHAT_MESSAGE_EXTRA, jsonParam);
		// Intents for MainActivity match regardless of extras, so each notification here uses its
		// own id as request code to keep its own pending intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, WECHAT_NOTIFY_ID, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// From Android 8.0 a notification needs a channel. Creating it on every call is allowed,
		// because re-creating an existing channel id does not reset the user's settings for it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			String titleString = "来自微信的位置消息";
			final String name = wechatChannelName;
			final String id = wechatChannelId;
			final int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(id, name, importance);
			channel.setShowBadge(false);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			notificationManager.createNotificationChannel(channel);
			Notification.Builder builder = new Notification.Builder(context);
			builder.setChannelId(id);
			builder.setSmallIcon(R.drawable.icon).setContentTitle(titleString)
					.setContentText("导航去" + res).setContentIntent(pendingIntent).setAutoCancel(true)
					.setWhen(System.currentTimeMillis());
			// getNotification builds the same Notification as build(). Both branches post under
			// WECHAT_NOTIFY_ID, so a newer WeChat message replaces the older one.
			Notification notification = builder.getNotification();
			notificationManager.notify(WECHAT_NOTIFY_ID, notification);
		}else{
			CharSequence titleString = "来自微信的位置消息";
			Notification notification = new Notification(R.drawable.icon, titleString,                                                                 
					System.currentTimeMillis());
			notification.contentIntent = pendingIntent;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.lay_wechat_notification);
			notification.contentView = views;
			notification.contentView.setTextViewText(R.id.wechat_notification_title, titleString);
			notification.contentView.setTextViewText(R.id.wechat_notification_content, "导航去" + res);
			notificationManager.notify(WECHAT_NOTIFY_ID, notification);
		}
		
	}
	
	public void cancelWechatNotification(){
		notificationManager.cancel(WECHAT_NOTIFY_ID);
	}
	
	public void showSendToCarNotification(Context context, Poi poi){
		Intent intent = new Intent(context, MainActivity.class);
		// Passing a Poi to putExtra means Poi is Parcelable or Serializable. poi must not be null,
		// because its name is used in the text.
		intent.putExtra(NotificationHelper.SEND_TO_CAR_MESSAGE_EXTRA, poi);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, SEND_TO_CAR_NOTIFY_ID, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		// Unlike the WeChat notification, this one sets no auto-cancel in either branch, so it
		// stays after a tap until cancelSendToCarNotification removes it. It also plays the
		// default sound.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			final String name = sendToCarChannelName;
			final String id = sendToCarChannelId;
			final int importance = NotificationManager.IMPORTANCE_DEFAULT;

			NotificationChannel channel = new NotificationChannel(id, name, importance);
			channel.setShowBadge(false);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			notificationManager.createNotificationChannel(channel);
			
			Notification.Builder builder = new Notification.Builder(context);
			builder.setChannelId(id);
			builder.setSmallIcon(R.drawable.icon).setContentTitle(ResourceManager.getString(com.ellaza.enavi.ar.R.string.app_name))
				.setContentText("收到目的地\"" + poi.getName() + "\",点击规划路线").setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_SOUND);
			Notification notification = builder.getNotification();
			notification.defaults = Notification.DEFAULT_SOUND;
			notificationManager.notify(SEND_TO_CAR_NOTIFY_ID, notification);
		}else{
			// Before 8.0 the support-library builder gives the same title, text and sound without
			// a channel.
			String appName = context.getResources().getString(com.ellaza.enavi.ar.R.string.app_name);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.icon).setContentTitle(appName)
				.setContentText("收到目的地\"" + poi.getName() + "\",点击规划路线").setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_SOUND);
			notificationManager.notify(NotificationHelper.SEND_TO_CAR_NOTIFY_ID, builder.build());
		}

	}
	
	public void cancelSendToCarNotification(){
		notificationManager.cancel(SEND_TO_CAR_NOTIFY_ID);
	}
	
	public void showUpdateNotification(Context context){
		// Each call replaces the stored notification with a fresh one in the update layout,
		// dropping any earlier progress or tap intent.
		updateNotification = new Notification(R.drawable.icon, "", System.currentTimeMillis());
		RemoteViews updateView = new RemoteViews(context.getPackageName(),
				R.layout.lay_update_apk_notification);
		updateView.setImageViewResource(R.id.update_apk_notification_icon, R.drawable.icon);
		updateNotification.contentView = updateView;
		updateNotification.defaults = Notification.DEFAULT_SOUND;
		// Plain assignment leaves FLAG_ONLY_ALERT_ONCE as the only flag. The default sound
		// therefore plays on the first post but not on the reposts from updateDownloadProgress,
		// and the notification is not auto-cancelled.
		updateNotification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
		notificationManager.notify(UPDATE_NOTIFY_ID, updateNotification);
	}
	
	public void updateDownloadProgress(int progress){
		// Only even percentages are reposted, which halves the updates sent to the system. For
		// example, 37 is skipped, while 38 shows "38%" and fills the bar to 38 of 100. This throws
		// NullPointerException if showUpdateNotification has not run.
		if (progress % 2 == 0) {
			updateNotification.contentView
					.setTextViewText(R.id.tv_download_progress, progress + "%");
			updateNotification.contentView.setProgressBar(R.id.tv_download_progressBar,
					100, progress, false);
			notificationManager.notify(UPDATE_NOTIFY_ID, updateNotification);
		}
		
	}
	
	public void showUpdateDoneNotification(Context context, String result){
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(NotificationHelper.UPDATE_NEW_VERSION_EXTRA, result);
		// FLAG_CANCEL_CURRENT with the update id as request code makes a tap deliver this call's
		// result string rather than an older one.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, UPDATE_NOTIFY_ID, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		String appName = context.getResources().getString(com.ellaza.enavi.ar.R.string.app_name);
		updateNotification.contentIntent = pendingIntent;
		// Hides the percentage text and the bar and shows the done view in the same layout. It
		// then reposts under UPDATE_NOTIFY_ID so it replaces the progress notification, which
		// needs showUpdateNotification to have run first.
		updateNotification.contentView.setViewVisibility(R.id.tv_download_progressBar,
				View.GONE);
		updateNotification.contentView
				.setViewVisibility(R.id.tv_download_progress, View.GONE);
		updateNotification.contentView.setViewVisibility(R.id.tv_download_ok, View.VISIBLE);
		updateNotification.contentView.setTextViewText(R.id.tv_download_title, appName);
		notificationManager.notify(UPDATE_NOTIFY_ID, updateNotification);
		Log.i(LogTag.UPDATE_APK, "通知栏更新完成--------->");
	}
	
	public void cancelUpdateNotification(){
		notificationManager.cancel(UPDATE_NOTIFY_ID);
	}
	
	public void cancelDataStoreNotification(){
		notificationManager.cancel(DATASTORE_NOTIFY_ID);
	}
}
