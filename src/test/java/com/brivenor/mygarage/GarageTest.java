/*
 * Tests My Garage, the add and edit vehicle screen, and banner taps against the test server.
 * vehicle seeds a vehicle through addVehicle and addMyGarriage and writes each picture file with a
 * chosen width, so a tile's bitmap width tells which vehicle it shows. width reads that value back
 * and gives 0 until a bitmap is set. myGarage opens the screen from the drawer and waits for its
 * garage request and for the shared Constants.load flag to be 1 before a test looks at tiles.
 */
package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenor.mygarage.util.Constants;

import java.io.File;
import java.util.Calendar;

import mygarage.server.MyGarageServer;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class GarageTest extends AppTest {

	/** A vehicle of the user with its pictures stored where uploads land; returns its vhId. */
	private String vehicle(String umId, String make, int width, String... pics) throws Exception {
		// The first picture name is sent as the vehicle's status photo; the reply is a JSON array
		// whose first object carries the new vhId.
		String reply = post("addVehicle", "[{\"vhUmId\":\"" + umId + "\",\"vhYear\":\"2010\",\"vhMake\":\"" + make
				+ "\",\"vhModel\":\"GT\",\"umStatusPhoto\":\"" + pics[0] + "\"}]");
		String vhId = new JSONArray(reply).getJSONObject(0).getString("vhId");
		// Every picture of one vehicle gets the same width, so width identifies the vehicle, not
		// the picture.
		for (String pic : pics) {
			picture(new File(server.filesDir, "images/" + umId + "/Vehicle/" + pic), width);
			call("action=addMyGarriage&vhId=" + vhId + "&json=[{\"grUmId\":\"" + umId + "\",\"grImageName\":\"" + pic
					+ "\",\"grVmId\":\"" + vhId + "\"}]");
		}
		return vhId;
	}

	private MyGarageActivity myGarage(MySpeedwayActivity wall) {
		click(wall, R.id.ll_my_garage);
		MyGarageActivity garage = next(wall, MyGarageActivity.class);
		waitFor(() -> server.actions.contains("getMyGarriage") && Constants.load == 1);
		return garage;
	}

	/**
	 * Returns null while the row does not exist yet, so wait conditions can be polled before the
	 * list is built.
	 */
	private static ImageView tile(MyGarageActivity garage, int row, int id) {
		LinearLayout rows = (LinearLayout) garage.findViewById(R.id.linearimages);
		return rows.getChildCount() > row ? (ImageView) rows.getChildAt(row).findViewById(id) : null;
	}

	@Test
	public void myGarageShowsTheVehiclesAndDeletesOneOnLongPress() throws Exception {
		String ann = addUser("ann@example.com", "secret1", "Ann");
		String bob = addUser("bob@example.com", "secret2", "Bob");
		vehicle(ann, "Ford", 310, "a1.png", "a2.png");
		vehicle(ann, "Audi", 320, "b1.png");
		String saab = vehicle(ann, "Saab", 330, "c1.png", "c2.png", "c3.png", "c4.png");
		// Bob's Fiat, width 340, must not appear in Ann's garage.
		vehicle(bob, "Fiat", 340, "d1.png");
		MyGarageActivity garage = myGarage(signIn("ann@example.com", "secret1"));
		LinearLayout rows = (LinearLayout) garage.findViewById(R.id.linearimages);
		// a two-column row of the first two, then the third alone, each with its first picture
		waitFor(() -> rows.getChildCount() == 2 && width(tile(garage, 0, R.id.img1)) == 310
				&& width(tile(garage, 0, R.id.img2)) == 320 && width(tile(garage, 1, R.id.img3)) == 330);

		// Targets the Saab, the lone tile of the second row.
		longPress(tile(garage, 1, R.id.img3));
		// the long press asks to delete and opens no edit screen
		assertEquals(null, shadowOf(garage).peekNextStartedActivity());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.img1) != null);
		synchronized (server) {
			// Four vehicles were seeded, so three remain and none of them is the Saab.
			assertEquals(3, server.vehicles.size());
			assertTrue(server.vehicles.stream().noneMatch(v -> String.valueOf(v.vhId).equals(saab)));
		}
	}

	/**
	 * Yields 0 for a missing view or any non-bitmap drawable, so it works as a not-loaded-yet test
	 * inside waits.
	 */
	private static int width(ImageView v) {
		return v != null && v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : 0;
	}

	@Test
	public void addVehicleWithPicturesShowsInMyGarageAndOnTheProfile() throws Exception {
		String ann = addUser("ann@example.com", "secret1", "Ann");
		MyGarageActivity garage = myGarage(signIn("ann@example.com", "secret1"));
		click(garage, R.id.add_btn);
		ActivityController<AddGarageActivity> addc = open(garage, AddGarageActivity.class);
		AddGarageActivity add = addc.get();
		click(add, R.id.year);
		// The year list starts five years after the current one and counts down, so item 7 is the
		// current year minus 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2), text(add, R.id.year));
		type(add, R.id.make, "Ford");
		type(add, R.id.model, "Mustang");
		type(add, R.id.engin, "V8");
		click(add, R.id.upper_left);
		// Two slots are filled, upper left and lower left, with crops 600 and 700 pixels wide.
		cropScreen(addc, false, 600);
		click(add, R.id.lower_left);
		cropScreen(addc, true, 700);
		// Counted before Done, so any dialog that Done opens and leaves showing would raise the
		// count checked later.
		long showing = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
		// Pictures that can't be stored save no vehicle; the next Done sends them again.
		File blocked = blockFolder("images/" + ann + "/Vehicle");
		click(add, R.id.right_tv);
		waitFor(() -> "Photo not Uploaded".equals(toast()));
		// Pictures go up before the vehicle: with the folder blocked, addVehicle is never sent.
		assertTrue(server.vehicles.isEmpty() && !server.actions.contains("addVehicle"));
		assertTrue(blocked.delete());
		click(add, R.id.right_tv);
		MyGarageActivity after = next(add, MyGarageActivity.class);

		synchronized (server) {
			MyGarageServer.Vehicle v = server.vehicles.get(0);
			assertEquals(ann + " Ford Mustang V8", v.vhUmId + " " + v.vhMake + " " + v.vhModel + " " + v.vhEngine);
			// Both picked pictures are stored, and each was uploaded under the user's Vehicle
			// folder.
			assertEquals(2, v.images.size());
			for (MyGarageServer.VehicleImage i : v.images)
				assertTrue(server.uploads.contains("images/" + ann + "/Vehicle/" + i.grImageName));
		}
		waitFor(() -> width(tile(after, 0, R.id.img4)) > 0);
		// each upload's progress dialog has gone
		assertEquals(showing, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
		click(after, R.id.ll_profile);
		ProfileActivity profile = next(after, ProfileActivity.class);
		ViewGroup strip = (ViewGroup) profile.findViewById(R.id.gallery);
		// The profile strip's first entry holds one child once the new vehicle is loaded there.
		waitFor(() -> strip.getChildCount() > 0 && ((ViewGroup) strip.getChildAt(0)).getChildCount() == 1);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void editVehicleChangesItsFieldsAndPictures() throws Exception {
		String ann = addUser("ann@example.com", "secret1", "Ann");
		vehicle(ann, "Ford", 310, "a1.png", "a2.png");
		MyGarageActivity garage = myGarage(signIn("ann@example.com", "secret1"));
		waitFor(() -> ((LinearLayout) garage.findViewById(R.id.linearimages)).getChildCount() == 1);
		// A lone vehicle's tile is img4; tapping it opens the same add screen, prefilled for
		// editing.
		tile(garage, 0, R.id.img4).performClick();
		ActivityController<AddGarageActivity> editc = open(garage, AddGarageActivity.class);
		AddGarageActivity edit = editc.get();
		assertEquals("Ford", text(edit, R.id.make));
		type(edit, R.id.make, "Audi");
		click(edit, R.id.upper_left);
		cropScreen(editc, false, 600);
		click(edit, R.id.upper_right);
		cropScreen(editc, false, 610);
		click(edit, R.id.lower_left);
		cropScreen(editc, true, 620);
		click(edit, R.id.right_tv);
		MyGarageActivity after = next(edit, MyGarageActivity.class);
		// Seeding sent addMyGarriage twice; the new lower-left slot makes it three, while the two
		// replaced upper slots go as editMyGarriage, leaving three images in all.
		waitFor(() -> server.actions.stream().filter("addMyGarriage"::equals).count() == 3);
		// one step at a time: each changed slot is sent once, and My Garage opens once
		assertEquals(2, server.actions.stream().filter("editMyGarriage"::equals).count());
		assertEquals(null, shadowOf(edit).getNextStartedActivity());
		synchronized (server) {
			MyGarageServer.Vehicle v = server.vehicles.get(0);
			assertEquals("Audi", v.vhMake);
			assertEquals(3, v.images.size());
			for (MyGarageServer.VehicleImage i : v.images)
				assertTrue(server.uploads.contains("images/" + ann + "/Vehicle/" + i.grImageName));
		}
		waitFor(() -> width(tile(after, 0, R.id.img4)) > 0);
	}

	@Test
	public void addVehicleNeedsAPictureAndTakesEachPickedPictureOnce() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		MyGarageActivity garage = myGarage(signIn("ann@example.com", "secret1"));
		click(garage, R.id.add_btn);
		ActivityController<AddGarageActivity> addc = open(garage, AddGarageActivity.class);
		AddGarageActivity add = addc.get();
		click(add, R.id.right_tv);
		assertEquals("Please select atleast one image", toast());
		// the year menu holds each year once, however often it opens
		int years = Calendar.getInstance().get(Calendar.YEAR) + 5 - 1908 + 1;
		for (int n = 0; n < 2; n++) {
			click(add, R.id.year);
			assertEquals(years, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		}
		click(add, R.id.upper_left);
		cropScreen(addc, false, 600);
		// The picked picture must survive a pause and resume.
		addc.pause().resume();
		// the hardware Back key, then the next add starts with nothing picked
		addc.get().onBackPressed();
		click(garage, R.id.add_btn);
		AddGarageActivity again = open(garage, AddGarageActivity.class).get();
		// The new screen starts with nothing picked and uploads nothing.
		click(again, R.id.right_tv);
		assertEquals("Please select atleast one image", toast());
		assertEquals(0, server.actions.stream().filter("imageUpload"::equals).count());
		// the first screen still holds its one picture
		type(add, R.id.make, "Ford");
		// Its Done sends exactly one imageUpload, for the single picture picked before the pause
		// and resume.
		click(add, R.id.right_tv);
		next(add, MyGarageActivity.class);
		assertEquals(1, server.actions.stream().filter("imageUpload"::equals).count());
	}

	/** A banner tap logs it and opens its link once. */
	private void tapBanner(Activity screen, String title) {
		Gallery banner = (Gallery) screen.findViewById(R.id.gallery1);
		int logs = server.advertLogs.size();
		// Taps the item at position 1, so the log and the link must belong to
		// server.adverts.get(1).
		banner.performItemClick(null, 1, 1);
		waitFor(() -> server.advertLogs.size() == logs + 1 && Constants.load == 1);
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		synchronized (server) {
			MyGarageServer.AdvertLog log = server.advertLogs.get(logs);
			assertEquals(title, log.fields.get("logScreen"));
			assertEquals(server.adverts.get(1).advertHorrURL, log.fields.get("logURL"));
		}
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(server.adverts.get(1).advertHorrURL, open.getDataString());
		// A second poll finds no further intent, so the link was opened only once.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void bannerTapOnMyGarageAndListingsLogsItAndOpensItsLinkOnce() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		MyGarageActivity garage = myGarage(signIn("ann@example.com", "secret1"));
		tapBanner(garage, "My Garage");
		click(garage, R.id.ll_listings);
		ListingActivity listings = next(garage, ListingActivity.class);
		// Listings' banner is tapped only after its searchListing request has been made and load
		// is back to 1.
		waitFor(() -> server.actions.contains("searchListing") && Constants.load == 1);
		tapBanner(listings, "Listings");
	}
}
