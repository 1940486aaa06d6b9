/*
 * Acts as the landing point for the status-bar notification. It records "activity" as "incoming"
 * in preferences, cancels notification id 0, opens NotificationMsgDisplayActivity and finishes
 * without setting any layout.
 */
package com.brivenor.mygarage;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.brivenor.mygarage.util.Constants;

public class IncomingMessageView extends Activity {

	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {
			preferences = getSharedPreferences(Constants.PREF,
					Context.MODE_PRIVATE);
			editor = preferences.edit();
			editor.putString("activity", "incoming");
			editor.commit();
			String ns = Context.NOTIFICATION_SERVICE;

			NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
			// Id 0 is the one GCMIntentService.showNotification posts, so opening this screen
			// clears that notification.
			mNotificationManager.cancel(0);

			Log.d("System out", "notifiction in incomming");
			Intent i = new Intent(getApplicationContext(),
					NotificationMsgDisplayActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);

			// Finishing at once keeps this screen off the back stack.
			finish();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
