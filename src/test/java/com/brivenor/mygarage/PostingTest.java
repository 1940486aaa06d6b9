/*
 * Checks the text-post screens end to end: Ann signs in, opens the add-post or supercharge screen
 * and types, and the tests read the post record on the server and the wall row that follows. A
 * Robolectric shadow replaces Geocoder for the whole class, so place lookups are fixed. Forward
 * lookup knows only Austin, and reverse lookup always gives one street address. The place tests
 * feed a location fix or a typed name into the place dialog and check the screen field and the
 * stored place and coordinates.
 */
package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import mygarage.server.MyGarageServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** Text posts from The Speedway: hashtags, place, supercharge, the refusals, and the post on the wall. */
@Config(shadows = PostingTest.DeviceGeocoder.class)
public class PostingTest extends AppTest {

	/** The device's geocoder: knows one place, Austin, and the street of the device's last fix. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			// Only the exact string Austin matches; any other name, e.g. Nowhere, gives an empty
			// list, and the app must then keep the name without coordinates.
			return name.equals("Austin") ? Arrays.asList(place("Austin")) : Arrays.asList();
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address a = place("1 Main St ");
			a.setAddressLine(1, "Austin");
			a.setAddressLine(2, "USA");
			return Arrays.asList(a);
		}

		private static Address place(String line) {
			Address a = new Address(Locale.US);
			a.setAddressLine(0, line);
			// Every shadowed result carries these coordinates, which the place test expects back
			// on the post as the strings 30.25 and -97.75.
			a.setLatitude(30.25);
			a.setLongitude(-97.75);
			return a;
		}
	}

	@Test
	public void textPostWithHashtagsAppearsOnTheWall() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		MySpeedwayActivity wall = signIn("ann@example.com", "secret1");
		click(wall, R.id.add_post);
		AddPost add = next(wall, AddPost.class);
		type(add, R.id.details, "nice car #red #fast ride");
		click(add, R.id.post_btn);
		MySpeedwayActivity after = next(add, MySpeedwayActivity.class);
		waitFor(() -> shows(after.findViewById(R.id.speed_list), "nice car"));
		MyGarageServer.Post p = server.posts.get(server.posts.size() - 1);
		// #red #fast is stored as red,fast: the tags lose the hash and are comma-joined in order,
		// and a plain text post is stored with type Other.
		assertEquals("red,fast", p.usHashTags);
		assertEquals("Other", p.usType);
		assertTrue(shows(after.findViewById(R.id.speed_list), "#red #fast"));
	}

	@Test
	public void placeAndMapSnapshotGoWithTheTextPost() throws Exception {
		String id = addUser("ann@example.com", "secret1", "Ann");
		AddPost add = addPost();
		type(add, R.id.details, "coffee run");
		click(add, R.id.add_location);
		EditText place = ShadowDialog.getLatestDialog().findViewById(R.id.location);
		place.setText("Austin");
		// The editor's done action, not a button, submits the place; the add-post location field
		// then ends with the chosen name.
		place.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(((TextView) add.findViewById(R.id.location)).getText().toString().endsWith("Austin"));
		click(add, R.id.post_btn);
		MySpeedwayActivity wall = next(add, MySpeedwayActivity.class);
		MyGarageServer.Post p = server.posts.get(0);
		assertEquals("Austin", p.usLocation);
		assertEquals("30.25", p.usLatitude);
		assertEquals("-97.75", p.usLongitude);
		// the map snapshot went up as the post's picture
		assertTrue(server.uploads.contains("images/Mygarage/" + id + "/" + p.usStatusPhoto));
		// The wall row names the poster and the place together.
		waitFor(() -> shows(wall.findViewById(R.id.speed_list), "Ann at Austin"));
	}

	@Test
	public void placeFieldStartsWithTheDevicesPlaceAndKeepsAnUnknownPlace() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Every provider is enabled and given the same Austin fix, so a fix is found whichever
		// provider AddPost reads.
		for (String provider : lm.getAllProviders()) {
			Location fix = new Location(provider);
			fix.setLatitude(30.25);
			fix.setLongitude(-97.75);
			shadowOf(lm).setProviderEnabled(provider, true);
			shadowOf(lm).simulateLocation(fix);
		}
		AddPost add = addPost();
		click(add, R.id.add_location);
		// Before any text is typed the place button only toasts; once there is text it opens the
		// place dialog, already filled from the reverse lookup.
		assertEquals("Please the post first", toast());
		type(add, R.id.details, "coffee run");
		click(add, R.id.add_location);
		EditText place = ShadowDialog.getLatestDialog().findViewById(R.id.location);
		assertEquals("1 Main St Austin,USA", place.getText().toString());
		// a place the geocoder does not know is kept, without coordinates
		place.setText("Nowhere");
		place.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(((TextView) add.findViewById(R.id.location)).getText().toString().endsWith("Nowhere"));
	}

	@Test
	public void emptyPostIsRefused() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		AddPost add = addPost();
		// Posting with an empty details field is refused with a toast, and the server gets no
		// post.
		click(add, R.id.post_btn);
		assertEquals("Please enter post", toast());
		assertTrue(server.posts.isEmpty());
	}

	@Test
	public void superchargedPostLeadsEveryonesWall() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		MySpeedwayActivity wall = signIn("ann@example.com", "secret1");
		click(wall, R.id.ll_supercharge);
		SuperChargePost add = next(wall, SuperChargePost.class);
		type(add, R.id.details, "big sale");
		click(add, R.id.post_btn);
		MySpeedwayActivity after = next(add, MySpeedwayActivity.class);
		MyGarageServer.Post p = server.posts.get(0);
		// The supercharge screen stores Yes in usSupercharged, and the post's wall row shows the
		// supercharge banner.
		assertEquals("Yes", p.usSupercharged);
		ListView list = after.findViewById(R.id.speed_list);
		waitFor(() -> shows(list, "big sale"));
		assertEquals(View.VISIBLE, rowShowing(list, "big sale").findViewById(R.id.supercharge_ll).getVisibility());
	}

	/**
	 * Signs in with Ann's fixed credentials, so the caller must add that user first; returns the
	 * add-post screen the wall starts.
	 */
	private AddPost addPost() {
		MySpeedwayActivity wall = signIn("ann@example.com", "secret1");
		click(wall, R.id.add_post);
		return next(wall, AddPost.class);
	}
}
