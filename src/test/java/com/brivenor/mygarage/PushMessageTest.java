/*
 * Drives the app's push handling end to end under Robolectric. A push broadcast is sent, and the
 * service it starts is built and given one start command. The tests then check the badge count,
 * the stored "newcount" preference and which screen or notification follows. In the first test the
 * user is signed in, so the wall is in front. The second test makes another app's task the top
 * one, and the push turns into a notification. Both tests go through push, which must finish
 * starting the service before any assertion can see its effects.
 */
package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivenor.mygarage.util.Constants;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushMessageTest extends AppTest {

	/** The push service's broadcast, handed on by the manifest's receiver to GCMIntentService (msg null: none). */
	private void push(String msg, String badge) {
		// setPackage limits delivery to the app's own components; msgKey and notiId are fixed, and
		// badge carries the count the tests later expect on the badge.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("msgKey", "7").putExtra("notiId", "3").putExtra("badge", badge);
		// With msg null the extra is left out entirely rather than put as null, which is the
		// count-only case the first test checks at its end.
		app.sendBroadcast(msg == null ? push : push.putExtra("msg", msg));
		// The receiver hands the push on by starting a service; waiting until one is recorded
		// avoids reading the queue before it has anything in it.
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		// Robolectric does not run started services by itself, so the recorded intent is used to
		// create the service and deliver one start command (flags 0, start id 1).
		Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create()
				.startCommand(0, 1);
	}

	@Test
	public void pushMessageRaisesTheCountUpdatesTheBadgeAndShowsTheMessage() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		MySpeedwayActivity wall = signIn("ann@example.com", "secret1");
		TextView badge = (TextView) wall.findViewById(R.id.notcount);
		assertEquals(View.INVISIBLE, badge.getVisibility());
		push("Bob likes your post", "1");
		// Waiting for the screen and the badge separately lets the two happen in either order.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		assertEquals("1", app.getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE).getString("newcount", ""));
		// getNextStartedActivity removes the intent it returns, so the null check at the end only
		// sees screens started by the second push.
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(NotificationMsgDisplayActivity.class.getName(), shown.getComponent().getClassName());
		NotificationMsgDisplayActivity display = Robolectric.buildActivity(NotificationMsgDisplayActivity.class, shown)
				.setup().get();
		assertEquals("Bob likes your post", ((TextView) display.findViewById(R.id.message)).getText().toString());
		// A push with only a count raises the badge and shows nothing.
		push(null, "2");
		waitFor(() -> "2".equals(badge.getText().toString()));
		// A push with no msg extra started no screen, and the first screen's intent was already
		// taken off the queue.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void inTheBackgroundThePushIsANotificationThatOpensTheMessage() throws Exception {
		// With a launcher task as the only running task, the app looks backgrounded to any code
		// that asks ActivityManager for the top task.
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.example.launcher", "com.example.launcher.Home");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(other));
		push("Cat sent a friend request", "4");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).size() == 1);
		// The notification's PendingIntent is unwrapped to the intent it will send, so the test
		// can launch that screen directly.
		Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(IncomingMessageView.class.getName(), open.getComponent().getClassName());
		IncomingMessageView relay = Robolectric.buildActivity(IncomingMessageView.class, open).setup().get();
		// Opening the relay screen clears the notification.
		assertEquals(0, shadowOf(nm).size());
		NotificationMsgDisplayActivity display = next(relay, NotificationMsgDisplayActivity.class);
		assertEquals("Cat sent a friend request", ((TextView) display.findViewById(R.id.message)).getText().toString());
		// The stored count is "1" even though this push carried badge "4".
		assertEquals("1", app.getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE).getString("newcount", ""));
	}
}
