/*
 * Bridges a Unity game to Android local notifications through one shared instance from instance().
 * Unity calls it to set the activity, context, package name, game name and notification count, and
 * to schedule alarms that fire NotificationPublisher broadcasts. State sits in static fields and
 * in default SharedPreferences keys shared with the receiver, such as "NotificationText",
 * "GeneralLength" and "Clicked_LocalNotification_Id". setActivity must run before setContext and
 * the other methods that use activity. setContext must run before
 * checkAnyNewLocalNotificationClicked or cancelNotificationFromUnity1. Results return to Unity
 * through sendTheDataAsString.
 */
package com.pelmenix.nativeLocalNotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

public class NativeNotification {
	
	
	/**
	 * Used for preferences, intents and the alarm service by most methods, so it must be set
	 * before them.
	 */
	static Activity activity;
	/**
	 * NotificationPublisher reads this directly to forward clicks, so it stays null until
	 * instance() is first called.
	 */
	static NativeNotification INSTANCE = null;
	static Context context;
	
		
	/**
	 * Stored by checkAnyNewLocalNotificationClicked so that NotificationPublisher can send a later
	 * click to the same Unity object and method.
	 */
	public static String checkLocalNotifiationGameObjectName;
	public static String checkLocalNotificationMethodName;
	
	/**
	 * Request code of the alarm PendingIntent: scheduling again with the same ID yields an equal
	 * PendingIntent and replaces the earlier alarm.
	 */
	public static int ID = 0;
	public String conTxt;

	/**
	 * Number of notification ids, counted from 1000, that cancelNotification removes, and the seed
	 * for "GeneralLength" when that key is 0.
	 */
	public static int generalNotificationLength = 0;


	public static String packageName = "";

	public static String GameName = "";


	
	public void setActivity(Activity newActivity) {
		activity = newActivity;
	}

	/**
	 * Lazily creates the instance on first call; every later call returns that same object.
	 */
	public static NativeNotification instance() {
		if (INSTANCE == null) {
			INSTANCE = new NativeNotification();
		}
		return INSTANCE;
	}

	public void setPackageName(String newPackageName) {
		packageName = newPackageName;
		SharedPreferences mapprefs = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = mapprefs.edit();
		editor.putString("packageName", packageName);
		editor.commit();        
	}

	public void setContext(Context newContext) {

		context = newContext;

		Resources res = context.getResources();
		// Looks up the drawable "small_icon" by name; getIdentifier yields 0 when no such resource
		// exists, and getNotification uses this value.
		icon = res.getIdentifier("small_icon", "drawable", context.getPackageName());
		
		// Clears any shown notifications at start-up and reports the stored count to Unity.
		cancelNotification(context);
	}
	
	public void setTheGameName(String Name) {
		GameName = Name;
		
		SharedPreferences mapprefs = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = mapprefs.edit();
		editor.putString("gameName", GameName);
		editor.commit();
	}
	
	public void checkAnyNewLocalNotificationClicked(String gameObjectName, String methodName) {
		checkLocalNotifiationGameObjectName = gameObjectName;
		checkLocalNotificationMethodName = methodName;
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String clickedData  = pref.getString("Clicked_LocalNotification_Id", "");
		// An empty value means no click is pending. The key is removed either way, so each stored
		// click reaches Unity at most once.
		if (clickedData != null && clickedData.length() > 0) {
			sendTheDataAsString(gameObjectName, methodName, clickedData);
		}
		SharedPreferences.Editor editor = pref.edit();
		editor.remove("Clicked_LocalNotification_Id");
		editor.commit();
	}
	
