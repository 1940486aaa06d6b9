/*
 * Robolectric tests of the side drawer that the app's screens share. They check that each row
 * opens its screen and shows itself highlighted, that each screen's rotating banner stops once the
 * screen is destroyed, that the badge follows the stored "newcount" preference, and that sign out
 * wipes the stored login. Each test signs in a user added through the AppTest helpers and then
 * walks the drawer. Every screen it opens becomes the one whose drawer is clicked next.
 */
package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.brivenor.mygarage.util.Constants;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class DrawerTest extends AppTest {

	/** The drawer's rows and the screens they open. */
	private static final Object[][] SCREENS = { { R.id.ll_profile, ProfileActivity.class },
			{ R.id.ll_friends, FriendsActivity.class }, { R.id.ll_my_garage, MyGarageActivity.class },
			{ R.id.ll_listings, ListingActivity.class }, { R.id.ll_manage, ManageActivity.class },
			{ R.id.ll_notification, NotificationActivity.class }, { R.id.ll_gearhead, GearHeadActivity.class },
			{ R.id.ll_speedway, MySpeedwayActivity.class } };

	private SharedPreferences prefs() {
		return app.getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE);
	}

	/**
	 * A row counts as selected only when its background is a ColorDrawable of exactly #D9D9D9; any
	 * other drawable, or none, reads as not selected.
	 */
	private static boolean selected(Activity a, int row) {
		View v = a.findViewById(row);
		return v.getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) v.getBackground()).getColor() == Color.parseColor("#D9D9D9");
	}

	@Test
	public void eachRowOpensItsScreenAndMarksItselfSelected() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		Activity screen = signIn("ann@example.com", "secret1");
		assertTrue(selected(screen, R.id.ll_speedway));
		for (Object[] row : SCREENS) {
			// Rows are clicked from whichever screen opened last, so Profile is reached from The
			// Speedway, Friends from Profile, and so on; the casts rely on each SCREENS entry
			// holding an Integer id and then an Activity class.
			click(screen, (Integer) row[0]);
			@SuppressWarnings("unchecked")
			Activity opened = next(screen, (Class<? extends Activity>) row[1]);
			assertTrue(row[1].toString(), selected(opened, (Integer) row[0]));
			assertFalse(selected(opened, R.id.ll_sign_out));
			screen = opened;
		}
		// Super charge is not in SCREENS: only the started intent's class is checked, and the
		// shared static drawer selection is expected to become 10.
		click(screen, R.id.ll_supercharge);
		assertEquals(SuperChargePost.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(10, Constants.intDrawerSelection);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void eachScreensBannerStopsWithTheScreen() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		MySpeedwayActivity wall = signIn("ann@example.com", "secret1");
		for (Object[] row : SCREENS) {
			click(wall, (Integer) row[0]);
			ActivityController<? extends Activity> screen = open(wall, (Class<? extends Activity>) row[1]);
			// The Speedway's banner uses the gallery id while every other screen in SCREENS uses
			// gallery1; waiting for three items makes sure the rotation has content to move before
			// teardown.
			Gallery banner = screen.get().findViewById(row[1] == MySpeedwayActivity.class ? R.id.gallery : R.id.gallery1);
			waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
			screen.pause().stop().destroy();
			int shown = banner.getSelectedItemPosition();
			// a turn of a 10 s rotation, or four of The Speedway's 3 s one, would show
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
			assertEquals(row[1].toString(), shown, banner.getSelectedItemPosition());
		}
	}

	@Test
	public void badgeFollowsTheNewCount() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		MySpeedwayActivity wall = signIn("ann@example.com", "secret1");
		assertEquals(View.INVISIBLE, wall.findViewById(R.id.ll_noti_count).getVisibility());
		// commit writes synchronously, so the Profile screen opened next reads the value; the wall
		// that was already drawn is not checked again.
		prefs().edit().putString("newcount", "2").commit();
		click(wall, R.id.ll_profile);
		ProfileActivity profile = next(wall, ProfileActivity.class);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_noti_count).getVisibility());
		assertEquals("2", ((TextView) profile.findViewById(R.id.Not_count)).getText().toString());
		click(profile, R.id.ll_listings);
		assertEquals(View.VISIBLE, next(profile, ListingActivity.class).findViewById(R.id.notcount).getVisibility());
	}

	@Test
	public void signOutClearsThePrefsAndRestartsAtLogin() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		// Signs in by hand rather than through signIn so the remember box can be ticked and the
		// credentials stored first.
		LoginActivity login = launch();
		type(login, R.id.email, "ann@example.com");
		type(login, R.id.password, "secret1");
		click(login, R.id.remember);
		click(login, R.id.login_btn);
		MySpeedwayActivity wall = next(login, MySpeedwayActivity.class);
		click(wall, R.id.ll_sign_out);
		Intent restart = shadowOf(wall).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		// The string checks pass whether the keys are removed or set to empty; the boolean
		// defaults are true, so those two pass only when sign out stored false.
		assertEquals("", prefs().getString("umId", ""));
		assertEquals("", prefs().getString("password", ""));
		assertFalse(prefs().getBoolean("isremember", true));
		assertFalse(prefs().getBoolean("fistpopup", true));
		LoginActivity again = launch();
		assertEquals("", ((TextView) again.findViewById(R.id.email)).getText().toString());
	}
}
