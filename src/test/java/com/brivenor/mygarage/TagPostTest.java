/*
 * Tests tagging friends on a new post and @mentions in its text. friend builds a real friendship
 * through two service calls, and addPost signs in as Ann and opens the post screen. picker opens
 * the popup list and waits for the expected number of friends, and check toggles a row's box by
 * name. Each test then posts and checks what the server stored in usFriendTags or usInLineTags,
 * and how the wall row shows it.
 */
package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import mygarage.server.MyGarageServer;

import org.junit.Test;

/** Tagging friends through the picker, and @mentions through the suggestions. */
public class TagPostTest extends AppTest {

	@Test
	public void taggedFriendsAreListedOnThePost() throws Exception {
		String ann = addUser("ann@example.com", "secret1", "Ann");
		String bob = friend(ann, "bob@example.com", "Bob");
		String cy = friend(ann, "cy@example.com", "Cy");
		friend(ann, "dee@example.com", "Dee");
		AddPost add = addPost();
		type(add, R.id.details, "track day");
		// Three friends were made, so the picker waits for three rows.
		ListView friends = picker(add, 3);
		check(friends, "Bob");
		check(friends, "Cy");
		check(friends, "Dee");
		// Toggling Dee a second time leaves only Bob and Cy checked.
		check(friends, "Dee"); // and unchecked again
		add.popup.getContentView().findViewById(R.id.submit).performClick();
		// The two tagged names fill the form's two tag slots.
		assertEquals("Bob", text(add, R.id.first_friend));
		assertEquals("Cy", text(add, R.id.second_friend));
		click(add, R.id.post_btn);
		MySpeedwayActivity wall = next(add, MySpeedwayActivity.class);
		// Friend tags are stored as user ids joined by a comma, here Bob's id and then Cy's.
		assertEquals(bob + "," + cy, server.posts.get(0).usFriendTags);
		ListView list = wall.findViewById(R.id.speed_list);
		waitFor(() -> shows(list, "track day"));
		View row = rowShowing(list, "track day");
		assertEquals("Bob", ((TextView) row.findViewById(R.id.first_friend)).getText().toString());
		// The second slot's text is trimmed before comparing, as on the form.
		assertEquals("Cy", ((TextView) row.findViewById(R.id.second_friend)).getText().toString().trim());
	}

	@Test
	public void pickerSearchManyFriendsAndNobodyChecked() throws Exception {
		String ann = addUser("ann@example.com", "secret1", "Ann");
		friend(ann, "bob@example.com", "Bob");
		friend(ann, "cy@example.com", "Cy");
		friend(ann, "dee@example.com", "Dee");
		AddPost add = addPost();
		click(add, R.id.add_user);
		// With no post text typed, add_user only shows this toast; the wording is the app's own.
		assertEquals("Please the post first", toast());
		type(add, R.id.details, "track day");
		ListView friends = picker(add, 3);
		EditText search = add.popup.getContentView().findViewById(R.id.search);
		search.setText("Cy");
		// The search runs on the keyboard's search action and narrows the list to the one match.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(1, friends.getAdapter().getCount());
		// nobody checked: no tag row, and the screen stays
		add.popup.getContentView().findViewById(R.id.submit).performClick();
		// friend is the row that would show the tags; it stays hidden when nobody is checked.
		assertEquals(View.GONE, add.findViewById(R.id.friend).getVisibility());
		// Reopening the picker shows all three friends again, so the search does not carry over.
		friends = picker(add, 3);
		check(friends, "Bob");
		check(friends, "Cy");
		check(friends, "Dee");
		add.popup.getContentView().findViewById(R.id.submit).performClick();
		assertEquals("Bob", text(add, R.id.first_friend));
		// With three checked, the second slot counts the friends after the first: three minus one
		// gives "2other".
		assertEquals("2other", text(add, R.id.second_friend));
	}

