package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

/** Hashtag search: from the search button and from a post's tags, and like, share and comment on the results. */
public class HashtagSearchTest extends SpeedwaySeed {

	private String ann, bob, turboA;

	private MySpeedwayActivity seed() throws Exception {
		ann = addUser("ann@example.com", "secret1", "Ann");
		bob = addUser("bob@example.com", "secret2", "Bob");
		String cat = addUser("cat@example.com", "secret3", "Cat");
		turboA = addPost(bob, "A turbo", "usHashTags", "turbo,v8");
		addPost(cat, "B turbo", "usHashTags", "Turbo");
		addPost(bob, "C other", "usHashTags", "diesel");
		call("action=likepost&umId=" + ann + "&usId=" + turboA);
		return wall("ann@example.com", "secret1");
	}

	private int sharesRecorded() {
		synchronized (server) {
			return server.shares.size();
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void searchButtonFindsTypedTag() throws Exception {
		MySpeedwayActivity wall = seed();
		click(wall, R.id.search_btn);
		HashtagSearch search = next(wall, HashtagSearch.class);
		EditText field = search.findViewById(R.id.search);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("Please enter value to search", toast());
		ListView list = search.findViewById(R.id.search_list);
		field.setText("#TURBO");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(0, position(list, "B turbo"));
		assertEquals(1, position(list, "A turbo"));
		field.setText("nothing");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> "No record found".equals(toast()));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void postTagsOpenSearchWhereRowsAreLikedSharedAndCommented() throws Exception {
		MySpeedwayActivity wall = seed();
		ListView wallList = wall.findViewById(R.id.speed_list);
		row(wallList, "A turbo").findViewById(R.id.hastag).performClick();
		HashtagSearch search = next(wall, HashtagSearch.class);
		ListView list = search.findViewById(R.id.search_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Each row likes or unlikes by its own state, whichever row was drawn last.
		View b = row(list, "B turbo");
		row(list, "A turbo");
		b.findViewById(R.id.setting_btn).performClick();
		assertEquals("Liked Post", toast());
		assertEquals("1", text(row(list, "B turbo"), R.id.setting_tv));
		waitFor(() -> server.likes.size() == 2);
		// A share raises the share count, not the likes, and the search runs again.
		View a = row(list, "A turbo");
		a.findViewById(R.id.reply_btn).performClick();
		assertEquals("1", text(a, R.id.reply_tv));
		assertEquals("1", text(a, R.id.setting_tv));
		// With the search that the share's reply starts held back by the service, a frame after
		// the reply shows none of the cleared rows.
		while (sharesRecorded() == 0)
			Thread.sleep(5);
		synchronized (server) {
			long end = System.currentTimeMillis() + 15000;
			while (list.getAdapter().getCount() == 2 && System.currentTimeMillis() < end) {
				if (shadowOf(Looper.getMainLooper()).isIdle())
					Thread.sleep(5);
				else
					shadowOf(Looper.getMainLooper()).runOneTask();
			}
			assertEquals(0, list.getAdapter().getCount());
			later(100);
			assertEquals(0, list.getChildCount());
		}
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(0, position(list, "Ann via Bob"));
		assertEquals("mygarage", server.shares.get(0).slType);
		row(list, "B turbo").findViewById(R.id.cement_btn).performClick();
		CommentActivity comment = next(search, CommentActivity.class);
		assertEquals("hashtag", comment.getIntent().getStringExtra("from"));
		type(comment, R.id.addcommentedittext, "nice");
		click(comment, R.id.btn_addcomment);
		waitFor(() -> server.comments.size() == 1);
		// Back from the comments, the opened tag is searched again.
		int searches = Collections.frequency(server.actions, "getwall");
		ShadowInstrumentation.getInstrumentation().callActivityOnRestart(search);
		waitFor(() -> Collections.frequency(server.actions, "getwall") == searches + 1);
		later(500);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertTrue(position(list, "B turbo") > 0);
		// Back on The Speedway, its rows keep the counts that it loaded.
		ShadowInstrumentation.getInstrumentation().callActivityOnRestart(wall);
		for (String post : new String[] { "A turbo", "B turbo", "C other" })
			assertEquals("0", text(row(wallList, post), R.id.cement_tv));
	}
}
