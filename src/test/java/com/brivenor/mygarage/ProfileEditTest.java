/*
 * Walks one profile edit from the wall to the reloaded profile. The profile screen is built from
 * the wall's started intent through an ActivityController, so it can be stopped during the edit
 * and restarted after. The edit screen is first refused an over-long age, then given a picture
 * chosen through the crop screen, which hands its path over in the shared
 * Constants.selectedImagePath. After update the test checks the saved preference, the upload, the
 * server's user record, the reloaded header, and the age on a fresh edit screen.
 */
package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brivenor.mygarage.util.Constants;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ProfileEditTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void editedFieldsAndCroppedPictureShowOnTheReloadedProfile() throws Exception {
		String id = addUser("ann@example.com", "secret1", "Ann");
		MySpeedwayActivity wall = signIn("ann@example.com", "secret1");
		click(wall, R.id.ll_profile);
		waitFor(() -> shadowOf(wall).peekNextStartedActivity() != null);
		ActivityController<ProfileActivity> profile = Robolectric
				.buildActivity(ProfileActivity.class, shadowOf(wall).getNextStartedActivity()).setup();
		waitFor(() -> "Ann".equals(text(profile.get(), R.id.username)));

		click(profile.get(), R.id.edit_profile);
		EditProfileActivity edit = next(profile.get(), EditProfileActivity.class);
		// The profile is paused and stopped as if covered by the edit screen, so the later restart
		// makes it load again.
		profile.pause().stop();
		assertEquals("Ann", text(edit, R.id.dis_name));
		type(edit, R.id.dis_name, "Annie");
		type(edit, R.id.city, "Dallas");
		// An 11-digit age is refused with a toast before any editprofile request reaches the
		// server; 40 is then accepted.
		type(edit, R.id.age, "99999999999");
		click(edit, R.id.update);
		assertEquals("Enter valid age", ShadowToast.getTextOfLatestToast());
		assertTrue(!server.actions.contains("editprofile"));
		type(edit, R.id.age, "40");

		click(edit, R.id.user_image);
		MainActivity crop = next(edit, MainActivity.class);
		Intent chooser = choose(crop, false);
		File pick = picture(new File(app.getFilesDir(), "my car.png"), 640);
		// The picked file returns as the chooser's result; the main looper then runs for 100 ms so
		// the picture is loaded before right_tv confirms the crop.
		shadowOf(crop).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pick)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		click(crop, R.id.right_tv);
		assertTrue(crop.isFinishing());
		assertEquals(pick.getPath(), Constants.selectedImagePath);

		click(edit, R.id.update);
		// The update counts as done once the first name in the app's preferences has become Annie.
		waitFor(() -> "Annie".equals(app.getSharedPreferences(Constants.PREF, 0).getString("umFirstName", "")));
		assertTrue(edit.isFinishing());
		assertTrue(ShadowToast.showedToast("Photo Uploaded"));
		String name = server.users.get(0).umProfilePic;
		// The file my car.png is stored without its space, under a name ending _mycar.png, in
		// images/<user id>/profilepic/.
		assertTrue(name, name.endsWith("_mycar.png"));
		assertTrue(server.uploads.contains("images/" + id + "/profilepic/" + name));
		assertEquals("Annie", server.users.get(0).umFirstName);

		// Restarting the stopped profile reloads it with the new name, Dallas followed by TX, and
		// the new picture name.
		profile.restart().resume();
		waitFor(() -> "Annie".equals(text(profile.get(), R.id.username)));
		assertEquals("Dallas TX", text(profile.get(), R.id.location));
		assertEquals(name, profile.get().profilepic);

		click(profile.get(), R.id.edit_profile);
		EditProfileActivity again = next(profile.get(), EditProfileActivity.class);
		assertEquals("40", ((EditText) again.findViewById(R.id.age)).getText().toString());
	}
}