	public void cancelNotificationFromUnity1() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1000);
        notificationManager.cancel(1001);
        notificationManager.cancel(1002);
        notificationManager.cancel(1003);
        // cancelAll also removes every other notification this app has posted, not only the four
        // fixed ids.
        notificationManager.cancelAll();
    }
	
	/**
     * Cancels the scheduled local notifications and resets the stored notification text.
     */
	public void cancelNotificationFromUnity() {
		
		
		// The component and action must equal scheduleNotification's so getBroadcast returns
		// matching PendingIntents; extras play no part in that match. Only request codes 0, 1 and
		// 1000 to 1049 are cancelled.
		Intent notificationIntent = new Intent(activity, NotificationPublisher.class);
		notificationIntent.setAction("com.pelmenix.nativeLocalNotification.NATIVENOTIFICATION");
		PendingIntent		 pendingIntent			= PendingIntent.getBroadcast(activity, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager 		 firstAlarmManager      = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		firstAlarmManager.cancel(pendingIntent);
		
		pendingIntent			= PendingIntent.getBroadcast(activity, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		firstAlarmManager.cancel(pendingIntent);
		
		
		for (int i = 1000; i < 1050; i++) {
			 pendingIntent			= PendingIntent.getBroadcast(activity, i, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			firstAlarmManager.cancel(pendingIntent);
		}
		
		SharedPreferences mapprefs = PreferenceManager.getDefaultSharedPreferences(activity);
		 SharedPreferences.Editor editor = mapprefs.edit();		
		editor.putString("NotificationText", "");
		editor.commit();	
		
		// 0 means the counter is unset or has run down, so it is reseeded from
		// generalNotificationLength before being reported.
		int lengthNoti = mapprefs.getInt("GeneralLength", 0);
		
		if (lengthNoti == 0) {
			lengthNoti = generalNotificationLength;
			SharedPreferences.Editor lengthEditor           = mapprefs.edit();
			lengthEditor.putInt("GeneralLength", lengthNoti);
			lengthEditor.commit();
		}				
	
		if (context != null) {
			cancelNotification(context);
		}
			
		sendTheDataAsString("LocalNotification", "checkGeneralLength", String.valueOf(lengthNoti));

		
	}
	
	public void setGeneralNotifiactionLength(String lengthValue) {
	  // Throws NumberFormatException for non-numeric input, before any state changes.
	  int length = Integer.parseInt(lengthValue);
	  generalNotificationLength = length;
	  
	  SharedPreferences mapprefs = PreferenceManager.getDefaultSharedPreferences(activity);
	  SharedPreferences.Editor editor = mapprefs.edit();		
	  // Drops any collected message text and pending click, so the next notification starts a
	  // fresh group.
	  editor.putString("NotificationText", "");
	  editor.putString("Clicked_LocalNotification_Id", "");
	  editor.commit();
	  
	  
	  int lengthNoti = mapprefs.getInt("GeneralLength", 0);
		
		if (lengthNoti == 0) {
			lengthNoti = generalNotificationLength;
			SharedPreferences.Editor lengthEditor           = mapprefs.edit();
			lengthEditor.putInt("GeneralLength", lengthNoti);
			lengthEditor.commit();
		}		
		sendTheDataAsString("LocalNotification", "checkGeneralLength", String.valueOf(lengthNoti));
	 }
	
	
	 /**
	  * delay is in milliseconds from now. notificationId must parse as an int because it becomes
	  * both the alarm request code and, in NotificationPublisher, a PendingIntent request code.
	  */
	 public void intializeTheNotifications(String notificationId,double delay,String notificationText,String notificationTitle) {
	  ID = Integer.parseInt(notificationId);
	  NotificationPublisher.NOTIFICATION_ID = notificationId;
	  NotificationPublisher.CLEARNOTIFICATION_ID = notificationId;
	  
	  conTxt = notificationText;
	  // getNotification runs before scheduleNotification because the built notification rides
	  // inside the alarm intent.
	  scheduleNotification(getNotification(notificationText,notificationTitle), delay);
	 }
      
	 
	 private void scheduleNotification(Notification notification, double delay) {
		 Intent notificationIntent = new Intent(activity, NotificationPublisher.class);
		 notificationIntent.setAction("com.pelmenix.nativeLocalNotification.NATIVENOTIFICATION");
		 notificationIntent.putExtra("Action1", "Btn1");
		 notificationIntent.putExtra("content", conTxt);
		 // The receiver takes this notification back out under the same key in NOTIFICATION.
		 notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);

		 PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		 // The double is truncated after adding; for example, delay 60000.7 schedules about one
		 // minute ahead, dropping the fraction.
		 long futureInMillis = (long)(System.currentTimeMillis() + delay);
		 AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
		 // From API 19, plain set() may be deferred, so setExact is used. If it throws, a message
		 // is printed and the alarm is set with set() instead.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		  try {
			  alarmManager.setExact(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
		  } catch (Exception e) {
			  System.out.println("Exception:"+e.getMessage());
			  alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
		  }     
		 } else {
		  alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis,pendingIntent);
		 }
	 }
	 
	 
	 /**
	  * Removes ids 1 and 2 and then 1000 upward; for example, generalNotificationLength 3 cancels
	  * 1000, 1001 and 1002. NotificationPublisher posts under id 1.
	  */
	 public void cancelNotification(Context ctx) {

			int notifyId = 1;
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
			nMgr.cancel(notifyId);

			nMgr.cancel(2);
			
			for (int i =0; i < generalNotificationLength; i++) {
				nMgr.cancel(1000+i);
			}
			
			// Reads preferences through activity, so setActivity must already have run even when
			// ctx is given.
			SharedPreferences mapprefs = PreferenceManager.getDefaultSharedPreferences(activity);
			 SharedPreferences.Editor editor = mapprefs.edit();		
			editor.putString("NotificationText", "");
			editor.commit();	
			
			int lengthNoti = mapprefs.getInt("GeneralLength", 0);
			
			if (lengthNoti == 0) {
				lengthNoti = generalNotificationLength;
				SharedPreferences.Editor lengthEditor           = mapprefs.edit();
				lengthEditor.putInt("GeneralLength", lengthNoti);
				lengthEditor.commit();
			}		
			sendTheDataAsString("LocalNotification", "checkGeneralLength", String.valueOf(lengthNoti));

		}

	 /**
	  * Resolved in setContext; it stays 0 until then.
	  */
	 int icon;
	 private Notification getNotification(String content,String titleTxt) {
		 int requestCode = 0;
		 // Tapping reopens UnityPlayerNativeActivity through a back stack; the intent carries the
		 // same "Action1" extra as the alarm.
		 Intent resultIntent = new Intent(activity, UnityPlayerNativeActivity.class);
		 resultIntent.putExtra("Action1", "Btn1");
		 TaskStackBuilder stackBuilder = TaskStackBuilder.create(activity);
		 stackBuilder.addNextIntent(resultIntent);
		 PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);


		 Intent notificationIntent = new Intent(activity, NotificationPublisher.class);
		 // This delete intent uses a different action from the alarm intent, so it is a separate
		 // PendingIntent even though it shares request code ID.
		 notificationIntent.setAction("com.pelmenix.nativeLocalNotification.NATIVENOTIFICATIONCLEAR");
		 notificationIntent.putExtra("Action1", "Btn1");
		 notificationIntent.putExtra("content", content);
		 // The extra's key is the current CLEARNOTIFICATION_ID string set just before in
		 // intializeTheNotifications.
		 notificationIntent.putExtra(NotificationPublisher.CLEARNOTIFICATION_ID, 1);

		 PendingIntent  pendingIntentClear = PendingIntent.getBroadcast(activity, ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		return new NotificationCompat.Builder(activity)
		 .setSmallIcon(icon)
		 .setAutoCancel(true)
		 .setContentIntent(resultPendingIntent)
		 .setDeleteIntent(pendingIntentClear)
		 .setContentTitle(titleTxt)
		 .setGroup(GameName)
		 .setTicker(titleTxt)
		 .setGroupSummary(true)
		 .setContentText(content).build();
		
	}

	 public void sendTheDataAsString(String gameObjectName,String methodName,String data){
		 // Every result to Unity, including each checkGeneralLength report, goes through this
		 // call.
		 UnityPlayer.UnitySendMessage(gameObjectName, methodName, data);
	 }


}
