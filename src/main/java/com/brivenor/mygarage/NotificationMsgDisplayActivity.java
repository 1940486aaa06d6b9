package com.brivenor.mygarage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivenor.mygarage.util.Constants;

/**
 * Shows the last push message, which GCMIntentService keeps in the "PushMsgkey" preference. It is
 * opened directly when the app is in front, or through IncomingMessageView from the system
 * notification. OK closes it.
 */
public class NotificationMsgDisplayActivity extends Activity implements View.OnClickListener
{
	SharedPreferences preferences;
	TextView message;
	Button ok;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_msg_display);
		preferences = getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE);
		message = (TextView) findViewById(R.id.message);
		ok = (Button) findViewById(R.id.ok);
		Log.d("System out", "push message " + preferences.getString("PushMsgkey", ""));
		message.setText(preferences.getString("PushMsgkey", ""));
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v == ok)
		{
			finish();
		}
	}
}
