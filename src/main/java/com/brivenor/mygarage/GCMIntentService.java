/*
 * Turns each received push into either an in-app alert or a status-bar notification. onMessage
 * saves the message ids to preferences and Constants and adds one to the stored "newcount"
 * counter. It then asks isApplicationBroughtToBackground whether the top activity of the most
 * recent task belongs to this app. If so, it records the message and that activity's name, opens
 * NotificationMsgDisplayActivity for non-blank text and hands the badge count to the shared Score
 * on the main thread; otherwise it stores non-blank text and calls showNotification.
 */
package com.brivenor.mygarage;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brivenor.mygarage.util.Constants;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.List;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private String Message;
	String userStatusString = "Active";
	/**
	 * Written only as a side effect of isApplicationBroughtToBackground, so it holds the top
	 * activity's class name only after that check has run, which it does before the foreground
	 * branch reads it.
	 */
	String ActivityName="";
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	MySpeedwayActivity speedway;
	/**
	 * Static, so every instance of the service reports counts to the same Score object.
	 */
	static Score score = new Score();

	@Override
	protected void onError(Context context, String errorId) {
		Log.d("System out", "Got an error!");
		Log.d("System out", context.toString() + errorId);
	
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		preferences = getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE);
		
		String id;

		editor = preferences.edit();
		Log.d("System out", "Got a message!  " + context.toString() + " "
				+ intent.getExtras());

		String action = intent.getAction();
		Log.i("System out", "Got a action!  " + action);
		if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			id = intent.getExtras().getString("msgKey");
					

					editor = preferences.edit();
					// The msgKey value is kept both under "notid" and in
					// Constants.NOTIFICATION_USID, next to the notiId extra.
					editor.putString("notid", id);
			
					Constants.NOTIFICATION_ID=intent.getExtras().getString("notiId");
					Constants.NOTIFICATION_USID=id;
					editor.commit();

			Log.d("System out", "id of notification  " + id);

			// A push without a message counts as a blank one.
			String message = intent.getExtras().getString("msg", "");
			
			String not_cnt =intent.getStringExtra("badge");
			Constants.NOT_COUNT = not_cnt;
			
			// The counter is kept as text. A missing key reads "0" and becomes "1", and a stored
			// "4" becomes "5". A non-numeric stored value makes parseInt throw out of onMessage.
			editor.putString("newcount", String.valueOf(Integer.parseInt(preferences.getString("newcount", "0"))+1));
			
			
			Log.d("System out", "new notification"+preferences.getString("newcount", "0"));
			editor.commit();
			Log.d("System out", "notification after processed" + Constants.NOT_COUNT);
			Log.d("System out",
					context.toString() + intent.toString());

			Log.d("System out","Response...."+this.isApplicationBroughtToBackground(context));

			// Foreground here means the top activity's package equals this app's package; an empty
			// task list also counts as foreground.
			if (!this.isApplicationBroughtToBackground(context)) {

				Log.d("System out", "Got a message!---" + message);
				Log.d("System out", "Got a Activity!---" + ActivityName);
				editor=preferences.edit();
				editor.putString("PushMsgkey", message);
				editor.putString("whichActivityOpenNamekey", ActivityName);
				editor.commit();
				// Blank means exactly "" or a single space, so two spaces or a tab still open the
				// display screen.
				if(!(message.equalsIgnoreCase(""))&&!(message.equalsIgnoreCase(" ")))
				{
				Intent i = new Intent(this,
						NotificationMsgDisplayActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				}
				Log.d("System out", "score");
				// Observers touch views, so the count is handed over on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						score.notcount(Constants.NOT_COUNT);
					}
				});

			} else {
				if(!(message.equalsIgnoreCase(""))&&!(message.equalsIgnoreCase(" ")))
				{
					editor=preferences.edit();
					editor.putString("PushMsgkey", message);
					editor.commit();
					
					showNotification(message);
				}
			}
		}

	}
	@Override
	protected void onRegistered(Context context, String regId) {
		Log.i("System out", "Just registered!");
		Log.i("System out", context.toString() + "    regId : "
				+ regId);

		preferences = getSharedPreferences("My_Pref", Context.MODE_PRIVATE);
		String deviceToken = regId;
		// A null or empty token leaves any earlier Constants.DEVICE_TOKEN in place.
		if (deviceToken != null && !(deviceToken.equalsIgnoreCase(""))) {
			Constants.DEVICE_TOKEN = deviceToken;
			Log.d("System out", "My Device Token :" + deviceToken);
		}

	}

	@Override
	protected void onUnregistered(Context context, String regId) {

	}

	/**
	 * Uses the older Notification constructor and setLatestEventInfo, with the message as title
	 * and empty body text, and tapping it opens IncomingMessageView. Any exception is printed and
	 * no notification appears, though the caller has already stored the message.
	 */
	protected void showNotification(String rcv_message) {
		try {

			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager nm = (NotificationManager) getSystemService(ns);

			int icon = R.drawable.logo_wc;

			Intent intent = new Intent(this, IncomingMessageView.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					intent, 0);
			Log.d("System out", "Got a message rcv!---" + rcv_message);

			CharSequence tickerText = rcv_message;
			Log.d("System out", "Got a message ticket!---" + tickerText);

			@SuppressWarnings("deprecation")
			Notification notif = new Notification(icon, tickerText,
					System.currentTimeMillis());

			Log.d("System out", "Got a message ticket 1!---" + tickerText);

			notif.setLatestEventInfo(this, rcv_message, "", contentIntent);

			Log.d("System out", "Got a message ticket 2!---" + tickerText);

			// The pattern alternates off and on in milliseconds: wait 100, vibrate 250, wait 100,
			// vibrate 500.
			notif.vibrate = new long[] { 100, 250, 100, 500 };
			Log.d("System out", "Got a message ticket 3!---" + tickerText);

			Uri defaultRingtoneUri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Log.d("System out", "Got a message ticket 4!---" + tickerText);

			notif.sound = defaultRingtoneUri;

			// With a fixed id of 0, a newer push replaces the previous notification, and
			// IncomingMessageView cancels this same id.
			final int HELLO_ID = 0;

			nm.notify(HELLO_ID, notif);

		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns true only when a task exists and its top activity's package differs from this app's;
	 * it also stores that activity's class name in ActivityName.
	 */
	private boolean isApplicationBroughtToBackground(final Context context) {
		
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am
				.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			ActivityName =topActivity.getClassName();
			if (!topActivity.getPackageName().equals(
					context.getPackageName())) {
				return true;
			}
		}
		return false;

	}

}
