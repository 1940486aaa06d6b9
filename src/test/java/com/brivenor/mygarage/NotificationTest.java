/*
 * Tests the notifications screen against seeded data. One user's post is liked, shared and
 * commented on eleven times by a second user, and a third user sends a friend request, making
 * fourteen notices. Opening the screen shows ten rows per page, marks every notice read, sets
 * "newcount" to "0" and hides the badge. loadMore fetches the next page and a pull reloads page
 * one. Tapping a notice opens the friend requests or the post, and a banner tap logs the advert
 * and opens its link.
 */
package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;

import com.brivenor.mygarage.util.Constants;

import mygarage.server.MyGarageServer;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Notifications from likes, comments, shares and requests, and the banner adverts on the screens of issue 9. */
@Config(qualifiers = "h1600dp")
public class NotificationTest extends AppTest {

	/**
	 * User ids and the post id that seed sets for the test methods.
	 */
	private String ann, bob, cat;
	private int post;

	/** Bob likes, shares and comments on Ann's post eleven times; Cat asks Ann to be friends. */
	private MySpeedwayActivity seed() throws Exception {
		ann = addUser("ann@example.com", "secret1", "Ann");
		bob = addUser("bob@example.com", "secret2", "Bob");
		cat = addUser("cat@example.com", "secret3", "Cat");
		post("addPostPhoto", "[{\"usUmId\":\"" + ann + "\",\"usStatusText\":\"Ann's ride\",\"usStatusPhoto\":\"\","
				+ "\"usFriendTags\":\"\",\"usHashTags\":\"\",\"usType\":\"Other\",\"usLocation\":\"\",\"usInLineTags\":\"\"}]");
		// The post id is read back from the server's store rather than from the reply.
		post = server.posts.get(0).usId;
		call("action=likepost&umId=" + bob + "&usId=" + post);
		call("action=sharepost&umId=" + bob + "&usId=" + post + "&slType=mygarage");
		for (int i = 1; i <= 11; i++)
			post("postcomments", "[{\"scUmId\":\"" + bob + "\",\"scUsId\":\"" + post + "\",\"scComment\":\"Nice " + i + "\"}]");
		call("action=insertfriends&json=[{\"ufUmId\":\"" + cat + "\",\"ufFriendId\":\"" + ann + "\"}]");
		return signIn("ann@example.com", "secret1");
	}

	private NotificationActivity notifications(MySpeedwayActivity wall) {
		click(wall, R.id.ll_notification);
		NotificationActivity n = next(wall, NotificationActivity.class);
		// Returns only once the first page, ten rows, is shown.
		waitFor(() -> rows((ListView) n.findViewById(R.id.notification_list)) == 10);
		return n;
	}

	private boolean allRead() {
		// Notices are read under the server's lock.
		synchronized (server) {
			return server.notifications.stream().allMatch(n -> n.read);
		}
	}

	@Test
	public void notificationsClearTheBadgeAndPage() throws Exception {
		MySpeedwayActivity wall = seed();
		// 1 like + 1 share + 11 comments + 1 friend request gives 14 unread before the screen
		// opens.
		assertEquals("14", app.getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE).getString("newcount", ""));
		NotificationActivity n = notifications(wall);
		assertEquals("0", app.getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE).getString("newcount", ""));
		assertEquals(View.INVISIBLE, n.findViewById(R.id.notcount).getVisibility());
		assertTrue(allRead());
		ListView list = n.findViewById(R.id.notification_list);
		assertTrue(shows(rowShowing(list, "friend request"), "minutes ago"));
		loadMore(list);
		// The second page adds the remaining four: 10 + 4 = 14.
		waitFor(() -> rows(list) == 14);
		assertTrue(shows(rowShowing(list, "liked"), "Bob"));
		loadMore(list);
		// A third loadMore sends another getNotifications request, which brings no new rows.
		waitFor(() -> server.actions.lastIndexOf("getNotifications") > server.actions.indexOf("getNotifications") + 1);
		// After that empty page, the view at the last position is hidden and the count stays at
		// 14.
		waitFor(() -> list.getAdapter().getView(list.getCount() - 1, null, list).getVisibility() == View.GONE);
		assertEquals(14, rows(list));
		// A pull shows page 1 again, with the newest notice first.
		call("action=likepost&umId=" + cat + "&usId=" + post);
		pull(list);
		waitFor(() -> rows(list) == 10);
		// After the pull, the new like from the third user is at position 1 of the ten rows.
		assertTrue(shows(list.getAdapter().getView(1, null, list), "Cat liked your post"));
	}

	@Test
	public void aFriendRequestNoticeOpensTheRequestsAndAnyOtherOpensItsPost() throws Exception {
		NotificationActivity n = notifications(seed());
		ListView list = n.findViewById(R.id.notification_list);
		// The friend request notice opens FriendsActivity, where the single pending request offers
		// Confirm.
		rowShowing(list, "friend request").performClick();
		FriendsActivity requests = next(n, FriendsActivity.class);
		waitFor(() -> rows((ListView) requests.findViewById(R.id.flist1)) == 1);
		assertTrue(shows(rowShowing(requests.findViewById(R.id.flist1), "Cat"), "Confirm"));

		// A comment notice opens the wall in single-post mode: it makes a walldetail request,
		// shows one row and sets Constants.NOTIFICATION_USID to the post id.
		rowShowing(list, "commented").performClick();
		MySpeedwayActivity single = next(n, MySpeedwayActivity.class);
		try {
			waitFor(() -> server.actions.contains("walldetail") && rows((ListView) single.findViewById(R.id.speed_list)) == 1);
			assertTrue(shows(single.findViewById(R.id.speed_list), "Ann's ride"));
			assertEquals(String.valueOf(post), Constants.NOTIFICATION_USID);
		} finally {
			// Constants.NOTIFICATION is a static field and would otherwise carry into later tests
			// in the same JVM.
			Constants.NOTIFICATION = "";
		}
	}

	@Test
	public void aBannerTapLogsTheAdvertAndOpensItsLink() throws Exception {
		NotificationActivity n = notifications(seed());
		Gallery banner = n.findViewById(R.id.gallery1);
		// The tap is on the banner's second item, so the expected advert is entry 1 of
		// Constants.addarray.
		banner.performItemClick(banner.getAdapter().getView(1, null, banner), 1, 0);
		// The log and the started activity may arrive in either order, so the wait needs both.
		waitFor(() -> !server.advertLogs.isEmpty() && shadowOf(n).peekNextStartedActivity() != null);
		MyGarageServer.AdvertLog log = server.advertLogs.get(0);
		assertEquals(Constants.addarray.get(1).get("advertisementId"), log.fields.get("logAdvertId"));
		// The log names the screen the banner was on.
		assertEquals("Notifications", log.fields.get("logScreen"));
		assertEquals(ann, log.fields.get("logUmId"));
		Intent open = shadowOf(n).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Constants.addarray.get(1).get("advertHorrURL"), open.getDataString());
	}
}
