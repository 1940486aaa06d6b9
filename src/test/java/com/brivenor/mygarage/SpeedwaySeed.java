package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;

/** Seeds posts through the service as AddPost sends them, and finds rows on the wall's lists. */
abstract class SpeedwaySeed extends AppTest {

	/** Posts as AddPost does; extra holds key, value pairs that replace the defaults. Returns usId. */
	protected String addPost(String umId, String text, String... extra) throws Exception {
		JSONObject j = new JSONObject();
		j.put("usUmId", umId).put("usStatusText", text).put("usStatusPhoto", "").put("usFriendTags", "")
				.put("usHashTags", "").put("usPhotoType", "Other").put("usType", "Other").put("usLocation", "")
				.put("usLatitude", "").put("usLongitude", "").put("usStatusURL", "").put("usInLineTags", "");
		for (int i = 0; i < extra.length; i += 2)
			j.put(extra[i], extra[i + 1]);
		String reply = post("addPostPhoto", new JSONArray().put(j).toString());
		return new JSONArray(reply).getJSONObject(0).getString("usId");
	}

	/** Signs in and waits until The Speedway shows its first page. */
	protected MySpeedwayActivity wall(String email, String password) {
		MySpeedwayActivity wall = signIn(email, password);
		ListView list = wall.findViewById(R.id.speed_list);
		waitFor(() -> list.getAdapter() != null);
		return wall;
	}

	/** The screen that the activity starts next, without bringing it up. */
	protected Intent started(Activity from, Class<?> type) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Lets the app's delayed steps (pull-to-refresh, load more) run. */
	protected void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Back at the top of the wall, the pull-to-refresh gesture's call (the gesture itself is the list's). */
	protected void refresh(MySpeedwayActivity wall, ListView list) {
		scroll(list, 0);
		wall.onRefresh();
		later(2000);
	}

	/** Scrolls the list so that the row at the position is the first shown (0: back to the top). */
	protected void scroll(ListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		if (position == 0) {
			// Out of touch mode the selection skips the header row; a fling to the top shows it.
			list.scrollListBy(-100000);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The position in the list of the first row that shows the text, or -1. */
	protected static int position(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (shows(list.getAdapter().getView(i, null, list), text))
				return i;
		return -1;
	}
}
