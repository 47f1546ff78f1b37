/*
 * Receives the alarms NativeNotification schedules and the broadcasts its notifications send, and
 * branches on the action. A scheduled alarm adds its text to "NotificationText", counts
 * "GeneralLength" down, and GroupMsg posts one combined notification under id 1 built from all
 * saved texts. A swipe-away clears the stored text and click. A tap stores the clicked text, then
 * either passes it to Unity through NativeNotification.INSTANCE or launches the app. Static fields
 * carry ids and the title between the two classes.
 */
package com.pelmenix.nativeLocalNotification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.List;

public class NotificationPublisher extends BroadcastReceiver {

    /**
     * Set by intializeTheNotifications and parsed with Integer.parseInt in GroupMsg, so it must
     * hold an integer string.
     */
    public static String NOTIFICATION_ID = "1";
 
    /**
     * Used by getNotification as the key of an extra, not as a number.
     */
    public static String CLEARNOTIFICATION_ID = "1";
 
    public static String NOTIFICATION = "notification";
    /**
     * Starts with the same text as NOTIFICATION but is overwritten by each alarm's ticker text and
     * by the grouped summary title.
     */
    public static String NOTIFICATIONTITLE = "notification";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("========onReceive=========="+"========"+intent.getAction());

        if("com.pelmenix.nativeLocalNotification.NATIVENOTIFICATION".equals(intent.getAction())) {
        	// Carries the text that NativeNotification put in conTxt at scheduling time.
        	String content = intent.getStringExtra("content");
            System.out.println("=============Showing the Local Notification content is ============="+content);
            
            SharedPreferences mapprefs = PreferenceManager.getDefaultSharedPreferences(context);
    		String savedText		   = mapprefs.getString("NotificationText", "");
    		
    		// Each text ends with a bar; for example, saved "A|" plus "B" gives "A|B|", which
    		// GroupMsg splits into two lines.
    		savedText = savedText+content+"|";
    		SharedPreferences.Editor editor = mapprefs.edit();
    		editor.putString("NotificationText", savedText);
    		editor.commit();
    		
    		
    		
    		 // The notification built by getNotification is read here for its alert settings and
    		 // ticker text; GroupMsg posts a new notification in its place.
    		 Notification notification = intent.getParcelableExtra(NOTIFICATION);
			 
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
			
			// tickerText is a CharSequence; the cast works because getNotification set it from a
			// String.
			NOTIFICATIONTITLE = (String) notification.tickerText;				
			int lengthNoti = mapprefs.getInt("GeneralLength", 0);
			
			// Count down the remaining notifications, restarting from the configured length
			if (lengthNoti == 0) {
				lengthNoti = NativeNotification.generalNotificationLength;
			}
			else {
				lengthNoti = lengthNoti-1;
			}
			
			SharedPreferences.Editor editor3 = mapprefs.edit();
			editor3.putInt("GeneralLength", lengthNoti);
			editor3.commit();
    		
			// Runs after the commit, so GroupMsg's fresh read of "NotificationText" includes this
			// content.
			GroupMsg(context, content);
       }
        
       else if ("com.pelmenix.nativeLocalNotification.NATIVENOTIFICATIONCLEAR".equals(intent.getAction())) {
    	   System.out.println("=============Clearing the Local Notification=============");
    	    
    	   	// Sent when the user swipes the notification away; emptying the text makes the next
    	   	// alarm start a new group.
    	   	SharedPreferences mapprefs = PreferenceManager.getDefaultSharedPreferences(context);
    	   		SharedPreferences.Editor editor0 = mapprefs.edit();
    			editor0.putString("NotificationText", "");
    			editor0.putString("Clicked_LocalNotification_Id", "");
    			editor0.commit();	
		}
       
