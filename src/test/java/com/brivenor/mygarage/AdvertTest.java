/*
 * Each test seeds Ann, Bob and one post by Bob through the test service, writes the run and
 * purchase flags, then opens the wall as Ann. The tests then watch the banner Gallery, the
 * full-screen advert dialog, the ACTION_VIEW links started and the advert logs the server records.
 */
package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;

import com.brivenor.mygarage.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** The Speedway's adverts: the rotating banner, taps logged and opened, the full-screen advert, and none after a purchase. */
public class AdvertTest extends SpeedwaySeed {

	private MySpeedwayActivity wallAfterFirstRun(boolean purchase) throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		addPost(addUser("bob@example.com", "secret2", "Bob"), "a post");
		// The flags are written with commit before the wall starts, so the screen reads them when
		// it comes up.
		app.getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE).edit().putBoolean("fistrun", false)
				.putBoolean("purchase", purchase).commit();
		return wall("ann@example.com", "secret1");
	}

	/** The full-screen advert among the dialogs shown, or null. */
	private static Dialog fullAdvert() {
		// The full-screen advert is told apart from other shown dialogs by having a close button.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.findViewById(R.id.closebtn) != null)
				return d;
		return null;
	}

	/** The link the screen opened next. */
	private Intent link(MySpeedwayActivity wall) {
		// Waits until an activity start is queued, takes it, and checks that it is a view request.
		waitFor(() -> shadowOf(wall).peekNextStartedActivity() != null);
		Intent intent = shadowOf(wall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent;
	}

	@Test
	public void bannerRotatesAndATapIsLoggedAndOpensItsLink() throws Exception {
		MySpeedwayActivity wall = wallAfterFirstRun(false);
		Gallery banner = wall.findViewById(R.id.gallery);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(3, banner.getAdapter().getCount());
		int shown = banner.getSelectedItemPosition();
		// Three seconds on, the banner must show the next of its three items, wrapping to 0 after
		// position 2.
		later(3000);
		assertEquals((shown + 1) % 3, banner.getSelectedItemPosition());
		// Position 1 is tapped, so both the opened link and the logged advert id must come from
		// entry 1 of Constants.addarray, with type Small.
		banner.performItemClick(banner.getSelectedView(), 1, 0);
		waitFor(() -> !server.advertLogs.isEmpty());
		Intent link = link(wall);
		assertEquals(Constants.addarray.get(1).get("advertHorrURL"), link.getDataString());
		assertEquals("Small", server.advertLogs.get(0).fields.get("logAdvertType"));
		assertEquals(Constants.addarray.get(1).get("advertisementId"), server.advertLogs.get(0).fields.get("logAdvertId"));
	}

	@Test
	public void fullScreenAdvertShowsOnALaterRunAndATapOpensItsLink() throws Exception {
		MySpeedwayActivity wall = wallAfterFirstRun(false);
		Dialog full = fullAdvert();
		Gallery adverts = full.findViewById(R.id.gallery);
		assertEquals(3, adverts.getAdapter().getCount());
		// The full-screen advert's link comes from Constants.addhorarray, and its log entry has
		// type Full.
		adverts.performItemClick(adverts.getSelectedView(), 0, 0);
		waitFor(() -> !server.advertLogs.isEmpty());
		assertEquals(Constants.addhorarray.get(0).get("advertURL"), link(wall).getDataString());
		assertEquals("Full", server.advertLogs.get(0).fields.get("logAdvertType"));
		// Closed, the advert stops turning.
		full.findViewById(R.id.closebtn).performClick();
		int shown = adverts.getSelectedItemPosition();
		// An unchanged position after six seconds means the closed advert stopped turning.
		later(6000);
		assertEquals(shown, adverts.getSelectedItemPosition());
		// The Speedway opened again from the menu holds the same adverts, not twice as many.
		click(wall, R.id.ll_speedway);
		MySpeedwayActivity again = next(wall, MySpeedwayActivity.class);
		// Waits until the advert list is fetched again after the log request and the new screen's
		// gallery has an adapter. The shared static list must then still hold 3 entries, which
		// means it was refilled, not appended to.
		waitFor(() -> server.actions.lastIndexOf("GetAdvertisementListNew") > server.actions.indexOf("LogAdverts")
				&& ((Gallery) again.findViewById(R.id.gallery)).getAdapter() != null);
		assertEquals(3, Constants.addhorarray.size());
	}

	@Test
	public void purchaseHidesBannerAndFullScreenAdvert() throws Exception {
		MySpeedwayActivity wall = wallAfterFirstRun(true);
		assertEquals(View.GONE, wall.findViewById(R.id.gallery).getVisibility());
		assertNull(fullAdvert());
		// Coming back to the wall shows no full-screen advert either.
		ShadowInstrumentation.getInstrumentation().callActivityOnRestart(wall);
		assertNull(fullAdvert());
	}
}
