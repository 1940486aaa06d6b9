/*
 * Tests the friends screens against the in-process MyGarageServer, reading its users, friendships
 * and logged action names directly to check what each tap sent. seed builds one fixed graph
 * through the service's own insertfriends and udpatefriendrequest calls. Every stored friendship
 * row therefore has a sender (ufUmId) and a receiver (ufFriendId). friendship looks a pair up in
 * that one direction, while status accepts either direction. Each test signs in, acts on a list
 * and uses waitFor to poll until the server and the views agree.
 */
package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import mygarage.server.MyGarageServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Own friends, requests, search and invite, another profile's friends, and Gear Heads. */
@Config(qualifiers = "h1600dp")
public class FriendsTest extends AppTest {

	/**
	 * Server ids, as strings, of the eight seeded users; seed sets them and every test calls seed
	 * first.
	 */
	private String ann, bob, cat, dan, eve, fay, gus, hal;

	/**
	 * Ann's friends are Bob and Gus; Cat, Fay and Hal asked Ann; Ann asked Dan; Bob's friends are
	 * Ann, Gus, Eve and Dan; Eve is a stranger to Ann.
	 */
	private void seed() throws Exception {
		ann = addUser("ann@example.com", "secret1", "Ann");
		bob = addUser("bob@example.com", "secret2", "Bob");
		cat = addUser("cat@example.com", "secret3", "Cat");
		dan = addUser("dan@example.com", "secret4", "Dan");
		eve = addUser("eve@example.com", "secret5", "Eve");
		fay = addUser("fay@example.com", "secret6", "Fay");
		gus = addUser("gus@example.com", "secret7", "Gus");
		hal = addUser("hal@example.com", "secret8", "Hal");
		// friends sends a request from its first argument and then accepts it, so Ann is the
		// sender on the Ann–Bob and Ann–Gus rows.
		friends(ann, bob);
		friends(ann, gus);
		friends(bob, gus);
		friends(bob, eve);
		friends(bob, dan);
		request(cat, ann);
		request(fay, ann);
		request(hal, ann);
		request(ann, dan);
	}

	/**
	 * Takes the id of the last friendship row, relying on insertfriends appending the new row to
	 * server.friendships.
	 */
	private int request(String from, String to) throws Exception {
		call("action=insertfriends&json=[{\"ufUmId\":\"" + from + "\",\"ufFriendId\":\"" + to + "\"}]");
		return server.friendships.get(server.friendships.size() - 1).ufId;
	}

	private void friends(String a, String b) throws Exception {
		call("action=udpatefriendrequest&ufId=" + request(a, b) + "&ufStatus=Accepted");
	}

	/**
	 * Direction matters: friendship(ann, gus) finds the row Ann sent, while friendship(gus, ann)
	 * returns an empty string.
	 */
	private String friendship(String a, String b) {
		for (MyGarageServer.Friendship f : server.friendships)
			if ((a + "/" + b).equals(f.ufUmId + "/" + f.ufFriendId))
				return String.valueOf(f.ufId);
		return "";
	}

	/**
	 * Holds the server's lock during the scan, as the other direct reads of server lists in these
	 * tests do; an empty result means no row remains, which tests use to detect an unfriend or
	 * unpair.
	 */
	private String status(String a, String b) {
		synchronized (server) {
			for (MyGarageServer.Friendship f : server.friendships)
				if ((a + "/" + b).equals(f.ufUmId + "/" + f.ufFriendId) || (b + "/" + a).equals(f.ufUmId + "/" + f.ufFriendId))
					return f.ufStatus;
			return "";
		}
	}

	private <T extends Activity> T drawer(int item, Class<T> screen) {
		MySpeedwayActivity wall = signIn("ann@example.com", "secret1");
		click(wall, item);
		return next(wall, screen);
	}

	private static ListView list(Activity a, int id) {
		return a.findViewById(id);
	}

	private static String button(View row, int id) {
		return ((Button) row.findViewById(id)).getText().toString();
	}

