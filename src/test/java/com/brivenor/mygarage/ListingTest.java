/*
 * Drives the listings screens against the test server that AppTest exposes as server: browsing and
 * searching everyone's listings, managing only your own, adding a listing behind a purchase check,
 * and editing one. Listings are seeded through the server's addListing and addListImages actions,
 * with picture files written under images/Listing/<user id>/ so the app can fetch them. Each flow
 * reaches its screen by tapping through the UI. It then waits on recorded server actions,
 * Constants.load and adapter contents, since results land after the tap returns. Picture slots are
 * filled with pickFor and then a crop request, answered by cropResult or cropScreen.
 */
package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.brivenor.mygarage.util.Constants;

import java.io.File;

import mygarage.server.MyGarageServer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ListingTest extends AppTest {

	/** A listing of the user with its pictures stored where uploads land (category 2 is "Parts"); returns its listId. */
	private String listing(String umId, String name, String desc, int width, String... pics) throws Exception {
		// Name and description are spliced into the JSON text as they are, so callers pass only
		// values without quotes or backslashes.
		String reply = post("addListing", "[{\"listUmId\":\"" + umId + "\",\"listName\":\"" + name
				+ "\",\"listDescription\":\"" + desc + "\",\"listSaleMark\":\"No\",\"listFeatured\":\"Yes\",\"listCgId\":\"2\"}]");
		// The reply is a JSON array whose first object carries the new listId as a string, used
		// both for the image rows and as the return value.
		String id = new JSONArray(reply).getJSONObject(0).getString("listId");
		StringBuilder rows = new StringBuilder();
		for (String pic : pics) {
			// Each following picture is one pixel wider: with width 310 and two names, the first
			// file gets 310 and the second 311.
			picture(new File(server.filesDir, "images/Listing/" + umId + "/" + pic), width++);
			// A comma goes in only once the builder already holds a row, so one picture gives a
			// single object with no leading separator.
			rows.append(rows.length() == 0 ? "" : ",").append("{\"listImageListId\":\"" + id + "\",\"listImage\":\"" + pic + "\"}");
		}
		// With no picture names this posts an empty array.
		post("addListImages", "[" + rows + "]");
		return id;
	}

	/**
	 * Reaches the listings screen from the wall's Listings entry, or, when manage is true, through
	 * Manage and its manage button.
	 */
	private ListingActivity listings(Activity from, boolean manage) {
		if (manage) {
			click(from, R.id.ll_manage);
			ManageActivity m = next(from, ManageActivity.class);
			click(m, R.id.manage);
			from = m;
		} else {
			click(from, R.id.ll_listings);
		}
		ListingActivity l = next(from, ListingActivity.class);
		// Waits for the searchListing call, Constants.load equal to 1 and an attached adapter all
		// together, so callers can count rows as soon as this returns.
		waitFor(() -> server.actions.contains("searchListing") && Constants.load == 1 && list(l).getAdapter() != null);
		return l;
	}

	private static ListView list(ListingActivity l) {
		return (ListView) l.findViewById(R.id.list_new);
	}

	/**
	 * Gives the pixel width of the bitmap an image view holds, or 0 when its drawable is null or
	 * not a BitmapDrawable, so waitFor can poll until a download has been drawn.
	 */
	private static int width(View v) {
		ImageView i = (ImageView) v;
		return i.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) i.getDrawable()).getBitmap().getWidth() : 0;
	}

	@Test
	public void browseListingsSearchesAndOpensTheDetailWithItsPictures() throws Exception {
		// The first user owns two listings and a third user owns one; the signed-in second user
		// owns none, yet the browse list shows all three.
		String ann = addUser("ann@example.com", "secret1", "Ann");
		addUser("bob@example.com", "secret2", "Bob");
		listing(ann, "Mustang parts", "Bumper and grille", 310, "m1.png", "m2.png");
		listing(ann, "Alloy wheels", "Four 18 inch", 410, "w1.png");
		String cy = addUser("cy@example.com", "secret3", "Cy");
		listing(cy, "Cy wheels", "Steel", 510, "c1.png");
		ListingActivity l = listings(signIn("bob@example.com", "secret2"), false);
		assertEquals(3, list(l).getAdapter().getCount());
		View row = rowShowing(list(l), "Mustang parts");
		assertTrue(shows(row, "Parts") && shows(row, "Bumper and grille"));
		// The row is looked up again on each poll, because the list may rebind its rows while the
		// thumbnail loads.
		waitFor(() -> width(rowShowing(list(l), "Mustang parts").findViewById(R.id.img)) > 0);

		EditText search = (EditText) l.findViewById(R.id.search);
		// The search runs from the keyboard's search action rather than on each keystroke;
		// "wheels" matches the two listings whose names contain that word.
		search.setText("wheels");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> list(l).getAdapter().getCount() == 2);
		// An empty search brings back all three listings.
		search.setText("");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> list(l).getAdapter().getCount() == 3);

		// From the browse list a row opens AddListing as a read-only detail: the name is filled in
		// and its field is disabled.
		rowShowing(list(l), "Mustang parts").performClick();
		AddListing detail = next(l, AddListing.class);
		assertEquals("Mustang parts", ((EditText) detail.findViewById(R.id.name)).getText().toString());
		assertFalse(detail.findViewById(R.id.name).isEnabled());
		// Both slots of the two-picture listing must receive a bitmap.
		waitFor(() -> width(detail.findViewById(R.id.first)) > 0 && width(detail.findViewById(R.id.second)) > 0);
		// Tapping a picture opens the full-screen viewer, which holds every picture of the listing
		// as a child of its images container, here two.
		click(detail, R.id.second);
		FullScreenImageActivity full = next(detail, FullScreenImageActivity.class);
		LinearLayout images = (LinearLayout) full.findViewById(R.id.images);
		waitFor(() -> images.getChildCount() == 2 && width(images.getChildAt(0)) > 0 && width(images.getChildAt(1)) > 0);
		// Back closes the detail at the first tap
		click(detail, R.id.add_list);
		assertTrue(detail.isFinishing());
		// a listing with one picture shows it too
		rowShowing(list(l), "Alloy wheels").performClick();
		AddListing single = next(l, AddListing.class);
		waitFor(() -> width(single.findViewById(R.id.first)) > 0);
	}

	@Test
	public void manageListingsShowsOnlyYourOwnOpensTheEditorAndDeletesOnLongPress() throws Exception {
		String ann = addUser("ann@example.com", "secret1", "Ann");
		String bob = addUser("bob@example.com", "secret2", "Bob");
		listing(ann, "Mustang parts", "Bumper", 310, "m1.png");
		String wheels = listing(ann, "Alloy wheels", "Four", 410, "w1.png");
		listing(bob, "Bob wheels", "Steel", 510, "b1.png");
		// In manage mode the list holds only the signed-in user's two listings and leaves out the
		// other user's.
		ListingActivity l = listings(signIn("ann@example.com", "secret1"), true);
		assertEquals(2, list(l).getAdapter().getCount());
		// In manage mode a plain tap opens EditListing filled with that listing's name.
		rowShowing(list(l), "Alloy wheels").performClick();
		EditListing edit = next(l, EditListing.class);
		assertEquals("Alloy wheels", ((EditText) edit.findViewById(R.id.name)).getText().toString());

		longPress(rowShowing(list(l), "Alloy wheels"));
		// the long press asks to delete and opens no editor
		assertNull(shadowOf(l).peekNextStartedActivity());
		// Confirming the dialog's positive button is what sends the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The list must shrink from 2 rows to 1 only after the deleteListing call has been
		// recorded.
		waitFor(() -> server.actions.contains("deleteListing") && list(l).getAdapter().getCount() == 1);
		// The server's listings are read while holding its monitor, the same lock every server
		// read in these tests takes.
		synchronized (server) {
			// The server's listId is turned into text to compare it with the id string that
			// listing returned.
			assertTrue(server.listings.stream().noneMatch(x -> String.valueOf(x.listId).equals(wheels)));
		}
	}

	/** Answers the system crop request that the screen started, with the cropped bitmap inline. */
	private void cropResult(Activity screen) {
		// This takes the request off the queue of activities started for a result.
		Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The same start is also queued as a plain started activity; draining it here keeps later
		// getNextStartedActivity and peekNextStartedActivity checks on newer starts only.
		shadowOf(screen).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", asked.getAction());
		// The result carries a 256 by 256 bitmap in the "data" extra, where an inline crop result
		// puts it.
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888)));
	}

	/** A picture for the fourth slot that the service can't store: the screen says so. */
	private void unstoredFourthPicture(Activity screen, String umId) throws Exception {
		// A directory is created where pic900.png would be saved, so the upload has no file name
		// to write to; mkdirs returning true also shows the path didn't exist yet.
		File taken = new File(server.filesDir, "images/Listing/" + umId + "/pic900.png");
		assertTrue(taken.mkdirs());
		click(screen, R.id.fourth);
		// The picked picture is named after its width, so 900 gives pic900.png, the blocked path
		// above.
		pickFor(screen, false, 900);
		cropResult(screen);
		waitFor(() -> "Photo not Uploaded".equals(toast()));
		// The empty directory is removed so later uploads and file checks aren't affected.
		assertTrue(taken.delete());
	}

	/** The package screen from Listings' add button; returns it once billing is ready. */
	private SelectPackage selectPackage(ListingActivity l) {
		click(l, R.id.add_btn);
		SelectPackage s = next(l, SelectPackage.class);
		// Idling runs everything queued on the main looper, which lets the screen finish its setup
		// before a package is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		return s;
	}

	/**
	 * Opens the category menu and taps the entry at the given index. In these tests index 1 shows
	 * "Parts" and posts category id 2, and index 2 posts id 3 and shows "Wheels".
	 */
	private void category(Activity screen, int item) {
		click(screen, R.id.select_cat);
		// The menu is tapped only once a dialog exists and is showing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void addListingNeedsAPaidPackageThenPostsItWithPicturesForOthers() throws Exception {
		String ann = addUser("ann@example.com", "secret1", "Ann");
		addUser("bob@example.com", "secret2", "Bob");
		MySpeedwayActivity wall = signIn("ann@example.com", "secret1");
		ListingActivity l = listings(wall, false);
		SelectPackage packages = selectPackage(l);
		ListView offers = (ListView) packages.findViewById(R.id.package_list);
		// Without a purchase, tapping the first package is refused with a toast and starts no
		// screen.
		offers.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Payment not completed, so no listing can be added.", toast());
		assertNull(shadowOf(packages).getNextStartedActivity());

		// Once the listing product is marked purchased, the same tap opens AddListing.
		BillingProcessor.markPurchased("com.brivenor.mygarage.listing");
		offers.performItemClick(null, 0, 0);
		ActivityController<AddListing> addc = open(packages, AddListing.class);
		AddListing add = addc.get();
		category(add, 1);
		assertEquals("Parts", ((EditText) add.findViewById(R.id.select_cat)).getText().toString());
		type(add, R.id.name, "Mustang parts");
		type(add, R.id.desc, "Bumper\nand grille");
		click(add, R.id.first);
		pickFor(add, false, 600);
		cropResult(add);
		// a new picture in the filled first slot takes the old one's place
		click(add, R.id.first);
		pickFor(add, false, 650);
		cropResult(add);
		click(add, R.id.second);
		// true picks with the camera here rather than from the gallery.
		pickFor(add, true, 700);
		cropResult(add);
		click(add, R.id.add_photo);
		// add_photo goes through the separate crop screen driven by cropScreen, with an 800-pixel
		// picture.
		cropScreen(addc, false, 800);
		// Four uploads, for 600, 650, 700 and 800, are expected because the replaced picture was
		// uploaded too; the listing keeps only three of them.
		waitFor(() -> server.uploads.size() == 4 && Constants.load == 1);
		// a picture that can't be stored is left out of the listing
		unstoredFourthPicture(add, ann);
		click(add, R.id.add_list);
		// Waits for the screen to close after posting.
		waitFor(() -> add.isFinishing());

		MyGarageServer.Listing made;
		synchronized (server) {
			made = server.listings.get(0);
			// Owner, name and category id are checked in one string; menu index 1 was posted as
			// category id 2.
			assertEquals(ann + " Mustang parts 2", made.listUmId + " " + made.listName + " " + made.listCgId);
			// The newline typed in the description is stored as a <br> tag.
			assertEquals("Bumper<br>and grille", made.listDescription);
			// The three pictures are 650, 700 and 800: the replaced 600 and the unstored 900 are
			// left out.
			assertEquals(3, made.listImages.size());
			assertFalse(made.listImages.contains("pic600.png"));
			for (String name : made.listImages)
				assertTrue(name, server.uploads.contains("images/Listing/" + ann + "/" + name));
		}
		// the third picture, from add_photo, sits in the third slot
		assertTrue(add.findViewById(R.id.third).getBackground() instanceof BitmapDrawable);

		// Another user's browse list shows the new listing with its thumbnail loaded.
		ListingActivity others = listings(signIn("bob@example.com", "secret2"), false);
		waitFor(() -> width(rowShowing(list(others), "Mustang parts").findViewById(R.id.img)) > 0);
	}

	private static boolean hasPicture(Activity a, int slot) {
		// A slot counts as filled when its background, not its image drawable, is a
		// BitmapDrawable.
		return a.findViewById(slot).getBackground() instanceof BitmapDrawable;
	}

	@Test
	public void addListingChecksPictureCategoryNameAndDescription() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		ListingActivity l = listings(signIn("ann@example.com", "secret1"), false);
		// The vehicle listing product is marked purchased before the package screen opens, so
		// tapping the second package opens AddListing at once.
		BillingProcessor.markPurchased("com.brivenor.mygarage.vehiclelisting");
		SelectPackage packages = selectPackage(l);
		((ListView) packages.findViewById(R.id.package_list)).performItemClick(null, 1, 1);
		AddListing add = next(packages, AddListing.class);
		// The checks run in a fixed order: picture, then category, name and description, each
		// stopping with its own toast.
		click(add, R.id.add_list);
		assertEquals("Please select atleast one image", toast());
		// a photo taken for the first slot lands in the first slot
		click(add, R.id.first);
		pickFor(add, true, 600);
		cropResult(add);
		waitFor(() -> "Photo Uploaded".equals(toast()));
		assertTrue(hasPicture(add, R.id.first));
		assertFalse(hasPicture(add, R.id.second));
		// a device without a crop screen takes the picked picture as it is
		click(add, R.id.second);
		Intent asked = choose(add, false);
		File f = picture(new File(app.getExternalFilesDir(null), "pic620.png"), 620);
		// The toast count is noted first, so the wait below needs a new "Photo Uploaded" toast
		// rather than the one left by the first slot.
		int toasts = ShadowToast.shownToastCount();
		// While activity checking is on, starting an intent that no activity handles throws, so
		// the app's crop request fails as it would on such a device. The check is switched off
		// again right after the result.
		shadowOf(app).checkActivities(true);
		shadowOf(add).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		shadowOf(app).checkActivities(false);
		assertTrue(hasPicture(add, R.id.second));
		waitFor(() -> ShadowToast.shownToastCount() > toasts && "Photo Uploaded".equals(toast()));
		// The upload lands in the folder of the only user, server.users.get(0).
		assertTrue(server.uploads.contains("images/Listing/" + server.users.get(0).umId + "/pic620.png"));
		click(add, R.id.add_list);
		assertEquals("Enter category", toast());
		// the category menu holds each category once, however often it opens
		for (int n = 0; n < 2; n++) {
			category(add, 0);
			// Opening the menu twice and counting four entries each time would catch categories
			// being appended again on every opening.
			assertEquals(4, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
		}
		click(add, R.id.add_list);
		assertEquals("Enter name", toast());
		type(add, R.id.name, "Mustang");
		click(add, R.id.add_list);
		assertEquals("Enter description", toast());
		// None of the refused attempts sent an addListing request.
		assertFalse(server.actions.contains("addListing"));
	}

	@Test
	public void editListingChangesTextCategoryAndPictures() throws Exception {
		String ann = addUser("ann@example.com", "secret1", "Ann");
		// The listing starts with two pictures, m1.png and m2.png.
		listing(ann, "Mustang parts", "Bumper", 310, "m1.png", "m2.png");
		ListingActivity l = listings(signIn("ann@example.com", "secret1"), true);
		rowShowing(list(l), "Mustang parts").performClick();
		ActivityController<EditListing> editc = open(l, EditListing.class);
		EditListing edit = editc.get();
		type(edit, R.id.name, "Mustang bumper");
		type(edit, R.id.desc, "Front bumper");
		category(edit, 2);
		click(edit, R.id.first);
		pickFor(edit, false, 600);
		cropResult(edit);
		click(edit, R.id.add_photo);
		// add_photo on the edit screen, here with the camera, fills the third slot and leaves the
		// fourth empty.
		pickFor(edit, true, 700);
		cropResult(edit);
		assertTrue(hasPicture(edit, R.id.first) && hasPicture(edit, R.id.third));
		assertFalse(hasPicture(edit, R.id.fourth));
		// Two uploads, for 600 and 700; the seeded pictures were never uploaded.
		waitFor(() -> server.uploads.size() == 2 && Constants.load == 1);
		// a picture that can't be stored is left out of the listing
		unstoredFourthPicture(edit, ann);
		click(edit, R.id.add_list);
		waitFor(() -> edit.isFinishing());
		synchronized (server) {
			MyGarageServer.Listing made = server.listings.get(0);
			// Menu index 2 was saved as category id 3.
			assertEquals("Mustang bumper Front bumper 3", made.listName + " " + made.listDescription + " " + made.listCgId);
			assertEquals(3, made.listImages.size());
			// The second seeded picture keeps its place, while the first slot's picture was
			// replaced.
			assertEquals("m2.png", made.listImages.get(1));
			for (String name : made.listImages)
				assertTrue(name, new File(server.filesDir, "images/Listing/" + ann + "/" + name).exists());
		}
		// Manage is reached again from the first listings screen; the row shows the new category
		// name and description.
		ListingActivity again = listings(l, true);
		View row = rowShowing(list(again), "Mustang bumper");
		assertTrue(shows(row, "Wheels") && shows(row, "Front bumper"));
		waitFor(() -> width(rowShowing(list(again), "Mustang bumper").findViewById(R.id.img)) > 0);
	}
}
