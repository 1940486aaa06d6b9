/*
 * Drives post rows on Ann's Speedway wall through Robolectric and checks both the screen and the
 * test server's record lists. Each test first adds users and posts, opens the wall signed in as
 * Ann, then taps row buttons, long-presses rows, or fires spans and dialog buttons directly. It
 * reads back toasts, icon resource ids, counts and started intents. Server effects land after the
 * tap returns, so every assertion on a server list comes after a waitFor on that list.
 */
package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenor.mygarage.fb.Facebook;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Likes, deletes, shares, likers, mentions and tagged friends on The Speedway. */
public class PostActionsTest extends SpeedwaySeed {

	/**
	 * Ids returned by addUser, set by wallWith or directly by a test, and used to build raw server
	 * calls and to compare intent extras.
	 */
	private String ann, bob;

	/**
	 * Adds Ann, then Bob, and gives each one post with Ann's first, then opens the wall signed in
	 * as Ann. The arguments go only to Bob's post, so a test can make it a photo post. Because of
	 * this order, server.posts.get(1) is Bob's post.
	 */
	private MySpeedwayActivity wallWith(String... bobsPost) throws Exception {
		ann = addUser("ann@example.com", "secret1", "Ann");
		bob = addUser("bob@example.com", "secret2", "Bob");
		addPost(ann, "ann's post");
		addPost(bob, "bob's post", bobsPost);
		return wall("ann@example.com", "secret1");
	}

	private static int background(View v) {
		// Icons are compared by the drawable resource id Robolectric records when a background is
		// inflated, e.g. settings_icon_red after a like and settings_icon after an unlike.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Taps the row's share button, picks the target in the popup and sends. */
	private void share(ListView list, String post, int target) {
		row(list, post).findViewById(R.id.reply_btn).performClick();
		// The popup is taken as the latest dialog, so the target and submit must be clicked before
		// anything else opens a dialog.
		Dialog popup = ShadowDialog.getLatestDialog();
		popup.findViewById(target).performClick();
		popup.findViewById(R.id.submit).performClick();
		waitFor(() -> true);
	}

	@Test
	public void likeAndUnlikeChangeIconAndCountAndPersist() throws Exception {
		MySpeedwayActivity wall = wallWith();
		ListView list = wall.findViewById(R.id.speed_list);
		// Each later check looks the row up again instead of reusing this View, so the assertions
		// see whatever view the list shows after the tap.
		View row = row(list, "bob's post");
		row.findViewById(R.id.setting_btn).performClick();
		assertEquals("Liked Post", toast());
		assertEquals("1", ((TextView) row(list, "bob's post").findViewById(R.id.setting_tv)).getText().toString());
		assertEquals(R.drawable.settings_icon_red, background(row(list, "bob's post").findViewById(R.id.setting_btn)));
		// Icon and count change at once, but the like reaches the server later, so it is awaited
		// before the raw wall fetch for Ann must report liked true.
		waitFor(() -> server.likes.size() == 1);
		assertTrue(call("action=getwall&umId=" + ann + "&page=1").contains("\"liked\":\"true\""));
		row = row(list, "bob's post");
		row.findViewById(R.id.setting_btn).performClick();
		assertEquals("Unliked Post", toast());
		assertEquals("0", ((TextView) row(list, "bob's post").findViewById(R.id.setting_tv)).getText().toString());
		assertEquals(R.drawable.settings_icon, background(row(list, "bob's post").findViewById(R.id.setting_btn)));
		waitFor(() -> server.likes.isEmpty());
	}

	@Test
	public void longPressDeletesOwnPostOnlyAfterYes() throws Exception {
		MySpeedwayActivity wall = wallWith();
		ListView list = wall.findViewById(R.id.speed_list);
		int other = position(list, "bob's post");
		// The long-click listener is called directly with the row's position and an id of 0; on
		// Bob's post it only toasts.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, "bob's post"), other, 0);
		assertEquals("Cant Delete Other's post", toast());
		int mine = position(list, "ann's post");
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, "ann's post"), mine, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Only the positive button deletes: the two seeded posts drop to one, Bob's, and position
		// gives -1 for the removed row.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> server.posts.size() == 1);
		assertEquals(-1, position(list, "ann's post"));
		assertEquals("bob's post", server.posts.get(0).usStatusText);
	}

