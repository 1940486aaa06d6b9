/*
 * Tests a user's own profile, and other users' profiles opened from The Speedway, on data that
 * seed() writes to the test server through raw calls. A profile is built from its started intent
 * and waited on until the header and the first page of wall rows show; later pages come through
 * loadMore. The tests then tap header parts, garage items and wall-row buttons. They check toasts,
 * started intents, row texts and server records: likes, shares, friendships, deletions and post
 * views.
 */
package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;

import mygarage.server.MyGarageServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A very tall screen lets the lists lay out many rows at once; the view-counting test at the end
 * overrides it with a short one.
 */
@Config(qualifiers = "h1600dp")
public class ProfileTest extends AppTest {

	/**
	 * User ids from addUser, filled by seed and reused in raw calls and in checks of intent
	 * extras.
	 */
	private String ann, bob, cat;

	/**
	 * Ann (signed in) with a vehicle and twelve posts (thirteen with the vehicle's), one tagging her
	 * friend Bob; Bob with a post; Cat, a stranger, with two posts and a vehicle.
	 */
	private MySpeedwayActivity seed() throws Exception {
		ann = addUser("ann@example.com", "secret1", "Ann");
		bob = addUser("bob@example.com", "secret2", "Bob");
		cat = addUser("cat@example.com", "secret3", "Cat");
		// Ann befriends Bob by inserting a request and accepting server.friendships.get(0), which
		// is this one because it is the first friendship made.
		call("action=insertfriends&json=[{\"ufUmId\":\"" + ann + "\",\"ufFriendId\":\"" + bob + "\"}]");
		call("action=udpatefriendrequest&ufId=" + server.friendships.get(0).ufId + "&ufStatus=Accepted");
		post("addVehicle", "[{\"action\":\"addVehicle\",\"vhUmId\":\"" + ann + "\",\"vhYear\":\"1969\",\"vhMake\":\"Ford\","
				+ "\"vhModel\":\"Mustang\",\"vhEngine\":\"V8\",\"vhModification\":\"\",\"vhWishList\":\"No\",\"umStatusPhoto\":\"\"}]");
		for (int i = 1; i <= 11; i++)
			addPost(ann, "Ann post " + i, "");
		addPost(ann, "Ann with Bob", bob);
		// Bob gets one post and Cat two plus a vehicle, so their walls show one and three rows.
		addPost(bob, "Bob post", "");
		addPost(cat, "Cat post 1", "");
		addPost(cat, "Cat post 2", "");
		post("addVehicle", "[{\"action\":\"addVehicle\",\"vhUmId\":\"" + cat + "\",\"vhYear\":\"2001\",\"vhMake\":\"BMW\","
				+ "\"vhModel\":\"M3\",\"vhEngine\":\"I6\",\"vhModification\":\"\",\"vhWishList\":\"No\",\"umStatusPhoto\":\"\"}]");
		return signIn("ann@example.com", "secret1");
	}

	/**
	 * Posts through addPostPhoto with no photo and with the tags in usFriendTags. Text and ids go
	 * into the JSON unescaped, so they must not contain quotes or backslashes.
	 */
	private void addPost(String um, String text, String tags) throws Exception {
		post("addPostPhoto", "[{\"usUmId\":\"" + um + "\",\"usStatusText\":\"" + text + "\",\"usStatusPhoto\":\"\","
				+ "\"usFriendTags\":\"" + tags + "\",\"usHashTags\":\"\",\"usPhotoType\":\"Other\",\"usType\":\"Other\","
				+ "\"usLocation\":\"\",\"usStatusURL\":\"\",\"usInLineTags\":\"\"}]");
	}

	private ActivityController<ProfileActivity> ownProfile(MySpeedwayActivity wall) {
		click(wall, R.id.ll_profile);
		waitFor(() -> shadowOf(wall).peekNextStartedActivity() != null);
		ActivityController<ProfileActivity> c = Robolectric.buildActivity(ProfileActivity.class,
				shadowOf(wall).getNextStartedActivity()).setup();
		// The profile counts as loaded only once Ann's name shows and the first page holds ten
		// rows.
		waitFor(() -> "Ann".equals(text(c.get(), R.id.username)) && rows(c.get(), R.id.wall_list) == 10);
		return c;
	}

	/** Another user's profile, opened by a tap on their name on The Speedway. */
	private ProfileNewActivity profileFromWall(MySpeedwayActivity wall, String postText, int posts) {
		// Taps the poster's name on that wall row; the profile is ready when its wall shows the
		// expected number of rows.
		rowShowing((ListView) wall.findViewById(R.id.speed_list), postText).findViewById(R.id.username).performClick();
		ProfileNewActivity p = next(wall, ProfileNewActivity.class);
		waitFor(() -> rows(p, R.id.wall_list) == posts);
		return p;
	}

	private int usId(String text) {
		// Returns the id of the first server post with exactly this text, or fails the test with
		// the text as the message.
		for (MyGarageServer.Post p : server.posts)
			if (p.usStatusText.equals(text))
				return p.usId;
		throw new AssertionError(text);
	}