	/**
	 * Fires the keyboard's search action on the field rather than clicking any button.
	 */
	private void search(Activity a, String text) {
		EditText search = a.findViewById(R.id.search);
		search.setText(text);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void ownFriendsOpenTheirProfilesAndUnfriendAfterTheConfirm() throws Exception {
		seed();
		FriendsActivity friends = drawer(R.id.ll_friends, FriendsActivity.class);
		ListView list = list(friends, R.id.flist);
		// Only Bob and Gus are Ann's accepted friends; pending requests in either direction stay
		// off this list.
		waitFor(() -> rows(list) == 2);
		rowShowing(list, "Bob").performClick();
		Intent profile = shadowOf(friends).getNextStartedActivity();
		assertEquals(ProfileNewActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(bob, profile.getStringExtra("id"));
		// the row's button carries the friendship's id as its view id
		Button unfriend = rowShowing(list, "Gus").findViewById(Integer.parseInt(friendship(ann, gus)));
		assertEquals("Unfriend", unfriend.getText().toString());
		unfriend.performClick();
		confirm();
		// The friendship row is removed from the server rather than given another status, and
		// Bob's row stays Accepted.
		waitFor(() -> status(ann, gus).isEmpty());
		assertEquals(1, rows(list));
		assertEquals("Accepted", status(ann, bob));
		// A pull shows page 1 again, with a new friend.
		friends(ann, eve);
		pull(list);
		waitFor(() -> rows(list) == 2 && row(list, "Eve") != null);
	}

	@Test
	public void aUserWithoutFriendsIsToldToStartFindingThem() throws Exception {
		seed();
		// Fay has only a pending request to Ann and no accepted friend, so her list comes back
		// empty.
		MySpeedwayActivity wall = signIn("fay@example.com", "secret6");
		click(wall, R.id.ll_friends);
		next(wall, FriendsActivity.class);
		waitFor(() -> "Start finding friends".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void requestsAreAcceptedOrRejectedAndAPullReloadsThem() throws Exception {
		seed();
		FriendsActivity friends = drawer(R.id.ll_friends, FriendsActivity.class);
		click(friends, R.id.request);
		ListView list = list(friends, R.id.flist1);
		// Three requests were sent to Ann, by Cat, Fay and Hal; Ann's own request to Dan is not
		// shown here.
		waitFor(() -> rows(list) == 3);
		rowShowing(list, "Cat").findViewById(R.id.confrim_btn).performClick();
		waitFor(() -> "Accepted".equals(status(cat, ann)) && "Request accepted".equals(toast()));
		assertTrue(call("action=getfriendlist&umId=" + cat + "&page=1").contains("\"Ann\""));
		rowShowing(list, "Hal").findViewById(R.id.remove_btn).performClick();
		waitFor(() -> "Rejected".equals(status(hal, ann)) && "Request rejected".equals(toast()));

		// Fay's request is deleted on the server before her Confirm is tapped, so the accept
		// refers to a row that no longer exists; the row must still leave the list, with no toast.
		call("action=unpairfriend&ufId=" + server.friendships.stream().filter(f -> String.valueOf(f.ufUmId).equals(fay)).findFirst().get().ufId);
		int toasts = ShadowToast.shownToastCount();
		rowShowing(list, "Fay").findViewById(R.id.confrim_btn).performClick();
		// Comparing the last positions in the action log proves an update was sent after the
		// unpair, not only before it.
		waitFor(() -> server.actions.lastIndexOf("udpatefriendrequest") > server.actions.lastIndexOf("unpairfriend"));
		waitFor(() -> rows(list) == 0);
		assertEquals(toasts, ShadowToast.shownToastCount());

		request(eve, ann);
		pull(list);
		waitFor(() -> rows(list) == 1);
		assertTrue(shows(rowShowing(list, "Eve"), "Confirm"));
		assertEquals("getfriendrequestlist", server.actions.get(server.actions.size() - 1));
	}

	@Test
	public void searchInvitesStrangersUnfriendsFriendsAndSaysWhenNothingMatches() throws Exception {
		seed();
		FriendsActivity friends = drawer(R.id.ll_friends, FriendsActivity.class);
		ListView list = list(friends, R.id.flist1);
		search(friends, "Eve");
		waitFor(() -> rows(list) == 1);
		View eves = rowShowing(list, "Eve");
		// Eve has no row of any kind with Ann, so she is offered Invite; the label switches to
		// Request sent at once, before the server shows Pending.
		assertEquals("Invite", button(eves, R.id.unfriends_btn));
		eves.findViewById(R.id.unfriends_btn).performClick();
		assertEquals("Request sent", button(eves, R.id.unfriends_btn));
		waitFor(() -> "Pending".equals(status(ann, eve)));

		search(friends, "Gus");
		waitFor(() -> shows(list, "Gus"));
		View guss = rowShowing(list, "Gus");
		assertEquals("Unfriend", button(guss, R.id.unfriends_btn));
		guss.findViewById(R.id.unfriends_btn).performClick();
		confirm();
		waitFor(() -> status(ann, gus).isEmpty());

		search(friends, "zzz");
		waitFor(() -> "No record found".equals(toast()));

		// The text goes to the service as typed.
		addUser("rr@example.com", "secret9", "R&R Garage");
		// Rob also contains "R", so a query cut down to "R" would return two rows; exactly one row
		// means the whole text was searched.
		addUser("rob@example.com", "secret9", "Rob");
		search(friends, "R&R");
		waitFor(() -> rows(list) > 0);
		assertEquals(1, rows(list));
		assertTrue(row(list, "R&R Garage") != null);
	}

	@Test
	public void anotherProfilesFriendsOfferInviteUnfriendOrNothingAndSearchFromPageOne() throws Exception {
		seed();
		request(hal, bob);
		FriendsActivity mine = drawer(R.id.ll_friends, FriendsActivity.class);
		waitFor(() -> rows(list(mine, R.id.flist)) == 2);
		rowShowing(list(mine, R.id.flist), "Bob").performClick();
		ProfileNewActivity bobs = next(mine, ProfileNewActivity.class);
		// Bob's four friends are Ann, Gus, Eve and Dan; Hal's request to him is still pending and
		// not counted.
		waitFor(() -> shows(bobs.findViewById(R.id.num_friend), "4  Friends"));
		click(bobs, R.id.num_friend);
		FriendsNewActivity theirs = next(bobs, FriendsNewActivity.class);
		ListView list = list(theirs, R.id.flist);
		waitFor(() -> rows(list) == 4);
		// Each row's button follows Ann's relation to that person: none for Ann herself, Unfriend
		// for Gus, Request sent for Dan whom Ann asked, and Invite for Eve.
		assertEquals(View.INVISIBLE, rowShowing(list, "Ann").findViewById(R.id.unfriends_btn).getVisibility());
		assertEquals("Unfriend", button(rowShowing(list, "Gus"), R.id.unfriends_btn));
		assertEquals("Request sent", button(rowShowing(list, "Dan"), R.id.unfriends_btn));
		View eves = rowShowing(list, "Eve");
		assertEquals("Invite", button(eves, R.id.unfriends_btn));
		eves.findViewById(R.id.unfriends_btn).performClick();
		// Another row is drawn before the reply; still Eve's row is the one that goes.
		list.getAdapter().getView(1, null, list);
		// Inviting Eve removes her row, so the list drops from 4 to 3.
		waitFor(() -> "Pending".equals(status(ann, eve)) && rows(list) == 3);
		assertTrue(row(list, "Ann") != null && row(list, "Eve") == null);

		// The Requests tab shows the requests to Bob, and the Friends tab his friends again.
		click(theirs, R.id.request);
		waitFor(() -> rows(list) == 1 && shows(list.getAdapter().getView(1, null, list), "Hal"));
		click(theirs, R.id.friend);
		waitFor(() -> rows(list) == 4 && row(list, "Gus") != null);
		// The reload brings Eve back with Request sent, because her friendship with Ann is now
		// Pending.
		assertEquals("Request sent", button(rowShowing(list, "Eve"), R.id.unfriends_btn));
		// A pull shows page 1 again, with Bob's new friend.
		call("action=udpatefriendrequest&ufId=" + friendship(hal, bob) + "&ufStatus=Accepted");
		pull(list);
		waitFor(() -> rows(list) == 5 && row(list, "Hal") != null);

		ListView found = list(theirs, R.id.flist1);
		search(theirs, "Gus");
		waitFor(() -> rows(found) == 1 && shows(found, "Gus"));
		search(theirs, "Cat");
		waitFor(() -> shows(found, "Cat"));
		// Cat asked Ann, and status reads either direction, so Cat's row also reads Request sent.
		assertEquals("Request sent", button(rowShowing(found, "Cat"), R.id.unfriends_btn));
		// The text goes to the service as typed, and the next page adds to the results.
		for (int i = 1; i <= 11; i++)
			addUser("rr" + i + "@example.com", "secret9", "R&R " + i);
		addUser("rob@example.com", "secret9", "Rob");
		search(theirs, "R&R");
		// Eleven names match, so the first page stops at 10 and loadMore adds the eleventh; Rob
		// never appears.
		waitFor(() -> rows(found) == 10);
		loadMore(found);
		waitFor(() -> rows(found) == 11);
		assertTrue(row(found, "Rob") == null);
	}

	@Test
	public void gearHeadsOpenProfilesAndAddSendsARequestAndDropsTheRow() throws Exception {
		seed();
		GearHeadActivity heads = drawer(R.id.ll_gearhead, GearHeadActivity.class);
		ListView list = list(heads, R.id.gearheads);
		// Eve is the only seeded user with no row of any kind with Ann: Bob and Gus are her
		// friends, Cat, Fay and Hal asked her, and she asked Dan.
		waitFor(() -> rows(list) == 1);
		View eves = rowShowing(list, "Eve");
		eves.performClick();
		Intent profile = shadowOf(heads).getNextStartedActivity();
		assertEquals(ProfileNewActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(eve, profile.getStringExtra("id"));
		eves.findViewById(R.id.unfriends_btn).performClick();
		waitFor(() -> "Request sent".equals(toast()) && rows(list) == 0);
		assertEquals("Pending", status(ann, eve));
	}

	@Test
	public void anEmptyGearHeadsListSaysStartFindingFriendsAndCanBePulled() throws Exception {
		seed();
		// Ann's request to Eve leaves no user without a row with Ann, so the list is empty.
		request(ann, eve);
		GearHeadActivity heads = drawer(R.id.ll_gearhead, GearHeadActivity.class);
		waitFor(() -> "Start finding friends".equals(toast()));
		int asked = server.actions.size();
		pull(list(heads, R.id.gearheads));
		// The first action logged after the pull must be gearheads, so the pull reloads this same
		// list.
		waitFor(() -> server.actions.size() > asked && server.actions.get(asked).equals("gearheads"));
	}
}