	@Test
	public void shareToMyGarageAddsTheShareAndRefusesOwnPost() throws Exception {
		// Bob's post is made a photo post so the share entry reads Ann shared Bob photo.
		MySpeedwayActivity wall = wallWith("usStatusPhoto", "img_1.jpg", "usType", "Photo");
		ListView list = wall.findViewById(R.id.speed_list);
		// Sharing her own post only toasts; the same popup flow on Bob's post adds the share entry
		// at list position 1 and turns his share icon red.
		share(list, "ann's post", R.id.ll_mygarage);
		assertEquals("Cant share own post", toast());
		share(list, "bob's post", R.id.ll_mygarage);
		waitFor(() -> position(list, "Ann shared Bob photo") == 1);
		assertEquals(R.drawable.reply_icon_red, background(row(list, "bob's post").findViewById(R.id.reply_btn)));
		assertEquals("mygarage", server.shares.get(0).slType);
	}

	@Test
	public void shareToFacebookSignsInAndPostsInOneTap() throws Exception {
		MySpeedwayActivity wall = wallWith();
		ListView list = wall.findViewById(R.id.speed_list);
		// A signed-in Facebook session is put in place first, so the share goes straight through;
		// the server ends with one share of type facebook and still only the two seeded posts.
		Facebook.signInForTest("77", "Ann Fb", "ann@example.com", "token-1");
		share(list, "bob's post", R.id.ll_fb);
		waitFor(() -> "share successfully".equals(toast()));
		assertEquals("facebook", server.shares.get(0).slType);
		assertEquals(2, server.posts.size());
	}

	@Test
	public void shareToInstagramSaysItIsNotInstalled() throws Exception {
		MySpeedwayActivity wall = wallWith();
		ListView list = wall.findViewById(R.id.speed_list);
		// No Instagram app is installed on the test device, so the share stops at a toast and
		// records no share.
		share(list, "bob's post", R.id.ll_instagram);
		assertEquals("Instagram is not Installed.", toast());
		assertTrue(server.shares.isEmpty());
	}

	@Test
	public void likersListOpensEachLikersProfile() throws Exception {
		MySpeedwayActivity wall = wallWith();
		String cat = addUser("cat@example.com", "secret3", "Cat");
		String bobsPost = String.valueOf(server.posts.get(1).usId);
		// Cat likes Bob's post through a raw likepost call outside the UI, so the likers screen
		// must list exactly one row, Cat's, and tapping it starts a profile with Cat's id.
		call("action=likepost&umId=" + cat + "&usId=" + bobsPost);
		ListView list = wall.findViewById(R.id.speed_list);
		row(list, "bob's post").findViewById(R.id.setting_tv).performClick();
		LikelistActivity likers = next(wall, LikelistActivity.class);
		ListView rows = likers.findViewById(R.id.commentlist);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		View cats = rows.getAdapter().getView(0, null, rows);
		assertTrue(shows(cats, "Cat"));
		cats.performClick();
		assertEquals(cat, started(likers, ProfileNewActivity.class).getStringExtra("id"));
	}

	@Test
	public void mentionAndTaggedFriendOpenTheirProfiles() throws Exception {
		ann = addUser("ann@example.com", "secret1", "Ann");
		bob = addUser("bob@example.com", "secret2", "Bob");
		String cat = addUser("cat@example.com", "secret3", "Cat");
		// The text carries an HTML anchor, with its quotes written as &quot;, whose href is Bob's
		// id; the row must turn it into exactly one clickable span that opens Bob's profile, while
		// usFriendTags puts Cat in the with-layout.
		addPost(ann, "hello <a href=&quot;" + bob + "&quot; style=&quot;text-decoration:none;&quot;>@Bob </a> look",
				"usInLineTags", bob, "usFriendTags", cat);
		MySpeedwayActivity wall = wall("ann@example.com", "secret1");
		ListView list = wall.findViewById(R.id.speed_list);
		TextView desc = row(list, "look").findViewById(R.id.desc);
		ClickableSpan[] mentions = ((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class);
		assertEquals(1, mentions.length);
		mentions[0].onClick(desc);
		assertEquals(bob, started(wall, ProfileNewActivity.class).getStringExtra("id"));
		View with = row(list, "look").findViewById(R.id.withlayout);
		assertTrue(shows(with, "Cat"));
		with.performClick();
		// Tapping the with-layout opens a dialog listing the tagged friends; its first row is Cat,
		// and tapping it starts a profile for Cat's id.
		ListView tagged = ShadowDialog.getLatestDialog().findViewById(R.id.frindlist);
		tagged.getAdapter().getView(0, null, tagged).performClick();
		Intent profile = started(wall, ProfileNewActivity.class);
		assertEquals(cat, profile.getStringExtra("id"));
	}
}
