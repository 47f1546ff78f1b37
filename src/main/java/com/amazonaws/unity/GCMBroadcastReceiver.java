/*
 * Takes incoming push-message broadcasts, flattens their extras into JSON and records the
 * notification fields (title, subtitle, message, ticker text, icon URL and arrival time) in the
 * default shared preferences. It then routes by payload type. Challenge data goes straight to
 * Unity through UnitySendMessage when the app is in front, and otherwise goes to GCMIntentService
 * under a wake lock. Update data is stored and forwarded only while the app is in the background.
 * Other messages are forwarded. jsonize builds the JSON, and isAppIsInBackground decides the
 * foreground case.
 */
package com.amazonaws.unity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {
	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("=============onReceive==================="+intent);

		this.context = context;

		ComponentName comp = new ComponentName(context.getPackageName(),GCMIntentService.class.getName());		
		Bundle extras = intent.getExtras();
		// jsonize returns "{}" when the extras cannot be converted, so parsing then yields an
		// object with no keys and every field keeps its empty default.
		String jsonData = jsonize(extras);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String title = "", message = "", tickerText = "",bigIconurl="",
				subtitle="";
		SharedPreferences preferences =null;
		String challengeData="";
		String updatedata="";
		try {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
			// Clearing every key first means no value from an earlier push carries over. Fields
			// absent from this payload end up stored as empty strings.
			SharedPreferences.Editor edit = preferences.edit();
			edit.remove("tickerText");	
			edit.remove("subtitle");
			edit.remove("title");
			edit.remove("message");
			edit.remove("bigIconURL");
			edit.remove("Intime");
			edit.remove("challengeData");
			edit.remove("updateData");
			edit.commit();
			if(jsonObject.has("title"))
				title = jsonObject.getString("title");
			if(jsonObject.has("subtitle"))
				subtitle= jsonObject.getString("subtitle");
			if(jsonObject.has("message"))
				message = jsonObject.getString("message");
			if(jsonObject.has("tickerText"))
				tickerText = jsonObject.getString("tickerText");
			if(jsonObject.has("bigIconURL"))
				bigIconurl = jsonObject.getString("bigIconURL");

			System.out.println("Notification title:"+title);
			System.out.println("Notification subTitle:"+subtitle);
			System.out.println("Notification message:"+message);
			System.out.println("Notification tickerText:"+tickerText);
			System.out.println("Notification bigIconurl:"+bigIconurl);
			edit.putString("tickerText", tickerText);
			edit.putString("subtitle", subtitle);
			edit.putString("title", title);
			edit.putString("message", message);
			edit.putString("bigIconURL", bigIconurl);
			edit.putString("Intime", System.currentTimeMillis()+"");

			if(jsonObject.has("challengedata"))
			{		
				challengeData=jsonObject.getString("challengedata");
				// The arrival time is appended after a pipe, so a payload "abc" is stored and sent
				// as "abc|" followed by the current epoch milliseconds.
				challengeData=challengeData+"|"+System.currentTimeMillis();
				edit.putString("challengeData", challengeData);
				edit.commit();
				System.out.println("Notification challengeData:"+challengeData);
				if(!isAppIsInBackground(context))
				{
					// app is in front: hand the challenge straight to Unity and drop the stored notification
					UnityPlayer.UnitySendMessage("OnNewIntent", "onNewIntent",challengeData);
					// The earlier editor was already committed, so a fresh one removes the stored
					// notification fields. Any stored updateData is left in place.
					edit = preferences.edit();
					edit.remove("tickerText");	
					edit.remove("subtitle");
					edit.remove("title");
					edit.remove("message");
					edit.remove("bigIconURL");
					edit.remove("challengeData");
					edit.remove("Intime");
					edit.commit();
				}
				else
				{						
					// setComponent retargets the same intent at GCMIntentService, and
					// startWakefulService starts it while holding a wake lock.
					startWakefulService(context, intent.setComponent(comp));
					setResultCode(Activity.RESULT_OK);
				}
			}
			else if(jsonObject.has("updatedata"))
			{
				updatedata=jsonObject.getString("updatedata");
				edit.putString("updateData", updatedata);
				edit.commit();
				System.out.println("Notification updateData:"+updatedata);
				// In the foreground, update data is only saved to preferences and no service is
				// started.
				if(isAppIsInBackground(context))
				{						
					startWakefulService(context, intent.setComponent(comp));
					setResultCode(Activity.RESULT_OK);
				}
			}
			else
			{
				edit.commit();
				startWakefulService(context, intent.setComponent(comp));
				setResultCode(Activity.RESULT_OK);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An anonymous HashMap subclass copies each extra in its initializer block. Any exception,
	 * such as a null bundle, falls back to "{}".
	 */
	private String jsonize(Bundle b) {
		try {
			JSONObject json = new JSONObject(new HashMap<String, Object>() {
				{
					for (String key : b.keySet())
						put(key, b.get(key));
				}
			});
			return json.toString();
		} catch (Exception e) {
			Log.i("Prime31-GCMReceiver",
					"Error creating JSON" + e.getMessage());
			return "{}";
		}
	}

	/**
	 * Starts from "background" and flips to false only when this package is found in the
	 * foreground.
	 */
	private  boolean isAppIsInBackground(Context context) {
		boolean isInBackground = true;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Above API 20, running processes are scanned for one with foreground importance whose
		// package list contains this app.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = am
					.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
				if (processInfo.importance ==	ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					for (String activeProcess : processInfo.pkgList) {
						if (activeProcess.equals(context.getPackageName())) {
							isInBackground = false;
						}
					}
				}
			}
		} else {
			// On older versions, only the single top task is read and its top activity's package
			// is compared.
			List<ActivityManager.RunningTaskInfo> taskInfo = am
					.getRunningTasks(1);
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			if (componentInfo.getPackageName().equals(context.getPackageName())) {
				isInBackground = false;
			}
		}

		return isInBackground;
	}
}