       else if ("com.pelmenix.nativeLocalNotification.NATIVENOTIFICATIONCLICKED".equals(intent.getAction())) {
    	   System.out.println("=============Clicked the Local Notification=============");
    		// The value saved as the clicked id is the content text that GroupMsg attached to the
    		// click intent.
    		String id = intent.getStringExtra("Last_LocalNotification_Id");
    		SharedPreferences mapprefs = PreferenceManager.getDefaultSharedPreferences(context);
    		SharedPreferences.Editor editor = mapprefs.edit();
    		editor.putString("Clicked_LocalNotification_Id", id);
    		editor.commit();
    		
    		
    	    // In the foreground the click goes to Unity at once and the key is removed. In the
    	    // background the app is launched and the stored value waits for the game to call
    	    // checkAnyNewLocalNotificationClicked.
    	    if (!isAppIsInBackground(context)) {
    	    	System.out.println("==========isAppIsInBackground is false==============");
    	    	
    	    	
    	    	if (NativeNotification.INSTANCE  != null) {
    	    		NativeNotification.INSTANCE.checkAnyNewLocalNotificationClicked(NativeNotification.checkLocalNotifiationGameObjectName,NativeNotification.checkLocalNotificationMethodName);
    			}  	    	
    	    }
    	    else {
    	    	System.out.println("==========isAppIsInBackground is true==============");
    	    	// Relies on the package having a launcher activity, whose class name becomes the
    	    	// target of the launch intent.
    	    	String launchClassName = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();
    	    	ComponentName comp = new ComponentName(context.getPackageName(),launchClassName);
    	    	Intent launchIntent = new Intent().setComponent(comp);
    	    	// NEW_TASK is required to start an activity from a receiver's non-activity
    	    	// context.
    	    	launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    	context.startActivity(launchIntent);
    		}

			
		}
    }
    
    
    /**
     * Rebuilds one notification from every text saved since the last clear. More than one text
     * gives an inbox-style list, one gives a plain notification. Both post under id 1, so each
     * arrival replaces the previous notification.
     */
    public void GroupMsg(Context context, String content) {
    	
    	NotificationManager mng = (NotificationManager) context
    			.getSystemService(Context.NOTIFICATION_SERVICE);
    	
    	
    	SharedPreferences mapprefs = PreferenceManager.getDefaultSharedPreferences(context);
    	 // Null is the default, but onReceive always writes this key before calling here.
    	 String savedText		   = mapprefs.getString("NotificationText", null);
    	 
    	   	   // String.split drops trailing empty strings, so "A|B|" yields two entries and "A|"
    	   	   // yields one.
    	   	   String[] separated = savedText.split("\\|");
    	   	   
				int txtColor;
				
				// White text for API 19 and below, black above, to keep the lines readable against
				// the system's notification background.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
				{
					txtColor = Color.WHITE;
				}
				else {
					txtColor = Color.BLACK;
				}
  			 		


    	   	   	Resources res = context.getResources();
    	   		int icon = res.getIdentifier("small_icon", "drawable", context.getPackageName());
    	   		
    	   			 		PendingIntent pendingIntent;
    	   			 		
	   		Intent notificationIntent = new Intent(context, NotificationPublisher.class);
			notificationIntent.setAction("com.pelmenix.nativeLocalNotification.NATIVENOTIFICATIONCLEAR");
			notificationIntent.putExtra("Action1", "Btn1");
			// Delete and click intents share this request code but differ in action, so they
			// remain separate PendingIntents.
			PendingIntent  pendingIntentClear = PendingIntent.getBroadcast(context,Integer.parseInt(NOTIFICATION_ID), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			Intent notificationClickIntent = new Intent(context, NotificationPublisher.class);
			notificationClickIntent.setAction("com.pelmenix.nativeLocalNotification.NATIVENOTIFICATIONCLICKED");
			// Holds only the text of the alarm that triggered this call, so a tap reports the
			// newest message even when several lines are shown.
			notificationClickIntent.putExtra("Last_LocalNotification_Id", content);
			pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(NOTIFICATION_ID), notificationClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	   	   	 
    	   	// Channel id is built from the package name so it is the same on every call.
    	   	String CHANNEL_ID = "Nextwave_Local_"+context.getPackageName();
    	   	   	 
    	   	if (separated.length > 1)
    	   	{
    	   			NotificationCompat.InboxStyle inboxNoti = new NotificationCompat.InboxStyle();
        	   	   	 for (int i = 0; i < separated.length; i++) {
        	   			Spannable sb = new SpannableString(separated[i]);
        	   			sb.setSpan(new ForegroundColorSpan(txtColor), 0, separated[i].length(), 
        			    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        	   	   	   inboxNoti.addLine(sb);
        	   	 }
        	   	String gameName  = mapprefs.getString("gameName", "");
        	   	inboxNoti.setBigContentTitle("Here is your messages");
        	   	// Example: three texts and gameName "Quest" give "3 Messages From Quest", used as
        	   	// both the content text and the summary.
        	   	NOTIFICATIONTITLE = separated.length+" Messages From "+gameName;
        	   	inboxNoti.setSummaryText(separated.length+" Messages From "+gameName);
        	   	
        	   		Notification inboxMessages;
        	   	    
        	   	    // From Android O, notifications need a channel, so the builder that takes
        	   	    // CHANNEL_ID is used.
        	   	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        	   	       
        	   	    	inboxMessages = new NotificationCompat.Builder(context,CHANNEL_ID).setSmallIcon(icon)
                  	   			
                  	   			.setContentTitle(gameName)
                  	   			.setContentText(NOTIFICATIONTITLE)
                  	   			.setContentIntent(pendingIntent)
                  	   			.setDeleteIntent(pendingIntentClear)
                  	   			.setStyle(inboxNoti).build();

        	   	    	
        	   	    	
        	   	    } else {
        	   	        
        	   	    		inboxMessages = new NotificationCompat.Builder(context).setSmallIcon(icon)
                  	   			
                  	   			.setContentTitle(gameName)
                  	   			.setContentText(NOTIFICATIONTITLE)
                  	   			.setContentIntent(pendingIntent)
                  	   			.setDeleteIntent(pendingIntentClear)
                  	   			.setStyle(inboxNoti).build();
        	   	    	
        	   	    	
        	   	    }
        	   	
        	   	inboxMessages.defaults |= Notification.DEFAULT_SOUND;
        		inboxMessages.defaults |= Notification.DEFAULT_VIBRATE;
        		inboxMessages.defaults |= Notification.DEFAULT_LIGHTS;
        		inboxMessages.flags |= Notification.FLAG_AUTO_CANCEL;
        		inboxMessages.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        		
        		 // Creating a channel with an existing id keeps that channel, so calling this on
        		 // every arrival is harmless. It must run before notify for the post to show on O
        		 // and above.
        		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { 
	    	    	  
	    	    	  int importance = NotificationManager.IMPORTANCE_HIGH;
	    	          NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Nextwave", importance);

              	  
	    	          mng.createNotificationChannel(mChannel);
	    	    	  }
        		
        		// Fixed id 1 replaces the earlier combined notification and matches the cancel(1)
        		// in NativeNotification.cancelNotification.
        		mng.notify(1, inboxMessages);
    	   	}
    	   	else 
    	   	{
    	   		
    	   		
    	   			// With one message, the title is the ticker text taken from the scheduled
    	   			// notification in onReceive.
    	   			Notification inboxMessages;
	    	   	    
	    	   	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	    	   	       
	    	   	    	inboxMessages = new NotificationCompat.Builder(context,CHANNEL_ID).setSmallIcon(icon)
	    	   			.setContentText(separated[0])
		    	   			.setContentTitle(NOTIFICATIONTITLE)
		    	   			.setContentIntent(pendingIntent)
		    	   			.setDeleteIntent(pendingIntentClear)
		    	   			 .build();
	    	   	    	
	    	   	    	
	    	   	    } else {
	    	   	        
	    	   	    		inboxMessages = new NotificationCompat.Builder(context).setSmallIcon(icon)
		    	   			.setContentText(separated[0])
		    	   			.setContentTitle(NOTIFICATIONTITLE)
		    	   			.setContentIntent(pendingIntent)
		    	   			.setDeleteIntent(pendingIntentClear)
		    	   			 .build();
	    	   	    	
	    	   	    	
	    	   	    }
    		
    		inboxMessages.defaults |= Notification.DEFAULT_SOUND;
    		inboxMessages.defaults |= Notification.DEFAULT_VIBRATE;
    		inboxMessages.defaults |= Notification.DEFAULT_LIGHTS;
    		inboxMessages.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
    		inboxMessages.flags |= Notification.FLAG_AUTO_CANCEL;
    		
    		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { 
    	    	  
    	    	  int importance = NotificationManager.IMPORTANCE_HIGH;
    	          NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Nextwave", importance);

              	  
    	          mng.createNotificationChannel(mChannel);
    	    	  }
    		
    		
	    	   mng.notify(1, inboxMessages);
    	   	}
    	   	
	}
    
    /**
     * Returns false only when a foreground-importance process lists this package. Up to API 20 the
     * check is skipped and the result is always true.
     */
    private boolean isAppIsInBackground(Context context) {
    	  boolean isInBackground = true;
    	  ActivityManager am =(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    	  if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
    	    List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
    	    for(ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
    	        if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
    	            for(String activeProcess : processInfo.pkgList)
    	            {
    	                if(activeProcess.equals(context.getPackageName()))
    	                {
    	                    isInBackground=false;
    	                }
    	            }
    	        }
    	    }
    	  }
    	  return isInBackground;
    	}

}