	private boolean viewed(int usId) {
		// Reads the views list while holding the server's monitor, and counts only views by Ann,
		// compared as strings because ann is a string id.
		synchronized (server) {
			return server.views.stream().anyMatch(v -> v.usId == usId && String.valueOf(v.umId).equals(ann));
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int rows(Activity a, int id) {
		return rows((ListView) a.findViewById(id));
	}

	private View row(Activity a, String text) {
		return rowShowing((ListView) a.findViewById(R.id.wall_list), text);
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void ownProfileShowsHeaderGarageAndPagedWall() throws Exception {
		ProfileActivity profile = ownProfile(seed()).get();
		assertEquals("Austin TX", text(profile, R.id.location));
		assertEquals("1  Friends", text(profile, R.id.num_friend));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.gallery_ll).getVisibility());
		assertTrue(shows(row(profile, "Ann with Bob"), "Ann"));
		ListView wall = profile.findViewById(R.id.wall_list);
		// loadMore fetches the next page; 13 rows means all twelve posts plus the vehicle's entry.
		loadMore(wall);
		waitFor(() -> rows(profile, R.id.wall_list) == 13);
		assertNotNull(row(profile, "Ann post 1"));
		// A post not yet seen shows one view more than counted, however often it is drawn.
		assertTrue(shows(row(wall, "Ann post 3"), "Views 1"));
		assertTrue(shows(row(wall, "Ann post 3"), "Views 1"));

		click(profile, R.id.num_friend);
		Intent friends = shadowOf(profile).getNextStartedActivity();
		assertEquals(FriendsNewActivity.class.getName(), friends.getComponent().getClassName());
		assertEquals(ann, friends.getStringExtra("id"));
		HorizontalListView garage = profile.findViewById(R.id.gallery);
		((ViewGroup) garage.getChildAt(0)).getChildAt(0).performClick();
		Intent edit = shadowOf(profile).getNextStartedActivity();
		assertEquals(AddGarageActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("editpro", edit.getStringExtra("from"));
	}

	@Test
	public void ownWallRowsLikeCommentTagDeleteAndRefuseOwnShare() throws Exception {
		ProfileActivity profile = ownProfile(seed()).get();
		View tagged = row(profile, "Ann with Bob");
		String usId = String.valueOf(usId("Ann with Bob"));
		tagged.findViewById(R.id.setting_btn).performClick();
		assertEquals("Liked Post", toast());
		waitFor(() -> server.likes.size() == 1);
		assertEquals("1", rowText(tagged, R.id.setting_tv));
		tagged.findViewById(R.id.reply_btn).performClick();
		// Her own post cannot be shared, but comment, likers and with-layout taps still work, and
		// the comments intent carries the post id and Ann as owner.
		assertEquals("Cant share own post", toast());
		tagged.findViewById(R.id.cement_tv).performClick();
		Intent comments = shadowOf(profile).getNextStartedActivity();
		assertEquals(usId, comments.getStringExtra("usId"));
		assertEquals(ann, comments.getStringExtra("scUmId"));
		tagged.findViewById(R.id.setting_tv).performClick();
		assertEquals(LikelistActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

		tagged.findViewById(R.id.withlayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog friends = ShadowDialog.getLatestDialog();
		assertTrue(friends.isShowing());
		assertTrue(shows(friends.findViewById(R.id.frindlist), "Bob"));

		ListView wall = profile.findViewById(R.id.wall_list);
		// The long-press is followed by a tap on the confirm dialog's positive button; after the
		// delete, the ten-row first page drops to nine.
		wall.getOnItemLongClickListener().onItemLongClick(wall, tagged, wall.getPositionForView(tagged), 0);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> server.actions.contains("deletestatusphoto") && server.post(Integer.parseInt(usId)) == null);
		assertEquals(9, rows(profile, R.id.wall_list));
	}

	@Test
	public void reloadAfterAProfileEditShowsTheNewCityAndOneCopyOfTheGarage() throws Exception {
		ActivityController<ProfileActivity> c = ownProfile(seed());
		click(c.get(), R.id.edit_profile);
		EditProfileActivity edit = next(c.get(), EditProfileActivity.class);
		type(edit, R.id.city, "Dallas");
		click(edit, R.id.update);
		waitFor(edit::isFinishing);
		c.pause().stop().restart().start().resume();
		waitFor(() -> "Dallas TX".equals(text(c.get(), R.id.location)) && rows(c.get(), R.id.wall_list) == 10);
		// After the reload the garage adapter holds one vehicle, not a second copy of it.
		assertEquals(1, c.get().gallery_adapter.getCount());
	}

	@Test
	public void anotherProfileShowsItsWallAndGarageAndSendsAFriendRequest() throws Exception {
		MySpeedwayActivity wall = seed();
		// Ten more posts give Cat twelve, plus her vehicle's entry, so her wall shows 10 rows and
		// then 13; Ann signs in again so the new wall includes them.
		for (int i = 3; i <= 12; i++)
			addPost(cat, "Cat post " + i, "");
		wall = signIn("ann@example.com", "secret1");
		ProfileNewActivity cats = profileFromWall(wall, "Cat post 12", 10);
		assertEquals("Cat", text(cats, R.id.username));
		// Another user's address reads Austin  TX with two spaces, unlike the own profile's Austin
		// TX.
		assertEquals("Austin  TX", text(cats, R.id.address));
		assertEquals("0  Friends", text(cats, R.id.num_friend));
		HorizontalListView garage = cats.findViewById(R.id.gallery);
		((ViewGroup) garage.getChildAt(0)).getChildAt(0).performClick();
		assertEquals(ShowGarageActivity.class.getName(), shadowOf(cats).getNextStartedActivity().getComponent().getClassName());

		assertEquals(View.VISIBLE, cats.findViewById(R.id.pluse).getVisibility());
		click(cats, R.id.pluse);
		waitFor(() -> "Friend request sent".equals(toast()));
		// Sending the request hides the plus button, and the server holds an Ann-to-Cat friendship
		// marked Pending.
		assertEquals(View.INVISIBLE, cats.findViewById(R.id.pluse).getVisibility());
		MyGarageServer.Friendship f = server.friendships.get(server.friendships.size() - 1);
		assertEquals(ann + "/" + cat + "/Pending", f.ufUmId + "/" + f.ufFriendId + "/" + f.ufStatus);
		// The wall loads page after page.
		ListView posts = cats.findViewById(R.id.wall_list);
		loadMore(posts);
		waitFor(() -> rows(posts) == 13);
		loadMore(posts);
		// Waits until the server has recorded the getwallofuser action twice.
		waitFor(() -> java.util.Collections.frequency(server.actions, "getwallofuser") == 2);
	}

	@Test
	public void anotherProfilesRowsLikeShareAndCommentAsTheirOwn() throws Exception {
		MySpeedwayActivity wall = seed();
		int newer = usId("Cat post 2"), older = usId("Cat post 1");
		// Ann likes Cat post 2 through a raw call first, so tapping its like button unlikes it.
		call("action=likepost&umId=" + ann + "&usId=" + newer);
		ProfileNewActivity cats = profileFromWall(wall, "Cat post 2", 3);
		View liked = rowShowing((ListView) cats.findViewById(R.id.wall_list), "Cat post 2");
		View other = rowShowing((ListView) cats.findViewById(R.id.wall_list), "Cat post 1");
		liked.findViewById(R.id.setting_btn).performClick();
		assertEquals("Unliked Post", toast());
		waitFor(() -> server.actions.contains("unlikepost") && server.likes.isEmpty());
		assertEquals("0", rowText(liked, R.id.setting_tv));

		// On another user's row the share button shares at once, tied to that post's id, and
		// raises only the share count.
		other.findViewById(R.id.reply_btn).performClick();
		waitFor(() -> server.shares.size() == 1);
		assertEquals(older, server.shares.get(0).usId);
		assertEquals("1", rowText(other, R.id.reply_tv));
		assertEquals("0", rowText(other, R.id.setting_tv));

		other.findViewById(R.id.cement_btn).performClick();
		Intent comments = shadowOf(cats).getNextStartedActivity();
		assertEquals(String.valueOf(older), comments.getStringExtra("usId"));
		// The comments intent names Cat, the post's owner, as scUmId.
		assertEquals(cat, comments.getStringExtra("scUmId"));
	}

	@Test
	public void friendButtonIsHiddenForFriendsPendingRequestsAndOneself() throws Exception {
		MySpeedwayActivity wall = seed();
		// Cat sends Ann a request that stays pending; Bob is already a friend and Ann is herself,
		// so none of the three profiles shows the plus button.
		call("action=insertfriends&json=[{\"ufUmId\":\"" + cat + "\",\"ufFriendId\":\"" + ann + "\"}]");
		ProfileNewActivity cats = profileFromWall(wall, "Cat post 2", 3);
		assertEquals(View.INVISIBLE, cats.findViewById(R.id.pluse).getVisibility());
		ProfileNewActivity bobs = profileFromWall(wall, "Bob post", 1);
		assertEquals(View.INVISIBLE, bobs.findViewById(R.id.pluse).getVisibility());
		// Tapping Ann's own name also opens ProfileNewActivity, showing her ten-row first page.
		ProfileNewActivity own = profileFromWall(wall, "Ann with Bob", 10);
		assertEquals("Ann", text(own, R.id.username));
		assertEquals(View.INVISIBLE, own.findViewById(R.id.pluse).getVisibility());
	}

	@Test
	@Config(qualifiers = "h470dp")
	public void aPostIsCountedAsViewedOnceItScrollsToTheTop() throws Exception {
		MySpeedwayActivity wall = seed();
		ProfileNewActivity own = profileFromWall(wall, "Ann with Bob", 10);
		int post = usId("Ann post 10");
		assertFalse(viewed(post));
		((ListView) own.findViewById(R.id.wall_list)).setSelection(3);
		waitFor(() -> viewed(post));
	}
}
