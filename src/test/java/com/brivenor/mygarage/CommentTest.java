/*
 * Each test seeds three users, one post each by Ann and Bob, and three comments through the
 * service, then signs in as Ann, so Bob's post counts 2 comments and Ann's counts 1. The helpers
 * open a post's comments from its wall row and wait until the list holds the expected count. They
 * come back through the back button and a restart of the wall, after which the wall's count is
 * read again.
 */
package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** Comments on a Speedway post: the list, a new comment, deletes, and the wall's comment count. */
public class CommentTest extends SpeedwaySeed {

	/**
	 * These are the umIds returned by addUser, set in seed before any comment is posted.
	 */
	private String ann, bob, cat;

	private MySpeedwayActivity seed() throws Exception {
		ann = addUser("ann@example.com", "secret1", "Ann");
		bob = addUser("bob@example.com", "secret2", "Bob");
		cat = addUser("cat@example.com", "secret3", "Cat");
		String annsPost = addPost(ann, "ann's post");
		String bobsPost = addPost(bob, "bob's post");
		// Cat's comment is posted first, so it is row 0 of Bob's post and the first comment the
		// service stores.
		comment(cat, bobsPost, "nice car");
		comment(ann, bobsPost, "my word");
		comment(bob, annsPost, "from bob");
		return wall("ann@example.com", "secret1");
	}

	private void comment(String um, String us, String text) throws Exception {
		// The text goes into the JSON as written, so seeded texts must hold no double quotes or
		// backslashes.
		post("postcomments", "[{\"scUmId\":\"" + um + "\",\"scUsId\":\"" + us + "\",\"scComment\":\"" + text + "\"}]");
	}

	private CommentActivity open(MySpeedwayActivity wall, String post, int count) {
		ListView list = wall.findViewById(R.id.speed_list);
		row(list, post).findViewById(R.id.cement_btn).performClick();
		CommentActivity comments = next(wall, CommentActivity.class);
		ListView rows = comments.findViewById(R.id.commentlist);
		// Waiting for the exact count keeps the test from reading a list that is still loading.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count);
		return comments;
	}

	private String count(MySpeedwayActivity wall, String post) {
		ListView list = wall.findViewById(R.id.speed_list);
		return ((TextView) row(list, post).findViewById(R.id.cement_tv)).getText().toString();
	}

	/** Back on the wall after the comment screen closed. */
	private void back(CommentActivity comments, MySpeedwayActivity wall) {
		click(comments, R.id.back);
		// Replays the wall's return, after which its comment count is checked again.
		ShadowInstrumentation.getInstrumentation().callActivityOnRestart(wall);
	}

	@Test
	public void commentsListAndANewOneRaisesTheWallsCount() throws Exception {
		MySpeedwayActivity wall = seed();
		assertEquals("2", count(wall, "bob's post"));
		CommentActivity comments = open(wall, "bob's post", 2);
		ListView rows = comments.findViewById(R.id.commentlist);
		assertEquals(0, position(rows, "nice car"));
		// An empty box only brings a toast; the count still reads 2 afterwards, so nothing was
		// sent.
		click(comments, R.id.btn_addcomment);
		assertEquals("Enter comment", toast());
		back(comments, wall);
		assertEquals("2", count(wall, "bob's post"));
		comments = open(wall, "bob's post", 2);
		// The list must show the text as typed, while the service stores the apostrophe as &#39;.
		type(comments, R.id.addcommentedittext, "it's \"fast\"");
		click(comments, R.id.btn_addcomment);
		ListView rows2 = comments.findViewById(R.id.commentlist);
		waitFor(() -> rows2.getAdapter().getCount() == 3);
		// The new comment goes last, at position 2 after the two seeded ones.
		assertEquals(2, position(rows2, "it's \"fast\""));
		back(comments, wall);
		assertEquals("3", count(wall, "bob's post"));
		// Index 3 is the fourth stored comment: the three seeded ones plus this one.
		assertEquals("it&#39;s \"fast\"", server.comments.get(3).scComment);
	}

	@Test
	public void aCommentThatCannotBeSentLeavesTheListAsItWas() throws Exception {
		MySpeedwayActivity wall = seed();
		CommentActivity comments = open(wall, "bob's post", 2);
		// With the service stopped, the send fails; the test waits a full second so that any late
		// change to the list would have shown.
		server.stop();
		type(comments, R.id.addcommentedittext, "lost");
		click(comments, R.id.btn_addcomment);
		long settled = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > settled);
		ListView rows = comments.findViewById(R.id.commentlist);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals(0, position(rows, "nice car"));
		back(comments, wall);
		assertEquals("2", count(wall, "bob's post"));
	}

	@Test
	public void deletesOwnCommentsAndAnyOnOwnPostOthersRefused() throws Exception {
		MySpeedwayActivity wall = seed();
		CommentActivity comments = open(wall, "bob's post", 2);
		ListView rows = comments.findViewById(R.id.commentlist);
		// A long press on someone else's comment is refused and opens no profile.
		longPress(rowShowing(rows, "nice car"));
		assertEquals("Cant Delete Other's Comment", toast());
		assertNull(shadowOf(comments).peekNextStartedActivity());
		// Ann's own comment can be deleted once she confirms the dialog.
		rowShowing(rows, "my word").performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Three seeded comments less this one leave 2 stored.
		waitFor(() -> server.actions.contains("DeleteComments") && server.comments.size() == 2);
		// A position of -1 means the row is gone from the list.
		assertEquals(-1, position(rows, "my word"));
		click(comments, R.id.back);
		comments = open(wall, "ann's post", 1);
		ListView mine = comments.findViewById(R.id.commentlist);
		// Bob's comment is deletable because Ann owns the post; afterwards only Cat's comment
		// remains.
		rowShowing(mine, "from bob").performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> server.comments.size() == 1);
		assertEquals("nice car", server.comments.get(0).scComment);
	}
}