	@Test
	public void mentionBecomesALinkToTheProfile() throws Exception {
		String ann = addUser("ann@example.com", "secret1", "Ann");
		String bob = friend(ann, "bob@example.com", "Bob");
		AddPost add = addPost();
		EditText detail = add.findViewById(R.id.details);
		// Characters are appended one at a time so that each edit reaches the text field's
		// listeners, as typing would.
		for (char c : "hi @bob".toCharArray())
			detail.append(String.valueOf(c));
		// The suggestion popup and its adapter appear only after the lookup completes, so the test
		// waits for both.
		waitFor(() -> add.popup != null && ((ListView) add.popup.getContentView().findViewById(R.id.frindlist)).getAdapter() != null);
		ListView tags = add.popup.getContentView().findViewById(R.id.frindlist);
		assertEquals(1, tags.getAdapter().getCount());
		tags.getAdapter().getView(0, null, tags).performClick();
		// Choosing the suggestion replaces the typed @bob with the friend's name and a trailing
		// space.
		assertEquals("hi @Bob ", detail.getText().toString());
		click(add, R.id.post_btn);
		MySpeedwayActivity wall = next(add, MySpeedwayActivity.class);
		MyGarageServer.Post p = server.posts.get(0);
		// The inline tag is the friend's id, and the posted text carries a link to that id with
		// its quotes escaped as &quot;.
		assertEquals(bob, p.usInLineTags);
		assertTrue(p.usStatusText.contains("href=&quot;" + bob + "&quot;"));
		ListView list = wall.findViewById(R.id.speed_list);
		waitFor(() -> shows(list, "@Bob"));
		TextView desc = rowShowing(list, "@Bob").findViewById(R.id.desc);
		Spanned text = (Spanned) desc.getText();
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		// The link span covers the @Bob text, so tapping the span is tapping the mention.
		assertEquals("@Bob", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString().trim());
		links[0].onClick(desc);
		Intent profile = shadowOf(wall).getNextStartedActivity();
		assertEquals(ProfileNewActivity.class.getName(), profile.getComponent().getClassName());
		// The profile screen receives the mentioned user's id under "id".
		assertEquals(bob, profile.getStringExtra("id"));
	}

	private AddPost addPost() {
		MySpeedwayActivity wall = signIn("ann@example.com", "secret1");
		click(wall, R.id.add_post);
		return next(wall, AddPost.class);
	}

	/** A new user who is the given user's friend (request and acceptance through the service). */
	private String friend(String of, String email, String name) throws Exception {
		String id = addUser(email, "secret1", name);
		// Inserting a friend row records a request from of to the new user; its ufId is read back
		// as the server's latest friendship.
		call("action=insertfriends&json=[{\"ufUmId\":\"" + of + "\",\"ufFriendId\":\"" + id + "\"}]");
		int ufId = server.friendships.get(server.friendships.size() - 1).ufId;
		// Setting that request's status to Accepted completes the friendship.
		call("action=udpatefriendrequest&ufId=" + ufId + "&ufStatus=Accepted");
		return id;
	}

	/** Opens the friend picker and waits for the friend list. */
	private ListView picker(AddPost add, int count) {
		click(add, R.id.add_user);
		ListView friends = add.popup.getContentView().findViewById(R.id.frindlist);
		// Waiting for the exact count means the list has loaded, not just been attached.
		waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == count);
		return friends;
	}

	/** Taps the check box of the friend's row. */
	private static void check(ListView friends, String name) {
		for (int i = 0; i < friends.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter, and its check box is the third child,
			// index 2; every row with a matching name is toggled.
			ViewGroup row = (ViewGroup) friends.getAdapter().getView(i, null, friends);
			if (((TextView) row.findViewById(R.id.fname)).getText().toString().equals(name))
				((CheckBox) row.getChildAt(2)).toggle();
		}
	}

	private static String text(AddPost add, int id) {
		return ((TextView) add.findViewById(id)).getText().toString().trim();
	}
}
