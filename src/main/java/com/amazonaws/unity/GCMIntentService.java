/*
 * Builds a notification from the title, message and ticker text that the receiver saved in default
 * preferences, then posts it under a fixed ID so that tapping it opens the app's launcher
 * activity. The work sits in a try whose finally releases the receiver's wake lock, so the lock is
 * released even if building or posting throws.
 */
package com.amazonaws.unity;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

/**
 * Started by GCMBroadcastReceiver with a wake lock held. Shows the push message that the receiver
 * saved in default preferences, then releases the wake lock.
 */
public class GCMIntentService extends IntentService {

	/**
	 * Fixed ID: each push replaces the one before it instead of stacking. The tests read the
	 * notification back by this ID.
	 */
	static final int NOTIFICATION_ID = 2;

	public GCMIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			String channelId = "Push_" + getPackageName();
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Notification channels exist only from API 26 (O); older versions ignore the channel
			// ID given to the builder.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				manager.createNotificationChannel(new NotificationChannel(channelId, "Push", NotificationManager.IMPORTANCE_HIGH));
			}
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// getIdentifier returns 0 when no drawable named small_icon exists.
			int icon = getResources().getIdentifier("small_icon", "drawable", getPackageName());
			manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, channelId)
					.setSmallIcon(icon)
					.setContentTitle(preferences.getString("title", ""))
					.setContentText(preferences.getString("message", ""))
					.setTicker(preferences.getString("tickerText", ""))
					.setContentIntent(contentIntent)
					.setAutoCancel(true)
					.build());
		} finally {
			// Must run even on failure. Otherwise the wake lock taken by GCMBroadcastReceiver
			// would stay held.
			GCMBroadcastReceiver.completeWakefulIntent(intent);
		}
	}
}
